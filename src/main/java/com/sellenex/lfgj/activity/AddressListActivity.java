/*
 * Loads the contact list for the saved user, property and community from the server and shows it
 * as an always-expanded grouped list. onResume re-runs the request every time the screen comes
 * back, so the list also reloads after returning from the add screen. The network reply comes back
 * through the handler field, which replaces the data and builds a new adapter. With no network,
 * only the empty-data view is shown.
 */
package com.sellenex.lfgj.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.Utils.SharePreferenceUtil;
import com.sellenex.lfgj.adapter.AddressListAdapter;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;
import com.sellenex.lfgj.entity.AddresslistBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressListActivity extends AppCompatActivity implements View.OnClickListener{

    private Context context;
    private ImageView back;
    private ImageView ivAddPhone;
    private ExpandableListView lvAddressList;
    private TextView tvNodatas;
    private AddressListAdapter adapter;
    /**
     * Replaced wholesale on each successful reply, not merged.
     */
    private List<AddresslistBean.ReturnDataBean> return_data = new ArrayList<>();
    private SharePreferenceUtil SpUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        context = this;
        SpUtils = new SharePreferenceUtil(context);
        back = (ImageView) findViewById(R.id.back);
        ivAddPhone = (ImageView) findViewById(R.id.iv_add_phone);
        ivAddPhone.setOnClickListener(this);
        lvAddressList = (ExpandableListView) findViewById(R.id.lv_address_list);
        lvAddressList.setGroupIndicator(null);
        // Returning true consumes group clicks, so groups cannot be collapsed and stay as expanded
        // by the handler.
        lvAddressList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });
        tvNodatas = (TextView) findViewById(R.id.tv_nodatas);
        back.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When offline no request is sent, and any earlier list is hidden behind the no-data view.
        if(Futil.isNetworkConnected()) {
            AddressListXutils();
        }else{
            lvAddressList.setVisibility(View.GONE);
            tvNodatas.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the request map with Encrypt.setMap and then adds the session fields from shared
     * preferences; a missing preference is sent as an empty string. The -14 passed here is the
     * value the handler tests in msg.what.
     */
    private void AddressListXutils(){
        HashMap<String,String> maps = new HashMap<>();
        Encrypt.setMap(maps, "mlgj_api", "contacts", "contacts");
        maps.put("user_id", SpUtils.getString("user_id", ""));
        maps.put("session_key", SpUtils.getString("session_rndid", ""));
        maps.put("property_id", SpUtils.getString("property_id", ""));
        maps.put("community_id", SpUtils.getString("community_id", ""));
        Futil.xutils(Command.TextUrl,maps,handler,-14);
    }
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == -14){
                // msg.obj must be a JSONObject, or the cast throws; the same object is also turned
                // to a string for Gson.
                JSONObject json =  (JSONObject) msg.obj;
                String jsonstr = msg.obj.toString();
                try {
                    // Only state 1 updates the screen; any other state leaves the current list and
                    // visibility unchanged. A reply without "state" throws JSONException, which is
                    // only printed.
                    if(json.getInt("state") == 1){
                        Gson gson = new Gson();
                        AddresslistBean addresslistBean = gson.fromJson(jsonstr, AddresslistBean.class);
                        return_data = addresslistBean.getReturn_data();
                        // A new adapter is made on each load instead of updating the old one.
                        adapter = new AddressListAdapter(context, return_data,lvAddressList);
                        lvAddressList.setAdapter(adapter);
                        lvAddressList.setVisibility(View.VISIBLE);
                        tvNodatas.setVisibility(View.GONE);
                        // Every group is expanded by index, e.g. three groups get expandGroup(0),
                        // (1) and (2).
                        for(int i=0; i < return_data.size(); i++)
                        {
                            lvAddressList.expandGroup(i);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            super.handleMessage(msg);
        }
    };
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.iv_add_phone:
                // Opens the detail screen with the "add" extra and empty contacts, phone and
                // wab_id values.
                startActivity(new Intent(context,PhoneNumberDetailActivity.class)
                .putExtra("add","add").putExtra("contacts","").putExtra("phone","").putExtra("wab_id",""));
                break;
        }
    }
}
