/*
 * Plays one video in a floating window drawn over other apps, with play, skip, seek, resize, drag,
 * minimize and close controls. onCreate inflates the window, wires the control listeners and opens
 * a media store cursor of all video ids and paths. onStartCommand then reads the intent extras,
 * sets the source, adds the window and attaches the playback listeners. A handler message with
 * what 2 refreshes the seek bar and time labels once a second while playing, and onDestroy removes
 * the window and closes the cursor.
 */
package beldaro.com.floatingvideoplayer;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

public class YoutubeFloatingService extends Service {

	// Member variables
	int videoCount;
	/** The pathname of the video file. */
	String videoPath;
	String videoName;
	/**
	 * Read from the videoposition extra; the home screen passes -1 for every source it starts.
	 */
	int videoPosition;
	/**
	 * From the uripath extra: 1 is a URI string, 2 a Uri object, any other value a file path.
	 */
	int uriType;
	// Cursor to query video database
	Cursor cursor;	
	// Column index for video uri
	int dataColumnIndex;
	// Projection needed
	String[] projection = {MediaStore.Video.VideoColumns._ID, 
							MediaStore.Video.VideoColumns.DATA};
	// Window View
	LinearLayout rootView;
	MyVideoView videoView;
	ImageButton pauseButton;
    private ImageButton nextButton, prevButton, ffwdButton, rewButton;
    private SeekBar progressBar;
    private TextView durationView;
    TextView currentTimeView;
    StringBuilder formatBuilder;
	Formatter formatter;	
	
	/**
	 * Holds the service by a weak reference, so queued messages don't keep a stopped service in
	 * memory.
	 */
	private static class ServiceHandler extends Handler {
	    private final WeakReference<YoutubeFloatingService> serviceRef;

	    ServiceHandler(YoutubeFloatingService service) {
	        super();
	        this.serviceRef = new WeakReference<YoutubeFloatingService>(service);
	    }

	    @Override
	    public void handleMessage(Message msg) {
	        final YoutubeFloatingService service = serviceRef.get();
	        // A message that outlives the collected service has nothing to update.
	        if (service == null)
	            return;

	        switch (msg.what) {
	            // Message 2 refreshes the time labels and seek bar, then schedules itself again
	            // while playing and not seeking. After a playback error videoView is null, and a
	            // message still pending then stops there.
	            case 2:
	                int pos = service.updateProgress();

	                if (!service.isSeeking && service.videoView != null && service.videoView.isPlaying()) {
	                    msg = obtainMessage(2);
	                    // The delay puts the next update on the next whole second of playback: at
	                    // 12345 ms it waits 655 ms.
	                    sendMessageDelayed(msg, 1000 - (pos % 1000));
	                }

	                break;
	        }
	    }
	}	
	
	Handler handler = new ServiceHandler(this);
	
	/**
	 * While true, updateProgress leaves the bar and labels alone and message 2 is not rescheduled.
	 */
	boolean isSeeking = false;
	
	/**
	 * Returns the position in ms and draws it on a 0 to 1000 scale: 30000 of 120000 ms gives 250,
	 * and 40 percent buffered gives secondary progress 400. With no video view or while seeking it
	 * returns 0 and changes nothing.
	 */
	final int updateProgress() {
        int position = 0;
        int duration;
        int percent;

        if (videoView != null && !isSeeking) {
            position = videoView.getCurrentPosition();
            duration = videoView.getDuration();
            if (progressBar != null) {
                if (duration > 0) {
                    // use long to avoid overflow
                    long pos = (1000L * position) / duration;
                    progressBar.setProgress((int) pos);
                }
                percent = videoView.getBufferPercentage();
                progressBar.setSecondaryProgress(percent * 10);
            }

            if (durationView != null) {
            	durationView.setText(formatTime(duration));
            }
            if (currentTimeView != null) {
            	currentTimeView.setText(formatTime(position));
            }

        }

        return position;
    }	
	
	/**
	 * Example: 3725000 ms is 3725 s, giving 1 h, 2 min, 5 s and "1:02:05"; 65000 ms gives "01:05".
	 * The builder is cleared first because the formatter appends to it.
	 */
	final String formatTime(int timeMs) {
	    int totalSeconds = timeMs / 1000;
	
	    int seconds = totalSeconds % 60;
	    int minutes = (totalSeconds / 60) % 60;
	    int hours   = totalSeconds / 3600;
	
	    formatBuilder.setLength(0);
	    return hours > 0 
	    		? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
	            : formatter.format("%02d:%02d", minutes, seconds).toString();
	}	
	
	WindowManager windowManager;
	WindowManager.LayoutParams windowParams;
	SharedPreferences preferences;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {

        super.onCreate();

        MyApplication.getInstance().trackScreen("VideoFloating_Service");
        
        // Init shared preferences
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);		
		
		// TYPE_PHONE puts the window over ordinary app windows; FLAG_NOT_FOCUSABLE leaves key
		// input to the windows behind it.
		windowParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		
		windowParams.gravity = Gravity.CENTER;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;

