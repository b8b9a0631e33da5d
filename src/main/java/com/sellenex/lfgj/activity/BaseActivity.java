/*
 * Base activity that screens extend to share one MyDialog, two preference stores, header-bar
 * setters, a token request and two sized popup dialogs. onCreate fills the shared fields, so the
 * helpers need it to have run first. show(text) and error(text, handler) restyle the same dialog,
 * and dismiss() or error's delayed task closes it. Each popup call builds a fresh Dialog and
 * stores it in menuWindow or menuWindows.
 */
package com.sellenex.lfgj.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.DialogUtils;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.Utils.SharePreferenceUtil;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;
import com.sellenex.lfgj.httptools.AppcationHome;
import com.sellenex.lfgj.view.MyDialog;

import java.util.HashMap;

public class BaseActivity extends Activity {
    /**
     * Set at construction to the activity itself, which is why the popup methods can cast it back
     * to Activity to reach the window manager.
     */
    public Context context = this;
    public AppcationHome myapp;

    //自定义Dialog
    public MyDialog dialog;

    public Dialog menuWindow;
    public Dialog menuWindows;

    //封装好的SharePreference
    public SharePreferenceUtil SpUtil;
    /**
     * A second preference store under the "mlgj_cache" name, kept apart from the one SpUtil opens.
     */
    public SharePreferenceUtil Scache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // dialog, SpUtil and Scache stay null until this runs, so a helper that uses them and is
        // called earlier throws NullPointerException.
        super.onCreate(savedInstanceState);
        myapp = AppcationHome.getInstance();
        dialog = DialogUtils.GetDialog(this);
        SpUtil = new SharePreferenceUtil(this);
        Scache = new SharePreferenceUtil(this, "mlgj_cache");
    }

    /**
     * Shares the rel1 container with setLeftImageView, so whichever runs last sets the listener.
     * The header must hold these ids, or findViewById returns null and the call throws.
     */
    public void setLeftImageView1(RelativeLayout headerview, int res, View.OnClickListener listener, boolean isClick) {
        RelativeLayout layout = (RelativeLayout) headerview.findViewById(R.id.rel1);
        layout.setClickable(isClick);
        ImageView imageview = (ImageView) headerview.findViewById(R.id.headerview_left_imageview1);
        imageview.setImageResource(res);
        layout.setOnClickListener(listener);
    }

    public void setLeftImageView(RelativeLayout headerview, int res, View.OnClickListener listener, boolean isClick) {
        RelativeLayout layout = (RelativeLayout) headerview.findViewById(R.id.rel1);
        layout.setClickable(isClick);
        ImageView imageview = (ImageView) headerview.findViewById(R.id.headerview_left_imageview);
        imageview.setImageResource(res);
        layout.setOnClickListener(listener);
    }

    /**
     * The right icon goes in rel3, and setRightImageView1 fills rel2 the same way. In both, the
     * listener sits on the container, so the whole slot takes taps.
     */
    public void setRightImageView(RelativeLayout headerview, int res, View.OnClickListener listener, boolean isClick) {
        RelativeLayout layout = (RelativeLayout) headerview.findViewById(R.id.rel3);
        layout.setClickable(isClick);
        ImageView imageview = (ImageView) headerview.findViewById(R.id.headerview_right_textview);
        imageview.setImageResource(res);
        layout.setOnClickListener(listener);
    }

    public void setRightImageView1(RelativeLayout headerview, int res, View.OnClickListener listener, boolean isClick) {
        RelativeLayout layout = (RelativeLayout) headerview.findViewById(R.id.rel2);
        layout.setClickable(isClick);
        ImageView imageview = (ImageView) headerview.findViewById(R.id.headerview_right1_textview);
        imageview.setImageResource(res);
        layout.setOnClickListener(listener);
    }

    public void setMiddleTextview(RelativeLayout headerview, String str) {
        TextView textview = (TextView) headerview.findViewById(R.id.headerview_middle_textview);
        textview.setText(str);
    }

    public void setRightTextView(RelativeLayout headerview, String str, View.OnClickListener listener, boolean isClick) {
        RelativeLayout layout = (RelativeLayout) headerview.findViewById(R.id.rel4);
        layout.setClickable(isClick);
        TextView textview = (TextView) headerview.findViewById(R.id.headerview_right_textview);
        textview.setText(str);
        layout.setOnClickListener(listener);
    }

    /*
    * 获取token
    * */
    public void getSave_Token(final Handler mHandler) {
        // The stored "user_id" is read, falling back to Encrypt.getSaveString() when none is
        // saved. It goes with the new map to Encrypt.SaveToken, and then Futil.xutils sends the
        // map to Command.TextUrl with the given handler and -2.
        HashMap<String, String> hmHashMap = new HashMap<String, String>();
        Encrypt.SaveToken(hmHashMap, SpUtil.getString("user_id", Encrypt.getSaveString()));
        Futil.xutils(Command.TextUrl, hmHashMap, mHandler, -2);
    }

    //关闭dialog
    public void dismiss() {
        // The isShowing check makes a call with nothing on screen do nothing.
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    //显示dialog
    public void show(String text) {
        dialog.setPVisibility(View.VISIBLE);
        dialog.setIVisibility(View.INVISIBLE);
        dialog.setDText(text);
        dialog.show();
    }

    public void show() {
        dialog.show();
    }

    //1秒之后关闭dailog
    public void error(String text, Handler handler) {
        // It never calls show(), so the text appears only if the dialog is already on screen. The
        // runnable runs on the caller's handler and closes the dialog 1000 ms later, whatever was
        // shown in between.
        dialog.setPVisibility(View.INVISIBLE);
        dialog.setIVisibility(View.VISIBLE);
        dialog.setDText(text);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 1000);
    }

    //弹出dialog，宽度为屏幕宽度乘以scale
    public void showPopwindow(View vies, double scale) {
        // Each call replaces menuWindow with a new Dialog, so dismissing through menuWindow
        // reaches only the latest one.
        menuWindow = new Dialog(context, R.style.dialog1);
        // requestWindowFeature has to come before setContentView, because Android refuses feature
        // requests once content is added.
        menuWindow.requestWindowFeature(Window.FEATURE_NO_TITLE);
        menuWindow.setContentView(vies);
        WindowManager.LayoutParams params = menuWindow.getWindow().getAttributes(); // 获取对话框当前的参数值

        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay(); // 为获取屏幕宽、高

        // The width is the display width times scale, cut to an int. A 1081-pixel display with
        // scale 0.5 gives 540.5, stored as 540. The height follows the content.
        params.width = (int) (display.getWidth() * scale);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        menuWindow.getWindow().setAttributes(params);
        menuWindow.show();
    }


    //不可取消的dialog，宽度为屏幕宽度的70%
    public void showPopwindow1(View vies) {
        menuWindows = new Dialog(context, R.style.dialog3);
        menuWindows.requestWindowFeature(Window.FEATURE_NO_TITLE);
        menuWindows.setCanceledOnTouchOutside(false);
        // With both cancel flags off, neither the back key nor a tap outside closes it, so the
        // code that opened it must dismiss menuWindows itself.
        menuWindows.setCancelable(false);
        menuWindows.setContentView(vies);
        WindowManager.LayoutParams params = menuWindows.getWindow().getAttributes(); // 获取对话框当前的参数值

        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay(); // 为获取屏幕宽、高

        // Fixed at 0.70 of the display width, about 756 pixels on a 1080-pixel display, then
        // truncated to an int.
        params.width = (int) (display.getWidth() * 0.70);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        menuWindows.getWindow().setAttributes(params);
        menuWindows.show();
    }


}
