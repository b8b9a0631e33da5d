/*
 * Loads the repair categories for the current community and shows them as a two-level expandable
 * list of groups and their children. The user picks one child entry, and that choice is returned
 * to the calling screen. init reads community_id from SpUtil, sends the request with tag -18 and
 * attaches an adapter built on the shared Types list. handler parses the reply into Types and
 * refreshes the adapter. onChildClick records the picked group and child indexes, and the finish
 * button returns them with the full list.
 */
package com.sellenex.lfgj.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.Utils.ToastUtil;
import com.sellenex.lfgj.adapter.ExpandbleAdapter;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;
import com.sellenex.lfgj.dao.CommunityDao;
import com.sellenex.lfgj.entity.RepairsType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报修单类别页面
 */
public class RepairsTypeActivity extends BaseActivity implements View.OnClickListener,
        ExpandableListView.OnChildClickListener {
    private Context context;
    CommunityDao Cdao;
    private ExpandableListView expandbleListView;
    private ImageView back;
    private ExpandbleAdapter adapter;
    String community_id;
    Gson gson;
    /**
     * Group and child index of the picked child. A value of -1 means nothing has been picked yet.
     * Only a child click sets them, so tapping a group alone does not let the finish button
     * proceed.
     */
    int Plocation = -1;
    int Clocation = -1;
    /**
     * Parsed groups, each holding its children through setTypes. The adapter is built on this same
     * list, so adding to it and calling notifyDataSetChanged is what makes rows appear. The shown
     * code appends to it and never clears it.
     */
    List<RepairsType> Types = new ArrayList<RepairsType>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repairs_type_activity);
        init();
        setListener();
    }

    private void setListener() {
        back.setOnClickListener(this);
        findViewById(R.id.finish).setOnClickListener(this);
    }

    private void init() {
        context = this;
        gson = new Gson();
        Cdao = new CommunityDao(context);
        community_id = SpUtil.getString("community_id", "");
        xutils1();
        expandbleListView = (ExpandableListView) findViewById(R.id.expandbleListView);
        back = (ImageView) findViewById(R.id.back);
        expandbleListView.setGroupIndicator(null);
        adapter = new ExpandbleAdapter(context, Types);
        expandbleListView.setAdapter(adapter);
        expandbleListView.setOnChildClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.finish:
                // Both indexes must be set before the result is sent; otherwise the user is asked
                // to choose again.
                if (Plocation != -1 && Clocation != -1) {
                    Intent intent = new Intent();
                    intent.putExtra("Plocation", Plocation);
                    intent.putExtra("Clocation", Clocation);
                    // The whole tree goes back as Gson JSON so the caller can resolve the two
                    // indexes to the chosen RepairsType without another request. The indexes only
                    // make sense against this same list order.
                    intent.putExtra("types", gson.toJson(Types));

                    this.setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtil.show("请重新选择");
                }
                break;
            default:
                break;
        }
    }

    public void xutils1() {
        if (Futil.isNetworkConnected()) {
            HashMap<String, String> maps = new HashMap<String, String>();
            Encrypt.AddMap(maps, "mlgj_api", "repair", "repair_sort", SpUtil.getString("user_id", null),
                    SpUtil.getString("session_rndid", null));
            maps.put("community_id", community_id);
            // The tag -18 lets handler recognise this reply. show() opens the loading indicator
            // that handler closes with dismiss().
            Futil.xutils(Command.TextUrl, maps, handler, -18);

            show();
        } else {
            ToastUtil.show("无网络");
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == -18) {
                JSONObject json = (JSONObject) msg.obj;
                dismiss();
                try {
                    // state is turned into a string and compared with "1", which matches exactly
                    // when state is 1. Any other state shows return_data as the message.
                    if ((json.getInt("state") + "").equals("1")) {
                        JSONArray data = json.getJSONArray("return_data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject item = data.getJSONObject(i);
                            RepairsType type = new RepairsType();
                            type.setParent_id(item.getString("parent_id"));
                            type.setReptype_id(item.getString("reptype_id"));
                            type.setReptype_name(item.getString("reptype_name"));
                            List<RepairsType> types = new ArrayList<>();
                            // Every group must carry a "next" array. A missing key throws
                            // JSONException and stops parsing the remaining groups.
                            JSONArray array = item.getJSONArray("next");
                            for (int j = 0; j < array.length(); j++) {
                                RepairsType type1 = new RepairsType();
                                JSONObject item1 = array.getJSONObject(j);
                                type1.setParent_id(item1.getString("parent_id"));
                                type1.setReptype_id(item1.getString("reptype_id"));
                                type1.setReptype_name(item1.getString("reptype_name"));
                                types.add(type1);
                            }
                            type.setTypes(types);
                            Types.add(type);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.show(json.getString("return_data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Groups added before the failing one stay in Types, so the refresh still
                    // shows them. For example, if the third group is malformed, the first two
                    // remain visible.
                    adapter.notifyDataSetChanged();
                    ToastUtil.show("数据解析失败");
                }

            }
            super.handleMessage(msg);
        }

    };

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Plocation = groupPosition;
        Clocation = childPosition;
        // Passes the pair to the adapter. Returning false leaves the click unconsumed for the list
        // view.
        adapter.setLocation(groupPosition, childPosition);
        return false;
    }


}
