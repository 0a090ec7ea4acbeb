/*
 * Holds fixed keys, names and version values for the SDK, and builds file paths under external
 * storage for account, token, login-id and activation data. Each path getter first asks
 * R2PermissionUtil whether external-storage access is granted and returns an empty string when it
 * is not, so callers must treat "" as "no path". The file names are not literal: each comes from
 * MessageDigestHelper.MD5_DIGEST_HEX applied to a fixed seed string. The matching path getter then
 * appends that name under a folder named after the calling app's package.
 */
package com.evrania.sdk.config;

import android.content.Context;
import android.os.Environment;

import com.evrania.sdk.common.utils.MessageDigestHelper;
import com.evrania.sdk.common.utils.R2PermissionUtil;

import java.io.File;

public final class R2Constants {
	
	public static final class PATH {
		/**
		 * Relative folder placed under the external storage root; every path built in this class
		 * starts with the root, a separator and this value.
		 */
		public static final String R2_SD_FILE_PATH = "android/data/rt";
	}
    
	public static final class DEBUGGER {
		public static final String SDK_TAG = "r2_sdk";
	}
    
	public static final class VERSION {
		public static final String NAME = "v6.3.3";
		public static final int NUMBER = 400;
	}
	
	public static final class ACCOUNT {
		public static final String R2_ACCOUNT_PREF_FILE_NAME = "r2ac";
		public static final String R2_ACCOUNT_PREF_KEY_NAME = "nacct";

		/**
		 * This account file name is reused by getAccountFilePath, which puts it directly in the
		 * shared folder rather than in a package subfolder.
		 */
		public static final String R2_ACCOUNT_SD_FILE_NAME = "r2ac";

		/**
		 * Key names for an older temporary-account preference store, kept apart from the current
		 * pair above.
		 */
		public final static String R2_OLD_TEMP_ACCOUNT_PREF_FILE_NAME = "UserInfoR2";
		public final static String R2_OLD_TEMP_ACCOUNT_PREF_KEY_NAME = "account";
	}
	
	
	/**
	 * Returns root/android/data/rt/r2ac with no package segment, so the result is the same for any
	 * package on the device; returns "" when permission is not granted.
	 */
	public static String getAccountFilePath(Context context){
		if(!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
			return "";
		}
		
		return Environment.getExternalStorageDirectory() 
				+ File.separator
				+ R2Constants.PATH.R2_SD_FILE_PATH
				+ File.separator
				+ R2Constants.ACCOUNT.R2_ACCOUNT_SD_FILE_NAME;
	}
	
	/**
	 * The result depends only on the fixed seed handed to the digest helper, and the path getters
	 * append it as the file name.
	 */
	public static String getTokenSaveName(){
		return MessageDigestHelper.MD5_DIGEST_HEX("r2tokensavename");
	}
	
	public static String getNewTokenSaveName(){
		return MessageDigestHelper.MD5_DIGEST_HEX("r2newtokensavename");
	}
	
	
	/**
	 * Example: for package a.b.c the result is the external root followed by
	 * /android/data/rt/a.b.c/ and the digest of the seed; without permission it is "" instead.
	 */
	public static String getNewTokenSavePath(Context context){
		if(!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
			return "";
		}
		
		return Environment.getExternalStorageDirectory() 
				+ File.separator
				+ R2Constants.PATH.R2_SD_FILE_PATH
				+ File.separator
				+ context.getPackageName()
				+ File.separator
				+ R2Constants.getNewTokenSaveName();
	}

	/**
	 * Same layout as the method above, differing only in the seed behind the file name, so both
	 * files sit side by side in one package folder.
	 */
	public static String getTokenSavePath(Context context){
		if(!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
			return "";
		}
		
		return Environment.getExternalStorageDirectory() 
				+ File.separator
				+ R2Constants.PATH.R2_SD_FILE_PATH
				+ File.separator
				+ context.getPackageName()
				+ File.separator
				+ R2Constants.getTokenSaveName();
	}
	
	
	public static String getR2APITokenSaveName(){
		return MessageDigestHelper.MD5_DIGEST_HEX("r2apitokensavename");
	}

	/**
	 * Follows the same root/rt/package/name layout, with the API token seed supplying the last
	 * segment.
	 */
	public static String getR2APITokenSavePath(Context context){
		if(!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
			return "";
		}
		
		return Environment.getExternalStorageDirectory() 
				+ File.separator
				+ R2Constants.PATH.R2_SD_FILE_PATH
				+ File.separator
				+ context.getPackageName()
				+ File.separator
				+ R2Constants.getR2APITokenSaveName();
	}
	
