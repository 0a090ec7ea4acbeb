package com.evrania.sdk.r2api;

import static com.evrania.sdk.TestSupport.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.evrania.sdk.R2SDK;
import com.evrania.sdk.TestApplication;
import com.evrania.sdk.TestSupport;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.r2api.callback.R2APICallback;
import com.evrania.sdk.r2api.util.R2APILoginTokenHelper;
import com.facebook.login.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/** R2SDKAPI's bind and switch by Facebook. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class R2SDKAPI_FacebookTest {
	private final AtomicReference<Object[]> got = new AtomicReference<>();

	/** Puts {code, data} into got. */
	private <T> R2APICallback<T> report() {
		got.set(null);
		return (code, msg, data) -> got.set(new Object[]{code, data});
	}

	@Test
	public void switchByFacebookCancelsOrFindsTheR2UidOfBindFacebook() throws Exception {
		TestSupport.server();
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		R2SDKAPI api = R2SDKAPI.getInstance(game);
		LoginManager.getInstance().logOut();
		LoginManager.getInstance().setUser(null, null);
		api.switchByFacebook(game, report());
		assertEquals(-600, await(got)[0]);

		String r2Uid = R2SDK.getInstance(game).loginWithThirdPartyUidSync("g" + System.nanoTime(), "5").getR2Uid();
		String fb = "fb" + System.nanoTime();
		LoginManager.getInstance().setUser(fb, "t");
		api.bindFacebook(game, r2Uid, report());
		assertEquals(200, await(got)[0]);
		assertEquals(fb, ((ResponseBindThirdPartyUidData) got.get()[1]).getThirdPartyUid());

		api.switchByFacebook(game, report());
		ResponseLoginData data = (ResponseLoginData) await(got)[1];
		assertEquals(r2Uid, data.getR2Uid());
		assertEquals(data.getToken(), R2APILoginTokenHelper.getLoginToken(game));
	}
}
