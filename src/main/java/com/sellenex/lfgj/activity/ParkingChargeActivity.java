/*
 * Looks up the parking fee for a licence plate and shows the amount with a payment QR code. The
 * user picks a one-character region prefix from a six-column grid popup, types the rest of the
 * plate and confirms. Confirmation first requests a save token, which arrives on the handler as
 * message -10000. On state 1, StopCarFeeXutils sends the park_fee request with that token and the
 * full plate, and its reply, message -47, opens a dimmed popup showing the fee and the QR image.
 * The fee request only runs after the token reply, so the token call must come first.
 */
package com.sellenex.lfgj.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;
import com.sellenex.lfgj.views.DividerItemDecoration;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkingChargeActivity extends BaseActivity2 implements View.OnClickListener {

    private RelativeLayout header;
    /**
     * Shows the chosen region prefix, and its text becomes the start of the car_number sent to the
     * server.
     */
    private TextView tvSubordinateArea;
    private ImageView ivOpenPop;
    private PopupWindow popShortThand;
    /**
     * Region prefixes for the grid popup; filled in initData before any click can open the popup.
     */
    private List<String> mdatas;
    private LinearLayout llInfo;
    private EditText edtNumber;
    private TextView tvComfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking_charge);
        initView();
        setheader();
        initData();

    }

    private void initView() {
        header = (RelativeLayout) findViewById(R.id.title_layout);
        tvSubordinateArea = (TextView) findViewById(R.id.tv_subordinate_area);
        ivOpenPop = (ImageView) findViewById(R.id.iv_open_pop);
        ivOpenPop.setOnClickListener(this);
        edtNumber = (EditText) findViewById(R.id.edt_number);
        llInfo = (LinearLayout) findViewById(R.id.ll_info);
        tvComfirm = (TextView) findViewById(R.id.tv_comfirm);
        tvComfirm.setOnClickListener(this);
    }

    private void setheader() {
        setLeftImageView1(header, R.drawable.left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, true);
        setMiddleTextview(header, "停车收费");

    }

    /**
     * Fills the 31 prefixes in the order the grid displays them; with six columns they form five
     * full rows and a sixth row holding one entry.
     */
    private void initData() {
        mdatas = new ArrayList<String>();
        mdatas.add("京");
        mdatas.add("津");
        mdatas.add("冀");
        mdatas.add("晋");
        mdatas.add("蒙");
        mdatas.add("辽");
        mdatas.add("吉");
        mdatas.add("黑");
        mdatas.add("沪");
        mdatas.add("苏");
        mdatas.add("浙");
        mdatas.add("皖");
        mdatas.add("闽");
        mdatas.add("赣");
        mdatas.add("鲁");
        mdatas.add("豫");
        mdatas.add("鄂");
        mdatas.add("湘");
        mdatas.add("粤");
        mdatas.add("桂");
        mdatas.add("琼");
        mdatas.add("川");
        mdatas.add("贵");
        mdatas.add("云");
        mdatas.add("渝");
        mdatas.add("藏");
        mdatas.add("陕");
        mdatas.add("甘");
        mdatas.add("青");
        mdatas.add("宁");
        mdatas.add("新");

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_open_pop:
                // The popup, its list and its adapter are built again on each tap of the arrow.
                View popView = View.inflate(context, R.layout.pop_short_thand, null);
                RecyclerView rvShortHand = (RecyclerView) popView.findViewById(R.id.rv_short_thand);
                rvShortHand.setLayoutManager(new GridLayoutManager(context, 6));
                rvShortHand.addItemDecoration(new DividerItemDecoration(context, 0));
                rvShortHand.addItemDecoration(new DividerItemDecoration(context, 1));
                // The window is focusable and fills the screen below the anchor.
                popShortThand = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                // A freshly created window is not showing yet, so it is shown on every tap.
                if (!popShortThand.isShowing()) {
                    popShortThand.showAsDropDown(llInfo, 0, 0);
                    // The arrow points down while the grid is open and is set back to up once a
                    // prefix is picked.
                    ivOpenPop.setImageResource(R.drawable.icon_ty_down);
                }
                rvShortHand.setAdapter(new CommonAdapter<String>
                        (context, R.layout.item_car_number, mdatas) {
                    @Override
                    protected void convert(ViewHolder holder, final String s, int position) {
                        holder.setText(R.id.tv_car_number, s);
                        holder.setOnClickListener(R.id.tv_car_number, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Picking a cell writes its prefix into the region field, flips
                                // the arrow and closes the grid.
                                tvSubordinateArea.setText(s);
                                ivOpenPop.setImageResource(R.drawable.icon_ty_up);
                                popShortThand.dismiss();
                            }
                        });
                    }
                });
                break;
            case R.id.tv_comfirm:
                // Only the typed text is checked here; it is later sent after the region character as car_number.
                if (edtNumber.getText().toString().equals("")) {
                    Futil.showToast(context, "请输入车牌号");
                } else {
                    // Requests a save token with the stored save_id; the reply arrives as a
                    // JSONObject on what -10000.
                    Encrypt.GetSaveToken(SpUtil.getString("save_id", ""), handler, -10000);
                }
                break;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == -10000) {

                // Both messages handled here carry a JSONObject in msg.obj, not a string.
                JSONObject json = (JSONObject) msg.obj;
                try {
                    // Any state other than 1 ends the flow without a message; a missing key raises
                    // JSONException, which is only printed.
                    if (json.getInt("state") == 1) {
                        JSONObject return_data = json.getJSONObject("return_data");
                        String savetoken = return_data.getString("save_token");
                        // The fresh token is passed straight on to the fee request.
                        StopCarFeeXutils(savetoken);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if (msg.what == -47) {

                JSONObject json = (JSONObject) msg.obj;
                try {
                    if (json.getInt("state") == 1) {
                        JSONObject jsonObject = json.getJSONObject("return_data");
                        String park_fee = jsonObject.getString("park_fee");
                        String qrcode = jsonObject.getString("qrcode");
                        View popView = View.inflate(context, R.layout.pop_stop_car_fee, null);
                        ImageView iv = (ImageView) popView.findViewById(R.id.iv_QR_code);
                        TextView tv = (TextView) popView.findViewById(R.id.tv_stop_car_fee);
                        // The park_fee string is inserted unchanged into the message, with 元 as
                        // the unit.
                        tv.setText("您应缴纳停车费用" + park_fee + "元");
                        ImageLoader.getInstance().displayImage(qrcode, iv);


                        LinearLayout linear = (LinearLayout) popView.findViewById(R.id.ll_stop_car_fee);
                        DisplayMetrics dm = context.getResources()
                                .getDisplayMetrics();
                        int screenWidth = dm.widthPixels;
                        ViewGroup.LayoutParams param = iv.getLayoutParams();
                        // The QR image is forced to a square 70% of the screen width; on a 1080 px
                        // wide screen that gives 756 by 756 px.
                        param.height = (int) (screenWidth * 0.7);// 控件的高强制设成
                        param.width = (int) (screenWidth * 0.7);// 控件的宽强制设成
                        iv.setLayoutParams(param);


                        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

                        // A colour of 0x000000 has zero alpha, so the popup background is fully
                        // transparent.
                        ColorDrawable cd = new ColorDrawable(0x000000);
                        popupWindow.setBackgroundDrawable(cd);
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        // Dims the whole activity window to 40% opacity while the fee popup is
                        // open.
                        lp.alpha = 0.4f;
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        getWindow().setAttributes(lp);

                        popupWindow
                                .setOnDismissListener(new PopupWindow.OnDismissListener() {

                                    @Override
                                    public void onDismiss() {
                                        // Restores full opacity and removes the dim flag; without
                                        // this the screen would stay dimmed after the popup
                                        // closes.
                                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                                        lp.alpha = 1.0f;
                                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                        getWindow().setAttributes(lp);
                                    }
                                });
                        // Centred on the screen, shifted by the 100, 100 offset.
                        popupWindow.showAtLocation(llInfo, Gravity.CENTER, 100, 100);


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }


    };

    /**
     * Builds the park_fee request; car_number is the region prefix followed by the typed text, for
     * example "京" plus "A12345" gives "京A12345".
     */
    private void StopCarFeeXutils(String savetoken)
    {

        HashMap<String, String> map = new HashMap<String, String>();
        Encrypt.setMap(map, "mlgj_api", "service", "park_fee");
        map.put("user_id", SpUtil.getString("user_id", ""));
        map.put("session_key", SpUtil.getString("session_rndid", ""));
        map.put("save_token", savetoken);
        map.put("car_number", tvSubordinateArea.getText().toString() + edtNumber.getText().toString());
        Futil.xutils(Command.TextUrl, map, handler, -47);
    }
}
