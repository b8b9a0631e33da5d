/*
 * Reuses CompleteWorkAdapter's row building, then hides the work_item2_wancheng view and puts its
 * own click handler on the rel view, which picks a detail screen by repair status.
 */
package com.sellenex.lfgj.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.SharePreferenceUtil;
import com.sellenex.lfgj.activity.WorkInformation2;
import com.sellenex.lfgj.activity.WorkInformation3;
import com.sellenex.lfgj.entity.Work;

import java.util.List;

/**
 * 工单待验收：行的样子同已完成（语音、图片、视频、文字），没有完成标记；处理中的工单点开进入处理界面
 */
public class LiveWorkAdapter extends CompleteWorkAdapter {

    public LiveWorkAdapter(List<Work> data, Context context, SharePreferenceUtil Scache) {
        super(data, context, Scache);
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent) {
        // The superclass inflates or recycles and binds the row; this method only adjusts the
        // result.
        View row = super.getItemView(position, convertView, parent);
        row.findViewById(R.id.work_item2_wancheng).setVisibility(View.GONE);
        // setOnClickListener replaces any listener the superclass set on this view, so only this
        // handler runs.
        row.findViewById(R.id.rel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The work is read when clicked, not when bound, using the captured position.
                Work wo = data.get(position);
                if (wo.getRepair_status().equals("已处理")) {
                    context.startActivity(new Intent(context, WorkInformation3.class).putExtra("flag", 3).putExtra("work", wo));
                } else {
                    // The repair id is saved under repaird_id before WorkInformation2 starts.
                    new SharePreferenceUtil(context).setString("repaird_id", wo.getRepair_id());
                    context.startActivity(new Intent(context, WorkInformation2.class).putExtra("flag", 2).putExtra("work", wo));
                }
            }
        });
        return row;
    }
}
