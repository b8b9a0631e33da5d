/*
 * Shows rooms as groups, and each room's users as children, in an expandable list read directly
 * from the room list given to the constructor. Group rows show the room number. Child rows show a
 * user's name, avatar and sex icon. Both kinds of row reuse convertView through a tag holder.
 */
package com.sellenex.lfgj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.entity.InfoBean;
import com.sellenex.lfgj.httptools.LoadNetImageView;

import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Each room needs a non-null user list, because child counts and child rows are read from it
     * directly.
     */
    private List<InfoBean.ReturnDataBean.UnitBean.RoomListBean> room_list;

    public ExpandableListAdapter(Context context, List<InfoBean.ReturnDataBean.UnitBean.RoomListBean> room_list) {
        this.context = context;
        this.room_list = room_list;
    }

    @Override
    public int getGroupCount() {
        return room_list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return room_list.get(groupPosition).getUser_list().size();
    }

    /**
     * Returns the room id rather than the room object.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return room_list.get(groupPosition).getRoom_id();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return room_list.get(groupPosition).getUser_list().get(childPosition);
    }

    /**
     * Group and child ids are their positions, so the third user in any room has id 2.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ParentViewHolder parentViewHolder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_listview_group_layout, null);
            parentViewHolder = new ParentViewHolder();
            parentViewHolder.group_title = (TextView) convertView.findViewById(R.id.group_title);
            convertView.setTag(parentViewHolder);
        } else {
            parentViewHolder = (ParentViewHolder) convertView.getTag();
        }
        parentViewHolder.group_title.setText(room_list.get(groupPosition).getRoom_number());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_listview_child_layout, null);
            viewHolder = new ViewHolder();
            // Inside the child layout, the name text uses the group_title id.
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.group_title);
            viewHolder.livAvater = (LoadNetImageView) convertView.findViewById(R.id.liv_user_avater);
            viewHolder.ivSex = (ImageView) convertView.findViewById(R.id.iv_sex);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // The true name is shown when it is not empty, and the nickname otherwise. getTrue_name
        // must not return null here.
        if (!room_list.get(groupPosition).getUser_list().get(childPosition).getTrue_name().equals("")) {
            viewHolder.tvName.setText(room_list.get(groupPosition).getUser_list().get(childPosition).getTrue_name());
        } else {
            viewHolder.tvName.setText(room_list.get(groupPosition).getUser_list().get(childPosition).getNick_name());
        }

        // Every bind hands the current user's avatar value to the image view, so a recycled row
        // gets the new user's avatar.
        viewHolder.livAvater.setImageUrl(context,room_list.get(groupPosition).getUser_list().get(childPosition).getAvatar());
        // Only an exact match with the literal selects the man icon. Any other value, an empty one
        // included, shows the woman icon. getSex must not return null.
        if (room_list.get(groupPosition).getUser_list().get(childPosition).getSex().equals("男")) {
            viewHolder.ivSex.setImageResource(R.drawable.man);
        }else {
            viewHolder.ivSex.setImageResource(R.drawable.woman);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ParentViewHolder {
        public TextView group_title;
    }

    class ViewHolder {
        public TextView tvName;
        public LoadNetImageView livAvater;
        public ImageView ivSex;
    }
}
