package com.sellenex.lfgj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.entity.Chat;

import java.util.List;

public class ChatAdapter extends ListAdapter<Chat> {

	public ChatAdapter(List<Chat> data, Context context) {
		super(data, context);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		Chat chat = data.get(position);
		// The side is chosen only when inflating: getX() of 1 gives the left layout, any other
		// value the right. A recycled view of the other side is not reused.
		if(convertView == null || ((ViewHolder) convertView.getTag()).left != (chat.getX() == 1)){
			if(chat.getX() == 1){
				convertView = inflater.inflate(R.layout.chat_left_item, parent,	false);
			}else{
				convertView = inflater.inflate(R.layout.chat_right_item, parent,	false);
			}
			vh = new ViewHolder();
			vh.left = chat.getX() == 1;
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		return convertView;
	}

	class ViewHolder{
		ImageView ivIcon;
		TextView tvTime,tvText;
		boolean left;
	}
}
