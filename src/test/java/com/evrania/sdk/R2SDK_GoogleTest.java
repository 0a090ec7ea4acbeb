package com.evrania.sdk;

import static com.evrania.sdk.google.games.R2GoogleGamesApiTest.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.evrania.sdk.common.utils.*;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.google.android.gms.games.Games;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class R2SDK_GoogleTest {
	private Activity game;
	private R2SDK sdk;

	@Before
	public void setUp() throws Exception {
		game = newGame();
		sdk = R2SDK.getInstance(game);
	}

	@Test
	public void logsInWithGooglePlusAndGoogleGames() throws Exception {
		String id = newPlayer();
		assertEquals(id, ((ResponseLoginData) call(g -> sdk.loginWithGoogle(game, g), 0)).getGPUid());
		ResponseLoginData data = (ResponseLoginData) call(g -> sdk.loginWithGoogleGamesNoPlus(game, g), 0);
		assertEquals(data.getR2Uid(), sdk.queryR2UidByThirdPartyUidSync(id, "3").getR2Uid());
		assertEquals(data.getToken(), R2NewLoginTokenUtil.getLoginToken(game));
	}

	@Test
	public void facebookTokenOrNoPlayerCancels() throws Exception {
		SharedPreferenceUtil.get(game).edit().putString(R2Constants.SP.FACEBOOK_TOKEN, "fb").commit();
		Got got = new Got();
		sdk.loginWithGoogleGames(game, true, got);
		assertEquals("cancel", got.await());
		Games.setSignedInPlayer(null, null);
		assertEquals("cancel", call(g -> sdk.loginWithGoogleGamesAndCheckTemp(game, g), Activity.RESULT_CANCELED));
	}

	@Test
	public void guestCheckModes() throws Exception {
		Got got = new Got();
		sdk.loginWithTemp(game, got);
		String guest = ((ResponseLoginData) got.await()).getR2Uid();
		newPlayer();
		assertNotEquals(guest, login(0));
		newPlayer();
		assertEquals(guest, login(1));
		// the guest has one bound now
		newPlayer();
		assertEquals("1008", login(3));
		assertEquals(login(0), login(1));
	}

	private Object login(int mode) throws InterruptedException {
		Object o = call(g -> sdk.loginWithGoogleGamesNoPlus(game, false, mode, g), 0);
		return o instanceof ResponseLoginData ? ((ResponseLoginData) o).getR2Uid() : o;
	}
}
