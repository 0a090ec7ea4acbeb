package com.evrania.sdk.r2api.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrania.sdk.common.utils.MetadataHelper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * the real ad-showing dialog
 *
 */
public class R2AdImageDialog extends Dialog implements View.OnClickListener{

	/**
	 * the longest waiting time before onTimesUp() is called...
	 */
	public static final int LONGEST_WAITING_TIMESTAMP = 8000;
	
	// resource ids of the views used in the dialog layout
	private int loadingLayoutId;
	private int adImageId;
	private int cancelLayoutId;
	private int mainContentId;
	private int adMainContentFramelayoutId;
	public int checkTextViewId;
	private int checkImageId;
	private int cancelRelativeLayoutId;
	private int progressBarId;
	private int showNoMoreLayoutId;
	
	private RelativeLayout loadingLayout = null;
	private ImageView adImage = null;
	private LinearLayout cancelLayout = null;
	private View mainContent = null; // the whole dialog view
	private FrameLayout adMainContentFramelayout = null;
	private ProgressBar progressBar = null;
	private RelativeLayout cancelRelativeLayout = null;
	private ImageView checkImage = null;
	public TextView checkTextView;
	private RelativeLayout showNoMoreLayout = null;
	
	/**
	 * the Activity on which this dialog is being showed...
	 */
	public Activity ACT = null;
	/**
	 * is the game id...
	 */
	public volatile int GAME_ID = 1;
	/**
	 * the callback used to notify the client code...
	 */
	public R2AdCallback adCallback = null;
	/**
	 * true once the dialog has been cancelled and the callback notified
	 */
	public boolean isDialogCancelledAlready = false;
	/**
	 * NOT null means the dialog was loading the Image...
	 */
	public R2AdImage AD_IMAGE = null;
	
	public int adImageWidthInPx = 500;
	public int adImageHeightInPx = 500;
	
	private Handler handler = null;
	private boolean checked = false;
	private Thread thread = null;
	
	private Timer timer = null;
	private TimerTask task = null;

