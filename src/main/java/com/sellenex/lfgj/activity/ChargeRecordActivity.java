/*
 * Lists charge records. onCreate binds the header and list, sets the title and back button, then
 * fills the list. initlist builds five default-constructed Charge objects and shows them through
 * ChargeRecordAdapter, so the rows come from those objects and nothing is loaded here.
 */
package com.sellenex.lfgj.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.adapter.ChargeRecordAdapter;
import com.sellenex.lfgj.entity.Charge;

import java.util.ArrayList;
import java.util.List;

public class ChargeRecordActivity extends BaseActivity {
	RelativeLayout header;
	ListView lv;
	List<Charge> charges;
	ChargeRecordAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charge_record_main);
		header = (RelativeLayout) this.findViewById(R.id.charge_record_main_header);
		lv = (ListView) this.findViewById(R.id.charge_record_main_list);
		setheader();
		initlist();
	}

	public void setheader() {
		setMiddleTextview(header, "收费历史");
		setLeftImageView(header, R.drawable.mlgj_1x59, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChargeRecordActivity.this.finish();
			}
		}, true);

	}

	/**
	 * Must run after lv is bound in onCreate, because it sets the adapter on lv directly.
	 */
	public void initlist() {
		charges = new ArrayList<Charge>();
		charges.add(new Charge());
		charges.add(new Charge());
		charges.add(new Charge());
		charges.add(new Charge());
		charges.add(new Charge());
		adapter = new ChargeRecordAdapter(charges, this);
		lv.setAdapter(adapter);
	}

}
