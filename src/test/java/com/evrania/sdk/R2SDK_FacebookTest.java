package com.evrania.sdk;

import static com.evrania.sdk.TestSupport.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.evrania.sdk.R2SDK_LoginTest.Got;
import com.evrania.sdk.callbacks.R2ConnectFbCallback;
import com.evrania.sdk.common.utils.R2NewLoginTokenUtil;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.facebook.login.LoginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** R2SDK's Facebook logins and connect. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class R2SDK_FacebookTest {
	private R2SDK sdk;
	private Activity game;

	static class FbGot extends Got<ResponseBindThirdPartyUidData> implements R2ConnectFbCallback {
	}

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		sdk = R2SDK.getInstance(game);
		LoginManager.getInstance().logOut();
		LoginManager.getInstance().setUser(null, null);
	}

	private static String fbUser() {
		String id = "fb" + System.nanoTime();
		LoginManager.getInstance().setUser(id, "t" + id);
		return id;
	}

	private Object login(boolean saveToken) throws Exception {
		Got<ResponseLoginData> got = new Got<>();
		if (saveToken) sdk.loginWithFacebook(game, got);
		else sdk.loginFacebook(game, got);
		return await(got.r);
	}

	private Object connect(String fbUid) throws Exception {
		FbGot got = new FbGot();
		sdk.connectFacebook(game, sdk.loginWithThirdPartyUidSync("g" + System.nanoTime(), "5").getR2Uid(), fbUid, got);
		return await(got.r);
	}

	@Test
	public void facebookLoginsCancelOrSaveTheTokensAndLoginFacebookLogsOutFirst() throws Exception {
		assertEquals("cancel", login(true));
		String fb = fbUser();
		ResponseLoginData data = (ResponseLoginData) login(true);
		assertEquals(fb, data.getFBUid());
		assertEquals(data.getToken(), R2NewLoginTokenUtil.getLoginToken(game));
		assertEquals("t" + fb, SharedPreferenceUtil.get(game).getString(R2Constants.SP.FACEBOOK_TOKEN, null));
		String other = fbUser();
		assertEquals(other, ((ResponseLoginData) login(false)).getFBUid());
		assertEquals(data.getToken(), R2NewLoginTokenUtil.getLoginToken(game));
	}

	@Test
	public void connectFacebookBindsTheIdOnceOnly() throws Exception {
		assertEquals("cancel", connect("fb1"));
		String fb = fbUser();
		assertEquals(fb, ((ResponseBindThirdPartyUidData) connect(fb)).getThirdPartyUid());
		assertEquals("1009", connect(fb));
	}
}
