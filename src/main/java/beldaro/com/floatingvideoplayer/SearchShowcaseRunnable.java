/*
 * Shows a showcase hint that points at the activity's search view and closes on touch or on its
 * GOT IT button. As a Runnable, it can be posted to run later.
 */
package beldaro.com.floatingvideoplayer;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

class SearchShowcaseRunnable implements Runnable {
    final HomeScreenActivity activity;

    SearchShowcaseRunnable(HomeScreenActivity homeScreenActivity) {
        this.activity = homeScreenActivity;
    }

    @Override
    public void run() {
        new MaterialShowcaseView.Builder(this.activity).setTarget(this.activity.searchView).setContentText("Search your video in the phone here").setDismissOnTouch(true).setDismissText("GOT IT").show();
    }
}
