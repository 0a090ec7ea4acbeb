package com.evrania.sdk.r2api;

import static com.evrania.sdk.google.games.R2GoogleGamesApiTest.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.evrania.sdk.*;
import com.evrania.sdk.r2api.util.R2APILoginTokenHelper;
import com.google.android.gms.games.Games;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class R2SDKAPI_GoogleTest {
	private Activity game;
	private R2SDKAPI api;
	private Got got;

	@Before
	public void setUp() throws Exception {
		game = newGame();
		api = R2SDKAPI.getInstance(game);
	}

	@Test
	public void bindsThenSwitchesBack() throws Exception {
		String id = newPlayer(), r2Uid = newAccount(game);
		assertEquals(200, call(g -> api.bindGoogleGames(game, r2Uid, g), 0));
		assertEquals(id, R2SDK.getInstance(game).queryThirdPartyUIdByR2UidSync(r2Uid).getThirdPartyUid("3"));
		assertEquals(200, call(g -> api.switchByGoogleGames(game, got = g), 0));
		assertEquals(r2Uid, got.data.getR2Uid());
		assertEquals(got.data.getToken(), R2APILoginTokenHelper.getLoginToken(game));
	}

	@Test
	public void bindAndSwitchOutcomes() throws Exception {
		String first = newPlayer(), r2Uid = newAccount(game);
		assertEquals(R2SDKAPI.BOUND_SUCCESS, bindAndSwitch(r2Uid));
		newPlayer();
		assertEquals(R2SDKAPI.SWITCH_TO_NEW_ACCOUNT, bindAndSwitch(r2Uid));
		assertNotEquals(r2Uid, got.data.getR2Uid());
		Games.setSignedInPlayer(first, "Ann");
		assertEquals(R2SDKAPI.SWITCH_TO_OLD_ACCOUNT, bindAndSwitch(newAccount(game)));
		assertEquals(r2Uid, got.data.getR2Uid());
		assertEquals(got.data.getToken(), R2APILoginTokenHelper.getLoginToken(game));
	}

	@Test
	public void withoutPlayerCancels() throws Exception {
		Games.setSignedInPlayer(null, null);
		assertEquals(-600, call(g -> api.switchByGoogleGames(game, g), Activity.RESULT_CANCELED));
		assertEquals("cancel", call(g -> api.bindAndSwitchGoogleGames(game, "1", g), Activity.RESULT_CANCELED));
	}

	private Object bindAndSwitch(String r2Uid) throws InterruptedException {
		return call(g -> api.bindAndSwitchGoogleGames(game, r2Uid, got = g), 0);
	}
}
