/*
 * Runs a repair work-order screen with five ViewPager pages, each listing orders of one status,
 * plus a start/stop toggle that drives timed polling for new orders and position reports. List,
 * order and position requests go through Futil.xutils with a negative message code, and the one
 * Handler below dispatches each reply by that code, parsing JSON into Work lists and refreshing
 * the matching adapter. Each page's last reply is cached in SpUtil under xutils1 to xutils5 with a
 * one-hour expiry key, so page switches, resumes and offline pulls can replay the cached JSON
 * through the same handler branch. Requests that change server state first fetch a save token
 * through Encrypt.GetSaveToken, and the reply code picks the follow-up request. A popup rebuilt on
 * each onCreateView shows the newest polled order, reads it aloud and offers accept, allocate,
 * mute and decline.
 */
package com.sellenex.lfgj.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.Utils.FileUtils;
import com.sellenex.lfgj.Utils.SharePreferenceUtil;
import com.sellenex.lfgj.Utils.SharedPreUtils;
import com.sellenex.lfgj.Utils.ToastUtil;
import com.sellenex.lfgj.activity.MainActivity;
import com.sellenex.lfgj.activity.SearchActivity;
import com.sellenex.lfgj.activity.WorkInformation1;
import com.sellenex.lfgj.adapter.CompleteWorkAdapter;
import com.sellenex.lfgj.adapter.LiveWorkAdapter;
import com.sellenex.lfgj.adapter.SpinnerAdapter;
import com.sellenex.lfgj.adapter.UnabsorbedWorkAdapter;
import com.sellenex.lfgj.adapter.UnabsorbedWorkAdapter1;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;
import com.sellenex.lfgj.dao.OrderStateBean;
import com.sellenex.lfgj.dao.OrderStateDao;
import com.sellenex.lfgj.entity.Acceptance;
import com.sellenex.lfgj.entity.RepairdMasterBean;
import com.sellenex.lfgj.entity.Work;
import com.sellenex.lfgj.entity.WorkerOrderBean;
import com.sellenex.lfgj.httptools.AppcationHome;
import com.sellenex.lfgj.receiver.CacheMessage;
import com.sellenex.lfgj.receiver.MyMessageReceiver;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作订单
 */
