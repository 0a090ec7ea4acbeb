/*
 * Stand-in for the Android support library's ContextCompat: only the permission check R2SDK
 * calls, answered by the Context.
 */
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {
	public static int checkSelfPermission(Context context, String permission) {
		// A null permission is not checked here, unlike the support library, which throws
		// IllegalArgumentException.
		return context.checkPermission(permission, Process.myPid(), Process.myUid());
	}
}
