package uk.co.deanwild.materialshowcaseview;

/**
 * Stand-in for the MaterialShowcaseView library's listener (no registry serves the library):
 * told when a showcase is displayed and when it is dismissed.
 */
public interface IShowcaseListener {
    void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView);

    void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView);
}
