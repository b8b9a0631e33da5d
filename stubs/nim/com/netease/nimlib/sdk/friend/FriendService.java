// Stand-in for NetEase NIM SDK's FriendService: the logged-in account's friends (see NIMClient).
package com.netease.nimlib.sdk.friend;

import java.util.List;

public interface FriendService {

	List<String> getFriendAccounts();
}