		LayoutInflater inflater = (LayoutInflater) 
				getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated before the cursor check, so onDestroy can read rootView even after the early
		// stop below.
		rootView = (LinearLayout) inflater.inflate(R.layout.activity_myplayer, null);

        // Init cursor
		cursor = getContentResolver().query(
			      MediaStore.Video.Media.EXTERNAL_CONTENT_URI, // URI
			      projection, // Which columns to return
			      null, // Which rows to return (all rows)
			      null, // Selection arguments (none)
			      null  // Ordering
		);
		
		// Without a cursor the service shows a toast and stops; a start command that still arrives
		// sees the null cursor and stops again.
		if (cursor==null) {
			Toast.makeText(getBaseContext(), "Can't open video file!", 
					Toast.LENGTH_SHORT).show();
			stopSelf();
			return;
		}
		
		// Get video count
		videoCount = cursor.getCount();		

		// Get column index
		dataColumnIndex = cursor.
				getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA);
		
		// Each listener below gets the service and works on its fields directly.
		videoView = (MyVideoView) rootView.findViewById(R.id.video_view);
		
		ImageView closeView = (ImageView) rootView.findViewById(R.id.close);		
		closeView.setOnClickListener(new StopPlaybackClickListener(this));
				 
		ImageView hideView = (ImageView) rootView.findViewById(R.id.hide);
		hideView.setOnClickListener(new MinimizeClickListener(this));
		
		ImageView resizeView = (ImageView) rootView.findViewById(R.id.corner);
		resizeView.setOnTouchListener(new ResizeTouchListener(this));
		 
		   pauseButton = (ImageButton) rootView.findViewById(R.id.pause);
	        // Each control is optional in the layout; a missing one gets no listener.
	        if (pauseButton != null) {
	            pauseButton.requestFocus();
	            pauseButton.setOnClickListener(new PlayPauseClickListener(this));
	        }

	        prevButton = (ImageButton) rootView.findViewById(R.id.prev);
	        if (prevButton != null) {
	            prevButton.requestFocus();
	            prevButton.setOnClickListener(new PreviousClickListener(this));
	        }
	
	        nextButton = (ImageButton) rootView.findViewById(R.id.next);
	        if (nextButton != null) {
	            nextButton.requestFocus();
	            nextButton.setOnClickListener(new NextClickListener(this));
	        }

	        ffwdButton = (ImageButton) rootView.findViewById(R.id.ffwd);
	        if (ffwdButton != null) {
	            ffwdButton.requestFocus();
	            ffwdButton.setOnClickListener(new ForwardClickListener(this));
	        }
	
	        rewButton = (ImageButton) rootView.findViewById(R.id.rew);
	        if (rewButton != null) {
	            rewButton.requestFocus();
	            rewButton.setOnClickListener(new RewindClickListener(this));
	        }
	
        // set the listener for the progress bar
        progressBar = (SeekBar) rootView.findViewById(R.id.mediacontroller_progress);
        if (progressBar != null) {
        	progressBar.setOnSeekBarChangeListener(new ProgressSeekBarListener(this));

            // Per-mille scale, matching the factor of 1000 in updateProgress.
            progressBar.setMax(1000);
        }

        durationView = (TextView) rootView.findViewById(R.id.time);
        currentTimeView = (TextView) rootView.findViewById(R.id.time_current);
        formatBuilder = new StringBuilder();
        // Time labels follow the default locale.
        formatter = new Formatter(formatBuilder, Locale.getDefault());
	    
		rootView.setOnTouchListener(new WindowDragTouchListener(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the overlay if onStartCommand added it, and closes the cursor.
		if (rootView.getParent() != null)
			windowManager.removeView(rootView);
		if (cursor != null)
			cursor.close();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// A null intent comes from a system restart after the process was killed. With nothing to
		// play, or with no media store cursor, the service stops.
		if (intent==null || cursor==null) {
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}
		
		videoName = (String) intent.getExtras().get("videoname");
		// The videoposition and uripath extras must be present, since casting a missing value to
		// int throws a NullPointerException.
		videoPosition = (int) intent.getExtras().get("videoposition");
		uriType = (int) intent.getExtras().get("uripath");
		if (uriType==1) {
			videoPath = (String) intent.getExtras().get("videopath");
			videoView.setVideoURI(Uri.parse(videoPath));
		} else if (uriType==2) {
			// For uripath 2 videoPath is left unchanged; only the view gets the Uri.
			videoView.setVideoURI((Uri) intent.getExtras().get("videopath"));
		} else {
			videoPath = (String) intent.getExtras().get("videopath");
			videoView.setVideoPath(videoPath);
		}			
		// The source is set before the window appears; the listeners follow, and the prepared
		// listener gets this start's intent.
		windowManager.addView(rootView, windowParams);	
		videoView.setOnErrorListener(new PlaybackErrorListener(this));
		videoView.setOnPreparedListener(new ResumePreparedListener(this, intent));
		videoView.setOnCompletionListener(new NextVideoCompletionListener(this));
		
		return super.onStartCommand(intent, flags, startId);
	}

}
