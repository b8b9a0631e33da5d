// Stand-in for NetEase NIM uikit's P2PMessageActivity: a plain chat screen with one account, no IM
// network. Names come from the app's FriendQueryUtils (the kit's user-info lookup); the messages
// sent are kept for the app's run and shown again when the session is reopened.
package com.netease.nim.uikit.session.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.utils.FriendQueryUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class P2PMessageActivity extends Activity {
	public static final String EXTRA_ACCOUNT = "account";
	private static final Map<String, List<String>> SENT = new HashMap<String, List<String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String account = getIntent().getStringExtra(EXTRA_ACCOUNT);
		if (!SENT.containsKey(account)) {
			SENT.put(account, new ArrayList<String>());
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText(FriendQueryUtils.QueryContact(this, account)[0]);
		title.setTextSize(18);
		title.setPadding(24, 24, 24, 24);
		final ArrayAdapter<String> messages = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, SENT.get(account));
		ListView list = new ListView(this);
		list.setAdapter(messages);
		LinearLayout bar = new LinearLayout(this);
		final EditText input = new EditText(this);
		Button send = new Button(this);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString().trim();
				String me = NimUIKit.getAccount();
				if (!text.isEmpty()) {
					// The line only joins the local list and goes nowhere; in the uikit the send
					// button sends the message through the IM SDK.
					messages.add((me == null ? "我" : FriendQueryUtils.QueryContact(P2PMessageActivity.this, me)[0]) + "：" + text);
					input.setText("");
				}
			}
		});
		bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(send);
		root.addView(title);
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(bar);
		setContentView(root);
	}
}
