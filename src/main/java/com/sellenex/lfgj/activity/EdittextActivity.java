/*
 * Lets the user edit one text value and hand it back to the calling screen as the result. The
 * caller passes an int under "data" that picks the title and hint (1 to 4), and the starting text
 * under "context"; onCreate reads both before setheader and setupview use them.
 */
package com.sellenex.lfgj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.Utils.ToastUtil;

/**
 * 传递到这个界面一个文字信息,一个int值,通过int值判断要更改的是哪个界面的数据,然后保存到eidttext中并传递到上一个界面
 */
public class EdittextActivity extends BaseActivity {

    RelativeLayout header;

    EditText et;

    //标记返回显示的组件,1是昵称,2是姓名,3是业主称呼,4是业主电话
    int state;

    String context;

    TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_info_dialog);
        // A missing extra gives -1, which matches none of the four cases, so the header gets no
        // title and the field no hint.
        state = getIntent().getIntExtra("data", -1);
        context = getIntent().getStringExtra("context");

        setheader();
        setupview();

    }

    public void setheader() {
        header = (RelativeLayout) findViewById(R.id.person_info_header);
        if (state == 1) {
            setMiddleTextview(header, "昵称");
        } else if (state == 2) {
            setMiddleTextview(header, "姓名");
            context=getIntent().getStringExtra("context");
        } else if (state == 3) {
            setMiddleTextview(header, "业主称呼");
        } else if (state == 4) {
            setMiddleTextview(header, "业主电话");
        }

        setLeftImageView1(header, R.drawable.left, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        }, true);

        // The save listener reads et, which setupview assigns after setheader has run; this works
        // because the listener only runs on a later click.
        setRightTextView(header, "保存", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(et.getText().toString())) {
                    ToastUtil.show("输入不能为空");
                } else {
                    Intent it = new Intent();
                    String content = et.getText().toString();
                    // Only the phone case (4) is validated; a failing number shows a toast and
                    // returns without setting a result, so the screen stays open for another try.
                    if (state == 4) {
                        boolean phoneOk = Encrypt.checkPhoneNum(content);
                        if (!phoneOk) {
                            ToastUtil.show("该号码错误");
                            return;
                        }

                    }

                    it.putExtra("back", content);
                    // -1 is Activity.RESULT_OK; the caller reads the entered text from the "back"
                    // extra.
                    setResult(-1, it);
                    finish();

                }
            }
        }, true);
    }

    public void setupview() {
        et = (EditText) findViewById(R.id.person_info_dialog_context);
        et.setText(context);
        if (state == 1) {
            et.setHint("请输入昵称:");
        } else if (state == 2) {
            et.setHint("请输入姓名:");
        } else if (state == 3) {
            et.setHint("请输入业主称呼:");
        } else if (state == 4) {
            et.setHint("请输入业主电话:");
        }

    }

}
