package com.evrania.sdk.google.games;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.evrania.sdk.R2SDK;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.google.games.callbacks.GoogleGamesBindAndSwitchCallback;
import com.evrania.sdk.google.games.callbacks.GoogleGamesBindCallback;
import com.evrania.sdk.google.games.callbacks.R2GoogleGamesBindCallback;
import com.evrania.sdk.google.games.callbacks.R2GoogleGamesLoginCallback;
import com.evrania.sdk.google.games.callbacks.R2GoogleGamesUidCallback;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginError;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginResult;
import com.evrania.sdk.google.games.utils.R2GoogleGamesLogger;

public class R2GoogleGamesApi {
	
	/** 
	 * do google games login to get the display name and the
	 * <a color='red'>googleUid</a> of the current google+ player
	 * 
	 * @param gameActivity the game activity
	 * @param googleLoginCallback the callback of google login, including onSuccess(), onError()
	 * and onCancel() methods
	 * @see R2GoogleGamesLoginCallback
	 * @see R2GoogleGamesLoginResult
	 * @see R2GoogleGamesLoginError
	 * */
    public static void doGoogleGamesLogin(
    		Activity gameActivity,
    		R2GoogleGamesLoginCallback googleLoginCallback) {
		R2GoogleGamesLogger.i("doGoogleGamesLogin() called in the thread " + Thread.currentThread().getId());
    	if (gameActivity == null) {
			R2GoogleGamesLogger.e("doGoogleGamesLogin() called with null gameActivity");
    		return;
    	}
    	// Passing null as the second argument selects the Plus login. doGoogleGamesLoginNoPlus
    	// passes true instead.
    	R2GoogleGamesLoginAct.start(gameActivity, null, googleLoginCallback);
    }
    
    /** 
	 * do google games login without google+ to get a <a color='red'>displayName</a>, which is the name of the current google player
	 * and <a color='red'>googleUid</a>, which is the id of the current google player
	 * 
	 * @param gameActivity the game activity
	 * @param googleLoginCallback the callback of google login, including onSuccess(), onError()
	 * and onCancel() methods
	 * @see R2GoogleGamesLoginCallback
	 * @see R2GoogleGamesLoginResult
	 * @see R2GoogleGamesLoginError
	 * */
    public static void doGoogleGamesLoginNoPlus(
    		Activity gameActivity,
    		R2GoogleGamesLoginCallback googleLoginCallback) {
		R2GoogleGamesLogger.i("doGoogleGamesSingleLogin() called in the thread " + Thread.currentThread().getId());
    	if (gameActivity == null) {
			R2GoogleGamesLogger.e("doGoogleGamesSingleLogin() called with null gameActivity");
    		return;
    	}
    	
    	R2GoogleGamesLoginAct.start(gameActivity, true, googleLoginCallback);
    }
    
