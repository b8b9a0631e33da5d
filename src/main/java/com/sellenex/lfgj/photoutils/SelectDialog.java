/*
 * Builds a menu dialog anchored to the bottom of the screen. builder inflates the layout and
 * creates the Dialog; the setters and addSelectItem then fill it, and show displays it. Every
 * setter writes to views or the dialog made in builder, so builder must be called first. Each item
 * tap dismisses the dialog before calling its listener with that item's index.
 */
package com.sellenex.lfgj.photoutils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellenex.lfgj.R;

/**
 * 从底部弹出的选择菜单：标题、一组选项和“取消”。
 */
public class SelectDialog {
    public enum SelectItemColor {
        Green(0xFF2E9E4F);

        /**
         * ARGB text colour applied to an item.
         */
        private final int color;

        SelectItemColor(int color) {
            this.color = color;
        }
    }

    public interface OnSelectItemClickListener {
        void onClick(int which);
    }

    private Context context;
    private Dialog dialog;
    private TextView tvTitle;
    private LinearLayout llItems;

    public SelectDialog(Context context) {
        this.context = context;
    }

    public SelectDialog builder() {
        // Inflated with a null parent; the window layout set below supplies the width and height.
        View view = LayoutInflater.from(context).inflate(R.layout.select_dialog, null);
        tvTitle = (TextView) view.findViewById(R.id.select_dialog_title);
        llItems = (LinearLayout) view.findViewById(R.id.select_dialog_items);
        view.findViewById(R.id.select_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses; no listener is told.
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, R.style.pn_dialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Bottom gravity with full width and wrapped height lays the dialog along the bottom edge
        // of the screen.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public SelectDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public SelectDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public SelectDialog setTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public SelectDialog addSelectItem(String name, SelectItemColor color, final OnSelectItemClickListener listener) {
        // The index is the child count before this item is added, counting any children the layout
        // already holds; with an empty list, items are numbered 0, 1, 2 in the order added.
        final int which = llItems.getChildCount();
        TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.select_dialog_item, llItems, false);
        item.setText(name);
        item.setTextColor(color.color);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the listener runs, so the listener finds it already
                // dismissed.
                dialog.dismiss();
                listener.onClick(which);
            }
        });
        llItems.addView(item);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