public class WorkFragment extends BaseFragment implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>, PullToRefreshBase.OnRefreshListener<ScrollView>, MyMessageReceiver.OnMessage,CacheMessage.OnCacheMessage {
    /**
     * Close icon of the allocation dialog, reassigned every time showAllocateDialog inflates a new
     * dialog view.
     */
    private ImageView iv;
    /**
     * Spinner of the allocation dialog, filled from return_data; its selection writes repairdWho,
     * which allocateXutils sends as the chosen worker.
     */
    private Spinner spAttenant;
    /**
     * Remarks box of the most recently built allocation dialog; allocateXutils reads its text, so
     * that dialog must have been shown before the -1103 token reply arrives.
     */
    private EditText edtRemarks;
    /**
     * Title bar region found inside the cached root view and handed to setHeader for the title and
     * the search icon.
     */
    RelativeLayout header;
    /**
     * Activity context, set only when the root view is first inflated; initLocation, the adapters,
     * the toasts and the preference helpers all depend on it being set.
     */
    Context context;
    ViewPager viewPager;
    PagerAdapter pagerAdapter;
    /**
     * Page roots in page order 0 to 4; the pager adapter serves and detaches these same objects by
     * index, so each page keeps its list state while off screen.
     */
    List<View> views;
    /**
     * Root of each page, all five inflated from the same activity_view1 layout, so ids such as
     * listView and pull_refresh_scrollview repeat across pages and must be looked up from the page
     * root.
     */
    View list_View1, list_View2,list_View3, list_View4,list_View5;
    /**
     * The list of each page; pulling from the top reloads from the first page and pulling from the
     * bottom loads the next page, both through onPullDownToRefresh and onPullUpToRefresh.
     */
    PullToRefreshListView listView1,listView2,listView3, listView4,listView5;
    /**
     * The empty-state scroll view of each page, shown in place of the list when a reply leaves the
     * matching works list empty; pulling it calls onRefresh.
     */
    PullToRefreshScrollView ps1,ps2,ps3,ps4,ps5;
    /**
     * Backing lists for pages 0 to 4. Reply branches append parsed orders to them, so any path
     * that wants a fresh list must clear it and reset the matching start_num before requesting.
     */
    List<Work> works1 = new ArrayList<Work>();
    List<Work> works2 = new ArrayList<Work>();
    List<Work> works3 = new ArrayList<Work>();
    List<Work> works4 = new ArrayList<Work>();
    List<Work> works5 = new ArrayList<Work>();
    /**
     * One adapter per page over works1 to works5; adapter2 also tracks stored order-state rows,
     * and pages 3 and 4 share the CompleteWorkAdapter type over different lists.
     */
    UnabsorbedWorkAdapter adapter1;
    UnabsorbedWorkAdapter1 adapter2;
    LiveWorkAdapter adapter3;
    CompleteWorkAdapter adapter4;
    CompleteWorkAdapter adapter5;
    /**
     * Tab buttons for the five pages; each click sets the pager page and the matching indicator.
     */
    LinearLayout lilwei, lilzhong, lilshu, lilwan, lilxiao;
    TextView tvwei, tvzhong, tvshu, tvwan, tvxiao;//底部指示
    int staus = 0;
    /**
     * Static, so it is shared by every instance of this fragment. True while started: onCreateView
     * sets it, the toggle flips it, and the -1101 branch reads it when choosing which state string
     * to send.
     */
    public static boolean flag = true;
    /**
     * Location client taken from the application object in initLocation; message 1 starts it every
     * 5 s and MyLocationListener stops it as soon as a usable fix arrives.
     */
    private LocationClient client;
    public AppcationHome myapp;
    /**
     * Image that runs operatingAnim while started and has the animation cleared when stopped.
     */
    private ImageView imageView;
    /**
     * Loaded from accept_order_animation with a linear interpolator in onCreateView; started on
     * imageView there and again when the toggle switches to started.
     */
    private Animation operatingAnim;
    /**
     * The start/stop toggle: it reads "收工" with the friocn_1x13 background while started and "开工"
     * with friocn_1x05 while stopped.
     */
    private TextView tvWorking, tvTime;
    /**
     * Stores one OrderStateBean per pending order, keyed by repair id with order_state "0" when
     * first inserted; the -22 branch fills it, adapter2 reads it, and onResume uses it for the red
     * dots.
     */
    public OrderStateDao orderDao;
    /**
     * Full-screen popup over popView, built in SpeechOrder and shown by the -42 branch for the
     * newest polled order.
     */
    private PopupWindow pop;
    private TextView tvVillageName;
    private TextView tvRepairdType;
    private TextView tvAddress;
    private TextView tvRepairder;
    private TextView tvPhone;
    private TextView tvTimePop;
    private TextView tvContent;
    private LinearLayout llRemarks;
    private TextView tvRemarks;
    private LinearLayout llNameNumbere;
    private TextView tvPublicArea;
    private ImageView ivPopClose;
    private TextView tvAdmeasureOrder;
    private TextView tvAcceptOrder;
    private TextView tvMute;
    private TextView tvNoAcceptOrder;
    /**
     * Order count and total cost texts, written by the -38 branch from each position report reply.
     */
    private TextView tvOrderCount;
    private TextView tvOrderPrice;
    /**
     * Content view of the popup, inflated against MainActivity.instance rather than this
     * fragment's context.
     */
    private View popView;
    /**
     * Switches between the spoken order mode and the word mode; the listener in setupview also
     * starts and stops order polling.
     */
    private RadioGroup rgGroupOrder;
    private LinearLayout llWordOrder;
    private RelativeLayout llSpeechOrder;
    private RadioButton rbSpeechOrder;
    private RadioButton rbWordOrder;
    /**
     * User id of the worker chosen in the allocation spinner, sent as rep[repair_who]; it stays
     * null until a spinner item has been selected.
     */
    private String repairdWho;
    /**
     * Repair id of the order last shown in the popup; both acceptOrderXutils and allocateXutils
     * act on this id.
     */
    private String repair_id;
    /**
     * Serving time of the order last shown in the popup; allocateXutils sends "尽快" when it is an
     * empty string.
     */
    private String serviceTime;
    /**
     * Sent as the -22 jump's "position" extra. This class never assigns it, so it is 0 there.
     */
    private int postionwork;
    /**
     * Filled by the -28 reply. It backs the allocation spinner and the list extra of the -22 jump,
     * and stays empty until that reply arrives.
     */
    public List<RepairdMasterBean.ReturnDataBean> return_data = new ArrayList<>();
    /**
     * Red dots for unhandled pending orders; setupview shows them at first and onResume then
     * settles them from the cache and the stored order states.
     */
    private ImageView ivRbRedDot;
    private TextView textView9;
    private ImageView ivPenddingRedDot;
    private ImageView notyfyItemFlag;
    /**
     * Builds the popup for a newly polled order and binds its views, so the -42 branch can fill
     * them. Mute and decline are always made visible; role "normal" shows accept and hides
     * allocate, role "admin" does the opposite, and any other role keeps the layout defaults.
     * Because onCreateView calls this each time, pop and all popup views are replaced by fresh
     * instances on each call.
     */
    private void SpeechOrder() {
        popView = View.inflate(MainActivity.instance, R.layout.speech_order_pop, null);
        tvVillageName = (TextView) popView.findViewById(R.id.tv_village_name);
        tvRepairdType = (TextView) popView.findViewById(R.id.tv_repaird_type);
        ivPopClose = (ImageView) popView.findViewById(R.id.iv_pop_close);
        tvAddress = (TextView) popView.findViewById(R.id.tv_address);
        tvRepairder = (TextView) popView.findViewById(R.id.tv_repairder);
        tvPhone = (TextView) popView.findViewById(R.id.tv_phone);
        tvTimePop = (TextView) popView.findViewById(R.id.tv_time);
        tvContent = (TextView) popView.findViewById(R.id.tv_content);
        tvAcceptOrder = (TextView) popView.findViewById(R.id.tv_accept_order);
        llRemarks = (LinearLayout) popView.findViewById(R.id.ll_remarks);
        tvRemarks = (TextView) popView.findViewById(R.id.tv_remarks);
        llNameNumbere = (LinearLayout) popView.findViewById(R.id.ll_name_number);
        tvPublicArea = (TextView) popView.findViewById(R.id.tv_public_area);
        tvAdmeasureOrder = (TextView) popView.findViewById(R.id.tv_admeasure_order);
        tvMute = (TextView) popView.findViewById(R.id.tv_mute);
        tvNoAcceptOrder = (TextView) popView.findViewById(R.id.tv_no_accept_order);
        // Mute and decline are shown for both roles; the -42 branch attaches their listeners each
        // time it fills the popup.
        tvMute.setVisibility(View.VISIBLE);
        tvNoAcceptOrder.setVisibility(View.VISIBLE);
        // The role string is compared each time the popup is built, so a role change saved in
        // SpUtil takes effect on the next onCreateView.
        if (SpUtil.getString("role","").equals("normal")) {
            tvAdmeasureOrder.setVisibility(View.GONE);
            tvAcceptOrder.setVisibility(View.VISIBLE);
        } else if (SpUtil.getString("role","").equals("admin")) {
            tvAdmeasureOrder.setVisibility(View.VISIBLE);
            tvAcceptOrder.setVisibility(View.GONE);
        }


        // 获取屏幕的高宽
        DisplayMetrics displayMetrics = MainActivity.instance.getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        // A width and height of -1 make the popup fill the screen, and false leaves it without
        // focus.
        pop = new PopupWindow(popView, -1, -1, false);
        // A translucent dark backdrop behind the popup content; PopupWindow needs a background
        // drawable set for its own dismiss handling.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        pop.setBackgroundDrawable(dw);
        // Closing stops the speech and removes pending messages 1 and 2, so both the 5 s location
        // tick and the 30 s order poll stay off until onCreateView, the toggle or the speech radio
        // button posts them again.
        ivPopClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                MainActivity.mSpeechSynthesizer.pause();
                handler.removeMessages(2);
                handler.removeMessages(1);
            }
        });
    }
    /**
     * Returns true when no stored row has the same repaird id as the candidate, so the caller may
     * insert it. The loop does not stop at the first match; any match leaves the result false.
     * Example: rows with ids A and B and candidate B give false, and candidate C gives true; an
     * empty list gives true.
     */
    public boolean IsAdd(List<OrderStateBean> nts,OrderStateBean no) {
        boolean flag = true;
        for(int i = 0; i<nts.size();i++) {
            if(nts.get(i).getRepaird_id().equals(no.getRepaird_id())) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Builds or reuses the root view and restarts the work machinery on each call. The DAO is
     * obtained before setupview because adapter2 is built from its rows. The worker list and order
     * poll requests go out first, but their replies are handled on the main thread only after this
     * method returns, by which time the popup and views exist.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myapp = AppcationHome.getInstance();
        orderDao = OrderStateDao.getInstance(myapp);
        // Loads the worker list for the allocation spinner (reply -28) and polls once for a new
        // order (reply -42) on every creation.
        xutilsRepairedWho();
        getOrderXutils();
        // The popup is rebuilt on every call, so a popup left showing from an earlier call is no
        // longer reachable through pop.
        SpeechOrder();
        // The root view is kept in a field and inflated only once; later calls reuse it, and the
        // receivers, context, header and pages are set up only in that first pass.
        if(view==null){
            Log.d("this is workFragment", "this is workFragment");
            view = mInflater.inflate(R.layout.work_fragment, container, false);
            context = getActivity();
            // Registers this fragment as the listener for new-message and cache-result broadcasts,
            // handled in Receiver and Receives.
            MyMessageReceiver.setOnMessage(this);
            CacheMessage.setOnCacheMessage(this);
            header = (RelativeLayout) view.findViewById(R.id.work_fragment_lil1);
            setHeader();
            setupview(view);
        }
        // Runs on every call; initLocation unregisters the previous receiver and location listener
        // before registering new ones.
        initLocation();
        // A fresh animation object is loaded on every call, and the toggle also starts this one
        // when switching to started.
        operatingAnim = AnimationUtils.loadAnimation(context, R.anim.accept_order_animation);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        // Each creation forces the started state, whatever flag held before, and sets the toggle
        // text and background to match.
        if (operatingAnim != null && imageView != null) {
            Log.d("this is workFragment","this is animation");
            imageView.startAnimation(operatingAnim);
            tvWorking.setBackgroundResource(R.drawable.friocn_1x13);
            tvWorking.setText("收工");
            flag = true;
        }
        // Removing pending message 1 before posting it keeps repeated creations from stacking two
        // 5 s location ticks.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1,5000);
        // The cached view may still be attached to the container of an earlier call; a view can
        // have only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // Pages 1 to 4 reload from their first page whenever the view is created; page 0 is
        // handled by onResume, which uses the cache rules instead.
        if(viewPager.getCurrentItem()==1) {
            start_num2=0;
            if (works2.size() > 0) {
                works2.clear();
            }
            xutils2();
        }else if(viewPager.getCurrentItem()==2) {
            start_num3=0;
            if (works3.size() > 0) {
                works3.clear();
            }
            xutils3();
        }else if(viewPager.getCurrentItem()==3) {
            start_num4=0;
            if (works4.size() > 0) {
                works4.clear();
            }
            xutils4();
        }else if(viewPager.getCurrentItem()==4) {
            start_num5=0;
            if (works5.size() > 0) {
                works5.clear();
            }
            xutils5();
        }
        return view;
    }

    /**
     * Asks for the newest order for this user's role and community, with reply code -42. The 30 s
     * repeat is posted only from the -42 branch after a reply with a non-empty order list, so an
     * offline call here or an empty reply ends the polling chain until message 2 is posted again.
     */
    private void getOrderXutils() {
        if (Futil.isNetworkConnected()) {
            HashMap<String, String> maps = new HashMap<>();
            // Every request in this class starts with Encrypt.AddMap given the api name, module,
            // action, user id and session id; the keys added after it are specific to each call.
            Encrypt.AddMap(maps, "mlgj_api", "repair", "get_news_order", SpUtil.getString("user_id", ""), SpUtil.getString("session_rndid", ""));
            maps.put("role", SpUtil.getString("role", ""));
            maps.put("community_id", SpUtil.getString("community_id", ""));
            Futil.xutils(Command.TextUrl, maps, handler, -42);
        }
    }

    /**
     * Loads the workers available for allocation, with reply code -28 replacing return_data.
     * Without a property id or a network connection nothing is sent, and return_data keeps its
     * previous contents, which are empty at first.
     */
    private void xutilsRepairedWho() {
        if (!TextUtils.isEmpty(SpUtil.getString("property_id",""))) {
            if (Futil.isNetworkConnected()) {
                HashMap<String, String> maps = new HashMap<>();
                Encrypt.AddMap(maps, "mlgj_api", "repair", "repair_who", SpUtil.getString("user_id", ""), SpUtil.getString("session_rndid", ""));
                maps.put("property_id", SpUtil.getString("property_id",""));
                maps.put("community_id", SpUtil.getString("community_id",""));
                Futil.xutils(Command.TextUrl, maps, handler, -28);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Binds the header area, tabs, red dots, mode radio group, date text and the five pages, then
     * wires adapters, refresh listeners and the pager. It runs once per root view, and it needs
     * context and orderDao already set.
     */
    public void setupview(View view) {
        lilwei = (LinearLayout) view.findViewById(R.id.work_fragment_wei);
        lilzhong = (LinearLayout) view.findViewById(R.id.work_fragment_zhong);
        lilshu = (LinearLayout) view.findViewById(R.id.work_fragment_shu);
        lilwan = (LinearLayout) view.findViewById(R.id.work_fragment_wan);
        lilxiao = (LinearLayout) view.findViewById(R.id.work_fragment_xiao);

        tvwei = (TextView) view.findViewById(R.id.work_frafment_tv_wei);
        tvzhong = (TextView) view.findViewById(R.id.work_frafment_tv_zhong);
        tvshu = (TextView) view.findViewById(R.id.work_frafment_tv_shu);
        tvwan = (TextView) view.findViewById(R.id.work_frafment_tv_wan);
        tvxiao = (TextView) view.findViewById(R.id.work_frafment_tv_xiao);

        // The dots start visible; onResume then hides or keeps them from the cached page-1 reply
        // and the stored order states.
        ivRbRedDot = (ImageView) view.findViewById(R.id.iv_rb_red_dot);
        ivPenddingRedDot = (ImageView) view.findViewById(R.id.iv_pedding_red_dot);
        ivRbRedDot.setVisibility(View.VISIBLE);
        ivPenddingRedDot.setVisibility(View.VISIBLE);
        rgGroupOrder = (RadioGroup) view.findViewById(R.id.rg_group_order);
        rbSpeechOrder = (RadioButton) view.findViewById(R.id.rb_speech_order);
        rbWordOrder = (RadioButton) view.findViewById(R.id.rb_word_order);
        llWordOrder = (LinearLayout) view.findViewById(R.id.ll_word_order);
        llSpeechOrder = (RelativeLayout) view.findViewById(R.id.ll_speech_order);

        imageView = (ImageView) view.findViewById(R.id.imageView);
        tvWorking = (TextView) view.findViewById(R.id.tv_working);
        tvTime = (TextView) view.findViewById(R.id.tv_time);
        tvWorking.setOnClickListener(this);

        tvOrderCount = (TextView) view.findViewById(R.id.tv_order_count);
        tvOrderPrice = (TextView) view.findViewById(R.id.tv_order_price);

        notyfyItemFlag = (ImageView) view.findViewById(R.id.notify_item_flag);

        // The date is formatted with the device's default locale, so the weekday name follows the
        // system language.
        long time = System.currentTimeMillis();
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 EEEE");
        String str = format.format(date);
        tvTime.setText(str);
        // The default mode is checked before the listener is attached, so this call does not post
        // an extra message 2.
        rbSpeechOrder.setChecked(true);
        // Word mode cancels the poll and the location tick and stops the client; returning to
        // speech mode posts only the 30 s poll, and the location tick resumes only through the
        // toggle or onCreateView.
        rgGroupOrder.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == rbWordOrder.getId()) {
                    llSpeechOrder.setVisibility(View.GONE);
                    llWordOrder.setVisibility(View.VISIBLE);
                    handler.removeMessages(2);
                    handler.removeMessages(1);
                    client.stop();
                } else if (checkedId == rbSpeechOrder.getId()) {
                    llWordOrder.setVisibility(View.GONE);
                    llSpeechOrder.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(2,30000);
                }
            }
        });

        // All five tabs share onClick, which tells them apart by view id.
        lilwei.setOnClickListener(this);
        lilzhong.setOnClickListener(this);
        lilshu.setOnClickListener(this);
        lilwan.setOnClickListener(this);
        lilxiao.setOnClickListener(this);

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // ViewPager raises an offscreen limit below 1 to 1, so the pages next to the current one
        // stay attached.
        viewPager.setOffscreenPageLimit(0);
        // Each page starts with its list visible and its empty-state scroll view hidden; the reply
        // branches swap them according to whether the list ended up empty.
        list_View1 = LayoutInflater.from(context).inflate(R.layout.activity_view1, null);
        listView1 = (PullToRefreshListView) list_View1.findViewById(R.id.listView);
        ps1 = (PullToRefreshScrollView) list_View1.findViewById(R.id.pull_refresh_scrollview);
        ps1.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ps1.setOnRefreshListener(this);
        // Both ends of the list can be pulled: the top reloads the first page, the bottom asks for
        // the next page.
        listView1.setMode(PullToRefreshBase.Mode.BOTH);
        listView1.setOnRefreshListener(this);
        listView1.setVisibility(View.VISIBLE);
        ps1.setVisibility(View.GONE);

        list_View2 = LayoutInflater.from(context).inflate(R.layout.activity_view1, null);
        listView2 = (PullToRefreshListView) list_View2.findViewById(R.id.listView);
        ps2 = (PullToRefreshScrollView) list_View2.findViewById(R.id.pull_refresh_scrollview);
        ps2.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ps2.setOnRefreshListener(this);
        listView2.setMode(PullToRefreshBase.Mode.BOTH);
        listView2.setOnRefreshListener(this);
        listView2.setVisibility(View.VISIBLE);
        ps2.setVisibility(View.GONE);

        list_View3 = LayoutInflater.from(context).inflate(R.layout.activity_view1, null);
        listView3 = (PullToRefreshListView) list_View3.findViewById(R.id.listView);
        ps3 = (PullToRefreshScrollView) list_View3.findViewById(R.id.pull_refresh_scrollview);
        ps3.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ps3.setOnRefreshListener(this);
        listView3.setMode(PullToRefreshBase.Mode.BOTH);
        listView3.setOnRefreshListener(this);
        listView3.setVisibility(View.VISIBLE);
        ps3.setVisibility(View.GONE);

        list_View4 = LayoutInflater.from(context).inflate(R.layout.activity_view1, null);
        listView4 = (PullToRefreshListView) list_View4.findViewById(R.id.listView);
        ps4 = (PullToRefreshScrollView) list_View4.findViewById(R.id.pull_refresh_scrollview);
        ps4.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ps4.setOnRefreshListener(this);
        listView4.setMode(PullToRefreshBase.Mode.BOTH);
        listView4.setOnRefreshListener(this);
        listView4.setVisibility(View.VISIBLE);
        ps4.setVisibility(View.GONE);

        list_View5 = LayoutInflater.from(context).inflate(R.layout.activity_view1, null);
        listView5 = (PullToRefreshListView) list_View5.findViewById(R.id.listView);
        ps5 = (PullToRefreshScrollView) list_View5.findViewById(R.id.pull_refresh_scrollview);
        ps5.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ps5.setOnRefreshListener(this);
        listView5.setMode(PullToRefreshBase.Mode.BOTH);
        listView5.setOnRefreshListener(this);
        listView5.setVisibility(View.VISIBLE);
        ps5.setVisibility(View.GONE);

        Log.d("FFFFFFFFF   ",works1.toString()+"FFFFFFFFF   "+works2.toString()+"FFFFFFFFF   "+works3.toString()+"FFFFFFFFF   "+works4.toString()+"FFFFFFFFF   "+works5.toString());
        // Adapters hold the works lists themselves, so the reply branches only append to a list
        // and then notify its adapter.
        adapter1 = new UnabsorbedWorkAdapter(works1, context, Scache);
        try {
            // adapter2 also receives the stored order-state rows and the DAO; the -22 branch
            // refreshes those rows after each reply through addAllClear1.
            adapter2 = new UnabsorbedWorkAdapter1(works2,orderDao.queryAll(), context, Scache,orderDao);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        adapter3 = new LiveWorkAdapter(works3, context, Scache);
        adapter4 = new CompleteWorkAdapter(works4, context, Scache);
        adapter5 = new CompleteWorkAdapter(works5, context, Scache);

        // adapter1 asks for a reload through this callback; xutils1 runs with the current
        // start_num1, and the -21 reply appends to works1 unless workInformation1 is set.
        adapter1.setNotifym(new UnabsorbedWorkAdapter.notifyFragment() {

            @Override
            public void notifyXutils() {
                Log.d("notifyXutils", "AAA");
                xutils1();

            }
        });
        // adapter2's callback reloads page 1 with the current start_num2 in the same way.
        adapter2.setNotifym1(new UnabsorbedWorkAdapter1.notifyFragment1() {

            @Override
            public void notifyXutils1() {
                Log.d("notifyXutils", "BBB");
                isorDatabase = true;
                xutils2();
            }
        });
        listView1.setAdapter(adapter1);
        listView2.setAdapter(adapter2);
        listView3.setAdapter(adapter3);
        listView4.setAdapter(adapter4);
        listView5.setAdapter(adapter5);
        views = new ArrayList<View>();
        views.add(list_View1);
        views.add(list_View2);
        views.add(list_View3);
        views.add(list_View4);
        views.add(list_View5);
        // Serves the prebuilt page views: instantiateItem attaches the stored view and returns it
        // as its key, destroyItem only detaches it, and isViewFromObject compares by identity
        // because key and view are the same object.
        pagerAdapter = new PagerAdapter() {
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(views.get(position));
                return views.get(position);
            }
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView(views.get(position));
            }
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
            public int getCount() {
                return views.size();
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // On a page change the indicator is updated, and data is loaded only when that page's list
        // is empty, so a filled page is shown as it stands.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int arg0) {
                setVisible(arg0);
                // Cache rule for an empty page 0. Online with an expiry time already passed, or
                // with no expiry stored, it requests; online before the expiry it replays the
                // cached JSON; offline it replays the cache if one exists. Example: xutils1 at
                // time T stores T+3600000, so a switch at T+600000 replays the cache and one at
                // T+3600001 requests again.
                if (arg0 == 0) {
                    if (works1.size() == 0) {
                        System.out.println("当前数据"+works1.size());
                    if (Futil.isNetworkConnected()) {
                        // The expiry key holds a millisecond time written by xutils1 as a decimal
                        // string, so Long.parseLong reads back exactly that value.
                        if(!"".equals(SpUtil.getString("getWorkOrderDatasTime1",""))){
                            if(System.currentTimeMillis()>Long.parseLong(SpUtil.getString("getWorkOrderDatasTime1",""))){
                                xutils1();
                            }else {
                                // The replay goes through the same -21 branch as a live reply; if
                                // the cached text does not parse, obj stays null and that branch
                                // returns at its null check while online.
                                Message msg = new Message();
                                try {
                                    msg.obj = new JSONObject(SpUtil.getString("xutils1",""));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                msg.what = -21;
                                handler.sendMessage(msg);
                            }
                        }else {
                            xutils1();
                        }


                    }else {
                        // Offline, the cache is replayed only when one exists; with no cache the
                        // page stays empty and nothing is shown.
                        if(!"".equals(SpUtil.getString("xutils1",""))) {
                            Message msg = new Message();
                            try {
                                msg.obj = new JSONObject(SpUtil.getString("xutils1", ""));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            msg.what = -21;
                            handler.sendMessage(msg);
                        }
                    }
                    }
                } else if (arg0 == 1) {
                    // Pages 1 to 4 repeat the page-0 rule with their own expiry keys, cache keys
                    // and reply codes -22 to -25.
                    if (works2.size() == 0) {
                        if (Futil.isNetworkConnected()) {
                            if(!"".equals(SpUtil.getString("getWorkOrderDatasTime2",""))){
                                if(System.currentTimeMillis()>Long.parseLong(SpUtil.getString("getWorkOrderDatasTime2",""))){
                                    xutils2();
                                }else {
                                    Message msg = new Message();
                                    try {
                                        msg.obj = new JSONObject(SpUtil.getString("xutils2",""));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    msg.what = -22;
                                    handler.sendMessage(msg);
                                }
                            }else {
                                xutils2();
                            }
                        }else {
                            if(!"".equals(SpUtil.getString("xutils2",""))) {
                                Message msg = new Message();
                                try {
                                    msg.obj = new JSONObject(SpUtil.getString("xutils2", ""));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                msg.what = -22;
                                handler.sendMessage(msg);
                            }
                        }
                    }
                } else if (arg0 == 2) {
                    if (works3.size() == 0) {
                        if (Futil.isNetworkConnected()) {
                            if(!"".equals(SpUtil.getString("getWorkOrderDatasTime3",""))){
                                if(System.currentTimeMillis()>Long.parseLong(SpUtil.getString("getWorkOrderDatasTime3",""))){
                                    xutils3();
                                }else {
                                    Message msg = new Message();
                                    try {
                                        msg.obj = new JSONObject(SpUtil.getString("xutils3",""));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    msg.what = -23;
                                    handler.sendMessage(msg);
                                }
                            }else {
                                xutils3();
                            }
                        }else {
                            if(!"".equals(SpUtil.getString("xutils3",""))){
                                Message msg = new Message();
                                try {
                                    msg.obj = new JSONObject(SpUtil.getString("xutils3",""));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                msg.what = -23;
                                handler.sendMessage(msg);
                            }
                        }
                    }
                } else if (arg0 == 3) {
                    if (works4.size() == 0) {
                        if (Futil.isNetworkConnected()) {
                            if(!"".equals(SpUtil.getString("getWorkOrderDatasTime4",""))){
                                if(System.currentTimeMillis()>Long.parseLong(SpUtil.getString("getWorkOrderDatasTime4",""))){
                                    xutils4();
                                }else {
                                    Message msg = new Message();
                                    try {
                                        msg.obj = new JSONObject(SpUtil.getString("xutils4",""));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    msg.what = -24;
                                    handler.sendMessage(msg);
                                }
                            }else {
                                xutils4();
                            }
                        }else {
                            if(!"".equals(SpUtil.getString("xutils4",""))){
                                Message msg = new Message();
                                try {
                                    msg.obj = new JSONObject(SpUtil.getString("xutils4",""));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                msg.what = -24;
                                handler.sendMessage(msg);
                            }
                        }
                    }
                } else if (arg0 == 4) {
                    if (works5.size() == 0) {
                        if (Futil.isNetworkConnected()) {
                            if(!"".equals(SpUtil.getString("getWorkOrderDatasTime5",""))){
                                if(System.currentTimeMillis()>Long.parseLong(SpUtil.getString("getWorkOrderDatasTime5",""))){
                                    xutils5();
                                }else {
                                    Message msg = new Message();
                                    try {
                                        msg.obj = new JSONObject(SpUtil.getString("xutils5",""));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    msg.what = -25;
                                    handler.sendMessage(msg);
                                }
                            }else {
                                xutils5();
                            }
                        }else {
                            if(!"".equals(SpUtil.getString("xutils5",""))){
                                Message msg = new Message();
                                try {
                                    msg.obj = new JSONObject(SpUtil.getString("xutils5",""));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                msg.what = -25;
                                handler.sendMessage(msg);
                            }
                        }
                    }
                }
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }
    /**
     * Zero-based page counters for each tab. Requests send counter × page size as start_num, with
     * 20 per page for tabs 0 and 1 and 10 for tabs 2 to 4. Example: start_num3 = 2 sends "20" and
     * start_num1 = 3 sends "60". Pull-down resets a counter and pull-up increments it.
     */
    int start_num1=0;
    int start_num2=0;
    int start_num3=0;
    int start_num4=0;
    int start_num5=0;

    /**
     * Shows the indicator under the given tab and hides the other four, then saves the position
     * under "WorkFragment" in SpUtil. Positions outside 0 to 4 leave the indicators unchanged but
     * are still saved.
     */
    public void setVisible(int position) {

        if (position == 0) {
            tvwei.setVisibility(View.VISIBLE);
            tvzhong.setVisibility(View.GONE);
            tvshu.setVisibility(View.GONE);
            tvwan.setVisibility(View.GONE);
            tvxiao.setVisibility(View.GONE);
        } else if (position == 1) {
            tvwei.setVisibility(View.GONE);
            tvzhong.setVisibility(View.VISIBLE);
            tvshu.setVisibility(View.GONE);
            tvwan.setVisibility(View.GONE);
            tvxiao.setVisibility(View.GONE);
        } else if (position == 2) {
            tvwei.setVisibility(View.GONE);
            tvzhong.setVisibility(View.GONE);
            tvshu.setVisibility(View.VISIBLE);
            tvwan.setVisibility(View.GONE);
            tvxiao.setVisibility(View.GONE);
        } else if (position == 3) {
            tvwei.setVisibility(View.GONE);
            tvzhong.setVisibility(View.GONE);
            tvshu.setVisibility(View.GONE);
            tvwan.setVisibility(View.VISIBLE);
            tvxiao.setVisibility(View.GONE);
        } else if (position == 4) {
            tvwei.setVisibility(View.GONE);
            tvzhong.setVisibility(View.GONE);
            tvshu.setVisibility(View.GONE);
            tvwan.setVisibility(View.GONE);
            tvxiao.setVisibility(View.VISIBLE);
        }
        // The position is saved on each call, including the calls from onPageSelected.
        SpUtil.setInt("WorkFragment", position);
    }

    /**
     * Handles the start/stop toggle and the five tabs. The toggle marks biaozhi and requests a
     * token, and the -1101 reply then sends the new work state. A tab click moves the pager,
     * writes a "cancle" marker and updates the indicator.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_working:
                // The marker lets the -1101 branch know that the token was asked for a state
                // change.
                biaozhi = "biaozhi";
                // The fragment is currently stopped, so it switches to started, polls for orders
                // at once with message 2 and restarts the 5 s location tick.
                if (!flag) {
                    if (Futil.isNetworkConnected()) {
                        Encrypt.GetSaveToken(SpUtil.getString("user_id",""), handler, -1101);
                    }
                    flag = true;
                    SpUtil.setBoolean("isStart", true);
                    imageView.startAnimation(operatingAnim);
                    tvWorking.setBackgroundResource(R.drawable.friocn_1x13);
                    tvWorking.setText("收工");
                    handler.sendEmptyMessage(2);
                    handler.sendEmptyMessageDelayed(1,5000);
                } else {
                    // The running state is stopped: the token request still goes out so the -1101
                    // reply can send the idle state, and then everything scheduled on the handler
                    // is dropped.
                    if (Futil.isNetworkConnected()) {
                        Encrypt.GetSaveToken(SpUtil.getString("user_id",""), handler, -1101);
                    }
                    // flag is changed before the token reply arrives, so the -1101 branch sees the
                    // new value: true sends "繁忙" and false sends "空闲".
                    flag = false;
                    SpUtil.setBoolean("isStart", false);
                    tvWorking.setText("开工");
                    imageView.clearAnimation();
                    tvWorking.setBackgroundResource(R.drawable.friocn_1x05);
                    // Removes every pending message and callback on the handler, including the 5 s
                    // tick and the 30 s poll, along with any reply messages already queued but not
                    // yet handled.
                    handler.removeCallbacksAndMessages(null);
                    client.stop();
                }
                break;
            // setCurrentItem fires onPageSelected only when the page changes; the explicit
            // setVisible also covers a click on the page already shown.
            case R.id.work_fragment_wei:
                viewPager.setCurrentItem(0);
                // The "cancle" value depends on the tab: "cancle1" for the first three, "cancle4"
                // for the fourth and "cancle" for the fifth.
                SpUtil.setString("cancle", "cancle1");
                setVisible(0);
                staus = 0;

                break;
            case R.id.work_fragment_zhong:
                viewPager.setCurrentItem(1);
                SpUtil.setString("cancle", "cancle1");
                setVisible(1);
                staus = 0;

                break;
            case R.id.work_fragment_shu:
                viewPager.setCurrentItem(2);
                SpUtil.setString("cancle", "cancle1");
                setVisible(2);
                staus = 0;

                break;
            case R.id.work_fragment_wan:
                viewPager.setCurrentItem(3);
                SpUtil.setString("cancle", "cancle4");
                setVisible(3);
                staus = 0;
                break;
            case R.id.work_fragment_xiao:
                viewPager.setCurrentItem(4);
                SpUtil.setString("cancle", "cancle");
                setVisible(4);
                staus = 0;
                break;
        }
    }

    /**
     * Reports the current position with a fresh save token and receives the order totals through
     * -38. Before MyLocationListener has stored a fix, lat and lng are null and nothing is sent.
     */
    private void PositionXutils(String savetoken) {
        if (Futil.isNetworkConnected()) {
            HashMap<String, String> maps = new HashMap<String, String>();
            Encrypt.AddMap(maps, "mlgj_api", "user", "refresh_position", SpUtil.getString("user_id",""), SpUtil.getString("session_rndid",""));
            // Both coordinates must be present, so a report is sent only after the first usable
            // fix.
            if(lat!=null&&lng!=null) {
                maps.put("subd[lat]", lat);
                maps.put("subd[lng]", lng);
                maps.put("save_token", savetoken);
                Futil.xutils(Command.TextUrl, maps, handler, -38);
            }
        }
    }

    /**
     * Receiver and location listener of the current registration, kept so that initLocation and
     * onDestroy can unregister them.
     */
    private BaiduMapReceiver receiver;
    private MyLocationListener myListener;

    /**
     * Latitude and longitude of the last usable fix as decimal strings, written by
     * MyLocationListener and read by PositionXutils.
     */
    private String lat = null;
    private String lng = null;
    /**
     * Registers a broadcast receiver for the three error actions and a location listener on the
     * shared client. It is called on every onCreateView, so each earlier registration is removed
     * first to keep one of each.
     */
    public void initLocation() {
        // 注册广播接收器
        if (receiver != null) {
            // Unregistering the earlier receiver first keeps repeated calls from leaving several
            // receivers registered.
            context.unregisterReceiver(receiver);
        }
        // The receiver only shows a toast for each of the three error actions it is registered
        // for.
        receiver = new BaiduMapReceiver();
        IntentFilter filter = new IntentFilter();
        // 权限校验出错
        filter.addAction("permission check error");
        // 网络出错
        filter.addAction("network error");
        filter.addAction("error_code");
        // If registering throws, the receiver is unregistered and registered once more.
        try {
            context.registerReceiver(receiver, filter);
        } catch (Exception e) {
            context.unregisterReceiver(receiver);
            context.registerReceiver(receiver, filter);
        }
        // 定位初始化
        client = myapp.client;
        // The listener is replaced rather than added again, so each fix reaches a single listener.
        if (myListener != null) {
            client.unregisterLocationListener(myListener);
        }
        myListener = new MyLocationListener();
        client.registerLocationListener(myListener);


    }

    /**
     * On resume, a pending "receiver" marker jumps to page 1, where the -22 branch consumes it and
     * opens the matching order. Otherwise an empty page 0 is loaded by the same cache rule as
     * onPageSelected. Detail-screen markers then force reloads, and the red dots are settled from
     * the cache and the stored order states.
     */
    @Override
    public void onResume() {
        // The marker is read from the "mlgj" preferences and is deleted only by the -22 branch, so
        // it stays set until a page-1 reply arrives.
        if ((new SharePreferenceUtil(context, "mlgj")).getString("receiverxx", "").equals("receiver")) {
            viewPager.setCurrentItem(1);
            SpUtil.setString("cancle", "cancle1");
            setVisible(1);
            staus = 0;
        }else {
            // Only page 0 is loaded here, because onCreateView already reloads pages 1 to 4.
            if(viewPager.getCurrentItem()==0){
                if(works1.size()==0) {
                    Log.d("this is first","this is first request");
                    if (Futil.isNetworkConnected()) {
                        if(!"".equals(SpUtil.getString("getWorkOrderDatasTime1",""))){
                            if(System.currentTimeMillis()>Long.parseLong(SpUtil.getString("getWorkOrderDatasTime1",""))){
                                xutils1();
                            }else {
                                Message msg = new Message();
                                try {
                                    msg.obj = new JSONObject(SpUtil.getString("xutils1",""));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                msg.what = -21;
                                handler.sendMessage(msg);
                            }
                        }else {
                            xutils1();
                        }

                    }else {
                        if(!"".equals(SpUtil.getString("xutils1",""))) {
                            Message msg = new Message();
                            try {
                                msg.obj = new JSONObject(SpUtil.getString("xutils1", ""));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            msg.what = -21;
                            handler.sendMessage(msg);
                        }
                    }
                }
            }

        }
        // workInformation1 reloads pages 0 and 1. workInformation1to1 is set as well because
        // whichever reply comes first removes workInformation1, so the -22 branch still has a
        // marker telling it to clear works2 before appending.
        if(SpUtil.getString("workInformation1","").equals("workInformation1")) {
            Log.d("this is xutils","this is xutils");
            xutils1();
            // Set before xutils2 is called so the marker is in place however soon its reply
            // arrives.
            SpUtil.setString("workInformation1to1","workInformation1to1");
            xutils2();
        } else if(SpUtil.getString("workInformation1to1","").equals("workInformation1to1")) {
            Log.d("this is xutils","this is xutils");
            xutils2();
        }
        // workInformation2 reloads page 2; the -23 branch clears works3 on seeing it and then
        // removes it.
        if(SpUtil.getString("workInformation2","").equals("workInformation2")) {
            xutils3();
        }
        // With a cached page-1 reply, the dots follow the stored order states; with no cache they
        // stay visible; with no stored rows they are hidden.
        try {
            if(!"".equals(SpUtil.getString("xutils2",""))) {
                // Each row overwrites the dot visibility, so the last row decides: states "1","0"
                // leave the dots visible and "0","1" hide them.
                if (orderDao != null && orderDao.queryAll().size() > 0) {
                    for (int i = 0; i < orderDao.queryAll().size(); i++) {
                        if (orderDao.queryAll().get(i).getOrder_state().equals("0")) {
                            ivRbRedDot.setVisibility(View.VISIBLE);
                            ivPenddingRedDot.setVisibility(View.VISIBLE);
                            MainActivity.ivRbRedotD.setVisibility(View.VISIBLE);
                        } else {
                            ivRbRedDot.setVisibility(View.GONE);
                            ivPenddingRedDot.setVisibility(View.GONE);
                            MainActivity.ivRbRedotD.setVisibility(View.GONE);
                        }

                    }
                } else {
                    ivRbRedDot.setVisibility(View.GONE);
                    ivPenddingRedDot.setVisibility(View.GONE);
                    MainActivity.ivRbRedotD.setVisibility(View.GONE);
                }
            }else {
                Log.d("this is visible","this is visible");
                // No cached page-1 reply yet, so the dots stay visible.
                ivRbRedDot.setVisibility(View.VISIBLE);
                ivPenddingRedDot.setVisibility(View.VISIBLE);
                MainActivity.ivRbRedotD.setVisibility(View.VISIBLE);
            }
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
        super.onResume();
    }

    /* 手机自身的位置监听器
     *
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {

            // Only GPS, offline and network fixes are accepted; any other result type leaves lat
            // and lng at their previous values and the client running until the next tick.
            int errorcode = location.getLocType();
            if (errorcode == BDLocation.TypeGpsLocation || errorcode == BDLocation.TypeOffLineLocation
                    || errorcode == BDLocation.TypeNetWorkLocation) {


                // Coordinates are kept as strings because they are sent as request parameters.
                lat = "" + location.getLatitude();
                lng = "" + location.getLongitude();
                // 考勤签到读取保存的位置
                SpUtil.setString("lat", lat);
                SpUtil.setString("lng", lng);
                // The client is stopped after one usable fix; message 1 starts it again 5 s later,
                // so at most one fix is taken per tick.
                client.stop();
            }
        }
    }

    /**
     * Shows a toast for each error action registered in initLocation; the "network error" and
     * "error_code" actions show the same message.
     */
    private class BaiduMapReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared with equals on each branch, and an action that matches none
            // of them does nothing.
            String action = intent.getAction();
            if (action.equals("permission check error")) {
                Toast.makeText(context, "百度地图key有问题，请检查..", Toast.LENGTH_SHORT).show();
            } else if (action.equals("network error")) {
                Toast.makeText(context, "网络有问题，请稍后重试！", Toast.LENGTH_SHORT).show();
            } else if (action.equals("error_code")) {
                Toast.makeText(context, "网络有问题，请稍后重试！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sets an empty title and a right-side search icon whose click opens SearchActivity.
     */
    public void setHeader() {
        setMiddleTextview(header, "");
        setRightImageView(header, R.drawable.xc_1x02, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent=new Intent(activity, SearchActivity.class);
                activity.startActivity(intent);
            }
        }, true);
    }

    /**
     * Requests one page of all-status orders for page 0, 20 per page, with reply code -21. A
     * request needs a property id and a network connection; otherwise only a toast is shown and
     * the expiry key is left unchanged.
     */
    public void xutils1() {
        if (!TextUtils.isEmpty(SpUtil.getString("property_id",""))) {
            if (Futil.isNetworkConnected()) {
                System.out.println("请求接口1");
                // The expiry is written before the reply arrives, so within the next hour
                // onPageSelected and onResume replay the xutils1 cache instead of asking again.
                SpUtil.setString("getWorkOrderDatasTime1",""+(System.currentTimeMillis()+3600000));
                HashMap<String, String> maps = new HashMap<String, String>();
                Encrypt.AddMap(maps, "mlgj_api", "repair", "repair_work_list", SpUtil.getString("user_id",""), SpUtil.getString("session_rndid",""));
                maps.put("repair[property_id]", SpUtil.getString("property_id",""));
                maps.put("repair[community_id]", SpUtil.getString("community_id",""));
                // The status filter is what separates the five pages: "全部" here, then "待处理",
                // "待验收", "已完成" and "已取消" for pages 1 to 4.
                maps.put("repair[repair_status]", "全部");
                // Offset is page counter × 20; start_num1 = 2 sends "40".
                maps.put("start_num", start_num1*20+"");
                maps.put("per_pager_nums", "20");
                Futil.xutils(Command.TextUrl, maps, handler, -21);
                // Only this request checks that MainActivity resolves before calling show();
                // show() is closed by dismiss() in the -21 branch.
                Intent intent = new Intent();
                intent.setClass(context, MainActivity.class);
                if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                    //说明系统中存在这个activity
                    show();
                }
            } else {
                // With no network, nothing is sent and no expiry is written.
                ToastUtil.show("无网络");
            }
        }else{
            ToastUtil.show("没有小区id");
        }
    }

    /**
     * Requests one page of pending orders for page 1, 20 per page, with reply code -22; the expiry
     * and guards follow xutils1, and show() is called unconditionally.
     */
    public void xutils2() {
        if (!TextUtils.isEmpty(SpUtil.getString("property_id",""))) {
            if (Futil.isNetworkConnected()) {
                // Marks the page-1 cache as fresh for one hour from now.
                SpUtil.setString("getWorkOrderDatasTime2",""+(System.currentTimeMillis()+3600000));
                System.out.println("请求接口2");
                HashMap<String, String> maps = new HashMap<String, String>();
                Encrypt.AddMap(maps, "mlgj_api", "repair", "repair_work_list", SpUtil.getString("user_id",""), SpUtil.getString("session_rndid",""));
                maps.put("repair[property_id]", SpUtil.getString("property_id",""));
                maps.put("repair[community_id]", SpUtil.getString("community_id",""));
                // Only orders in this status reach page 1 and the order-state rows built from it.
                maps.put("repair[repair_status]", "待处理");
                maps.put("start_num", start_num2*20+"");
                maps.put("per_pager_nums", "20");
                Futil.xutils(Command.TextUrl, maps, handler, -22);

                show();
            } else {
                ToastUtil.show("无网络");
            }
        }else{
            ToastUtil.show("没有小区id");
        }
    }

    /**
     * Requests one page of orders awaiting acceptance for page 2, 10 per page, with reply code
     * -23; the guards and expiry follow xutils1.
     */
    public void xutils3() {
        Log.d("property_id     ",SpUtil.getString("property_id",""));
        if (!TextUtils.isEmpty(SpUtil.getString("property_id",""))) {
            if (Futil.isNetworkConnected()) {
                SpUtil.setString("getWorkOrderDatasTime3",""+(System.currentTimeMillis()+3600000));
                System.out.println("请求接口3");
                HashMap<String, String> maps = new HashMap<String, String>();
                Encrypt.AddMap(maps, "mlgj_api", "repair", "repair_work_list", SpUtil.getString("user_id",""), SpUtil.getString("session_rndid",""));
                maps.put("repair[property_id]", SpUtil.getString("property_id",""));
                maps.put("repair[community_id]", SpUtil.getString("community_id",""));
                maps.put("repair[repair_status]", "待验收");
                // Offset is page counter × 10; start_num3 = 2 sends "20".
                maps.put("start_num", start_num3*10+"");
                maps.put("per_pager_nums", "10");
                Futil.xutils(Command.TextUrl, maps, handler, -23);
                show();
            } else {
                ToastUtil.show("无网络");
            }
        }else{
            ToastUtil.show("没有小区id");
        }
    }

    /**
     * Requests one page of completed orders for page 3, 10 per page, with reply code -24; the -24
     * branch expects a single acceptance object on each item.
     */
    public void xutils4() {
        if (!TextUtils.isEmpty(SpUtil.getString("property_id",""))) {
            if (Futil.isNetworkConnected()) {
                SpUtil.setString("getWorkOrderDatasTime4",""+(System.currentTimeMillis()+3600000));
                System.out.println("请求接口4");
                HashMap<String, String> maps = new HashMap<String, String>();
                Encrypt.AddMap(maps, "mlgj_api", "repair", "repair_work_list", SpUtil.getString("user_id",""), SpUtil.getString("session_rndid",""));
                maps.put("repair[property_id]", SpUtil.getString("property_id",""));
                maps.put("repair[community_id]", SpUtil.getString("community_id",""));
                maps.put("repair[repair_status]", "已完成");
                maps.put("start_num", start_num4*10+"");
                maps.put("per_pager_nums", "10");
                Futil.xutils(Command.TextUrl, maps, handler, -24);
                show();
            } else {
                ToastUtil.show("无网络");
            }
        }else{
            ToastUtil.show("没有小区id");
        }
    }

    /**
     * Requests one page of cancelled orders for page 4, 10 per page, with reply code -25; the
     * guards and expiry follow xutils1.
     */
    public void xutils5() {
        if (!TextUtils.isEmpty(SpUtil.getString("property_id",""))) {
            if (Futil.isNetworkConnected()) {
                System.out.println("请求接口5");
                SpUtil.setString("getWorkOrderDatasTime5",""+(System.currentTimeMillis()+3600000));
                HashMap<String, String> maps = new HashMap<String, String>();
                Encrypt.AddMap(maps, "mlgj_api", "repair", "repair_work_list", SpUtil.getString("user_id",""), SpUtil.getString("session_rndid",""));
                maps.put("repair[property_id]", SpUtil.getString("property_id",""));
                maps.put("repair[community_id]", SpUtil.getString("community_id",""));
                maps.put("repair[repair_status]", "已取消");
                maps.put("start_num", start_num5*10+"");
                maps.put("per_pager_nums", "10");
                Futil.xutils(Command.TextUrl, maps, handler, -25);
                show();
            } else {
                ToastUtil.show("无网络");
            }
        }else{
            ToastUtil.show("没有小区id");
        }
    }

    /**
     * Pulling the list down on the current page resets its counter and clears its list, then
     * requests the first page or, offline, replays the cached reply. The list is cleared before
     * the reply, and the adapter is notified only when the reply branch runs.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if(viewPager.getCurrentItem()==0) {
            start_num1=0;
            // Clearing here is what makes the reply a replacement instead of an append.
            if (works1.size() > 0) {
                works1.clear();
            }
            Log.d("this is listview", "this is listview");
            if (Futil.isNetworkConnected()) {
                xutils1();
            } else {
                // Offline, the cached reply is replayed into the emptied list; without a cache the
                // list stays empty until the next reply.
                if (!"".equals(SpUtil.getString("xutils1", ""))) {
                    Message msg = new Message();
                    try {
                        msg.obj = new JSONObject(SpUtil.getString("xutils1", ""));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    msg.what = -21;
                    handler.sendMessage(msg);
                }
            }
        }else if(viewPager.getCurrentItem()==1) {
            // Pages 1 to 4 follow the same steps with their own counters, lists, cache keys and
            // reply codes.
            start_num2=0;
            if (works2.size() > 0) {
                works2.clear();
            }
            if (Futil.isNetworkConnected()) {
                xutils2();
            } else {
                if (!"".equals(SpUtil.getString("xutils2", ""))) {
                    Message msg = new Message();
                    try {
                        msg.obj = new JSONObject(SpUtil.getString("xutils2", ""));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    msg.what = -22;
                    handler.sendMessage(msg);
                }
            }
        }else if(viewPager.getCurrentItem()==2) {
            start_num3=0;
            if (works3.size() > 0) {
                works3.clear();
            }
            if (Futil.isNetworkConnected()) {
                xutils3();
            } else {
                if (!"".equals(SpUtil.getString("xutils3", ""))) {
                    Message msg = new Message();
                    try {
                        msg.obj = new JSONObject(SpUtil.getString("xutils3", ""));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    msg.what = -23;
                    handler.sendMessage(msg);
                }
            }
        }else if(viewPager.getCurrentItem()==3) {
            start_num4=0;
            if (works4.size() > 0) {
                works4.clear();
            }
            if (Futil.isNetworkConnected()) {
                xutils4();
            } else {
                if (!"".equals(SpUtil.getString("xutils4", ""))) {
                    Message msg = new Message();
                    try {
                        msg.obj = new JSONObject(SpUtil.getString("xutils4", ""));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    msg.what = -24;
                    handler.sendMessage(msg);
                }
            }
        }else if(viewPager.getCurrentItem()==4) {
            start_num5=0;
            if (works5.size() > 0) {
                works5.clear();
            }
            if (Futil.isNetworkConnected()) {
                xutils5();
            } else {
                if (!"".equals(SpUtil.getString("xutils5", ""))) {
                    Message msg = new Message();
                    try {
                        msg.obj = new JSONObject(SpUtil.getString("xutils5", ""));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    msg.what = -25;
                    handler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Pulling the list up on the current page advances its counter and requests the next page,
     * which the reply branch appends. Offline, the list is cleared and the cache replayed instead;
     * the cache holds only the most recent reply, so the page shows that one page.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if(viewPager.getCurrentItem()==0) {
            // Example: start_num1 going from 1 to 2 makes xutils1 send start_num "40".
            start_num1++;
            Log.d("this is listview", "this is listviewpull");
            if (Futil.isNetworkConnected()) {
                xutils1();
            } else {
                // The list is cleared here because the replayed cache would otherwise repeat rows
                // already shown.
                works1.clear();
                if (!"".equals(SpUtil.getString("xutils1", ""))) {
                    Message msg = new Message();
                    try {
                        msg.obj = new JSONObject(SpUtil.getString("xutils1", ""));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    msg.what = -21;
                    handler.sendMessage(msg);
                }
            }
        }else if(viewPager.getCurrentItem()==1) {
            // Page 1 advances in steps of 20 like page 0; pages 2 to 4 advance in steps of 10.
            start_num2++;
            if (Futil.isNetworkConnected()) {
                xutils2();
            } else {
                works2.clear();
                if (!"".equals(SpUtil.getString("xutils2", ""))) {
                    Message msg = new Message();
                    try {
                        msg.obj = new JSONObject(SpUtil.getString("xutils2", ""));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    msg.what = -22;
                    handler.sendMessage(msg);
                }
            }
        }else if(viewPager.getCurrentItem()==2) {
            start_num3++;
            if (Futil.isNetworkConnected()) {
                xutils3();
            } else {
                works3.clear();
                if (!"".equals(SpUtil.getString("xutils3", ""))) {
                    Message msg = new Message();
                    try {
                        msg.obj = new JSONObject(SpUtil.getString("xutils3", ""));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    msg.what = -23;
                    handler.sendMessage(msg);
                }
            }
        }else if(viewPager.getCurrentItem()==3) {
            start_num4++;
            if (Futil.isNetworkConnected()) {
                xutils4();
            } else {
                works4.clear();
                if (!"".equals(SpUtil.getString("xutils4", ""))) {
                    Message msg = new Message();
                    try {
                        msg.obj = new JSONObject(SpUtil.getString("xutils4", ""));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    msg.what = -24;
                    handler.sendMessage(msg);
                }
            }
        }else if(viewPager.getCurrentItem()==4) {
            start_num5++;
            if (Futil.isNetworkConnected()) {
                xutils5();
            } else {
                works5.clear();
                if (!"".equals(SpUtil.getString("xutils5", ""))) {
                    Message msg = new Message();
                    try {
                        msg.obj = new JSONObject(SpUtil.getString("xutils5", ""));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    msg.what = -25;
                    handler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Allocates the popup's order to the worker chosen in the spinner, using a fresh save token,
     * with reply code -29. It is reached from the -1103 branch after the dialog's confirm button,
     * and nothing is sent without a property id or a network connection.
     */
    private void allocateXutils(String savetoken) {
        if (!TextUtils.isEmpty(SpUtil.getString("property_id", ""))) {
            if (Futil.isNetworkConnected()) {
                HashMap<String, String> maps = new HashMap<String, String>();
                Encrypt.AddMap(maps, "mlgj_api", "repair", "accept", SpUtil.getString("user_id", ""), SpUtil.getString("session_rndid", ""));
                maps.put("rep[property_id]", SpUtil.getString("property_id",""));
                // The token comes from the -1103 reply, so each allocation uses the token fetched
                // for it.
                maps.put("save_token", savetoken);
                // repairdWho holds whatever the spinner last selected, which may belong to an
                // earlier dialog.
                maps.put("rep[repair_who]", repairdWho);
                // serviceTime comes from the -42 branch; an empty serving time is sent as "尽快".
                if (serviceTime.equals("")) {
                    maps.put("rep[appointed_time]", "尽快");
                } else {
                    maps.put("rep[appointed_time]", serviceTime);
                }
                maps.put("rep[repair_id]", repair_id);
                // Reads the remarks from the dialog built by the latest showAllocateDialog call.
                maps.put("rep[remarks]", edtRemarks.getText().toString());
                Futil.xutils(Command.TextUrl, maps, handler, -29);
            }
        }
    }

    /**
     * Opens a new full-screen allocation dialog each time, with a worker spinner, remarks and
     * confirm. The spinner binds the list object return_data holds at this moment; a later -28
     * reply replaces the field, not this list, so an open dialog keeps the old entries.
     */
    private void showAllocateDialog() {
        // A new dialog and view are created on each call, so iv, spAttenant and edtRemarks point
        // at the latest one.
        final Dialog dialog = new Dialog(context, R.style.Dialog_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(context, R.layout.popupwindow_home, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_allRoot);
        // The close icon only dismisses the dialog; the popup behind it stays open.
        iv = (ImageView) view.findViewById(R.id.dispatch_work_iv_cancle);
        spAttenant = (Spinner) view.findViewById(R.id.sp_attendant);
        edtRemarks = (EditText) view.findViewById(R.id.dispatch_work_et_beizhu);
        Button dispatchWorkBtnYes = (Button) view.findViewById(R.id.dispatch_work_btn_yes);
        dialog.setContentView(view);
        // Touching outside the dialog dismisses it without allocating.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        // The spinner lists the workers in return_data; with an empty list there is nothing to
        // choose and repairdWho keeps its earlier value.
        SpinnerAdapter adapter = new SpinnerAdapter(context, return_data);
        spAttenant.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Selecting item i stores that worker's user id; i indexes return_data directly, so the
        // spinner must list the workers in the same order.
        spAttenant.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Example: with three workers, choosing the second stores
                // return_data.get(1).getUser_id().
                repairdWho = return_data.get(i).getUser_id();
                Log.d("ssssssssss    ", "" + repairdWho);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Confirm works only online: it pauses the speech, asks for a token with code -1103, and
        // closes both the dialog and the popup before the reply arrives.
        dispatchWorkBtnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, the click does nothing and the dialog stays open.
                if (Futil.isNetworkConnected()) {
                    MainActivity.mSpeechSynthesizer.pause();
                    Encrypt.GetSaveToken(SpUtil.getString("user_id","") , handler, -1103);
                    dialog.dismiss();
                    pop.dismiss();
                }
            }
        });

    }

    /**
     * Accepts the popup's order with a fresh save token; reply -40 shows the server's return_data
     * text as a toast. There is no network check here; the -11012 branch calls it once a token has
     * arrived.
     */
    private void acceptOrderXutils(String savetoken) {
        HashMap<String, String> maps = new HashMap<String, String>();
        Encrypt.AddMap(maps, "mlgj_api", "repair", "receive", SpUtil.getString("user_id", ""), SpUtil.getString("session_rndid", ""));
        maps.put("save_token", savetoken);
        maps.put("repair_id", repair_id);
        // repair_id is the id of the order last shown in the popup.
        Futil.xutils(Command.TextUrl, maps, handler, -40);
    }

    /**
     * Sends the work state string chosen by the -1101 branch with a fresh save token, using reply
     * code -39. The handler has no -39 branch, so nothing is shown for the reply.
     */
    private void changeStateXutils(String state, String savetoken) {
        if (Futil.isNetworkConnected()) {
            HashMap<String, String> maps = new HashMap<String, String>();
            Encrypt.AddMap(maps, "mlgj_api", "user", "change_state", SpUtil.getString("user_id", ""), SpUtil.getString("session_rndid", ""));
            maps.put("state", state);
            maps.put("save_token", savetoken);
            // The state goes out only when online; offline nothing is sent.
            Futil.xutils(Command.TextUrl, maps, handler, -39);
        }
    }

    /**
     * Reacts to the cache broadcast: a "success" result reloads page 0 from its first page. Other
     * actions and other results are ignored.
     */
    @Override
    public void Receives(Context context, Intent intent) {
        if (intent.getAction().equals("com.sellenex.application.cache")) {
            String cache = intent.getStringExtra("cache");
            Log.v("TAG", "cache=" + cache);
            // The list is cleared and the counter reset so the reply replaces page 0 instead of
            // appending to it.
            if (cache.equals("success")) {
                if(works1.size()>0) {
                    works1.clear();
                }
                start_num1=0;
                xutils1();
            }
        }
    }

    /**
     * Pulling the empty-state scroll view reloads the current page from its first page. Only page
     * 0 has an offline cache fallback here; pages 1 to 4 call xutils2 to xutils5 directly, which
     * only show a toast when offline.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Same steps as onPullDownToRefresh for page 0, reached from the empty-state view instead
        // of the list.
        if(viewPager.getCurrentItem()==0) {
            start_num1=0;
            if (works1.size() > 0) {
                works1.clear();
            }
            Log.d("this is scrollview", "this is scrollview");
            if (Futil.isNetworkConnected()) {
                Log.d("this is xutils1",""+works1.size());
                xutils1();
            } else {
                Log.d("this is xutils2", "" + works1.size());
                if (!"".equals(SpUtil.getString("xutils1", ""))) {
                    Message msg = new Message();
                    try {
                        msg.obj = new JSONObject(SpUtil.getString("xutils1", ""));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    msg.what = -21;
                    handler.sendMessage(msg);
                }
            }
        }else if(viewPager.getCurrentItem()==1) {
            // The counter and list are reset before requesting, so the reply fills an empty list.
            start_num2=0;
            if (works2.size() > 0) {
                works2.clear();
            }
            xutils2();
        }else if(viewPager.getCurrentItem()==2) {
            start_num3=0;
            if (works3.size() > 0) {
                works3.clear();
            }
            xutils3();
        }else if(viewPager.getCurrentItem()==3) {
            start_num4=0;
            if (works4.size() > 0) {
                works4.clear();
            }
            xutils4();
        }else if(viewPager.getCurrentItem()==4) {
            start_num5=0;
            if (works5.size() > 0) {
                works5.clear();
            }
            xutils5();
        }
    }

    /**
     * Jumps to the page given by the message receiver; onPageSelected then runs if the page
     * changes.
     */
    @Override
    public void Receiver(int location) {
        viewPager.setCurrentItem(location);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Drops every pending handler message so no tick or poll fires after destruction, then
     * unregisters the location listener and the broadcast receiver registered by initLocation.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing all messages ends both self-posting chains, the 5 s location tick and the 30 s
        // poll.
        handler.removeCallbacksAndMessages(null);
        if (myListener != null) {
            client.unregisterLocationListener(myListener);
        }
        // Assumes initLocation ran, which onCreateView always does before this fragment can be
        // destroyed with a view.
        context.unregisterReceiver(receiver);
    }

    /**
     * Created with the thread that constructs the fragment, normally the main thread, so every
     * branch may touch views. Each request call passes its code, and the matching branch below
     * parses the reply and updates views and state.
     */
    Handler handler = new Handler() {
        // Holds the text of the latest list reply of any page just before it is written to the
        // matching cache key.
        private String jsonStrXutils1;

        // Branches -21 to -25 parse list replies into works1 to works5; 1 and 2 drive the location
        // tick and the order poll; the rest handle save tokens, position totals, the worker list,
        // the new-order popup and the accept and allocate results.
        public void handleMessage(Message msg) {
            JSONObject json =null;
            // Parses a page-0 reply, from the network or replayed from cache, into works1 and
            // shows either the list or the empty state. A missing required key throws
            // JSONException, which ends parsing of the remaining items; items added before it
            // stay, and dismiss still runs.
            if (msg.what == -21) {

                Log.d("workInformation1",SpUtil.getString("workInformation1",""));
                // works1 is cleared only when workInformation1 is set; otherwise the reply
                // appends, and the callers that want a fresh list clear works1 themselves before
                // requesting.
                if(SpUtil.getString("workInformation1","").equals("workInformation1")) {
                    if(works1.size()!=0) {
                        works1.clear();
                    }
                }
                // The marker is removed on the first page-0 reply, so only that reply clears
                // works1.
                SpUtil.remove("workInformation1");
                // Online, obj is treated as a live reply and written to the cache, and a replay
                // delivered while online is simply saved again unchanged; offline, obj is the
                // replayed JSONObject and is parsed again from its text.
                if(Futil.isNetworkConnected()) {
                    json = (JSONObject) msg.obj;
                    if (msg.obj != null) {
                        jsonStrXutils1 = msg.obj.toString();
                        SpUtil.setString("xutils1", jsonStrXutils1);
                    }
                }else {
                    // An empty text ends the branch before parsing, leaving the list and the
                    // refresh spinners as they were.
                    try {
                        if(msg.obj.toString().isEmpty()){
                            return;
                        }
                        json = new JSONObject(msg.obj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // With no JSON, the branch ends before onRefreshComplete and dismiss, so the list
                // stays as it was.
                if(json==null){
                    return;
                }
                Log.d("this is order",json.toString());
                // Both refresh views are completed, because either the list or the empty-state
                // view may have started this load.
                listView1.onRefreshComplete();
                ps1.onRefreshComplete();
                try {
                    // Only state 1 carries an order array; any other state keeps the existing list
                    // and only updates which view is shown.
                    int state = json.getInt("state");
                    if (state == 1) {
                        // Each item needs room_info, user_info, repaird and ivv_json objects; if
                        // any is missing, parsing stops at that item.
                        JSONArray return_data = json.getJSONArray("return_data");
                        for (int i = 0; i < return_data.length(); i++) {
                            // Page 0 takes the worker name and phone from repaird, unlike page 1,
                            // which stores only the worker name through setRepaird.
                            JSONObject item =return_data.getJSONObject(i);
                            JSONObject room =item.getJSONObject("room_info");
                            JSONObject user_info =item.getJSONObject("user_info");
                            Work w=new Work();
                            JSONObject repaird = item.getJSONObject("repaird");
                            w.setRepair_master_name(repaird.getString("repair_master_name"));
                            w.setRepair_master_phone(repaird.getString("repair_master_phone"));
                            w.setTrue_name(user_info.getString("true_name"));
                            w.setNick_name(user_info.getString("nick_name"));
                            w.setAvatar(user_info.getString("avatar"));
                            w.setMobile_phone(user_info.getString("mobile_phone"));
                            w.setRepair_qrcode(item.getString("repair_qrcode"));
                            w.setCommunity_name(room.getString("community_name"));
                            w.setRoom_address(room.getString("room_address"));
                            w.setOwner_name(room.getString("owner_name"));
                            w.setBuilding_area(room.getString("building_area"));
                            w.setProperty_id(room.getString("property_id"));
                            w.setProperty_full_name(room.getString("property_full_name"));
                            w.setProperty_telephone(room.getString("property_telephone"));
                            w.setIs_op(item.getString("is_op"));
                            w.setCommunity_id(item.getString("community_id"));
                            w.setRepair_id(item.getString("repair_id"));
                            w.setRepair_no(item.getString("repair_no"));
                            w.setRoom_id(item.getString("room_id"));
                            w.setParent_class(item.getString("parent_class"));
                            w.setSort_class(item.getString("sort_class"));
                            w.setRepair_time(item.getString("repair_time"));
                            w.setServing_time(item.getString("serving_time"));
                            w.setDescription(item.getString("description"));
                            w.setRepair_status(item.getString("repair_status"));
                            w.setIs_paid(item.getString("is_paid"));
                            w.setPay_type(item.getString("pay_type"));
                            w.setPaid_fee(item.getString("paid_fee"));
                            w.setPaid_time(item.getString("paid_time"));
                            w.setCancel_reason(item.getString("cancel_reason"));
                            w.setPost_time(item.getString("post_time"));

                            // ivv_json must hold images, voice and video arrays, even if empty;
                            // each image entry is an object whose "images" field is the file name.
                            JSONObject jsonivv = item.getJSONObject("ivv_json");
                            JSONArray image = jsonivv.getJSONArray("images");
                            System.out.println(image.toString());
                            ArrayList<String> strings = new ArrayList<>();
                            for (int x = 0; x < image.length(); x++) {
                                JSONObject im = image.getJSONObject(x);
                                strings.add(im.getString("images"));
                            }
                            w.setImages(strings);
                            // Only the first voice entry is kept, with its name, its duration and
                            // a path built by FileUtils.setFile from the cached app_voice_url.
                            JSONArray voice = jsonivv.getJSONArray("voice");
                            if (voice.length() > 0) {
                                w.setVoice(voice.getJSONObject(0).getString("voice"));
                                // The voice base comes from Scache, so the path depends on
                                // app_voice_url having been stored there.
                                w.setVoices(FileUtils.setFile(Scache.getString("app_voice_url", ""), voice.getJSONObject(0).getString("voice")));
                                w.setVoice_time(voice.getJSONObject(0).getString("voice_time"));
                            }

                            // Only the first video entry and its thumbnail are kept.
                            JSONArray video = jsonivv.getJSONArray("video");
                            if (video.length() > 0) {
                                w.setVideo(video.getJSONObject(0).getString("video"));
                                w.setVideo_im(video.getJSONObject(0).getString("video_img"));
                            }
                            // The acceptance array is optional: a missing array or a bad entry is
                            // caught here, leaving the list empty or partly filled while the order
                            // itself is still added.
                            List<Acceptance> acces = new ArrayList<Acceptance>();
                            try {
                                JSONArray acceptance = item.getJSONArray("acceptance");
                                for (int j = 0; j <acceptance.length(); j++) {
                                    JSONObject it=acceptance.getJSONObject(j);
                                    Acceptance a=new Acceptance();
                                    a.setAcceptance_id(it.getString("acceptance_id"));//验收id
                                    a.setAccrepair_status(it.getString("accrepair_status"));//待维修、待验收
                                    a.setSatisfied(it.getString("satisfied"));//满意，不满意
                                    a.setService_quality(it.getString("service_quality"));//本次服务质量
                                    a.setContents(it.getString("contents"));//备注内容
                                    a.setStars(it.getString("stars"));//几颗星
                                    a.setPost_time(it.getString("post_time"));//发布时间
                                    a.setReply_content(it.getString("reply_content"));//回复
                                    a.setReply_time(it.getString("reply_time"));//回复时间
                                    List<String> strs = new ArrayList<String>();
                                    a.setImages(strs);
                                    acces.add(a);
                                }
                            } catch (JSONException e) {

                            }
                            // The order is appended, so earlier pages loaded through pull-up stay
                            // ahead of it.
                            w.setAcceptances(acces);
                            works1.add(w);
                        }
                        // When the RepairsCache preference reads "N" and UpdateRepairsCache holds
                        // JSON, that stored Work is decoded by Gson and placed at the top of page
                        // 0.
                        String repairsCache = SharedPreUtils.getString("RepairsCache", "", context);
                        if (!TextUtils.isEmpty(repairsCache)) {
                            if (repairsCache.equals("N")) {
                                String updateRepairsCache = SharedPreUtils.getString("UpdateRepairsCache", "", context);
                                if (!TextUtils.isEmpty(updateRepairsCache)) {
                                    Gson gson = new Gson();
                                    Work repairBill = gson.fromJson(updateRepairsCache, Work.class);
                                    works1.add(0, repairBill);
                                }
                            }
                        }
                        Log.d("FFFFFFF      ","" + works1.size());
                        // The list is shown only when works1 holds something after the reply;
                        // otherwise the empty-state scroll view is shown.
                        if(works1.size()>0){
                            listView1.setVisibility(View.VISIBLE);
                            ps1.setVisibility(View.GONE);
                            // Page 0 uses notifyDataSetInvalidated, while the other pages use
                            // notifyDataSetChanged.
                            adapter1.notifyDataSetInvalidated();

                        }else{
                            listView1.setVisibility(View.GONE);
                            ps1.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A reply with a state other than 1 keeps the list as it is and only
                        // chooses between the list and the empty-state view.
                        if(works1.size()>0){
                            listView1.setVisibility(View.VISIBLE);
                            ps1.setVisibility(View.GONE);
                            adapter1.notifyDataSetChanged();
                        }else{
                            listView1.setVisibility(View.GONE);
                            ps1.setVisibility(View.VISIBLE);
                            json.getString("return_data");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally{
                    dismiss();
                }
            } else if (msg.what == -22) {
                // works2 is cleared when either detail marker is set; both markers are then
                // removed, so only this reply replaces the list.
                if(SpUtil.getString("workInformation1","").equals("workInformation1")) {
                    if(works2.size()!=0) {
                        works2.clear();
                    }
                }
                // This second marker covers the case where the -21 reply has already removed
                // workInformation1.
                if(SpUtil.getString("workInformation1to1","").equals("workInformation1to1")) {
                    if(works2.size()!=0) {
                        works2.clear();
                    }
                }
                SpUtil.remove("workInformation1");
                SpUtil.remove("workInformation1to1");
                // Same live-or-replay handling as the -21 branch, writing to the xutils2 cache.
                if(Futil.isNetworkConnected()) {
                    json = (JSONObject) msg.obj;
                    if (msg.obj != null) {
                        jsonStrXutils1 = msg.obj.toString();
                        SpUtil.setString("xutils2", jsonStrXutils1);
                    }
                }else {
                    try {
                        if(msg.obj.toString().isEmpty()){
                            return;
                        }
                        json = new JSONObject(msg.obj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if(json==null){
                    return;
                }
                // Both refresh views are completed, since either may have started this load.
                listView2.onRefreshComplete();
                ps2.onRefreshComplete();
                try {
                    int state = json.getInt("state");
                    if (state == 1) {
                        JSONArray return_data2 = json.getJSONArray("return_data");

                        // Same item layout as page 0, but only repair_master_name is taken from
                        // repaird, through setRepaird; each parsed order also gets a stored state
                        // row.
                        for (int i = 0; i < return_data2.length(); i++) {
                            JSONObject item = return_data2.getJSONObject(i);
                            JSONObject room=item.getJSONObject("room_info");
                            JSONObject repaird=item.getJSONObject("repaird");
                            JSONObject user_info =item.getJSONObject("user_info");
                            Work w=new Work();
                            w.setTrue_name(user_info.getString("true_name"));
                            w.setNick_name(user_info.getString("nick_name"));
                            w.setAvatar(user_info.getString("avatar"));
                            w.setMobile_phone(user_info.getString("mobile_phone"));
                            w.setRepair_qrcode(item.getString("repair_qrcode"));
                            w.setRepaird(repaird.getString("repair_master_name"));
                            w.setCommunity_name(room.getString("community_name"));
                            w.setRoom_address(room.getString("room_address"));
                            w.setOwner_name(room.getString("owner_name"));
                            w.setBuilding_area(room.getString("building_area"));
                            w.setProperty_id(room.getString("property_id"));
                            w.setProperty_full_name(room.getString("property_full_name"));
                            w.setProperty_telephone(room.getString("property_telephone"));
                            w.setIs_op(item.getString("is_op"));
                            w.setCommunity_id(item.getString("community_id"));
                            w.setRepair_id(item.getString("repair_id"));
                            w.setRepair_no(item.getString("repair_no"));
                            w.setRoom_id(item.getString("room_id"));
                            w.setParent_class(item.getString("parent_class"));
                            w.setSort_class(item.getString("sort_class"));
                            w.setRepair_time(item.getString("repair_time"));
                            w.setServing_time(item.getString("serving_time"));
                            w.setDescription(item.getString("description"));
                            w.setRepair_status(item.getString("repair_status"));
                            w.setIs_paid(item.getString("is_paid"));
                            w.setPay_type(item.getString("pay_type"));
                            w.setPaid_fee(item.getString("paid_fee"));
                            w.setPaid_time(item.getString("paid_time"));
                            w.setCancel_reason(item.getString("cancel_reason"));
                            w.setPost_time(item.getString("post_time"));

                            JSONObject jsonivv = item.getJSONObject("ivv_json");
                            JSONArray image = jsonivv.getJSONArray("images");
                            ArrayList<String> strings = new ArrayList<>();
                            for (int x = 0; x < image.length(); x++) {
                                JSONObject im = image.getJSONObject(x);
                                strings.add(im.getString("images"));
                            }
                            w.setImages(strings);
                            JSONArray voice = jsonivv.getJSONArray("voice");
                            if (voice.length() > 0) {
                                w.setVoice(voice.getJSONObject(0).getString("voice"));
                                w.setVoices(FileUtils.setFile(Scache.getString("app_voice_url", ""), voice.getJSONObject(0).getString("voice")));
                                w.setVoice_time(voice.getJSONObject(0).getString("voice_time"));
                            }

                            JSONArray video = jsonivv.getJSONArray("video");
                            if (video.length() > 0) {
                                w.setVideo(video.getJSONObject(0).getString("video"));
                                w.setVideo_im(video.getJSONObject(0).getString("video_img"));
                            }
                            List<Acceptance> acces = new ArrayList<Acceptance>();
                            try {
                                JSONArray acceptance= item.getJSONArray("acceptance");
                                for (int j = 0; j <acceptance.length(); j++) {
                                    JSONObject it=acceptance.getJSONObject(j);
                                    Acceptance a=new Acceptance();
                                    a.setAcceptance_id(it.getString("acceptance_id"));//验收id
                                    a.setAccrepair_status(it.getString("accrepair_status"));//待维修、待验收
                                    a.setSatisfied(it.getString("satisfied"));//满意，不满意
                                    a.setService_quality(it.getString("service_quality"));//本次服务质量
                                    a.setContents(it.getString("contents"));//备注内容
                                    a.setStars(it.getString("stars"));//几颗星
                                    a.setPost_time(it.getString("post_time"));//发布时间
                                    a.setReply_content(it.getString("reply_content"));//回复
                                    a.setReply_time(it.getString("reply_time"));//回复时间
                                    List<String> strs = new ArrayList<String>();
                                    a.setImages(strs);
                                    acces.add(a);
                                }
                            } catch (Exception e) {

                            }
                            w.setAcceptances(acces);
                            works2.add(w);
                            // A new row is marked "0" and carries the user's mobile number from
                            // SpUtil; it is inserted only when no row with that repair id exists,
                            // so rows already stored keep their state. Example: stored A with
                            // state "1" and a reply with A and B adds B with "0" and leaves A as
                            // "1".
                            OrderStateBean orderStateBean = new OrderStateBean();
                            orderStateBean.setOrder_state("0");
                            orderStateBean.setRepaird_id(w.getRepair_id());
                            orderStateBean.setMobile_phone(SpUtil.getString("mobile_phone", ""));
                            // queryAll runs for every item; a SQLException skips the insert for
                            // that item and parsing goes on.
                            try {
                                if(orderDao.queryAll().size()==0){
                                    orderDao.add(orderStateBean);
                                } else if (IsAdd(orderDao.queryAll(),orderStateBean)) {
                                    orderDao.add(orderStateBean);
                                }
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            // adapter2 receives the refreshed full list of rows after all inserts.
                            adapter2.addAllClear1(orderDao.queryAll());
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        Log.d("this is my state", orderDao.getCount() + ":::" + works2.size());
                        // Page 1 notifies its adapter before switching visibility; the empty state
                        // is shown when works2 ends up empty.
                        if(works2.size() > 0){
                            adapter2.notifyDataSetChanged();
                            listView2.setVisibility(View.VISIBLE);
                            ps2.setVisibility(View.GONE);
                        }else{
                            listView2.setVisibility(View.GONE);
                            ps2.setVisibility(View.VISIBLE);
                        }
                        // A "receiver" marker means the user came in through a message about one
                        // order: the marker is removed, and the order whose repair id matches the
                        // activity intent's "orderid" extra is opened in WorkInformation1. Only
                        // the orders loaded so far are searched.
                        if ((new SharePreferenceUtil(context, "mlgj")).getString("receiverxx", "").equals("receiver")) {
                            (new SharePreferenceUtil(context, "mlgj")).deleteString("receiverxx");
                            // When works2 is empty, the toast "未获取到工单" is shown; the loop then
                            // finds nothing and the branch returns.
                            if (works2.size()==0) {
                                Futil.showToast(context, "未获取到工单");
                            }
                            Work work = null;
                            // The first order with a matching repair id wins, and the loop stops
                            // there.
                            for (int i = 0; i < works2.size(); i++) {
                                if (works2.get(i).getRepair_id().equals(getActivity().getIntent().getStringExtra("orderid"))) {
                                    work = works2.get(i);
                                    break;
                                }
                            }
                            // With no match nothing is opened; the return sits inside the try, so
                            // the finally still runs dismiss.
                            if (work == null) {
                                return;
                            }
                            // repairdWho is the worker last chosen in the allocate spinner (null if
                            // none), as the adapters pass theirs.
                            startActivity(new Intent(context, WorkInformation1.class).putExtra("flag", 1).putExtra("work", work).putParcelableArrayListExtra("return_data",(ArrayList) return_data).putExtra("repairdWho", repairdWho).putExtra("position", postionwork).putExtra("repaird_id",new SharePreferenceUtil(context, "mlgj").getString("orderid","")));

                        }
                    } else {
                        if(works2.size() > 0){
                            adapter2.notifyDataSetChanged();
                            listView2.setVisibility(View.VISIBLE);
                            ps2.setVisibility(View.GONE);
                        }else{
                            listView2.setVisibility(View.GONE);
                            ps2.setVisibility(View.VISIBLE);
                            json.getString("return_data");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally{
                    dismiss();
                }

            } else if (msg.what == -23) {
                // Parses a page-2 reply into works3 with the same cache handling as -21. Unlike
                // -21 and -22, the workInformation2 marker is checked only after usable JSON
                // arrives, so a reply that ends early leaves it set for the next one.
                if(Futil.isNetworkConnected()) {
                    json = (JSONObject) msg.obj;
                    if (msg.obj != null) {
                        jsonStrXutils1 = msg.obj.toString();
                        SpUtil.setString("xutils3", jsonStrXutils1);
                    }
                }else {
                    try {
                        if(msg.obj.toString().isEmpty()){
                            return;
                        }
                        json = new JSONObject(msg.obj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if(json==null){
                    return;
                }
                listView3.onRefreshComplete();
                ps3.onRefreshComplete();

                // works3 is cleared only when workInformation2 is set; otherwise the reply appends
                // after earlier pages.
                if(SpUtil.getString("workInformation2","").equals("workInformation2")) {
                    if(works3.size()!=0) {
                        works3.clear();
                    }
                }
                // Removed here, after the null checks, so only a reply that gets this far consumes
                // the marker.
                SpUtil.remove("workInformation2");
                try {
                    int state = json.getInt("state");
                    if (state == 1) {
                        JSONArray return_data = json.getJSONArray("return_data");
                        for (int i = 0; i < return_data.length(); i++) {
                            JSONObject item = return_data.getJSONObject(i);
                            JSONObject room=item.getJSONObject("room_info");
                            JSONObject repaird=item.getJSONObject("repaird");
                            JSONObject user_info =item.getJSONObject("user_info");
                            Work w = new Work();
                            w.setTrue_name(user_info.getString("true_name"));
                            w.setNick_name(user_info.getString("nick_name"));
                            w.setAvatar(user_info.getString("avatar"));
                            w.setMobile_phone(user_info.getString("mobile_phone"));
                            w.setRepair_qrcode(item.getString("repair_qrcode"));
                            w.setCommunity_name(room.getString("community_name"));
                            w.setRepaird(repaird.getString("repair_master_name"));
                            w.setRoom_address(room.getString("room_address"));
                            w.setOwner_name(room.getString("owner_name"));
                            w.setBuilding_area(room.getString("building_area"));
                            w.setProperty_id(room.getString("property_id"));
                            w.setProperty_full_name(room.getString("property_full_name"));
                            w.setProperty_telephone(room.getString("property_telephone"));
                            w.setIs_op(item.getString("is_op"));
                            w.setPost_time(item.getString("post_time"));
                            w.setRepair_master_name(repaird.getString("repair_master_name"));
                            w.setRepair_master_phone(repaird.getString("repair_master_phone"));
                            // Pages 2 to 4 also read the visit times and the fee fields from
                            // repaird; an item lacking any of them ends parsing at that item.
                            w.setCome_in_time(repaird.getString("come_in_time"));
                            w.setCome_out_time(repaird.getString("come_out_time"));
                            w.setFinished_time(repaird.getString("finished_time"));
                            w.setService_charge(repaird.getString("service_charge"));
                            w.setMaterial_fee(repaird.getString("material_fee"));
                            w.setOwner_cost(repaird.getString("owner_cost"));
                            w.setCommunity_id(item.getString("community_id"));
                            w.setRepair_id(item.getString("repair_id"));
                            w.setRepair_no(item.getString("repair_no"));
                            w.setRoom_id(item.getString("room_id"));
                            w.setParent_class(item.getString("parent_class"));
                            w.setSort_class(item.getString("sort_class"));
                            w.setRepair_time(item.getString("repair_time"));
                            w.setServing_time(item.getString("serving_time"));
                            w.setDescription(item.getString("description"));
                            w.setRepair_status(item.getString("repair_status"));
                            w.setIs_paid(item.getString("is_paid"));
                            w.setPay_type(item.getString("pay_type"));
                            w.setPaid_fee(item.getString("paid_fee"));
                            w.setPaid_time(item.getString("paid_time"));
                            w.setCancel_reason(item.getString("cancel_reason"));
                            JSONObject jsonivv = item.getJSONObject("ivv_json");
                            JSONArray image = jsonivv.getJSONArray("images");
                            ArrayList<String> strings = new ArrayList<>();
                            for (int x = 0; x < image.length(); x++) {
                                JSONObject im = image.getJSONObject(x);
                                strings.add(im.getString("images"));
                            }
                            w.setImages(strings);
                            JSONArray voice = jsonivv.getJSONArray("voice");
                            if (voice.length() > 0) {
                                w.setVoice(voice.getJSONObject(0).getString("voice"));
                                w.setVoices(FileUtils.setFile(Scache.getString("app_voice_url", ""), voice.getJSONObject(0).getString("voice")));
                                w.setVoice_time(voice.getJSONObject(0).getString("voice_time"));
                            }

                            JSONArray video = jsonivv.getJSONArray("video");
                            if (video.length() > 0) {
                                w.setVideo(video.getJSONObject(0).getString("video"));
                                w.setVideo_im(video.getJSONObject(0).getString("video_img"));
                            }
                            List<Acceptance> acces = new ArrayList<Acceptance>();
                            try {
                                JSONArray acceptance=item.getJSONArray("acceptance");
                                for (int j = 0; j <acceptance.length(); j++) {
                                    JSONObject it=acceptance.getJSONObject(j);
                                    Acceptance a=new Acceptance();
                                    a.setAcceptance_id(it.getString("acceptance_id"));//验收id
                                    a.setAccrepair_status(it.getString("accrepair_status"));//待维修、待验收
                                    a.setSatisfied(it.getString("satisfied"));//满意，不满意
                                    a.setService_quality(it.getString("service_quality"));//本次服务质量
                                    a.setContents(it.getString("contents"));//备注内容
                                    a.setStars(it.getString("stars"));//几颗星
                                    a.setPost_time(it.getString("post_time"));//发布时间
                                    a.setReply_content(it.getString("reply_content"));//回复
                                    a.setReply_time(it.getString("reply_time"));//回复时间
                                    List<String> strs = new ArrayList<String>();
                                    a.setImages(strs);
                                    acces.add(a);
                                }
                            } catch (Exception e) {

                            }
                            w.setAcceptances(acces);
                            works3.add(w);
                        }
                        if(works3.size() > 0){
                            adapter3.notifyDataSetChanged();
                            listView3.setVisibility(View.VISIBLE);
                            ps3.setVisibility(View.GONE);
                        }else{
                            listView3.setVisibility(View.GONE);
                            ps3.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if(works3.size() > 0){
                            adapter3.notifyDataSetChanged();
                            listView3.setVisibility(View.VISIBLE);
                            ps3.setVisibility(View.GONE);
                        }else{
                            listView3.setVisibility(View.GONE);
                            ps3.setVisibility(View.VISIBLE);
                            json.getString("return_data");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally{
                    dismiss();
                }

            } else if (msg.what == -24) {
                // Parses a page-3 reply into works4 with the same cache handling; no detail marker
                // clears this list, so only pull-down and onRefresh start it afresh.
                if(Futil.isNetworkConnected()) {
                    json = (JSONObject) msg.obj;
                    Log.d("this is msgobj",""+msg.obj);
                    if (msg.obj != null) {
                        jsonStrXutils1 = msg.obj.toString();
                        SpUtil.setString("xutils4", jsonStrXutils1);
                    }
                }else{
                    try {
                        if(msg.obj.toString().isEmpty()){
                            return;
                        }
                        json = new JSONObject(msg.obj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if(json==null){
                    return;
                }
                System.out.println("0000000000          "+json.toString()
                );
                listView4.onRefreshComplete();
                ps4.onRefreshComplete();
                try {
                    int status = json.getInt("state");
                    if (status == 1) {
                        JSONArray return_data = json.getJSONArray("return_data");
                        for (int i = 0; i < return_data.length(); i++) {
                            JSONObject item =return_data.getJSONObject(i);
                            JSONObject room=item.getJSONObject("room_info");
                            JSONObject user_info =item.getJSONObject("user_info");
                            JSONObject repaird=item.getJSONObject("repaird");
                            Work w=new Work();
                            w.setTrue_name(user_info.getString("true_name"));
                            w.setNick_name(user_info.getString("nick_name"));
                            w.setAvatar(user_info.getString("avatar"));
                            w.setMobile_phone(user_info.getString("mobile_phone"));
                            w.setRepair_qrcode(item.getString("repair_qrcode"));
                            w.setCommunity_name(room.getString("community_name"));
                            w.setRoom_address(room.getString("room_address"));
                            w.setOwner_name(room.getString("owner_name"));
                            w.setBuilding_area(room.getString("building_area"));
                            w.setProperty_id(room.getString("property_id"));
                            w.setProperty_full_name(room.getString("property_full_name"));
                            w.setProperty_telephone(room.getString("property_telephone"));
                            w.setPost_time(item.getString("post_time"));
                            w.setIs_op(item.getString("is_op"));
                            w.setRepair_master_name(repaird.getString("repair_master_name"));
                            w.setRepair_master_phone(repaird.getString("repair_master_phone"));
                            w.setCome_in_time(repaird.getString("come_in_time"));
                            w.setCome_out_time(repaird.getString("come_out_time"));
                            w.setFinished_time(repaird.getString("finished_time"));
                            w.setService_charge(repaird.getString("service_charge"));
                            w.setMaterial_fee(repaird.getString("material_fee"));
                            w.setOwner_cost(repaird.getString("owner_cost"));
                            w.setCommunity_id(item.getString("community_id"));
                            w.setRepair_id(item.getString("repair_id"));
                            w.setRepair_no(item.getString("repair_no"));
                            w.setRoom_id(item.getString("room_id"));
                            w.setParent_class(item.getString("parent_class"));
                            w.setSort_class(item.getString("sort_class"));
                            w.setRepair_time(item.getString("repair_time"));
                            w.setServing_time(item.getString("serving_time"));
                            w.setDescription(item.getString("description"));
                            w.setRepair_status(item.getString("repair_status"));
                            w.setIs_paid(item.getString("is_paid"));
                            w.setPay_type(item.getString("pay_type"));
                            w.setPaid_fee(item.getString("paid_fee"));
                            w.setPaid_time(item.getString("paid_time"));
                            w.setCancel_reason(item.getString("cancel_reason"));
                            JSONObject jsonivv = item.getJSONObject("ivv_json");
                            JSONArray image = jsonivv.getJSONArray("images");
                            ArrayList<String> strings = new ArrayList<>();
                            for (int x = 0; x < image.length(); x++) {
                                JSONObject im = image.getJSONObject(x);
                                strings.add(im.getString("images"));
                            }
                            w.setImages(strings);
                            JSONArray voice = jsonivv.getJSONArray("voice");
                            if (voice.length() > 0) {
                                w.setVoice(voice.getJSONObject(0).getString("voice"));
                                w.setVoices(FileUtils.setFile(Scache.getString("app_voice_url", ""), voice.getJSONObject(0).getString("voice")));
                                w.setVoice_time(voice.getJSONObject(0).getString("voice_time"));
                            }

                            JSONArray video = jsonivv.getJSONArray("video");
                            if (video.length() > 0) {
                                w.setVideo(video.getJSONObject(0).getString("video"));
                                w.setVideo_im(video.getJSONObject(0).getString("video_img"));
                            }
                            // acceptance is read here as one object, outside any inner try, so an
                            // item without it ends the loop through the outer catch; the other
                            // pages read it as an optional array.
                            JSONObject acceptance=item.getJSONObject("acceptance");
                            List<Acceptance> acces = new ArrayList<Acceptance>();
                            Acceptance a=new Acceptance();
                            a.setAcceptance_id(acceptance.getString("acceptance_id"));//验收id
                            a.setAccrepair_status(acceptance.getString("accrepair_status"));//待维修、待验收
                            a.setSatisfied(acceptance.getString("satisfied"));//满意，不满意
                            a.setService_quality(acceptance.getString("service_quality"));//本次服务质量
                            a.setContents(acceptance.getString("contents"));//备注内容
                            a.setStars(acceptance.getString("stars"));//几颗星
                            a.setPost_time(acceptance.getString("post_time"));//发布时间
                            a.setReply_content(acceptance.getString("reply_content"));//回复
                            a.setReply_time(acceptance.getString("reply_time"));//回复时间
                            List<String> strs = new ArrayList<String>();
                            a.setImages(strs);
                            acces.add(a);
                            w.setAcceptances(acces);
                            works4.add(w);
                        }
                        // Page 3 shows its list or its empty state by the same rule as the other
                        // pages.
                        if(works4.size() > 0){
                            adapter4.notifyDataSetChanged();
                            listView4.setVisibility(View.VISIBLE);
                            ps4.setVisibility(View.GONE);
                        }else{
                            listView4.setVisibility(View.GONE);
                            ps4.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if(works4.size() > 0){
                            adapter4.notifyDataSetChanged();
                            listView4.setVisibility(View.VISIBLE);
                            ps4.setVisibility(View.GONE);
                        }else{
                            listView4.setVisibility(View.GONE);
                            ps4.setVisibility(View.VISIBLE);
                            json.getString("return_data");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally{
                    dismiss();
                }

            } else if (msg.what == -25) {
                // Parses a page-4 reply into works5; it follows the -23 layout with an optional
                // acceptance array and no detail marker.
                if(Futil.isNetworkConnected()) {
                    json = (JSONObject) msg.obj;
                    if (msg.obj != null) {
                        jsonStrXutils1 = msg.obj.toString();
                        SpUtil.setString("xutils5", jsonStrXutils1);
                    }
                }else {
                    try {
                        if(msg.obj.toString().isEmpty()){
                            return;
                        }
                        json = new JSONObject(msg.obj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if(json==null){
                    return;
                }
                listView5.onRefreshComplete();
                ps5.onRefreshComplete();
                try {
                    int state = json.getInt("state");
                    if (state == 1) {
                        JSONArray return_data = json.getJSONArray("return_data");
                        for (int i = 0; i < return_data.length(); i++) {
                            JSONObject item = return_data.getJSONObject(i);
                            JSONObject room=item.getJSONObject("room_info");
                            JSONObject repaird=item.getJSONObject("repaird");
                            JSONObject user_info =item.getJSONObject("user_info");
                            Work w=new Work();
                            w.setTrue_name(user_info.getString("true_name"));
                            w.setNick_name(user_info.getString("nick_name"));
                            w.setAvatar(user_info.getString("avatar"));
                            w.setMobile_phone(user_info.getString("mobile_phone"));
                            w.setRepair_qrcode(item.getString("repair_qrcode"));
                            w.setCommunity_name(room.getString("community_name"));
                            w.setRoom_address(room.getString("room_address"));
                            w.setOwner_name(room.getString("owner_name"));
                            w.setBuilding_area(room.getString("building_area"));
                            w.setProperty_id(room.getString("property_id"));
                            w.setProperty_full_name(room.getString("property_full_name"));
                            w.setProperty_telephone(room.getString("property_telephone"));

                            w.setPost_time(item.getString("post_time"));
                            w.setIs_op(item.getString("is_op"));
                            w.setRepair_master_name(repaird.getString("repair_master_name"));
                            w.setRepair_master_phone(repaird.getString("repair_master_phone"));
                            w.setCome_in_time(repaird.getString("come_in_time"));
                            w.setCome_out_time(repaird.getString("come_out_time"));
                            w.setFinished_time(repaird.getString("finished_time"));
                            w.setService_charge(repaird.getString("service_charge"));
                            w.setMaterial_fee(repaird.getString("material_fee"));
                            w.setOwner_cost(repaird.getString("owner_cost"));
                            w.setCommunity_id(item.getString("community_id"));
                            w.setRepair_id(item.getString("repair_id"));
                            w.setRepair_no(item.getString("repair_no"));
                            w.setRoom_id(item.getString("room_id"));
                            w.setParent_class(item.getString("parent_class"));
                            w.setSort_class(item.getString("sort_class"));
                            w.setRepair_time(item.getString("repair_time"));
                            w.setServing_time(item.getString("serving_time"));
                            w.setDescription(item.getString("description"));
                            w.setRepair_status(item.getString("repair_status"));
                            w.setIs_paid(item.getString("is_paid"));
                            w.setPay_type(item.getString("pay_type"));
                            w.setPaid_fee(item.getString("paid_fee"));
                            w.setPaid_time(item.getString("paid_time"));
                            w.setCancel_reason(item.getString("cancel_reason"));


                            JSONObject jsonivv = item.getJSONObject("ivv_json");
                            JSONArray image = jsonivv.getJSONArray("images");
                            ArrayList<String> strings = new ArrayList<>();
                            for (int x = 0; x < image.length(); x++) {
                                JSONObject im = image.getJSONObject(x);
                                strings.add(im.getString("images"));
                            }
                            w.setImages(strings);
                            JSONArray voice = jsonivv.getJSONArray("voice");
                            if (voice.length() > 0) {
                                w.setVoice(voice.getJSONObject(0).getString("voice"));
                                w.setVoices(FileUtils.setFile(Scache.getString("app_voice_url", ""), voice.getJSONObject(0).getString("voice")));
                                w.setVoice_time(voice.getJSONObject(0).getString("voice_time"));
                            }

                            JSONArray video = jsonivv.getJSONArray("video");
                            if (video.length() > 0) {
                                w.setVideo(video.getJSONObject(0).getString("video"));
                                w.setVideo_im(video.getJSONObject(0).getString("video_img"));
                            }
                            // Acceptance parsing here swallows any exception, so a bad entry
                            // leaves the order with the entries read before it.
                            List<Acceptance> acces = new ArrayList<Acceptance>();
                            try {
                                JSONArray acceptance = item.getJSONArray("acceptance");
                                for (int j = 0; j <acceptance.length(); j++) {
                                    JSONObject it=acceptance.getJSONObject(j);
                                    Acceptance a=new Acceptance();
                                    a.setAcceptance_id(it.getString("acceptance_id"));//验收id
                                    a.setAccrepair_status(it.getString("accrepair_status"));//待维修、待验收
                                    a.setSatisfied(it.getString("satisfied"));//满意，不满意
                                    a.setService_quality(it.getString("service_quality"));//本次服务质量
                                    a.setContents(it.getString("contents"));//备注内容
                                    a.setStars(it.getString("stars"));//几颗星
                                    a.setPost_time(it.getString("post_time"));//发布时间
                                    a.setReply_content(it.getString("reply_content"));//回复
                                    a.setReply_time(it.getString("reply_time"));//回复时间
                                    List<String> strs = new ArrayList<String>();
                                    a.setImages(strs);
                                    acces.add(a);
                                }
                            } catch (Exception e) {

                            }
                            w.setAcceptances(acces);
                            works5.add(w);
                        }
                        if(works5.size() > 0){
                            adapter5.notifyDataSetChanged();
                            listView5.setVisibility(View.VISIBLE);
                            ps5.setVisibility(View.GONE);
                        }else{
                            listView5.setVisibility(View.GONE);
                            ps5.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if(works5.size() > 0){
                            adapter5.notifyDataSetChanged();
                            listView5.setVisibility(View.VISIBLE);
                            ps5.setVisibility(View.GONE);
                        }else{
                            listView5.setVisibility(View.GONE);
                            ps5.setVisibility(View.VISIBLE);
                            json.getString("return_data");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally{
                    dismiss();
                }

            }
            else if(msg.what==-28) {
                // Worker-list reply; when Futil.judge returns "1", Gson maps the whole reply and
                // return_data is replaced by its list. Any other result leaves the earlier list in
                // place.
                String jsonStr = msg.obj.toString();
                String state = Futil.judge(jsonStr, context);
                // judge works on the reply text, which is why obj is turned into a string first.
                if (state.equals("1")) {
                    Gson gson = new Gson();
                    RepairdMasterBean repairdMasterBean = gson.fromJson(jsonStr, RepairdMasterBean.class);
                    // The field gets a new list object, so a spinner adapter built earlier keeps
                    // the list it was given.
                    return_data = repairdMasterBean.getReturn_data();

                }
            }

            else if (msg.what == 1) {
                // The location tick: it starts the client, posts itself again 5 s later and,
                // online, asks for a save token with code -10000 for the position report. The
                // chain runs until message 1 is removed by the toggle, the popup close, word mode
                // or onDestroy.
                client.start();
                // Reposting before the network check keeps the tick running while offline; only
                // the report is skipped.
                handler.sendEmptyMessageDelayed(1, 5000);
                // The report uses the last fix stored by MyLocationListener, which may come from
                // an earlier tick.
                if (Futil.isNetworkConnected()) {
                    Encrypt.GetSaveToken(SpUtil.getString("user_id",""), handler, -10000);
                }
            } else if (msg.what == -10000) {
                // Token reply for the position report; only code "1", compared as a string, goes
                // on to send it.
                json = (JSONObject) msg.obj;
                try {
                    String code = json.getString("state");
                    if (code.equals("1")) {
                        JSONObject return_data = json.getJSONObject("return_data");
                        String savetoken = return_data.getString("save_token");

                        // PositionXutils sends nothing until a fix has set lat and lng.
                        PositionXutils(savetoken);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == -38) {
                // Position report reply; on state 1, the order count and total cost in return_data
                // replace the texts on the main view.
                json = (JSONObject) msg.obj;
                try {
                    int state = json.getInt("state");
                    if (state == 1) {
                        JSONObject return_data = json.getJSONObject("return_data");
                        // Both values are read as strings and shown as they arrive.
                        String total_nums = return_data.getString("total_nums");
                        String total_cost = return_data.getString("total_cost");
                        tvOrderCount.setText(total_nums);
                        tvOrderPrice.setText(total_cost);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if(msg.what == -1101){
                // Token reply for a work-state change, requested by the toggle and by the popup's
                // decline button.
                json = (JSONObject) msg.obj;

                try {
                    int state = json.getInt("state");
                    if (state == 1) {
                        JSONObject return_data = json.getJSONObject("return_data");
                        String savetoken = return_data.getString("save_token");
                        // The change is sent only while biaozhi holds the marker from the
                        // tv_working click or the popup's decline, and the marker is cleared
                        // after one use.
                        if (flag && "biaozhi".equals(biaozhi)) {

                            changeStateXutils("繁忙", savetoken);
                            biaozhi=null;

                        }else if(!flag && "biaozhi".equals(biaozhi)){

                            changeStateXutils("空闲",savetoken);
                            biaozhi=null;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }   else if (msg.what == -42) {
                // New-order poll reply: on judge "1" with at least one order, the first order
                // fills the popup, the popup is shown and read aloud, its buttons are wired, and
                // the next poll is posted 30 s later. An empty order list returns before the
                // repost, which ends the polling chain.
                String jsonstr = msg.obj.toString();
                Log.d("this is tingdan jiekou ", ((JSONObject) msg.obj).toString());
                String judge = Futil.judge(jsonstr, context);
                if (judge.equals("1")) {
                    Gson gson = new Gson();
                    WorkerOrderBean workerOrderBean = gson.fromJson(jsonstr, WorkerOrderBean.class);
                    List<WorkerOrderBean.ReturnDataBean> return_data = workerOrderBean.getReturn_data();
                    // Only the first order of the reply is shown; any others wait for a later
                    // poll.
                    if (return_data.isEmpty()) {
                        return;
                    }
                    // The popup fields and the speech text both come from this one order.
                    WorkerOrderBean.ReturnDataBean returnDataBean = return_data.get(0);

                    tvPhone.setText(returnDataBean.getUser_info().getMobile_phone());
                    // The community name comes from SpUtil, not from the order.
                    tvVillageName.setText(SpUtil.getString("community_name", ""));
                    tvRepairdType.setText(returnDataBean.getParent_class());
                    final String address;
                    // The address falls back to the order's position text when the room address is
                    // an empty string.
                    if ("".equals(returnDataBean.getRoom_info().getRoom_address())) {
                        address = returnDataBean.getPosition();
                    } else {
                        address = returnDataBean.getRoom_info().getRoom_address();
                    }
                    tvAddress.setText(address);
                    // The reporter shown is the true name, or the nick name when the true name is
                    // an empty string.
                    if ("".equals(returnDataBean.getUser_info().getTrue_name())) {
                        tvRepairder.setText(returnDataBean.getUser_info().getNick_name());
                    } else {
                        tvRepairder.setText(returnDataBean.getUser_info().getTrue_name());
                    }
                    // Stored for allocateXutils and acceptOrderXutils, so the buttons act on this
                    // order even after later polls, until another order fills the popup.
                    serviceTime = returnDataBean.getServing_time();
                    repair_id = returnDataBean.getRepair_id();
                    tvTimePop.setText(returnDataBean.getRepair_time());
                    // Content type by priority: video, then voice, then images, then the
                    // description text. Example: an order with voice and images but no video shows
                    // "语音工单"; with no media and a null description the text stays null.
                    String ordertype = null;
                    if (returnDataBean.getIvv_json().getVideo().size() != 0) {
                        ordertype = "视频工单";
                    } else if (returnDataBean.getIvv_json().getVoice().size() != 0) {
                        ordertype = "语音工单";
                    } else if (returnDataBean.getIvv_json().getImages().size() != 0) {
                        ordertype = "图片工单";
                    } else if (returnDataBean.getDescription() != null) {
                        ordertype = returnDataBean.getDescription();
                    }
                    tvContent.setText(ordertype);
                    // For role "normal", an allot_type of "RND" relabels the accept button "抢单".
                    if(SpUtil.getString("role", "").equals("normal")) {
                        if("RND".equals(returnDataBean.getAllot_type())) {
                            tvAcceptOrder.setText("抢单");
                        }
                    }
                    // 让popuwindow显示在屏幕中心
                    pop.showAtLocation(popView, Gravity.CENTER, 0, 0);
                    // is_op "W" orders are read out with reporter and phone. Any other value is
                    // treated as a public-area report and hides the name and number row (shown
                    // again for the next resident order). Non-empty remarks show their row and are
                    // appended to the speech.
                    tvRemarks.setText(returnDataBean.getRemarks());
                    llRemarks.setVisibility("".equals(returnDataBean.getRemarks()) ? View.GONE : View.VISIBLE);
                    if (returnDataBean.getIs_op().equals("W")) {
                        llNameNumbere.setVisibility(View.VISIBLE);
                        tvPublicArea.setVisibility(View.GONE);
                        if ("".equals(returnDataBean.getRemarks())) {
                            MainActivity.mSpeechSynthesizer.speak("实时，" + SpUtil.getString("community_name", "") + "小区，您有一条" + returnDataBean.getParent_class() + ",工单需要处理，地址，" + tvAddress.getText().toString() + "室，报修人，" + tvRepairder.getText().toString() + ",电话，" + returnDataBean.getUser_info().getMobile_phone() + "，预约时间，" + tvTimePop.getText().toString() + ",工单内容，" + ordertype);
                        } else {
                            llRemarks.setVisibility(View.VISIBLE);
                            MainActivity.mSpeechSynthesizer.speak("实时，" + SpUtil.getString("community_name", "") + "小区，您有一条" + returnDataBean.getParent_class() + ",工单需要处理，地址，" + tvAddress.getText().toString() + "室，报修人，" + tvRepairder.getText().toString() + ",电话，" + returnDataBean.getUser_info().getMobile_phone() + "，预约时间，" + tvTimePop.getText().toString() + ",工单内容，" + ordertype + "备注，"+ returnDataBean.getRemarks());
                        }
                    } else {
                        llNameNumbere.setVisibility(View.GONE);
                        tvPublicArea.setVisibility(View.VISIBLE);
                        if ("".equals(returnDataBean.getRemarks())) {
                            MainActivity.mSpeechSynthesizer.speak("实时，" + SpUtil.getString("community_name", "") + "小区，您有一条" + returnDataBean.getParent_class() + ",工单需要处理，地址，" + tvAddress.getText().toString() + "室，公共区域报事工单，" + "，预约时间，" + tvTimePop.getText().toString() + ",工单内容，" + ordertype);
                        } else {
                            llRemarks.setVisibility(View.VISIBLE);
                            MainActivity.mSpeechSynthesizer.speak("实时，" + SpUtil.getString("community_name", "") + "小区，您有一条" + returnDataBean.getParent_class() + ",工单需要处理，地址，" + tvAddress.getText().toString() + "室，公共区域报事工单" + "，预约时间，" + tvTimePop.getText().toString() + ",工单内容，" + ordertype + "备注，" + returnDataBean.getRemarks());
                        }
                    }
                    // The listeners are attached again on each filled popup; they read repair_id
                    // and serviceTime from the fields, so they act on the latest shown order.
                    tvAcceptOrder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Accepting asks for a token with code -11012; that branch closes the
                            // popup and sends the accept.
                            Encrypt.GetSaveToken(SpUtil.getString("user_id",""), handler, -11012);
                        }
                    });
                    // Allocating opens the worker dialog and pauses the speech; the allocation
                    // itself is sent after the dialog's confirm and the -1103 token.
                    tvAdmeasureOrder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showAllocateDialog();
                            MainActivity.mSpeechSynthesizer.pause();
                        }
                    });
                    // Mute only pauses the speech and leaves the popup open.
                    tvMute.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MainActivity.mSpeechSynthesizer.pause();
                        }
                    });
                    // Declining runs the same steps as the stop branch of onClick.
                    tvNoAcceptOrder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MainActivity.mSpeechSynthesizer.pause();
                            pop.dismiss();
                            biaozhi = "biaozhi";
                            if (Futil.isNetworkConnected()) {
                                Encrypt.GetSaveToken(SpUtil.getString("user_id",""), handler, -1101);
                            }
                            flag = false;
                            SpUtil.setBoolean("isStart", false);
                            tvWorking.setText("开工");
                            imageView.clearAnimation();
                            tvWorking.setBackgroundResource(R.drawable.friocn_1x05);
                            handler.removeCallbacksAndMessages(null);
                            client.stop();
                        }
                    });


                        // The only place that reposts the poll, so polling goes on only while
                        // replies keep carrying orders.
                        handler.sendEmptyMessageDelayed(2,30000);

                }
            } else if (msg.what == 2) {
                // The poll tick sends one request; the next tick is posted by the -42 branch.
                getOrderXutils();
            }
            else if(msg.what == -11012){
                // Token reply for accepting: on state 1 the popup closes, the speech pauses and
                // the accept is sent with the new token.
                json = (JSONObject) msg.obj;

                try {
                    int state = json.getInt("state");
                    if (state == 1) {
                        JSONObject return_data = json.getJSONObject("return_data");
                        String save_token = return_data.getString("save_token");
                        // 隐藏popuwindow
                        pop.dismiss();
                        // Pausing here also covers an accept made while the order is still being
                        // read out.
                        MainActivity.mSpeechSynthesizer.pause();
                        acceptOrderXutils(save_token);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if( msg.what==-40){
                // Accept reply; the server's return_data text is shown whatever the state.
                json = (JSONObject) msg.obj;
                try {
                    Futil.showToast(context, json.getString("return_data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if(msg.what == -1103){
                // Token reply for allocating: on state 1 the allocation is sent with the new
                // token; the dialog and popup were already closed by the confirm click.
                json = (JSONObject) msg.obj;
                try {
                    int state = json.getInt("state");
                    if (state == 1) {
                        JSONObject return_data = json.getJSONObject("return_data");

                        String savetoken = return_data.getString("save_token");

                        allocateXutils(savetoken);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if(msg.what==-29){
                // Allocation reply; both states show the server's return_data text as a toast.
                json = (JSONObject) msg.obj;
                try {
                    int state = json.getInt("state");
                    if (state == 1) {
                        Futil.showToast(context, json.getString("return_data"));
                    } else {
                        Futil.showToast(context, json.getString("return_data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            else if (msg.what == 101) {
                // Codes 101 to 105 notify adapter1 to adapter5, matching the codes named in the
                // thread class.
                adapter1.notifyDataSetChanged();
            } else if (msg.what == 102) {
                adapter2.notifyDataSetChanged();
            } else if (msg.what == 103) {
                adapter3.notifyDataSetChanged();
            } else if (msg.what == 104) {
                adapter4.notifyDataSetChanged();
            } else if (msg.what == 105) {
                adapter5.notifyDataSetChanged();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Parses a list reply into one of works1 to works5 on a separate thread, choosing the list by
     * flag 1 to 5. It reads fewer fields than the handler branches and no repaird object, and it
     * treats the acceptance array as required.
     */
    class thread extends Thread {
        /**
         * The whole reply, whose return_data array is parsed in run.
         */
        JSONObject json;
        /**
         * Inside this class, flag means this field, not the fragment's static flag; values 1 to 5
         * pick the target list and any other value adds nothing.
         */
        int flag;

        public thread(JSONObject json, int flag) {
            super();
            this.json = json;
            this.flag = flag;
        }

        @Override
        public void run() {
            try {
                // A missing required key throws JSONException, which ends parsing; items added
                // before it stay in the list.
                JSONArray return_data = json.getJSONArray("return_data");
                for (int i = 0; i < return_data.length(); i++) {
                    JSONObject item = (JSONObject)return_data.getJSONObject(i);
                    JSONObject room=item.getJSONObject("room_info");
                    JSONObject user_info =item.getJSONObject("user_info");
                    Work w=new Work();
                    w.setTrue_name(user_info.getString("true_name"));
                    w.setNick_name(user_info.getString("nick_name"));
                    w.setAvatar(user_info.getString("avatar"));
                    w.setMobile_phone(user_info.getString("mobile_phone"));
                    w.setCommunity_name(room.getString("community_name"));
                    w.setRoom_address(room.getString("room_address"));
                    w.setOwner_name(room.getString("owner_name"));
                    w.setBuilding_area(room.getString("building_area"));
                    w.setProperty_id(room.getString("property_id"));
                    w.setProperty_full_name(room.getString("property_full_name"));
                    w.setProperty_telephone(room.getString("property_telephone"));

                    w.setCommunity_id(item.getString("community_id"));
                    w.setRepair_id(item.getString("repair_id"));
                    w.setRepair_no(item.getString("repair_no"));
                    w.setRoom_id(item.getString("room_id"));
                    w.setParent_class(item.getString("parent_class"));
                    w.setSort_class(item.getString("sort_class"));
                    w.setRepair_time(item.getString("repair_time"));
                    w.setServing_time(item.getString("serving_time"));
                    w.setDescription(item.getString("description"));
                    w.setRepair_status(item.getString("repair_status"));
                    w.setIs_paid(item.getString("is_paid"));
                    w.setPay_type(item.getString("pay_type"));
                    w.setPaid_fee(item.getString("paid_fee"));
                    w.setPaid_time(item.getString("paid_time"));
                    w.setCancel_reason(item.getString("cancel_reason"));
                    JSONObject jsonivv = item.getJSONObject("ivv_json");
                    JSONArray image = jsonivv.getJSONArray("images");
                    ArrayList<String> strings = new ArrayList<>();
                    for (int x = 0; x < image.length(); x++) {
                        JSONObject im = image.getJSONObject(x);
                        strings.add(im.getString("images"));
                    }
                    w.setImages(strings);
                    JSONArray voice = jsonivv.getJSONArray("voice");
                    if (voice.length() > 0) {
                        w.setVoice(voice.getJSONObject(0).getString("voice"));
                        w.setVoices(FileUtils.setFile(Scache.getString("app_voice_url", ""), voice.getJSONObject(0).getString("voice")));
                        w.setVoice_time(voice.getJSONObject(0).getString("voice_time"));
                    }

                    JSONArray video = jsonivv.getJSONArray("video");
                    if (video.length() > 0) {
                        w.setVideo(video.getJSONObject(0).getString("video"));
                        w.setVideo_im(video.getJSONObject(0).getString("video_img"));
                    }
                    // The acceptance array is required here, so an item without it ends parsing.
                    JSONArray acceptance = item.getJSONArray("acceptance");
                    List<Acceptance> acces = new ArrayList<Acceptance>();
                    for (int j = 0; j <acceptance.length(); j++) {
                        JSONObject it=acceptance.getJSONObject(j);
                        Acceptance a=new Acceptance();
                        a.setAcceptance_id(it.getString("acceptance_id"));//验收id
                        a.setAccrepair_status(it.getString("accrepair_status"));//待维修、待验收
                        a.setSatisfied(it.getString("satisfied"));//满意，不满意
                        a.setService_quality(it.getString("service_quality"));//本次服务质量
                        a.setContents(it.getString("contents"));//备注内容
                        a.setStars(it.getString("stars"));//几颗星
                        a.setPost_time(it.getString("post_time"));//发布时间
                        a.setReply_content(it.getString("reply_content"));//回复
                        a.setReply_time(it.getString("reply_time"));//回复时间
                        List<String> strs = new ArrayList<String>();
                        a.setImages(strs);
                        acces.add(a);
                    }
                    w.setAcceptances(acces);
                    // The order is appended to the list chosen by flag; these lists are the same
                    // objects the adapters read.
                    if (flag == 1) {
                        works1.add(w);
                    }else if (flag == 2) {
                        works2.add(w);
                    } else if (flag == 3) {
                        works3.add(w);
                    } else if (flag == 4) {
                        works4.add(w);
                    } else if (flag == 5) {
                        works5.add(w);
                    }
                }
                if (flag == 1) {
                    handler.obtainMessage(101);
                }else if (flag == 2) {
                    handler.obtainMessage(102);
                } else if (flag == 3) {
                    handler.obtainMessage(103);
                } else if (flag == 4) {
                    handler.obtainMessage(104);
                } else if (flag == 5) {
                    handler.obtainMessage(105);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.run();
        }
    }
    /**
     * Root view kept across onCreateView calls so the pages, adapters and loaded lists survive
     * view recreation.
     */
    private View view;
    /**
     * Set to "biaozhi" by the toggle and the decline button, consumed and cleared by the -1101
     * branch, so a token reply from any other source does not change the work state.
     */
    private String biaozhi = null;
    private boolean isorDatabase = false;
}
