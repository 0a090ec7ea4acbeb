/*
 * Serves as the SDK's public entry point: getInstance returns one process-wide object that holds
 * the application context and hands each account operation to a dedicated request or login-helper
 * object. Most network operations come in pairs. The async form checks its arguments and calls
 * executeAsync with the caller's callback, and the Sync form passes a null callback to the same
 * class and returns executeSync's result, or null on empty input. Flows that need an Activity
 * build a helper and start it with doLogin or doConnect. The InGame variants wrap the caller's
 * callback so a returned token is saved locally before success is reported. Construction may
 * switch on the static debug flag from a file on external storage, and init is meant to be called
 * once when the application is created.
 */
package com.evrania.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.evrania.sdk.callbacks.R2BindAccountCallback;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.callbacks.R2ConnectFbCallback;
import com.evrania.sdk.callbacks.R2RequestPermissionCallback;
import com.evrania.sdk.common.utils.DeviceActivationHelper;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.R2Checker;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2NewLoginTokenUtil;
import com.evrania.sdk.common.utils.R2PermissionUtil;
import com.evrania.sdk.common.utils.RegexUtil;
import com.evrania.sdk.common.utils.UUIDFactory;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindNewRegisteredAccountData;
import com.evrania.sdk.entity.response.ResponseBindR2AccountData;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.entity.response.ResponseQueryIdsRelationshipData;
import com.evrania.sdk.entity.response.ResponseQueryR2UidsByTPUidsData;
import com.evrania.sdk.entity.response.ResponseResetPasswordData;
import com.evrania.sdk.entity.response.ResponseUnbindThirdPartyUidData;
import com.evrania.sdk.facebook.R2FacebookApi;
import com.evrania.sdk.r2login.R2LoginActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashSet;

/**
 * Call {@link R2SDK#init()} once the application is created.
 * 在应用创建的时候调用{@link R2SDK#init()}
 */
public class R2SDK {

    /**
     * SDK debug log display switch
     * SDK调试Log开关
     */
    public static volatile boolean IS_R2_SDK_DEBUG_ON = false;

    /**
     * SDK singleton object
     * SDK单例对象
     */
    private static volatile R2SDK instance = null;

