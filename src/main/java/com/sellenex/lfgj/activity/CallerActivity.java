/*
 * Scans a visitor QR code by camera or gallery picture, or takes a typed pass code, asks the
 * server about it and shows the visitor's details in a full-screen dialog with a release button.
 * Each server call takes two steps: Encrypt.GetSaveToken answers on xHandler with what -10000 and
 * a save_token, then the handler sends the real request chosen by the shared flag (1 scanned, 2
 * typed, 3 release). The auto_qrc reply comes back as -35 and fills the dialog, keeping visitor
 * for the release call, whose reply comes back as -36. qr_type and qr_code must be set before the
 * token request, because they are read when its reply arrives.
 */
package com.sellenex.lfgj.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.zxing.Result;
import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.DialogUtils;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.Utils.QRPictureTask;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;
import com.sellenex.lfgj.entity.AutoQrcBean;
import com.sellenex.lfgj.entity.QrOrderInfoBean;
import com.sellenex.lfgj.view.MyDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CallerActivity extends MipcaActivityCapture implements OnClickListener {
    /**
     * Request code given to the gallery picker in setheader and matched again in onActivityResult.
     */
    private static final int REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY = 666;
    private String resultString;

    private String qr_code;
    private String qr_type;
    private String visitor;
    /**
     * Selects what the -10000 token reply triggers. 1 sends auto_qrc with is_auto Y and the
     * scanned code, 2 sends it with is_auto N and the typed code, and 3 sends visitor_release. It
     * is set just before each GetSaveToken call, so a later action overwrites it.
     */
    private int flag;
    private EditText call_dialog_et;
    RelativeLayout header;
    Button tvbtn;
    private TextView tvName, tvPassCode, tvCommunityName, tvRoomAddress, tvInvitePeople, tvPhone, tvUseTimes, tvExDate, tvPostTime;
    private MyDialog myDialog;
    private Button button;
    private SurfaceView surfaceView;
    /**
     * Details dialog, built once in initDialog and shown by successful -35 replies.
     */
    private Dialog mDialog;
    private Button btn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while the camera preview waits for a code.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.caller_main);
        myDialog = DialogUtils.GetDialog(this);
        header = (RelativeLayout) findViewById(R.id.caller_main_header);
        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        // header must be looked up first, because setheader attaches its buttons to it.
        setheader();
        setupview();
        // mDialog and its text views are built here, before any -35 reply can try to fill and show
        // them.
        initDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.caller_main_btn:
                // A new full-screen dialog is built on each press, and call_dialog_et is replaced
                // by its field. aotuQrcXutils reads the typed code from that field later.
                final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
                LayoutInflater inflater = LayoutInflater.from(this);
                View dialog_view = inflater.inflate(R.layout.call_dialog_view, null);
                call_dialog_et = (EditText) dialog_view.findViewById(R.id.call_dialog_et);
                dialog.setContentView(dialog_view);
                dialog.show();
                // Any touch on the dialog's root view closes it. Returning false lets the touch go
                // on to normal handling.
                dialog_view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        dialog.dismiss();
                        return false;
                    }
                });
                btn = (Button) dialog_view.findViewById(R.id.call_dialog_btn);
                btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // flag 2 and qr_type V make the token reply send the typed code as a
                        // manual V-type lookup.
                        flag = 2;
                        qr_type = "V";
                        Encrypt.GetSaveToken("user_id", xHandler, -10000);
                    }
                });
                //此处手写通行码
                break;
            // iv_close is the close icon inside mDialog, wired in initDialog. Dismissing the
            // dialog runs the dismiss listener set there.
            case R.id.iv_close:
                mDialog.dismiss();
                break;
        }
    }

    /**
     * Inflates caller_dialog into mDialog and keeps its text views and button, so each -35 reply
     * can fill them without inflating again.
     */
    private void initDialog() {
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
        // Whenever the details dialog closes, whether by the close icon, the back key or a
        // successful release, CallerActivity is started again with FLAG_ACTIVITY_CLEAR_TOP, which
        // clears activities above an existing instance.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                startActivity(new Intent(CallerActivity.this,CallerActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        mDialog.setContentView(view);
    }

    public void setheader() {
        setLeftImageView1(header, R.drawable.left, new OnClickListener() {
            @Override
            public void onClick(View v) {
                CallerActivity.this.finish();
            }
        }, true);
        // The left icon closes the screen, and the right text opens the gallery to pick a picture
        // of a code.
        setMiddleTextview(header, "访客通行");
        setRightTextView(header, "相册", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK on external images lets the user choose one picture. Its URI comes
                // back to onActivityResult under request code 666.
                Intent storeintent = new Intent(Intent.ACTION_PICK);
                storeintent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(storeintent, REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY);
            }
        }, true);
    }

    public void setupview() {
        tvbtn = (Button) findViewById(R.id.caller_main_btn);
        tvbtn.setOnClickListener(this);
    }

    @Override
    public void handleDecode(Result obj, Bitmap barcode) throws JSONException {
        Log.d("FFFFFFFZing   ", obj.toString() + "JJJJJJ" + barcode);
        playBeepSoundAndVibrate();
        resultString = obj.getText();
        if (resultString.contains("{") && resultString.contains("}")) {
            JSONObject jsonObject = new JSONObject(resultString);
            qr_type = jsonObject.getString("qr_type");
            qr_code = jsonObject.getString("qr_code");
            // flag 1 makes the token reply send the scanned code with is_auto Y.
            flag = 1;
            Encrypt.GetSaveToken("user_id", xHandler, -10000);
            onResume();
        } else if (resultString.equals("")) {
            Toast.makeText(CallerActivity.this, "Scan failed!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Receives every network reply of this screen, told apart by msg.what: -10000 is the token,
     * -35 the code lookup and -36 the release. Each obj is a JSONObject, and state "1" means
     * success.
     */
    private Handler xHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == -10000) {
                JSONObject json = (JSONObject) msg.obj;
                try {
                    // A token reply with any other state is dropped: nothing is sent and no
                    // message is shown.
                    if (json.getString("state").equals("1")) {
                        JSONObject return_data = json.getJSONObject("return_data");
                        String save_token = return_data.getString("save_token");
                        // Only the dialog's release button sets flag 3, so that reply releases the
                        // visitor. Flags 1 and 2 look the code up instead.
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
                // The raw JSON text is kept for Gson, which maps it onto the bean classes.
                String jsonstr = msg.obj.toString();
                Log.i("this is fangketongxing", json.toString());
                try {
                    // Branches on qr_type. V (typed codes, or scans whose qr_type is V) shows the
                    // details, or the server's error text on failure. R is parsed as an order. E
                    // and URL show nothing. Any other type, or null, shows the details only on
                    // success.
                    if (!"V".equals(qr_type) || null == qr_type) {
                        if (qr_type != null && "R".equals(qr_type)) {

                            Log.i("fangketongxing", "fangketongxing");

                            if (json.getString("state").equals("1")) {
                                Gson gson = new Gson();
                                QrOrderInfoBean qrOrderInfoBean = gson.fromJson(jsonstr, QrOrderInfoBean.class);
                                QrOrderInfoBean.ReturnDataBean return_data = qrOrderInfoBean.getReturn_data();
                                if (return_data.getRepair_status().equals("已完成")) {

                                }
                            }

                        } else if (qr_type == null || !"E".equals(qr_type)) {
                            // Fills the dialog the same way as the V branch below, but a failed
                            // state shows nothing here.
                            if ((qr_type == null || !"URL".equals(qr_type)) && json.getString("state").equals("1")) {
                                // The dialog is shown before its fields are set; the setText calls
                                // update the views already on screen.
                                mDialog.show();
                                Log.d("访客通行   ", json.toString());
                                Gson gson = new Gson();
                                AutoQrcBean autoQrcBean = gson.fromJson(jsonstr, AutoQrcBean.class);
                                AutoQrcBean.ReturnDataBean return_data = autoQrcBean.getReturn_data();
                                // visitor keeps the visitor_id that visitorReleaseXutils sends
                                // later.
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
                                // Release asks for a fresh token with flag 3. visitorReleaseXutils
                                // then sends the visitor id stored above.
                                button.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        flag = 3;
                                        Encrypt.GetSaveToken("user_id", xHandler, -10000);

                                    }
                                });
                            }
                        }
                    } else {
                        if (json.getString("state").equals("1")) {
                            mDialog.show();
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
                            button.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    flag = 3;
                                    Encrypt.GetSaveToken("user_id", xHandler, -10000);

                                }
                            });
                        } else {
                            // On failure return_data is an error message. It is shown as a toast
                            // and the dialog stays closed.
                            Futil.showToast(context, json.getString("return_data"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == -36) {
                JSONObject json = (JSONObject) msg.obj;
                try {
                    // On success the server's message is shown and the dialog is dismissed, which
                    // starts the activity again through its dismiss listener. This instance then
                    // finishes.
                    if (json.getString("state").equals("1")) {
                        Futil.showToast(context, json.getString("return_data"));
                        mDialog.dismiss();
                        finish();
                    } else {
                        // On failure the dialog stays open, so release can be tried again.
                        Futil.showToast(context, json.getString("return_data"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Sends visitor_release with the visitor id from the last -35 reply and a fresh save_token;
     * the reply arrives as -36. Without a network connection nothing is sent and no message is
     * shown.
     */
    private void visitorReleaseXutils(String save_token) {
        if (Futil.isNetworkConnected()) {
            HashMap<String, String> maps = new HashMap<String, String>();
            Encrypt.AddMap(maps, "mlgj_api", "service", "visitor_release", SpUtil.getString("user_id", ""), SpUtil.getString("session_rndid", ""));
            maps.put("visitor_id", visitor);
            maps.put("save_token", save_token);
            Futil.xutils(Command.TextUrl, maps, xHandler, -36);
        }
    }

    /**
     * Builds the auto_qrc lookup, whose reply arrives as -35. Nothing is sent while offline.
     */
    private void aotuQrcXutils(String save_token) {
        if (Futil.isNetworkConnected()) {
            HashMap<String, String> maps = new HashMap<String, String>();
            Encrypt.AddMap(maps, "mlgj_api", "service", "auto_qrc", SpUtil.getString("user_id", ""), SpUtil.getString("session_rndid", ""));
            // is_auto tells the server whether the code was scanned (Y) or typed (N).
            if (flag == 1) {
                maps.put("is_auto", "Y");
            } else if (flag == 2) {
                maps.put("is_auto", "N");
            }
            // A null qr_type is sent as V.
            if (null != qr_type) {
                maps.put("subd[qr_type]", qr_type);
            } else {
                maps.put("subd[qr_type]", "V");
            }
            if (flag == 2) {  //手写通行码
                // An empty typed code stops here with a toast. The token has already been fetched
                // by this point, so the next press fetches a new one.
                if (call_dialog_et.getText().toString().equals("")) {
                    Futil.showToast(context, "请填写通行码");
                    return;
                } else {
                    maps.put("subd[qr_code]", call_dialog_et.getText().toString());
                }
            } else if (flag == 1) {
                maps.put("subd[qr_code]", qr_code);
            }

            maps.put("save_token", save_token);
            Futil.xutils(Command.TextUrl, maps, xHandler, -35);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick for the gallery request that carries data is handled. Every other
        // result goes straight to super.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY && data != null) {
            String picturePath;
            if (data.getDataString().contains("file:")) {
                picturePath = data.getDataString().substring(7);
            } else {
                // Content URIs are resolved through the _data column of the first row. A missing
                // row or column leaves picturePath null.
                Cursor c = getContentResolver().query(data.getData(), null, null, null, null);
                picturePath = null;
                if (c.moveToNext() && c.getColumnIndex("_data") >= 0) {
                    picturePath = c.getString(c.getColumnIndex("_data"));
                }
                c.close();
                // Without a path there is nothing to decode, so the failure toast is shown and
                // super still gets the result before returning.
                if (picturePath == null) {
                    Toast.makeText(CallerActivity.this, "Scan failed!", Toast.LENGTH_SHORT).show();
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
                }
            }
            // QRPictureTask decodes the picture at picturePath and hands the text to onDecoded.
            // That text goes through handleDecode as if the camera had scanned it, and JSON errors
            // become the failure toast.
            new QRPictureTask(context) {
                @Override
                protected void onDecoded(String result) {
                    try {
                        handleDecode(new Result(result, null, null, null), null);
                    } catch (JSONException e) {
                        Toast.makeText(CallerActivity.this, "Scan failed!", Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute(picturePath);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The lifecycle, surface, beep and viewfinder overrides below only pass through to
     * MipcaActivityCapture.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void drawViewfinder() {
        super.drawViewfinder();
    }

    @Override
    protected void playBeepSoundAndVibrate() {
        super.playBeepSoundAndVibrate();
    }

    @Override
    protected void initCamera(SurfaceHolder surfaceHolder) {
        super.initCamera(surfaceHolder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.surfaceChanged(holder, format, width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
    }

    @Override
    protected void initBeepSound() {
        super.initBeepSound();
    }

    /**
     * Rewinds the beep to its start after each play, so it sounds in full the next time.
     */
    protected final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };
}
