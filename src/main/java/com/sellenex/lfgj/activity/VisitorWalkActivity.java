/*
 * Scans QR codes from the camera or from a picked and cropped gallery image, and turns each scan
 * into a server request for visitor passage, a repair order or a door key. A recognised code URL
 * is split into qr_type and qr_code. Every server request first fetches a save token through
 * Encrypt.GetSaveToken, and xHandler receives that token as message -10000. Depending on the
 * shared flag, the handler then posts either auto_qrc, whose reply is -35, or visitor_release,
 * whose reply is -36. The -35 reply is routed on qr_type to a visitor detail dialog, a repair
 * order screen or a door key screen, and text that is not a code URL is offered as a browsable
 * link. The fields flag, qr_type, qr_code and visitor carry state between these asynchronous
 * steps, so each must be set before its token request starts.
 */
package com.sellenex.lfgj.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.google.gson.Gson;
import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.DialogUtils;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.Utils.FileUtils;
import com.sellenex.lfgj.Utils.QRPictureTask;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;
import com.sellenex.lfgj.entity.Acceptance;
import com.sellenex.lfgj.entity.AutoQrcBean;
import com.sellenex.lfgj.entity.Work;
import com.sellenex.lfgj.lingling.activity.LLKActivity;
import com.sellenex.lfgj.lingling.bean.YaoShi;
import com.sellenex.lfgj.tools.BitmapHelper;
import com.sellenex.lfgj.view.MyDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 访客二维码扫描
 *
 */
public class VisitorWalkActivity extends BaseActivity2 implements QRCodeView.Delegate, View.OnClickListener {

