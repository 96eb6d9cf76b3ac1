package com.dranotix.mobile.android.library.ui.views;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenor.app.model.MobileAd;
import com.dranotix.android.shared.imagecache.PicassoImageView;
import com.dranotix.mobile.android.library.R;

/**
 * Toast-like window that shows a mobile ad.
 */
public class MobileAdWindow {

	/**
	 * Toast-like window added straight to the WindowManager. Showing is delayed 500 ms, and hiding
	 * runs after mDuration, a tap, or an outside touch.
	 */
	static final String TAG = "MobileAdWindow";
    static final boolean localLOGV = false;
    
	 // Durations in milliseconds, the hide delay of a text window; Toast's short and long ones.
	 public static final int LENGTH_SHORT = 2000;
	 
	 public static final int LENGTH_LONG = 3500;
	    
	final Context mContext;
    final TN mTN;
    int mDuration;
    
    View mView;
    View mNextView;
    float mHorizontalMargin;
    float mVerticalMargin;
    private MobileAd mobileAd;
    private int mLastHeight;
    private int mLastWidth;
    /**
     * The Handler binds to the Looper of the thread that builds this object, so that thread needs
     * a Looper. Show and hide run on it.
     */
    final Handler mHandler = new Handler();
    int mGravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    int mX, mY;
    /**
     * The height is in dp and only becomes pixels in handleShow, so a change applies only the next
     * time a different view is shown.
     */
    private int mHeight = 100; //window height
    private int mWidth;
    private int mHeightMode ;
	private int mWidthMode ;
    
    View.OnClickListener onClickListener = null;
	
	public MobileAdWindow(Context context)
	{
        mContext = context;
        mTN = new TN();
        mY = 0;
	}
	
	/**
     * Show the view for the specified duration.
     */
	public void show()
	{
		if(mNextView == null)
		{
			// Only setView or a factory method sets mNextView.
			throw new RuntimeException("setView must have been called");
		}
		
		mTN.show();
	}
	
	/**
     * Close the view if it's showing, or don't show it if it isn't showing yet.
     * You do not normally have to call this.  Normally view will disappear on its own
     * after the appropriate duration.
     */
	public void cancel()
	{
		mHandler.removeCallbacks(mTN.mShow);
		mTN.hide();
	}
	
	/**
     * Set the view to show.
     * @see #getView
     */
	@SuppressWarnings("javadoc")
	public void setView(View view)
	{
		mNextView = view;
	}
	
	/**
     * Return the view.
     * @see #setView
     */
	public View getView()
	{
		return mNextView;
	}
	
	/**
     * Set how long to show the view for.
     * @see #LENGTH_SHORT
     * @see #LENGTH_LONG
     */
	public void setDuration(int duration)
	{
		mDuration = duration;
	}
	
	/**
     * Return the duration.
     * @see #setDuration
     */
	public int getDuration()
	{
	     return mDuration;
	}
	
	/**
     * Set the margins of the view.
     *
     * @param horizontalMargin The horizontal margin, in percentage of the
     *        container width, between the container's edges and the view
     * @param verticalMargin The vertical margin, in percentage of the
     *        container height, between the container's edges and the view
     */
	 public void setMargin(float horizontalMargin, float verticalMargin)
	 {
		 mHorizontalMargin = horizontalMargin;
		 mVerticalMargin = verticalMargin;
	 }
	
	/**
     * Return the horizontal margin.
     */
	public float getHorizontalMargin()
	{
		return mHorizontalMargin;
	}
	
	/**
     * Return the vertical margin.
     */
	public float getVerticalMargin()
	{
		return mVerticalMargin;
	}

	/**
     * Set the location at which the view should appear on the screen.
     * @see android.view.Gravity
     * @see #getGravity
     */
	public void setGravity(int gravity, int xOffset, int yOffset)
	{
		mGravity = gravity;
	    mX = xOffset;
	    mY = yOffset;
	}
	
	/**
     * Get the location at which the view should appear on the screen.
     * @see android.view.Gravity
     * @see #setGravity
     * @return gravity
     */
	public int getGravity()
	{
		return mGravity;
	}
	
