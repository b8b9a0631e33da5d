// Stand-in for NetEase NIM SDK's NIMClient: a local IM service, no IM network. Login succeeds when
// account and token are non-empty and fails with code 302 otherwise; the callback runs on the main
// thread. The IM server's friend lists are not rebuilt: the logged-in account's friends, and their
// user infos, are the residents of the owner directory the app last loaded (its msg/owner_list
// reply, kept in preferences "mlgj" under "jsonStr").
package com.netease.nimlib.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NIMClient {

	private static Context context;
	private static String account;

	private static final AuthService AUTH = new AuthService() {
		@Override
		public InvocationFuture<LoginInfo> login(final LoginInfo info) {
			return new InvocationFuture<LoginInfo>() {
				@Override
				public void setCallback(final RequestCallback<LoginInfo> callback) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							boolean ok = info != null && !TextUtils.isEmpty(info.getAccount()) && !TextUtils.isEmpty(info.getToken());
							if (ok) {
								account = info.getAccount();
							}
							if (callback == null) {
								return;
							}
							if (ok) {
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

	private static final FriendService FRIENDS = new FriendService() {
		@Override
		public List<String> getFriendAccounts() {
			return new ArrayList<String>(roster().keySet());
		}
	};

	private static final UserService USERS = new UserService() {
		@Override
		public List<NimUserInfo> getUserInfoList(List<String> accounts) {
			Map<String, NimUserInfo> users = roster();
			List<NimUserInfo> out = new ArrayList<NimUserInfo>();
			for (String a : accounts) {
				if (users.containsKey(a)) {
					out.add(users.get(a));
				}
			}
			return out;
		}
	};

	/** Called once from the Application's onCreate. */
	public static void init(Context context) {
		NIMClient.context = context.getApplicationContext();
	}

	public static <T> T getService(Class<T> clazz) {
		if (clazz == AuthService.class) {
			return clazz.cast(AUTH);
		}
		if (clazz == FriendService.class) {
			return clazz.cast(FRIENDS);
		}
		if (clazz == UserService.class) {
			return clazz.cast(USERS);
		}
		throw new IllegalArgumentException("no stand-in for " + clazz.getName());
	}

	/** The logged-in account's friends by account, in directory order; none before an IM login. */
	private static Map<String, NimUserInfo> roster() {
		Map<String, NimUserInfo> users = new LinkedHashMap<String, NimUserInfo>();
		if (context == null || account == null) {
			return users;
		}
		try {
			collect(new JSONObject(context.getSharedPreferences("mlgj", Context.MODE_PRIVATE).getString("jsonStr", "")).opt("return_data"), users);
		} catch (JSONException e) {
			// no directory loaded yet
		}
		return users;
	}

	/** Walks the directory's arrays and objects down to its residents (the objects with a chat_account). */
	private static void collect(Object node, Map<String, NimUserInfo> users) {
		if (node instanceof JSONArray) {
			for (int i = 0; i < ((JSONArray) node).length(); i++) {
				collect(((JSONArray) node).opt(i), users);
			}
		} else if (node instanceof JSONObject) {
			JSONObject o = (JSONObject) node;
			String a = o.optString("chat_account");
			if (!o.has("chat_account")) {
				for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
					collect(o.opt(keys.next()), users);
				}
			} else if (!a.isEmpty() && !a.equals(account) && !users.containsKey(a)) {
				String name = o.optString("true_name");
				users.put(a, new User(a, name.isEmpty() ? o.optString("nick_name") : name));
			}
		}
	}

	private static class User implements NimUserInfo {
		private final String account;
		private final String name;

		User(String account, String name) {
			this.account = account;
			this.name = name;
		}

		@Override
		public String getAccount() {
			return account;
		}

		@Override
		public String getName() {
			return name;
		}
	}
}
