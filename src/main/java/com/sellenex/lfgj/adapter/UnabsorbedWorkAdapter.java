/*
 * Backs a list of repair work orders: each row shows one work's video, voice clip, image grid or
 * text, plus action buttons that depend on role. Tapping a row opens one of three detail screens,
 * chosen by repair status. Actions run in two network steps: a button stores the repair id in
 * orderNum and sets flag, then requests a save token. The shared handler then chooses a cancel,
 * receive or accept request from flag and the stored role, and each reply comes back under its own
 * message code. The assignee list is fetched once at construction into return_data and feeds the
 * allocate dialog's spinner, while voice clips play through one MediaPlayer kept in fields across
 * dialogs.
 */
package com.sellenex.lfgj.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.Utils.ImageUtils3;
import com.sellenex.lfgj.Utils.SharePreferenceUtil;
import com.sellenex.lfgj.activity.WorkInformation1;
import com.sellenex.lfgj.activity.WorkInformation2;
import com.sellenex.lfgj.activity.WorkInformation3;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;
import com.sellenex.lfgj.entity.RepairdMasterBean;
import com.sellenex.lfgj.entity.Work;
import com.sellenex.lfgj.httptools.LoadNetImageView;
import com.sellenex.lfgj.image.BigImg1;
import com.sellenex.lfgj.view.GridViewForScrollView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UnabsorbedWorkAdapter extends LinkedListAdapter<Work> {
	/**
	 * Initialized after the superclass constructor has run, so it sees whatever context that
	 * constructor stored.
	 */
	private SharePreferenceUtil SpUtil = new SharePreferenceUtil(context);
	/**
	 * Assignee list from the repair_who reply; the -28 branch replaces it as a whole, so a spinner
	 * adapter built earlier keeps the list it was given.
	 */
	public List<RepairdMasterBean.ReturnDataBean> return_data = new ArrayList<>();
	/**
	 * User id of the assignee picked in the allocate spinner, sent as rep[repair_who]; stays null
	 * until a selection event fires.
	 */
	private String repairdWho = null;
	private Spinner spAttenant;
	/**
	 * Set by showAllocateDialog from the chosen work; allocateXutils sends it, or the literal "尽快"
	 * when it is empty.
	 */
	private String serviceTime;
	/**
	 * Points at the remarks box of whichever cancel or allocate dialog opened last; the request
	 * built after the token reply reads its text.
	 */
	private EditText edtRemarks;
	private ImageView iv;
	/**
	 * Repair id of the row whose button was pressed last; all three action requests read it once
	 * the token arrives.
	 */
	public String orderNum;
	/**
	 * True after a cancel click and false after a dispatch or accept click; the -10000 branch uses
	 * it to send edit_invalid rather than receive or accept.
	 */
	private boolean flag;
	private int position;
	/**
	 * Playback state shared by every voice dialog: one player, the current countdown thread,
	 * whether audio is playing, and the paused position in milliseconds, where 0 means play from
	 * the start.
	 */
	MediaPlayer mediaPlayer;
	UpdateProgress thread;
	boolean playState = false;
	int currenttime = 0;
	/**
	 * Optional callbacks, null-checked before use: notifym fires after a successful accept, cancel
	 * or receive, and notifym1 only after a successful receive.
	 */
	private notifyFragment notifym;
	private notifyFragment1 notifym1;
	public void setNotifym(notifyFragment notifym) {
		this.notifym = notifym;
	}
	public void setNotifym1(notifyFragment1 notifym) {
		this.notifym1 = notifym;
	}
	public UnabsorbedWorkAdapter(List<Work> data, Context context, SharePreferenceUtil Scache) {
		super(data, context, Scache);
		// Starts the assignee fetch at once, so the list can be in place before an admin opens the
		// allocate dialog.
		xutilsRepairedWho();
	}
	

	/**
	 * Binds one work order row, reusing the holder cached in the view's tag. Listeners are
	 * attached again on every bind, so they capture the current work and position rather than
	 * those of the row the view first showed.
	 */
	@Override
	public View getItemView(final int position, View convertView, ViewGroup parent) {
		viewholder1 vh1;
		// Views are looked up and the image grid adapter is created only on first inflation; later
		// binds take them from the holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.work_item, parent, false);
			vh1 = new viewholder1();
			vh1.tvinformation = (TextView) convertView.findViewById(R.id.work_item_information);
			vh1.lilyuyin = (LinearLayout) convertView.findViewById(R.id.work_item_lil_yuyin);
			vh1.ivshipin = (ImageView) convertView.findViewById(R.id.work_item_iv_shipin);
			vh1.ivleibie = (ImageView) convertView.findViewById(R.id.work_item_iv_leibie);
			vh1.gv = (GridView) convertView.findViewById(R.id.work_item_lil_tupian);
			vh1.ivji = (ImageView) convertView.findViewById(R.id.work_item_ji);
			vh1.btnDispatch = (Button) convertView.findViewById(R.id.work_item_btn_dispatch);
			vh1.btnCancle = (Button) convertView.findViewById(R.id.work_item_btn_cancle);
			vh1.tv_time = (TextView) convertView.findViewById(R.id.time);
			vh1.danhao = (TextView) convertView.findViewById(R.id.danhao);
			vh1.tvMore = (TextView) convertView.findViewById(R.id.tv_more);
			vh1.yuyin_time = (TextView) convertView.findViewById(R.id.work_item_time);
			vh1.ivshipins = (ImageView) convertView.findViewById(R.id.work_item_iv_shipins);
			vh1.rel=(RelativeLayout) convertView.findViewById(R.id.rel);
			vh1.notify_flag = (ImageView) convertView.findViewById(R.id.notify_item_flag);
			List<String> strs = new ArrayList<>();
			vh1.adapter=new ImageAdapter2(strs,context,Scache);
			vh1.gv.setAdapter(vh1.adapter);
			vh1.gv.setFocusable(false);
			vh1.iv_left_order = (LoadNetImageView) convertView.findViewById(R.id.iv_left_order);
			convertView.setTag(vh1);
		} else {
			vh1 = (viewholder1) convertView.getTag();
		}
		final Work wo = data.get(position);
		Log.d("this is all", SpUtil.getString("role", "").equals("admin") +  "===" + wo.getRepair_status().equals("待处理"));
		// An admin sees dispatch and cancel on "待处理" orders; a normal user sees them on "已分配"
		// orders, with dispatch relabelled "接受工单". Any other role and status combination hides
		// both buttons.
		if(SpUtil.getString("role","").equals("admin") && wo.getRepair_status().equals("待处理")){
			vh1.btnDispatch.setVisibility(View.VISIBLE);
			vh1.btnCancle.setVisibility(View.VISIBLE);
		}
		else if(SpUtil.getString("role","").equals("normal") && wo.getRepair_status().equals("已分配")){
			vh1.btnDispatch.setText("接受工单");
			vh1.btnDispatch.setVisibility(View.VISIBLE);
			vh1.btnCancle.setVisibility(View.VISIBLE);
		}
		else{
			vh1.btnDispatch.setVisibility(View.GONE);
			vh1.btnCancle.setVisibility(View.GONE);
		}
		// Only one media kind is shown, checked in the order video, voice, images, text. For
		// example, a work with both a voice clip and images shows just the voice bar, and the side
		// icon marks which kind was chosen.
		if (!TextUtils.isEmpty(wo.getVideo())) {
			vh1.ivshipin.setVisibility(View.VISIBLE);
			vh1.ivshipins.setVisibility(View.VISIBLE);
			vh1.lilyuyin.setVisibility(View.GONE);
			vh1.gv.setVisibility(View.GONE);
			vh1.tvinformation.setVisibility(View.GONE);
			vh1.iv_left_order.setImageResource(R.drawable.mlgj_1x37);
			ImageUtils3.setImages(Scache.getString("app_video_url", ""), wo.getVideo_im(), vh1.ivshipin, R.drawable.mlgj_1x48);
		} else if (!TextUtils.isEmpty(wo.getVoice())) {
			vh1.ivshipin.setVisibility(View.GONE);
			vh1.ivshipins.setVisibility(View.GONE);
			vh1.lilyuyin.setVisibility(View.VISIBLE);
			vh1.gv.setVisibility(View.GONE);
			// A duration such as "12" is shown as 12" ; an empty one clears any text a recycled
			// row left behind.
			if (!TextUtils.isEmpty(wo.getVoice_time())) {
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
			// Replaces the grid's contents with this work's images, so a recycled row does not
			// keep another work's pictures.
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
		vh1.btnDispatch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// not a cancel request, so the save token goes to receive/allocate
				flag = false;
				// Kept in a field because the request that needs it is only built later, when the
				// token reply reaches the handler.
				orderNum = data.get(position).getRepair_id();
				// A normal user confirms acceptance in a small dialog, and an admin gets the
				// allocate dialog instead. In both cases the click only requests a save token; the
				// real request is sent from the handler's -10000 branch.
				if(SpUtil.getString("role","").equals("normal")){
					final Dialog dialog = new Dialog(context, R.style.selectdialog);
					View view = Futil.initDialog(context, dialog);
					TextView tvCancle = (TextView) view.findViewById(R.id.tv_cancle);
					TextView tvComfirm = (TextView) view.findViewById(R.id.tv_comfirm);
					TextView tv_villagename = (TextView) view.findViewById(R.id.tv_villagename);
					tv_villagename.setText("是否确定接受该工单");
					tvCancle.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
					tvComfirm.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// With flag false and role normal, the token reply under -10000 leads
							// to the receive request.
							Encrypt.GetSaveToken(SpUtil.getString("user_id", ""),handler,-10000);
							dialog.cancel();
						}
					});
				}
				else if(SpUtil.getString("role","").equals("admin")){
					showAllocateDialog(position);
				}
			}
		});
		
		vh1.ivshipin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// Plays the video full screen in a focusable popup over a translucent dark
					// background.
					View root = View.inflate(context, R.layout.popwindow, null);
					final PopupWindow popupWindow = new PopupWindow(root, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
					ColorDrawable dw = new ColorDrawable(0xb0000000);
					popupWindow.setBackgroundDrawable(dw);
					popupWindow.setFocusable(true);
					popupWindow.setAnimationStyle(R.style.PopupAnimation);
					JCVideoPlayerStandard video = (JCVideoPlayerStandard) root.findViewById(R.id.custom_videoplayer_standard);
					video.setUp(wo.getVideo(), "");
					Log.d("TTTTT    ", Scache.getString("app_video_url", "")+wo.getVideo());
					ImageLoader.getInstance().displayImage(wo.getVideo_im(), video.thumbImageView);
					popupWindow.setOnDismissListener(new OnDismissListener() {
						
						@Override
						public void onDismiss() {
							  // Stops playback whenever the popup closes, whether by a touch or by
							  // back.
							  JCVideoPlayer.releaseAllVideos();
							
						}
					});
					// Any touch on the popup's root dismisses it; returning false leaves the event
					// unconsumed.
					root.setOnTouchListener(new OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if(popupWindow.isShowing()) {
								popupWindow.dismiss();
		                    }
							return false;
						}
					});
					popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

			}
		});
		vh1.lilyuyin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(wo.getVoice_time())) {
					// The stored duration is parsed as whole seconds, so "12" gives a 12-second
					// countdown.
					voiceShow(Integer.parseInt(wo.getVoice_time()), wo.getVoice());
				}
			}
		});
		vh1.btnCancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Marks this action as a cancel so the token reply sends edit_invalid; this
				// dialog's remarks box becomes the edtRemarks that request reads.
				flag = true;
				orderNum = data.get(position).getRepair_id();
				final Dialog dialog = new Dialog(context, R.style.Dialog_Fullscreen);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				View viewCancle = inflater.inflate(R.layout.dispatch_work_cancle, null);
				iv = (ImageView) viewCancle.findViewById(R.id.dispatch_work_iv_cancle);
				edtRemarks = (EditText) viewCancle.findViewById(R.id.dispatch_work_et_beizhu);
				Button dispatchWorkBtnYes = (Button) viewCancle.findViewById(R.id.dispatch_work_btn_yes);
				dialog.setContentView(viewCancle);
				dialog.show();

				dispatchWorkBtnYes.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Without a connection the click does nothing and the dialog stays open.
						if (Futil.isNetworkConnected()) {
							Encrypt.GetSaveToken(SpUtil.getString("user_id", ""), handler, -10000);
							dialog.dismiss();
						}
					}
				});
				iv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});

			}
		});
		vh1.gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Opens the full-size viewer at the tapped index, passing this work's whole image
				// list.
				context.startActivity(new Intent(context, BigImg1.class).putExtra("select", position).putStringArrayListExtra("list", wo.getImages()));
			}
		});
		vh1.rel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pending or assigned orders open WorkInformation1 with the assignee list, the
				// assignee chosen so far and the service time. The listed closed statuses open
				// WorkInformation3. Any other status first stores the repair id under
				// "repaird_id", then opens WorkInformation2.
				if(wo.getRepair_status().equals("待处理") || wo.getRepair_status().equals("已分配")){
					context.startActivity(new Intent(context, WorkInformation1.class).putExtra("flag", 1).putExtra("work", data.get(position)).
						putParcelableArrayListExtra("return_data", (ArrayList<? extends Parcelable>) return_data).
						putExtra("repairdWho", repairdWho).putExtra("position", position)
						.putExtra("service_time", data.get(position).getServing_time()).
						putExtra("repaird_id", data.get(position).getRepair_id()));
				}
				else if(wo.getRepair_status().equals("已取消") ||wo.getRepair_status().equals("已无效") || wo.getRepair_status().equals("已完成") || 
						wo.getRepair_status().equals("已评价")||wo.getRepair_status().equals("已处理")){
					context.startActivity(new Intent(context, WorkInformation3.class).putExtra("flag",3).putExtra("work", data.get(position)));
				}else{
					SpUtil.setString("repaird_id", data.get(position).getRepair_id());
					context.startActivity(new Intent(context, WorkInformation2.class).putExtra("flag", 2).putExtra("work", data.get(position)));
				}
				
			}
		});
		return convertView;
	}

	/**
	 * Cached row views; adapter is the row's own image grid adapter, refilled on each bind.
	 */
	public class viewholder1 {
		ImageAdapter2 adapter;
		ImageView ivleibie;
		TextView tvinformation;
		LinearLayout lilyuyin;
		GridView gv;
		ImageView ivji;
		Button btnDispatch;
		Button btnCancle;
		TextView tv_time;
		TextView danhao;
		public TextView tvMore;
		TextView yuyin_time;
		ImageView ivshipin;
		ImageView ivshipins;
		RelativeLayout rel;
		public ImageView notify_flag;
		public com.sellenex.lfgj.httptools.LoadNetImageView iv_left_order;

	}
	private Drawable getDrawable() {
		ShapeDrawable bgdrawable = new ShapeDrawable(new OvalShape());
		bgdrawable.getPaint().setColor(context.getResources().getColor(android.R.color.transparent));
		return bgdrawable;
	}

	/**
	 * Shows a bottom sheet that plays the clip at path and counts time seconds down. Its single
	 * button toggles: when stopped it prepares the shared player asynchronously and resumes from
	 * currenttime, and when playing it pauses and records the position.
	 */
	void voiceShow(final int time, final String path) {
		final Dialog dialog = new Dialog(context, R.style.pn_dialog);
		dialog.setContentView(R.layout.repairs_activity_luyin_pop);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);
		final Button ivbo = (Button) dialog.findViewById(R.id.start_luyin);
		final TextView ivtime = (TextView) dialog.findViewById(R.id.wancheng);
		ivtime.setText("" + time);
		ivbo.setBackgroundResource(R.drawable.mlgj_1x86);
		dialog.findViewById(R.id.start_luyin).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (playState == false) {
					// The player is created lazily and reused; the cancel listener releases it and
					// nulls the field, so the next dialog creates a new one.
					if (mediaPlayer == null) {
						mediaPlayer = new MediaPlayer();
					}
					
					// A new countdown thread is made for each start; older threads see they are no
					// longer current and stop posting.
					thread = new UpdateProgress(ivtime);
					

					try {
						// reset returns the reused player to the idle state, which setDataSource
						// needs after an earlier play or stop.
						mediaPlayer.reset();
						mediaPlayer.setDataSource(path);
						// 准备
						mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

							@Override
							public void onPrepared(MediaPlayer mp) {
								// Resuming seeks back to the paused point and counts down only
								// what is left: a 10 s clip paused at 3500 ms restarts the
								// countdown at 10 - 3 = 7.
								if (currenttime != 0) {
									mediaPlayer.seekTo(currenttime);
									thread.setTime(time - currenttime / 1000);
								} else {
									
									
									ivtime.setText(time + "");
									thread.setTime(time);
								}
								// playState has to be true before the thread starts, because its
								// loop checks it on every tick.
								playState = true;
								thread.start();
								
								mediaPlayer.start();
								ivbo.setBackgroundResource(R.drawable.mlgj_1x89);
								
								
								
								// When the clip ends on its own, the state is reset so the next
								// press plays from the start.
								mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer mp) {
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
						// prepareAsync returns at once; playback begins in onPrepared above.
						mediaPlayer.prepareAsync();
						

					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					// A press while playState is true pauses and saves the position; if the player
					// had already stopped, only the flag is cleared. Clearing playState also lets
					// the countdown loop run out.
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

		// Cancelling the dialog frees the player and resets the state, so a later dialog does not
		// resume at this clip's position.
		dialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

				// the player only exists once playback was started
				if (mediaPlayer != null) {
					mediaPlayer.release();
					mediaPlayer = null;
				}
				currenttime = 0;
				playState = false;
			}
		});

		dialog.show();
		
	}

	/**
	 * Requests the repair_who list for the stored property and community. It is skipped when no
	 * property_id is stored or there is no network; the reply arrives in the handler under -28.
	 */
	private void xutilsRepairedWho() {
		if (!TextUtils.isEmpty(SpUtil.getString("property_id", ""))) {
			if (Futil.isNetworkConnected()) {
				HashMap<String, String> maps = new HashMap<String, String>();
				Encrypt.AddMap(maps, "mlgj_api", "repair", "repair_who",SpUtil.getString("user_id", ""),SpUtil.getString("session_rndid", ""));
				maps.put("property_id", SpUtil.getString("property_id", ""));
				maps.put("community_id", SpUtil.getString("community_id", ""));
				Futil.xutils(Command.TextUrl, maps, handler, -28);
			}
		}
	}
	/**
	 * Receives every network reply, told apart by msg.what: -28 is the assignee list, -10000 a
	 * save token, -29 accept, -30 edit_invalid and -41 receive. Built with the no-argument Handler
	 * constructor, it runs on the thread that constructs the adapter.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == -28) {
				String jsonStr = msg.obj.toString();
				// Only a reply that Futil.judge reports as "1" replaces the list; otherwise the
				// previous list stays.
				if (Futil.judge(jsonStr, context).equals("1")) {
					Gson gson = new Gson();
					RepairdMasterBean repairdMasterBean = gson.fromJson(jsonStr, RepairdMasterBean.class);
					return_data = repairdMasterBean.getReturn_data();
				}
			} else if (msg.what == -10000) {
				JSONObject json = (JSONObject) msg.obj;
				try {
					if (json.getString("state").equals("1")) {
						String savetoken = json.getJSONObject("return_data").getString("save_token");
						// Each token goes to one request: cancel if flag is set, otherwise receive
						// or accept by role. The "workInformation1" marker is stored after any
						// successful token reply, before that request has a result.
						if (flag == true) {
							editInvalidXutils(savetoken);
						}else if(SpUtil.getString("role", "").equals("normal")) {
							RepairReceiverXutils(savetoken);
						}else if(SpUtil.getString("role", "").equals("admin")){
							allocateXutils(savetoken);
						}
						SpUtil.setString("workInformation1", "workInformation1");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			} else if (msg.what == -29) {
				JSONObject json = (JSONObject) msg.obj;
				try {
					if (json.getString("state").equals("1")) {
						Futil.showToast(context, json.getString("return_data"));
						if (notifym != null) {
							notifym.notifyXutils();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}  else if (msg.what == -30) {
				JSONObject json = (JSONObject) msg.obj;
				try {
					if (json.getString("state").equals("1")) {
						Futil.showToast(context, json.getString("return_data"));
						if (notifym != null) {
							notifym.notifyXutils();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == -41) {
				JSONObject json = (JSONObject) msg.obj;
				try {
					// Unlike -29 and -30, state is read as an int here, and a failed receive still
					// shows the server's return_data message.
					if (json.getInt("state") == 1) {
						Futil.showToast(context, json.getString("return_data"));
						if (notifym != null) {
							notifym.notifyXutils();
						}
						if(notifym1 != null){
							notifym1.notifyXutils1();
						}
					}else{
						Futil.showToast(context, json.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Sends receive for orderNum with the one-time save token; the reply comes back under -41.
	 */
	private void RepairReceiverXutils(String savetoken) {
		if (Futil.isNetworkConnected()) {
			HashMap<String, String> maps = new HashMap<String, String>();
			Encrypt.AddMap(maps, "mlgj_api", "repair", "receive",SpUtil.getString("user_id", ""),SpUtil.getString("session_rndid", ""));
			maps.put("repair_id", orderNum);
			maps.put("save_token", savetoken);
			Futil.xutils(Command.TextUrl, maps, handler, -41);
		}
	}
	/**
	 * Sends accept for orderNum with the spinner's assignee, the appointed time and the remarks;
	 * the reply comes back under -29. It relies on showAllocateDialog having run, since that
	 * method sets serviceTime and edtRemarks.
	 */
	private void allocateXutils(String savetoken) {
		if (!TextUtils.isEmpty(SpUtil.getString("property_id", ""))) {
			if (Futil.isNetworkConnected()) {
				HashMap<String, String> maps = new HashMap<String, String>();
				Encrypt.AddMap(maps, "mlgj_api", "repair", "accept",SpUtil.getString("user_id", ""),SpUtil.getString("session_rndid", ""));
				maps.put("rep[property_id]", SpUtil.getString("property_id", ""));
				maps.put("save_token", savetoken);
				maps.put("rep[repair_who]", repairdWho);
				// An empty service time is sent as "尽快" instead.
				if (serviceTime.equals("")) {
					maps.put("rep[appointed_time]", "尽快");
				} else {
					maps.put("rep[appointed_time]", serviceTime);
				}
				maps.put("rep[repair_id]", orderNum);
				maps.put("rep[remarks]", edtRemarks.getText().toString());
				Futil.xutils(Command.TextUrl, maps, handler, -29);
			}
		}
	}

	/**
	 * Sends edit_invalid for orderNum with the remarks typed in the cancel dialog; the reply comes
	 * back under -30.
	 */
	private void editInvalidXutils(String savetoken) {
		if (Futil.isNetworkConnected()) {
			HashMap<String, String> maps = new HashMap<String, String>();
			Encrypt.AddMap(maps, "mlgj_api", "repair", "edit_invalid",SpUtil.getString("user_id", ""),SpUtil.getString("session_rndid", ""));
			maps.put("property_id", SpUtil.getString("property_id", ""));
			maps.put("community_id", SpUtil.getString("community_id", ""));
			maps.put("save_token", savetoken);
			maps.put("rep[repair_id]", orderNum);
			maps.put("rep[work_remarks]", edtRemarks.getText().toString());
			Futil.xutils(Command.TextUrl, maps, handler, -30);
		}
	}
	/**
	 * Builds the admin allocate dialog: a spinner over the current return_data, a remarks box and
	 * a confirm button that requests a save token. The work's service time is copied first so
	 * allocateXutils can send it.
	 */
	private void showAllocateDialog(int position) {
		serviceTime = data.get(position).getServing_time();
		final Dialog dialog = new Dialog(context, R.style.Dialog_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.popupwindow_home, null);
		LinearLayout ll_allRoot = (LinearLayout) view.findViewById(R.id.ll_allRoot);
		iv = (ImageView) view.findViewById(R.id.dispatch_work_iv_cancle);
		spAttenant = (Spinner) view.findViewById(R.id.sp_attendant);
		edtRemarks = (EditText) view.findViewById(R.id.dispatch_work_et_beizhu);
		Button dispatchWorkBtnYes = (Button) view.findViewById(R.id.dispatch_work_btn_yes);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		final SpinnerAdapter adapter; 
		iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		// The spinner wraps the list held at this moment; if the -28 reply lands later, the new
		// list only shows once the dialog is opened again.
		adapter = new SpinnerAdapter(context, return_data);
		spAttenant.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		spAttenant.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
				// Selecting index n takes the user id of return_data entry n; a Spinner also
				// reports its initial selection, so the first entry is used unless the user
				// changes it.
				repairdWho = return_data.get(position).getUser_id();
				Log.d("ssssssssss    ", repairdWho + "");
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		dispatchWorkBtnYes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Futil.isNetworkConnected()) {
					Encrypt.GetSaveToken(SpUtil.getString("user_id", ""), handler, -10000);
					dialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * Host hooks for reloading after an action; notifyXutils follows each successful accept,
	 * cancel or receive.
	 */
	public interface notifyFragment {
		public void notifyXutils();
	}
	public interface notifyFragment1 {
		public void notifyXutils1();
	}

	class InnerTask extends AsyncTask<Void, Void, Void> {
		List<String> strs;
		Context context;
		SharePreferenceUtil Scache;
		GridViewForScrollView gv;

		public InnerTask(List<String> strs, Context context, SharePreferenceUtil Scache, GridViewForScrollView gv) {
			super();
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
	 * Countdown for the voice dialog: run ticks in the background and posts the remaining seconds
	 * to a Handler that writes them into ivtime.
	 */
	class UpdateProgress extends Thread {
		TextView ivtime;

		public UpdateProgress(TextView ivtime) {
			this.ivtime = ivtime;
		}

		int time;
		/**
		 * Created while the thread object is constructed on the main thread, so this no-argument
		 * Handler binds there and setText runs on the main thread.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ivtime.setText("" + msg.what);
				super.handleMessage(msg);
			};
		};

		/**
		 * Must be called before start; onPrepared sets it to the full or the remaining seconds.
		 */
		public void setTime(int time) {
			this.time = time;
		}

		@Override
		public void run() {

			// While playing, this ticks once per 900 ms and posts the seconds left, so time 3
			// posts 2, 1, 0. Once playState turns false or a newer thread has replaced this one,
			// the loop runs out without sleeping or posting.
			for (int i = 0; i < time; i++) {
				if (playState && thread == this) {

					try {
						Thread.sleep(900);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Checked again after the sleep, because a newer thread may have replaced this
					// one in the meantime.
					if (thread == this) {
						handler.sendEmptyMessage((time - i - 1));
					}
				}
			}

		}
	}
	
}
