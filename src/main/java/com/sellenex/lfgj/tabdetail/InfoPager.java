/*
 * Shows units in one list and, in an expandable list, the rooms and their users for the selected
 * unit. initData fills the unit list, shows the first unit's rooms and sets both click handlers,
 * or shows only the no-data text when there are no units. Tapping a unit swaps room_list and the
 * expandable adapter. Tapping a user opens a chat contact through the NIM UIKit contact listener.
 */
package com.sellenex.lfgj.tabdetail;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.NimUIKit;
import com.sellenex.lfgj.R;
import com.sellenex.lfgj.adapter.ExpandableListAdapter;
import com.sellenex.lfgj.adapter.InfoUnitNumAdapter;
import com.sellenex.lfgj.entity.InfoBean;

import java.util.List;

/**
 * 信息中心 信息页面
 */
public class InfoPager extends BaseNews {
	private ListView lvUnitNum;
	/**
	 * Room list of the selected unit; the child-click handler reads it to find the tapped user.
	 */
	private List<InfoBean.ReturnDataBean.UnitBean.RoomListBean> room_list;
	private ExpandableListView elUnitNumm;
	private ExpandableListAdapter expandableAdpaters;
	private TextView tvNodatas;
	public InfoPager(Activity activity,List<InfoBean.ReturnDataBean.UnitBean> unit) {
		super(activity,unit);
	}

	@Override
	public View initViews() {
		View view = View.inflate(mActivity, R.layout.info_detail_pager, null);
		//单元编号
		lvUnitNum = (ListView)view.findViewById(R.id.lv_info_detail_pager);
		//提示无数据
		tvNodatas = (TextView)view.findViewById(R.id.tv_nodatas);
		//户号
		elUnitNumm = (ExpandableListView)view.findViewById(R.id.el_info_detail_pager);
		return view;
	}
	@Override
	public void initData() {
				// With no units only the no-data text is shown, and no adapters or click handlers
				// are set.
				if(unit.size() == 0){
					tvNodatas.setVisibility(View.VISIBLE);
				}else{
					final InfoUnitNumAdapter adapter = new InfoUnitNumAdapter(mActivity, unit);
					lvUnitNum.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					//room_list 动态户号
					room_list = unit.get(0).getRoom_list();
					final ExpandableListAdapter expandableAdpater = new ExpandableListAdapter(mActivity, unit.get(0).getRoom_list());
					elUnitNumm.setAdapter(expandableAdpater);
					expandableAdpater.notifyDataSetChanged();
					//单元点击事件
					lvUnitNum.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// The tapped position picks the unit and its rooms replace room_list
							// before a new adapter is set, so later child clicks resolve against
							// that unit.
							room_list = unit.get(position).getRoom_list();
							expandableAdpaters = new ExpandableListAdapter(mActivity, room_list);
							elUnitNumm.setAdapter(expandableAdpaters);
							expandableAdpaters.notifyDataSetChanged();
						}
					});
					//户号点击事件
					elUnitNumm.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
						@Override
						public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
							String name ;
							// Uses the user's true name when it is not empty and the nick name
							// otherwise.
							if(!room_list.get(groupPosition).getUser_list().get(childPosition).getTrue_name().equals("") ){
								name = room_list.get(groupPosition).getUser_list().get(childPosition).getTrue_name();
							}else{
								name = room_list.get(groupPosition).getUser_list().get(childPosition).getNick_name();
							}
							String account = room_list.get(groupPosition).getUser_list().get(childPosition).getChat_account();
							// The user's chat account goes to the UIKit contact listener, which
							// handles opening that contact.
							NimUIKit.getContactEventListener().onItemClick(mActivity, account);
		                    // Returning true marks the child click as consumed.
		                    return true;
						}
						
					});
				}
			
	}
}
