/*
 * CommonAdapter inflates and recycles item_owner_audit rows and calls convert once per bind with
 * the row's ViewHolder and its ReturnDataBean.
 */
package com.sellenex.lfgj.adapter;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellenex.lfgj.R;
import com.sellenex.lfgj.bean.OwnerAuditBean;
import com.sellenex.lfgj.view.CircleImageView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * Rows of the owner-audit list: avatar, name and the time the registration was posted.
 */
public class OwnerAuditAdapter extends CommonAdapter<OwnerAuditBean.ReturnDataBean> {

    public OwnerAuditAdapter(Context context, List<OwnerAuditBean.ReturnDataBean> datas) {
        super(context, R.layout.item_owner_audit, datas);
    }

    @Override
    protected void convert(ViewHolder holder, OwnerAuditBean.ReturnDataBean bean, int position) {
        // All three views are set on every bind, so a recycled row keeps nothing from an earlier
        // owner; the avatar loads asynchronously through the shared ImageLoader.
        ImageLoader.getInstance().displayImage(bean.getAvatar(), (CircleImageView) holder.getView(R.id.civ_left_img));
        holder.setText(R.id.tv_name, bean.getNick_name());
        holder.setText(R.id.tv_owner_audit_time, bean.getPost_time());
    }
}
