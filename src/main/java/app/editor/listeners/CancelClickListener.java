/*
 * Click handler that dismisses the dialog given at construction; the activity argument is not
 * stored, so a click does nothing else.
 */
package app.editor.listeners;

import android.app.Dialog;
import android.view.View;

import alrotec.instafunny.face.editor.activity.FinalActivity;

public class CancelClickListener implements View.OnClickListener {
    private final Dialog dialog;

    public CancelClickListener(FinalActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