    /** 
     * sign out of Google Games and disconnect the GoogleApiClient
     * 
     * @param act
     * @return boolean
     * true if google games sign out is successfully called 
     * */
    public static boolean doGoogleGamesSignOut(Activity act) {
		R2GoogleGamesLogger.i("doGoogleGamesSignOut");
		try
		{
			// The Application must implement R2IApplication, or this cast throws. That exception
			// is caught below, so the method returns false.
			GoogleApiClient googleApiClient = ((R2IApplication) (act.getApplication())).getGoogleApiClient();

			// Returns false without doing anything when there is no connected client. A repeated
			// sign-out is therefore harmless and reports false.
			if (googleApiClient == null || !googleApiClient.isConnected()) 
			{
				R2GoogleGamesLogger.e("doGoogleGamesSignOut() called with GoogleApiClient is null or not connected");
				return false;
			}
			R2GoogleGamesLogger.i("Games.signOut() called");
			// Sign out runs before disconnect, because Games.signOut needs a connected client.
			Games.signOut(googleApiClient);
			R2GoogleGamesLogger.i("disconnect now");
			googleApiClient.disconnect();
			return true;
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return false;
    }
    
    /** 
     * check whether the player is logged in with Google Games
     * 
     * @param act
     * @return boolean
     * true if the player is logged in with Google Games
     * */
    public static boolean isPlayerLoggedInWithGoogleGames(Activity act) {
        if (act == null) {
            return false;
        }
        GoogleApiClient googleApiClient = null;
        try {
            // A failed cast or lookup is only logged, and the client stays null. The method then
            // reports the player as not logged in rather than throwing.
            googleApiClient = ((R2IApplication) (act.getApplication())).getGoogleApiClient();
        } catch (Exception e) {
        	R2GoogleGamesLogger.e("exception when getting GoogleApiClient");
            e.printStackTrace();
        }

        return (googleApiClient != null && googleApiClient.isConnected());
    }
    
    /** 
     * get GoogleApiClient instance after login with Google Games
     * 
     * @param act
     * @return GoogleApiClient
     * null if act is null or GoogleApiClient instance is null or Google Games is not logged in
     * else returns a not-null instance
     * */
    public static GoogleApiClient getGoogleApiClient(Activity act) {
        if (act == null) {
            return null;
        }
        GoogleApiClient googleApiClient = null;
        try {
            googleApiClient = ((R2IApplication) (act.getApplication())).getGoogleApiClient();
            if(googleApiClient != null && googleApiClient.isConnected()) return googleApiClient;
        } catch (Exception e) {
        	R2GoogleGamesLogger.e("exception when getting GoogleApiClient");
            e.printStackTrace();
        }

        return null;
    }
    
    /** 
	 * show achievements of the logged in player
	 * <p>
	 * if logged in, you can see the activity of the achievements page, otherwise nothing happens
	 * @param act
	 * @return void
	 * */
    public static void showAchievements(Activity act) {
        if (act == null) {
			R2GoogleGamesLogger.e("showAchievements() called with act = null");
            return;
        }
        GoogleApiClient googleApiClient = null;
        try
        {
            googleApiClient = ((R2IApplication) (act.getApplication())).getGoogleApiClient();

            if (googleApiClient == null || !googleApiClient.isConnected()) 
            {
    			R2GoogleGamesLogger.e("showAchievements() called with GoogleApiClient is null or not connected");
                return;
            }
            // The screen is opened with request code 1597. disConnectGoogleOnActivityResult checks
            // for that same code, so the two must change together.
            act.startActivityForResult(Games.Achievements.getAchievementsIntent(googleApiClient), 1597);

        }
        catch (Exception e)
        {
			R2GoogleGamesLogger.e("exception when showAchievements() called");
            e.printStackTrace();
        }
    }
    
    /** 
     * unlock an achievement identified by achievement_id
     * 
     * @param act the main activity
     * @param achievement_id the achievement id
     * @return boolean
     * true if the achievement is successfully unlocked
     * */
    public static boolean unlockAchievement(Activity act,
    		String achievement_id) {
        // A null or empty id is rejected before any client lookup.
        if (act == null || achievement_id == null || "".equals(achievement_id)) {
			R2GoogleGamesLogger.e("unlockAchievement() called with null arguments");
            return false;
        }
        GoogleApiClient googleApiClient = null;
        try
        {
            googleApiClient = ((R2IApplication) (act.getApplication())).getGoogleApiClient();

            if (googleApiClient == null || !googleApiClient.isConnected()) 
            {
    			R2GoogleGamesLogger.e("unlockAchievement() called when GoogleApiClient is null or not connected");
                return false;
            }
            
            R2GoogleGamesLogger.e("unlock immediately");
            // This call is fire-and-forget, and its result is not checked. So true only means the
            // request was issued on a connected client.
            Games.Achievements.unlock(googleApiClient, achievement_id);

			R2GoogleGamesLogger.e("achievement[" + achievement_id + "] is unlocked successfully");
            return true;
        }
        catch (Exception e)
        {
			R2GoogleGamesLogger.e("exception when unlockAchievement() called");
            e.printStackTrace();
            return false;
        }
    }
    
    /** 
     * increase an achievement identified by achievement_id
     * 
     * @param act the main activity
     * @param achievement_id the achievement id
     * @param increment the amount increased
     * @return boolean
     * true if the achievement is successfully increased
     * */
    public static boolean incrementAchievement(Activity act, String achievement_id, int increment) {
        if (act == null || achievement_id == null || "".equals(achievement_id)) {
			R2GoogleGamesLogger.e("incrementAchievement() called with null arguments");
            return false;
        }
        GoogleApiClient googleApiClient = null;
        try {
            googleApiClient = ((R2IApplication) (act.getApplication())).getGoogleApiClient();

            if (googleApiClient == null || !googleApiClient.isConnected()) {
    			R2GoogleGamesLogger.e("incrementAchievement() called when GoogleApiClient is null or not connected");
                return false;
            }
            
            // As with unlock, true only means the increment was sent on a connected client. The
            // value of increment is passed through unchecked.
            Games.Achievements.increment(googleApiClient, achievement_id, increment);

			R2GoogleGamesLogger.e("achievement[" + achievement_id + "] is increased by " + increment);
            return true;
        } catch (Exception e) {
			R2GoogleGamesLogger.e("exception when incrementAchievement() called");
            e.printStackTrace();
        }

        return false;
    }
    
    /** 
     * show all the scores of the leaderboard of the logged in player
     * <p>
     * if logged in, you can see the leaderboards, otherwise nothing happens
     * @param act
     * @param leaderboardId the leaderboard id
     * @return void
     * */
    public static void showLeaderboard(Activity act, String leaderboardId) {
        if (act == null || TextUtils.isEmpty(leaderboardId)) {
			R2GoogleGamesLogger.e("showLeaderboard() called with null arguments");
            return;
        }
        GoogleApiClient googleApiClient = null;
        try
        {
            googleApiClient = ((R2IApplication) (act.getApplication())).getGoogleApiClient();

            if (googleApiClient == null || !googleApiClient.isConnected()) 
            {
    			R2GoogleGamesLogger.e("showLeaderboard() called with GoogleApiClient is null or not connected");
                return;
            }
            // Uses the same request code 1597 as the achievements screen, so one result handler
            // covers both.
            act.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(googleApiClient, leaderboardId), 1597);

        }
        catch (Exception e)
        {
			R2GoogleGamesLogger.e("exception when showLeaderboard() called");
            e.printStackTrace();
        }
    }
    