    /**
     * Get SDK singleton instance
     * 提供SDK单例对象
     * @param context SDK context
     * @return SDK instance, or null if context is null
     */
    public static R2SDK getInstance(Context context) {
        // A null context yields null even when the singleton already exists, so callers must check
        // the result before using it.
        if (context == null)
            return null;
        // Double-checked locking: the unsynchronized read skips the lock once instance is set.
        // This relies on the field being volatile, so another thread never sees a partly
        // constructed object.
        if (instance == null) {
            synchronized (R2SDK.class) {
                // The second check inside the lock stops two threads that both saw null outside it
                // from each building an instance; only the first to enter creates one.
                if (instance == null) {
                    // The application context is stored rather than the caller's context, so the
                    // singleton does not hold on to an Activity. Whichever context wins the first
                    // call fixes instance for the life of the process, and later contexts are
                    // ignored.
                    instance = new R2SDK(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * SDK Context
     * SDK Context对象本地引用
     */
    private Context mAppContext = null;

    /**
     * Constructor
     * 构造器
     * @param context SDK Context
     */
    private R2SDK(Context context) {
        // Every request and helper object built by the methods below receives this context, which
        // getInstance always supplies as the application context.
        mAppContext = context;
        //test "r2sdkdebug.txt" whether on SD card
        try {
            // The debug file is probed only when storage permission is already granted and
            // external storage is mounted; otherwise the flag keeps its value. The outer catch
            // keeps any failure during the probe from breaking construction of the singleton.
            if (R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {//sdk has been granted external storage permission
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    // The file is looked up at the root of primary external storage, and only its
                    // first line is read.
                    File file = new File(Environment.getExternalStorageDirectory(), "r2sdkdebug.txt");
                    if (file.exists()) {
                        BufferedReader reader = null;
                        try {
                            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                            String line = reader.readLine();
                            // Only an exact match of the whole first line turns debugging on. A
                            // first line with extra text, surrounding spaces or nothing at all
                            // leaves the flag as it was, and nothing here ever sets it back to
                            // false.
                            if (line != null && !"".equals(line)) {
                                if ("R2SDKDEBUGISON".equals(line)) {
                                    IS_R2_SDK_DEBUG_ON = true;
                                }
                            }
                            // On the normal path the reader is closed and then nulled, so the
                            // catch block below closes it only when an exception interrupted
                            // reading.
                            reader.close();
                            reader = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Reader is non-null here only if the stream was opened before the
                            // failure; a second failure while closing is just printed and does not
                            // escape the constructor.
                            if (reader != null) {
                                try {
                                    reader.close();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Init
     * SDK初始化
     */
    public void init() {
        // Uses the stored application context, so it needs no Activity and can run while the
        // application is being created.
        DeviceActivationHelper.sendActivationFlagToSdkServerIfHasNotYet(mAppContext);
    }

    /**
     * SDK请求外部存储器读写权限
     * @param context context
     * @param callback callback to get the result of request
     */
    public void requestExternalStoragePermission(Context context, R2RequestPermissionCallback callback) {
        // Only the write permission is requested; the result reaches callback by one of the three
        // paths in requestPermission.
        requestPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, callback);
    }

    /**
     * SDK 请求Android M及以上系统权限
     *
     * @param context context
     * @param permission which permission
     * @param callback callback to get the result of request
     */
    private void requestPermission(Context context, String permission, R2RequestPermissionCallback callback) {
        Log.e("r2_sdk", "requestPermission() -- permission = " + permission + ", called in the thread = " + Thread.currentThread().getId());
        // A runtime request is needed only when the device runs Android 6.0 or later and the app
        // also targets that level. If either test fails, the permission was fixed at install time
        // and is treated as granted.
        if (DeviceUtil.isAndroidSixPointZeroOrHigher() && DeviceUtil.isTargetSDKVersionExceedM(context)) {
            R2Logger.e("sdk is or exceeds 23, so need to request permission = " + permission);
            int permissionRet = ContextCompat.checkSelfPermission(context, permission);
            if (permissionRet == PackageManager.PERMISSION_GRANTED) {//granted already
                R2Logger.e("the permission = " + permission + ", is already granted");
                // Already granted: callback fires at once, on the caller's thread, with a
                // one-element array holding the permission and no UI shown.
                callback.onGranted(new String[]{permission});
            } else {
                // Otherwise the request is handed to a separate Activity along with the callback,
                // so the result arrives later from that Activity rather than before this method
                // returns.
                R2RequestPermissionActivity.launchActivity(context, permission, callback);
            }
        } else {
            R2Logger.e("sdk no need to requset permission = " + permission + ",  at run time, it is considered to be granted the permission");
            // Reports success in the same one-element array shape as the already-granted case, so
            // callers need not tell the two apart.
            callback.onGranted(new String[]{permission});
        }
    }

    /**
     * 注册
     * @param account r2 account name
     * @param password r2 account password
     * @param callback callback to get the result of register
     */
    public void register(String account, String password, R2Callback<ResponseLoginData> callback) {
        R2Logger.i("register() called in the thread = " + Thread.currentThread().getId());
        // Bad input returns silently. With no callback there is nobody to notify, and even with a
        // callback an empty account or password triggers no onError, so such a caller gets no
        // response at all.
        if (callback == null || R2Checker.isStringNullOrEmpty(account)
                || R2Checker.isStringNullOrEmpty(password)) {
            R2Logger.i("register() called with null arguments");
            return;
        }
        // R2Register performs the request; with a callback supplied, executeAsync reports the
        // outcome through it instead of returning a value.
        R2Register register = new R2Register(mAppContext, account, password, callback);
        register.executeAsync();
    }

    /**
     * 同步注册
     * @param account r2 account name
     * @param password r2 account password
     * @return register result, or null if arguments are empty
     */
    public ResponseLoginData registerSync(String account, String password) {
        R2Logger.i("registerSync() called in the thread = " + Thread.currentThread().getId());
        // The sync form has no callback to report to, so empty input is signalled by returning
        // null before any request object is built.
        if (R2Checker.isStringNullOrEmpty(account)
                || R2Checker.isStringNullOrEmpty(password)) {
            R2Logger.i("registerSync() called with null arguments");
            return null;
        }
        // A null callback is passed because the result travels back through executeSync's return
        // value instead.
        R2Register register = new R2Register(mAppContext, account, password, null);
        return register.executeSync();
    }

    /**
     * 使用R2账号登录
     * @param account R2账号
     * @param password R2账号密码
     * @param callback 获取执行结果的回调
     */
    public void loginWithAccountPassword(String account, String password, R2Callback<ResponseLoginData> callback) {
        R2Logger.i("loginWithAccountPassword() called in the thread = " + Thread.currentThread().getId());
        // Only the callback is checked; account and password are passed on as given, so any format
        // or emptiness checks are left to R2Login or the server.
        if (callback == null) {
            R2Logger.e("loginWithAccountPassword() called with no callback");
            return;
        }
        // One R2Login class serves both account and third-party logins. The init method called
        // picks which credentials are sent, and setRequestUrl must run before executeAsync. Both
        // kinds use the LOGIN URL.
        R2Login r2Login = new R2Login(mAppContext, callback);
        r2Login.initR2AccountLoginData(account, password);
        r2Login.setRequestUrl(R2RequestURL.LOGIN.getUrl());
        r2Login.executeAsync();
    }

    /**
     * 应用内使用R2账号登录，成功后会返回new token，并保存到本地
     *
     * @param account r2账号：邮箱
     * @param password r2账号密码
     * @param callback 获取执行结果的回调
     */
    public void loginWithAccountPasswordInGame(final String account, final String password, final R2Callback<ResponseLoginData> callback) {
        R2Logger.i("loginWithAccountPasswordInGame() called in the thread = " + Thread.currentThread().getId());
        // Formats are checked locally before any request. A malformed email fails with code 301,
        // and a valid email with a malformed password fails with 303. Both failures reach onError
        // on the calling thread.
        if (!RegexUtil.validEmail(account)) {
            callback.onError(new R2Error("301", "Email address format is not correct"));
        } else if (!RegexUtil.validPassword(password)) {
            callback.onError(new R2Error("303", "Password format is not correct"));
        } else {
            // The caller's callback is wrapped rather than passed on, so the returned token can be
            // stored before the caller hears of success.
            loginWithAccountPassword(account, password, new R2Callback<ResponseLoginData>() {
                @Override
                public void onSuccess(ResponseLoginData responseLoginData) {
                    // Saving comes before callback.onSuccess, so the caller's success handler can
                    // already read the stored token.
                    R2NewLoginTokenUtil.saveOrUpdateLoginToken(mAppContext, responseLoginData.getToken());//save login token if success
                    callback.onSuccess(responseLoginData);
                }

                @Override
                public void onCancel() {
                    // Cancel and error are forwarded unchanged, and nothing is saved on either
                    // path.
                    callback.onCancel();
                }

                @Override
                public void onError(R2Error r2Error) {
                    callback.onError(r2Error);
                }
            });
        }
    }

    /**
     * 同步使用R2账号登录
     * @param account R2账号
     * @param password R2账号密码
     * @return 登录结果
     */
    public ResponseLoginData loginWithAccountPasswordSync(String account, String password) {
        R2Logger.i("loginWithAccountPasswordSync() called in the thread = " + Thread.currentThread().getId());
        // Both strings must be non-empty; unlike the InGame form, no email or password format
        // check is made.
        if (R2Checker.isStringNullOrEmpty(account)
                || R2Checker.isStringNullOrEmpty(password)) {
            R2Logger.i("loginWithAccountPasswordSync() called with null arguments");
            return null;
        }
        R2Login r2Login = new R2Login(mAppContext, null);
        r2Login.initR2AccountLoginData(account, password);
        r2Login.setRequestUrl(R2RequestURL.LOGIN.getUrl());
        return r2Login.executeSync();
    }

    /**
     * 使用第三方平台登录
     * @param thirdPartyUid 第三方平台的UID
     * @param thirdPartyType 第三方平台类型，(游客：5)
     * @param callback 获取执行结果的回调
     */
    public void loginWithThirdPartyUid(String thirdPartyUid, String thirdPartyType, R2Callback<ResponseLoginData> callback) {
        // The argument check runs before the thread log here, so a rejected call leaves only the
        // null-arguments line.
        if (callback == null || R2Checker.isStringNullOrEmpty(thirdPartyUid)
                || R2Checker.isStringNullOrEmpty(thirdPartyType)) {
            R2Logger.i("loginWithThirdPartyUid() called with null arguments");
            return;
        }
        R2Logger.i("loginWithThirdPartyUid() called in the thread = " + Thread.currentThread().getId());
        R2Login r2Login = new R2Login(mAppContext, callback);
        // thirdPartyType names the platform as a string; the javadoc lists 5 for the guest kind,
        // which is the value loginWithNewTempInGame sends.
        r2Login.initThirdPartyUidLoginData(thirdPartyUid, thirdPartyType);
        r2Login.setRequestUrl(R2RequestURL.LOGIN.getUrl());
        r2Login.executeAsync();
    }

    /**
     * 同步使用第三方平台登录
     * @param thirdPartyUid 第三方平台的UID
     * @param thirdPartyType 第三方平台类型，(游客：5)
     * @return 登录结果
     */
    public ResponseLoginData loginWithThirdPartyUidSync(String thirdPartyUid, String thirdPartyType) {
        R2Logger.i("loginWithThirdPartyUidSync() called in the thread = " + Thread.currentThread().getId());
        if (R2Checker.isStringNullOrEmpty(thirdPartyUid)
                || R2Checker.isStringNullOrEmpty(thirdPartyType)) {
            R2Logger.i("loginWithThirdPartyUidSync() called with null arguments");
            return null;
        }
        // Same request as the async form, but with a null callback, so the response is returned
        // directly by executeSync.
        R2Login r2Login = new R2Login(mAppContext, null);
        r2Login.initThirdPartyUidLoginData(thirdPartyUid, thirdPartyType);
        r2Login.setRequestUrl(R2RequestURL.LOGIN.getUrl());
        return r2Login.executeSync();
    }

    /**
     * 使用设备临时身份登录
     * @param activity the current activity
     * @param callback callback to get the result of login
     */
    public void loginWithTemp(Activity activity, R2Callback<ResponseLoginData> callback) {
        R2Logger.i("loginWithTemp() called in the thread = " + Thread.currentThread().getId());
        // Both arguments are required because the helper needs an Activity to work in and a
        // callback to report to.
        if (activity == null || callback == null) {
            R2Logger.e("loginWithTemp() called with null arguments");
            return;
        }
        // Held as the shared R2LoginWithThirdPartyUidBindedHelper type. The Activity-based login
        // methods mostly differ only in which subclass they build and which constructor arguments
        // they give it before calling doLogin.
        R2LoginWithThirdPartyUidBindedHelper r2LoginWithTemp = new R2LoginWithOnlyTemp(activity, callback);
        r2LoginWithTemp.doLogin();
    }

    /**
     * 使用Google账号登录
     *
     * @param activity the current activity
     * @param callback 获取执行结果的回调
     */
    public void loginWithGoogle(Activity activity, R2Callback<ResponseLoginData> callback) {
        R2Logger.i("loginWithGoogle() called in the thread = " + Thread.currentThread().getId());
        // The whole Google Plus flow lives in R2LoginWithGooglePlus; this method only builds it
        // and starts doLogin.
        R2LoginWithThirdPartyUidBindedHelper r2LoginWithGooglePlus = new R2LoginWithGooglePlus(activity, callback);
        r2LoginWithGooglePlus.doLogin();
    }

    /**
     * 获取GoogleGames账号信息
     *
     * @param checkFacebookToken whether to check the facebook access token
     * @param activity the current activity
     * @param callback 获取执行结果的回调
     */
    public void loginWithGoogleGames(Activity activity, boolean checkFacebookToken, R2Callback<ResponseLoginData> callback) {
        R2Logger.i("loginWithGoogleGames(boolean checkFacebookToken) called in the thread = " + Thread.currentThread().getId());
        // Fixes checkTempLoginCount at 3, so this overload matches the four-argument form called
        // with the same activity, flag and callback, and with mode 3.
        R2LoginWithThirdPartyUidBindedHelper r2LoginWithGoogleGames = new R2LoginWithGoogleGames(activity, checkFacebookToken, 3, callback);
        r2LoginWithGoogleGames.doLogin();
    }

    /**
     * 获取GoogleGames账号信息
     *
     * @param activity the current activity
     * @param callback 获取执行结果的回调
     */
    public void loginWithGoogleGames(Activity activity, R2Callback<ResponseLoginData> callback) {
        R2Logger.i("loginWithGoogleGames() called in the thread = " + Thread.currentThread().getId());
        // The two-argument constructor leaves both the Facebook-token option and the guest-check
        // mode to R2LoginWithGoogleGames itself.
        R2LoginWithThirdPartyUidBindedHelper r2LoginWithGoogleGames = new R2LoginWithGoogleGames(activity, callback);
        r2LoginWithGoogleGames.doLogin();
    }

    /**
     * 获取GoogleGames账号信息与游客账号信息
     *
     * @param checkFacebookToken whether to check the facebook access token
     * @param checkTempLoginCount 游客账号检查与处理模式
     * @param activity the current activity
     * @param callback 获取执行结果的回调
     */
    public void loginWithGoogleGames(Activity activity, boolean checkFacebookToken, int checkTempLoginCount, R2Callback<ResponseLoginData> callback) {
        R2Logger.i("loginWithGoogleGames(boolean checkFacebookToken, int checkTempLoginCount) called in the thread = " + Thread.currentThread().getId());
        // This is the general form: checkFacebookToken and checkTempLoginCount are passed through
        // unchanged to the helper.
        R2LoginWithThirdPartyUidBindedHelper r2LoginWithGoogleGames = new R2LoginWithGoogleGames(activity, checkFacebookToken, checkTempLoginCount, callback);
        r2LoginWithGoogleGames.doLogin();
    }

    /**
     * 获取GoogleGames账号信息与游客账号信息（检查模式1）
     *
     * @param activity the current activity
     * @param callback 获取执行结果的回调
     */
    public void loginWithGoogleGamesAndCheckTemp(Activity activity, R2Callback<ResponseLoginData> callback) {
        R2Logger.i("loginWithGoogleGamesAndCheckTemp() called in the thread = " + Thread.currentThread().getId());
        // Equivalent to the general overload with checkFacebookToken false and guest-check mode 1.
        loginWithGoogleGames(activity, false, 1, callback);
    }

    /**
     * 获取无Google Plus的GoogleGames账号信息
     *
     * @param checkFacebookToken whether to check the facebook access token
     * @param checkTempLoginCount 游客账号检查与处理模式
     * @param activity the current activity
     * @param callback 获取执行结果的回调
     */
    public void loginWithGoogleGamesNoPlus(Activity activity, boolean checkFacebookToken, int checkTempLoginCount, R2Callback<ResponseLoginData> callback) {
        R2Logger.i("loginWithGoogleGamesNoPlus() called in the thread = " + Thread.currentThread().getId());
        // The extra true constructor argument is all that separates the NoPlus flow from
        // loginWithGoogleGames called with the same options.
        R2LoginWithThirdPartyUidBindedHelper r2LoginWithGoogleGames = new R2LoginWithGoogleGames(activity, checkFacebookToken, checkTempLoginCount, true, callback);
        r2LoginWithGoogleGames.doLogin();
    }

    /**
     * 获取无Google Plus的GoogleGames账号信息
     *
     * @param activity the current activity
     * @param callback 获取执行结果的回调
     */
    public void loginWithGoogleGamesNoPlus(Activity activity, R2Callback<ResponseLoginData> callback) {
        // Defaults to no Facebook token check and guest-check mode 0.
        loginWithGoogleGamesNoPlus(activity, false, 0, callback);
    }

    /**
     * 获取无Google Plus的GoogleGames账号信息与游客账号信息（检查模式1）
     *
     * @param activity the current activity
     * @param callback 获取执行结果的回调
     */
    public void loginWithGoogleGamesNoPlusAndCheckTemp(Activity activity, R2Callback<ResponseLoginData> callback) {
        // Same as the two-argument NoPlus form except that the guest-check mode is 1 instead of 0.
        loginWithGoogleGamesNoPlus(activity, false, 1, callback);
    }

    /**
     * 弹出R2账号登录界面
     *
     * @param callback 获取登录结果的回调
     */
    public void launchR2AccountLoginUI(R2Callback<ResponseLoginData> callback) {
        // The login Activity is started from the application context, not from a caller Activity;
        // the result comes back later through the callback handed to R2LoginActivity.
        if (callback != null) {
            R2LoginActivity.start(mAppContext, callback);
        } else {
            R2Logger.e("try to called launchR2AccountLoginUI with null callback");
        }
    }

    /**
     * 弹出R2账号绑定界面
     *
     * @param r2Uid r2账号的UID
     * @param callback 获取绑定结果的回调
     */
    public void bindR2AccountWithLoginUI(String r2Uid, R2BindAccountCallback callback) {
        R2Logger.i("bindR2AccountWithLoginUI() is called in the thread = " + Thread.currentThread().getId());
        // TextUtils.isEmpty treats null and the empty string alike, so both reject the call
        // silently.
        if (TextUtils.isEmpty(r2Uid) || callback == null) {
            R2Logger.e("bindR2AccountWithLoginUI() called with null arguments");
            return;
        }
        // The same login Activity is started with an r2Uid and an R2BindAccountCallback, which is
        // how it is told to bind rather than just log in.
        R2LoginActivity.start(mAppContext, r2Uid, callback);
    }

    /**
     * 重置密码
     * @param email 需要重置密码的账号邮箱
     * @param callback 获取执行结果的回调
     */
    public void resetPassword(String email, R2Callback<ResponseResetPasswordData> callback) {
        R2Logger.i("resetPassword() called in the thread = " + Thread.currentThread().getId());
        // The email is passed on without a local check, so any format validation is left to
        // R2PasswordReset or the server.
        R2PasswordReset r2PasswordReset = new R2PasswordReset(mAppContext, email, callback);
        r2PasswordReset.executeAsync();
    }

    /**
     * 同步重置密码
     * @param email 需要重置密码的账号邮箱
     */
    public ResponseResetPasswordData resetPasswordSync(String email) {
        R2Logger.i("resetPasswordSync() called in the thread = " + Thread.currentThread().getId());
        // Sync form: the null callback means the response comes back as executeSync's return
        // value.
        R2PasswordReset r2PasswordReset = new R2PasswordReset(mAppContext, email, null);
        return r2PasswordReset.executeSync();
    }

    /**
     * 将R2账号绑定到R2 UID
     *
     * @param r2Uid R2账号原UID
     * @param r2Account R2账号
     * @param r2Pwd R2密码
     * @param callback 获取绑定结果的回调
     */
    public void bindR2Account(String r2Uid, String r2Account, String r2Pwd, R2Callback<ResponseBindR2AccountData> callback) {
        R2Logger.i("bindR2Account() called in the thread = " + Thread.currentThread().getId());
        // All three strings go straight to R2AccountBind, with no local emptiness or format
        // checks.
        R2AccountBind r2AccountBind = new R2AccountBind(mAppContext, r2Uid, r2Account, r2Pwd, callback);
        r2AccountBind.executeAsync();
    }

    /**
     * 同步使用R2账号绑定账号
     *
     * @param r2Uid R2账号原UID
     * @param r2Account R2账号
     * @param r2Pwd R2密码
     * @return 绑定结果
     */
    public ResponseBindR2AccountData bindR2AccountSync(String r2Uid, String r2Account, String r2Pwd) {
        R2Logger.i("bindR2AccountSync() called in the thread = " + Thread.currentThread().getId());
        // Mirrors the async form, with a null callback and the response returned directly.
        R2AccountBind r2AccountBind = new R2AccountBind(mAppContext, r2Uid, r2Account, r2Pwd, null);
        return r2AccountBind.executeSync();
    }

    /**
     * 绑定新注册的R2账号
     *
     * @param r2Uid R2账号原UID
     * @param account 新注册的R2账号
     * @param password 密码
     * @param callback 获取绑定结果的回调
     */
    public void bindNewRegisteredAccount(String r2Uid, String account, String password, R2Callback<ResponseBindNewRegisteredAccountData> callback) {
        R2Logger.i("bindNewRegisteredAccount() called in the thread = " + Thread.currentThread().getId());
        // The checks run in order. A missing callback or r2Uid returns silently, since there may
        // be nobody to tell. Only after that are email and password checked, with failures
        // reported through onError.
        if (callback == null || R2Checker.isStringNullOrEmpty(r2Uid)) {
            R2Logger.e("bindNewRegisteredAccount() called with null arguments");
            return;
        }
        //email format check
        if (!RegexUtil.validEmail(account)) {
            // Uses the same code 301 and message as loginWithAccountPasswordInGame for the same
            // email check.
            callback.onError(new R2Error("301", "Email address format is not correct"));
            return;
        }
        //password format check
        if (!RegexUtil.validPassword(password)) {
            // Uses code 303, again matching loginWithAccountPasswordInGame, and is reached only
            // when the email passed.
            callback.onError(new R2Error("303", "Password format is not correct"));
            return;
        }
        // The request is built only after both format checks pass, so no network call is made for
        // malformed input.
        R2NewRegisteredAccountBind r2NewRegisteredAccountBind = new R2NewRegisteredAccountBind(mAppContext, r2Uid, account, password, callback);
        r2NewRegisteredAccountBind.executeAsync();
    }

    /**
     * 同步绑定新注册的R2账号
     *
     * @param r2Uid R2账号原UID
     * @param account 新注册的R2账号
     * @param password 密码
     * @return 绑定结果
     */
    public ResponseBindNewRegisteredAccountData bindNewRegisteredAccountSync(String r2Uid, String account, String password) {
        R2Logger.i("bindNewRegisteredAccountSync() called in the thread = " + Thread.currentThread().getId());
        // Only emptiness is checked here; the email and password format checks run in the async
        // form alone.
        if (R2Checker.isStringNullOrEmpty(r2Uid)
                || R2Checker.isStringNullOrEmpty(account)
                || R2Checker.isStringNullOrEmpty(password)) {
            R2Logger.e("bindNewRegisteredAccountSync() called with null arguments");
            return null;
        }
        R2NewRegisteredAccountBind r2NewRegisteredAccountBind = new R2NewRegisteredAccountBind(mAppContext, r2Uid, account, password, null);
        return r2NewRegisteredAccountBind.executeSync();
    }

    /**
     * 使用R2账号绑定第三方的UID
     *
     * @param r2Uid R2账号原UID
     * @param thirdPartyUid 第三方的UID
     * @param thirdPartyType 第三方类型
     * @param callback 获取绑定结果的回调
     */
    public void bindThirdPartyUid(String r2Uid, String thirdPartyUid, String thirdPartyType, R2Callback<ResponseBindThirdPartyUidData> callback) {
        R2Logger.i("bindThirdPartyUid() called in the thread = " + Thread.currentThread().getId());
        // All four arguments are required; any empty one, or a null callback, returns with only a
        // log line.
        if (callback == null
                || R2Checker.isStringNullOrEmpty(r2Uid)
                || R2Checker.isStringNullOrEmpty(thirdPartyUid)
                || R2Checker.isStringNullOrEmpty(thirdPartyType)) {
            R2Logger.e("bindThirdPartyUid() called with null arguments");
            return;
        }
        R2ThirdPartyUidBind r2ThirdPartyUidBind = new R2ThirdPartyUidBind(mAppContext, r2Uid, thirdPartyUid, thirdPartyType, callback);
        r2ThirdPartyUidBind.executeAsync();
    }

    /**
     * 同步使用R2账号绑定第三方的UID
     *
     * @param r2Uid R2账号原UID
     * @param thirdPartyUid 第三方的UID
     * @param thirdPartyType 第三方类型
     * @return 绑定结果
     */
    public ResponseBindThirdPartyUidData bindThirdPartyUidSync(String r2Uid, String thirdPartyUid, String thirdPartyType) {
        R2Logger.i("bindThirdPartyUidSync() called in the thread = " + Thread.currentThread().getId());
        if (R2Checker.isStringNullOrEmpty(r2Uid)
                || R2Checker.isStringNullOrEmpty(thirdPartyUid)
                || R2Checker.isStringNullOrEmpty(thirdPartyType)) {
            R2Logger.e("bindThirdPartyUidSync() called with null arguments");
            return null;
        }
        // Null callback again: executeSync hands back the bind result or whatever
        // R2ThirdPartyUidBind returns on failure.
        R2ThirdPartyUidBind r2ThirdPartyUidBind = new R2ThirdPartyUidBind(mAppContext, r2Uid, thirdPartyUid, thirdPartyType, null);
        return r2ThirdPartyUidBind.executeSync();
    }

    /**
     * 解除与第三方的关联
     *
     * @param r2Uid R2账号原UID
     * @param thirdPartyType 第三方类型
     * @param callback 获取执行结果的回调
     */
    public void unbindThridPartyUid(String r2Uid, String thirdPartyType, R2Callback<ResponseUnbindThirdPartyUidData> callback) {
        R2Logger.i("unbindThridPartyUid() called in the thread = " + Thread.currentThread().getId());
        // Unbinding needs only the R2 UID and the platform type; no third-party UID is sent.
        if (callback == null || R2Checker.isStringNullOrEmpty(r2Uid) || R2Checker.isStringNullOrEmpty(thirdPartyType)) {
            R2Logger.e("unbindThridPartyUid() called with null arguments");
            return;
        }
        R2ThirdPartyUidUnbind r2ThirdPartyUidUnbind = new R2ThirdPartyUidUnbind(mAppContext, r2Uid, thirdPartyType, callback);
        r2ThirdPartyUidUnbind.executeAsync();
    }

    /**
     * 获取R2账号绑定的第三方UID信息
     * @param r2Uid R2账号的UID
     * @param callback 获取执行结果的回调
     */
    public void queryThirdPartyUIdByR2Uid(String r2Uid, R2Callback<ResponseQueryIdsRelationshipData> callback) {
        R2Logger.i("queryThirdPartyUIdByR2Uid() called in the thread = " + Thread.currentThread().getId());
        if (R2Checker.isStringNullOrEmpty(r2Uid) || callback == null) {
            R2Logger.e("queryThirdPartyUIdByR2Uid() called with null arguments");
            return;
        }
        // R2IdsRelationshipQuery has two constructors. This one takes an R2 UID for the forward
        // lookup, and the one with a third-party UID and type serves the reverse lookup. Both
        // produce ResponseQueryIdsRelationshipData.
        R2IdsRelationshipQuery r2IdsRelationshipQuery = new R2IdsRelationshipQuery(mAppContext, r2Uid, callback);
        r2IdsRelationshipQuery.executeAsync();
    }

    /**
     * 获取R2账号绑定的第三方UID信息
     * @param r2Uid R2账号的UID
     * @return 结果
     */
    public ResponseQueryIdsRelationshipData queryThirdPartyUIdByR2UidSync(String r2Uid) {
        R2Logger.i("queryThirdPartyUIdByR2UidSync() called in the thread = " + Thread.currentThread().getId());
        if (R2Checker.isStringNullOrEmpty(r2Uid)) {
            R2Logger.e("queryThirdPartyUIdByR2UidSync() called with null arguments");
            return null;
        }
        R2IdsRelationshipQuery r2IdsRelationshipQuery = new R2IdsRelationshipQuery(mAppContext, r2Uid, null);
        return r2IdsRelationshipQuery.executeSync();
    }

    /**
     * 获取第三方UID对应的R2账号的UID
     * @param thirdPartyUid 第三方的UID
     * @param thirdPartyType 第三方类型
     * @param callback 获取执行结果的回调
     */
    public void queryR2UidByThirdPartyUid(String thirdPartyUid, String thirdPartyType, R2Callback<ResponseQueryIdsRelationshipData> callback) {
        R2Logger.i("queryR2UidByThirdPartyUid() called in the thread = " + Thread.currentThread().getId());
        if (R2Checker.isStringNullOrEmpty(thirdPartyUid)
                || R2Checker.isStringNullOrEmpty(thirdPartyType)
                || callback == null) {
            R2Logger.e("queryR2UidByThirdPartyUid() called with null arguments");
            return;
        }
        // Reverse lookup through the third-party constructor; the response type is the same as in
        // queryThirdPartyUIdByR2Uid.
        R2IdsRelationshipQuery r2IdsRelationshipQuery = new R2IdsRelationshipQuery(mAppContext, thirdPartyUid, thirdPartyType, callback);
        r2IdsRelationshipQuery.executeAsync();
    }

    /**
     * 获取第三方UID对应的R2账号的UID
     * @param thirdPartyUid 第三方的UID
     * @param thirdPartyType 第三方类型
     * @return 结果
     */
    public ResponseQueryIdsRelationshipData queryR2UidByThirdPartyUidSync(String thirdPartyUid, String thirdPartyType) {
        R2Logger.i("queryR2UidByThirdPartyUidSync() called in the thread = " + Thread.currentThread().getId());
        if (R2Checker.isStringNullOrEmpty(thirdPartyUid)
                || R2Checker.isStringNullOrEmpty(thirdPartyType)) {
            R2Logger.e("queryR2UidByThirdPartyUidSync() called with null arguments");
            return null;
        }
        R2IdsRelationshipQuery r2IdsRelationshipQuery = new R2IdsRelationshipQuery(mAppContext, thirdPartyUid, thirdPartyType, null);
        return r2IdsRelationshipQuery.executeSync();
    }

    /**
     * 批量获取第三方UID对应的R2账号的UID
     * @param thirdPartyUids 第三方的UID
     * @param thirdPartyType 第三方类型
     * @param callback 获取执行结果的回调
     */
    public void queryR2UidsByThirdPartyUids(HashSet<String> thirdPartyUids, String thirdPartyType, R2Callback<ResponseQueryR2UidsByTPUidsData> callback) {
        R2Logger.i("queryR2UidsByThirdPartyUids() called in the thread = " + Thread.currentThread().getId());
        // Only a null set is rejected; an empty set passes, so what an empty batch returns is
        // decided by R2UidsBatchQuery or the server.
        if (thirdPartyUids == null
                || R2Checker.isStringNullOrEmpty(thirdPartyType)
                || callback == null) {
            R2Logger.e("queryR2UidsByThirdPartyUids() called with null arguments");
            return;
        }
        // Each entry of the set is one third-party UID, and all entries share the single
        // thirdPartyType given.
        R2UidsBatchQuery r2UidsBatchQuery = new R2UidsBatchQuery(mAppContext, thirdPartyUids, thirdPartyType, callback);
        r2UidsBatchQuery.executeAsync();
    }

    /**
     * 批量获取第三方UID对应的R2账号的UID
     * @param thirdPartyUids 第三方的UID
     * @param thirdPartyType 第三方类型
     * @return 结果
     */
    public ResponseQueryR2UidsByTPUidsData queryR2UidsByThirdPartyUidsSync(HashSet<String> thirdPartyUids, String thirdPartyType) {
        R2Logger.i("queryR2UidsByThirdPartyUidsSync() called in the thread = " + Thread.currentThread().getId());
        if (thirdPartyUids == null
                || R2Checker.isStringNullOrEmpty(thirdPartyType)) {
            R2Logger.e("queryR2UidsByThirdPartyUidsSync() called with null arguments");
            return null;
        }
        R2UidsBatchQuery r2UidsBatchQuery = new R2UidsBatchQuery(mAppContext, thirdPartyUids, thirdPartyType, null);
        return r2UidsBatchQuery.executeSync();
    }

    /**
     * 绑定当前facebook账号到R2账号
     *
     * @param activity 当前activity
     * @param r2Uid 当前R2账号UID
     * @param fbUid 当前facebook UID
     * @param callback 登录结果的回调
     */
    public void connectFacebook(Activity activity, String r2Uid, String fbUid, R2ConnectFbCallback callback) {
        R2Logger.i("connectFacebook() called in the thread = " + Thread.currentThread().getId());
        // All four arguments are required; TextUtils.isEmpty rejects null and empty IDs alike.
        if (activity == null || TextUtils.isEmpty(r2Uid) || TextUtils.isEmpty(fbUid) || callback == null) {
            R2Logger.e("connectFacebook() called with null arguments");
            return;
        }
        // The helper is built and started in one expression and not kept here. It reports through
        // R2ConnectFbCallback rather than R2Callback.
        new R2ConnectFacebook(activity, r2Uid, fbUid, callback).doConnect();
    }

    /**
     * 使用新的临时身份登录
     * @param activity the current activity
     * @param callback callback to get the result of login
     */
    public void loginWithNewTemp(Activity activity, R2Callback<ResponseLoginData> callback) {
        R2Logger.i("loginWithNewTemp() called in the thread = " + Thread.currentThread().getId());
        if (activity == null || callback == null) {
            R2Logger.e("loginWithNewTemp() called with null arguments");
            return;
        }
        // Uses R2LoginWithNewTemp, whereas loginWithTemp uses R2LoginWithOnlyTemp; the helper
        // class is the only difference between the two methods.
        R2LoginWithNewTemp r2LoginWithNewTemp = new R2LoginWithNewTemp(activity, callback);
        r2LoginWithNewTemp.doLogin();
    }

    /**
     * 使用新生成的游客身份登录，成功后保存登录token
     *
     * @param activity the current activity
     * @param callback 获取执行结果的回调
     */
    public void loginWithNewTempInGame(final Activity activity, final R2Callback<ResponseLoginData> callback) {
        R2Logger.i("loginWithNewTempInGame() called in the thread = " + Thread.currentThread().getId());
        if (activity == null || callback == null) {
            R2Logger.e("loginWithNewTempInGame() called with null arguments");
            return;
        }
        // Wraps the caller's callback so the token can be stored before success is passed on.
        R2Callback<ResponseLoginData> r2Callback = new R2Callback<ResponseLoginData>() {
            @Override
            public void onSuccess(ResponseLoginData responseLoginData) {
                String token = responseLoginData.getToken();
                // The token is saved only when non-empty, so an empty token leaves any stored one
                // untouched. Success is reported either way.
                if (!TextUtils.isEmpty(token)) {
                    // Stored through the Activity's application context instead of the singleton's
                    // mAppContext.
                    R2NewLoginTokenUtil.saveOrUpdateLoginToken(activity.getApplicationContext(), token);
                }
                callback.onSuccess(responseLoginData);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(R2Error r2Error) {
                callback.onError(r2Error);
            }
        };
        // A new UID is generated on every call, so no earlier guest UID is reused. The type "5" is
        // the guest value named in loginWithThirdPartyUid's javadoc.
        String thirdPartyUid = UUIDFactory.generateUUID();
        String thirdPartyType = "5";
        // Goes through the async third-party login, so the wrapper reaches the caller only if that
        // method's checks accept the generated UID.
        loginWithThirdPartyUid(thirdPartyUid, thirdPartyType, r2Callback);
    }

    /**
     * Facebook账号授权登录
     *
     * @param activity the current activity
     * @param callback callback to get the result of login
     */
    public void loginWithFacebook(Activity activity, R2Callback<ResponseLoginData> callback) {
        R2Logger.i("loginWithFacebook() called in the thread = " + Thread.currentThread().getId());
        if (activity == null || callback == null) {
            R2Logger.e("loginWithFacebook() called with null arguments");
            return;
        }
        // Both arguments are required before the Facebook helper is built and started.
        R2LoginWithThirdPartyUidBindedHelper r2LoginWithFacebook = new R2LoginWithFacebook(activity, callback);
        r2LoginWithFacebook.doLogin();
    }

    /**
     * Facebook账号授权登录，登录前先注销当前facebook账号
     *
     * @param activity the current activity
     * @param callback 获取执行结果的回调
     */
    public void loginFacebook(Activity activity, R2Callback<ResponseLoginData> callback) {
        R2Logger.i("loginFacebook() called in the thread = " + Thread.currentThread().getId());
        //do facebook logout
        if (activity != null) {
            // Logout runs whenever activity is non-null, before callback is checked, so a call
            // with a null callback still reaches doFacebookLogout and then returns.
            R2FacebookApi.doFacebookLogout(activity.getApplicationContext());
        }
        if (activity == null || callback == null) {
            R2Logger.e("loginFacebook() called with null arguments");
            return;
        }
        // Uses R2LoginWithFacebookNoSaveToken, a different helper class from the
        // R2LoginWithFacebook used by loginWithFacebook.
        R2LoginWithFacebookNoSaveToken r2LoginWithFacebookNoSaveToken = new R2LoginWithFacebookNoSaveToken(activity, callback);
        r2LoginWithFacebookNoSaveToken.doLogin();
    }
}
