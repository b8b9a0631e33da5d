/*
 * Binds express records to a RecyclerView through the CommonAdapter base, filling only the order
 * time text in each item. The caller supplies the item layout through layoutId.
 */
package com.sellenex.lfgj.adapter;

import android.content.Context;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.bean.ExpressBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ExpressAdapter extends CommonAdapter<ExpressBean.ReturnDataBean>{

    public ExpressAdapter(Context context, int layoutId, List<ExpressBean.ReturnDataBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, ExpressBean.ReturnDataBean returnDataBean, int position) {
        holder.setText(R.id.tv_order_time,returnDataBean.getOrdered_time());
    }
}
