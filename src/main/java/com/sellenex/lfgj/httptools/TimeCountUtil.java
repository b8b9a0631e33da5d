/*
 * A CountDownTimer that turns a TextView into a resend countdown. Each tick makes the view
 * unclickable and shows the whole seconds left; on finish the view becomes clickable again with
 * fixed text. The caller must call start().
 */
package com.sellenex.lfgj.httptools;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

public class TimeCountUtil extends CountDownTimer {
	private Activity mActivity;
	private TextView textView;

	public TimeCountUtil(Activity activity,TextView textView, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		mActivity = activity;
		this.textView=textView;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		textView.setClickable(false);
		// Integer division truncates, so 59,800 ms left shows 59.
		textView.setText(millisUntilFinished / 1000+"秒后可重新发");
		
	}

	@Override
	public void onFinish() {
		textView.setClickable(true);
		textView.setText("\u83b7\u53d6\u9a8c\u8bc1\ufffd?");
		
	}
}
