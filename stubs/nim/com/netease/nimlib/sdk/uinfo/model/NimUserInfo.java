// Stand-in for NetEase NIM SDK's NimUserInfo: an IM user's account, and shown name.
package com.netease.nimlib.sdk.uinfo.model;

public interface NimUserInfo {

	String getAccount();

	String getName();
}
