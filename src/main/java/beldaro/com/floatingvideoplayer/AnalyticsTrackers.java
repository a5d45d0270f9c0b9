package beldaro.com.floatingvideoplayer;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Used to access the analytics {@link Tracker}.
 */
public final class AnalyticsTrackers {
	private static final int APP_ANALYTICS_RESOURCE_ID = R.xml.app_tracker;

  /**
   * Enum used to identify the tracker that needs to be used for tracking.
   */
  public enum TrackerTarget {
    APP,
  }

  private final Map<TrackerTarget, Tracker> trackers = new HashMap<TrackerTarget, Tracker>();
  private final Context appContext;

  /**
   * Process-wide singleton, created once by initialize and never replaced.
   */
  private static AnalyticsTrackers instance;
  
  /**
   * Don't instantiate directly - use {@link #getInstance()} instead.
   */
  private AnalyticsTrackers(Context context) {
    // Keeps only the application context, so the singleton never holds on to an activity.
    appContext = context.getApplicationContext();
  }

  public static synchronized AnalyticsTrackers getInstance() {
    if (instance == null) {
      // Calling getInstance before initialize throws instead of returning null.
      throw new IllegalStateException("Call initialize() before getInstance()");
    }
    return instance;
  }

  public static synchronized void initialize(Context context) {
    if (instance != null) {
      throw new IllegalStateException("Extra call to initialize analytics trackers");
    }

    instance = new AnalyticsTrackers(context);
  }

  /**
   * Trackers are created lazily, one per target, and cached. Because the method is synchronized,
   * concurrent first calls create only one tracker.
   */
  public synchronized Tracker getTracker(TrackerTarget target) {
    if (!trackers.containsKey(target)) {
      Tracker tracker;
      switch (target) {
        case APP:
          tracker = GoogleAnalytics.getInstance(appContext)
              .newTracker(APP_ANALYTICS_RESOURCE_ID);
          trackers.put(target, tracker);
          break;
        default:
          throw new IllegalArgumentException("Unhandled analytics target " + target);
      }
    }
    return trackers.get(target);
  }
}
