/*
 * Click handler that dismisses the dialog given at construction; the EditActivity argument is not
 * stored, so a click has no other effect.
 */
package app.editor.listeners;

import android.app.Dialog;
import android.view.View;

import alrotec.instafunny.face.editor.activity.EditActivity;

public class DismissClickListener implements View.OnClickListener {
    private final Dialog dialog;

    public DismissClickListener(EditActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