    /** 
     * update the leaderboard score identified by leaderboardId
     * 
     * @param act the main activity
     * @param leaderboardId the leaderboard id
     * @param score the score updated
     * @return boolean
     * true if the score is updated successfully
     */
    public static boolean updateLeaderboardScore(Activity act,
    		String leaderboardId, long score) {
        if (act == null || TextUtils.isEmpty(leaderboardId)) {
			R2GoogleGamesLogger.e("updateLeaderboardScore() called with null arguments");
            return false;
        }
        GoogleApiClient googleApiClient = null;
        try
        {
            googleApiClient = ((R2IApplication) (act.getApplication())).getGoogleApiClient();

            if (googleApiClient == null || !googleApiClient.isConnected()) 
            {
    			R2GoogleGamesLogger.e("updateLeaderboardScore() called with GoogleApiClient is null or not connected");
                return false;
            }
            
            // submit score now
            Games.Leaderboards.submitScore(googleApiClient, leaderboardId, score);

			R2GoogleGamesLogger.e("[leaderboardId = " + leaderboardId + ", score = " + score + "] is updated successfully");
            return true;
        }
        catch (Exception e)
        {
			R2GoogleGamesLogger.e("exception when updateLeaderboardScore() called");
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * bind google games to the given game account and switch to it;
     * must be called in the main thread
     * 
     * @param activity the context
     * @param binded_uid the game account that want to be bounded
     * with google games
     * @param callback the callback
     */
    public static void bindAndSwitchGoogleGames(
    		Activity activity,
    		String binded_uid,
    		GoogleGamesBindAndSwitchCallback callback) {
    	R2GoogleGamesLogger.e("bindAndSwitchGoogleGames() called in the thread - " + Thread.currentThread().getId());
    	if (activity == null || TextUtils.isEmpty(binded_uid) ||
    			callback == null) {
    		R2GoogleGamesLogger.e("arguments of bindAndSwitchGoogleGames() must not be null");
    		return;
    	}
    	
    	// Only a caller on the main thread gets past this check. Any other thread returns
    	// here without any callback being invoked, so the caller gets no signal that the bind
    	// never started.
    	if (Looper.myLooper() != Looper.getMainLooper()) {
    		R2GoogleGamesLogger.e("bindAndSwitchGoogleGames() must be called in the main thread");
    		return;
    	}
    	
    	R2GoogleGamesBindHelper helper = new R2GoogleGamesBindHelper(activity, binded_uid);
    	helper.bindAndSwitchGoogleGames(callback);
    }
    
    /**
     * bind google games to the given game account;
     * must be called in the main thread
     * 
     * @param activity the context
     * @param binded_uid the game account that want to be bounded
     * with google games
     * @param callback the callback
     */
    public static void bindGoogleGames(
    		Activity activity,
    		String binded_uid,
    		GoogleGamesBindCallback callback) {
    	R2GoogleGamesLogger.e("bindGoogleGames() called in the thread - " + Thread.currentThread().getId());
    	if (activity == null || TextUtils.isEmpty(binded_uid) ||
    			callback == null) {
    		R2GoogleGamesLogger.e("arguments of bindGoogleGames() must not be null");
    		return;
    	}
    	
    	if (Looper.myLooper() != Looper.getMainLooper()) {
    		R2GoogleGamesLogger.e("bindGoogleGames() must be called in the main thread");
    		return;
    	}
    	
    	R2GoogleGamesBindHelper helper = new R2GoogleGamesBindHelper(activity, binded_uid);
    	helper.bindGoogleGames(callback);
    }
    
    /**
     * bind google games (without google+) to the given game account and switch to it;
     * must be called in the main thread
     * 
     * @param activity the context
     * @param binded_uid the game account that want to be bounded
     * with google games
     * @param callback the callback
     */
    public static void bindAndSwitchGoogleGamesNoPlus(
    		Activity activity,
    		String binded_uid,
    		GoogleGamesBindAndSwitchCallback callback) {
    	R2GoogleGamesLogger.e("bindAndSwitchGoogleGamesNoPlus() called in the thread - " + Thread.currentThread().getId());
    	if (activity == null || TextUtils.isEmpty(binded_uid) ||
    			callback == null) {
    		R2GoogleGamesLogger.e("arguments of bindAndSwitchGoogleGamesNoPlus() must not be null");
    		return;
    	}
    	
    	if (Looper.myLooper() != Looper.getMainLooper()) {
    		R2GoogleGamesLogger.e("bindAndSwitchGoogleGamesNoPlus() must be called in the main thread");
    		return;
    	}
    	
    	// The third constructor argument true selects the no-Plus login for the bind helper.
    	R2GoogleGamesBindHelper helper = new R2GoogleGamesBindHelper(activity, binded_uid, true);
    	helper.bindAndSwitchGoogleGames(callback);
    }
    
    /**
     * bind google games (without google+) to the given game account;
     * must be called in the main thread
     * 
     * @param activity the context
     * @param binded_uid the game account that want to be bounded
     * with google games
     * @param callback the callback
     */
    public static void bindGoogleGamesNoPlus(
    		Activity activity,
    		String binded_uid,
    		GoogleGamesBindCallback callback) {
    	// This method shares its log text with bindAndSwitchGoogleGamesNoPlus, so log lines alone
    	// do not show which of the two was called.
    	R2GoogleGamesLogger.e("bindAndSwitchGoogleGamesNoPlus() called in the thread - " + Thread.currentThread().getId());
    	if (activity == null || TextUtils.isEmpty(binded_uid) ||
    			callback == null) {
    		R2GoogleGamesLogger.e("arguments of bindAndSwitchGoogleGamesNoPlus() must not be null");
    		return;
    	}
    	
    	if (Looper.myLooper() != Looper.getMainLooper()) {
    		R2GoogleGamesLogger.e("bindAndSwitchGoogleGamesNoPlus() must be called in the main thread");
    		return;
    	}
    	
    	R2GoogleGamesBindHelper helper = new R2GoogleGamesBindHelper(activity, binded_uid, true);
    	helper.bindGoogleGames(callback);
    }
    
    /**
     * Logs in with Google Games (with Plus), then binds the resulting Google uid to r2Uid on the
     * server. Each outcome, including both kinds of cancellation, ends in exactly one call to
     * callback. If any argument is missing, the method returns with no callback at all.
     */
    public static void doGoogleGamesBindR2Uid(
    		final Activity gameActivity,
    		final String r2Uid,
    		final R2GoogleGamesBindCallback callback) {
    	R2GoogleGamesLogger.e("doGoogleGamesBindR2Uid() with r2Uid = " + r2Uid + ", called in the thread : " + Thread.currentThread().getId());
    	if (gameActivity == null || TextUtils.isEmpty(r2Uid) || 
    			callback == null) {
    		R2GoogleGamesLogger.e("doGoogleGamesBindR2Uid() called with null arguments");
    		return;
    	}

    	// step 1 : log in with google games
    	doGoogleGamesLogin(gameActivity, 
    			new R2GoogleGamesLoginCallback() {

					@Override
					public void onSuccess(final R2GoogleGamesLoginResult rst) {
						
						String googleUid = rst.getGoogleUid();

		                // step 2 : bind the google uid to the r2 uid
		                R2SDK.getInstance(gameActivity.getApplicationContext()).bindThirdPartyUid(r2Uid, googleUid, "3", 
		                		new R2Callback<ResponseBindThirdPartyUidData>() {
		                			
								@Override
								public void onSuccess(ResponseBindThirdPartyUidData data) {
									callback.onSuccess(rst, data);
								}

								@Override
								public void onError(R2Error error) {
									// On a failed bind, the Google Games session is signed out and
									// disconnected before the callback runs. The player is
									// therefore not left logged in to an account that was never
									// linked.
									doGoogleGamesSignOut(gameActivity);
									
									String code = error.getCode();
									// Codes 1010 and 1009 show the same message. Every code not
									// listed here shows "Unknown error", and the callback still
									// receives the original error.
									if ("1008".equals(code)) {
										Toast.makeText(gameActivity.getApplicationContext(), "This game account is already linked to another google account", Toast.LENGTH_SHORT).show();
									}
									else if ("1009".equals(code)) {
										Toast.makeText(gameActivity.getApplicationContext(), "This google account is already linked to another game account", Toast.LENGTH_SHORT).show();
									}
									else if ("1010".equals(code)) {
										Toast.makeText(gameActivity.getApplicationContext(), "This google account is already linked to another game account", Toast.LENGTH_SHORT).show();
									}
									else {
										Toast.makeText(gameActivity.getApplicationContext(), "Unknown error", Toast.LENGTH_SHORT).show();
									}
									
									callback.onError(error);
								}

								@Override
								public void onCancel() {
									// A cancelled bind is reported through onError with code
									// -2002, not through a cancel callback. A cancelled login
									// (below) uses -2001, so callers tell them apart by code.
									doGoogleGamesSignOut(gameActivity);
									callback.onError(new R2Error("-2002", "google game bind is cancelled"));
								}
		                });
					}

					@Override
					public void onError(R2GoogleGamesLoginError error) {
						
						Toast.makeText(gameActivity.getApplicationContext(), "Google Games Login Failed", Toast.LENGTH_SHORT).show();
						// The numeric login error code is turned into a string so it fits R2Error.
						// Unlike a bind failure, no sign-out happens here.
						callback.onError(new R2Error(error.getCode() + "", error.getDescription()));
					}

					@Override
					public void onCancel() {
						callback.onError(new R2Error("-2001", "google game login is cancelled"));
					}
				});
    }
    
    /**
     * Same two-step login-then-bind as doGoogleGamesBindR2Uid, but the login goes through the
     * no-Plus path.
     */
    public static void doGoogleGamesBindR2UidNoPlus(
    		final Activity gameActivity,
    		final String r2Uid,
    		final R2GoogleGamesBindCallback callback) {
    	R2GoogleGamesLogger.e("doGoogleGamesBindR2UidNoPlus() with r2Uid = " + r2Uid + ", called in the thread : " + Thread.currentThread().getId());
    	if (gameActivity == null || TextUtils.isEmpty(r2Uid) || 
    			callback == null) {
    		R2GoogleGamesLogger.e("doGoogleGamesBindR2UidNoPlus() called with null arguments");
    		return;
    	}

    	// step 1 : log in with google games
    	doGoogleGamesLoginNoPlus(gameActivity, 
    			new R2GoogleGamesLoginCallback() {

					@Override
					public void onSuccess(final R2GoogleGamesLoginResult rst) {
						
						String googleUid = rst.getGoogleUid();

		                // step 2 : bind the google uid to the r2 uid
		                R2SDK.getInstance(gameActivity.getApplicationContext()).bindThirdPartyUid(r2Uid, googleUid, "3", 
		                		new R2Callback<ResponseBindThirdPartyUidData>() {
		                			
								@Override
								public void onSuccess(ResponseBindThirdPartyUidData data) {
									callback.onSuccess(rst, data);
								}

								@Override
								public void onError(R2Error error) {
									// Mirrors the Plus flow. On a bind failure the session is
									// signed out before the toast and the callback.
									doGoogleGamesSignOut(gameActivity);
									
									String code = error.getCode();
									if ("1008".equals(code)) {
										Toast.makeText(gameActivity.getApplicationContext(), "This game account is already linked to another google account", Toast.LENGTH_SHORT).show();
									}
									else if ("1009".equals(code)) {
										Toast.makeText(gameActivity.getApplicationContext(), "This google account is already linked to another game account", Toast.LENGTH_SHORT).show();
									}
									else if ("1010".equals(code)) {
										Toast.makeText(gameActivity.getApplicationContext(), "This google account is already linked to another game account", Toast.LENGTH_SHORT).show();
									}
									else {
										Toast.makeText(gameActivity.getApplicationContext(), "Unknown error", Toast.LENGTH_SHORT).show();
									}
									
									callback.onError(error);
								}

								@Override
								public void onCancel() {
									// A cancelled bind signs out and reports code -2002 through
									// onError, the same as the Plus flow.
									doGoogleGamesSignOut(gameActivity);
									callback.onError(new R2Error("-2002", "google game bind is cancelled"));
								}
		                });
					}

					@Override
					public void onError(R2GoogleGamesLoginError error) {
						
						Toast.makeText(gameActivity.getApplicationContext(), "Google Games Login Failed", Toast.LENGTH_SHORT).show();
						callback.onError(new R2Error(error.getCode() + "", error.getDescription()));
					}

					@Override
					public void onCancel() {
						callback.onError(new R2Error("-2001", "google game login is cancelled"));
					}
				});
    }
    
    /**
     * get the google games uid of a google player,
     * from the connected GoogleApiClient if any,
     * otherwise by logging in with google games
     *  
     * @param act the game context
     * @param noPlus true if you do not want to use google plus
     * @param callback the result if any
     */
    public static void getGoogleGamesUid(Activity act,
    		final boolean noPlus,
    		final R2GoogleGamesUidCallback callback) {
    	// check if the google api client is null or not
    	// getGoogleApiClient returns null both when nothing is stored and when the stored client
    	// is not connected. Either way this falls through to a full login instead of reading the
    	// player from the client.
    	GoogleApiClient googleApiClient = getGoogleApiClient(act);
    	
    	if (googleApiClient != null) {
    		// it means already logged in google games
    		R2GoogleGamesLogger.e("googleApiClient is not null, so can get the google uid");
    		String googleUid = "";
    		String displayName = "";
    		try {
    			// The noPlus flag must match how the client was connected. The Games id and the
    			// Plus id are read through different APIs, so the same flag should be passed here
    			// and at login.
    			if (noPlus) {
    				googleUid = Games.Players.getCurrentPlayer(
    						googleApiClient).getPlayerId();
    				displayName = Games.Players.getCurrentPlayer(
    						googleApiClient).getDisplayName();
    			}
    			else {
    				googleUid = Plus.PeopleApi.
    						getCurrentPerson(googleApiClient).getId();
    				displayName = Plus.PeopleApi.
    						getCurrentPerson(googleApiClient).getDisplayName();
    			}
    		}
    		catch (Exception e) {
    			e.printStackTrace();
    			R2GoogleGamesLogger.e("although googleApiClient is not null, getting the googleUid causes some error");
    		}
    		
    		// Both the id and the display name must be non-empty to count as success. If either
    		// lookup threw, the value stays "" and the caller gets onFailure.
    		if (!TextUtils.isEmpty(googleUid) &&
    				!TextUtils.isEmpty(displayName)) {
    			// google login success
    			callback.onSuccess(new R2GoogleGamesLoginResult(displayName, googleUid));
    		}
    		else {
    			// google login failed
    			callback.onFailure();
    		}
    	}
    	else {
    		R2GoogleGamesLoginCallback googleLoginCallback = 
    				new R2GoogleGamesLoginCallback() {

				@Override
				public void onSuccess(R2GoogleGamesLoginResult rst) {
					callback.onSuccess(rst);
				}

				@Override
				public void onError(R2GoogleGamesLoginError error) {
					callback.onFailure();
				}

				@Override
				public void onCancel() {
					callback.onFailure();
				}
    			
    		};
    		
    		// just login to get uid
    		if (noPlus) {
    			doGoogleGamesLoginNoPlus(act, googleLoginCallback);
    		}
    		else {
    			doGoogleGamesLogin(act, googleLoginCallback);
    		}
    	}
    }
    
    /**
     * Pairs with showAchievements and showLeaderboard, which launch their screens with the same
     * request code 1597. Returns true only when that code comes back with result 10001 and a
     * connected client was found and disconnected. It returns false in every other case, including
     * when disconnect throws.
     */
    public static boolean disConnectGoogleOnActivityResult(Activity act, int requestCode, int resultCode) {
        boolean flag = false;
        if (requestCode == 1597) 
        {
            // the player signed out from the google games UI
            if (resultCode == 10001) 
            {
                GoogleApiClient googleApiClient = getGoogleApiClient(act);
                if (googleApiClient != null) {
                    try {
                        googleApiClient.disconnect();
                        flag = true;
                    }
                    catch (Exception e) {
                    	e.printStackTrace();
                    }
                }
            }
        }
        return flag;
    }
}
