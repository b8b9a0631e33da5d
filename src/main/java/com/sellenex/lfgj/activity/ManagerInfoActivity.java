/*
 * Shows one order from a list passed in the launching intent and lets the user mark it processed
 * or cancelled on the server. The intent supplies the list under "expressinfo", the index under
 * "position" and a string under "express". onCreate binds the views, sets the header, then fills
 * the fields. Either button records the choice in flag and asks for a save token. The handler
 * receives the token and builds the status request; on the second reply it shows the server text
 * and closes on success. flag and express are shared between the click handlers and the request
 * builder.
 */
package com.sellenex.lfgj.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.bean.ExpressBean;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ManagerInfoActivity extends BaseActivity2{
	private RelativeLayout header;
	private TextView tvInfoName,tvInfoJob,tvInfoPosttime,tvInfoRemarks,tvInfoOrderNumber,
	tvComfirm,tvCancle;
	private Context context;
	/**
	 * List handed over by the caller; position must be a valid index into it, since every field
	 * read uses expressinfo.get(position).
	 */
	private ArrayList<ExpressBean.ReturnDataBean> expressinfo;
	private int position;
	/**
	 * true after the confirm button, false after cancel; ComfirmOrderXutils reads it later to pick
	 * the status string.
	 */
	private boolean flag;
	/**
	 * Chooses the request shape. An empty string sends service_set with plain keys. Anything else,
	 * including null since "".equals(null) is false, sends cancel_dsservice with eo[...] keys.
	 */
	private String express;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_info);
		context=this;
		expressinfo=getIntent().getParcelableArrayListExtra("expressinfo");
		position=getIntent().getIntExtra("position", -1);
		express=getIntent().getStringExtra("express");
		initView();
		// setheader and initData both use views found by initView, so initView must run first.
		setheader();
		initData();
	}

	private void initData() {
		tvInfoName.setText(expressinfo.get(position).getContacts()+"    "+expressinfo.get(position).getTel());//名字+手机号
		tvInfoJob.setText(expressinfo.get(position).getAddress_info());//地址
		tvInfoPosttime.setText(expressinfo.get(position).getOrdered_time());//下单时间
		tvInfoRemarks.setText(expressinfo.get(position).getRemark());//备注
		tvInfoOrderNumber.setText(expressinfo.get(position).getOrder_no());//订单号
		tvComfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				flag=true;
				// The token reply arrives on handler with what -10000, and that branch goes on to
				// send the status request.
				Encrypt.GetSaveToken(SpUtil.getString("save_id", ""), handler, -10000);
			}
		});
		tvCancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				flag=false;
				Encrypt.GetSaveToken(SpUtil.getString("save_id", ""), handler, -10000);
			}
		});
	}

	private void setheader() {
		setMiddleTextview(header, "订单详情");
		setLeftImageView1(header, R.drawable.left, new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		}, true);
		
	}

	private void initView() {
		header=(RelativeLayout)findViewById(R.id.rl_title_layout);
		tvInfoName=(TextView)findViewById(R.id.tv_info_name);
		tvInfoJob=(TextView)findViewById(R.id.tv_info_job);
		tvInfoPosttime=(TextView)findViewById(R.id.tv_info_posttime);
		tvInfoRemarks=(TextView)findViewById(R.id.tv_info_remarks);
		tvInfoOrderNumber=(TextView)findViewById(R.id.tv_info_order_number);
		tvComfirm=(TextView)findViewById(R.id.tv_comfirm);
		tvCancle=(TextView)findViewById(R.id.tv_cancle);
	}
	private Handler handler=new Handler(){
	@Override
	public void handleMessage(Message msg) {
		// Two-step exchange: -10000 carries the save-token reply and -45 the reply to the status
		// request. A state other than 1 on the token reply stops the flow with no message.
		if(msg.what==-10000){
			JSONObject returnData=(JSONObject)msg.obj;
			try {
				int state=returnData.getInt("state");
				if(state==1){
					JSONObject data=returnData.getJSONObject("return_data");
					String savetoken=data.getString("save_token");
					ComfirmOrderXutils(savetoken);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}else if(msg.what==-45){
			JSONObject returnData=(JSONObject)msg.obj;
			try {
				int state=returnData.getInt("state");
				if(state==1){
					// Both outcomes show return_data as text; only state 1 closes the screen.
					Futil.showToast(context, returnData.getString("return_data"));
					finish();
				}else{
					Futil.showToast(context, returnData.getString("return_data"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		super.handleMessage(msg);
	};
	private void ComfirmOrderXutils(String savetoken){
		HashMap<String, String> map=new HashMap<String, String>();
		if("".equals(express)){
			Encrypt.setMap(map, "mlgj_api", "service", "service_set");
		}else{
			Encrypt.setMap(map, "mlgj_api", "service", "cancel_dsservice");
		}
		map.put("user_id", SpUtil.getString("user_id", ""));
		map.put("session_key", SpUtil.getString("session_rndid", ""));
		map.put("save_token", savetoken);
		String status=null;
		if(flag){
			status="已处理";
		}else{
			status="已取消";
		}
		// Example: express "" with confirm sends hservice_id and status 已处理; express "x" with
		// cancel sends eo[exservice_id] and eo[status] 已取消. Both take the id from getExservice_id.
		if("".equals(express)){
			map.put("hservice_id", expressinfo.get(position).getExservice_id());
			map.put("status", status);
		}else{
			map.put("eo[exservice_id]", expressinfo.get(position).getExservice_id());
			map.put("eo[status]", status);
		}
		Futil.xutils(Command.TextUrl, map, handler, -45);
	}
	};
}
