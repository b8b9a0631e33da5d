/*
 * Renders a list of repair work orders, one row per Work, with an unread dot taken from a parallel
 * list of OrderStateBean that is kept in step by index. Each row shows a video, a voice clip, an
 * image grid or plain text, whichever is present first, and opens a detail screen chosen by the
 * order's status. Accept, allocate and invalidate actions all start with a save-token request that
 * returns to the handler as code -10000. Fields set by the last dialog (orderNum, flag,
 * edtRemarks, repairdWho, serviceTime) then decide which request is sent, and a success result
 * fires the fragment callbacks so the list can reload. The constructor also loads the staff list
 * that the allocate spinner uses, and voiceShow plays a clip with a countdown thread.
 */
package com.sellenex.lfgj.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.Utils.ImageUtils3;
import com.sellenex.lfgj.Utils.SharePreferenceUtil;
import com.sellenex.lfgj.activity.WorkInformation1to1;
import com.sellenex.lfgj.activity.WorkInformation2;
import com.sellenex.lfgj.activity.WorkInformation3;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;
import com.sellenex.lfgj.dao.OrderStateBean;
import com.sellenex.lfgj.dao.OrderStateDao;
import com.sellenex.lfgj.entity.RepairdMasterBean;
import com.sellenex.lfgj.entity.Work;
import com.sellenex.lfgj.httptools.LoadNetImageView;
import com.sellenex.lfgj.image.BigImg1;
import com.sellenex.lfgj.view.GridViewForScrollView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * List adapter over Work rows that also owns the network round trips those rows trigger, so one
 * instance must live as long as its pending requests.
 */
public class UnabsorbedWorkAdapter1 extends LinkedListAdapter<Work> {

    /**
     * Callback fired after a successful invalidate (-30) or receive (-41) response.
     */
    public interface notifyFragment {
        public void notifyXutils();
    }

    /**
     * Callback fired after a successful allocate (-29), invalidate (-30) or receive (-41)
     * response.
     */
    public interface notifyFragment1 {
        public void notifyXutils1();
    }

    private notifyFragment notifym;
    private notifyFragment1 notifym1;
    /**
     * Instance initializers run after super(...) returns, so this reads the inherited context as
     * the superclass constructor left it; role, user_id and ids are read from this object, while
     * the video base URL comes from Scache.
     */
    private SharePreferenceUtil SpUtil = new SharePreferenceUtil(context);

    public void setNotifym(notifyFragment notifym) {
        this.notifym = notifym;
    }

    public void setNotifym1(notifyFragment1 notifym) {
        this.notifym1 = notifym;
    }

    private int position;
    private EditText edtRemarks;
    private ImageView iv;
    /**
     * Repair id of the row whose button was tapped last; the request builders read it only after
     * the token response arrives, so a second tap before then changes which order is sent.
     */
    public String orderNum;
    /**
     * Staff list from the -28 response; empty until that response succeeds, and replaced as a
     * whole rather than merged.
     */
    public List<RepairdMasterBean.ReturnDataBean> return_data = new ArrayList<RepairdMasterBean.ReturnDataBean>();
    /**
     * User id picked in the allocate spinner; null until an item is selected, and sent as
     * rep[repair_who].
     */
    private String repairdWho = null;
    private Spinner spAttenant;
    /**
     * True on the cancel path and false on the dispatch path; the -10000 branch reads it to choose
     * invalidate over receive or allocate.
     */
    private boolean flag;
    /**
     * Serving time of the row copied when the allocate dialog opens; allocateXutils sends it as
     * the appointed time.
     */
    private String serviceTime;
    /**
     * Indexed in step with data: getItemView reads readDatas.get(position), so this list must hold
     * at least as many entries as data.
     */
    private List<OrderStateBean> readDatas;
    private OrderStateDao orderDao;

