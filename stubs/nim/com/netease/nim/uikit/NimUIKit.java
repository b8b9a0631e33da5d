// Stand-in for NetEase NIM uikit's NimUIKit: remembers the logged-in IM account; a contact tapped
// in a list opens the plain P2P chat screen with that account.
package com.netease.nim.uikit;

import android.content.Context;
import android.content.Intent;

import com.netease.nim.uikit.contact.ContactEventListener;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;

public class NimUIKit {

	private static String account;

	private static final ContactEventListener CONTACTS = new ContactEventListener() {
		@Override
		public void onItemClick(Context context, String account) {
			startP2PSession(context, account);
		}
	};

	public static void setAccount(String account) {
		NimUIKit.account = account;
	}

	public static String getAccount() {
		return account;
	}

	public static ContactEventListener getContactEventListener() {
		return CONTACTS;
	}

	public static void startP2PSession(Context context, String account) {
		context.startActivity(new Intent(context, P2PMessageActivity.class).putExtra(P2PMessageActivity.EXTRA_ACCOUNT, account));
	}
}
