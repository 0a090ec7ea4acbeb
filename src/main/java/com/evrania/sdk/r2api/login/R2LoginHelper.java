/*
 * Runs one SDK login from a subclass's doLogin(). A temp-uid or token login shows a cancellable
 * loading dialog, builds an R2Login for the login URL, and runs it on an R2SdkAsyncTask.
 * handleResponse turns the result into a code: on success it saves the token, otherwise it maps
 * the failure to an error code. quitOnCompleted then closes the dialog and posts the callback to
 * the main thread. The isCancelled and cancelledWithQuit flags are shared by the dialog listener,
 * the task and this callback path, so a user cancel reports -600 and suppresses any later result.
 */
package com.evrania.sdk.r2api.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.evrania.sdk.R2Login;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2SdkAsyncTask;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.sdk.r2api.callback.R2APICallback;
import com.evrania.sdk.r2api.util.R2APILoginTokenHelper;
import com.evrania.sdk.r2api.util.R2APINewTempLoginUtil;
import com.evrania.sdk.widget.R2LoadingView;

public abstract class R2LoginHelper {
	
	protected Activity mMainAct;

	private volatile boolean isCancelled = false;
	/**
	 * True means a dialog cancel counts as the user quitting and reports -600. quitOnCompleted and
	 * dialog replacement set it false so their own cancel() does not report.
	 */
	private volatile boolean cancelledWithQuit = true;
	
	private R2LoadingView dialog = null;
	
	private boolean isProgressDialogUsed = true;
	
	
	public R2LoginHelper(Activity act, R2APICallback<ResponseLoginData> callback) {
		this.mMainAct = act;
		this.mLoginCallback = callback;
		// Dialog work and onCompleted are posted to the main looper whatever thread finishes the
		// request.
		mHandler = new Handler(Looper.getMainLooper());
	}


	public boolean isProgressDialogUsed() {
		return isProgressDialogUsed;
	}

