/*
 * Lists feedback entries, each row showing the post time, the content and whether the entry has a
 * reply. getView inflates item_complain only for a new view and keeps its three text views in a
 * Viewholder tag for reuse. getItem and getItemId return fixed values, so rows are read from datas
 * only by position.
 */
package com.sellenex.lfgj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.entity.FeedbackBean;

import java.util.List;

public class ComplainAdapter extends BaseAdapter {
    private Context context;
    private List<FeedbackBean.ReturnDataBean.FeedbackListBean> datas;
    /**
     * The list is kept by reference, so changes made to it show only after notifyDataSetChanged.
     */
    public ComplainAdapter(Context context, List<FeedbackBean.ReturnDataBean.FeedbackListBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        Viewholder viewholder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_complain, null);
            viewholder = new Viewholder();
            viewholder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewholder.isReply = (TextView) convertView.findViewById(R.id.is_reply);
            viewholder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(viewholder);
        } else {
            viewholder = (Viewholder) convertView.getTag();
        }
        // Only the exact string Y shows 已回复 (replied); any other value, such as N or y, shows 未回复
        // (not replied).
        if (datas.get(position).getIs_reply().equals("Y")){
            viewholder.isReply.setText("已回复");
        }else {
            viewholder.isReply.setText("未回复");
        }
        viewholder.tvTime.setText(datas.get(position).getPost_time());
        viewholder.tvContent.setText(datas.get(position).getContent());

        return convertView;
    }
    class Viewholder {
        public TextView tvTime,isReply,tvContent;
    }
}
