package com.evrania.sdk.google.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrania.sdk.google.games.callbacks.R2GoogleGamesLoginCallback;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginError;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginResult;
import com.evrania.sdk.google.games.utils.R2GoogleGamesLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;

/**
 * Connects a GoogleApiClient with Games, and Plus unless started with noPlus, asking the player
 * to sign in once when needed; hands the connected client to the Application (R2IApplication)
 * and reports the player's display name and id (the Plus id with Plus, else the Games id).
 */
public class R2GoogleGamesLoginAct extends Activity implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {
	private static final int RC_SIGN_IN = 9001;
	/**
	 * Static because the system creates the Activity from an Intent that can't carry the callback.
	 * A second start replaces the first one's callback.
	 */
	private static R2GoogleGamesLoginCallback sCallback;
	private GoogleApiClient mClient;
	private boolean mNoPlus;
	private boolean mSignInAsked;

	/** noPlus: null or false to log in with Plus. */
	public static void start(Activity activity, Boolean noPlus, R2GoogleGamesLoginCallback callback) {
		sCallback = callback;
		Context context = activity.getApplicationContext();
		Intent intent = new Intent(context, R2GoogleGamesLoginAct.class);
		// Stored as a plain boolean: only TRUE turns Plus off.
		intent.putExtra("noPlus", Boolean.TRUE.equals(noPlus));
		// Needed because the Activity is started from the application context, outside any task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNoPlus = getIntent().getBooleanExtra("noPlus", false);
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this, this, this).addApi(Games.API);
		if (!mNoPlus) builder.addApi(Plus.API);
		mClient = builder.build();
		mClient.connect();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		((R2IApplication) getApplication()).setGoogleApiClient(mClient);
		if (mNoPlus) {
			Games.Player player = Games.Players.getCurrentPlayer(mClient);
			report(new R2GoogleGamesLoginResult(player.getDisplayName(), player.getPlayerId()), null);
		} else {
			Plus.Person person = Plus.PeopleApi.getCurrentPerson(mClient);
			report(new R2GoogleGamesLoginResult(person.getDisplayName(), person.getId()), null);
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		R2GoogleGamesLogger.e("google games connection failed: " + result.getErrorCode());
		// Sign-in is offered only once. A second failure is reported, so the screen can't loop.
		if (result.hasResolution() && !mSignInAsked) {
			mSignInAsked = true;
			result.startResolutionForResult(this, RC_SIGN_IN);
		} else {
			report(null, new R2GoogleGamesLoginError(result.getErrorCode(), "google games sign-in failed"));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results of other requests are ignored.
		if (requestCode != RC_SIGN_IN) return;
		// Connecting again ends in onConnected or onConnectionFailed. A refused sign-in counts as
		// a cancel.
		if (resultCode == RESULT_OK) mClient.connect();
		else report(null, null);
	}

	/** Reports success (result), an error, or a cancel (neither), once, and finishes. */
	private void report(R2GoogleGamesLoginResult result, R2GoogleGamesLoginError error) {
		R2GoogleGamesLoginCallback callback = sCallback;
		// Cleared so the static field holds no callback once the login ends.
		sCallback = null;
		// Finished before the callback, which may start another login.
		finish();
		if (result != null) callback.onSuccess(result);
		else if (error != null) callback.onError(error);
		else callback.onCancel();
	}
}