	public void setProgressDialogUsed(boolean isProgressDialogUsed) {
		this.isProgressDialogUsed = isProgressDialogUsed;
	}
	

	
	private void showSystemDefaultProgressDialog() {
		if(isProgressDialogUsed) {
			if(dialog!=null) {
				cancelledWithQuit = false;
				dialog.cancel();
				dialog = null;
			}
			dialog = new R2LoadingView(mMainAct);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					
					// Cancelling runs later: a dialog that a newer login replaced must not cancel it.
					if (dialog != R2LoginHelper.this.dialog) return;
					isCancelled = true;
					R2Logger.e("progressDialog is cancelled,now isCancelled = true");

					if (cancelledWithQuit) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								if(mLoginCallback!=null)
									mLoginCallback.onCompleted(-600, "operation cancel", null);
							}
						});
					}
				}
			});
			// The replaced dialog's listener fires later and returns early because that dialog is
			// no longer current, so these resets hold for the new login.
			isCancelled = false;
			cancelledWithQuit = true;
			dialog.show();
		}
	}
	
	private void cancelSystemDefaultProgressDialog() {
		if(isProgressDialogUsed) {
			if(dialog!=null) {
				dialog.cancel();
			}
		}
	}
	
	
	private R2Login mR2Login;
	private boolean isTempLogin;

	private Handler mHandler;
	private R2APICallback<ResponseLoginData> mLoginCallback;

	protected void doTempLoginUidLogin() {
		isTempLogin = true;
		showSystemDefaultProgressDialog();
		// After a dialog is shown this is false; it stays true only when dialogs are disabled and
		// an earlier dialog was cancelled.
		if(!isCancelled) {
			R2Logger.i("doTempLoginUidLogin() is called");
			mR2Login = new R2Login(mMainAct.getApplicationContext(), null);
			mR2Login.setRequestUrl(getNewLoginRequestURL());
			doRequest();
		}
	}
	
	protected void doTokenLogin(String token) {
		isTempLogin = false;
		showSystemDefaultProgressDialog();
		if(!isCancelled) {
			R2Logger.d("doTokenLogin() is called");
			mR2Login = new R2Login(mMainAct.getApplicationContext(), null);
			mR2Login.initTokenLoginData(token,"","");
			mR2Login.setRequestUrl(getNewLoginRequestURL());
			doRequest();
		}
	}
	
	private String getNewLoginRequestURL() {
		return R2RequestURL.LOGIN.getUrl();
	}

	
	/**
	 * Holds the in-flight request so each doRequest cancels the previous task before starting
	 * another.
	 */
	R2SdkAsyncTask<ResponseLoginData> loginWithR2SdkAsyncTask = null;
	private void doRequest() {

		if(loginWithR2SdkAsyncTask!=null) {
			loginWithR2SdkAsyncTask.cancel(true);
			loginWithR2SdkAsyncTask = null;
		}
		if(!isCancelled) {
			loginWithR2SdkAsyncTask = new R2SdkAsyncTask<ResponseLoginData>() {
	
				@Override
				public Activity getOwnerActivity() {
					return mMainAct;
				}
	
				@Override
				protected ResponseLoginData doInBackground() {
					ResponseLoginData responseLoginData = null;
					if (mR2Login != null) {
						// The temp id is read on the background thread and passed with the fixed
						// type argument "5".
						if(isTempLogin) {
							String tempLoginId = R2APINewTempLoginUtil.getTempLoginId(mMainAct.getApplicationContext());
							mR2Login.initThirdPartyUidLoginData(tempLoginId, "5");
						}
						// A null return reaches handleResponse and is reported as -601.
						responseLoginData = mR2Login.executeSync();
					}
					return responseLoginData;
				}
	
				@Override
				protected void onPostExecute(ResponseLoginData responseLoginData) {
					handleResponse(responseLoginData);
				}
	
				@Override
				protected void onCancelled() {
	
				}
	
			};
			loginWithR2SdkAsyncTask.execute();
		}
	}

	private ResponseLoginData responseLoginData = null;

	/**
	 * Results that arrive after a user cancel are dropped, since -600 was already sent. A success
	 * code reports R2SDKAPI.RESPONSE_OK with the data, and an exception while saving reports -600.
	 * Any other code is parsed as the callback code: "1002" becomes 1002, while "" or non-numeric
	 * text falls back to -603 with the server message.
	 */
	protected void handleResponse(ResponseLoginData loginData) {
		if(!isCancelled) {
			this.responseLoginData = loginData;
			if (responseLoginData == null) {
	
				R2Logger.e("Login Failed [network problems]");
				quitOnCompleted(-601, "network proplem", null);
	
			} else {
				R2Logger.e("Login Succeeded - " + responseLoginData.toString());
	
				String code = responseLoginData.getCode();
				String msg = responseLoginData.getMsg();
	
				code = (code == null ? "" : code);
				msg = (msg == null ? "" : msg);
				
				if (R2Constants.RESPONSE_OK.equals(code)) {
	
					try {
						R2Logger.i("r2 uid = " + responseLoginData.getR2Uid());
						R2Logger.i("fb uid = " + responseLoginData.getFBUid());
						R2Logger.i("gp uid = " + responseLoginData.getGPUid());
						R2Logger.i("bound r2 account = " + responseLoginData.getBoundR2Account());
						R2Logger.i("r2 username = " + responseLoginData.getR2UserName());
						R2Logger.i("r2 email account = " + responseLoginData.getR2EmailAccount());
						
						R2Logger.i("Login Successfully,get the valid token and save or update it now");
						
						R2APILoginTokenHelper.saveOrUpdateLoginToken(mMainAct.getApplicationContext(), responseLoginData.getToken());
						
						quitOnCompleted(R2SDKAPI.RESPONSE_OK, "success", responseLoginData);
	
					} catch (Exception e) {
						e.printStackTrace();
	
						quitOnCompleted(-600, "operation cancel", null);
					}
	
				} else {/* error code */
					int codeInt = -603;
					try {
						codeInt = Integer.parseInt(code);
					} catch (Exception e) {
						e.printStackTrace();
					}
					quitOnCompleted(codeInt, msg, null);
				}
			}
		}
	}

	/**
	 * cancelledWithQuit is cleared before cancelling the dialog, so its listener sets isCancelled
	 * without sending a second callback. isCancelled then stays true, which blocks stray results
	 * until the next login resets it.
	 */
	private void quitOnCompleted(final int code, final String msg,
			final ResponseLoginData loginData) {
		
		if(!isCancelled) {
			mHandler.post(new Runnable() {
	
				@Override
				public void run() {
					
					cancelledWithQuit = false;
					cancelSystemDefaultProgressDialog();
	
					if (mLoginCallback != null)
						mLoginCallback.onCompleted(code, msg, loginData);
				}
			});
		}
	}

	/**
	 * Subclasses start a login here through doTempLoginUidLogin or doTokenLogin, which show the
	 * dialog and send the request.
	 */
	public abstract void doLogin();

}
