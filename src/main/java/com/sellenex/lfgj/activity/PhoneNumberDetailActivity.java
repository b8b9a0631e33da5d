/*
 * Shows one contact entry and either adds it as new or lets the user view and then edit it,
 * depending on the "add" intent extra. Saving takes two network round trips through the shared
 * handler. Encrypt.GetSaveToken first answers with message code -10000 carrying a save token.
 * addAddressXutils then posts the form fields plus that token to Command.TextUrl, and the answer
 * comes back with code -19. Separately, tapping the round avatar picks an image from the camera or
 * the gallery, sends its path through CutPictureAty for cropping, and shows the cropped file in
 * circlePhone.
 */
package com.sellenex.lfgj.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;
import com.sellenex.lfgj.photoutils.CutPictureAty;
import com.sellenex.lfgj.photoutils.SelectDialog;
import com.sellenex.lfgj.view.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the camera intent; its result carries no image data, because the photo is
     * written to TMP_PATH instead.
     */
    private final int CAMERA_WITH_DATA = 1;
    private static final int FLAG_CHOOSE_IMG = 2;
    private static final int FLAG_MODIFY_FINISH = 3;
    /**
     * File name under the external storage root: startCamera asks the camera to write here, and
     * onActivityResult hands the same path to the crop screen.
     */
    public static final String TMP_PATH = "temp.jpg";

    private RelativeLayout header;
    private CircleImageView circlePhone,circlePhone2;
    private EditText edtName, edtAddress, edtCompanyName, edtContactWay;
    private TextView tvName, tvAddress, tvCompanyName, tvContactWay;
    /**
     * Values from the launching intent, used only to prefill the text and edit fields when the
     * screen is not in add mode.
     */
    private String contacts,phone,address,commpany_name;
    private LinearLayout llEdit,llText;
    private ImageView ivMiddle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_number_detail);
        setupview();
        setheader();
    }

    private void setupview() {
        header = (RelativeLayout) findViewById(R.id.add_phone_detail);
        circlePhone = (CircleImageView) findViewById(R.id.circle_phone);
        circlePhone.setOnClickListener(this);

        edtName = (EditText) findViewById(R.id.edt_name);
        edtAddress = (EditText) findViewById(R.id.edt_address);
        edtCompanyName = (EditText) findViewById(R.id.edt_company_name);
        edtContactWay = (EditText) findViewById(R.id.edt_contact_way);
        llEdit= (LinearLayout) findViewById(R.id.ll_edit);
        llText= (LinearLayout) findViewById(R.id.ll_text);

        circlePhone2 = (CircleImageView) findViewById(R.id.circle_phone2);

        tvName= (TextView) findViewById(R.id.tv_name);
        tvAddress= (TextView) findViewById(R.id.tv_address);
        tvCompanyName= (TextView) findViewById(R.id.tv_company_name);
        tvContactWay= (TextView) findViewById(R.id.tv_contact_way);
        // getStringExtra returns null for a missing extra; in add mode these stay unused.
        contacts = getIntent().getStringExtra("contacts");
        phone = getIntent().getStringExtra("phone");
        address = getIntent().getStringExtra("address");
        commpany_name = getIntent().getStringExtra("commpany_name");
    }

    private void setheader() {

        setMiddleTextview(header, "详细信息");

        setLeftImageView1(header, R.drawable.mlgj_1x59, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, true);
        // Precondition: the "add" extra must be present, since calling equals on a null extra
        // throws; any value other than "add" selects view/edit mode.
        if(getIntent().getStringExtra("add").equals("add")) {
            setRightTextView(header, "保存", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All four fields must be non-empty; TextUtils.isEmpty only checks length, so
                    // a field holding only spaces passes.
                    if (!TextUtils.isEmpty(edtName.getText().toString()) && !TextUtils.isEmpty(edtAddress.getText().toString())
                            && !TextUtils.isEmpty(edtCompanyName.getText().toString()) && !TextUtils.isEmpty(edtContactWay.getText().toString())) {
                        // Starts the first save step; the token reply arrives in handler with what
                        // == -10000, which then triggers the actual submit.
                        Encrypt.GetSaveToken(SpUtil.getString("user_id", ""), handler, -10000);
                    } else {
                        Futil.showToast(context, "请完善信息");
                    }
                }
            }, true);
        }else{
            tvName.setText(contacts);
            tvContactWay.setText(phone);
            tvAddress.setText(address);
            tvCompanyName.setText(commpany_name);

            edtName.setText(contacts);
            edtContactWay.setText(phone);
            edtAddress.setText(address);
            edtCompanyName.setText(commpany_name);

            // View mode starts with the read-only text layout visible and the edit layout hidden,
            // even though the edit fields are already filled.
            llText.setVisibility(View.VISIBLE);
            llEdit.setVisibility(View.GONE);

            setRightTextView(header, "编辑", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping Edit swaps the layouts and replaces the right header button with a
                    // Save button that runs the same validation and token request as add mode.
                    llText.setVisibility(View.GONE);
                    llEdit.setVisibility(View.VISIBLE);
                    setRightTextView(header, "保存", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(edtName.getText().toString()) && !TextUtils.isEmpty(edtAddress.getText().toString())
                                    && !TextUtils.isEmpty(edtCompanyName.getText().toString()) && !TextUtils.isEmpty(edtContactWay.getText().toString())) {
                                Encrypt.GetSaveToken(SpUtil.getString("user_id", ""), handler, -10000);
                            } else {
                                Futil.showToast(context, "请完善信息");
                            }
                        }
                    }, true);
                }
            }, true);
        }
    }

    /**
     * Builds and posts the save request; the "add" extra picks the contacts_add or contacts_edit
     * action, and only edit mode sends wab_id to identify the existing entry.
     */
    private void addAddressXutils(String save_token) {
        HashMap<String, String> maps = new HashMap<>();
        if(getIntent().getStringExtra("add").equals("add")) {
            Encrypt.setMap(maps, "mlgj_api", "contacts", "contacts_add");
        }else{
            Encrypt.setMap(maps, "mlgj_api", "contacts", "contacts_edit");
            maps.put("subd[wab_id]",getIntent().getStringExtra("wab_id"));
        }

        // Session and location values come from SpUtil with empty-string defaults, so a missing
        // value is sent as an empty parameter rather than left out.
        maps.put("user_id", SpUtil.getString("user_id", ""));
        maps.put("session_key",SpUtil.getString("session_rndid", ""));
        maps.put("subd[property_id]", SpUtil.getString("property_id", ""));
        maps.put("subd[community_id]", SpUtil.getString("community_id", ""));
        maps.put("subd[commpany_name]", edtCompanyName.getText().toString());
        maps.put("subd[address]", edtAddress.getText().toString());
        maps.put("subd[phone]", edtContactWay.getText().toString());
        maps.put("subd[contacts]", edtName.getText().toString());

        // The token from the -10000 reply; each Save tap fetches a new one before this runs.
        maps.put("save_token",save_token);
        // The server reply is delivered to handler with what == -19.
        Futil.xutils(Command.TextUrl, maps, handler, -19);
    }

    /**
     * Created without an explicit Looper, so it binds to the thread that creates the activity and
     * can touch views directly; both save steps report here, told apart by msg.what.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == -10000) {
                JSONObject json = (JSONObject) msg.obj;
                try {
                    int state = json.getInt("state");
                    // Any state other than 1 is dropped with no message to the user, and the save
                    // chain stops here.
                    if (state == 1) {
                        String save_token = json.getJSONObject("return_data").getString("save_token");
                        addAddressXutils(save_token);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == -19) {
                JSONObject json = (JSONObject) msg.obj;
                try {
                    if(json.getInt("state")==1) {
                        // In this reply return_data is read as a plain string to show, unlike the
                        // token reply where it is an object.
                        Futil.showToast(context, json.getString("return_data"));
                        finish();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            super.handleMessage(msg);
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.circle_phone:
                showSelectPictureMenu();
                break;
        }
    }

    /**
     * Two-item dialog: "相机" starts the camera and "图库" starts the gallery picker; either result
     * returns through onActivityResult.
     */
    public void showSelectPictureMenu() {
        new SelectDialog(context).builder().setCancelable(true).setTitle("请选择操作").setCanceledOnTouchOutside(true)
                .addSelectItem("相机", SelectDialog.SelectItemColor.Green,
                        new SelectDialog.OnSelectItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                startCamera();
                            }
                        }).addSelectItem("图库", SelectDialog.SelectItemColor.Green,
                new SelectDialog.OnSelectItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        startAlbum();
                    }
                }).show();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery pick result: the chosen image must be turned into a file path before the crop
        // screen can take it.
        if (requestCode == FLAG_CHOOSE_IMG && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                // A URI with an authority is a content URI, so its file path is looked up through
                // the MediaStore DATA column; otherwise the URI path itself is used as the file
                // path.
                if (!TextUtils.isEmpty(uri.getAuthority())) {
                    //查询选择图片
                    Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    //返回 没找到选择图片
                    if (null == cursor) {
                        Futil.showToast(context, "图片没找到");
                        return;
                    }
                    //光标移动至开头 获取图片路径
                    cursor.moveToFirst();
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    cursor.close();
                    Intent intent = new Intent(this, CutPictureAty.class);
                    intent.putExtra("path", path);
                    startActivityForResult(intent, FLAG_MODIFY_FINISH);
                } else {
                    Intent intent = new Intent(this, CutPictureAty.class);
                    intent.putExtra("path", uri.getPath());
                    startActivityForResult(intent, FLAG_MODIFY_FINISH);
                }
            }
        } else if (requestCode == FLAG_MODIFY_FINISH && resultCode == RESULT_OK) {
            if (data != null) {
                // The crop screen returns the cropped file's location in its "path" extra;
                // decodeFile gives null for an unreadable file, which leaves the avatar without a
                // bitmap.
                String path = data.getStringExtra("path");
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                circlePhone.setImageBitmap(bitmap);
            }
        }

        // The camera is handled apart from the if-chain above; request codes 1, 2 and 3 differ, so
        // at most one branch acts for a given result.
        switch (requestCode) {
            case CAMERA_WITH_DATA:
                if (resultCode == RESULT_OK) {
                    // The camera returns no data, so the known fixed file from startCamera is
                    // passed on for cropping.
                    startCropImageActivity(Environment.getExternalStorageDirectory() + "/" + TMP_PATH);
                }
                break;
        }
    }

    // 打开剪裁界面
    private void startCropImageActivity(String path) {
        Intent intent = new Intent(this, CutPictureAty.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, FLAG_MODIFY_FINISH);
    }


    private void startAlbum() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, FLAG_CHOOSE_IMG);
    }

    private void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), TMP_PATH)));
        startActivityForResult(intent, CAMERA_WITH_DATA);
    }

    /**
     * Returns the path for file URIs directly and looks up other URIs in MediaStore; a
     * FileNotFoundException is swallowed and yields null.
     */
    public String getFilePath(Uri mUri) {
        String url = null;
        try {
            url = mUri.getScheme().equals("file") ? mUri.getPath() : getFilePathByUri(mUri);
        } catch (FileNotFoundException e) {

        }
        return url;
    }

    private String getFilePathByUri(Uri mUri) throws FileNotFoundException {
        // Only the MediaStore DATA column is queried. Its value in the first row is taken as the
        // path, and null is returned when there is no row.
        Cursor mCursor = getContentResolver().query(mUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        try {
            if (!mCursor.moveToFirst()) {
                return null;
            }
            return mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
        } finally {
            // The finally block closes the cursor on both return paths, including the early null
            // return.
            mCursor.close();
        }
    }

}
