/*
 * Backs an ExpandableListView with RepairsType objects: the groups are the top-level list, and
 * each group's children come from its getTypes. The selected child is kept as a group/child
 * position pair set through setLocation. getChildView ticks only the row matching both positions,
 * so the caller must call setLocation when the user picks a row.
 */
package com.sellenex.lfgj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.sellenex.lfgj.entity.RepairsType;

import java.util.List;

/**
 * 报事类别的两级列表：组为大类，子项为大类下的小类（getTypes），选中的小类打勾
 */
public class ExpandbleAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	private List<RepairsType> types;
	/**
	 * -1 means nothing is selected, because no real position can match it.
	 */
	private int group = -1, child = -1;

	public ExpandbleAdapter(Context context, List<RepairsType> types) {
		inflater = LayoutInflater.from(context);
		this.types = types;
	}

	/**
	 * 记下选中的小类并刷新列表
	 */
	public void setLocation(int group, int child) {
		this.group = group;
		this.child = child;
		// Redraws the rows so the old tick clears and the new one appears.
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return types.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<RepairsType> children = types.get(groupPosition).getTypes();
		// A group whose subtype list is null is shown as having no children.
		return children == null ? 0 : children.size();
	}

	@Override
	public RepairsType getGroup(int groupPosition) {
		return types.get(groupPosition);
	}

	@Override
	public RepairsType getChild(int groupPosition, int childPosition) {
		// Called only for positions that getChildrenCount reported, so the subtype list is
		// non-null here.
		return types.get(groupPosition).getTypes().get(childPosition);
	}

	/** 用服务器的类别id作为组和子项的id */
	@Override
	public long getGroupId(int groupPosition) {
		// The id string must parse as a long; anything else throws NumberFormatException.
		return Long.parseLong(getGroup(groupPosition).getReptype_id());
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return Long.parseLong(getChild(groupPosition, childPosition).getReptype_id());
	}

	@Override
	public boolean hasStableIds() {
		// Stable ids let the list keep expansion state across refreshes, which relies on each
		// reptype_id being unique and unchanging.
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		}
		((TextView) convertView).setText(getGroup(groupPosition).getReptype_name());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false);
		}
		CheckedTextView tv = (CheckedTextView) convertView;
		tv.setText(getChild(groupPosition, childPosition).getReptype_name());
		// Both positions must match, e.g. a selection of (1,2) ticks child 2 of group 1 but not
		// child 2 of group 0.
		tv.setChecked(groupPosition == group && childPosition == child);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children must be selectable for the list to deliver child clicks.
		return true;
	}
}
