// Stand-in for NetEase NIM SDK's UserService: the user infos it holds for the given accounts (see NIMClient).
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

public interface UserService {

	List<NimUserInfo> getUserInfoList(List<String> accounts);
}