    /**
     * The staff-list request starts here, but its reply arrives later through the handler, so
     * return_data stays empty until then.
     */
    public UnabsorbedWorkAdapter1(List<Work> data, List<OrderStateBean> readDatas, Context context, SharePreferenceUtil Scache, OrderStateDao orderDao) {
        super(data, context, Scache);
        this.readDatas = readDatas;
        this.orderDao = orderDao;
        xutilsRepairedWho();
    }

    /**
     * Standard view-holder binding: the row layout is inflated once and later rows reuse it, so
     * every branch below resets each view it could have changed.
     */
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        viewholder1 vh1;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.work_item, parent,
                    false);
            vh1 = new viewholder1();
            vh1.tvinformation = (TextView) convertView
                    .findViewById(R.id.work_item_information);
            vh1.lilyuyin = (LinearLayout) convertView.findViewById(R.id.work_item_lil_yuyin);
            vh1.ivshipin = (ImageView) convertView.findViewById(R.id.work_item_iv_shipin);
            vh1.ivleibie = (ImageView) convertView
                    .findViewById(R.id.work_item_iv_leibie);
            vh1.gv = (GridView) convertView.findViewById(R.id.work_item_lil_tupian);
            vh1.ivji = (ImageView) convertView.findViewById(R.id.work_item_ji);
            vh1.btnDispatch = (Button) convertView.findViewById(R.id.work_item_btn_dispatch);
            vh1.btnCancle = (Button) convertView.findViewById(R.id.work_item_btn_cancle);
            vh1.tv_time = (TextView) convertView.findViewById(R.id.time);
            vh1.danhao = (TextView) convertView.findViewById(R.id.danhao);
            vh1.tvMore = (TextView) convertView.findViewById(R.id.tv_more);
            vh1.yuyin_time = (TextView) convertView.findViewById(R.id.work_item_time);
            vh1.ivshipins = (ImageView) convertView.findViewById(R.id.work_item_iv_shipins);
            vh1.rel = (RelativeLayout) convertView.findViewById(R.id.rel);
            vh1.notify_flag = (ImageView) convertView.findViewById(R.id.notify_item_flag);
            // Each holder gets its own image adapter, starting empty and refilled on every bind.
            List<String> strs = new ArrayList<String>();
            vh1.adapter = new ImageAdapter2(strs, context, Scache);
            vh1.gv.setAdapter(vh1.adapter);
            // Keeps the image grid from taking focus inside the row.
            vh1.gv.setFocusable(false);
            vh1.iv_left_order = (LoadNetImageView) convertView.findViewById(R.id.iv_left_order);
            convertView.setTag(vh1);
        } else {
            vh1 = (viewholder1) convertView.getTag();
        }

        // Order state "0" shows the unread dot; any other value hides it, and both branches are
        // needed because views are reused.
        if (readDatas.get(position).getOrder_state().equals("0")) {
            vh1.notify_flag.setVisibility(View.VISIBLE);
        } else {
            vh1.notify_flag.setVisibility(View.GONE);
        }
        // Final so every listener below works on this row's Work, even after the view is rebound.
        final Work wo = data.get(position);

        // Only users with the normal role see the dispatch button relabelled as accept.
        if (SpUtil.getString("role", "").equals("normal")) {
            vh1.btnDispatch.setText("接受工单");
        }

        // Media kinds are tried in a fixed order: video, then voice, then images, then text; for
        // example, a Work with both a video and a voice clip shows only the video.
        if (!TextUtils.isEmpty(wo.getVideo())) {
            vh1.ivshipin.setVisibility(View.VISIBLE);
            vh1.ivshipins.setVisibility(View.VISIBLE);
            vh1.lilyuyin.setVisibility(View.GONE);
            vh1.gv.setVisibility(View.GONE);
            vh1.tvinformation.setVisibility(View.GONE);
            vh1.iv_left_order.setImageResource(R.drawable.mlgj_1x37);
            // The thumbnail URL is the base from Scache plus video_im, with a fallback drawable.
            ImageUtils3.setImages(Scache.getString("app_video_url", ""), wo.getVideo_im(), vh1.ivshipin, R.drawable.mlgj_1x48);
        } else if (!TextUtils.isEmpty(wo.getVoice())) {
            vh1.ivshipin.setVisibility(View.GONE);
            vh1.ivshipins.setVisibility(View.GONE);
            vh1.lilyuyin.setVisibility(View.VISIBLE);
            vh1.gv.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(wo.getVoice_time())) {
                // Seconds are shown with a double-quote mark, so a voice_time of 12 reads as 12".
                vh1.yuyin_time.setText(wo.getVoice_time() + "\"");
            } else {
                vh1.yuyin_time.setText("");
            }
            vh1.tvinformation.setVisibility(View.GONE);
            vh1.iv_left_order.setImageResource(R.drawable.mlgj_1x35);
        } else if (wo.getImages().size() > 0) {
            vh1.ivshipin.setVisibility(View.GONE);
            vh1.ivshipins.setVisibility(View.GONE);
            vh1.lilyuyin.setVisibility(View.GONE);
            vh1.gv.setVisibility(View.VISIBLE);
            vh1.tvinformation.setVisibility(View.GONE);
            vh1.iv_left_order.setImageResource(R.drawable.mlgj_1x36);
            // Replaces whatever images the reused grid showed for an earlier row.
            vh1.adapter.addAllClear(wo.getImages());
        } else {
            vh1.ivshipin.setVisibility(View.GONE);
            vh1.ivshipins.setVisibility(View.GONE);
            vh1.lilyuyin.setVisibility(View.GONE);
            vh1.gv.setVisibility(View.GONE);
            vh1.tvinformation.setVisibility(View.VISIBLE);
            vh1.tvinformation.setText(wo.getDescription());
            vh1.iv_left_order.setImageResource(R.drawable.mlgj_1x34_1);
        }

        vh1.tv_time.setText(wo.getRepair_time());
        vh1.danhao.setText(wo.getRepair_no());
        vh1.btnDispatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved before any dialog opens so the request sent after the token reply targets
                // this row.
                orderNum = data.get(position).getRepair_id();
                // accepting or allocating, not invalidating
                flag = false;
                // Normal role gets a confirm dialog, admin gets the allocate dialog, and any other
                // role gets no action.
                if (SpUtil.getString("role", "").equals("normal")) {
                    final Dialog dialog = new Dialog(context, R.style.selectdialog);
                    View view2 = Futil.initDialog(context, dialog);
                    TextView tvCancle = (TextView) view2.findViewById(R.id.tv_cancle);
                    TextView tvComfirm = (TextView) view2.findViewById(R.id.tv_comfirm);
                    TextView tvVillagename = (TextView) view2.findViewById(R.id.tv_villagename);
                    tvVillagename.setText("是否确定接受该工单");
                    tvCancle.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.cancel();

                        }
                    });
                    tvComfirm.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The token reply comes back as -10000; with flag false and role
                            // normal, the handler then sends the receive request.
                            Encrypt.GetSaveToken(SpUtil.getString("user_id", ""), handler, -10000);
                            dialog.cancel();
                        }
                    });
                } else if (SpUtil.getString("role", "").equals("admin")) {
                    showAllocateDialog(position);
                }

            }
        });

        vh1.ivshipin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //这个里是弹出布局
                View popupwindow_view = View.inflate(context, R.layout.popwindow, null);

                final PopupWindow popupWindow = new PopupWindow(popupwindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                // ARGB value: alpha 0xb0, about 69% opaque, over black, which dims the screen
                // behind the player.
                ColorDrawable dw = new ColorDrawable(0xb0000000);
                popupWindow.setBackgroundDrawable(dw);
                popupWindow.setFocusable(true);
                popupWindow.setAnimationStyle(R.style.PopupAnimation);

                // A touch that reaches the popup's root view closes it; returning false leaves the
                // event unconsumed.
                popupwindow_view.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                        return false;
                    }
                });

                JCVideoPlayerStandard video = (JCVideoPlayerStandard) popupwindow_view.findViewById(R.id.custom_videoplayer_standard);

                video.setUp(wo.getVideo(), "");
                Log.d("TTTTT    ", Scache.getString("app_video_url", "") + wo.getVideo());
                ImageLoader.getInstance().displayImage(wo.getVideo_im(), video.thumbImageView);

                // Stops and releases the player whenever the popup closes, however it was closed.
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        JCVideoPlayer.releaseAllVideos();
                    }
                });

                //显示在正中央

                popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

            }
        });

        vh1.lilyuyin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only rows with a voice length open the player; the length must parse as whole
                // seconds.
                if (!TextUtils.isEmpty(wo.getVoice_time())) {
                    voiceShow(Integer.parseInt(wo.getVoice_time()), wo.getVoice());

                }

            }
        });

        vh1.btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Sends the token reply down the invalidate branch, whatever the role.
                flag = true;
                orderNum = data.get(position).getRepair_id();
                final Dialog dialog = new Dialog(context, R.style.Dialog_Fullscreen);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                View viewCancle = inflater.inflate(R.layout.dispatch_work_cancle, null);
                // iv and edtRemarks are shared fields, so this dialog's views replace the allocate
                // dialog's; editInvalidXutils reads the remark from here.
                iv = (ImageView) viewCancle.findViewById(R.id.dispatch_work_iv_cancle);
                edtRemarks = (EditText) viewCancle.findViewById(R.id.dispatch_work_et_beizhu);
                Button dispatchWorkBtnYes = (Button) viewCancle.findViewById(R.id.dispatch_work_btn_yes);
                dialog.setContentView(viewCancle);
                dialog.show();
                dispatchWorkBtnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While offline the confirm button does nothing and the dialog stays open.
                        if (Futil.isNetworkConnected()) {

                            Encrypt.GetSaveToken(SpUtil.getString("user_id", ""), handler, -10000);
                            dialog.dismiss();
                        }

                    }
                });
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });

        vh1.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // Opens the image viewer at the tapped index with this row's full image list.
                context.startActivity(new Intent(context, BigImg1.class)
                        .putExtra("select", position).putStringArrayListExtra("list",
                                wo.getImages()));
            }
        });
        vh1.rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Marks the row read: the bean is removed and re-inserted at this index, so it
                // stays in place with state "1" and the list is redrawn twice.
                OrderStateBean orderStateBean = readDatas.get(position);
                reMove(orderStateBean);
                orderStateBean.setOrder_state("1");
                // A failed database write is only logged; the in-memory state is already "1", so
                // the dot stays hidden until readDatas is reloaded.
                try {
                    orderDao.update(orderStateBean);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                addOne(position, orderStateBean);

                try {
                    LinkedList<OrderStateBean> orderStateBeen = orderDao.queryAll();
                    for (int i = 0; i < orderStateBeen.size(); i++) {
                        if (orderStateBeen.get(i).getOrder_state().equals("1")) {

                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }


                // Status picks the detail screen: the first two statuses open WorkInformation1to1
                // with the staff list and current pick, the five listed ones open
                // WorkInformation3, and every other status opens WorkInformation2.
                if (wo.getRepair_status().equals("待处理") || wo.getRepair_status().equals("已分配")) {
                    // The raw cast needs return_data to be an ArrayList; it starts as one, and
                    // Gson fills List fields with ArrayList by default.
                    context.startActivity(new Intent(context, WorkInformation1to1.class).putExtra("flag", 1).putExtra("work", data.get(position))
                            .putParcelableArrayListExtra("return_data", (ArrayList) return_data)
                            .putExtra("repairdWho", repairdWho).putExtra("position", position)
                            .putExtra("service_time", data.get(position).getServing_time())
                            .putExtra("repaird_id", data.get(position).getRepair_id()));
                } else if (wo.getRepair_status().equals("已取消") || wo.getRepair_status().equals("已无效") || wo.getRepair_status().equals("已完成")
                        || wo.getRepair_status().equals("已评价") || wo.getRepair_status().equals("已处理")) {

                    context.startActivity(new Intent(context, WorkInformation3.class).putExtra("flag", 3).putExtra("work", data.get(position)));

                } else {

                    // WorkInformation2 also gets the repair id through shared preferences, besides
                    // the Work extra.
                    SpUtil.setString("repaird_id", data.get(position).getRepair_id());

                    context.startActivity(new Intent(context, WorkInformation2.class).putExtra("flag", 2).putExtra("work", data.get(position)));

                }
            }
        });

        return convertView;
    }


    /**
     * Removes by equality from readDatas only; data is left unchanged.
     */
    public void reMove(OrderStateBean t) {
        readDatas.remove(t);
        notifyDataSetChanged();
    }

    @Override
    public void reMove(int position) {
        // Both lists shrink at that index, so readDatas stays in step with data.
        data.remove(position);
        readDatas.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Inserts at the index and shifts later entries, the inverse of reMove(OrderStateBean) when
     * the same index is used.
     */
    public void addOne(int position, OrderStateBean t) {

        readDatas.add(position, t);
        notifyDataSetChanged();
    }

    /**
     * Appends to readDatas only, so the caller must add the matching Work to keep both lists
     * aligned.
     */
    public void add(OrderStateBean t) {

        readDatas.add(t);

        notifyDataSetChanged();
    }


    /**
     * Replaces all read states at once; data is not touched, so ts should match it entry by entry.
     */
    public void addAllClear1(List<OrderStateBean> ts) {

        readDatas.clear();
        readDatas.addAll(ts);
        notifyDataSetChanged();
    }

    /**
     * Holds the row's looked-up views so a reused row skips findViewById.
     */
    public class viewholder1 {
        TextView tvinformation, tv_time, danhao, tvMore;
        ImageView ivshipin, ivshipins, ivleibie, ivji;
        LinearLayout lilyuyin;
        GridView gv;
        Button btnDispatch, btnCancle;
        ImageAdapter2 adapter;
        TextView yuyin_time;
        RelativeLayout rel;
        public ImageView notify_flag;
        public LoadNetImageView iv_left_order;
    }

    /**
     * Oval painted with the platform's transparent color, so it draws nothing visible.
     */
    private Drawable getDrawable() {
        ShapeDrawable bgdrawable = new ShapeDrawable(new OvalShape());
        bgdrawable.getPaint().setColor(context.getResources().getColor(android.R.color.transparent));
        return bgdrawable;

    }



    /**
     * Bound to the Looper of the thread that builds the adapter; msg.what selects the reply: -28
     * staff list, -10000 save token, -29 allocate, -30 invalidate, -41 receive.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == -28) {
                // This reply arrives as text, and Futil.judge must return "1" before it is parsed.
                String jsonStr = msg.obj.toString();
                String flag = Futil.judge(jsonStr, context);
                if (flag.equals("1")) {
                    Gson gson = new Gson();
                    RepairdMasterBean repairdMasterBean = gson.fromJson(jsonStr, RepairdMasterBean.class);
                    return_data = repairdMasterBean.getReturn_data();
                }
            } else if (msg.what == -10000) {
                // The token reply arrives as a JSONObject, unlike -28.
                JSONObject json = (JSONObject) msg.obj;
                try {
                    if (json.getString("state").equals("1")) {
                        JSONObject json2 = json.getJSONObject("return_data");

                        String savetoken = json2.getString("save_token");

                        // flag true always invalidates; otherwise normal sends receive, admin
                        // sends allocate, and other roles send nothing.
                        if (flag){
                            editInvalidXutils(savetoken);
                        }else if(SpUtil.getString("role","").equals("normal")){
                            RepairReceiverXutils(savetoken);
                        }else if (SpUtil.getString("role","").equals("admin")){
                            allocateXutils(savetoken);
                        }

                        // Written whenever the token state is "1", even if no request was sent.
                        SpUtil.setString("workInformation1", "workInformation1");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (msg.what == -29) {
                JSONObject json = (JSONObject) msg.obj;
                try {
                    // State is compared as the string "1" here and in -30.
                    String flag = json.getString("state");
                    if (flag.equals("1")) {
                        Futil.showToast(context, json.getString("return_data"));
                        // Allocate success refreshes only the second callback; -30 and -41 refresh
                        // both.
                        if (notifym1 != null) {
                            notifym1.notifyXutils1();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == -30) {
                JSONObject json = (JSONObject) msg.obj;
                try {
                    String flag = json.getString("state");
                    if (flag.equals("1")) {
                        Futil.showToast(context, json.getString("return_data"));
                        if (notifym != null) {
                            notifym.notifyXutils();
                        }
                        if (notifym1 != null) {
                            notifym1.notifyXutils1();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == -41) {
                JSONObject json = (JSONObject) msg.obj;
                try {
                    // org.json getInt also accepts a numeric string, so "1" and 1 both count as
                    // success; on failure the server message is still shown.
                    if (json.getInt("state") == 1) {
                        Futil.showToast(context, json.getString("return_data"));
                        if (notifym != null) {
                            notifym.notifyXutils();
                        }
                        if (notifym1 != null) {
                            notifym1.notifyXutils1();
                        }
                    } else {
                        Futil.showToast(context, json.getString("return_data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Skipped when no property id is stored or the device is offline, and there is no retry, so
     * return_data stays empty in that case.
     */
    private void xutilsRepairedWho() {
        if (!TextUtils.isEmpty(SpUtil.getString("property_id", ""))) {
            if (Futil.isNetworkConnected()) {
                HashMap<String, String> maps = new HashMap<>();
                Encrypt.AddMap(maps, "mlgj_api", "repair", "repair_who", SpUtil.getString("user_id", ""), SpUtil.getString("session_rndid", ""));
                maps.put("property_id", SpUtil.getString("property_id", ""));
                maps.put("community_id", SpUtil.getString("community_id", ""));

                // The reply is handled under -28, which fills return_data.
                Futil.xutils(Command.TextUrl, maps, handler, -28);
            }
        }
    }

    private void RepairReceiverXutils(String savetoken) {
        if (Futil.isNetworkConnected()) {
            HashMap<String, String> maps = new HashMap<>();
            Encrypt.AddMap(maps, "mlgj_api", "repair", "receive", SpUtil.getString("user_id", ""), SpUtil.getString("session_rndid", ""));
            // orderNum is the id saved when the accept button was tapped.
            maps.put("repair_id", orderNum);
            maps.put("save_token", savetoken);
            Futil.xutils(Command.TextUrl, maps, handler, -41);
        }
    }

    /**
     * Builds the allocate request from dialog state: the spinner pick, the serving time saved at
     * open, and the remark typed in this dialog.
     */
    private void allocateXutils(String savetoken) {
        if (!TextUtils.isEmpty(SpUtil.getString("property_id", ""))) {
            if (Futil.isNetworkConnected()) {
                HashMap<String, String> maps = new HashMap<>();
                Encrypt.AddMap(maps, "mlgj_api", "repair", "accept", SpUtil.getString("user_id", ""), SpUtil.getString("session_rndid", ""));
                maps.put("rep[property_id]", SpUtil.getString("property_id", ""));
                maps.put("save_token", savetoken);
                maps.put("rep[repair_who]", repairdWho);
                // An empty serving time is sent as fixed text instead of an empty value.
                if (serviceTime.equals("")) {
                    maps.put("rep[appointed_time]", "尽快");
                } else {
                    maps.put("rep[appointed_time]", serviceTime);
                }
                maps.put("rep[repair_id]", orderNum);
                // edtRemarks points at the allocate dialog's field because showAllocateDialog
                // reassigned it.
                maps.put("rep[remarks]", edtRemarks.getText().toString());
                Futil.xutils(Command.TextUrl, maps, handler, -29);
            }
        }
    }

    /**
     * Invalidates the order in orderNum, sending the remark typed in the cancel dialog; the reply
     * is handled under -30.
     */
    private void editInvalidXutils(String savetoken) {
        if (Futil.isNetworkConnected()) {
            HashMap<String, String> maps = new HashMap<>();
            Encrypt.AddMap(maps, "mlgj_api", "repair", "edit_invalid", SpUtil.getString("user_id", ""), SpUtil.getString("session_rndid", ""));
            maps.put("property_id", SpUtil.getString("property_id", ""));
            maps.put("community_id", SpUtil.getString("community_id", ""));
            maps.put("save_token", savetoken);
            maps.put("rep[repair_id]", orderNum);

            maps.put("rep[work_remarks]", edtRemarks.getText().toString());
            Futil.xutils(Command.TextUrl, maps, handler, -30);
        }
    }

    /**
     * Opens the admin allocate dialog; confirming fetches a token, and the handler then calls
     * allocateXutils with the state set up here.
     */
    private void showAllocateDialog(int position) {
        serviceTime = data.get(position).getServing_time();
        final Dialog dialog = new Dialog(context, R.style.Dialog_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.popupwindow_home, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_allRoot);

        iv = (ImageView) view.findViewById(R.id.dispatch_work_iv_cancle);
        spAttenant = (Spinner) view.findViewById(R.id.sp_attendant);
        edtRemarks = (EditText) view.findViewById(R.id.dispatch_work_et_beizhu);
        Button dispatchWorkBtnYes = (Button) view.findViewById(R.id.dispatch_work_btn_yes);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        // The spinner shows whatever return_data holds now; if the -28 reply has not arrived, the
        // list is empty.
        SpinnerAdapter adapter = new SpinnerAdapter(context, return_data);
        spAttenant.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // A Spinner reports its initial item once populated, so repairdWho usually gets the first
        // staff id without a tap.
        spAttenant.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the current return_data field, which is the list the spinner was built
                // from unless a -28 reply replaced it meanwhile.
                repairdWho = return_data.get(i).getUser_id();
                Log.d("ssssssssss    ", "" + repairdWho);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        dispatchWorkBtnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Futil.isNetworkConnected()) {

                    Encrypt.GetSaveToken(SpUtil.getString("user_id", ""), handler, -10000);
                    dialog.dismiss();
                }

            }
        });
    }

    class InnerTask extends AsyncTask<Void, Void, Void> {

        List<String> strs;

        Context context;
        SharePreferenceUtil Scache;
        GridViewForScrollView gv;

        public InnerTask(List<String> strs, Context context, SharePreferenceUtil Scache,
                         GridViewForScrollView gv) {
            this.strs = strs;

            this.context = context;
            this.Scache = Scache;
            this.gv = gv;
        }

        @Override
        protected Void doInBackground(Void... params) {

            return null;
        }

    }

    /**
     * One player shared by every voice dialog; created on first play and released when a dialog is
     * cancelled.
     */
    MediaPlayer mediaPlayer;
    /**
     * Volatile because the UI thread writes it and the countdown thread reads it.
     */
    volatile boolean playState = false;
    /**
     * Playback position in milliseconds saved on pause; zero means start from the beginning.
     */
    int currenttime = 0;
    /**
     * The current countdown thread; an older thread quits once this field points elsewhere.
     */
    volatile UpdateProgress thread;

    /**
     * Counts down the seconds left and posts each value to a handler that writes it into the
     * dialog's time label.
     */
    class UpdateProgress extends Thread {
        TextView ivtime;
        int time;

        public void setTime(int time) {
            this.time = time;
        }

        /**
         * Created as the thread object is built in a click listener, so it runs on the main Looper
         * and may update the label.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {

                ivtime.setText(msg.what + "");
                super.handleMessage(msg);
            }
        };

        public UpdateProgress(TextView ivtime) {
            this.ivtime = ivtime;
        }

        @Override
        public void run() {

            // Each pass while playing sleeps 900 ms and posts time - i - 1; with time 5 it posts
            // 4, 3, 2, 1, 0.
            for (int i = 0; i < time && thread == this; i++) {
                if (playState) {
                    try {
                        Thread.sleep(900);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Checked again after sleeping so a replaced thread posts no stale value.
                    if (thread != this) {
                        break;
                    }
                    handler.sendEmptyMessage(time - i - 1);

                }
            }
        }
    }

    /**
     * Shows a full-width bottom dialog whose button toggles play and pause for the clip at path,
     * with time as its length in seconds.
     */
    void voiceShow(final int time, final String path) {

        final Dialog dialog = new Dialog(context, R.style.pn_dialog);

        dialog.setContentView(R.layout.repairs_activity_luyin_pop);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(lp);

        window.setGravity(Gravity.BOTTOM);
        final Button ivbo = (Button) dialog.findViewById(R.id.start_luyin);
        final TextView ivtime = (TextView) dialog.findViewById(R.id.wancheng);

        // Shows the full length until playback starts.
        ivtime.setText(time + "");

        ivbo.setBackgroundResource(R.drawable.mlgj_1x86);
        dialog.findViewById(R.id.start_luyin).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starting play always builds a new countdown thread and prepares the
                        // player again, resuming from currenttime if set.
                        if (!playState) {
                            if (mediaPlayer == null) {
                                mediaPlayer = new MediaPlayer();
                            }
                            // Assigned before prepare so any earlier thread fails its thread ==
                            // this check and exits.
                            thread = new UpdateProgress(ivtime);
                            try {
                                mediaPlayer.reset();
                                mediaPlayer.setDataSource(path);
                                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        if (currenttime != 0) {
                                            mediaPlayer.seekTo(currenttime);
                                            // Resume shortens the countdown by whole seconds
                                            // already played: time 10 with currenttime 3500 gives
                                            // 10 - 3 = 7.
                                            thread.setTime(time
                                                    - (int) (currenttime / 1000));

                                        } else {
                                            ivtime.setText(time + "");
                                            thread.setTime(time);
                                        }
                                        // playState must be true before the thread starts, or its
                                        // first passes post nothing.
                                        playState = true;
                                        thread.start();
                                        mediaPlayer.start();

                                        ivbo.setBackgroundResource(R.drawable.mlgj_1x89);
                                        mediaPlayer
                                                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                    @Override
                                                    public void onCompletion(MediaPlayer mp) {
                                                        // On completion the state and saved position reset,
                                                        // so the next tap plays from the start.
                                                        if (playState) {
                                                            playState = false;
                                                        }
                                                        mediaPlayer.stop();
                                                        ivbo.setBackgroundResource(R.drawable.mlgj_1x86);
                                                        currenttime = 0;
                                                    }
                                                });
                                    }
                                });
                                mediaPlayer.prepareAsync();
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        } else {
                            // Pausing stores the position in milliseconds for the next start; the
                            // countdown thread stops posting once playState is false.
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.pause();
                                currenttime = mediaPlayer.getCurrentPosition();
                                playState = false;
                            } else {
                                playState = false;
                            }
                            ivbo.setBackgroundResource(R.drawable.mlgj_1x86);
                        }
                    }
                });

        // Runs when the dialog is cancelled, such as by back or an outside touch; the shared
        // player is released and the state reset.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // the player only exists once playback was started
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                playState = false;
                currenttime = 0;
            }
        });
        dialog.show();
    }
}
