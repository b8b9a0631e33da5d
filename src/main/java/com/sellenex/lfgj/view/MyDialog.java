/*
 * A title-less dialog built from the mydialog layout, holding a progress spinner, an icon and a
 * line of text. Callers set the text and switch the spinner and icon with View.VISIBLE, INVISIBLE
 * or GONE through the three setters.
 */
package com.sellenex.lfgj.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sellenex.lfgj.R;

/**
 * 加载/提示框：转圈、图标和一行文字
 */
public class MyDialog extends Dialog {

    private ProgressBar progress;
    private ImageView icon;
    private TextView text;

    public MyDialog(Context context, int theme) {
        super(context, theme);
        // Must come before setContentView, because window features cannot be requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mydialog);
        // Touches outside do not dismiss it, but the back key still cancels it by default.
        setCanceledOnTouchOutside(false);
        progress = (ProgressBar) findViewById(R.id.mydialog_progress);
        icon = (ImageView) findViewById(R.id.mydialog_icon);
        text = (TextView) findViewById(R.id.mydialog_text);
    }

    public void setDText(String str) {
        text.setText(str);
    }

    public void setPVisibility(int visibility) {
        progress.setVisibility(visibility);
    }

    public void setIVisibility(int visibility) {
        icon.setVisibility(visibility);
    }
}