    /**
     * Camera scanner view whose delegate is this activity, so decoded text arrives in
     * onScanQRCodeSuccess. Its camera is started in onStart, stopped in onStop and released in
     * onDestroy.
     */
    private ZXingView mQRCodeView;
    RelativeLayout header;
    /**
     * Button that opens the typed pass code dialog. It is hidden when a non-empty community extra
     * is given.
     */
    Button tvbtn;
    /**
     * Visitor detail dialog, built once in initDialog and filled by each successful -35 reply.
     * Dismissing it in any way opens CallerActivity.
     */
    private Dialog mDialog;
    /**
     * Crop output file, created lazily by getTempCropFile and then reused, so the crop request and
     * sendImage point at the same path.
     */
    private File mTempCropFile;
    private Button btn;
    /**
     * Pass code field of the most recently opened input dialog. aotuQrcXutils reads it when flag
     * is 2.
     */
    private EditText call_dialog_et;
    private File mTempCameraFile;
    private static final int CROP_REQUEST_CODE = 4;
    private static final String ROOT_NAME = "UPLOAD_CACHE";
    String avatarPath;
    /**
     * Request code for the image picker; its result is cropped before it is decoded.
     */
    private static final int REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY = 666;
    private MyDialog myDialog;
    private TextView tvName, tvPassCode, tvCommunityName, tvRoomAddress, tvInvitePeople, tvPhone, tvUseTimes, tvExDate, tvPostTime;
    private Button button;
    private String visitor;
    /**
     * Mirrors the torch state changed by the flash button; it starts off, matching the closed
     * flashlight.
     */
    private boolean flash = false;
    private ImageView ivFlashLight;
    /**
     * Code type parsed from the scanned URL, or forced to "V" for a typed code. It chooses the
     * branch that handles the -35 reply and is sent as subd[qr_type].
     */
    private String qr_type;
    private String qr_code;
    /**
     * Chooses what follows the save token: 1 for a scanned code, 2 for a typed pass code, 3 for a
     * visitor release. It is set just before each Encrypt.GetSaveToken call and read when the
     * token arrives.
     */
    private int flag;
    private String resultString;
    /**
     * True while a picker or crop activity is open, so onPause does not finish this activity. It
     * is cleared as soon as any result comes back.
     */
    private boolean mAwaitingResult;
    /**
     * Receives JSON replies by message code: -10000 carries the save token, -35 the auto_qrc
     * result and -36 the visitor_release result. Each reply is cast to JSONObject and read for
     * "state" and "return_data".
     */
    private Handler xHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Token reply. On state "1" the token goes to the request chosen by flag; any other
            // state ends the chain without a message.
            if (msg.what == -10000) {
                JSONObject json = (JSONObject) msg.obj;
                try {

                    if (json.getString("state").equals("1")) {
                        JSONObject return_data = json.getJSONObject("return_data");
                        String save_token = return_data.getString("save_token");
                        // flag 3 is set only by the detail dialog's button, so a release runs only
                        // after a visitor reply has stored visitor.
                        if (flag == 3) {
                            visitorReleaseXutils(save_token);
                        } else {
                            aotuQrcXutils(save_token);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            } else if (msg.what == -35) {
                JSONObject json = (JSONObject) msg.obj;
                // The same reply as text, which Gson parses into AutoQrcBean.
                String jsonstr = msg.obj + "";
                Log.i("this is fangketongxing", json.toString());
                try {
                    // Visitor pass. On success the dialog fields are filled and its button is
                    // rebound to start the release chain; on failure the server's return_data text
                    // is shown.
                    if ("V".equals(qr_type) && qr_type != null) {
                        if (json.getString("state").equals("1")) {
                            mDialog.show();
                            Log.d("访客通行   ", json.toString());

                            Gson gson = new Gson();
                            AutoQrcBean autoQrcBean = gson.fromJson(jsonstr, AutoQrcBean.class);
                            AutoQrcBean.ReturnDataBean return_data = autoQrcBean.getReturn_data();
                            // Kept for visitorReleaseXutils, which sends it as visitor_id.
                            visitor = return_data.getVisitor_id();
                            tvName.setText(return_data.getInvite_people());
                            tvPassCode.setText(return_data.getPass_code());
                            tvCommunityName.setText(return_data.getCommunity_name());
                            tvRoomAddress.setText(return_data.getRoom_address());
                            tvInvitePeople.setText(return_data.getInvite_people());
                            tvPhone.setText(return_data.getPhone());
                            tvUseTimes.setText(return_data.getUsed_times());
                            tvExDate.setText(return_data.getEx_date());
                            tvPostTime.setText(return_data.getPost_time());


                            // Each reply sets a new listener that replaces the previous one, so
                            // the button always releases the most recently shown visitor.
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    flag = 3;
                                    Encrypt.GetSaveToken("user_id", xHandler, -10000);
                                }
                            });
                        } else {
                            Futil.showToast(context, json.getString("return_data"));
                        }
                    } else if (qr_type != null && "R".equals(qr_type)) {
                        Log.i("fangketongxing", "fangketongxing");
                        if (json.getString("state").equals("1")) {
                            Work w = new Work();
                            JSONObject item = json.getJSONObject("return_data");
                            JSONObject room = item.getJSONObject("room_info");
                            JSONObject user_info = item.getJSONObject("user_info");
                            // The repaird block is optional. If it or one of its keys is missing,
                            // the exception is swallowed: setters before the missing key have
                            // already run and the fields after it stay unset.
                            try {
                                JSONObject repaird = item.getJSONObject("repaird");
                                w.setRepair_master_name(repaird.getString("repair_master_name"));
                                w.setRepair_master_phone(repaird.getString("repair_master_phone"));
                                w.setCome_in_time(repaird.getString("come_in_time"));
                                w.setCome_out_time(repaird.getString("come_out_time"));
                                w.setFinished_time(repaird.getString("finished_time"));
                                w.setService_charge(repaird.getString("service_charge"));
                                w.setMaterial_fee(repaird.getString("material_fee"));
                                w.setOwner_cost(repaird.getString("owner_cost"));
                            } catch (Exception e) {

                            }
                            // From here on every key is required. A missing one throws
                            // JSONException, the outer catch abandons the reply, and no screen
                            // opens.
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
                            w.setCommunity_id(room.getString("community_id"));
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
                            // ivv_json must hold images, voice and video arrays, even if they are
                            // empty.
                            JSONObject jsonivv = item.getJSONObject("ivv_json");
                            JSONArray image = jsonivv.getJSONArray("images");
                            System.out.println(image.toString());
                            ArrayList<String> images = new ArrayList<>();
                            // Collects the "images" string of each element, in array order.
                            for (int x = 0; x < image.length(); x++) {
                                JSONObject im = image.getJSONObject(x);
                                images.add(im.getString("images"));
                            }
                            w.setImages(images);
                            JSONArray voice = jsonivv.getJSONArray("voice");
                            // Only the first voice entry is used; an empty array leaves the voice
                            // fields unset.
                            if (voice.length() > 0) {

                                w.setVoice(voice.getJSONObject(0).getString("voice"));
                                // The voice file reference is built by FileUtils.setFile from the
                                // cached app_voice_url and the entry's voice value.
                                w.setVoices(FileUtils.setFile(Scache.getString("app_voice_url", ""), voice.getJSONObject(0).getString("voice")));
                                w.setVoice_time(voice.getJSONObject(0).getString("voice_time"));

                            }
                            JSONArray video = jsonivv.getJSONArray("video");
                            // As with voice, only the first video entry and its preview image are
                            // taken.
                            if (video.length() > 0) {
                                w.setVideo(video.getJSONObject(0).getString("video"));
                                w.setVideo_im(video.getJSONObject(0).getString("video_img"));
                            }
                            List<Acceptance> acces = new ArrayList<Acceptance>();
                            // The acceptance list is optional. A parse error keeps the entries
                            // read so far and skips the rest, so a missing key yields an empty
                            // list.
                            try {
                                JSONArray acceptance = item.getJSONArray("acceptance");
                                for (int j = 0; j < acceptance.length(); j++) {
                                    JSONObject it = acceptance.getJSONObject(j);
                                    Acceptance a = new Acceptance();
                                    a.setAcceptance_id(it.getString("acceptance_id"));
                                    a.setAccrepair_status(it.getString("accrepair_status"));
                                    a.setSatisfied(it.getString("satisfied"));
                                    a.setService_quality(it.getString("service_quality"));
                                    a.setContents(it.getString("contents"));
                                    a.setStars(it.getString("stars"));
                                    a.setPost_time(it.getString("post_time"));
                                    a.setReply_content(it.getString("reply_content"));
                                    a.setReply_time(it.getString("reply_time"));
                                    List<String> strs = new ArrayList<String>();
                                    // Each acceptance gets an empty image list instead of none.
                                    a.setImages(strs);
                                    acces.add(a);
                                }
                            } catch (JSONException e) {

                            }
                            w.setAcceptances(acces);

                            // Statuses "待处理" and "已分配" open WorkInformation1to1 with flag 1 and
                            // position 0. The five closed statuses in the next test open
                            // WorkInformation3 with flag 3. Any other status stores the repair id
                            // through SpUtil and opens WorkInformation2 with flag 2. This activity
                            // is not finished here, but onPause ends it once the new screen covers
                            // it, since no result is awaited.
                            if (w.getRepair_status().equals("待处理") || w.getRepair_status().equals("已分配")) {
                                Log.d("this is daichuli", w.getRepair_status());
                                context.startActivity(new Intent(context, WorkInformation1to1.class).putExtra("flag", 1).putExtra("work", w).putExtra("position", 0).putExtra("service_time", w.getServing_time()).putExtra("repaird_id", w.getRepair_id()));
                            } else if (w.getRepair_status().equals("已取消") || w.getRepair_status().equals("已无效") || w.getRepair_status().equals("已完成") || w.getRepair_status().equals("已评价")||w.getRepair_status().equals("已处理")) {
                                Log.d("this is daichuli", w.getRepair_status());
                                context.startActivity(new Intent(context, WorkInformation3.class).putExtra("flag", 3).putExtra("work", w));
                            } else {
                                Log.d("this is daichuli", w.getRepair_status());
                                SpUtil.setString("repaird_id", w.getRepair_id());
                                context.startActivity(new Intent(context, WorkInformation2.class).putExtra("flag", 2).putExtra("work", w));
                            }
                        }
                    } else if ((qr_type != null && "E".equals(qr_type)) || (qr_type != null && "URL".equals(qr_type))) {
                        // "E" 与 "URL" 类型不做处理
                    } else if (qr_type != null && "SD".equals(qr_type)) {
                        // Door key. Success is decided from the raw reply text, not from the state
                        // field directly.
                        Log.d("访客通行   ", json.toString());
                        json = (JSONObject) msg.obj;
                        jsonstr = msg.obj + "";
                        String judge = Futil.judge(jsonstr, context);
                        // Only a judge result of "1" builds the key; anything else shows
                        // return_data as a message.
                        if (judge.equals("1")) {
                            YaoShi yaoShi = new YaoShi();

                            JSONObject return_data = json.getJSONObject("return_data");
                            String door_eq_id = return_data.getString("door_eq_id");
                            String door_eq_name = return_data.getString("door_eq_name");
                            String device_sncode = return_data.getString("device_sncode");
                            String deviceId = return_data.getString("deviceId");
                            String sdkKey = return_data.getString("sdkKey");
                            String sdkKey_time = return_data.getString("sdkKey_time");
                            String door_type = return_data.getString("door_type");
                            String is_oneline = return_data.getString("is_oneline");
                            // Every key listed here is required, and a missing one aborts through
                            // the outer catch before anything is launched.
                            String key_id = return_data.getString("key_id");

                            yaoShi.setSdkKey_time(sdkKey_time);
                            yaoShi.setSdkKey(sdkKey);
                            yaoShi.setKey_id(key_id);
                            yaoShi.setDevice_sncode(device_sncode);
                            yaoShi.setDeviceId(deviceId);
                            yaoShi.setDoor_eq_id(door_eq_id);
                            yaoShi.setDoor_eq_name(door_eq_name);

                            yaoShi.setDoor_type(door_type);
                            yaoShi.setIs_oneline(is_oneline);
                            // The filled YaoShi travels as the sdkKey extra together with canjia
                            // set to true. The scanner finishes so that going back does not return
                            // to it.
                            Intent intent1 = new Intent(context, LLKActivity.class);
                            intent1.putExtra("canjia", true);
                            intent1.putExtra("sdkKey", yaoShi);
                            startActivity(intent1);
                            finish();
                        } else {

                            Futil.showMessage(context, json.getString("return_data"));
                        }
                    } else if (json.getString("state").equals("1")) {
                        // Reached for an unknown type or a null type.
                        mDialog.show();
                        // Same filling as the "V" branch. A state other than "1" falls through
                        // without any message.
                        Log.d("访客通行   ", json.toString());
                        Gson gson = new Gson();
                        AutoQrcBean autoQrcBean = gson.fromJson(jsonstr, AutoQrcBean.class);
                        AutoQrcBean.ReturnDataBean return_data = autoQrcBean.getReturn_data();
                        visitor = return_data.getVisitor_id();
                        tvName.setText(return_data.getInvite_people());
                        tvPassCode.setText(return_data.getPass_code());
                        tvCommunityName.setText(return_data.getCommunity_name());
                        tvRoomAddress.setText(return_data.getRoom_address());
                        tvInvitePeople.setText(return_data.getInvite_people());
                        tvPhone.setText(return_data.getPhone());
                        tvUseTimes.setText(return_data.getUsed_times());
                        tvExDate.setText(return_data.getEx_date());
                        tvPostTime.setText(return_data.getPost_time());
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                flag = 3;
                                Encrypt.GetSaveToken("user_id", xHandler, -10000);
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == -36) {
                // Release reply. Success shows the message, dismisses the dialog (whose dismiss
                // listener opens CallerActivity) and finishes. Failure only shows the message and
                // leaves the dialog open for another try.
                JSONObject json = (JSONObject) msg.obj;
                try {
                    if (json.getString("state").equals("1")) {
                        Futil.showToast(context, json.getString("return_data"));
                        mDialog.dismiss();
                        finish();
                    } else {
                        Futil.showToast(context, json.getString("return_data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Runs for every message code, including codes this handler does not recognise.
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: setheader and setupview bind tvbtn before the community branch may
        // hide it, and initDialog must run before any reply can reach xHandler, which fills the
        // dialog's views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_walk);
        mQRCodeView = (ZXingView) findViewById(R.id.zxingview);
        myDialog = DialogUtils.GetDialog(this);
        header = (RelativeLayout) findViewById(R.id.caller_main_header);
        setheader();
        setupview();
        initDialog();
        // A non-empty community extra replaces the header title and album button and hides the
        // typed pass code button. Otherwise the defaults set by setheader remain.
        if (getIntent().getStringExtra("community")==null || getIntent().getStringExtra("community").isEmpty()){

        }else {
            setMiddleTextview(header, "扫码开门");
            setRightTextView(header, "相册", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent storeintent = new Intent(Intent.ACTION_PICK);
                    storeintent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image");
                    // Set before leaving, so the pause caused by the picker does not finish this
                    // activity.
                    mAwaitingResult = true;
                    startActivityForResult(storeintent, REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY);
                }
            }, false);
            tvbtn.setVisibility(View.GONE);
        }
        // Detection starts once the delegate is attached. Both the camera and the gallery success
        // paths call startSpot again after handling a result.
        mQRCodeView.setDelegate(this);
        mQRCodeView.startSpot();
    }

    private void setheader() {
        // The back arrow simply finishes; pending requests still post to xHandler.
        setLeftImageView1(header, R.drawable.left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        }, true);

        setMiddleTextview(header, "访客通行");

        // The album button opens the system picker for any image type and marks mAwaitingResult,
        // so onPause keeps the activity alive.
        setRightTextView(header, "相册", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent storeintent = new Intent(Intent.ACTION_PICK);
                storeintent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                mAwaitingResult = true;
                startActivityForResult(storeintent, REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY);
            }
        }, true);
    }

    private void setupview() {
        // Both controls route to onClick, which switches on the view id.
        tvbtn = (Button) findViewById(R.id.caller_main_btn);
        tvbtn.setOnClickListener(this);
        ivFlashLight = (ImageView) findViewById(R.id.iv_flash_light);
        ivFlashLight.setOnClickListener(this);
    }

    private void vibrate() {
        // A 200 ms vibration gives feedback for each camera scan and each gallery image sent for
        // decoding.
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("this is qrcode activity result", requestCode + "album");
        // Any result, including a cancel, clears mAwaitingResult and shows the scan frame again.
        // Only RESULT_OK, which is -1, is processed further.
        mQRCodeView.showScanRect();
        mAwaitingResult = false;
        if (resultCode == -1) {
            switch (requestCode) {
                case REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY:
                    if (data != null) {
                        String str = data.getDataString();
                        if (str.contains("file:")) {
                            avatarPath = str.substring(7, str.length());
                            Uri uri1 = Uri.fromFile(new File(avatarPath));
                            startPhotoZoom(uri1);
                        } else {
                            // A content URI is resolved through its "_data" column. When there is
                            // no row or no such column, avatarPath stays null and a not-found
                            // toast ends the case without cropping.
                            Uri address = data.getData();
                            ContentResolver cr = getContentResolver();
                            Cursor c = cr.query(address, null, null, null, null);
                            avatarPath = null;
                            if (c.moveToNext() && c.getColumnIndex("_data") >= 0) {
                                avatarPath = c.getString(c.getColumnIndex("_data"));
                            }
                            c.close();
                            if (avatarPath == null) {
                                Toast.makeText(context, "找不到此图片", Toast.LENGTH_SHORT).show();
                                break;
                            }

                            Uri uri1 = Uri.fromFile(new File(avatarPath));
                            startPhotoZoom(uri1);
                        }
                    }
                    break;
                // The crop activity wrote to the temp crop file passed as EXTRA_OUTPUT, so that
                // same file is decoded now.
                case CROP_REQUEST_CODE:
                    sendImage(getTempCropFile());

                    break;
                default:
                    break;

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片方法实现
     */
    public void startPhotoZoom(Uri uri) {
        // Asks a system crop activity for a 300 by 300 square crop of the picked image, written to
        // the temp crop file. The result returns under CROP_REQUEST_CODE.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1）
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        File cropFile = getTempCropFile();
        // The file is null when external storage is not mounted. In that case the crop is not
        // started and mAwaitingResult stays false.
        if (cropFile == null) {
            Toast.makeText(context, "找不到此图片", Toast.LENGTH_SHORT).show();
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
        mAwaitingResult = true;
        startActivityForResult(intent, CROP_REQUEST_CODE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.caller_main_btn:
                // Each click builds a new full-screen input dialog. Touching its root view
                // dismisses it, and the touch is not consumed.
                final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
                View view = LayoutInflater.from(this).inflate(R.layout.call_dialog_view, null);
                call_dialog_et = (EditText) view.findViewById(R.id.call_dialog_et);
                dialog.setContentView(view);
                dialog.show();
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        dialog.dismiss();
                        return false;
                    }
                });
                btn = (Button) view.findViewById(R.id.call_dialog_btn);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Typed codes are always sent as visitor passes. flag 2 makes
                        // aotuQrcXutils read call_dialog_et with is_auto "N", and qr_type "V"
                        // sends the -35 reply to the visitor branch. This assignment also
                        // overwrites any type left by an earlier scan.
                        flag = 2;
                        qr_type = "V";
                        Encrypt.GetSaveToken("user_id", xHandler, -10000);
                    }
                });
                break;
            case R.id.iv_flash_light:
                // Flips the torch and its icon together, so flash always matches the icon shown.
                if (!flash) {
                    ivFlashLight.setImageResource(R.drawable.zxing_scan_flashlight_on);
                    mQRCodeView.openFlashlight();
                    flash = true;
                } else {
                    ivFlashLight.setImageResource(R.drawable.zxing_scan_flashlight_off);
                    mQRCodeView.closeFlashlight();
                    flash = false;
                }
                break;
            // Close icon of the visitor dialog. The dismissal triggers the CallerActivity start
            // registered in initDialog.
            case R.id.iv_close:
                mDialog.dismiss();
                break;
            default:
                break;
        }
    }

    private void initDialog() {
        // Built once. Its views are looked up here and filled later by each successful -35 reply.
        mDialog = new Dialog(this, R.style.Dialog_Fullscreen);
        View view = LayoutInflater.from(this).inflate(R.layout.caller_dialog, null);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvPassCode = (TextView) view.findViewById(R.id.tv_pass_code);
        tvCommunityName = (TextView) view.findViewById(R.id.tv_community_name);
        tvRoomAddress = (TextView) view.findViewById(R.id.tv_room_address);
        tvInvitePeople = (TextView) view.findViewById(R.id.tv_invite_people);
        tvPhone = (TextView) view.findViewById(R.id.tv_phone);
        tvUseTimes = (TextView) view.findViewById(R.id.tv_use_times);
        tvExDate = (TextView) view.findViewById(R.id.tv_ex_date);
        tvPostTime = (TextView) view.findViewById(R.id.tv_post_time);
        button = (Button) view.findViewById(R.id.button);
        // Every dismissal, whether by the close icon, a successful release or otherwise, opens
        // CallerActivity with FLAG_ACTIVITY_CLEAR_TOP, which removes the activities above an
        // existing CallerActivity instance.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                startActivity(new Intent(context, com.sellenex.lfgj.activity.CallerActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });
        // The close icon shares this activity's onClick, which matches it by the iv_close id.
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        mDialog.setContentView(view);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The camera opens each time the activity becomes visible and is released in onStop, so it
        // is held only while visible.
        mQRCodeView.startCamera();
    }

    @Override
    protected void onStop() {
        mQRCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases the scanner view's resources before the activity is torn down.
        mQRCodeView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.i("qr code result", "result:" + result);
        vibrate();
        // When started for a result, the raw decoded text is returned as the "result" extra and
        // nothing is sent to the server.
        if (getCallingActivity() != null) {
            setResult(RESULT_OK, new Intent().putExtra("result", result));
            finish();
            return;
        }
        if (result.contains("http://qrc.api.example/?qr_type=")) {
            resultString = result.replace("http://qrc.api.example/?", "");
            String[] split1 = resultString.split("&");
            Log.d("this is qrcode", split1[0] + "---" + split1[1] + (split1.length > 2 ? "---" + split1[2] : ""));
            qr_type = split1[0].replace("qr_type=", "");
            qr_code = split1[1].replace("qr_code=", "");
            // flag 1 sends the token reply to aotuQrcXutils, which posts is_auto "Y" with the
            // parsed qr_code.
            flag = 1;
            Encrypt.GetSaveToken("user_id", xHandler, -10000);
            onResume();
        } else {
            // Any other text is offered as a browsable link with component and selector cleared,
            // so the system chooses the handler. If none exists, the text itself is shown as a
            // toast.
            Uri uri = Uri.parse(result);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.addCategory(Intent.CATEGORY_BROWSABLE);
            it.setComponent(null);
            it.setSelector(null);
            try {
                startActivity(it);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
            }
        }
        mQRCodeView.startSpot();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {

    }

    private void visitorReleaseXutils(String save_token) {
        // When offline nothing is sent, so no -36 reply arrives and the dialog stays as it is.
        if (Futil.isNetworkConnected()) {
            HashMap<String, String> maps = new HashMap<>();
            Encrypt.AddMap(maps, "mlgj_api", "service", "visitor_release",
                    SpUtil.getString("user_id", ""), SpUtil.getString("session_rndid", ""));
            // visitor comes from the last successful "V" or fallback reply.
            maps.put("visitor_id", visitor);
            maps.put("save_token", save_token);
            Futil.xutils(Command.TextUrl, maps, xHandler, -36);
        }
    }

    private void aotuQrcXutils(String save_token) {
        // When offline nothing is posted and no -35 reply arrives.
        if (Futil.isNetworkConnected()) {
            HashMap<String, String> maps = new HashMap<>();
            // flag 1 is a scanned code and sends is_auto "Y" with the parsed qr_code. flag 2 is a
            // typed pass code and sends is_auto "N" with the dialog text, as a visitor pass
            // code ("V"). A null qr_type is sent as "V".
            Encrypt.AddMap(maps, "mlgj_api", "service", "auto_qrc",
                    SpUtil.getString("user_id", ""), SpUtil.getString("session_rndid", ""));
            if (flag == 1) {
                maps.put("is_auto", "Y");
                //访客通行
            } else if (flag == 2) {
                maps.put("is_auto", "N");
                //输入通行码
            }
            if (qr_type != null) {
                maps.put("subd[qr_type]", qr_type);
            } else {
                maps.put("subd[qr_type]", "V");
            }
            if (flag == 2) {
                // An empty pass code shows a prompt and returns without posting, and the fetched
                // save token goes unused.
                if (call_dialog_et.getText().toString().equals("")) {
                    Futil.showToast(context, "请填写通行码");
                    return;
                }
                maps.put("subd[qr_code]", call_dialog_et.getText().toString());
            } else if (flag == 1) {

                maps.put("subd[qr_code]", qr_code);
            }

            maps.put("save_token", save_token);
            // The reply comes back to xHandler as -35 and is routed there by qr_type.
            Futil.xutils(Command.TextUrl, maps, xHandler, -35);
        }
    }

    /**
     * 对图片进行裁剪，最后使用 CROP_REQUEST_CODE 请求码进行回调。
     *
     * @param uri 图片所在的uri。可以根据实际场景自定义uri
     */

    private void startCrop(Uri uri, int outputX, int outputY) {
        Bitmap bitmap = null;
        String path = "";
        Uri imageUri;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver1(), uri);
            path = MediaStore.Images.Media.insertImage(getContentResolver1(), bitmap, "", "");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap != null && !TextUtils.isEmpty(path)) {
            imageUri = Uri.parse(path);
        } else {
            Toast.makeText(context, "找不到此图片", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("crop", "true");
        if (outputX == outputY) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        } else {
            intent.putExtra("scale", true);
        }
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempCropFile()));

        startActivityForResult(intent, CROP_REQUEST_CODE);
    }

    public ContentResolver getContentResolver1() {
        return context.getContentResolver();
    }

    /**
     * 裁剪后图片的临时文件
     */
    private File getTempCropFile() {
        // Created on the first call and reused afterwards. If storage was not mounted, it stays
        // null and the next call tries again.
        if (mTempCropFile == null) {
            mTempCropFile = getTempMediaFile();
        }
        return mTempCropFile;
    }

    /**
     * 拍照后照片的临时文件
     */
    private File getTempCameraFile() {
        if (mTempCameraFile == null) {
            mTempCameraFile = getTempMediaFile();
        }
        return mTempCameraFile;
    }

    /**
     * 获取裁剪后的图片，压缩处理后存放到指定位置
     *
     * @param file 原图片文件
     * @return 生成的文件
     */
    private File composBitmap(File file) {
        Bitmap bitmap = BitmapHelper.revisionImageSize(file);

        return BitmapHelper.saveBitmap2file((Activity) this.context, bitmap);
    }

    /**
     * 解析本地图片中的二维码
     *
     * @param imageFile 图片文件
     */
    private void sendImage(File imageFile) {
        // A null file means no temp crop file could be created.
        if (imageFile == null) {
            Toast.makeText(context, "找不到此图片", Toast.LENGTH_SHORT).show();
            return;
        }
        vibrate();

        // QRPictureTask decodes the file at the given path. onDecoded repeats the camera scan
        // handling except for the calling-activity shortcut, and resultString keeps the full text
        // when it is not a code URL.
        new QRPictureTask(context) {
            @Override
            protected void onDecoded(String result) {
                resultString = result;
                if (result.contains("http://qrc.api.example/?qr_type=")) {
                    resultString = result.replace("http://qrc.api.example/?", "");
                    String[] split1 = resultString.split("&");
                    Log.d("this is qrcode", split1[0] + "---" + split1[1] + (split1.length > 2 ? "---" + split1[2] : ""));
                    qr_type = split1[0].replace("qr_type=", "");
                    qr_code = split1[1].replace("qr_code=", "");
                    flag = 1;
                    Encrypt.GetSaveToken("user_id", xHandler, -10000);
                    onResume();
                } else {
                    Uri uri = Uri.parse(result);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    it.addCategory(Intent.CATEGORY_BROWSABLE);
                    it.setComponent(null);
                    it.setSelector(null);
                    try {
                        startActivity(it);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                    }
                }
                // Scanning resumes after each decoded gallery image, as it does after a camera
                // scan.
                mQRCodeView.startSpot();
            }
        }.execute(imageFile.getAbsolutePath());
    }

    /**
     * @return 外部存储已挂载时返回临时文件，否则为 null
     */
    public File getTempMediaFile() {
        File file = null;
        // The file is named only when external storage reports the state "mounted"; otherwise null
        // is returned.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            String fileName = this.getTempMediaFileName();
            file = new File(fileName);
        }

        return file;
    }

    public String getTempMediaFileName() {
        // Names are unique per millisecond, for example image<millis>.jpg inside UPLOAD_CACHE on
        // external storage.
        String fileName = this.getParentPath() + "image" + System.currentTimeMillis() + ".jpg";

        return fileName;
    }

    private String getParentPath() {
        String path = Environment.getExternalStorageDirectory() + File.separator + ROOT_NAME + File.separator;
        // The directory is created before the file is named, and the outcome of mkdirs is not
        // checked.
        this.mkdirs(path);

        return path;
    }

    public boolean mkdirs(String path) {
        File baseFile = new File(path);
        // Returns true only when this call created the directory. It returns false both when the
        // directory already existed and when creation failed.
        if (!baseFile.exists()) {
            return baseFile.mkdirs();
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A pause ends this activity unless a pick or crop result is awaited, so the scanner
        // never stays paused in the back stack.
        if (!mAwaitingResult) {
            finish();
        }
    }
}
