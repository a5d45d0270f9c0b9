/*
 * Keeps a VideoView at a size set in code: setVideoDimensions stores width and height, fixes the
 * surface buffer to them and remeasures, and onMeasure then swaps the measured size for the stored
 * one.
 */
package beldaro.com.floatingvideoplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that can be forced to a fixed width and height.
 */
public class MyVideoView extends VideoView {
	
	protected int videoWidth = 0;
	protected int videoHeight = 0;
	
    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @SuppressLint("WrongCall")
	public void setVideoDimensions(int w, int h) {
    	// Change the size of the VideoView
    	videoHeight = h;
    	videoWidth = w;
    	getHolder().setFixedSize(videoWidth, videoHeight);
    	onMeasure(videoWidth, videoHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {        

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        // If either stored dimension is 0, the default, the size VideoView computed stays.
        if (videoWidth!=0 && videoHeight!=0)
        	setMeasuredDimension(videoWidth, videoHeight);
    }
    
}
