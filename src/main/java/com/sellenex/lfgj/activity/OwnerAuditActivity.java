/*
 * Lists owner applications awaiting review in a pull-to-refresh RecyclerView, fetching them from
 * the server a page at a time. Scrolling to the last row while idle after real movement asks for
 * the next page. A pull-to-refresh or a return to the screen resets to the first page and sets
 * flag so that the next successful reply replaces the rows instead of adding to them. Each reply
 * arrives on the handler as message -46, is parsed with Gson into return_data and bound through a
 * freshly built adapter. Tapping a row opens AuditInfoActivity with that row's bean.
 */
package com.sellenex.lfgj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.adapter.OwnerAuditAdapter;
import com.sellenex.lfgj.bean.OwnerAuditBean;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;
import com.sellenex.lfgj.view.CircleImageView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OwnerAuditActivity extends BaseActivity2 implements SwipeRefreshLayout.OnRefreshListener {

    private RelativeLayout header;
    private RecyclerView rvOwnerAudit;
    private SwipeRefreshLayout srlRefresh;
    private LinearLayoutManager mLayoutManager;
    private int startNum = 0;
    /**
     * Page size, sent as per_pager_nums and used to turn the page index into the start_num offset.
     */
    private int num = 10;
    /**
     * When true, the next successful reply clears the current rows first; set by onRefresh and by
     * onResume when rows already exist.
     */
    private boolean flag;
    private int startPage = 0;
    /**
     * Set after a successful reply and cleared when a page load starts, so only one
     * scroll-triggered load is in flight; after a failed reply it stays false until a refresh or
     * resume succeeds.
     */
    private boolean tag;
    /**
     * True only when the most recent onScrolled call had vertical movement.
     */
    private boolean tagFirst;
    private List<OwnerAuditBean.ReturnDataBean> return_data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_audit);
        initView();
        setHeader();
        initData();
    }

    private void initView() {
        mLayoutManager = new LinearLayoutManager(this);
        header = (RelativeLayout) findViewById(R.id.layout_head);
        srlRefresh = (SwipeRefreshLayout) findViewById(R.id.srl_refresh);
        rvOwnerAudit = (RecyclerView) findViewById(R.id.rv_owner_audit);
        rvOwnerAudit.setLayoutManager(mLayoutManager);
        srlRefresh.setOnRefreshListener(this);
        rvOwnerAudit.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.d("this is last", "this is last");
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Triggers only when the final row of the loaded data is visible.
                    if (mLayoutManager.findLastVisibleItemPosition() == return_data.size() - 1) {
                        if (tag && tagFirst) {
                            // The page stays until a refresh has succeeded.
                            if (!flag) {
                                startPage++;
                            }
                            // The offset is always startPage * num; for example, page 2 with num 10
                            // sends start_num 20.
                            startNum = startPage * num;
                            // Blocks further scroll loads until the handler sees a successful
                            // reply; with flag still true after a refresh, startPage stays 0 and
                            // start_num 0 is requested again.
                            tag = false;
                            Futil.showToast(context, "正在加载数据");
                            getDatas();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A zero dy clears the marker, so a page load needs the list to have actually
                // moved vertically.
                if (dy == 0) {
                    tagFirst = false;
                } else {
                    tagFirst = true;
                }
            }
        });
    }

    private void initData() {
    }

    private void setHeader() {
        setMiddleTextview(header, "业主审核");
        setLeftImageView1(header, R.drawable.left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both branches fetch; for a non-empty list the flag makes the handler replace the rows
        // when the reload arrives, so coming back to this screen does not add duplicate rows.
        startNum = 0;
        startPage = 0;
        if (return_data != null && (return_data.size() > 0)) {
            flag = true;
            getDatas();
        } else {
            getDatas();
        }
    }

    /**
     * Builds the owner_list request from the stored user, session and community ids, with empty
     * strings as defaults, plus the current offset and page size; the reply is posted to handler
     * with what -46.
     */
    private void getDatas() {
        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "mlgj_api", "user", "owner_list");
        map.put("user_id", SpUtil.getString("user_id", ""));
        map.put("session_key", SpUtil.getString("session_rndid", ""));
        map.put("community_id", SpUtil.getString("community_id", ""));
        map.put("start_num", startNum + "");
        map.put("per_pager_nums", num + "");
        Futil.xutils(Command.TextUrl, map, handler, -46);
    }

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == -46) {
                String jsonstr = msg.obj.toString();
                Log.d("this is owneraudit", jsonstr);
                // Futil.judge gives "1" for a usable reply; for any other value the rows stay as
                // they are and only the spinner is stopped.
                String jsonString = Futil.judge(jsonstr, context);
                if (jsonString.equals("1")) {
                    tag = true;
                    // Clearing here, rather than when the refresh starts, keeps the old rows on
                    // screen until new data has arrived.
                    if (flag && return_data.size() > 0) {
                        return_data.clear();
                    }
                    // a refresh replaces the list only once; later pages append again
                    flag = false;
                    Gson gson = new Gson();
                    OwnerAuditBean ownerAuditBean = gson.fromJson(jsonstr, OwnerAuditBean.class);
                    List<OwnerAuditBean.ReturnDataBean> return_data1 = ownerAuditBean.getReturn_data();
                    for (int i = 0; i < return_data1.size(); i++) {
                        return_data.add(return_data1.get(i));
                    }
                    OwnerAuditAdapter ownerAuditAdapter = new OwnerAuditAdapter(context, return_data);
                    // A new adapter over the same return_data list is set on every reply; convert
                    // reads rows from return_data by position.
                    rvOwnerAudit.setAdapter(new CommonAdapter<OwnerAuditBean.ReturnDataBean>(context, R.layout.item_owner_audit, return_data) {
                        @Override
                        protected void convert(ViewHolder holder, OwnerAuditBean.ReturnDataBean returnDataBean, final int position) {
                            CircleImageView civ_img = (CircleImageView) holder.getConvertView().findViewById(R.id.civ_left_img);
                            ImageLoader.getInstance().displayImage(return_data.get(position).getAvatar(), civ_img);
                            holder.setText(R.id.tv_name, return_data.get(position).getNick_name());
                            holder.setText(R.id.tv_owner_audit_time, return_data.get(position).getPost_time());
                            holder.setOnClickListener(R.id.rl_item, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The row bean is passed as a Parcelable under the key
                                    // "owneraudit".
                                    startActivity(new Intent(context, AuditInfoActivity.class)
                                            .putExtra("owneraudit", (Parcelable) return_data.get(position)));
                                }
                            });
                        }
                    });
                }
                // Runs for every -46 reply, successful or not, so the refresh spinner never stays
                // on.
                srlRefresh.setRefreshing(false);
            }
        }
    };

    @Override
    public void onRefresh() {
        // The next successful reply replaces the list, and paging restarts from offset 0.
        flag = true;
        startNum = 0;
        startPage = 0;
        getDatas();
    }
}
