package lib.common;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages to the user, given as string resources.
 */
public final class Messages {

    public static void show(Context context, int messageId) {
        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
    }
}
