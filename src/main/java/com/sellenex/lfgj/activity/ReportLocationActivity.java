/*
 * Lets the user pick a report location by drilling down from building to unit to room within a
 * community passed in by the caller. One list view and one request method serve all three levels.
 * Which level is active is read from whether bulding_id and unit_number are empty. Each tap stores
 * the chosen level in SpUtil and addressList, then requests the next level. The room tap ends the
 * screen and returns addressList. If a request cannot be sent or the server rejects it, the
 * selection that triggered it is rolled back so the level matches the list still on screen.
 */
package com.sellenex.lfgj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.Utils.ToastUtil;
import com.sellenex.lfgj.adapter.HandLocationAdapter;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;
import com.sellenex.lfgj.entity.One;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportLocationActivity extends BaseActivity {

    ListView lv;

    RelativeLayout header;
    HandLocationAdapter adapter;
    ArrayList<One> ones = new ArrayList<One>();
    /**
     * Four slots filled in order: 0 building name, 1 unit number, 2 room name, 3 room id. They are
     * seeded with "0" so set(index) works before anything is chosen.
     */
    ArrayList<String> addressList = new ArrayList<String>();
    String community_id; // 小区id
    String bulding_id; // 楼栋id
    String unit_number; // 单元号
    String room_id; // 房间id

    int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_location_main);
        setupview();// 關聯ID
        setheader();// 設置標頭
    }

    public void setupview() {
        for (int i = 0; i < 4; i++) {
            addressList.add("0");
        }
        lv = (ListView) findViewById(R.id.lv);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The level of the tapped row is read from the two fields. Neither set means
                // buildings are listed, only the building set means units, and both set means
                // rooms.
                if (TextUtils.isEmpty(bulding_id) && TextUtils.isEmpty(unit_number)) {
                    bulding_id = ones.get(position).getId();
                    addressList.set(0, ones.get(position).getName());
                    SpUtil.setString("building_id", bulding_id); // 存储building_id
                    xutils();
                } else if (!TextUtils.isEmpty(bulding_id) && TextUtils.isEmpty(unit_number)) {
                    // Unit rows carry no id, so the name itself becomes the unit number sent with
                    // the next request.
                    unit_number = ones.get(position).getName();
                    addressList.set(1, unit_number);
                    SpUtil.setString("unit_number", unit_number);// 存储unit_number
                    xutils();
                } else if (!TextUtils.isEmpty(bulding_id) && !TextUtils.isEmpty(unit_number)) {
                    room_id = ones.get(position).getId();
                    addressList.set(2, ones.get(position).getName());
                    addressList.set(3, room_id);
                    SpUtil.setString("room_id", room_id);
                    // Joins building name, unit, "单元" and room name. With building "A", unit "2"
                    // and room "101" it stores "A2单元101".
                    SpUtil.setString("room_address", addressList.get(0) + addressList.get(1) + "单元" + addressList.get(2));
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("result", addressList);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });
        adapter = new HandLocationAdapter(context, ones);
        lv.setAdapter(adapter);
        community_id = getIntent().getStringExtra("community_id");// 得到上一页面的小区id
        // The first request goes out with bulding_id and unit_number still null, which handler
        // reads as the building level.
        xutils();
    }

    /**
     * 標頭
     */
    public void setheader() {
        header = (RelativeLayout) findViewById(R.id.city_main_header);
        setLeftImageView1(header, R.drawable.left, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        }, true);
        setMiddleTextview(header, "报事定位");

    }

    public void xutils() {
        if (Futil.isNetworkConnected()) {
            show();
            HashMap<String, String> maps = new HashMap<String, String>();
            // Levels not chosen yet are put in as null values. handler parses the reply by which
            // of the two fields are set.
            maps.put("community_id", community_id);
            maps.put("unit_number", unit_number);
            maps.put("bulding_id", bulding_id);
            Encrypt.AddMap(maps, "mlgj_api", "repair", "man_location", SpUtil.getString("user_id", ""),
                    SpUtil.getString("session_rndid", null));
            Futil.xutils(Command.TextUrl, maps, handler, -20);
        } else {
            // Undoes the pick that triggered this call. A freshly chosen building is cleared, or a
            // freshly chosen unit when both are set, so a retry tap lands on the same level. The
            // addressList slot is left as it is and is overwritten by the next pick.
            if (!TextUtils.isEmpty(bulding_id) && TextUtils.isEmpty(unit_number)) {
                bulding_id = null;
            } else if (!TextUtils.isEmpty(bulding_id) && !TextUtils.isEmpty(unit_number)) {
                unit_number = null;
            }
            ToastUtil.show("无网络");
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == -20) {
                JSONObject json = (JSONObject) msg.obj;
                dismiss();

                try {
                    if (json.getInt("state") == 1) {
                        JSONArray item = json.getJSONArray("return_data");

                        // Replaces the displayed rows. The branch follows the state after the tap,
                        // so once a building is stored the reply is read as units.
                        ones.clear();
                        if (TextUtils.isEmpty(bulding_id) && TextUtils.isEmpty(unit_number)) {
                            // item 楼栋
                            for (int i = 0; i < item.length(); i++) {
                                JSONObject it = item.getJSONObject(i);
                                One one = new One();
                                one.setId(it.getString("building_id"));
                                one.setName(it.getString("building_no"));
                                ones.add(one);
                            }
                        } else if (!TextUtils.isEmpty(bulding_id) && TextUtils.isEmpty(unit_number)) {
                            // item 单元
                            for (int i = 0; i < item.length(); i++) {
                                JSONObject it = item.getJSONObject(i);
                                One one = new One();
                                one.setName(it.getString("unit_number"));
                                ones.add(one);
                            }
                        } else if (!TextUtils.isEmpty(bulding_id) && !TextUtils.isEmpty(unit_number)) {
                            // item 房间
                            for (int i = 0; i < item.length(); i++) {
                                JSONObject it = item.getJSONObject(i);
                                One one = new One();
                                one.setId(it.getString("room_id"));
                                one.setName(it.getString("room_number"));
                                ones.add(one);
                            }
                        }

                        adapter.notifyDataSetChanged();
                    } else {
                        // Same rollback as the no-network path, so a rejected step can be retried
                        // from the same list.
                        if (!TextUtils.isEmpty(bulding_id) && TextUtils.isEmpty(unit_number)) {
                            bulding_id = null;
                        } else if (!TextUtils.isEmpty(bulding_id) && !TextUtils.isEmpty(unit_number)) {
                            unit_number = null;
                        }
                        ToastUtil.show(json.getString("return_data"));
                    }
                } catch (JSONException e) {
                    // A parse error is only logged. The loading indicator was already dismissed
                    // above.
                    e.printStackTrace();
                }
            }
            super.handleMessage(msg);
        }

    };

}
