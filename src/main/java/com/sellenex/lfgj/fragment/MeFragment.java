/*
 * Builds the personal page: name, company, avatar and today's counts come from stored values, taps
 * open other screens, and a spinner picks a status of 空闲, 离线 or 繁忙. Choosing a status stores its
 * position as spinnerPos and asks Encrypt.GetSaveToken for a token. The handler gets that token
 * under code -1101 and calls changeStateXutils, whose reply comes back under -39. The view is
 * inflated once and kept in the view field, so onCreateView detaches it from any old parent before
 * returning it. onResume and onHiddenChanged run setupview again so the page shows the latest
 * stored values.
 */
package com.sellenex.lfgj.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.activity.ComplainActivty;
import com.sellenex.lfgj.activity.NotifyActivity;
import com.sellenex.lfgj.activity.PersonInformationActivity;
import com.sellenex.lfgj.activity.RepairsActivity;
import com.sellenex.lfgj.activity.SettingActivity;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;
import com.sellenex.lfgj.dao.NotifyDao;
import com.sellenex.lfgj.view.CircleImageView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {
    CircleImageView ivtouxiang;
    LinearLayout lilLogin, lilSetting, lilXiaoxi;
    PullToRefreshScrollView mPullRefreshScrollView;
    RelativeLayout header;
    TextView tvNickName, tvPermission, tvWuyeName;
    Button btnExit;
    /**
     * Inflated once and kept across onCreateView calls; setupview and setHeader read it, so they
     * need onCreateView to have run first.
     */
    View view;
    Intent intent;
    NotifyDao Ndao;
    private Spinner spAttendant;
    private MySpinnerAdapter mySpinnerAdapter;
    /**
     * Parallel to strings: index i is spinner row i and the value stored as spinnerPos, so 2 gives
     * error2 with 繁  忙.
     */
    private int[] images = {R.drawable.sucess, R.drawable.offline, R.drawable.error2};
    /**
     * 状态
     */
    private String[] strings = {"空  闲","离  线","繁  忙"};
    /**
     * Reassigned for every spinner row bound in getView, so it holds the last row bound.
     */
    private TextView tvState;
    private ImageView ivSpinnerState;




    /*
    * 投诉今日数
    * */
    private TextView tvComplainToday;
    /*
    * 咨询今日数
    * */
    private TextView tvConsultToday;

    /**
     * 跳转投诉活动
     */
    private RelativeLayout rlComplain;

    /**
     * 跳转咨询活动
     */
    private RelativeLayout rlConrusult;

    /**
     * setupview and setHeader run before super.onResume and use view, which onCreateView has set
     * by then.
     */
    @Override
    public void onResume() {
        setupview();
        setHeader();
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // MainActivity only shows and hides its tabs: the counts stored since are read again here.
        if (!hidden) {
            setupview();
        }
        super.onHiddenChanged(hidden);
    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call inflates and requests a save token; later calls reuse the kept view,
        // but the adapter and listener are set again each time.
        if (view == null) {
            view = mInflater.inflate(R.layout.me_fragment, container, false);
            header = (RelativeLayout) view.findViewById(R.id.me_fragment_lil1);
            spAttendant = (Spinner) view.findViewById(R.id.sp_attendant);
            //获取保存状态
                Encrypt.GetSaveToken(SpUtil.getString("user_id",""),handler,-1101);
        }
        mySpinnerAdapter = new MySpinnerAdapter();

        spAttendant.setAdapter(mySpinnerAdapter);
        // Restores the stored position, 0 when none, before the listener is attached.
        spAttendant.setSelection(SpUtil.getInt("spinnerPos",0));
        spAttendant.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the choice first, because the -1101 handler reads spinnerPos again to
                // pick the label it sends.
                SpUtil.setInt("spinnerPos",position);

               Encrypt.GetSaveToken(SpUtil.getString("user_id",""),handler,-1101);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        Ndao = NotifyDao.getInstance(activity);
        // The kept view may still belong to an earlier container; adding a child that already has
        // a parent throws IllegalStateException, so it is removed first.
        ViewGroup Vg = (ViewGroup) view.getParent();
        if (Vg != null) {
            Vg.removeView(view);
        }
        return view;
    }

    /**
     * 改变状态
     */
    private void changeStateXutils(String state, String save_token) {
        // With no network nothing is sent and nothing reports it.
        if (Futil.isNetworkConnected()) {
            HashMap<String, String> maps = new HashMap<String, String>();
            Encrypt.AddMap(maps, "mlgj_api", "user", "change_state",
                    SpUtil.getString("user_id",""),
                    SpUtil.getString("session_rndid",""));
            // Maps the spaced display label to the unspaced value sent as state, so 离  线 becomes
            // 离线; a label matching none sends no state key.
            if (state.equals(strings[0])){
                maps.put("state", "空闲");
            }else if (state.equals(strings[1])){
                maps.put("state", "离线");
            }else if (state.equals(strings[2])){
                maps.put("state", "繁忙");
            }
            maps.put("save_token", save_token);
            Futil.xutils(Command.TextUrl, maps, handler, -39);
        }
    }



    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Token reply: only state 1 leads to a change request, which uses
            // return_data.save_token and the label at spinnerPos.
            if (msg.what == -1101) {
                JSONObject json = (JSONObject) msg.obj;

                try {
                    // Any missing field or JSON error lands in the catch, which logs it; the state
                    // change is not sent.
                    if (json.getInt("state") == 1) {

                        String save_token = json.getJSONObject("return_data").getString("save_token");
                        // With spinnerPos 2 this passes strings[2], 繁  忙, which changeStateXutils
                        // sends as 繁忙.
                        changeStateXutils(strings[SpUtil.getInt("spinnerPos",0)],save_token);
                    }

                } catch (Exception e) {
                    Log.e("MeFragment", "save_token reply unusable, state not changed", e);
                }
            } else if (msg.what == -39) {
                // Reply to changeStateXutils; it is logged and nothing on screen changes.
                JSONObject json = (JSONObject) msg.obj;
                Log.d("this is change state", json.toString());
                try {
                    json.getInt("state");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            super.handleMessage(msg);
        }
    };



    /**
     * Runs on every resume and each time the fragment is shown again, so it looks up views, sets
     * listeners and reloads text from stored values each time.
     */
    public void setupview() {
        lilLogin = (LinearLayout) view.findViewById(R.id.me_fragment_lil2);

        lilSetting = (LinearLayout) view.findViewById(R.id.me_fragment_setting);
        lilXiaoxi = (LinearLayout) view.findViewById(R.id.me_fragment_xiaoxi);
        mPullRefreshScrollView = (PullToRefreshScrollView) view
                .findViewById(R.id.me_fragment_lil8);
        btnExit = (Button) view.findViewById(R.id.me_fragment_btn_cancle);
        btnExit.setOnClickListener(this);

        lilSetting.setOnClickListener(this);
        lilLogin.setOnClickListener(this);
        lilXiaoxi.setOnClickListener(this);
        ivtouxiang = (CircleImageView) view.findViewById(R.id.me_fragment_iv_touxiang);
        // Shows the stored avatar value, with null when none is stored.
        ImageLoader.getInstance().displayImage(SpUtil.getString("avatar",null), ivtouxiang);
        tvNickName = (TextView) view.findViewById(R.id.me_fragment_nick_name);
        tvPermission = (TextView) view.findViewById(R.id.me_fragment_permission);
        tvWuyeName = (TextView) view.findViewById(R.id.me_fragment_wuye_name);
        tvNickName.setText(SpUtil.getString("ture_name", "姓名"));
        tvPermission.setText("【"
                + SpUtil.getString("role_name", "权限")
                + "】");
        tvWuyeName.setText(SpUtil.getString("property_name",
                "物业公司名称"));
        view.findViewById(R.id.me_fragment_baoshi).setOnClickListener(
                this);
        view.findViewById(R.id.me_fragment_baoshi).setOnClickListener(
                this);
        // Pull-to-refresh ends at once; no data is loaded.
        mPullRefreshScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        mPullRefreshScrollView.onRefreshComplete();
                    }
                });
        view.findViewById(R.id.me_fragment_gongdan)
                .setOnClickListener(this);

        rlComplain = (RelativeLayout) view.findViewById(R.id.rl_complain);
        rlConrusult = (RelativeLayout) view.findViewById(R.id.rl_conrusult);
        // The permission text is filled above but then hidden.
        tvPermission.setVisibility(View.GONE);
        tvOrderCount = (TextView) view.findViewById(R.id.tv_order_count);
        tvComplainToday = (TextView) view.findViewById(R.id.tv_complain_today);
        tvConsultToday = (TextView) view.findViewById(R.id.tv_consult_today);

        // Counts show empty text when none is stored.
        tvOrderCount.setText(SpUtil.getString("repair_nums",""));
        tvComplainToday.setText(SpUtil.getString("complaint_nums",""));
        tvConsultToday.setText(SpUtil.getString("feedback_nums",""));
        rlComplain.setOnClickListener(this);
        rlConrusult.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.me_fragment_lil2:
                intent = new Intent(activity,
                        PersonInformationActivity.class);
                activity.startActivity(intent);
                break;

            // Switches the activity to the mian_lil2 tab, then broadcasts the AppcationHome action
            // with location 3.
            case R.id.me_fragment_gongdan:
                activity.selFragment(R.id.mian_lil2);
                intent = new Intent(
                        "com.sellenex.application.AppcationHome");
                intent.putExtra("location", 3);
                activity.sendBroadcast(intent);
                break;

            case R.id.rl_complain:
                // Both rows open ComplainActivty; the stored complainandconsult value, complain or
                // consult, is the only difference.
                SpUtil.setString("complainandconsult","complain");
                startActivity(new Intent(getActivity(), ComplainActivty.class));
                break;

            case R.id.rl_conrusult:
                SpUtil.setString("complainandconsult","consult");
                startActivity(new Intent(getActivity(), ComplainActivty.class));
                break;

            case R.id.me_fragment_xiaoxi:
                intent = new Intent(activity, NotifyActivity.class);
                intent.putExtra("flag", 1);
                activity.startActivity(intent);
                break;
            case R.id.me_fragment_baoshi:
                intent = new Intent(activity, RepairsActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.me_fragment_btn_cancle:
                // Logout is handed to SettingActivity.logout with the host activity.
                SettingActivity.logout(activity);
                break;
            case R.id.me_fragment_setting:
                intent = new Intent(activity, SettingActivity.class);
                activity.startActivity(intent);
                break;
            default:
                break;
        }
    }

    private TextView tvOrderCount;

    /**
     * Spinner rows: one per entry in images, each showing the image and label at the same index.
     */
    class MySpinnerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count comes from images, so strings needs at least as many entries.
            return images.length;
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId carry no data; rows are built from the position alone.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getActivity(),
                        R.layout.item_spinner_state, null);
            }
            // look up the child views of the row being bound, also for recycled rows
            ivSpinnerState = (ImageView) convertView
                    .findViewById(R.id.iv_spinner_img);
            tvState = (TextView) convertView
                    .findViewById(R.id.tv_state);
            ivSpinnerState.setImageResource(images[position]);
            tvState.setText(strings[position]);
            return convertView;
        }
    }

    /**
     * The title comes from the stored property_name, falling back to 我的.
     */
    public void setHeader() {
        setMiddleTextview(header, SpUtil.getString("property_name", "我的"));
    }

}
