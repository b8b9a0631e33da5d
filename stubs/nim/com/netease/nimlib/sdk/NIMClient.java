// Stand-in for NetEase NIM SDK's NIMClient: a local IM service. Login succeeds when account and
// token are non-empty and fails with code 302 otherwise; the callback runs on the main thread.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class NIMClient {

	private static final AuthService AUTH = new AuthService() {
		@Override
		public InvocationFuture<LoginInfo> login(final LoginInfo info) {
			return new InvocationFuture<LoginInfo>() {
				@Override
				public void setCallback(final RequestCallback<LoginInfo> callback) {
					if (callback == null) {
						return;
					}
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							if (info != null && !TextUtils.isEmpty(info.getAccount()) && !TextUtils.isEmpty(info.getToken())) {
								callback.onSuccess(info);
							} else {
								callback.onFailed(302);
							}
						}
					});
				}
			};
		}
	};

	public static <T> T getService(Class<T> clazz) {
		if (clazz == AuthService.class) {
			return clazz.cast(AUTH);
		}
		throw new IllegalArgumentException("no stand-in for " + clazz.getName());
	}
}
