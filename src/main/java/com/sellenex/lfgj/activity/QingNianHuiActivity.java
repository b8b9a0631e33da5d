/*
 * A building and unit browser filled only with fixed sample data. A horizontal RecyclerView lists
 * six buildings, and the selected one is held in flages, where one entry is 1 and the rest are 0.
 * Tapping an item or the left/right arrows rewrites flages through setPosition, refreshes the
 * adapter and scrolls to it. A unit list marks its selection the same way through each Element's x
 * value. An expandable list shows rooms 101–112, each with its own copy of three sample contacts.
 */
package com.sellenex.lfgj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.adapter.ElementAdapter;
import com.sellenex.lfgj.adapter.ElementExpandableListAdapter;
import com.sellenex.lfgj.adapter.RecyclerAdapter;
import com.sellenex.lfgj.entity.ChildElement;
import com.sellenex.lfgj.entity.Element;
import com.sellenex.lfgj.entity.MyElement;

import java.util.ArrayList;
import java.util.List;

public class QingNianHuiActivity extends BaseActivity implements android.widget.AdapterView.OnItemClickListener, View.OnClickListener {
    RelativeLayout header;
    RelativeLayout left;
    RelativeLayout right;
    RecyclerView recy;
    ExpandableListView exlvDanyuan;
    ListView lvDanyuan;
    ElementAdapter ElementAdapter;
    ElementExpandableListAdapter ElementExpandableAdapter;
    List<Element> elements;
    String[] lous;
    /**
     * Parallel to lous: index i is 1 when building i is selected; passed to RecyclerAdapter
     * together with lous.
     */
    int[] flages;
    RecyclerAdapter recAdapter;
    /**
     * Created at field initialisation with the activity as context, and reused for every smooth
     * scroll.
     */
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qingnianhui_main);
        header = (RelativeLayout) findViewById(R.id.qingnianhui_main_header);
        left = (RelativeLayout) findViewById(R.id.qingnianhui_main_left);
        right = (RelativeLayout) findViewById(R.id.qingnianhui_main_right);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        setheader();
        initlist();
    }

    public void setheader() {

        setLeftImageView(header, R.drawable.left, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        }, true);
        // The right header icon opens SearchActivity.
        setRightImageView(header, R.drawable.xc_1x02, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QingNianHuiActivity.this,SearchActivity.class);
                startActivity(intent);
            }
        }, true);
        setMiddleTextview(header, "青年汇");
    }

    public void initlist() {
        recy = (RecyclerView) findViewById(R.id.my_recycler_view);
        lous = new String[]{"1号楼", "2号楼", "3号楼",
                "4号楼", "5号楼", "6号楼"};
        // The first building starts selected.
        flages = new int[]{1, 0, 0, 0, 0, 0};
        recAdapter = new RecyclerAdapter(lous, flages, this);
        recy.setAdapter(recAdapter);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recy.setLayoutManager(linearLayoutManager);
        recAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemLongClick(View view, int postion) {

            }

            @Override
            public void onItemClick(View view, int postion) {
                setPosition(postion);
                recAdapter.notifyDataSetChanged();
                // A fresh, empty RecyclerView.State is passed only because smoothScrollToPosition
                // takes one.
                RecyclerView.State state = new RecyclerView.State();
                linearLayoutManager.smoothScrollToPosition(recy, state, postion);
            }
        });

        lvDanyuan = (ListView) findViewById(R.id.qingnianhui_main_lv);
        exlvDanyuan = (ExpandableListView) findViewById(R.id.qingnianhui_main_exlv);
        // Passing null removes the default expand/collapse arrow on the group rows.
        exlvDanyuan.setGroupIndicator(null);
        elements = new ArrayList<Element>();
        elements.add(new Element(1, "一单元"));
        elements.add(new Element(0, "二单元"));
        elements.add(new Element(0, "三单元"));
        elements.add(new Element(0, "四单元"));
        elements.add(new Element(0, "五单元"));
        ElementAdapter = new ElementAdapter(elements, this);
        lvDanyuan.setAdapter(ElementAdapter);
        lvDanyuan.setOnItemClickListener(this);
        ElementExpandableAdapter = new ElementExpandableListAdapter(getGroups(), QingNianHuiActivity.this);
        exlvDanyuan.setAdapter(ElementExpandableAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
        setDposition(position);
        ElementAdapter.notifyDataSetChanged();
        // Scrolls the unit list so the tapped row is at the top.
        lvDanyuan.setSelection(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qingnianhui_main_left: {
                int pos2 = getPosition();
                // Left stops at the first building: from position 0 nothing changes.
                if (pos2 > 0) {
                    setPosition(pos2 - 1);
                    recAdapter.notifyDataSetChanged();
                    RecyclerView.State state = new RecyclerView.State();
                    linearLayoutManager.smoothScrollToPosition(recy, state, (pos2 - 1));
                }
                break;
            }
            case R.id.qingnianhui_main_right: {
                int pos3 = getPosition();
                // Right stops at the last building: with six entries, position 5 is the limit.
                if (pos3 < flages.length - 1) {
                    setPosition(pos3 + 1);
                    recAdapter.notifyDataSetChanged();
                    RecyclerView.State state = new RecyclerView.State();
                    linearLayoutManager.smoothScrollToPosition(recy, state, (pos3 + 1));
                }
                break;
            }
        }
    }

    /**
     * Scans every flag and returns the last index holding 1, or 0 if none does; for {0,0,1,0,0,0}
     * it returns 2.
     */
    public int getPosition() {
        int pos = 0;
        for (int i = 0; i < lous.length; i++) {
            if (flages[i] == 1) {
                pos = i;
            }
        }
        return pos;
    }

    /**
     * Clears every flag and sets only pos1; a pos1 outside 0..5 leaves all zero, and getPosition
     * then reports 0.
     */
    public void setPosition(int pos1) {
        for (int i = 0; i < lous.length; i++) {
            flages[i] = 0;
            if (i == pos1) {
                flages[pos1] = 1;
            }
        }
    }

    /**
     * Replaces Element objects instead of changing them: the old selected row is rebuilt with x 0
     * and row pos1 with x 1. Because el is read before either replacement, the text survives.
     * Example: row 0 selected, tap row 2, giving row 0 → (0,"一单元") and row 2 → (1,"三单元"). Tapping
     * the already selected row runs both branches, and the second leaves it selected.
     */
    public void setDposition(int pos1) {
        for (int i = 0; i < elements.size(); i++) {
            Element el = elements.get(i);
            if (el.getX() == 1) {
                elements.remove(i);
                elements.add(i, new Element(0, el.getText()));
            }
            if (i == pos1) {
                elements.remove(i);
                elements.add(i, new Element(1, el.getText()));
            }
        }
    }

    /**
     * Twelve rooms, 101–112; each calls getContact, so no two rooms share a contact list.
     */
    private List<MyElement> getGroups() {
        List<MyElement> strs = new ArrayList<MyElement>();
        strs.add(new MyElement("101", 3, getContact()));
        strs.add(new MyElement("102", 3, getContact()));
        strs.add(new MyElement("103", 3, getContact()));
        strs.add(new MyElement("104", 3, getContact()));
        strs.add(new MyElement("105", 3, getContact()));
        strs.add(new MyElement("106", 0, getContact()));
        strs.add(new MyElement("107", 3, getContact()));
        strs.add(new MyElement("108", 3, getContact()));
        strs.add(new MyElement("109", 0, getContact()));
        strs.add(new MyElement("110", 3, getContact()));
        strs.add(new MyElement("111", 3, getContact()));
        strs.add(new MyElement("112", 3, getContact()));
        return strs;
    }

    /**
     * Three fixed sample contacts, each with a boolean flag: the first two true, the third false.
     */
    private List<ChildElement> getContact() {
        List<ChildElement> strs = new ArrayList<ChildElement>();
        strs.add(new ChildElement("李先生", true));
        strs.add(new ChildElement("张先生", true));
        strs.add(new ChildElement("刘女士", false));
        return strs;
    }
}
