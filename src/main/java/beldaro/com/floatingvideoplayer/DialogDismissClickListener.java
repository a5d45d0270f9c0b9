/*
 * Closes the given dialog on click. UriDialogClickListener puts it on the URI input dialog's
 * cancel button, so cancelling closes the dialog without reading the entered text.
 */
package beldaro.com.floatingvideoplayer;

import android.app.Dialog;
import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {
    final Dialog dialog;
    final UriDialogClickListener clickListener;

    DialogDismissClickListener(UriDialogClickListener uriDialogClickListener, Dialog dialog) {
        this.clickListener = uriDialogClickListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
