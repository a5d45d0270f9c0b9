package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the MaterialShowcaseView library (no registry serves it): a dark layer over the
 * activity's window with the content text and the dismiss text by the target view. It tells its
 * listeners when it is displayed and, when a touch dismisses it, removes itself and tells them.
 */
public class MaterialShowcaseView extends FrameLayout {

    private final List<IShowcaseListener> listeners = new ArrayList<IShowcaseListener>();
    private final LinearLayout textBox;
    private final TextView contentTextView;
    private final TextView dismissTextView;
    private View target;
    private boolean dismissOnTouch;

    MaterialShowcaseView(Context context) {
        super(context);
        // This is a plain dim layer with no cut-out around the target, unlike the library, which
        // draws a circle over it.
        setBackgroundColor(0x88000000);
        textBox = new LinearLayout(context);
        textBox.setOrientation(LinearLayout.VERTICAL);
        textBox.setPadding(24, 24, 24, 24);
        textBox.setBackgroundColor(0xEE263238);
        contentTextView = new TextView(context);
        contentTextView.setTextColor(Color.WHITE);
        dismissTextView = new TextView(context);
        dismissTextView.setTextColor(Color.YELLOW);
        textBox.addView(contentTextView);
        textBox.addView(dismissTextView);
        addView(textBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void addShowcaseListener(IShowcaseListener listener) {
        listeners.add(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dismissOnTouch && getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
            for (IShowcaseListener listener : new ArrayList<IShowcaseListener>(listeners)) {
                listener.onShowcaseDismissed(this);
            }
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The texts go below the target, or above it when the target is in the lower half.
        int[] targetAt = new int[2];
        int[] selfAt = new int[2];
        target.getLocationInWindow(targetAt);
        getLocationInWindow(selfAt);
        int y = targetAt[1] - selfAt[1];
        textBox.setX(Math.max(0, Math.min(targetAt[0] - selfAt[0], getWidth() - textBox.getWidth())));
        textBox.setY(y > getHeight() / 2 ? y - textBox.getHeight() : Math.max(0, y + target.getHeight()));
    }

    /**
     * The view shows at once, with no fade-in or start delay as the library offers.
     */
    void display(Activity activity) {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Posted, so that listeners added right after show() hear of it too.
        post(new Runnable() {
            @Override
            public void run() {
                for (IShowcaseListener listener : new ArrayList<IShowcaseListener>(listeners)) {
                    listener.onShowcaseDisplayed(MaterialShowcaseView.this);
                }
            }
        });
    }

    public static class Builder {
        private final Activity activity;
        private final MaterialShowcaseView showcaseView;

        public Builder(Activity activity) {
            this.activity = activity;
            this.showcaseView = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            showcaseView.target = target;
            return this;
        }

        public Builder setContentText(CharSequence text) {
            showcaseView.contentTextView.setText(text);
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            showcaseView.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder setDismissText(CharSequence text) {
            showcaseView.dismissTextView.setText(text);
            return this;
        }

        public MaterialShowcaseView show() {
            showcaseView.display(activity);
            return showcaseView;
        }
    }
}
