/*
 * Order-detail screen for a DeliverWaterBean list: the intent supplies the list under
 * "expressinfo" and the index under "position", and the fields are filled from that item. The
 * confirm or cancel button sets flag and requests a save token. The handler turns the token reply
 * into a service_set request carrying hservice_id and a status string. It then shows the server
 * message and closes on state 1. There is no express switch, so the request shape is fixed.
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
import com.sellenex.lfgj.bean.DeliverWaterBean;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ManagerInfoActivity2 extends BaseActivity2{
	private RelativeLayout header;
	private TextView tvInfoName,tvInfoJob,tvInfoPosttime,tvInfoRemarks,tvInfoOrderNumber,
	tvComfirm,tvCancle;
	private Context context;
	/**
	 * position must index this list; every field read and the request id come from
	 * expressinfo.get(position).
	 */
	private ArrayList<DeliverWaterBean.ReturnDataBean> expressinfo;
	private int position;
	private boolean flag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_info);
		context=this;
		expressinfo=getIntent().getParcelableArrayListExtra("expressinfo");
		position=getIntent().getIntExtra("position", -1);
		initView();
		setheader();
		initData();
	}

	private void initData() {
		tvInfoName.setText(expressinfo.get(position).getContacts()+"    "+expressinfo.get(position).getTel());//名字+手机号
		tvInfoJob.setText(expressinfo.get(position).getAddress_info());//地址
		// This bean exposes order_times and remarks, where ExpressBean uses ordered_time and
		// remark.
		tvInfoPosttime.setText(expressinfo.get(position).getOrder_times());//下单时间
		tvInfoRemarks.setText(expressinfo.get(position).getRemarks());//备注
		tvInfoOrderNumber.setText(expressinfo.get(position).getOrder_no());//订单号
		tvComfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				flag=true;
				// flag must be set before the token request, since ComfirmOrderXutils reads it
				// when the reply comes back.
				Encrypt.GetSaveToken(SpUtil.getString("save_id", ""), handler, -10000);
			}
		});
		tvCancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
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
		// what -10000 is the token reply and what -45 the status reply. The token step ends with
		// no message if state is not 1 or a key is missing, as JSONException is only printed.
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
				// Success shows the server text and closes; any other state shows the text and
				// keeps the screen open for another try.
				if(state==1){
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
		Encrypt.setMap(map, "mlgj_api", "service", "service_set");
		map.put("user_id", SpUtil.getString("user_id", ""));
		map.put("session_key", SpUtil.getString("session_rndid", ""));
		map.put("save_token", savetoken);
		// Example: confirm gives status 已处理 and cancel gives 已取消, each sent with the hservice_id
		// from getHservice_id.
		String status;
		if(flag){
			status="已处理";
		}else{
			status="已取消";
		}
		map.put("hservice_id", expressinfo.get(position).getHservice_id());
		map.put("status", status);
		Futil.xutils(Command.TextUrl, map, handler, -45);
	}
	};
}
