/*
 * Handles the OK button of the URI input dialog. Empty input shakes the dialog title and keeps the
 * dialog open. An unreachable network shows the activity's error snackbar and closes the dialog.
 * Otherwise the dialog closes and the entered text goes to a new UriCheckTask on the activity.
 */
package beldaro.com.floatingvideoplayer;

import android.app.Dialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import com.rengwuxian.materialedittext.MaterialEditText;

class UriConfirmClickListener implements View.OnClickListener {
    final Dialog dialog;
    final UriDialogClickListener clickListener;
    final MaterialEditText editText;

    UriConfirmClickListener(UriDialogClickListener uriDialogClickListener, MaterialEditText materialEditText, Dialog dialog) {
        this.clickListener = uriDialogClickListener;
        this.editText = materialEditText;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (this.editText.getEditableText().length() == 0) {
            Animation shake = AnimationUtils.loadAnimation(this.clickListener.activity, R.anim.shake);
            this.dialog.findViewById(R.id.titletextdialog).startAnimation(shake);
        } else if (!this.clickListener.activity.isNetworkReachable(3000)) {
            this.clickListener.activity.showErrorSnackbar();
            this.dialog.dismiss();
        } else {
            this.dialog.dismiss();
            this.clickListener.activity.new UriCheckTask().execute(this.editText.getEditableText().toString());
        }
    }
}
