// Stand-in for NetEase NIM uikit's ContactsFragment: lists the names of the logged-in account's
// friends (FriendService, UserService); a tap opens the P2P chat with the friend.
package com.netease.nim.uikit.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

public class ContactsFragment extends TFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Read once, when the view is made; the uikit's list also reloads when friends change.
		final List<NimUserInfo> friends = NIMClient.getService(UserService.class)
				.getUserInfoList(NIMClient.getService(FriendService.class).getFriendAccounts());
		List<String> names = new ArrayList<String>();
		for (NimUserInfo f : friends) {
			names.add(f.getName());
		}
		FrameLayout root = new FrameLayout(getActivity());
		ListView list = new ListView(getActivity());
		list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the chat directly and skips NimUIKit's ContactEventListener, through which
				// the uikit routes a tap on a contact.
				NimUIKit.startP2PSession(getActivity(), friends.get(position).getAccount());
			}
		});
		TextView empty = new TextView(getActivity());
		empty.setText("暂无好友");
		root.addView(list);
		root.addView(empty);
		list.setEmptyView(empty);
		return root;
	}
}
