package com.evrania.sdk.r2api;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.evrania.sdk.common.utils.DeviceActivationHelper;
import com.evrania.sdk.common.utils.KeystoreUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2PermissionUtil;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.iab.R2GoogleIabApi;
import com.evrania.sdk.r2api.ad.R2AdCallback;
import com.evrania.sdk.r2api.ad.R2AdImageDialog;
import com.evrania.sdk.r2api.callback.GGBindAndSwitchCallback;
import com.evrania.sdk.r2api.callback.R2APICallback;
import com.evrania.sdk.r2api.helper.FacebookBindOrSwitchHelper;
import com.evrania.sdk.r2api.helper.GoogleGamesBindAndSwitchHelper;
import com.evrania.sdk.r2api.helper.GoogleGamesBindOrSwitchHelper;
import com.evrania.sdk.r2api.helper.R2BindOrSwitchHelper;
import com.evrania.sdk.r2api.login.R2LoginHelper;
import com.evrania.sdk.r2api.login.R2TempLogin;
import com.evrania.sdk.r2api.util.R2APILoginTokenHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * R2SDKAPI class being responsible for the basic SDK API operations like the login
 * and the logout, also is the entry of the whole SDK...
 *
 */
public class R2SDKAPI {

	public static final int RESPONSE_OK = 200;
	public static final int BOUND_SUCCESS = 1;
	public static final int SWITCH_TO_NEW_ACCOUNT = 2;
	public static final int SWITCH_TO_OLD_ACCOUNT = 3;
	
	/**
	 * SDK debug status switch
	 */
	public static volatile boolean IS_R2_SDK_DEBUG_ON = false;
	
	private Context mAppContext = null;

	private volatile static R2SDKAPI instance = null;
	
	/**
	 * the static method to get the only instance of this singleton that will be initialized only once
	 * @param context
	 * @return
	 */
	public static R2SDKAPI getInstance(Context context) {
		// A null context yields null rather than an instance, so callers must check the result
		// before use.
		if (null == context ) {
			return null;
		}
		
		// Double-checked locking on the volatile field creates the instance once. Contexts passed
		// on later calls are ignored.
		if ( null == instance ) {
			synchronized (R2SDKAPI.class) {
				if ( null == instance ) {
					// Only the application context is kept, so the singleton holds no Activity.
					instance = new R2SDKAPI(context.getApplicationContext());
				}
			}
		}
		
		return instance;
	}
	
	private R2SDKAPI(Context context) {
		mAppContext = context;
		
		try {
			// External storage is read only after the permission check passes. A failure anywhere
			// in this check is caught below, so construction never fails because of it.
			if ( R2PermissionUtil.isAccessExternalStoragePermissionGranted(context) ) {
				//check debug switch...
				if ( Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ) {
					File debugFile = new File(Environment.getExternalStorageDirectory(), "r2sdkdebug.txt");
				    if ( debugFile.exists() ) {
				    	BufferedReader buffreader = null;
				    	try {
				    		buffreader = new BufferedReader(new InputStreamReader(new FileInputStream(debugFile)));
				    		String line = buffreader.readLine();
				    		// Only an exact first line of "R2SDKDEBUGISON" sets the flag. Any
				    		// other content leaves the flag at its current value; nothing here
				    		// turns it off.
				    		if ( null != line && !"".equals(line) && "R2SDKDEBUGISON".equals(line) ) {
				    			IS_R2_SDK_DEBUG_ON = true;
				    		}
							// The reader is closed here on success and in the catch block on
							// failure.
							buffreader.close();
				    	} catch ( Exception e ) {
				    		e.printStackTrace();
				    		if ( null != buffreader ) {
				    			try {
									buffreader.close();
								} catch (Exception e1) {
									e1.printStackTrace();
								}
				    		}
				    	}
					}
				}
			}
		} catch ( Exception e ) {
			// Errors from the permission or storage checks are only printed, and the instance is
			// still created.
			e.printStackTrace();
		}
	}
	
	/**
	 * do some initialization for the sdk.
	 * for example, this method will send the device activation flag to SDK server 
	 */
	public void init() {
		
		// The key hashes are read only to be logged.
		R2Logger.d("keyhashes: " + KeystoreUtil.getKeyHashes(mAppContext));
		
		// The helper decides whether the activation flag still needs sending. Calling init() again
		// relies on it to avoid repeats.
		DeviceActivationHelper.sendActivationFlagToSdkServerIfHasNotYet(mAppContext);
		
		// for Google IAB purpose initialization
		R2GoogleIabApi.init(mAppContext);
	}
	
	/**
	 * the basic login functionality.
	 * <br>
	 * @param activity
	 * @param callback
	 */
	public void login(Activity activity, R2APICallback<ResponseLoginData> callback) {
		R2Logger.d("R2SDKAPI login() is called in the thread : " + Thread.currentThread().getId());
		
		// Invalid arguments are logged and dropped, and the callback is never invoked in that
		// case.
		if ( null == activity || null == callback ) {
			R2Logger.e("arguments must not be null");
			return;
		}
		
		// Login always goes through the temporary login flow.
		R2LoginHelper templogin = new R2TempLogin(activity, callback);
		templogin.doLogin();
	}
	
