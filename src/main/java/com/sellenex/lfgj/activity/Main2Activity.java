/*
 * Hosts the NIM UI kit's contacts list in the fl_test container. Before adding it, onCreate reads
 * the friend account list from FriendService and passes it to UserService.getUserInfoList.
 */
package com.sellenex.lfgj.activity;

import android.os.Bundle;

import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.contact.ContactsFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.sellenex.lfgj.R;

import java.util.List;

public class Main2Activity extends UI{


    private ContactsFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        //获取好友列表
        List<String> accounts = NIMClient.getService(FriendService.class).getFriendAccounts();
        NIMClient.getService(UserService.class).getUserInfoList(accounts);
        addContactFragment();
    }

    private void addContactFragment() {
        fragment = new ContactsFragment();
        fragment.setContainerId(R.id.fl_test);
        // The instance returned by addFragment is kept, not the one created above.
        fragment = (ContactsFragment) addFragment(fragment);
    }
}