	public MobileAd getMobileAd() {
		return mobileAd;
	}

	public void setMobileAd(MobileAd mobileAd) {
		this.mobileAd = mobileAd;
	}
	
	/**
     * Return the X offset in pixels to apply to the gravity's location.
     */
     public int getXOffset()
     {
    	 return mX;
     }
     
	/**
     * Return the Y offset in pixels to apply to the gravity's location.
     */
     public int getYOffset()
     {
    	return mY;
     }
     
     
     /**
 	 * Returns the height of the ad.
 	 */
 	public int getHeight()
 	{
 		return mHeight;
 	}

 	/**
 	 * Sets the height of the ad in DP
 	 */
 	public void setHeight(int height)
 	{
 		this.mHeight = height;
 	}
     
	/**
 	 * Returns the width of the ad.
 	 */
 	public int getWidth()
 	{
 		return mWidth;
 	}

 	/**
 	 * Sets the width of the ad in DP
 	 */
 	public void setWidth(int width)
 	{
 		this.mWidth = width;
 	}
 	
 	/**
     * Get the OnClickListener.
     */
     public View.OnClickListener getOnClickListener()
     {
    	 return onClickListener;
     }

	/**
     * Set the OnClickListener.
     * @see #getOnClickListener
     */
     public void setOnClickListener(View.OnClickListener onClickListener)
     {
    	 this.onClickListener = onClickListener;
     }
     
     
     /**
      * Make a standard toast that just contains a text view.
      *
      * @param context  The context to use.  Usually your android.app.Activity object.
      * @param text     The text to show.  Can be formatted text.
      * @param duration How long to display the message.  Either LENGTH_SHORT or LENGTH_LONG
      *
      */
     public static MobileAdWindow makeText(Context context, CharSequence text, int duration)
     {
    	 // The duration is used directly as the hide delay in milliseconds.
    	 MobileAdWindow result = new MobileAdWindow(context);

    	 LayoutInflater inflate = (LayoutInflater)
    	 context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 		 View nextView = inflate.inflate(R.layout.popup_ad, null);
 		 TextView tv = (TextView) nextView.findViewById(R.id.pouptext);
 		 // If the layout lacks the id, the text is dropped without an error.
 		 if (tv != null)
         {
         	tv.setText(text);
         }
    	 
    	 result.mNextView = nextView;
     	 result.mDuration = duration;
     	 
     	 return result;
     }
     
     
     public static MobileAdWindow makeMobileAd(Context context, MobileAd ad)
     {
    	 // The ad must not be null. It supplies the image URL, duration and alignment.
    	 MobileAdWindow result = new MobileAdWindow(context);
    	 result.setMobileAd(ad);

    	 LayoutInflater inflate = (LayoutInflater)
    	 context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 		 //NOTE: This is being used for image display only
 		 View nextView = inflate.inflate(R.layout.mobile_ad, null);
 		 PicassoImageView image = (PicassoImageView) nextView.findViewById(R.id.mobile_ad_image);
 		 if (image != null)
         {
 			// Width and height used to not crop original image
	       	image.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
	       	image.setAdjustViewBounds(true);
	       	// This uses the default of 100, because setHeight cannot have been called on the new
	       	// object yet.
	       	image.setMaxHeight(result.getHeight());
	       	image.setMaxWidth(320);
	       	image.setMinimumHeight(40);
	       	image.skipDefaultFetchingImage(true);
         	image.loadImage(ad.getImageURL());
         	image.setImageScaleType(ImageView.ScaleType.FIT_CENTER);
         	image.setVisibility(View.VISIBLE);
         }
    	 
    	 result.mNextView = nextView;
     	 // The ad's duration becomes the hide delay in milliseconds.
     	 result.mDuration = ad.getDuration();
     	 
     	 // position the view based on the ad alignment
     	 switch(ad.getAlignment())
		 {
     	 case LEFT : 
     		 result.setGravity(android.view.Gravity.LEFT | android.view.Gravity.BOTTOM, 25, 0);
     		 break;
     	 case RIGHT :
     		 result.setGravity(android.view.Gravity.RIGHT | android.view.Gravity.BOTTOM, -25, 0);
         	break;
     	 default : 
     		 result.setGravity(android.view.Gravity.CENTER | android.view.Gravity.BOTTOM, 0, 0);
         	break;
		 }

     	 return result;
     }
     