	/**
	 * convenient static method to call in this sdk or the client app code...
	 * @param activity
	 * @param callback
	 */
	public static void showWithCallback(final Activity activity, final R2AdCallback callback) {
		// A null callback means nothing is shown and no one is told. A null activity reports
		// onCancel at once.
		if ( null == callback ) {
			return;
		}
		
		if ( null == activity ) {
			callback.onCancel();
			return;
		}
		
		// The dialog is built on the UI thread because its constructor creates a Handler bound to
		// the current thread's looper and touches views.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				R2AdImageDialog dialog = new R2AdImageDialog(activity, callback);
				dialog.show();
			}
		});
	}
	
	public R2AdImageDialog(Activity activity, R2AdCallback callback) {
		super(activity, R2AdUtils.getStyleId(activity.getBaseContext(), "rt_ad_img_dialog_style"));
		
		ACT = activity;
		// The game id comes from the app metadata. If it is missing or not a number, the default
		// of 1 is kept.
		GAME_ID = obtainGameId(ACT.getBaseContext());
		adCallback = callback;
		
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		setCustomDialog();
	}

	private int obtainGameId(Context baseContext) {
		int id;
		String g = MetadataHelper.getGameId(baseContext);
		try {
			id = Integer.parseInt(g);
		} catch ( Exception e ) {
			// Field initializers run before the constructor body, so GAME_ID still holds 1 here.
			id = GAME_ID;
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * customize this Dialog for our own designed one(mainly define all views used in it)...
	 */
	private void setCustomDialog() {
		mainContentId = R2AdUtils.getLayoutId(getContext(), "rt_ad_img_dialog");
		mainContent = LayoutInflater.from(getContext()).inflate(mainContentId, null);
		setContentView(mainContent);
		
		// The first sizing uses the 500x500 placeholder, scaled to fit the screen.
		processImageSize();
		setDialogSize(adImageWidthInPx, adImageHeightInPx);
		
		// cancelling the dialog finishes the ad showing and notifies the callback
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				onAdsFinishShowing();
			}
		});
		
		loadingLayoutId = R2AdUtils.getId(getContext(), "rt_ad_load_layout");
		loadingLayout = (RelativeLayout) findViewById(loadingLayoutId);
		loadingLayout.setVisibility(View.GONE);
		progressBarId = R2AdUtils.getId(getContext(), "rt_ad_load_progress_bar");
		progressBar = (ProgressBar) findViewById(progressBarId);
		progressBar.setVisibility(View.GONE);
		
		adMainContentFramelayoutId = R2AdUtils.getId(getContext(), "rt_ad_maincontent_layout");
		adMainContentFramelayout = (FrameLayout) findViewById(adMainContentFramelayoutId);
		adMainContentFramelayout.setVisibility(View.GONE);
		
		showNoMoreLayoutId = R2AdUtils.getId(getContext(), "rt_ad_show_no_more_layout");
		showNoMoreLayout = (RelativeLayout) findViewById(showNoMoreLayoutId);
		checkImageId = R2AdUtils.getId(getContext(), "rt_ad_check_iv");
		checkImage = (ImageView) findViewById(checkImageId);
		checked = false;
		checkImage.setImageResource(R2AdUtils.getDrawableId(getContext(), "rt_ad_unchecked"));
		checkImage.setClickable(true);
		checkImage.setOnClickListener(this);
		checkTextViewId = R2AdUtils.getId(getContext(), "rt_ad_check_tv");
		checkTextView = (TextView) findViewById(checkTextViewId);
		
		cancelRelativeLayoutId = R2AdUtils.getId(getContext(), "rt_ad_cancel_relativelayout");
		cancelRelativeLayout = (RelativeLayout) findViewById(cancelRelativeLayoutId);
		
		cancelLayoutId = R2AdUtils.getId(getContext(), "rt_ad_cancel_layout");
		cancelLayout = (LinearLayout) findViewById(cancelLayoutId);
		cancelLayout.setClickable(true);
		cancelLayout.setOnClickListener(this);
		adImageId = R2AdUtils.getId(getContext(), "rt_ad_image_view");
		adImage = (ImageView) findViewById(adImageId);
		adImage.setClickable(true);
		adImage.setOnClickListener(this);
		adImage.setScaleType(ImageView.ScaleType.FIT_XY);
		
		try {
			Log.i("rt_sdk", "R2AdImageDialog created in the thread = " + Thread.currentThread().getId());
			// Handler() binds to the calling thread's looper and throws if that thread has none.
			// In that case the dialog cancels itself below.
			handler = new Handler();
		} catch ( Exception e ) {
			e.printStackTrace();
			handler = null;
			Log.e("rt_sdk", "failed to create the handler");
		}
		
		if ( null == handler ) {
			// cancel() fires the cancel listener, so the callback still gets onCancel.
			cancel();
		} else {
			// start the schedule timer
			startTheTimer();
			
			//then, start the whole image loading precedure...
			retrieveAdImageInfo();
		}
	}

	
	/**
	 * retrieve the ad image info in the working thread, in order to avoid the android.os.NetworkOnMainThreadException error...
	 */
	public void retrieveAdImageInfo() {
		thread = new Thread(new Runnable() {
			public void run() {
				// This runs on the worker thread, and handleResponse runs there too. View changes
				// are therefore posted through the handler.
				String rspString = R2AdUtils.retrieveAdImageInfo("" + GAME_ID);
				
				handleResponse(rspString);
			}
		});
		thread.start();
	}

	/**
	 * this method will be called after the response of ad image info is returned from remote server.
	 * @param responseInJsonString
	 */
	public void handleResponse(String responseInJsonString) {
		// The timer is stopped as soon as any response arrives, so the image download that follows
		// is not bounded by it.
		stopTheTimer();
		
		//try to parse it...
		R2AdResponse rsp = new R2AdResponse();
		// status=1 means there is a new ad image to show
		rsp.initWithJsonString(responseInJsonString);
		
		// An ad is shown only when status is 1 and imageUrl is present. Otherwise AD_IMAGE is null
		// and showAdImage() cancels.
		if ( null != rsp && rsp.status == 1 ) {
			if ( null != rsp.imageUrl ) {
				AD_IMAGE = new R2AdImage(getContext(), rsp.imageUrl);
				AD_IMAGE.linkUrl = rsp.imageLinkUrl;
				AD_IMAGE.width = rsp.width;
				AD_IMAGE.height = rsp.height;
				AD_IMAGE.showingIt = true;
			} else {
				AD_IMAGE = null;
			}
		} else {
			AD_IMAGE = null;
		}
		if ( null != AD_IMAGE ) {
			// The progress views appear only for an uncached image. The download blocks this
			// worker thread.
			if ( !AD_IMAGE.isCached() ) {
				showLoadingImageProgress();
			}
			AD_IMAGE.loadImageAndSaveLocallyIfNeeded();
		}
		
		// If the user already cancelled while loading, nothing further is posted.
		if ( !isDialogCancelledAlready ) {
			showAdImageInThread();
		}
	}
	
	/**
	 * after retrieving the AD-image info successfully, show the loading image progress in the main thread...
	 */
	public void showLoadingImageProgress() {
		if ( isDialogCancelledAlready || null == handler ) {
			return;
		}
		handler.post(new Runnable() {
			public void run() {
				loadingLayout.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
			}
		});
	}
	
	private void showAdImageInThread() {
		if ( isDialogCancelledAlready || null == handler ) {
			return;
		}
		
		handler.post(new Runnable() {
			@Override
			public void run() {
				showAdImage();
			}
		});
	}

	/**
	 * real method to show AD-image on this dialog
	 */
	public void showAdImage() {
		if ( isDialogCancelledAlready ) {
			return;
		}
		if ( null == AD_IMAGE ) {
			cancel();
			return;
		}
		
		// Each failed check cancels, which notifies the callback exactly once.
		if ( null == AD_IMAGE.localSavedPath || AD_IMAGE.localSavedPath.length() <= 0 ) {
			cancel();
			return;
		}
		
		if ( AD_IMAGE.width <= 0 || AD_IMAGE.height <= 0 ) {
			Log.e("r2_sdk", "no size info for the ad image is provided");
			cancel();
			return;
		}
		
		if ( !AD_IMAGE.needToShowIt() ) {
			cancel();
			return;
		}
		
		//all checking ok, now show it...
		Bitmap adBitmap = BitmapFactory.decodeFile(AD_IMAGE.localSavedPath);
		
		if ( null == adBitmap ) {
			Log.e("r2_sdk", "failed to create the bitmap");
			cancel();
			return;
		}
		
		// dismiss() does not fire the cancel listener. It lets the window be re-shown with the new
		// size and layout.
		dismiss();
		
		// The server size is doubled before fitting. For example, 300x200 becomes 600x400 and is
		// then scaled to the screen.
		adImageWidthInPx = AD_IMAGE.width * 2;
		adImageHeightInPx = AD_IMAGE.height * 2;
		processImageSize();
		setDialogSize(adImageWidthInPx, adImageHeightInPx);
		
		adImage.setClickable(true);
		adImage.setScaleType(ImageView.ScaleType.FIT_XY);
		adImage.setImageBitmap(adBitmap);
		adImage.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, adImageHeightInPx));
		
		loadingLayout.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		adMainContentFramelayout.setVisibility(View.VISIBLE);
		showNoMoreLayout.bringToFront();
		cancelRelativeLayout.bringToFront();
		show();
	}

	// scales width and height down to fit the screen width
	public void processImageSize() {
		int maximumWidth = R2AdUtils.getScreenWidth(getContext()) - 50;
		if ( adImageWidthInPx > maximumWidth ) {
			// The +0.1 keeps the ratio defined even for a zero width. For example, on a 1080 px
			// wide screen the maximum is 1030. An image of 1200x800 gives a scale of about 0.858,
			// so the result is 1030x686.
			double scaleindex = (maximumWidth+0.1) / (adImageWidthInPx+0.1);
			adImageHeightInPx = (int)(adImageHeightInPx * scaleindex);
			adImageWidthInPx = maximumWidth;
		}
		Log.e("r2_sdk", "after called processImageSize -> width=" + adImageWidthInPx + ",height=" + adImageHeightInPx);
	}


	/**
	 * sets the dialog window size, limited to the screen size minus a margin
	 */
	public void setDialogSize(int widthInPix, int heightInPix) {
		// Non-positive sizes leave the window attributes untouched. Width and height are each
		// clamped separately to the screen size minus 50.
		if ( widthInPix > 0 && heightInPix > 0 ) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			int maximumWidth = R2AdUtils.getScreenWidth(getContext()) - 50;
			int maximumHeight = R2AdUtils.getScreenHeight(getContext()) - 50;
			Log.e("r2_sdk", "maxw = " + maximumWidth + ",maxh = " + maximumHeight);
			if ( widthInPix > maximumWidth ) {
				lp.width = maximumWidth;
			} else {
				lp.width = widthInPix;
			}
			if ( heightInPix > maximumHeight ) {
				lp.height = maximumHeight;
			} else {
				lp.height = heightInPix;
			}
			
			Log.e("r2_sdk", "now,dialog width = " + lp.width + ",height = " + lp.height);
		}
	}

	public void onAdsFinishShowing() {
		Log.e("r2_sdk", "onAdsFinishShowing() called");
		stopTheTimer();
		// The flag ensures the callback fires at most once. ACT is cleared so no link opens after
		// cancelling.
		if ( !isDialogCancelledAlready ) {
			isDialogCancelledAlready = true;
			ACT = null;
			if ( null != adCallback ) {
				adCallback.onCancel();				
			}
		}
	}

	/**
	 * define user actions on all views in this dialog...
	 * DO NOT dismiss() this dialog when the user clicks on the ad image because we will navigate to the linked url if needed...
	 * 
	 */
	@Override
	public void onClick(View v) {
		if ( isDialogCancelledAlready ) {
			return;
		}
		
		int vid = v.getId();
		// A click on the image opens the link but keeps the dialog, as the class comment requires.
		if ( null != adImage && v == adImage ) {
			if ( null != AD_IMAGE && null != AD_IMAGE.linkUrl ) {
				if ( !"".equalsIgnoreCase(AD_IMAGE.linkUrl) && null != ACT ) {
					Uri uri = Uri.parse(AD_IMAGE.linkUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					try {
						ACT.startActivity(intent);
					} catch ( android.content.ActivityNotFoundException e ) {
						// no installed app opens this link; the ad stays shown
						e.printStackTrace();
					}
				}
			}
		} else if ( vid == cancelLayoutId ) {
			cancel();
		} else if ( vid == checkImageId ) {
			try {
				// Checking stores the current time for this image name. Unchecking resets it to
				// 1L. Exceptions, for example when AD_IMAGE is null, are swallowed and the
				// checkbox state stays unchanged.
				if ( !checked ) {
					checkImage.setImageResource(R2AdUtils.getDrawableId(getContext(), "rt_ad_checked"));
					R2AdUtils.saveLatestTimestampForShowingAdImage(getContext(), AD_IMAGE.originalImageName, R2AdUtils.getNowTimestamp());
				} else {
					checkImage.setImageResource(R2AdUtils.getDrawableId(getContext(), "rt_ad_unchecked"));
					R2AdUtils.saveLatestTimestampForShowingAdImage(getContext(), AD_IMAGE.originalImageName, 1L);
				}
				checked = !checked;
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * this is too simple, because only the main thread can do the 'call method' job (updating views)... 
	 */
	public void onTimesUp() {
		Log.e("r2_sdk", "onTimesUp CALLED");
		// This runs on the timer thread, so cancelling is posted to the handler's thread.
		if ( isDialogCancelledAlready || null == handler ) {
			return;
		}
		handler.post(new Runnable() {
			public void run() {
				// This is checked again because the dialog may have been cancelled between posting
				// and running.
				if ( !isDialogCancelledAlready ) {
					cancel();
				}
			}
		});
	}

	public void startTheTimer() {
		Log.i("r2_sdk", "startTheTimer called");
		if ( null != timer ) {
			timer.cancel();
			timer = null;
		}
		
		if ( null != task ) {
			task = null;
		}
		
		task = new TimerTask() {
			@Override
			public void run() {
				onTimesUp();
			}
		};
		// A daemon timer thread does not keep the process alive.
		timer = new Timer(true);
		timer.schedule(task, LONGEST_WAITING_TIMESTAMP);
	}
	
	public synchronized void stopTheTimer() {
		Log.i("r2_sdk", "stopTheTimer called");
		// Stopping is idempotent and safe to call when no timer is running.
		if ( null != timer ) {
			timer.cancel();
			timer = null;
		}
	}
	
}
