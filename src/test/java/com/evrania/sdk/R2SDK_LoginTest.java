package com.evrania.sdk;

import static com.evrania.sdk.TestSupport.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.evrania.sdk.callbacks.R2BindAccountCallback;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.callbacks.R2RequestPermissionCallback;
import com.evrania.sdk.common.utils.R2NewLoginTokenUtil;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindR2AccountData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.r2login.R2LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

/** R2SDK's guest logins, the account screen and the storage permission. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class R2SDK_LoginTest {
	private R2SDK sdk;
	private Activity game;

	/** Gets the data, "cancel" or the error code. */
	static class Got<T> implements R2Callback<T> {
		final AtomicReference<Object> r = new AtomicReference<>();
		public void onSuccess(T t) { r.set(t); }
		public void onCancel() { r.set("cancel"); }
		public void onError(R2Error e) { r.set(e.getCode()); }
	}

	static class BindGot extends Got<ResponseBindR2AccountData> implements R2BindAccountCallback {
	}

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		sdk = R2SDK.getInstance(game);
	}

	private String guest(boolean newTemp) throws Exception {
		Got<ResponseLoginData> got = new Got<>();
		if (newTemp) sdk.loginWithNewTemp(game, got);
		else sdk.loginWithTemp(game, got);
		return ((ResponseLoginData) await(got.r)).getR2Uid();
	}

	private String nacct() {
		return game.getSharedPreferences("r2ac", 0).getString("nacct", null);
	}

	private Activity started(Class<? extends Activity> type) {
		return Robolectric.buildActivity(type, shadowOf(game).getNextStartedActivity()).setup().get();
	}

	private TextView view(Activity screen, String name) {
		return (TextView) screen.findViewById(screen.getResources().getIdentifier("r2_login_" + name, "id", screen.getPackageName()));
	}

	private void type(Activity screen, String account, String password) {
		view(screen, "account").setText(account);
		view(screen, "password").setText(password);
		view(screen, "ok").performClick();
	}

	private static String email() {
		return "u" + System.nanoTime() + "@r2.com";
	}

	@Test
	public void loginWithTempReusesTheGuestIdItKeeps() throws Exception {
		String r2Uid = guest(false);
		assertEquals(r2Uid, guest(false));
		assertEquals(r2Uid, sdk.loginWithThirdPartyUidSync(nacct(), "5").getR2Uid());
	}

	@Test
	public void loginWithTempTakesOverTheOldGuestId() throws Exception {
		String old = UUID.randomUUID().toString();
		game.getSharedPreferences("UserInfoR2", 0).edit().putString("account", old).commit();
		assertEquals(sdk.loginWithThirdPartyUidSync(old, "5").getR2Uid(), guest(false));
		assertEquals(old, nacct());
	}

	@Test
	public void loginWithNewTempReusesItsIdInGameMakesANewOne() throws Exception {
		String r2Uid = guest(true);
		assertEquals(r2Uid, guest(true));
		Got<ResponseLoginData> inGame = new Got<>();
		sdk.loginWithNewTempInGame(game, inGame);
		ResponseLoginData data = (ResponseLoginData) await(inGame.r);
		assertNotEquals(r2Uid, data.getR2Uid());
		assertEquals(data.getToken(), R2NewLoginTokenUtil.getLoginToken(game));
	}

	@Test
	public void accountScreenRefusesBadInputLogsInKeepsTheAccountCancelsWhenLeft() throws Exception {
		String email = email();
		String r2Uid = sdk.registerSync(email, "secret1").getR2Uid();
		Got<ResponseLoginData> got = new Got<>();
		sdk.launchR2AccountLoginUI(got);
		Activity screen = started(R2LoginActivity.class);
		type(screen, "not-an-email", "secret1");
		assertNotNull(view(screen, "account").getError());
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(got.r.get());
		type(screen, email, "secret1");
		assertEquals(r2Uid, ((ResponseLoginData) await(got.r)).getR2Uid());

		Got<ResponseLoginData> again = new Got<>();
		sdk.launchR2AccountLoginUI(again);
		screen = started(R2LoginActivity.class);
		assertEquals(email, view(screen, "account").getText().toString());
		screen.finish(); // back
		assertEquals("cancel", again.r.get());
	}

	@Test
	public void bindScreenBindsTheTypedAccountToTheR2Uid() throws Exception {
		String email = email();
		sdk.registerSync(email, "secret1");
		String r2Uid = guest(true);
		BindGot got = new BindGot();
		sdk.bindR2AccountWithLoginUI(r2Uid, got);
		type(started(R2LoginActivity.class), email, "secret1");
		ResponseBindR2AccountData data = (ResponseBindR2AccountData) await(got.r);
		assertEquals(r2Uid, data.getR2Uid());
		assertEquals(email, data.getAccount());
	}

	@Test
	public void storagePermissionGrantedOrRefused() {
		final StringBuilder got = new StringBuilder();
		R2RequestPermissionCallback callback = new R2RequestPermissionCallback() {
			public void onGranted(String[] permissions) { got.append(permissions[0]); }
			public void onDenied(String[] permissions) { got.append("-"); }
		};
		for (int result = 0; result >= -1; result--) {
			sdk.requestExternalStoragePermission(game, callback);
			Activity screen = started(R2RequestPermissionActivity.class);
			ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
			screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{result});
			assertTrue(screen.isFinishing());
		}
		assertEquals("android.permission.WRITE_EXTERNAL_STORAGE-", got.toString());
	}
}