	public static final class GAME_META_DATA {

		public static final String R2_GAME_ID = "R2_GAME_ID";
		public static final String R2_CHANNEL_ID = "R2_CHANNEL_ID";
		
		public static final String R2_USER_TERMS_URL = "R2_USER_TERMS_URL";
		
		public static final String R2_OP_PLATFORM = "R2_OP_PLATFORM";

		public static final String GOOOGLE_IAB_PUBLIC_KEY = "GOOGLE_IAB_PUBLIC_KEY";
	}
	
	public static final class NETWORK {
		public static final int CONNECTION_TIMEOUT = 30000;
		public static final int SOCKET_TIMEOUT = 30000;
		public static final int REQUEST_TIME = 2;
	}
	
	/** Shared Preference keys */
	public static final class SP {
		public static final String FACEBOOK_TOKEN = "R2_FACEBOOK_TOKEN";
	}
	
	public static String getLastLoginAccountSaveName(){
		return MessageDigestHelper.MD5_DIGEST_HEX("r2lastloginaccountsavename");
	}
	
	/**
	 * Builds the same per-package layout as the token paths, written as a single concatenation.
	 */
	public static String getLastLoginAccountSavePath(Context context){
		if(!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
			return "";
		}
		
		return Environment.getExternalStorageDirectory()
				+ File.separator
				+ PATH.R2_SD_FILE_PATH + File.separator + context.getPackageName() + File.separator + getLastLoginAccountSaveName();
	}
	
	public static String getActivationFlagSaveName(){
		return MessageDigestHelper.MD5_DIGEST_HEX("r2activationflagsavename");
	}
	
	/**
	 * Also returns "" without permission, so a caller cannot tell "not granted" from a missing
	 * path by the return value alone.
	 */
	public static String getActivationFlagSavePath(Context context){
		if(!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
			return "";
		}
		
		return Environment.getExternalStorageDirectory()
				+ File.separator
				+ PATH.R2_SD_FILE_PATH + File.separator + context.getPackageName() + File.separator + getActivationFlagSaveName();
	}
	
	public static final String RESPONSE_OK = "0";
	public static final String ACTIVATION_FLAG = "ActivationFlagIsSent";
	public static final String R2UID = "r2uid";
	
	public static String getNewTempLoginIdSaveName(){
		return MessageDigestHelper.MD5_DIGEST_HEX("r2newtemploginidsavename");
	}
	
	public static String getNewTempLoginIdSavePath(Context context){
		if(!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
			return "";
		}
		
		return Environment.getExternalStorageDirectory() 
				+ File.separator
				+ R2Constants.PATH.R2_SD_FILE_PATH
				+ File.separator
				+ context.getPackageName()
				+ File.separator
				+ R2Constants.getNewTempLoginIdSaveName();
	}

	/**
	 * Its seed differs from the one in getNewTempLoginIdSaveName, so the two values give different
	 * file names in the same package folder.
	 */
	public static String getUnEncryptedNewTempLoginIdSaveName(){
		return MessageDigestHelper.MD5_DIGEST_HEX("r2UnEncryptednewtemploginidsavename");
	}

	public static String getUnEncryptedNewTempLoginIdSavePath(Context context){
		if(!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
			return "";
		}

		return Environment.getExternalStorageDirectory()
				+ File.separator
				+ R2Constants.PATH.R2_SD_FILE_PATH
				+ File.separator
				+ context.getPackageName()
				+ File.separator
				+ R2Constants.getUnEncryptedNewTempLoginIdSaveName();
	}
	
	public static String getR2APITempLoginIdSaveName(){
		return MessageDigestHelper.MD5_DIGEST_HEX("r2apitemploginidsavename");
	}
	
	/**
	 * Same per-package layout, with the API temp login id seed supplying the file name.
	 */
	public static String getR2APITempLoginIdSavePath(Context context){
		if(!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
			return "";
		}
		
		return Environment.getExternalStorageDirectory() 
				+ File.separator
				+ R2Constants.PATH.R2_SD_FILE_PATH
				+ File.separator
				+ context.getPackageName()
				+ File.separator
				+ R2Constants.getR2APITempLoginIdSaveName();
	}
}
