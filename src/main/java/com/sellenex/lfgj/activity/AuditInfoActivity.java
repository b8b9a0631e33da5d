/*
 * Shows one owner audit record received in the Intent as a parcelable and lets the reviewer
 * approve or reject it with a remark. Agree or Refuse sets isPass to "Y" or "N" and opens a popup.
 * Confirm requests a save token through Encrypt.GetSaveToken with reply code -10000. handler then
 * calls ComfirmAuditrXutils, which posts owner_pass and expects reply -49. The popup and the
 * request builder share isPass and etRemarks as fields. On success the returned message is shown
 * and the activity finishes.
 */
package com.sellenex.lfgj.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.adapter.OwnerAuditpicAdpter;
import com.sellenex.lfgj.bean.OwnerAuditBean;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;
import com.sellenex.lfgj.httptools.LoadNetImageView;
import com.sellenex.lfgj.image.BigImg3;
import com.sellenex.lfgj.view.GridViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AuditInfoActivity extends BaseActivity2 implements View.OnClickListener {

	private LinearLayout activityAuditInfo;
	private RelativeLayout rel1;
	private ImageView headerviewLeftImageview1;
	private ImageView headerviewLeftImageview;
	private TextView headerviewMiddleTextview;
	private RelativeLayout rel4;
	private TextView headerviewRightTextview;
	private LoadNetImageView civLeftImg;
	private TextView tvName;
	private TextView tvSex;
	private TextView textView11;
	private TextView edtCity;
	private TextView edtCommunity;
	private TextView edtBuilding;
	private TextView edtUnitNumber;
	private TextView edtRoomNumber;
	private GridViewForScrollView gvPic;
	private Button btnAgree;
	private Button btnRefuse;
	/**
	 * Set in initData from the "owneraudit" extra. It is read again by the picture grid click and
	 * for audit_id.
	 */
	private OwnerAuditBean.ReturnDataBean owneraudit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audit_info);
		initView();
		setHeader();
		initData();
	}

	/**
	 * Container passed to the BaseActivity2 header helpers; initView must fill it before setHeader
	 * runs.
	 */
	private RelativeLayout header;

	private void initView() {
		header = (RelativeLayout) findViewById(R.id.layout_head);
		activityAuditInfo = (LinearLayout) findViewById(R.id.activity_audit_info);
		rel1 = (RelativeLayout) findViewById(R.id.rel1);
		headerviewLeftImageview1 = (ImageView) findViewById(R.id.headerview_left_imageview1);
		headerviewLeftImageview = (ImageView) findViewById(R.id.headerview_left_imageview);
		headerviewMiddleTextview = (TextView) findViewById(R.id.headerview_middle_textview);
		rel4 = (RelativeLayout) findViewById(R.id.rel4);
		headerviewRightTextview = (TextView) findViewById(R.id.headerview_right_textview);
		civLeftImg = (LoadNetImageView) findViewById(R.id.civ_left_img);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvSex = (TextView) findViewById(R.id.tv_sex);
		textView11 = (TextView) findViewById(R.id.textView11);
		edtCity = (TextView) findViewById(R.id.edt_city);
		edtCommunity = (TextView) findViewById(R.id.edt_community);
		edtBuilding = (TextView) findViewById(R.id.edt_building);
		edtUnitNumber = (TextView) findViewById(R.id.edt_unit_number);
		edtRoomNumber = (TextView) findViewById(R.id.edt_room_number);
		gvPic = (GridViewForScrollView) findViewById(R.id.gv_pic);
		btnAgree = (Button) findViewById(R.id.btn_agree);
		btnRefuse = (Button) findViewById(R.id.btn_refuse);

		btnAgree.setOnClickListener(this);
		btnRefuse.setOnClickListener(this);
	}

	private void setHeader() {
		setMiddleTextview(header, "业主审核");
		setLeftImageView1(header, R.drawable.left, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		}, true);

	}

	private void initData() {
		// getParcelableExtra returns null when the extra is absent, and the getters below would
		// then throw.
		owneraudit = getIntent().getParcelableExtra("owneraudit");

		tvName.setText(owneraudit.getNick_name());
		tvSex.setText(owneraudit.getSex());
		civLeftImg.setImageUrl(context, owneraudit.getAvatar());
		edtCity.setText(owneraudit.getCity_name());
		edtBuilding.setText(owneraudit.getBuilding_name());
		edtCommunity.setText(owneraudit.getCommunity_name());
		edtUnitNumber.setText(owneraudit.getUnit_number());
		edtRoomNumber.setText(owneraudit.getRoom_number());
		// The adapter and the click listener both read getUp_files, so the clicked position i
		// indexes the same list.
		gvPic.setAdapter(new OwnerAuditpicAdpter(context, owneraudit.getUp_files()));

		gvPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Rebuilds the file path list on every click. BigImg3 receives the whole list plus
				// the clicked index as "select".
				ArrayList<String> str = new ArrayList<>();
				for (int j = 0; j < owneraudit.getUp_files().size(); j++) {
					String file = owneraudit.getUp_files().get(j).getFile();
					str.add(file);
				}
				startActivity(new Intent(context, BigImg3.class).putExtra("select", i).putStringArrayListExtra("list", str));
			}
		});


	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_agree:
				// isPass must be set before PopPass, because ComfirmAuditrXutils reads it when the
				// token reply arrives.
				isPass = "Y";
				PopPass();
				break;
			case R.id.btn_refuse:
				isPass = "N";
				PopPass();
				break;
		}
	}

	EditText etRemarks;

	private void PopPass() {
		// Each call inflates a new popup and repoints etRemarks at that popup's field, which the
		// request later reads.
		View popView = View.inflate(context, R.layout.pop_pass_or, null);
		ImageView ivLeftClose = (ImageView) popView.findViewById(R.id.iv_left_close);
		TextView tvComfirm = (TextView) popView.findViewById(R.id.tv_comfirm);
		etRemarks = (EditText) popView.findViewById(R.id.et_remarks);
		final PopupWindow pop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		// Translucent black backdrop (alpha 0xb0) behind the full-screen popup.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		pop.setBackgroundDrawable(dw);
		pop.setFocusable(true);
		pop.setAnimationStyle(R.style.PopupAnimation);
		pop.showAtLocation(popView, Gravity.CENTER, 0, 0);
		// A touch on the popup's root view closes it. Returning false leaves the touch unconsumed.
		popView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (pop.isShowing()) {
					pop.dismiss();
				}
				return false;
			}
		});

		ivLeftClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pop.dismiss();
			}
		});

		tvComfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The popup closes first, but etRemarks still holds its text for the request built
				// later.
				pop.dismiss();
				// save_id defaults to an empty string when it is not stored.
				String id = SpUtil.getString("save_id", "");
				Encrypt.GetSaveToken(id, handler, -10000);
			}
		});

	}

	private String isPass;
	/**
	 * -10000 carries the token reply; any state other than 1 is ignored without a message. -49
	 * carries the audit result.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -10000) {
				JSONObject json = (JSONObject) msg.obj;
				try {
					int state = json.getInt("state");
					if (state == 1) {
						JSONObject jsonObject = json.getJSONObject("return_data");
						String savetoken = jsonObject.getString("save_token");
						// The fresh token is passed straight to the request and not cached.
						ComfirmAuditrXutils(savetoken);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == -49) {
				JSONObject json = (JSONObject) msg.obj;
				try {
					int state = json.getInt("state");
					if (state == 1) {
						String return_data = json.getString("return_data");
						Futil.showToast(context, return_data);
						// Finishes only on success; on failure the screen stays open so the
						// reviewer can try again.
						finish();
					} else {
						Futil.showToast(context, json.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Builds the owner_pass request. The session_rndid value is sent as session_key, along with
	 * the remark, the Y/N decision and audit_id, and the result returns to handler as what -49.
	 */
	private void ComfirmAuditrXutils(String savetoken) {
		HashMap<String, String> map = new HashMap<>();
		Encrypt.setMap(map, "mlgj_api", "user", "owner_pass");
		map.put("user_id", SpUtil.getString("user_id", ""));
		map.put("session_key", SpUtil.getString("session_rndid", ""));
		map.put("save_token", savetoken);
		map.put("remark", etRemarks.getText().toString());
		map.put("is_passed", isPass);
		map.put("audit_id", owneraudit.getAudit_id());
		Futil.xutils(Command.TextUrl, map, handler, -49);
	}

}