	/**
	 * to clean the login token, then the user has to take the 'login' API action to
	 * obtain a new account.
	 * <br>
	 * @param context
	 */
	public void logout(Context context) {
		R2Logger.d("R2SDKAPI logout() called in the thread : " + Thread.currentThread().getId());
		
		if ( null == context ) {
			R2Logger.e("argument must not be null");
			return;
		}
		
		// Logout only clears the stored login token and reports nothing back.
		R2APILoginTokenHelper.clearLoginToken(context);
	}
	
	/**
	 * to bind a Google account to the current account.<br>
	 * @param activity
	 * @param r2Uid
	 * @param callback
	 */
	public void bindGoogleGames(Activity activity, String r2Uid, R2APICallback<ResponseBindThirdPartyUidData> callback) {
		R2Logger.d("R2SDKAPI bindGoogleGames() is called in the thread : " + Thread.currentThread().getId());
		
		// An empty r2Uid is rejected the same way as a null one.
		if ( null == activity || TextUtils.isEmpty(r2Uid) || null == callback ) {
			R2Logger.e("arguments must not be null");
			return;
		}
		
		// The constructor that takes r2Uid binds to that account. The one without it, used in the
		// switch methods, switches account.
		R2BindOrSwitchHelper helper = new GoogleGamesBindOrSwitchHelper(r2Uid, activity, callback);
		
		helper.execute();
	}
	
	/**
	 * to switch to a different account by the Google Games account...<br>
	 * @param activity
	 * @param callback
	 */
	public void switchByGoogleGames(Activity activity, R2APICallback<ResponseLoginData> callback) {
		R2Logger.d("R2SDKAPI switchGoogleGames() is called in the thread : " + Thread.currentThread().getId());
		
		if ( null == activity || null == callback ) {
			R2Logger.e("arguments must not be null");
			return;
		}
		
		R2BindOrSwitchHelper helper = new GoogleGamesBindOrSwitchHelper(activity, callback);
		
		helper.execute();
	}
	
	/**
	 * similar param and logic as bindGoogleGames...
	 * @param activity
	 * @param r2Uid
	 * @param callback
	 * @see #bindGoogleGames
	 */
	public void bindFacebook(Activity activity, String r2Uid, R2APICallback<ResponseBindThirdPartyUidData>  callback) {
		R2Logger.d("R2SDKAPI bindFacebook() is called in the thread : " + Thread.currentThread().getId());
		
		if ( null == activity || TextUtils.isEmpty(r2Uid) || null == callback ) {
			R2Logger.e("arguments must not be null");
			return;
		}
		
		R2BindOrSwitchHelper helper = new FacebookBindOrSwitchHelper(r2Uid, activity, callback);
		
		helper.execute();
	}
	
	/**
	 * too as switchByGoogleGames...
	 * @param activity
	 * @param callback
	 * @see #switchByGoogleGames
	 */
	public void switchByFacebook(Activity activity, R2APICallback<ResponseLoginData> callback) {
		R2Logger.d("R2SDKAPI switchFacebook() is called in the thread : " + Thread.currentThread().getId());
		
		if ( null == activity || null == callback ) {
			R2Logger.e("arguments must not be null");
			return;
		}
		
		R2BindOrSwitchHelper helper = new FacebookBindOrSwitchHelper(activity, callback);
		
		helper.execute();
	}
	
	/**
	 * the Google Games 'bind and switch' flow: binds the Google Games account to the given account
	 * and switches to it, reporting the result through the callback.
	 * 
	 * @param activity
	 * @param r2Uid
	 * @param callback
	 */
	public void bindAndSwitchGoogleGames(Activity activity, String r2Uid, GGBindAndSwitchCallback callback) {
		R2Logger.d("R2SDKAPI bindAndSwitchGoogleGames() is called in the thread : " + Thread.currentThread().getId());
		
		if ( null == activity || TextUtils.isEmpty(r2Uid) || null == callback ) {
			R2Logger.e("arguments must not be null");
			return ;
		}
		
		// The callback is handed over when the flow starts, not at construction.
		GoogleGamesBindAndSwitchHelper helper = new GoogleGamesBindAndSwitchHelper(activity, r2Uid);
		
		helper.bindAndSwitchGoogleGames(callback);
	}
	
	/**
	 * promotion image Ads functionality.
	 * @param activity the current top Activity on the Android screen
	 * @param callback must NOT be null, used to notify client code what happened during this process...
	 */
	public void showAdImage(Activity activity, R2AdCallback callback) {
		R2Logger.d("R2SDKAPI showAdImage() is called in the thread : " + Thread.currentThread().getId());
		
		if ( null == activity || null == callback ) {
			R2Logger.e("arguments must not be null");
			return ;
		}
		
		// The dialog moves onto the UI thread itself, so this may be called from any thread.
		R2AdImageDialog.showWithCallback(activity, callback);
	}
}
