package com.evrania.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;

/** The waiting dialog shown while a login runs: a spinner; the back key cancels it. */
public class R2LoadingView extends Dialog {
	public R2LoadingView(Activity activity) {
		super(activity);
		// requestWindowFeature must come before setContentView; Android throws if a feature is
		// requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(activity));
	}
}
