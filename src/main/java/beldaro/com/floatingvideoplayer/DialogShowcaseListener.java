/*
 * Delays the URI input dialog until the first-tap showcase hint is gone. UriDialogClickListener
 * registers this listener and returns without showing the dialog, so this dismiss callback is what
 * finally shows it.
 */
package beldaro.com.floatingvideoplayer;

import android.app.Dialog;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

class DialogShowcaseListener implements IShowcaseListener {
    final Dialog dialog;
    final UriDialogClickListener clickListener;

    DialogShowcaseListener(UriDialogClickListener uriDialogClickListener, Dialog dialog) {
        this.clickListener = uriDialogClickListener;
        this.dialog = dialog;
    }

    @Override
    public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {
    }

    @Override
    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
        this.dialog.show();
    }
}
