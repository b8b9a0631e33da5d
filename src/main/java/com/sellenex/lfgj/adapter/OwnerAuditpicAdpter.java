/*
 * Builds its cells in code rather than inflating a layout: each is a plain ImageView whose picture
 * comes from the UpFilesBean's file address through the shared ImageLoader.
 */
package com.sellenex.lfgj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellenex.lfgj.bean.OwnerAuditBean;

import java.util.List;

/**
 * The pictures a registering owner uploaded, one square cell each, for the grid on AuditInfoActivity.
 */
public class OwnerAuditpicAdpter extends ListAdapter<OwnerAuditBean.UpFilesBean> {

    public OwnerAuditpicAdpter(Context context, List<OwnerAuditBean.UpFilesBean> list) {
        super(list, context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ImageView iv = (ImageView) convertView;
        if (iv == null) {
            iv = new ImageView(context);
            // 96 dp in pixels, truncated: with density 2.0 the cell is 192 px tall, with 1.5 it is
            // 144 px.
            int side = (int) (96 * context.getResources().getDisplayMetrics().density);
            // AbsListView.LayoutParams is the type a grid child needs; the width follows the
            // column.
            iv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, side));
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        ImageLoader.getInstance().displayImage(data.get(position).getFile(), iv);
        return iv;
    }
}
