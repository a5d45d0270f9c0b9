package beldaro.com.floatingvideoplayer;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Holds the process-wide instance and the analytics trackers, both set up in onCreate before any
 * activity or service runs.
 */
public class MyApplication extends Application {

    public static final String TAG = MyApplication.class
            .getSimpleName();

    private static MyApplication instance;

    public static synchronized MyApplication getInstance() {
        // Null until onCreate has run.
        return instance;
    }
 

    public void trackScreen(String screenName) {
        Tracker t = this.getTracker();

        // Set screen name.
        t.setScreenName(screenName);

        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());

        // Screen views are dispatched at once. Events are left to the normal dispatch schedule.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
    }
    
    public void trackEvent(String category, String action, String label) {
        Tracker t = this.getTracker();

        // Send a custom event.
        t.send(new HitBuilders.EventBuilder()
            .setCategory(category)
            .setAction(action)
            .setLabel(label)
            .build());
    }    
    
    /**
     * Tracker for Android Analytics service.
     */
    public synchronized Tracker getTracker() {
      return AnalyticsTrackers.
    		  getInstance().getTracker(AnalyticsTrackers.TrackerTarget.APP);
    }

    @Override
    public void onCreate() {
      super.onCreate();
      
      // Initialize the singletons so their instances
      // are bound to the application process.
      instance = this;
      // initialize throws if called a second time, so it belongs only here. The APP tracker is
      // also created up front.
      AnalyticsTrackers.initialize(this);
      AnalyticsTrackers.
    		  getInstance().getTracker(AnalyticsTrackers.TrackerTarget.APP);
    }    
}
