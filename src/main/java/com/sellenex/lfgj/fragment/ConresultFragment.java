/*
 * Shows a paged list of feedback entries, either complaints or consultations, filtered by reply
 * status. onResume and pull-to-refresh call onRefresh, and scrolling to the end calls onLoad. Both
 * set the paging fields and call feedbackXutils, which posts a request that comes back to the
 * handler as message -34. The handler parses the reply, appends to feedback_list, updates the
 * adapter and footer, and stops both spinners. flag marks a pending refresh, so the old items are
 * cleared only when a successful reply arrives.
 */
package com.sellenex.lfgj.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.demievil.library.RefreshLayout;
import com.google.gson.Gson;
import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.Utils.SharePreferenceUtil;
import com.sellenex.lfgj.activity.ComplainInfoActivity;
import com.sellenex.lfgj.adapter.ComplainAdapter;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;
import com.sellenex.lfgj.entity.FeedbackBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConresultFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

    /**
     * startNum is the item offset sent to the server, num is the page size (10) and startPage is
     * the page index that onLoad advances.
     */
    private ListView lvSimpleList;
    private TextView textMore;
    private ProgressBar loadProgressBar;
    private TextView tvNodatas;
    private int startNum = 0;
    private int num = 10;
    private int startPage = 0;
    /**
     * Set to true by onRefresh and back to false by the first successful reply, which clears the
     * old items.
     */
    private boolean flag = false;
    public SharePreferenceUtil SpUtil;
    /**
     * Holds items from every page loaded so far, and the adapter is built over this same list.
     */
    private List<FeedbackBean.ReturnDataBean.FeedbackListBean> feedback_list = new ArrayList<>();
    private ComplainAdapter adapter;

    private RefreshLayout srlRefresh;
    private int current;

    /**
     * current selects the is_reply filter: 0 sends A, 1 sends N, 2 sends Y, and any other value
     * sends no filter. It is kept in the arguments, so a fragment that the system rebuilds with
     * the empty constructor keeps its filter.
     */
    public ConresultFragment(int current) {
        super();
        this.current = current;
        Bundle args = new Bundle();
        args.putInt("current", current);
        setArguments(args);
    }

    public ConresultFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The filter is read back from the arguments here. SpUtil is also created here, before
        // onResume, so it is ready for the first request.
        current = getArguments().getInt("current");
        SpUtil = new SharePreferenceUtil(getActivity());

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("this is current", current + "");
        // The list ignores taps for one second after each resume, until message 110 turns it back
        // on. Then the first page is reloaded.
        lvSimpleList.setEnabled(false);
        handler.sendEmptyMessageDelayed(110, 1000);
        onRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The footer holds the "load more" text and a progress bar. It is added as not selectable
        // and before any adapter is set, which older ListView versions require.
        View view = View.inflate(getActivity(), R.layout.layout, null);
        lvSimpleList = (ListView) view.findViewById(R.id.lv_simple_list);
        View head = View.inflate(getActivity(), R.layout.course_listview_footer, null);
        textMore = (TextView) head.findViewById(R.id.text_more);
        loadProgressBar = (ProgressBar) head
                .findViewById(R.id.load_progress_bar);
        tvNodatas = (TextView) view.findViewById(R.id.tv_nodatas);
        srlRefresh = (RefreshLayout) view.findViewById(R.id.srl_refresh);
        lvSimpleList.addFooterView(head, null, false);

        srlRefresh.setChildView(lvSimpleList);
        // This fragment receives both the load-more and pull-to-refresh callbacks.
        srlRefresh.setOnLoadListener(this);
        srlRefresh.setOnRefreshListener(this);
        return view;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //与自己商定的验证号码
            if (msg.what == -34) {
                String jsonstr = msg.obj.toString();
                if (Futil.judge(jsonstr, getActivity()).equals("1")) {
                    Gson gson = new Gson();
                    // Clearing here, and not in onRefresh, keeps the old items on screen if a
                    // refresh fails.
                    if (flag) {
                        feedback_list.clear();
                        flag = false;

                    }
                    FeedbackBean feedbackBean = gson.fromJson(jsonstr,
                            FeedbackBean.class);
                    List<FeedbackBean.ReturnDataBean.FeedbackListBean> feedback_list1 = feedbackBean
                            .getReturn_data().getFeedback_list();
                    for (int i = 0; i < feedback_list1.size(); i++) {
                        feedback_list.add(feedback_list1.get(i));
                    }
                    // A page of 7 items shows the no-more-data text. A full page of 10 shows "load
                    // more" even if nothing follows.
                    textMore.setText(feedback_list1.size() < num ? "无更多数据..." : "加载更多...");
                    // The adapter is rebuilt over the whole accumulated list on a response for the
                    // first page; a later page only notifies it.
                    if (adapter == null || startNum == 0) {
                        adapter = new ComplainAdapter(getActivity(), feedback_list);

                        lvSimpleList.setAdapter(adapter);
                    }

                    adapter.notifyDataSetChanged();
                    lvSimpleList.setVisibility(View.VISIBLE);
                    tvNodatas.setVisibility(View.GONE);
                    srlRefresh.setVisibility(View.VISIBLE);

                } else {
                    // After a failure, the empty-state view appears only when nothing has been
                    // loaded. flag stays true, so the next success still clears the list.
                    if (feedback_list.size() == 0) {
                        lvSimpleList.setVisibility(View.GONE);
                        tvNodatas.setVisibility(View.VISIBLE);
                        srlRefresh.setVisibility(View.GONE);
                    }

                }
                // The footer says there is no more data only after a page with fewer than num
                // items.
                textMore.setVisibility(View.VISIBLE);
                loadProgressBar.setVisibility(View.GONE);
                // Both spinners stop whatever the outcome.
                srlRefresh.setRefreshing(false);
                srlRefresh.setLoading(false);

                // The listener is set again on every reply. Because the footer is not selectable,
                // position always indexes feedback_list. The tapped entry is passed to the detail
                // screen as a Parcelable with flag false.
                lvSimpleList
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View itemView, int position, long id) {
                                getActivity().startActivity(
                                        new Intent(getActivity(),
                                                ComplainInfoActivity.class)
                                                .putExtra("flag",false)
                                                .putExtra("feedback_list",
                                                        (Parcelable) feedback_list.get(position)));
                            }
                        });

            } else if (msg.what == 110) {
                lvSimpleList.setEnabled(true);

            }
            super.handleMessage(msg);

        }

    };

    /**
     * 意见反馈
     */
    private void feedbackXutils() {
        // Builds the request: Encrypt.setMap adds the api and service values, then the stored
        // user, session, property and community ids are added, each empty if missing.
        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "mlgj_api", "service",
                "feedback_list");
        map.put("user_id", SpUtil.getString("user_id", ""));
        map.put("session_key", SpUtil.getString("session_rndid", ""));
        map.put("property_id", SpUtil.getString("property_id", ""));
        map.put("community_id", SpUtil.getString("community_id", ""));
        // 0 asks for all entries, 1 for unreplied and 2 for replied. Any other value sends no
        // is_reply.
        if (current == 0) {
            map.put("is_reply", "A");
        } else if (current == 1) {
            map.put("is_reply", "N");
        } else if (current == 2) {
            map.put("is_reply", "Y");
        }
        map.put("start_num", startNum + "");
        map.put("per_pager_nums", num + "");
        // The stored "complainandconsult" value picks feed_type 5 for complain or 6 for consult.
        // Any other value leaves feed_type out.
        if ((SpUtil.getString("complainandconsult", "")).equals("complain")) {
            map.put("feed_type", "5");
        } else if ((SpUtil.getString("complainandconsult", "")).equals("consult")) {
            map.put("feed_type", "6");
        }
        Futil.xutils(Command.TextUrl, map, handler, -34);
    }

    @Override
    public void onRefresh() {
        flag = true;
        // Paging restarts at offset 0, but the list is emptied only when the reply arrives.
        startNum = 0;
        startPage = 0;
        textMore.setText("加载更多...");
        feedbackXutils();
    }

    @Override
    public void onLoad() {

        // Swaps the footer text for the progress bar until the handler swaps them back.
        textMore.setVisibility(View.GONE);
        loadProgressBar.setVisibility(View.VISIBLE);
        // This advances one page unless a refresh has not yet succeeded. start_num is page times
        // 10, e.g. page 2 asks from item 20.
        if (!flag) {
            startPage++;
        }
        startNum = startPage * num;
        feedbackXutils();

    }
}
