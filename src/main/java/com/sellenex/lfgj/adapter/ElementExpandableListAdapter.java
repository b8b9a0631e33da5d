/*
 * Drives an expandable list whose group header views are all inflated and filled once, in the
 * constructor, with one per MyElement. Child rows are inflated and recycled on demand. A header
 * shows the element text and its count, or a button when the count is zero. Expanding or
 * collapsing a group swaps the right and down arrows through the holder stored for that group.
 */
package com.sellenex.lfgj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.entity.ChildElement;
import com.sellenex.lfgj.entity.MyElement;

import java.util.ArrayList;
import java.util.List;

public class ElementExpandableListAdapter extends BaseExpandableListAdapter {

	List<MyElement> myels;
	Context context;
	/**
	 * One holder field is shared by all getChildView calls. During each call it points only at the
	 * row being bound.
	 */
	Child child;
	/**
	 * vhs and views are parallel lists indexed by group position: views holds each header view and
	 * vhs holds that header's holder.
	 */
	List<ViewHolder> vhs =new ArrayList<ViewHolder>();
	List<View> views=new ArrayList<View>();

	public ElementExpandableListAdapter(List<MyElement> myels, Context context) {
		this.myels = myels;
		this.context = context;
		// getViewHolders loops over myels itself. It adds each header to views and returns the
		// matching holders in the same order.
		vhs = this.getViewHolders(myels.size());
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.child_element_item, parent, false);
			child = new Child();
			child.tvText = (TextView) convertView
					.findViewById(R.id.child_element_text);
			child.sender = (ImageView) convertView
					.findViewById(R.id.child_element_sender);
			convertView.setTag(child);
		} else {
			child = (Child) convertView.getTag();
		}
		// Each entry of the group's element list is cast to ChildElement, and isSender picks
		// between two sender icons.
		ChildElement ch = (ChildElement) myels.get(groupPosition).getEls()
				.get(childPosition);
		if (ch.isSender()) {
			child.sender.setImageResource(R.drawable.yz_1x16);
		} else {
			child.sender.setImageResource(R.drawable.yz_1x17);
		}
		child.tvText.setText(ch.getText());
		return convertView;

	}

	/**
	 * The number of children is the size of the group's element list, which must not be null.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return myels.get(groupPosition).getEls().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return myels.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return myels.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// 分组视图在构造时已全部创建
		return views.get(groupPosition);
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * The framework calls these when a group changes state. They can toggle the arrows on the
	 * prebuilt header because getGroupView always returns that same view object for the group.
	 */
	@Override
	public void onGroupCollapsed(int groupPosition) {
		vhs.get(groupPosition).ivRight.setVisibility(View.VISIBLE);
		vhs.get(groupPosition).ivDown.setVisibility(View.GONE);
		super.onGroupCollapsed(groupPosition);
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		vhs.get(groupPosition).ivRight.setVisibility(View.GONE);
		vhs.get(groupPosition).ivDown.setVisibility(View.VISIBLE);
		super.onGroupExpanded(groupPosition);
	}

	/**
	 * Returning true lets child rows receive click events.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		System.out.println("1111111");
		return true;
	}
	
	ArrayList<ViewHolder> getViewHolders(int position){
		ArrayList<ViewHolder> holders =new ArrayList<ViewHolder>();
		for(int i=0;i<myels.size();i++){
			ViewHolder holder=new ViewHolder();
			View convertView = LayoutInflater.from(context).inflate(
					R.layout.element_item, null, false);
			views.add(convertView);
			holder.lil = (LinearLayout) convertView
					.findViewById(R.id.element_item_lil);
			holder.btn = (Button) convertView.findViewById(R.id.element_item_yaoqing);
			holder.tvText = (TextView) convertView
					.findViewById(R.id.element_item_text);
			holder.tvCount = (TextView) convertView
					.findViewById(R.id.element_item_count);
			holder.ivRight = (ImageView) convertView
					.findViewById(R.id.element_item_right);
			holder.ivDown = (ImageView) convertView
					.findViewById(R.id.element_item_down);
			holder.show=(RelativeLayout) convertView.findViewById(R.id.element_item_show);
			MyElement el=myels.get(i);
			// A count of zero shows the button and hides the count area, and any other count does
			// the reverse. The count text is set in both cases, so a count of 3 reads "(3)".
			if(el.getCount()==0){
				holder.btn.setVisibility(View.VISIBLE);
				holder.show.setVisibility(View.GONE);
			}else{
				holder.btn.setVisibility(View.GONE);
				holder.show.setVisibility(View.VISIBLE);
			}
			holder.tvText.setText(el.getText());
			holder.tvCount.setText("("+el.getCount()+")");
			holders.add(holder);
		}
		return holders;
	}
	

	class ViewHolder {
		LinearLayout lil;
		Button btn;
		ImageView ivRight, ivDown;
		TextView tvText, tvCount;
		RelativeLayout show;

	}

	class Child {
		TextView tvText;
		ImageView sender;
	}
}
