/*
 * Shows the title and body of one notification passed in the intent under "notify". onCreate reads
 * that extra, sets up the header whose back arrow closes the screen, then fills the two text
 * views.
 */
package com.sellenex.lfgj.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.entity.Notify;

/*
 *消息通知的全部信息列表Item点进去看具体的信息
 * */

public class NotifyInformationActivity extends BaseActivity {
	RelativeLayout header;

	Notify no;
	TextView tvTitle;
	TextView tvContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_infortmation);
		// The extra must be present, since setupview reads its fields directly.
		no = (Notify) getIntent().getSerializableExtra("notify");

		header = (RelativeLayout) findViewById(R.id.notify_information_header);

		setheader();
		setupview();
	}

	public void setheader() {
		setMiddleTextview(header, "通知详情");
		setLeftImageView(header, R.drawable.mlgj_1x59, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				NotifyInformationActivity.this.finish();
			}
		}, true);
	}

	public void setupview() {
		tvTitle = (TextView) findViewById(R.id.notify_information_title);
		tvContext = (TextView) findViewById(R.id.notify_information_context);
		tvTitle.setText(no.getMsg_name());
		tvContext.setText(no.getMsg_content());
	}
}
