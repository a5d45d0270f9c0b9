/*
 * Builds the URI input dialog when the from-URI button is tapped: a dialog with no title and a
 * transparent background, a cancel button wired to DialogDismissClickListener, and an OK button
 * wired to UriConfirmClickListener. On the first tap it shows a showcase hint on the button
 * instead, and DialogShowcaseListener shows the same dialog once the hint is dismissed.
 */
package beldaro.com.floatingvideoplayer;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import com.rengwuxian.materialedittext.MaterialEditText;

import com.gc.materialdesign.views.Button;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

class UriDialogClickListener implements View.OnClickListener {
    final HomeScreenActivity activity;

    UriDialogClickListener(HomeScreenActivity homeScreenActivity) {
        this.activity = homeScreenActivity;
    }

    @Override
    public void onClick(View view) {
        Dialog dialog = new Dialog(this.activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialoginput_edittext);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Outside taps don't close the dialog, so a stray touch can't lose the entered URI.
        dialog.setCanceledOnTouchOutside(false);
        Button okButton = (Button) dialog.findViewById(R.id.okbutton);
        Button cancelButton = (Button) dialog.findViewById(R.id.cancelbutton);
        MaterialEditText materialEditText = (MaterialEditText) dialog.findViewById(R.id.dial_edittext);
        cancelButton.setOnClickListener(new DialogDismissClickListener(this, dialog));
        okButton.setOnClickListener(new UriConfirmClickListener(this, materialEditText, dialog));
        // The showcase is shown only on the first click, the dialog follows when it is dismissed
        if (this.activity.preferences.getInt("fromuri_fb_showcase", 0) == 0) {
            // The flag is saved before the showcase shows, so later taps open the dialog directly,
            // and commit writes it synchronously.
            this.activity.preferences.edit().putInt("fromuri_fb_showcase", 1).commit();
            new MaterialShowcaseView.Builder(this.activity).setTarget(this.activity.fromUriButton).setContentText("Input your uri address to stream video from internet").setDismissOnTouch(true).setDismissText("GOT IT").show().addShowcaseListener(new DialogShowcaseListener(this, dialog));
            return;
        }
        dialog.show();
    }
}
