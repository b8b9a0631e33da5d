/*
 * Factory helpers for progress dialogs, custom dialogs, toasts and a confirm dialog. Each call
 * builds a new object. Only Gdialog shows its dialog; the others return theirs for the caller to
 * show.
 */
package com.sellenex.lfgj.Utils;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.view.MyDialog;

public class DialogUtils {
    /**
     * The back button cancels the dialog but a touch outside does not. The caller must call
     * show().
     */
    public synchronized static ProgressDialog GetProgressDialog(Context mContext) {
        ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }
    /**
     * mContexts must be an Activity, or the cast below throws ClassCastException. The window is
     * sized to wrap its content.
     */
    public static MyDialog GetDialog(Context mContexts){
        MyDialog dialog = new MyDialog(mContexts, R.style.dialog2);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        Activity a = (Activity) mContexts;
        WindowManager wm = a.getWindowManager();
        wm.getDefaultDisplay();
        lp.width=ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }


    public static Toast getToast(Context mContexts,String infos){


        Toast toast = Toast.makeText(mContexts,infos,
                Toast.LENGTH_SHORT);
        // Placed at top centre, 200 pixels below the top edge.
        toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL,
                0, 200);

        return toast;
    }
    public static Toast getCenterToast(Context mContexts,String infos){

        Toast toast = Toast.makeText(mContexts,infos,
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER,0,0);

        return  toast;
    }
    /**
     * Shows the dialog at once and returns the builder, so calling create on it again builds a
     * second dialog. The negative button has no listener and only dismisses.
     */
    public static Builder Gdialog(Context intent, String title, String info, DialogInterface.OnClickListener yeah){
        Builder builder = new Builder(intent);
        builder.setTitle(title);
        builder.setIcon(android.R.drawable.ic_dialog_info); //设置标题旁的图标
        builder.setMessage(info); //设置内容

        builder.setPositiveButton("确定",yeah);
        builder.setNegativeButton("取消", null);

        builder.create().show();
        return builder;
    }
}
