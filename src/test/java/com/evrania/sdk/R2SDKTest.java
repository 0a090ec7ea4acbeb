package com.evrania.sdk;

import static com.evrania.sdk.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2NewLoginTokenUtil;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.entity.response.ResponseBindNewRegisteredAccountData;
import com.evrania.sdk.entity.response.ResponseBindR2AccountData;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseQueryIdsRelationshipData;
import com.evrania.sdk.entity.response.ResponseResetPasswordData;
import com.evrania.sdk.entity.response.ResponseUnbindThirdPartyUidData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import server.R2StubServer;

/** R2SDK's account calls against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class R2SDKTest {
	private R2StubServer server;
	private Application app;
	private R2SDK sdk;

	/** Records the one outcome of an async call: the data, "cancel" or the R2Error. */
	static class Outcome<T> implements R2Callback<T> {
		final AtomicReference<Object> got = new AtomicReference<Object>();

		public void onSuccess(T t) {
			got.set(t);
		}

		public void onCancel() {
			got.set("cancel");
		}

		public void onError(R2Error error) {
			got.set(error);
		}

		@SuppressWarnings("unchecked")
		T data() throws InterruptedException {
			Object o = await(got);
			assertTrue("expected success, got " + o, !(o instanceof R2Error) && !"cancel".equals(o));
			return (T) o;
		}

		String errorCode() throws InterruptedException {
			Object o = await(got);
			assertTrue("expected an error, got " + o, o instanceof R2Error);
			return ((R2Error) o).getCode();
		}
	}

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		app = RuntimeEnvironment.getApplication();
		// a new Application each test: the singleton must hold this one
		Field instance = R2SDK.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		sdk = R2SDK.getInstance(app);
	}

	private static String email() {
		return "p" + UUID.randomUUID().toString().substring(0, 8) + "@mail.com";
	}

	private String guestUid() {
		return sdk.loginWithThirdPartyUidSync(UUID.randomUUID().toString(), "5").getR2Uid();
	}

	@Test
	public void initSendsTheActivationFlagOnce() throws Exception {
		final int before = server.getActivationCount();
		sdk.init();
		await(new TestSupport.Condition() {
			public boolean holds() {
				return server.getActivationCount() == before + 1;
			}
		});
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		sdk.init();
		Thread.sleep(300);
		assertEquals(before + 1, server.getActivationCount());
	}

	@Test
	public void registerThenLoginWithThePassword() throws Exception {
		String email = email();
		Outcome<ResponseLoginData> registered = new Outcome<ResponseLoginData>();
		sdk.register(email, "secret1", registered);
		String uid = registered.data().getR2Uid();
		assertEquals(email, registered.data().getR2EmailAccount());

		Outcome<ResponseLoginData> again = new Outcome<ResponseLoginData>();
		sdk.register(email, "secret2", again);
		assertEquals("1001", again.errorCode());
		assertEquals("1001", sdk.registerSync(email, "secret2").getCode());

		Outcome<ResponseLoginData> login = new Outcome<ResponseLoginData>();
		sdk.loginWithAccountPassword(email, "secret1", login);
		assertEquals(uid, login.data().getR2Uid());
		assertEquals(uid, sdk.loginWithAccountPasswordSync(email, "secret1").getR2Uid());

		Outcome<ResponseLoginData> wrong = new Outcome<ResponseLoginData>();
		sdk.loginWithAccountPassword(email, "secret9", wrong);
		assertEquals("1003", wrong.errorCode());
	}

	@Test
	public void loginInGameChecksFormatsThenSavesTheToken() throws Exception {
		String email = email();
		sdk.registerSync(email, "secret1");
		Outcome<ResponseLoginData> badEmail = new Outcome<ResponseLoginData>();
		sdk.loginWithAccountPasswordInGame("not-an-email", "x", badEmail);
		assertEquals("301", badEmail.errorCode());
		Outcome<ResponseLoginData> badPassword = new Outcome<ResponseLoginData>();
		sdk.loginWithAccountPasswordInGame(email, "x", badPassword);
		assertEquals("303", badPassword.errorCode());

		Outcome<ResponseLoginData> login = new Outcome<ResponseLoginData>();
		sdk.loginWithAccountPasswordInGame(email, "secret1", login);
		assertEquals(login.data().getToken(), R2NewLoginTokenUtil.getLoginToken(app));
	}

	@Test
	public void thirdPartyLoginCreatesTheAccountOnceAndResetKnowsEmails() throws Exception {
		String id = UUID.randomUUID().toString();
		Outcome<ResponseLoginData> first = new Outcome<ResponseLoginData>();
		sdk.loginWithThirdPartyUid(id, "5", first);
		String uid = first.data().getR2Uid();
		assertEquals(uid, sdk.loginWithThirdPartyUidSync(id, "5").getR2Uid());
		assertNotEquals(uid, guestUid());

		String email = email();
		sdk.registerSync(email, "secret1");
		Outcome<ResponseResetPasswordData> reset = new Outcome<ResponseResetPasswordData>();
		sdk.resetPassword(email, reset);
		reset.data();
		assertEquals("1002", sdk.resetPasswordSync(email()).getCode());
	}

	@Test
	public void bindAccountsToAGuestUid() throws Exception {
		String uid = guestUid();
		String email = email();
		Outcome<ResponseBindNewRegisteredAccountData> bound = new Outcome<ResponseBindNewRegisteredAccountData>();
		sdk.bindNewRegisteredAccount(uid, email, "secret1", bound);
		assertEquals(uid, bound.data().getR2Uid());
		assertEquals(uid, sdk.loginWithAccountPasswordSync(email, "secret1").getR2Uid());
		assertEquals("1008", sdk.bindNewRegisteredAccountSync(uid, email(), "secret1").getCode());

		String other = email();
		sdk.registerSync(other, "secret2");
		String uid2 = guestUid();
		assertEquals("1003", sdk.bindR2AccountSync(uid2, other, "wrong22").getCode());
		Outcome<ResponseBindR2AccountData> existing = new Outcome<ResponseBindR2AccountData>();
		sdk.bindR2Account(uid2, other, "secret2", existing);
		existing.data();
		assertEquals(uid2, sdk.loginWithAccountPasswordSync(other, "secret2").getR2Uid());
	}

	@Test
	public void bindQueryAndUnbindThirdPartyIds() throws Exception {
		String uid = guestUid();
		String fb = UUID.randomUUID().toString();
		Outcome<ResponseBindThirdPartyUidData> bound = new Outcome<ResponseBindThirdPartyUidData>();
		sdk.bindThirdPartyUid(uid, fb, "1", bound);
		assertEquals(fb, bound.data().getThirdPartyUid());

		Outcome<ResponseQueryIdsRelationshipData> byUid = new Outcome<ResponseQueryIdsRelationshipData>();
		sdk.queryThirdPartyUIdByR2Uid(uid, byUid);
		assertEquals(fb, byUid.data().getThirdPartyUid("1"));
		Outcome<ResponseQueryIdsRelationshipData> byTp = new Outcome<ResponseQueryIdsRelationshipData>();
		sdk.queryR2UidByThirdPartyUid(fb, "1", byTp);
		assertEquals(uid, byTp.data().getR2Uid());
		assertEquals(uid, sdk.queryR2UidsByThirdPartyUidsSync(new HashSet<String>(Arrays.asList(fb, "unknown")), "1").getR2Uids().get(fb));

		Outcome<ResponseUnbindThirdPartyUidData> unbound = new Outcome<ResponseUnbindThirdPartyUidData>();
		sdk.unbindThridPartyUid(uid, "1", unbound);
		unbound.data();
		assertEquals("", sdk.queryThirdPartyUIdByR2UidSync(uid).getThirdPartyUid("1"));
		assertEquals("1005", sdk.queryR2UidByThirdPartyUidSync(fb, "1").getCode());
	}

	@Test
	public void bindRefusesIdsBoundElsewhereAndASecondIdOfAType() throws Exception {
		String uid = guestUid();
		String fb = UUID.randomUUID().toString();
		assertEquals("0", sdk.bindThirdPartyUidSync(uid, fb, "1").getCode());
		assertEquals("1009", sdk.bindThirdPartyUidSync(guestUid(), fb, "1").getCode());
		assertEquals("1008", sdk.bindThirdPartyUidSync(uid, UUID.randomUUID().toString(), "1").getCode());
		String ownId = UUID.randomUUID().toString();
		sdk.loginWithThirdPartyUidSync(ownId, "3");
		Outcome<ResponseBindThirdPartyUidData> own = new Outcome<ResponseBindThirdPartyUidData>();
		sdk.bindThirdPartyUid(uid, ownId, "3", own);
		assertEquals("1010", own.errorCode());
	}

	@Test
	public void networkFailureReachesTheCallbackAsAnError() throws Exception {
		String base = System.getProperty("r2sdk.server");
		System.setProperty("r2sdk.server", "http://localhost:1");
		try {
			assertNull(sdk.loginWithThirdPartyUidSync("x", "5"));
			Outcome<ResponseLoginData> login = new Outcome<ResponseLoginData>();
			sdk.loginWithThirdPartyUid("x", "5", login);
			assertEquals("-601", login.errorCode());
		} finally {
			System.setProperty("r2sdk.server", base);
		}
	}
}
