/*
 * Runs the door-opening screen, where a door can be opened by shaking the phone, by showing a QR
 * code, or by using a key chosen from the key list. Keys come from the server, or from a
 * per-community cache when offline, and are held as YaoShi objects in mYaoShis. Before each
 * attempt their sdkKey strings are copied into mKeys. A shake posts SHAKE_START, then SHAKE_END
 * 1200 ms later, which hands mKeys to the door SDK. The SDK listener posts 118 or 119 back to
 * mHandler, which updates the title, gives sound and vibration feedback, and logs the attempt
 * through a token request (-10000) followed by a submit (-169). Every server reply and SDK result
 * goes through mHandler, so the shared lists and flags are changed on the main thread.
 */
package com.sellenex.lfgj.lingling.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvelio.api.lling.LLingOpenDoorConfig;
import com.talvelio.api.lling.LLingOpenDoorHandler;
import com.talvelio.api.lling.LLingOpenDoorStateListener;
import com.lingyun.qr.handler.QRUtils;
import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.Utils.SharedPreUtils;
import com.sellenex.lfgj.Utils.ToastUtil;
import com.sellenex.lfgj.activity.BaseActivity2;
import com.sellenex.lfgj.activity.VisitorWalkActivity;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;
import com.sellenex.lfgj.dao.DBdao.CommunitDao;
import com.sellenex.lfgj.lingling.bean.YaoShi;
import com.sellenex.lfgj.lingling.encoding.EncodingHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LLKActivity extends BaseActivity2 implements View.OnClickListener {
    /**
     * Keys currently in use. This list is replaced by the server list, by the single key passed in
     * the launching intent, or by the key picked in the key list.
     */
    private List<YaoShi> mYaoShis;
    /**
     * sdkKey strings built from mYaoShis by chaungjianKeys. That method appends and never clears,
     * so the list is cleared on success, on failure, on reload and when a new key is picked.
     */
    private List<String> mKeys;
    /**
     * Open mode sent as open_type in the log. It is set to SHAKE in zhixingkaimen, QR in
     * requestxing and SCAN on the QR-open button.
     */
    private String mOpen_type;
    /**
     * door_eq_id, key_id and open hold the values of the last attempt. chuanrizhi1 reads them only
     * after the token reply arrives, so they must be set before chuanrizhi is called.
     */
    private String door_eq_id;
    private String open;
    private Context context;
    /**
     * Handler message code that starts the shake animation and vibration. SHAKE_END (2) follows
     * 1200 ms later.
     */
    private static final int SHAKE_START = 1;
    private ImageView mBack;
    private LinearLayout mFangKeTongXing;
    private LinearLayout mKaiMen;
    private LinearLayout mShenQingYaoShi;
    private ImageView mYou;
    private ImageView mZou;
    private Vibrator vibrator;
    private ShakeListener mShakeListener;
    private LinearLayout mSaoMa;
    /**
     * Set while a shake is being handled, from SHAKE_START until SHAKE_END. zhixingkaimen ignores
     * new shakes while it is true.
     */
    private boolean isShake = false;
    private static final int REQUEST_PERMISSION_CAMERA_CODE = 1;
    private ImageView mSetting;
    private String key_id;
    private CommunitDao Cdao;
    private TextView mQieXiaoQu;
    private CommunitDao mDao;
    private static final int SHAKE_END = 2;
    private boolean tag = true;
    //抖动动画时间
    private final int DURATION_TIME = 700;
    private LinearLayout mSao;
    private SensorManager mSensorManager;
    private SoundPool mSndPool;
    /**
     * Sound ids by slot: 0 holds the shake click and 1 holds the success sound. The map is filled
     * by loadSound on a background thread.
     */
    private HashMap<Integer, Integer> mSoundPoolMap = new HashMap<Integer, Integer>();
    private ImageView mSetTing;
    private boolean canyao = true;
    private RelativeLayout mYaoShiLieBiao;
    private String mCommunity_id;
    private String mSdkKey;
    private TextView mName;
    private TextView mTiTle;
    private static final int SPEED_SHRESHOLD = 2000;
    /**
     * Failure codes compared with the first int that onOpenFaild passes, which case 119 reads from
     * msg.arg1.
     */
    public static final int RS_OD_SUCCESS = 1;
    public static final int RS_OD_FAILD = 2;
    public static final int RS_OD_ERROR = 3; // 设备通信错误
    public static final int RS_CONN_ERROR = 4; // 设备连接错误
    public static final int RS_CONN_NOFOUND = 5; //设备未找到
    /**
     * Main-thread dispatcher for every event. 1 and 2 drive the shake, 118 and 119 carry the SDK
     * result, 678 and 679 change the title, and -167, -10000 and -169 are server replies that
     * Futil.xutils posts under the code it was given.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case SHAKE_START:
                    isShake = true;
                    Log.d("yaoyiyao", "SHAKE_START开始执行了");
                    startAnim();
                    if (SharedPreUtils.getBoolean("canzhendong", true, LLKActivity.this)) {
                        vibrator.vibrate(500);
                    }
                    break;
                // Builds mKeys from the loaded keys and tries them all at once. If no key is
                // loaded, the key list opens with request code 2 and its result is handled in
                // onActivityResult.
                case SHAKE_END:
                    isShake = false;
                    chaungjianKeys();
                    if (mKeys.size() > 0) {
                        opendoor(mKeys);
                    } else {
                        Intent intent = new Intent(context, YaoShiLieBiaoActivity.class);
                        startActivityForResult(intent, 2);
                    }
                    Log.d("yaoyiyao", "SHAKE_END开始执行了");
                    break;
                // Success. obj holds the device serial from onOpenSuccess, or stays null when the
                // SDK gave none. A null serial matches no key, so no log is sent, but the toast,
                // sound and vibration still run.
                case 118: {
                    mKeys.clear();
                    String sn = (String) msg.obj;
                    YaoShi yaoShi = chaxunshebei(sn);
                    if (yaoShi != null) {
                        String door_eq_name = yaoShi.getDoor_eq_name();
                        String deviceId = yaoShi.getDeviceId();
                        door_eq_id = yaoShi.getDoor_eq_id();
                        key_id = yaoShi.getKey_id();
                        // Marks this attempt as successful for the log. It must be set before
                        // chuanrizhi, because the submit reads it later.
                        open = "Y";
                        chuanrizhi();
                        mTiTle.setText("已成功开启:" + door_eq_name + "(" + deviceId + ")");
                    }
                    Futil.showMessage(getApplicationContext(), "开门成功");
                    if (SharedPreUtils.getBoolean("canshengyin", true, LLKActivity.this)) {
                        mSndPool.play(mSoundPoolMap.get(1), 0.5f, 0.5f, 0, 0, 1);
                    }
                    if (SharedPreUtils.getBoolean("canzhendong", true, LLKActivity.this)) {
                        vibrator.vibrate(300);
                    }
                    // With auto-open on, the key list is fetched again. Otherwise a key that came
                    // from the launching intent is dropped, and 3 s later the title asks the user
                    // to choose a key.
                    if (SharedPreUtils.getBoolean("cankaimen", LLKActivity.this.context)) {
                        mYaoShis.clear();
                        getData();
                    } else {
                        if (mCanjia) {
                            mYaoShis.clear();
                        }
                        mHandler.sendEmptyMessageDelayed(679, 3000);

                    }
                    // Clearing mCanjia and setting canqing lets the next onResume load keys again
                    // instead of keeping a single chosen key.
                    mCanjia = false;
                    canqing = true;
                    break;
                }
                // Failure. The vibration pattern waits 0 ms, buzzes 500 ms, pauses 200 ms and
                // buzzes 500 ms again. A repeat index of -1 means it plays once.
                case 119:
                    mKeys.clear();
                    if (SharedPreUtils.getBoolean("canzhendong", true, LLKActivity.this)) {
                        vibrator.vibrate(new long[]{0, 500, 200, 500}, -1);
                    }
                    int errorCode = msg.arg1;
                    String obj = (String) msg.obj;
                    // The failure callback may carry no serial, or one matching no loaded key.
                    // Then no log is sent and only a retry prompt is shown.
                    YaoShi yaoShin = TextUtils.isEmpty(obj) ? null : chaxunshebei(obj);
                    if (yaoShin != null) {
                        String door_eq_namen = yaoShin.getDoor_eq_name();
                        String deviceIdn = yaoShin.getDeviceId();
                        door_eq_id = yaoShin.getDoor_eq_id();
                        key_id = yaoShin.getKey_id();
                        open = "N";
                        chuanrizhi();
                        mTiTle.setText("开启失败:" + door_eq_namen + "(" + deviceIdn + ")");
                    } else {
                        mTiTle.setText("未找到设备,点击重新选择钥匙");
                    }
                    if (SharedPreUtils.getBoolean("cankaimen", LLKActivity.this.context)) {
                        getData();
                    } else {
                        if (mCanjia) {
                            mYaoShis.clear();
                        }
                        mHandler.sendEmptyMessageDelayed(679, 3000);
                    }
                    mCanjia = false;
                    // RS_OD_FAILD also opens the key-application screen. Codes not listed here
                    // show no message.
                    switch (errorCode) {
                        case RS_OD_ERROR:
                            Futil.showMessage(getApplicationContext(), "与设备通信异常");
                            break;
                        case RS_OD_FAILD:
                            Futil.showMessage(getApplicationContext(), "开门密钥错误,请重新申请钥匙");
                            startActivity(new Intent(context, ShenQingYaoShiActivity.class));
                            break;
                        case RS_CONN_ERROR:
                            Futil.showMessage(getApplicationContext(), "设备连接异常");
                            break;
                        case RS_CONN_NOFOUND:
                            Futil.showMessage(getApplicationContext(), "未找到设备");
                            break;
                    }
                    break;
                case 678:
                    mTiTle.setText("自动开门已开启,可自动识别开门");
                    break;
                case 679:
                    mTiTle.setText("自动开门已关闭,点击此处选择钥匙");
                    break;
                // Key-list reply. Only state "1" is handled. The raw JSON is cached under the
                // community id before parsing, so getData can replay it offline. mYaoShis is not
                // cleared here, because callers clear it before getData.
                case -167:
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    try {
                        String state = jsonObject.getString("state");
                        if (state.equals("1")) {
                            mKeys.clear();
                            SharedPreUtils.putString(mCommunity_id, jsonObject.toString(), context);
                            JSONArray return_data = jsonObject.getJSONArray("return_data");
                            // A missing field makes getString throw. The catch below ends the
                            // loop, and entries parsed before that stay in mYaoShis.
                            for (int i = 0; i < return_data.length(); i++) {
                                JSONObject jsonobj = return_data.getJSONObject(i);
                                String key_id = jsonobj.getString("key_id");
                                String door_eq_id = jsonobj.getString("door_eq_id");
                                String door_eq_name = jsonobj.getString("door_eq_name");
                                String device_sncode = jsonobj.getString("device_sncode");
                                String deviceId = jsonobj.getString("deviceId");
                                String sdkKey = jsonobj.getString("sdkKey");
                                String is_WIFI = jsonobj.getString("is_WIFI");
                                String is_Bluetooth = jsonobj.getString("is_Bluetooth");
                                String is_QRC = jsonobj.getString("is_QRC");
                                String is_NFC = jsonobj.getString("is_NFC");
                                String sdkKey_time = jsonobj.getString("sdkKey_time");
                                String last_open_time = jsonobj.getString("last_open_time");
                                String door_type = jsonobj.getString("door_type");
                                String is_oneline = jsonobj.getString("is_oneline");
                                String is_used = jsonobj.getString("is_used");
                                YaoShi yaoShi = new YaoShi();
                                yaoShi.setDevice_sncode(device_sncode);
                                yaoShi.setDeviceId(deviceId);
                                yaoShi.setDoor_eq_id(door_eq_id);
                                yaoShi.setDoor_eq_name(door_eq_name);
                                yaoShi.setDoor_type(door_type);
                                yaoShi.setIs_Bluetooth(is_Bluetooth);
                                yaoShi.setIs_NFC(is_NFC);
                                yaoShi.setIs_oneline(is_oneline);
                                yaoShi.setIs_QRC(is_QRC);
                                yaoShi.setIs_used(is_used);
                                yaoShi.setIs_WIFI(is_WIFI);
                                yaoShi.setKey_id(key_id);
                                yaoShi.setLast_open_time(last_open_time);
                                yaoShi.setSdkKey(sdkKey);
                                yaoShi.setSdkKey_time(sdkKey_time);
                                mYaoShis.add(yaoShi);
                            }
                            // Shows the auto-open prompt 1 s after the keys are loaded.
                            mHandler.sendEmptyMessageDelayed(678, 1000);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Token reply. On state "1" the save_token is passed on to submit the open log.
                case -10000:
                    JSONObject jsonSave = (JSONObject) msg.obj;
                    try {
                        String state = jsonSave.getString("state");
                        if (state.equals("1")) {
                            JSONObject return_data = jsonSave.getJSONObject("return_data");
                            String save_token = return_data.getString("save_token");
                            Log.d("kaimen", save_token);
                            chuanrizhi1(save_token);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                // Log-submit reply. State "4" starts over with a new token request. Other states
                // end the exchange.
                case -169:
                    JSONObject jsonSubmit = (JSONObject) msg.obj;
                    try {
                        String state = jsonSubmit.getString("state");
                        if (state.equals("1")) {
                            jsonSubmit.getString("return_data");
                        } else if (state.equals("4")) {
                            chuanrizhi();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    /**
     * Linear scan of mYaoShis with no early exit, so if two keys share a serial the last one wins.
     * Returns null when nothing matches or the list is empty.
     */
    private YaoShi chaxunshebei(String sn) {
        YaoShi fanyaoShi = null;
        for (int i = 0; i < mYaoShis.size(); i++) {
            YaoShi yaoShi = mYaoShis.get(i);
            if (yaoShi.getDevice_sncode().equals(sn)) {
                fanyaoShi = yaoShi;
            }
        }
        return fanyaoShi;
    }

    /**
     * Sends the open-log submit, using the token together with the attempt fields set in cases 118
     * and 119. The reply returns as -169.
     */
    private void chuanrizhi1(String token) {
        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "mlgj_api", "sde", "open_log_submit");
        map.put("subd[save_token]", token);
        map.put("user_id", SharedPreUtils.getString("user_id", this));
        map.put("session_key", SharedPreUtils.getString("session_rndid", this));
        map.put("subd[is_success]", open);
        map.put("subd[community_id]", mCommunity_id);
        map.put("subd[open_type]", mOpen_type);
        map.put("subd[link_type]", "BlUETOOTH");
        map.put("subd[key_id]", key_id);
        map.put("subd[door_eq_id]", door_eq_id);
        String s = map.toString();
        Log.d("kaimen", s);
        Futil.xutils(Command.TextUrl, map, mHandler, -169);
    }

    /**
     * Appends one sdkKey per loaded key, in list order. Callers clear mKeys first, or entries from
     * earlier calls remain.
     */
    private void chaungjianKeys() {
        for (int i = 0; i < mYaoShis.size(); i++) {
            YaoShi yaoShi = mYaoShis.get(i);
            String sdkKey = yaoShi.getSdkKey();
            mKeys.add(sdkKey);
        }
    }

    /**
     * initView must run first, because it creates mYaoShis and mKeys, which the intent branch
     * below uses. When started with "canjia", the single key passed as "sdkKey" is opened at once,
     * through the same path as a shake.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_llk);
        context = this;
        mDao = new CommunitDao(context);
        initView();
        initSensor();
        initclick();
        loadSound();
        mShakeListener = new ShakeListener();
        Intent intent = getIntent();
        mCanjia = intent.getBooleanExtra("canjia", false);
        if (mCanjia) {
            YaoShi yao1 = (YaoShi) intent.getSerializableExtra("sdkKey");
            mYaoShis.clear();
            mYaoShis.add(yao1);
            mKeys.clear();
            zhixingkaimen();
            mTiTle.setText("扫码开门!");
        }
    }

    private void initSensor() {
        // 获取传感器管理器
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // 获取震动器
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    private void initclick() {
        mBack.setOnClickListener(this);
        mSao.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        mKaiMen.setOnClickListener(this);
        mFangKeTongXing.setOnClickListener(this);
        mSaoMa.setOnClickListener(this);
        mShenQingYaoShi.setOnClickListener(this);
        mYaoShiLieBiao.setOnClickListener(this);
    }

    /**
     * Creates both key lists before any view lookup. mSetting and mSetTing are looked up from the
     * same R.id.setting.
     */
    private void initView() {
        mYaoShis = new ArrayList<>();
        mKeys = new ArrayList<>();
        mBack = (ImageView) findViewById(R.id.back);
        mYou = (ImageView) findViewById(R.id.you);
        mZou = (ImageView) findViewById(R.id.zou);
        mSetting = (ImageView) findViewById(R.id.setting);
        mQieXiaoQu = (TextView) findViewById(R.id.fragment1_title_textView);
        // 访客通行
        mFangKeTongXing = (LinearLayout) findViewById(R.id.ll_fangketongxing);
        // 开门记录
        mKaiMen = (LinearLayout) findViewById(R.id.ll_kaimen);
        mShenQingYaoShi = (LinearLayout) findViewById(R.id.ll_shenqingyaoshi);
        // 扫一扫
        mSao = (LinearLayout) findViewById(R.id.saoyisao);
        //二维码开门
        mSaoMa = (LinearLayout) findViewById(R.id.ll_erweima);
        mSetTing = (ImageView) findViewById(R.id.setting);
        mYaoShiLieBiao = (RelativeLayout) findViewById(R.id.rl_yaoshiliebiao);
        mName = (TextView) findViewById(R.id.cunmitName);
        mTiTle = (TextView) findViewById(R.id.tv_dangqianshebei);
        Cdao = new CommunitDao(context);
    }

    /**
     * Registers the accelerometer again each time the screen resumes, because onPause removes it.
     * onActivityResult runs before onResume, so after a key is picked canqing is already false and
     * the chosen key is not replaced by a reload.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mSensorManager.registerListener(mShakeListener,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        // The community id read here keys the offline cache in getData and is sent as community_id
        // in the log.
        String community_name = SpUtil.getString("community_name", "");
        mCommunity_id = SpUtil.getString("community_id", "");
        mName.setText(community_name);
        if (SharedPreUtils.getBoolean("cankaimen", true, LLKActivity.this)) {
            if (canqing && !mCanjia) {
                mYaoShis.clear();
                getData();
            }
        } else {
            if (canqing && !mCanjia) {
                mYaoShis.clear();
                mKeys.clear();
                mTiTle.setText("自动开门已关闭,点击此处选择钥匙");
            }
        }
    }

    /**
     * SoundPool plays at most two streams at once on the system stream. The returned sound ids are
     * stored under slots 0 and 1 as each load call returns.
     */
    private void loadSound() {
        mSndPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
        new Thread() {
            @Override
            public void run() {
                mSoundPoolMap.put(0, mSndPool.load(
                        LLKActivity.this, R.raw.kacha, 1));
                mSoundPoolMap.put(1, mSndPool.load(
                        LLKActivity.this, R.raw.chenggong, 1));
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.back: //返回
                    finish();
                    break;

                case R.id.setting:
                    Intent intent = new Intent(this, ZhinengshebeiSettingActivity.class);
                    canqing = true;
                    startActivity(intent);
                    break;
                case R.id.ll_fangketongxing: //访客通行
                    context.startActivity(new Intent(context,
                            VisitorWalkActivity.class));
                    break;
                case R.id.ll_kaimen: //开门记录
                    startActivity(new Intent(context, KaiMenJiLuActivity.class));
                    break;
                case R.id.ll_shenqingyaoshi://申请钥匙
                    Intent intent1 = new Intent(context, ShenQingYaoShiActivity.class);
                    startActivity(intent1);
                    break;
                case R.id.ll_erweima://二维码开门
                    mOpen_type = "SCAN";
                    Intent intent2 = new Intent(context, VisitorWalkActivity.class)
                            .putExtra("community", SpUtil.getString("community_name",
                                    ""));
                    startActivity(intent2);
                    finish();
                    break;
                // Keeps only keys that allow QR opening. A key whose is_QRC is "N" or empty has
                // its sdkKey removed. For example, keys with is_QRC "Y", "N" and "" leave one
                // sdkKey. remove(Object) drops only the first equal string.
                case R.id.saoyisao://扫一扫
                    chaungjianKeys();
                    if (mKeys.size() > 0) {
                        for (int i = 0; i < mYaoShis.size(); i++) {
                            YaoShi yaoShi = mYaoShis.get(i);
                            String is_qrc = yaoShi.getIs_QRC();
                            if (!TextUtils.isEmpty(is_qrc)) {
                                if (is_qrc.equals("N")) {
                                    String sdkKey = yaoShi.getSdkKey();
                                    mKeys.remove(sdkKey);
                                }
                            } else {
                                String sdkKey = yaoShi.getSdkKey();
                                mKeys.remove(sdkKey);
                            }
                        }
                        if (mKeys.size() > 0) {
                            showPopupWindow();

                        } else {
                            Futil.showMessage(context, "当前设备不支持二维码开门,请使用摇一摇开门");
                        }
                    } else {
                        // With no key loaded, the key list opens so the user can pick one.
                        Intent intent3 = new Intent(context, YaoShiLieBiaoActivity.class);
                        startActivityForResult(intent3, 2);
                    }
                    break;
                case R.id.rl_yaoshiliebiao://钥匙列表
                    Intent intent4 = new Intent(this, YaoShiLieBiaoActivity.class);
                    startActivityForResult(intent4, 2);
                    break;
            }
        }
    }

    private boolean canqing = true;
    private boolean mCanjia = false;

    /**
     * Key-list result. Request 2 with result 100 replaces all loaded keys with the chosen one.
     * Setting canqing to false stops onResume from fetching the list again over this choice.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            if (resultCode == 100) {
                canqing = false;
                Bundle extras = data.getExtras();
                YaoShi name3 = (YaoShi) extras.getSerializable("data");
                String door_eq_name = name3.getDoor_eq_name();
                String deviceId = name3.getDeviceId();
                mYaoShis.clear();
                mYaoShis.add(name3);
                mKeys.clear();
                mTiTle.setText("当前钥匙:" + door_eq_name + "(" + deviceId + ")");
            }
        }

    }

    /**
     * Builds the QR payload from the given sdkKeys with the SDK's QRUtils after loading its
     * config. The literal arguments are passed through unchanged. The mode is set to QR for the
     * log.
     */
    private String requestxing(List<String> list) {
        mOpen_type = "QR";
        QRUtils.loadConfig(getApplicationContext());
        String qrStr = QRUtils.createDoorControlQR(getApplicationContext(),
                "LINGLING_ID_PLACEHOLDER", list, 10, 10, 0, "12341234");
        Log.i("BORTURN", "生成的二维码是：" + qrStr);
        return qrStr;
    }

    /**
     * Passes every key in the list to the SDK in one config. The outcome arrives through listener,
     * not as a return value.
     */
    private void opendoor(List<String> list) {
        Log.d("yaoyiyao", "开门执行了");
        Log.i("saoyidao", "onClick granted");
        String[] array = list.toArray(new String[list.size()]);
        final LLingOpenDoorConfig config = new LLingOpenDoorConfig(1, array);
        LLingOpenDoorHandler openDoorHandler = LLingOpenDoorHandler.getSingle(this);
        openDoorHandler.doOpenDoor(config, listener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. A denial shows a message and changes nothing
        // else.
        if (requestCode == REQUEST_PERMISSION_CAMERA_CODE) {
            boolean hasPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (!hasPermission) {
                Futil.showMessage(this, "未授权定位权限请使用二维码开门");
            }

        }

    }

    /**
     * 开门监听者
     */
    private LLingOpenDoorStateListener listener = new LLingOpenDoorStateListener() {
        @Override
        public void onFoundDevice(String s, String s1, int i) {
            super.onFoundDevice(s, s1, i);

        }

        @Override
        public void onConnectting(String s, String s1, int i) {
            super.onConnectting(s, s1, i);

        }

        // Forwards success to mHandler as 118. The serial is attached only when non-empty, so case
        // 118 may receive null.
        @Override
        public void onOpenSuccess(String s, String s1, int i) {
            super.onOpenSuccess(s, s1, i);
            Message message = mHandler.obtainMessage(118);
            if (!TextUtils.isEmpty(s1)) {
                message.obj = s1;
            }
            mHandler.sendMessage(message);
        }

        @Override
        public void onOpenFaild(int i, int i1, String s, String s1, String s2) {
            super.onOpenFaild(i, i1, s, s1, s2);
            Message message = mHandler.obtainMessage(119);
            message.arg1 = i;
            message.obj = s1;
            mHandler.sendMessage(message);
        }

        @Override
        public void onRunning() {
            super.onRunning();
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // 取消监听器
        mSensorManager.unregisterListener(mShakeListener);
    }

    /**
     * Stops shake detection while the screen is not in front. onResume registers the listener
     * again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // 取消监听器
        mSensorManager.unregisterListener(mShakeListener);
    }

    /**
     * Triggers an opening when any accelerometer axis reaches 15 in absolute value. A phone at
     * rest reads about 9.8 on one axis, so it does not trigger. A shake reading x = -16 triggers
     * through Math.abs.
     */
    public class ShakeListener implements SensorEventListener {

        //重力感应器感应获得变化数据
        @Override
        public void onSensorChanged(SensorEvent event) {
            //现在检测到了手机的加速度类型
            int sensorType = event.sensor.getType();
            float[] values = event.values;
            //获取三个方向值
            float x = values[0];
            float y = values[1];
            float z = values[2];
            if (sensorType == Sensor.TYPE_ACCELEROMETER) {
                int YZdon = 15;
                if ((x >= YZdon) || (y >= YZdon) || (z >= YZdon)
                        || (Math.abs(x) >= YZdon) || (Math.abs(y) >= YZdon) || (Math.abs(z) >= YZdon)) {
                    zhixingkaimen();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

    /**
     * Only one shake sequence starts while isShake is false. SHAKE_END fires 1200 ms later, so the
     * doors are tried while the 1400 ms animation is still playing.
     */
    private void zhixingkaimen() {
        if (!isShake) {
            mOpen_type = "SHAKE";
            mHandler.sendEmptyMessage(SHAKE_START);
            mHandler.sendEmptyMessageDelayed(SHAKE_END, 1200);
        }
    }

    /**
     * 摇一摇动画
     */
    public void startAnim() {
        // 定义一个移动（左边代言人的图片）
        AnimationSet animup = new AnimationSet(true);
        // mZou moves left by 30% of its own width over 700 ms. A second translation starting at
        // 700 ms moves it back the other way.
        TranslateAnimation mytranslateanimup0 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.000f, Animation.RELATIVE_TO_SELF,
                -0.3f, Animation.RELATIVE_TO_SELF, 0.000f,
                Animation.RELATIVE_TO_SELF, 0.000f);

        mytranslateanimup0.setDuration(DURATION_TIME);
        TranslateAnimation mytranslateanimup1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.000f, Animation.RELATIVE_TO_SELF,
                0.3f, Animation.RELATIVE_TO_SELF, 0.000f,
                Animation.RELATIVE_TO_SELF, 0.000f);

        mytranslateanimup1.setDuration(DURATION_TIME);
        //set the anim to offset
        mytranslateanimup1.setStartOffset(DURATION_TIME);

        animup.addAnimation(mytranslateanimup0);
        animup.addAnimation(mytranslateanimup1);

        mZou.startAnimation(animup);

        AnimationSet animdn = new AnimationSet(true);
        // mYou moves in mirror image to mZou. Its first half carries the listener that plays the
        // shake click when the animation starts.
        TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.000f, Animation.RELATIVE_TO_SELF,
                0.3f, Animation.RELATIVE_TO_SELF, 0.000f,
                Animation.RELATIVE_TO_SELF, 0.000f);

        mytranslateanimdn0.setDuration(DURATION_TIME);

        TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.000f, Animation.RELATIVE_TO_SELF,
                -0.3f, Animation.RELATIVE_TO_SELF, 0.000f,
                Animation.RELATIVE_TO_SELF, 0.000f);
        mytranslateanimdn1.setDuration(DURATION_TIME);
        //set the anim to offset
        mytranslateanimdn1.setStartOffset(DURATION_TIME);

        animdn.addAnimation(mytranslateanimdn0);
        animdn.addAnimation(mytranslateanimdn1);

        mYou.startAnimation(animdn);
        mytranslateanimdn0.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                Log.d("yaoyiyao", "动画开始执行了");
                if (SharedPreUtils.getBoolean("canshengyin", true, LLKActivity.this)) {
                    mSndPool.play(mSoundPoolMap.get(0), 0.5f, 0.5f, 0, 0, 1);
                }
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                Log.d("yaoyiyao", "动画结束执行了");
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消监听器
        mSensorManager.unregisterListener(mShakeListener);
    }

    /**
     * Shows a centred popup holding a QR code built from the current mKeys, with a button that
     * rebuilds it. The window behind is dimmed to 0.5 until the popup is dismissed.
     */
    private void showPopupWindow() {

        View contentView = LayoutInflater.from(this).inflate(
                R.layout.erweimaitem, null);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        final Button shuxinerweima = (Button) contentView.findViewById(R.id.shuaxinerweima);
        final ImageView erweima = (ImageView) contentView.findViewById(R.id.img_erweima);
        shengcheng(erweima);
        shuxinerweima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shengcheng(erweima);
            }
        });
        // 图片点击外侧popwindow消失
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // Focus, touchability and a background drawable together let a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 要为popWindow设置一个背景才有效
        backgroundAlpha(0.5f);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("mengdd", "onTouch : ");
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });

        // 设置好参数之后再show
        popupWindow.showAtLocation((View) getWindow().getDecorView().findViewById(
                        android.R.id.content), Gravity.CENTER, 0,
                0);
        // Restores full window opacity when the popup closes, undoing the 0.5 dim set above.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // 在dismiss中恢复透明度
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

    }

    /**
     * Encodes the QR payload at size 200 with the app icon as a logo. If encoding returns null,
     * the previous image stays. Each call sets the open mode to QR again through requestxing.
     */
    private void shengcheng(ImageView erweima) {
        //为二维码增加logo
        Bitmap mBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_launcher);
        Bitmap bitmap = EncodingHandler.enCodeStringWithLogo(requestxing(mKeys).trim(),
                LLKActivity.this, mBitmap, 200);
        if (bitmap != null) {
            erweima.setImageBitmap(bitmap);
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */

    public void backgroundAlpha(float bgAlpha) {
        // Sets the alpha of the whole activity window, from 0.0 for transparent to 1.0 for opaque.
        // The popup uses this to dim the screen behind it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Online, requests up to 50 keys for the stored community id, and the reply arrives as -167.
     * Offline, the JSON cached for that community goes through the same -167 path. If it cannot be
     * parsed, nothing is posted and the title stays on the no-network text.
     */
    public void getData() {
        if (Futil.isNetworkConnected()) {
            HashMap<String, String> map = new HashMap<>();
            Encrypt.setMap(map, "mlgj_api", "sde", "get_my_sdkeys");
            map.put("subd[save_token]", "save_token");
            map.put("user_id", SharedPreUtils.getString("user_id", this));
            map.put("session_key", SharedPreUtils.getString("session_rndid", this));
            String community_name = SpUtil.getString("community_id", "");
            map.put("community_id", community_name);
            map.put("per_pager_nums", "50");
            map.toString();
            Futil.xutils(Command.TextUrl, map, mHandler, -167);
        } else {
            mTiTle.setText("未连接网络");
            if (!TextUtils.isEmpty(mCommunity_id)) {
                String string = SharedPreUtils.getString(mCommunity_id, context);
                Message message = mHandler.obtainMessage(-167);
                JSONObject object = null;
                try {
                    object = new JSONObject(string);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (object != null) {
                    message.obj = object;
                    mHandler.sendMessage(message);
                }
            } else {
                // With no community id there is no cache key to read, so only a toast is shown.
                ToastUtil.show("请检查网络设置!");
            }
        }


    }

    /**
     * Starts the open-log exchange by requesting a save token, which comes back as -10000. Offline
     * attempts send no log.
     */
    private void chuanrizhi() {
        if (Futil.isNetworkConnected()) {
            String s = Encrypt.getSaveString();
            Encrypt.GetSaveToken(s, mHandler, -10000);
        }

    }

}
