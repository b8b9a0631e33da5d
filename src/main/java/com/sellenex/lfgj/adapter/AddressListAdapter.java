/*
 * Shows contacts in an expandable list grouped by sort name, with each group's contacts as its
 * children, and wires each child row for calling, editing and deleting. Call and edit start
 * activities using fields read from datas by position. Only rows in the first group get an enabled
 * delete button and a FrontViewToMove on the front view. Deleting takes two requests: a save-token
 * request answered with code -10000, whose wrapper handler stores the contact id in wab_id and
 * forwards the reply to handler. That handler then sends the contacts_del request, answered with
 * code -43. datas is kept by reference and changed in place when a contact is removed.
 */
package com.sellenex.lfgj.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.Utils.SharePreferenceUtil;
import com.sellenex.lfgj.activity.PhoneNumberDetailActivity;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.FrontViewToMove;
import com.sellenex.lfgj.constant.Futil;
import com.sellenex.lfgj.entity.AddresslistBean;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<AddresslistBean.ReturnDataBean> datas;
	private ListView listView;
	private SharePreferenceUtil SpUtils;
	/**
	 * Id of the contact being deleted. It is set when that contact's save-token reply arrives and
	 * then sent with the delete request.
	 */
	private String wab_id;

	/**
	 * Keeps the given list and list view by reference; the list view is later handed to
	 * FrontViewToMove for first-group rows.
	 */
	public AddressListAdapter(Context context, List<AddresslistBean.ReturnDataBean> addresslistBean, ListView listView) {
		this.context = context;
		datas = addresslistBean;
		this.listView = listView;
		SpUtils = new SharePreferenceUtil(context);
	}

	@Override
	public int getGroupCount() {
		return datas.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group's child count is the size of its contacts list, so removing a contact there
		// shrinks the group on the next refresh.
		return datas.get(groupPosition).getContacts_list().size();
	}

	/**
	 * No group or child object is exposed; the views read datas directly by position.
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		TextView tvPhoneName;
		// Group rows keep no holder, so the name view is looked up on every bind, whether or not
		// the view is recycled.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_address_list, null);
			tvPhoneName = (TextView) convertView.findViewById(R.id.tv_phone_name);
		} else {
			tvPhoneName = (TextView) convertView.findViewById(R.id.tv_phone_name);
		}
		tvPhoneName.setText(datas.get(groupPosition).getSort_name());
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		Viewholder viewholder;
		if (convertView == null) {
			viewholder = new Viewholder();
			convertView = View.inflate(context, R.layout.child_item_phone_detail, null);
			viewholder.tvPhoneName = (TextView) convertView.findViewById(R.id.tv_phone_name);
			viewholder.tvPhoneNumber = (TextView) convertView.findViewById(R.id.tv_phone_number);
			viewholder.ivCallPhone = (ImageView) convertView.findViewById(R.id.iv_call_phone);
			viewholder.llFontview = (LinearLayout) convertView.findViewById(R.id.ll_fontview);
			viewholder.btnDelete = (Button) convertView.findViewById(R.id.btn_delete);
			convertView.setTag(viewholder);
		} else {
			viewholder = (Viewholder) convertView.getTag();
		}
		// Views are recycled across groups, so both branches reset the delete button and touch
		// handling. The first group gets an enabled button and a new FrontViewToMove; other groups
		// get a disabled button and lose any touch listener left from an earlier bind.
		if (groupPosition == 0) {
			viewholder.btnDelete.setEnabled(true);
			viewholder.btnDelete.setFocusable(true);
			new FrontViewToMove(viewholder.llFontview, listView);
		} else {
			viewholder.btnDelete.setEnabled(false);
			viewholder.btnDelete.setFocusable(false);
			viewholder.llFontview.setOnTouchListener(null);
		}
		viewholder.tvPhoneName.setText(datas.get(groupPosition).getContacts_list().get(childPosition).getContacts());
		viewholder.tvPhoneNumber.setText(datas.get(groupPosition).getContacts_list().get(childPosition).getPhone());
		// Listeners are replaced on every bind so that they capture this bind's group and child
		// positions.
		viewholder.ivCallPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intentPhone = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + datas.get(groupPosition).getContacts_list().get(childPosition).getPhone()));
				context.startActivity(intentPhone);
			}
		});
		//点击资料
		viewholder.llFontview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the detail screen in edit mode, passing the contact's fields and its
				// wab_id as extras.
				context.startActivity(new Intent(context, PhoneNumberDetailActivity.class)
						.putExtra("add", "edit")
						.putExtra("contacts", datas.get(groupPosition).getContacts_list().get(childPosition).getContacts())
						.putExtra("phone", datas.get(groupPosition).getContacts_list().get(childPosition).getPhone())
						.putExtra("address", datas.get(groupPosition).getContacts_list().get(childPosition).getAddress())
						.putExtra("commpany_name", datas.get(groupPosition).getContacts_list().get(childPosition).getCommpany_name())
						.putExtra("wab_id", datas.get(groupPosition).getContacts_list().get(childPosition).getWab_id())
				);
			}
		});


		viewholder.btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The id is read before the row is removed, because removal shifts the later
				// contacts into this child position.
				final String delWabId = datas.get(groupPosition).getContacts_list().get(childPosition).getWab_id();
				// The row leaves the list at once, before any server reply; notifyDataSetChanged
				// below redraws the list without it.
				datas.get(groupPosition).getContacts_list().remove(childPosition);
				Encrypt.GetSaveToken(SpUtils.getString("user_id", "")
						, new Handler() {
							@Override
							public void handleMessage(Message msg) {
								// Only the token reply sets wab_id, and it does so before
								// forwarding, so deleteXutils sends the id of the contact deleted
								// here.
								if (msg.what == -10000) {
									wab_id = delWabId;
								}
								handler.handleMessage(msg);
							}
						}, -10000);

				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class Viewholder {
		public TextView tvPhoneName, tvPhoneNumber;
		public ImageView ivCallPhone;
		public Button btnDelete;
		public LinearLayout llFontview;
	}

	/**
	 * Handles both replies of the delete flow, each carrying a JSONObject in obj. A reply is acted
	 * on only when its state is 1; a missing JSON field is logged and the reply is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -10000) {
				JSONObject json = (JSONObject) msg.obj;
				try {
					if (json.getInt("state") == 1) {
						// The token taken from return_data.save_token authorises the delete
						// request.
						String save_token = json.getJSONObject("return_data").getString("save_token");
						deleteXutils(save_token);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == -43) {
				JSONObject json = (JSONObject) msg.obj;
				try {
					if (json.getInt("state") == 1) {
						// On a successful delete the return_data text is shown as a toast.
						Futil.showToast(context, json.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			super.handleMessage(msg);
		}
	};

	//删除联系人
	private void deleteXutils(String save_token) {
		// With no network no request is sent, and the row stays removed from the local list.
		if (Futil.isNetworkConnected()) {
			HashMap<String, String> maps = new HashMap<String, String>();
			Encrypt.setMap(maps, "mlgj_api", "contacts", "contacts_del");
			maps.put("user_id", SpUtils.getString("user_id", ""));
			// The session key is read from the session_rndid preference.
			maps.put("session_key", SpUtils.getString("session_rndid", ""));
			maps.put("save_token", save_token);
			maps.put("wab_id", wab_id);
			// The reply comes back to handler with code -43.
			Futil.xutils(Command.TextUrl, maps, handler, -43);
		}
	}
}
