/*
 * Screen for marking a repair job finished. The user sets arrival and leave times with a wheel
 * picker and enters fees in a dialog. The owner cost is either the sum of the material fee and
 * service charge or typed directly. The user also picks a payment style. Both network actions
 * first ask for a save token; its reply arrives on the handler, where the shared field flag
 * decides whether the token feeds a QR-code request (flag 1, set by the scan-pay button) or the
 * completion post (any other value, set to 2 by the submit button). A successful completion closes
 * this screen and the open WorkInformation2 screen, then writes a marker to preferences.
 */
package com.sellenex.lfgj.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;
import com.sellenex.lfgj.httptools.LoadNetImageView;
import com.sellenex.lfgj.time.NumericWheelAdapter;
import com.sellenex.lfgj.time.OnWheelScrollListener;
import com.sellenex.lfgj.time.WheelView;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标记完工界面
 */
public class CompleteActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Title bar container, filled in by setheader with the title, back button and submit button.
     */
    RelativeLayout header;
    TextView sTime, eTime;
    WheelView hour, minute;
    TextView shangwu, xiawu;
    /**
     * The material-fee, service-charge and owner-cost text views hold the amounts that are sent;
     * when one fee changes, the other's text is parsed with Double.parseDouble, so each must hold
     * numeric text.
     */
    private LinearLayout llMaterialFee;
    private TextView tvMaterialFee;
    private LinearLayout llServiceCharge;
    private TextView tvServiceCharge;
    private LinearLayout llOwnerCost;
    private TextView tvOwnerCost;
    private RadioGroup rgGroup;
    private RadioButton rbCashPayment;
    private RadioButton rbScanCodePay;
    /**
     * 支付方式："现金支付" 或 "扫码支付"
     */
    private String payStyle;
    /**
     * Which fee row opened the price dialog: 1 is material fee, 2 is service charge, 3 is owner
     * cost; it is set in onClick just before showPriceDialog runs.
     */
    private int type = 0;
    /**
     * price3 keeps the last sum written to the owner-cost view.
     */
    private double price1, price2, price3;
    private EditText edtReminder;
    /**
     * Routes the next save-token reply: 1 sends it to repairQrcXutils, any other value sends it to
     * TagFinishXutils.
     */
    private int flag;
    /**
     * Reassigned each time the scan-pay popup is built; the QR reply loads its image URL into
     * whichever popup was built last.
     */
    private LoadNetImageView zxingImage;
    private ImageView iv;
    private EditText edtRemarks;
    /**
     * A no-argument Handler binds to the looper of the thread that creates the activity, so every
     * reply below is handled on that thread; replies are told apart by the what code each request
     * was given.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Save-token reply: the token sits at return_data.save_token and is used straight away
            // for the request that flag selects.
            if (msg.what == -10000) {
                JSONObject json = (JSONObject) msg.obj;
                try {
                    // Only state "1" continues; any other state is dropped without a message to
                    // the user.
                    if (json.getString("state").equals("1")) {
                        String savetoken = json.getJSONObject("return_data").getString("save_token");

                        Log.d("this is flag", flag + "");
                        if (flag == 1) {
                            repairQrcXutils(savetoken);
                        } else {
                            TagFinishXutils(savetoken);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == -31) {
                JSONObject json = (JSONObject) msg.obj;
                try {
                    if (json.getString("state").equals("1")) {
                        Futil.showToast(context, json.getString("return_data"));
                        finish();
                        if (WorkInformation2.instance != null) {
                            WorkInformation2.instance.finish();
                        }

                        SpUtil.setString("workInformation2", "workInformation2");

                    } else {
                        // On failure the server's return_data text is shown and the screen stays
                        // open, so the user can change values and submit again.
                        Futil.showToast(context, json.getString("return_data"));  
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == -37) {
                JSONObject json = (JSONObject) msg.obj;
                Log.d("this is qc    ", json.toString());
                String state = null;
                try {
                    state = json.getString("state");
                } catch (JSONException e) {
                    try {
                        state = String.valueOf(json.getInt("state"));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    e.printStackTrace();

                }
                try {
                    if (state.equals("1")) {
                        // After the image loads, flag is cleared, so a later token reply goes to
                        // the completion request unless scan pay sets flag to 1 again.
                        flag = 0;
                        // return_data carries the image URL, which is loaded into the popup's
                        // image view.
                        zxingImage.setImageUrl(context, json.getString("return_data").toString());

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complete_main);
        header = (RelativeLayout) findViewById(R.id.complete_main_header);
        // setupview must run before setListener, because setListener attaches listeners to the
        // views that setupview looks up.
        setheader();
        setupview();
        setListener();
    }

    public void setheader() {
        setMiddleTextview(header, "标记完工");
        setLeftImageView1(header, R.drawable.left, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        }, true);
        setRightTextView(header, "提交", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Submission is blocked only while the owner cost reads exactly "0.00"; any other
                // text, such as a directly typed "0", passes.
                if (tvOwnerCost.getText().toString().equals("0.00")) {
                    Futil.showToast(context, "请输入费用金额");
                } else {
                    // flag 2 makes the coming token reply go to TagFinishXutils.
                    flag = 2;
                    // When offline nothing is sent and no message is shown.
                    if (Futil.isNetworkConnected()) {
                        Encrypt.GetSaveToken(SpUtil.getString("user_id", ""), handler, -10000);
                    }
                }

            }
        }, true);

    }

    /**
     * 获取二维码支付图片
     *
     * @param savetoken
     */
    private void repairQrcXutils(String savetoken) {
        // Asks the server for a payment QR code for this repair; the amount is the owner-cost text
        // as displayed. The reply comes back as -37.
        HashMap<String, String> maps = new HashMap<>();

        // Encrypt.AddMap fills in the module, controller and action names plus the user id and
        // session key that every request carries.
        Encrypt.AddMap(maps, "mlgj_api", "repair", "repair_qrc", SpUtil.getString("user_id", ""), SpUtil.getString("session_rndid", ""));
        maps.put("save_token", savetoken);
        // The repair id is read from the preference key "repaird_id", spelled as it stands.
        maps.put("rep[repair_id]", SpUtil.getString("repaird_id", ""));
        maps.put("rep[total_cost]", tvOwnerCost.getText().toString());
        Futil.xutils(Command.TextUrl, maps, handler, -37);
}

    /**
     * Posts the finished job: remarks, arrival and leave times, both fees, owner cost and payment
     * style, all taken as the views currently show them. The reply comes back as -31.
     */
    private void TagFinishXutils(String savetoken) {

        HashMap<String, String> maps = new HashMap<>();

        Encrypt.AddMap(maps, "mlgj_api", "repair", "edit_finished", SpUtil.getString("user_id", ""), SpUtil.getString("session_rndid", ""));
        maps.put("save_token", savetoken);
        maps.put("rep[repair_id]", SpUtil.getString("repaird_id", ""));
        maps.put("rep[work_remarks]", edtReminder.getText().toString());
        // Times are in the picker's unpadded H:M form, e.g. 9:05 is sent as "9:5".
        maps.put("rep[come_in_time]", sTime.getText().toString());
        maps.put("rep[come_out_time]", eTime.getText().toString());
        maps.put("rep[service_charge]", tvServiceCharge.getText().toString());
        maps.put("rep[material_fee]", tvMaterialFee.getText().toString());
        maps.put("rep[owner_cost]", tvOwnerCost.getText().toString());
        // payStyle is still null if no payment radio button has been checked.
        maps.put("rep[paid_type]", payStyle);
        Futil.xutils(Command.TextUrl, maps, handler, -31);
    }

    public void setListener() {
        findViewById(R.id.complete_main_intime).setOnClickListener(this);
        findViewById(R.id.complete_main_offtime).setOnClickListener(this);
        llMaterialFee.setOnClickListener(this);
        llOwnerCost.setOnClickListener(this);
        llServiceCharge.setOnClickListener(this);
        //扫码支付点击事件
        rbScanCodePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("this is test    ", "11111");
                // flag is set to 1 before the amount check and reset to 0 if the amount is zero,
                // so a token reply only goes to the QR request when the popup was opened.
                flag = 1;

                if (tvOwnerCost.getText().equals("0.00")) {
                    flag = 0;
                    Futil.showToast(context, "请输入费用金额");
                } else {
                    // The token request goes out before the popup is built; the image view it will
                    // fill is assigned further down in this same click.
                    Encrypt.GetSaveToken(SpUtil.getString("user_id", ""), handler, -10000);
                    View view1 = View.inflate(context, R.layout.zxing_image_pop, null);
                    PopupWindow zxingPop = new PopupWindow(view1, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);


                    zxingImage = (LoadNetImageView) view1.findViewById(R.id.iv_zxing_image);

                    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();


                    int widthPixels1 = displayMetrics.widthPixels;
                    ViewGroup.LayoutParams layoutParams = zxingImage.getLayoutParams();
                    // The QR image is square, with a side of 80% of the screen width; e.g. on a
                    // 1080 px wide screen it is 864 × 864 px.
                    layoutParams.width = (int) (widthPixels1 * 0.8);
                    layoutParams.height = (int) (widthPixels1 * 0.8);
                    zxingImage.setLayoutParams(layoutParams);

                    zxingPop.setFocusable(true);

                    zxingPop.setTouchable(true);
                    zxingPop.setOutsideTouchable(true);
                    // A background drawable is set alongside outside-touchable; on older platform
                    // versions a PopupWindow without a background does not dismiss on outside
                    // touches.
                    zxingPop.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.left));

                    zxingPop.showAtLocation(view1, Gravity.CENTER, 0, 0);
                }
            }

        });
        // payStyle follows the checked radio button; a checked id matching neither button leaves
        // it unchanged.
        rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == rbCashPayment.getId()) {
                    payStyle = "现金支付";
                } else if (checkedId == rbScanCodePay.getId()) {
                    payStyle = "扫码支付";
                }
            }
        });
    }

    /**
     * Looks up the views that later listeners and requests read; it must run before setListener
     * and before any click.
     */
    public void setupview() {
        sTime = (TextView) findViewById(R.id.sTime);
        eTime = (TextView) findViewById(R.id.eTime);
        edtReminder = (EditText) findViewById(R.id.edt_reminder);

        llMaterialFee = (LinearLayout) findViewById(R.id.ll_material_fee);
        tvMaterialFee = (TextView) findViewById(R.id.tv_material_fee);
        llServiceCharge = (LinearLayout) findViewById(R.id.ll_service_charge);
        tvServiceCharge = (TextView) findViewById(R.id.tv_service_charge);
        llOwnerCost = (LinearLayout) findViewById(R.id.ll_owner_cost);
        tvOwnerCost = (TextView) findViewById(R.id.tv_owner_cost);
        rgGroup = (RadioGroup) findViewById(R.id.rg_group);
        rbCashPayment = (RadioButton) findViewById(R.id.rb_cash_payment);
        rbScanCodePay = (RadioButton) findViewById(R.id.rb_scan_code_pay);

    }

    @Override
    public void onClick(View v) {
        // Time rows open the wheel picker bound to their own text view; fee rows record which fee
        // is being edited and open the amount dialog.
        switch (v.getId()) {
            case R.id.complete_main_intime:
                // An empty time makes the picker start at the current clock time.
                showPopwindow1(getDataPick(sTime, ""));
                break;
            case R.id.complete_main_offtime:
                showPopwindow1(getDataPick(eTime, ""));
                break;
            case R.id.ll_material_fee:
                type = 1;
                showPriceDialog();
                break;
            case R.id.ll_service_charge:
                type = 2;
                showPriceDialog();
                break;
            case R.id.ll_owner_cost:
                type = 3;
                showPriceDialog();
                break;

        }
    }


    /**
     * Builds the hour/minute wheel view for the popup shown by showPopwindow1. A non-empty time is
     * parsed as "H:M"; e.g. "14:30" starts the wheels at 14 and 30. Confirm writes the choice into
     * tv; confirm, cancel and touches all dismiss the inherited menuWindows.
     */
    private View getDataPick(final TextView tv, String time) {
        Calendar c = Calendar.getInstance();
        int curHour = 0, curDay = 0;
        if (!TextUtils.isEmpty(time)) {
            String[] st = time.split(":");
            curHour = Integer.parseInt(st[0]);
            curDay = Integer.parseInt(st[1]);
        } else {
            c.get(Calendar.AM_PM);
            curHour = c.get(Calendar.HOUR_OF_DAY);
            curDay = c.get(Calendar.MINUTE);
        }

        View view = LayoutInflater.from(context).inflate(R.layout.date_hm,
                null);
        shangwu = (TextView) view.findViewById(R.id.shangwu);
        xiawu = (TextView) view.findViewById(R.id.xiawu);
        hour = (WheelView) view.findViewById(R.id.hour);
        // Hours run 0–23 in 24-hour form; because the wheel is cyclic, scrolling past 23 wraps to
        // 0.
        hour.setAdapter(new NumericWheelAdapter(0, 23));// 设置小时 0-23

        hour.setLabel("时");
        hour.setCyclic(true);
        minute = (WheelView) view.findViewById(R.id.minute);
        minute.setAdapter(new NumericWheelAdapter(0, 59));
        minute.addScrollingListener(scrollListener);
        minute.setLabel("分");
        minute.setCyclic(true);

        // Both adapters start at 0, so the item index equals the hour or minute value.
        hour.setCurrentItem(curHour);
        minute.setCurrentItem(curDay);

        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                menuWindows.dismiss();
                // Returning false leaves the touch unconsumed, so the view's own handling still
                // runs after the dismiss.
                return false;
            }
        });

        view.findViewById(R.id.data_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are joined without zero padding, e.g. hour 9 and minute 5 give "9:5".
                String str = hour.getCurrentItem() + ":"
                        + minute.getCurrentItem();
                tv.setText(str);
                menuWindows.dismiss();
            }
        });

        view.findViewById(R.id.data_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                menuWindows.dismiss();
            }
        });
        return view;

    }

    //输入费用弹出框
    private void showPriceDialog() {
        // A new dialog is built on each tap. Empty input is rejected; otherwise the typed text
        // goes to the fee row chosen by type.
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(context, R.layout.pay_fee, null);
        iv = (ImageView) view.findViewById(R.id.dispatch_work_iv_cancle);
        edtRemarks = (EditText) view.findViewById(R.id.dispatch_work_et_beizhu);
        Button dispatchWorkBtnYes = (Button) view.findViewById(R.id.dispatch_work_btn_yes);

        dialog.setContentView(view);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();

        // The dialog window is 80% of the display width and 40% of its height.
        params.width = (int) (display.getWidth() * 0.8);
        params.height = (int) (display.getHeight() * 0.4);

        dialog.getWindow().setAttributes(params);
        dialog.show();
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dispatchWorkBtnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edtRemarks.getText().toString().equals("")) {
                    Futil.showToast(context, "请输入备用金额");
                } else {
                    // The "0.00" pattern always shows two decimals and keeps the leading zero,
                    // e.g. 0.5 is shown as "0.50".
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    switch (type) {
                        case 1:
                            // The fee row shows the raw typed text; only the owner-cost total is
                            // formatted.
                            tvMaterialFee.setText(edtRemarks.getText().toString());
                            // Owner cost is the typed material fee plus the current service
                            // charge; e.g. 12.5 with a service charge of "30" gives "42.50".
                            price3 = Double.parseDouble(edtRemarks.getText().toString())
                                    + Double.parseDouble(tvServiceCharge.getText().toString());
                            tvOwnerCost.setText(String.valueOf(decimalFormat.format(price3)));
                            break;
                        case 2:
                            tvServiceCharge.setText(edtRemarks.getText().toString());
                            price3 = Double.parseDouble(edtRemarks.getText().toString())
                                    + Double.parseDouble(tvMaterialFee.getText().toString());
                            tvOwnerCost.setText(String.valueOf(decimalFormat.format(price3)));
                            break;
                        case 3:
                            // A typed owner cost is shown as typed and leaves both fees unchanged;
                            // a later edit of either fee overwrites it with their sum.
                            tvOwnerCost.setText(edtRemarks.getText().toString());
                            break;
                    }
                    dialog.dismiss();
                }
            }
        });
    }


    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            if (wheel == hour) {
                if (hour.getCurrentItem() > 11) {
                }
            } else if (wheel == minute) {
            }

        }
    };
}
