/*
 * Shows every video in the device media store in a grid and starts the floating player service for
 * a picked video, a file from a picker, a network URI checked first in the background, or a video
 * handed over by another app's intent. The activity owns one media store cursor; the grid adapter
 * reads it row by row and onDestroy closes it. Each start passes the service a path, position -1
 * and a uripath code: 0 for a file path, 1 for a URI string, 2 for a Uri object.
 */
package beldaro.com.floatingvideoplayer;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

@SuppressWarnings("deprecation")
public class HomeScreenActivity extends Activity {
	
	// Gridview adapter class  
	public class VideoAdapter extends BaseAdapter
	{
	
		/**
		 * Application context from onCreate, used to inflate cells.
		 */
		private Context context;
		/**
		 * Holder of the cell being bound; getView reassigns it on every call, so it means
		 * something only within one call.
		 */
		private ViewHolder holder;
		private String displayName = null;
	    
	    // Constructor
	    public VideoAdapter(Context context)
	    {
	    	super();
	    	this.context = context;
	    }    	
	
	    @Override
	    public int getCount()
	    {
	    	// Count taken once in onCreate, 0 when the query gave no cursor.
	    	return videoCount;
	    }
	
	    @Override
	    public Object getItem(int position)
	    {
	        return position;
	    }
	
	    @Override
	    public long getItemId(int position)
	    {
	        return position;
	    }
	
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent)
	    {
	    	
	        // New cells are inflated once and keep their child views in a ViewHolder tag, so
	        // recycled cells skip the findViewById searches.
	        if (convertView == null)
	        {
	        	convertView = LayoutInflater.from(context).
	        			inflate(R.layout.galleryitemlayout, parent, false);
	            holder = new ViewHolder();
	            holder.nameView = (TextView) convertView.findViewById(R.id.name);
	            holder.detailsView = (TextView) convertView.findViewById(R.id.date);
	            holder.thumbnailView = (ImageView) convertView.findViewById(R.id.thumbnail);
	            convertView.setTag(holder);
	        }
	        else
	        {
	            holder = (ViewHolder) convertView.getTag();
	        }
	        
			// Get column index
			displayNameColumnIndex = cursor.
					getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DISPLAY_NAME);	    	
	
	        // Moving the shared cursor selects the row, and every read below depends on this
	        // position.
	        cursor.moveToPosition(position);
	    	displayName = cursor.getString(displayNameColumnIndex);
	    	
