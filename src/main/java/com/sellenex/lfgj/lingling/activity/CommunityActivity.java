/*
 * Lets the user pick a community from the locally stored list, then closes. onCreate looks up the
 * views, fills the list from CommunityDao and binds it, then sets up a header with a back arrow
 * and a title. Tapping a row saves that community's name and id through SpUtil and finishes the
 * activity. KaiMenJiLuActivity later reads the saved "community_id" key.
 */
package com.sellenex.lfgj.lingling.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.activity.BaseActivity2;
import com.sellenex.lfgj.dao.CommunityDao;
import com.sellenex.lfgj.entity.Community;
import com.sellenex.lfgj.views.DividerItemDecoration;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CommunityActivity extends BaseActivity2 {

    private RelativeLayout header;
    private RecyclerView rvCommunity;
    CommunityDao Cdao;
    List<Community> Communitys = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community);
        // initView must run first, because initData sets the adapter on rvCommunity and setheader
        // uses header, and both are looked up there.
        initView();
        initData();
        setheader();
    }

    private void setheader() {
        setLeftImageView1(header, R.drawable.left, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back arrow finishes without writing either key, so whatever community was
                // stored before stays.
                finish();
            }
        }, true);
        setMiddleTextview(header, "选择小区");
    }

    private void initView() {
        header = (RelativeLayout) findViewById(R.id.rl_header_title);
        rvCommunity = (RecyclerView) findViewById(R.id.rv_community);
        rvCommunity.setLayoutManager(new LinearLayoutManager(context));
        rvCommunity.addItemDecoration(new DividerItemDecoration(context, 1));
    }

    private void initData() {
        Cdao = new CommunityDao(context);
        try {
            Communitys.clear();
            // The list is cleared before the query, so if queryAll throws an SQLException the
            // screen shows no rows and the error is only printed.
            Communitys.addAll(Cdao.queryAll());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        CommonAdapter<Community> adapter = new CommonAdapter<Community>(context,R.layout.comm_item,Communitys) {
            @Override
            protected void convert(ViewHolder holder, Community community, int position) {
                holder.setText(R.id.name,Communitys.get(position).getCommunity_name());
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                SpUtil.setString("community_name",Communitys.get(position).getCommunity_name());
                SpUtil.setString("community_id",Communitys.get(position).getCommunity_id());
                finish();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false reports the long press as not handled.
                return false;
            }
        });
        rvCommunity.setAdapter(adapter);
    }
}