     // =============================================================
     // internal class: TN
     // =============================================================
     private class TN {
	    final Runnable mShow = new Runnable() {
	        @Override
			public void run() {
	            handleShow();
	        }
	    };
	
	    final Runnable mHide = new Runnable() {
	        @Override
			public void run() {
	            handleHide();
	        }
	    };
	    
	    private final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
	    WindowManager mWM;
		
		TN() {
	        
	        mParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
	        mParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
	        // Let touches outside pass to other windows and report them as ACTION_OUTSIDE
	        mParams.flags = 
	        	WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
	        	WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
	        
	        // A translucent format lets transparent parts of the ad show what lies underneath.
	        mParams.format = PixelFormat.TRANSLUCENT;
	        
	        mParams.windowAnimations = com.dranotix.mobile.android.library.R.style.BannerAdAboveAnimation;
	        
	        // A panel window sits above the application window it is attached to.
	        mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
	        mParams.setTitle("MobileAd");
		}
		
		
		@SuppressWarnings("javadoc")
		public void show()
	    {
	        // The 500 ms delay means the ad appears half a second after show().
	        mHandler.postDelayed(mShow,500);
	    }
		
		@SuppressWarnings("javadoc")
		public void hide()
	    {
	        // Hiding is posted rather than run inline, so it runs on the handler's thread after
	        // any work already queued.
	        mHandler.post(mHide);
	    }
	
	
	    public void handleShow()
	    {
	        // This is a no-op while the same view is already shown, so repeated show() calls do
	        // not re-add it or restart the timer.
	        if (mView != mNextView)
	        {
	            // remove the old view if necessary
	            handleHide();
	            mView = mNextView;
	            mWM = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
	            final int gravity = mGravity;
	            mParams.gravity = gravity;
	            // A weight is set only for fill gravities, letting the window stretch along that
	            // axis.
	            if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
	                mParams.horizontalWeight = 1.0f;
	            }
	            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
	                mParams.verticalWeight = 1.0f;
	            }
	            mParams.x = mX;
	            mParams.y = mY;
	            
	            //Change height from DP to pixels
	    		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
	    		// Example: 100 dp at a density of 2.0 gives a height of 200 px.
	    		mParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mHeight, metrics);
	            
	            mParams.verticalMargin = mVerticalMargin;
	            mParams.horizontalMargin = mHorizontalMargin;
	            // A view that is still attached must be removed first, or adding it again fails.
	            if (mView.getParent() != null)
	            {
	                mWM.removeView(mView);
	            }
	            mWM.addView(mView, mParams);
	            mView.setOnTouchListener(mTouchInterceptor);
	            // The window hides itself after mDuration milliseconds unless a touch hides it
	            // earlier.
	            mHandler.postDelayed(mHide, mDuration);
	        }
	    }
	    
	    
	    public void handleHide()
	    {
	        if (mView != null)
	        {
	            // checking parent() to make sure the view has been added
	            if (mView.getParent() != null)
	            {
	                mWM.removeView(mView);
	            }
	            mView = null;
	        }
	    }
    }
    
    private View.OnTouchListener mTouchInterceptor = new View.OnTouchListener()
    {
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			 event.getX();
		     event.getY();
		     // Any touch-down counts as a click. The listener runs before the hide is posted, and
		     // the event is consumed.
		     if(event.getAction() == MotionEvent.ACTION_DOWN)
		     {
		    	 if(onClickListener != null)
		    	 {
		    		 onClickListener.onClick(v);
		    	 }

		    	 mTN.hide();
		    	 return true;
		     }else if(event.getAction() == MotionEvent.ACTION_OUTSIDE)
		     {
		    	 mTN.hide();
		    	 return false;
		     }
			return false;
		}
    };
}