	        int durationColumnIndex = cursor.
	        		getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION);
	        
	        int sizeColumnIndex = cursor.
	        		getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE);
	        
	    	long durationValue = cursor.getLong(durationColumnIndex);
	    	long sizeValue = cursor.getLong(sizeColumnIndex);
	
	        // Bind data to view holder
	        holder.nameView.setText(displayName);
	        // Example: 65000 ms and 1500000 bytes give "1:05   1.5 MB".
	        holder.detailsView.setText(formatDuration(durationValue) + 
	        		"   " + formatFileSize(sizeValue, true));
			
			// The thumbnail takes two lookups: this query finds the video's _ID by display name,
			// and the next finds the thumbnail row with that VIDEO_ID. When several videos share a
			// name, the first row returned supplies the id.
			Cursor thumbcursor = getContentResolver().query(
				      MediaStore.Video.Media.EXTERNAL_CONTENT_URI, // URI
				      projection, // Which columns to return
				      MediaStore.Video.Media.DISPLAY_NAME + "=?", // Rows with this display name
				      new String[]{displayName}, // Selection arguments
				      null // Ordering
			);
	
			if (thumbcursor!=null)
			{
		      thumbcursor.moveToFirst();
		      long id = thumbcursor.getLong(thumbcursor.getColumnIndex(MediaStore.Video.Media._ID));
	
		      Cursor thumbnails = getContentResolver().query(
		          MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
		          thumbnailProjection, 
		          MediaStore.Video.Thumbnails.VIDEO_ID + " = " + id, 
			      null, 
			      null);
	
		      // An existing thumbnail is loaded from its file by Glide, with the source image kept
		      // in Glide's disk cache.
		      if (thumbnails!=null && thumbnails.moveToFirst())
		      {
		          // display thumbnail
		    	  String path = thumbnails.getString( thumbnails.
		    			  				getColumnIndex(MediaStore.Video.Thumbnails.DATA) );
		    	  File imgFile = new  File(path);
		        Glide.with(getApplicationContext())
		        .load(Uri.fromFile(imgFile))
		        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
		        .into(holder.thumbnailView);
		      }
		      else
		      {
		    	  // A recycled cell still holds the previous video's thumbnail.
		    	  Glide.clear(holder.thumbnailView);
		      }
		      // Both lookup cursors are closed on every bind; only the activity's main cursor
		      // stays open.
		      if (thumbnails!=null)
		    	  thumbnails.close();
		      thumbcursor.close();
		    }
	        return convertView;
	    }
	}
	
	/**
	 * Checks in the background that a network URI can be read as a video before starting the
	 * player: onPreExecute shows the wheel, doInBackground reads metadata, onPostExecute hides the
	 * wheel and shows the error snackbar or starts the service.
	 */
	class UriCheckTask extends AsyncTask<String, Integer, String> {
		
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		/**
		 * Stays null when the source can't be opened or has no has-video value, and null is what
		 * marks failure.
		 */
		String metadata = null;
		String uri;
		
		/**
		 * An empty header map opens the URL as a network source; any exception there releases the
		 * retriever and returns null.
		 */
		protected String retrieveMetadata(String... urls) {
			
	         try
	         {
	        	 uri = urls[0];
	             retriever.setDataSource(urls[0], new HashMap<String, String>());
	         } catch (Exception ex) {
	        	 try {
	        	 retriever.release();
	        	 } catch (IOException e) {
	        	 }
	        	 return metadata;
	         }
	         
	         metadata = 
	        		 retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
	         try {
	        	 retriever.release();
	         } catch (IOException e) {
	         }
	    	 
			return metadata;
		}

		@Override
		protected String doInBackground(String... urls) {
			return retrieveMetadata(urls);
		}

		/**
		 * Reads the metadata field, which holds the same value as result. On success the URI
		 * string goes to the service with uripath 1, which it parses with Uri.parse.
		 */
		protected void onMetadataReady(String result) {
			progressWheel.setVisibility(View.INVISIBLE);
			if (metadata==null) {
				showErrorSnackbar();
			} else {
				MyApplication.getInstance().trackEvent("uri_action", 
						"uri_click", "internet_uri");
				Intent intent = new Intent(getBaseContext(), YoutubeFloatingService.class);
				intent.putExtra("videopath", uri);
				intent.putExtra("videoposition", -1);
		    	intent.putExtra("uripath", 1);
		    	startService(intent);
			}
	    		    	
		}

		@Override
		protected void onPostExecute(String result) {
			onMetadataReady(result);
		}

		@Override
		protected void onPreExecute() {
			progressWheel.setVisibility(View.VISIBLE);
		}

	}

	
	
	static class ViewHolder
	{
	    TextView nameView;
	    TextView detailsView;
	    ImageView thumbnailView;
	}
	
	  /**
	   * exp is the whole part of the log of size in base unit. With si, 1500 gives exp 1 and "1.5
	   * kB"; without, 2048 gives "2.0 KiB". Anything below one unit prints as bytes, such as "999
	   * B".
	   */
	  public static String formatFileSize(long size, boolean si) {
	               int unit = si ? 1000 : 1024;
	              if (size < unit) return size + " B";
	              int exp = (int) (Math.log(size) / Math.log(unit));
	              String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (si ? "" : "i");
	              return String.format("%.1f %sB", 
	            		  size / Math.pow(unit, exp), pre);
	       }
	  
	  /**
	   * Runs InternetCheckTask on its own thread and waits at most timeOut ms for an address. An
	   * interrupt, a failure inside the task or a timeout each show the error snackbar and leave
	   * the result false; a non-null address gives true.
	   */
	  boolean isNetworkReachable(int timeOut) {
		     boolean status = false;
		     InetAddress inetAddress = null;
		     try {
		         ExecutorService executor = 
		        		 Executors.newSingleThreadExecutor();        
		         Future<InetAddress> future = executor.submit(new InternetCheckTask(this));
		         try {
		             inetAddress = future.get(timeOut, TimeUnit.MILLISECONDS);
		             future.cancel(true);
		         } catch (InterruptedException e) {
		        	 showErrorSnackbar();
		         } catch (ExecutionException e) {
		        	 showErrorSnackbar();
		         } catch (TimeoutException e) {
		        	 showErrorSnackbar();
		         }
		     } finally {
		         status = !(inetAddress == null || inetAddress.equals(""));
		     }

		     return status;
	}
	  
	/**
	 * Compares the class name with every running service the system reports; true at the first
	 * match.
	 */
	boolean isServiceRunning(Class<?> serviceClass) {
		    ActivityManager manager = (ActivityManager) 
		    		getSystemService(Context.ACTIVITY_SERVICE);
		    for (ActivityManager.RunningServiceInfo service : 
		    	manager.getRunningServices(Integer.MAX_VALUE)) {
		        if (serviceClass.getName().equals(service.service.getClassName())) {
		            return true;
		        }
		    }
		    
		    return false;
		}
	
	/**
	 * Judges only the name: the MIME type is guessed from the extension, and the path counts as
	 * video only if that type starts with "video". An unknown extension gives null and so false.
	 */
	public static boolean isVideoFile(String path) {
	    String mimeType = URLConnection.guessContentTypeFromName(path);
	    return mimeType != null && mimeType.indexOf("video") == 0;
	}
	
	// Method to convert video duration to format 00:00:00 from milliseconds
	public String formatDuration(long milliseconds)
	{
		// Minutes are padded to two digits only when hours are shown or when they are 0, so 65000
		// gives "1:05", 30000 gives "00:30" and 3725000 gives "1:02:05". Leftover milliseconds are
		// dropped, and any exception leaves the result null.
		String formattedDuration = null;
		
		try
		{
			long hours = 0;
			long remaining = 0;
			long minutes = 0;
			String minutestr = null;
			String secondstr = null;
			String hourstr = null;
		 
			//Convert milliseconds to format 00:00:00
			hours = milliseconds/(60*60*1000);
			remaining = milliseconds - hours*60*60*1000;
			minutes = remaining/(60*1000);
			remaining = remaining - minutes*60*1000;
		  
			minutestr = String.valueOf(minutes);
		  
			if (minutestr.equals("0"))
				minutestr = "00";
			else if (hours>0 && minutestr.length()<2)
				minutestr = "0" + minutestr;
		 
			secondstr = String.valueOf(remaining/1000);
		  
			if (secondstr.length()<2)
			   secondstr = "0" + secondstr;
		  
			hourstr = String.valueOf(hours);
		  
			// Format
			if (hours>0)
			{
			   formattedDuration = hourstr + ":" + minutestr + ":" + secondstr;
			}
			else
			   formattedDuration = minutestr + ":" + secondstr;
		}
		catch(Exception e)
		{
		   e.printStackTrace();
		}
		
		return formattedDuration;
	}

	// Cursor to query video database
	Cursor cursor;	  

	// Column index for display name
	int displayNameColumnIndex;
	
	int dataColumnIndex; 

	// Projection needed
	String[] projection = {MediaStore.Video.VideoColumns._ID, 
							MediaStore.Video.VideoColumns.DATA, 
							MediaStore.Video.VideoColumns.DISPLAY_NAME,
							MediaStore.Video.VideoColumns.DATE_TAKEN,
							MediaStore.Video.VideoColumns.DURATION,
							MediaStore.Video.VideoColumns.SIZE
							};
	
	// Projection needed
	String[] thumbnailProjection = {MediaStore.Video.Thumbnails.DATA,
									MediaStore.Video.Thumbnails.VIDEO_ID};
	
	// Video count
	int videoCount;
	
	// Gridview
	GridView gridView;
	
	ProgressWheel progressWheel;
	
	SearchView searchView;
	
	FloatingActionButton fromUriButton;
	
	FloatingActionButton fromFileButton;
	
	SharedPreferences preferences;
	
	InterstitialAd interstitialAd;
    private AdView adView;
    
    
    /**
     * Shown for any failure to open a URI, by UriCheckTask and by isNetworkReachable.
     */
    public void showErrorSnackbar() {
    	Snackbar snackbar = Snackbar.make(findViewById(R.id.homelayout), 
        		"Can't open uri!", Snackbar.LENGTH_LONG);
        snackbar.show();
	}
    
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // See which child activity is calling us back.
	    if (requestCode == 1 && resultCode == RESULT_OK) {
	        // Reached only for request code 1 with RESULT_OK; other results, a cancelled one
	        // included, are ignored.
	        String videoPath = data.getStringExtra("result_file_path");
	        if (isVideoFile(videoPath))
	        {
	        	MyApplication.getInstance().trackEvent("uri_action", 
						"uri_click", "file_uri");
	        	// The name is the text after the last slash, so "/a/b/clip.mp4" gives "clip.mp4";
	        	// a path without a slash is used whole, since lastIndexOf returns -1.
	        	String videoName = 
	        			videoPath.substring(videoPath.lastIndexOf("/")+1);
	        	Intent intent = new Intent(getBaseContext(), 
						YoutubeFloatingService.class);
	        	intent.putExtra("videopath", videoPath);
		    	intent.putExtra("videoname", videoName);
		    	intent.putExtra("videoposition", -1);
		    	// uripath 0 makes the service call setVideoPath with this plain file path.
		    	intent.putExtra("uripath", 0);
		    	startService(intent);
	        }
	        else
	        {
	        	// A path whose name doesn't look like a video gets this snackbar, whose RETRY
	        	// action runs OpenFilePickerClickListener.
	        	Snackbar snackbar = Snackbar.make(findViewById(R.id.homelayout), 
	            		"Can't open file!", Snackbar.LENGTH_LONG)
	                    .setAction("RETRY", new OpenFilePickerClickListener(this));
	        	
	        	snackbar.setActionTextColor(Color.RED);
	            snackbar.show();
	        }
	    }
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.videogallery);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		Intent intent = this.getIntent();
		// Any start without the launcher category counts as a hand-off from another app. Its data
		// Uri goes straight to the service with uripath 2 while the gallery still opens.
		boolean fromExternalApp = (intent != null);
		fromExternalApp &= 
			!intent.hasCategory(Intent.CATEGORY_LAUNCHER);
				
        if (fromExternalApp) {
       	
            Uri videoUri = intent.getData();
            Intent myIntent = new Intent(getBaseContext(), 
     				YoutubeFloatingService.class);
     		// Sent as a Uri object, not a string; the service casts it back to Uri for uripath 2.
     		myIntent.putExtra("videopath", videoUri);
     		myIntent.putExtra("videoposition", -1);
 	    	myIntent.putExtra("uripath", 2);
 	    	startService(myIntent);
        }

        
        adView = (AdView) 
        		findViewById(R.id.adView);
        // The banner is loaded but kept hidden.
        adView.setVisibility(View.GONE);
        
        final AdRequest adRequest = 
        		new AdRequest.Builder()
        		.addTestDevice("A2491BB116C98CF15A52A1DD4C443F94")
                .build();
        adView.loadAd(adRequest);
    
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.exitapp_interstitial));       
        interstitialAd.loadAd(adRequest);   
        
        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        progressWheel.setVisibility(View.INVISIBLE);
        
        // Init cursor
		cursor = getContentResolver().query(
			      MediaStore.Video.Media.EXTERNAL_CONTENT_URI, // URI
			      projection, // Which columns to return
			      null, // Which rows to return (all rows)
			      null, // Selection arguments (none)
			      null  // Ordering
		);	
		
		// Get video count
		videoCount = (cursor == null) ? 0 : cursor.getCount();		
		
		// Gridview
		gridView = (GridView) findViewById(R.id.gridview_video);
		// The adapter reads cursor and videoCount, so both are set before it is attached.
		VideoAdapter adapter = new VideoAdapter(getApplicationContext());
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new VideoItemClickListener(this));
		
	    // from file
	    fromFileButton = (FloatingActionButton) findViewById(R.id.fromfile);
	    fromFileButton.setOnClickListener(new FilePickerShowcaseClickListener(this));
	    
	    // from uri
		fromUriButton = (FloatingActionButton) findViewById(R.id.fromuri);
		fromUriButton.setOnClickListener(new UriDialogClickListener(this));
	    
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the main menu
	    getMenuInflater().inflate(R.menu.search_menu, menu);
	    
	    // Get the SearchView
	    SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
	    searchView = (SearchView) menu.findItem(R.id.search).getActionView();
	    
	    // Look up the search button by reflection
	    Field f = null;
	    try {
			// The field is private, so it is found by name and made accessible before it is read.
			f = SearchView.class.getDeclaredField("mSearchButton");
		} catch (NoSuchFieldException e1) {
		}
	    // The field is absent on some platform versions; the lookup is then skipped.
	    if (f != null) {
	    f.setAccessible(true);
	    
	    try {
			f.get(searchView);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	    }
	    
	    searchView.setOnQueryTextListener(new SearchQueryListener(this));
	    
	    // 0 means the search showcase has not yet been shown under these preferences.
	    int searchShowcase = preferences.getInt("searchView_showcase", 0);
        
		// show the search showcase on first startup
		if (searchShowcase==0) {
			// set first startup flag
			preferences.edit().putInt("searchView_showcase", 1).commit();
			
			// Posting runs the showcase after the menu is built; the flag is committed first, so
			// the showcase is shown once.
			Handler handler = new Handler();
			handler.post(new SearchShowcaseRunnable(this));
		}
	    
	    return true;
	}
	
	
	@Override
		public void onDestroy() {
			if (adView != null)
				adView.destroy();
			// The adapter's cursor is closed here, once the grid will bind no more cells.
			if (cursor != null)
				cursor.close();
			super.onDestroy();
		}
	
		@Override
		public void onPause() {
			if (adView != null)
				adView.pause();
			super.onPause();
			
	    }
	
	    @Override
	    protected void onResume() {
	        super.onResume();
			if (adView != null)
				adView.resume();
			
			// A screen view is sent on every resume, not only after creation.
			MyApplication.getInstance().trackScreen("VideoFloating_HomeScreen");
			
	    }
	
}
