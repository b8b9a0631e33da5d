/*
 * Runs a report form where the user picks a report type, sets a location by QR scan or room
 * chooser, types a description, optionally fills proxy contact and time fields, and attaches
 * images, one video and one voice clip before submitting. FileTypes backs the grid through
 * GridAdapter and is kept sorted by type code, while images, videos and voices hold the files that
 * are uploaded, so every add or remove updates both. The confirm button validates the form,
 * requests a save token and hands the reply to mHandler, which calls xutils to post the multipart
 * upload. Voice recording runs on a hold-to-record button: a Timer drives the elapsed-time text
 * and a polling thread samples the amplitude and enforces the time limit, both through handlers on
 * the UI thread.
 */
package com.sellenex.lfgj.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.Utils.ToastUtil;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;
import com.sellenex.lfgj.dao.CommunityDao;
import com.sellenex.lfgj.dao.ProvinceDao;
import com.sellenex.lfgj.datapicker.DateTimePickDialogUtil;
import com.sellenex.lfgj.datapicker.DateTimePickDialogUtil2;
import com.sellenex.lfgj.entity.ImageItem;
import com.sellenex.lfgj.entity.RepairsType;
import com.sellenex.lfgj.entity.Type;
import com.sellenex.lfgj.httptools.AppcationHome;
import com.sellenex.lfgj.httptools.GetJSONObjectPostFile3;
import com.sellenex.lfgj.httptools.GetJsonListener;
import com.sellenex.lfgj.httptools.SingleInstanceUtils;
import com.sellenex.lfgj.image.BigImg2;
import com.sellenex.lfgj.image.ImageBucketChooseActivity;
import com.sellenex.lfgj.recorder.AudioRecorder;
import com.sellenex.lfgj.view.GridViewForScrollView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportActivity extends BaseActivity implements OnClickListener {
	EditText et_content;
	GridViewForScrollView noScrollgridview;
	GridAdapter adapter;
	Dialog dialog1, dialog2;
	Intent intent;
	RelativeLayout header;
	ImageView dialog_img_left, dialog_img_right, ivQR, ivCS;
	MediaPlayer mediaPlayer;
	/**
	 * fileImage and fileVideo are the output targets handed to the camera; onSaveInstanceState
	 * keeps their paths so the handlers for results 101 and 104 still find them after the activity
	 * is recreated.
	 */
	File fileImage, fileVideo, filevoice;
	TextView show, type_content, tvLocation, tv_chenghu, tv_dianhua,
			tv_starttime, tv_endtime;
	ImageView ivZichuli, ivDaike, ivLY, ivBF, ivDEL, ivStart;
	Context context;

	ScrollView scroll;
	LinearLayout lilShow, lilLYShow, lilBOShow, lilBFGone;
	PopupWindow popwindow;
	String fileName = null;
	/**
	 * Toggle flags behind the two check images; each tap flips the flag and mirrors it into
	 * is_self or is_help.
	 */
	boolean zichuli, daike;
	/**
	 * Flipped by both the play row and the voice tile to show or hide the playback panel, so the
	 * two stay in step.
	 */
	boolean isChanged = false;
	/**
	 * True from a successful start of playback until completion or a stop tap.
	 */
	boolean playState = false;
	HttpHandler<String> httpPost;
	/**
	 * Grid items, kept sorted by type code (1 image, 2 video, 3 voice); the three file lists below
	 * are what is actually uploaded.
	 */
	List<Type> FileTypes = new ArrayList<Type>();
	List<File> voices = new ArrayList<File>();
	List<File> images = new ArrayList<File>();
	List<File> videos = new ArrayList<File>();

	/**
	 * Recording state is static and shared between the UI thread and the polling thread;
	 * recodeTime counts seconds in steps of 0.2.
	 */
	private static float recodeTime = 0.0f;
	private static double voiceValue = 0.0;
	private static int RECORD_NO = 0;
	private static int RECORD_ING = 1;
	private static int RECODE_ED = 2;
	/**
	 * Holds one of RECORD_NO, RECORD_ING or RECODE_ED; only RECORD_ING keeps the polling loop
	 * running.
	 */
	private static int RECODE_STATE = 0;
	/**
	 * Recording limits in seconds: the polling thread stops at MAX_TIME, and a clip shorter than
	 * MIX_TIME is discarded on release.
	 */
	static int MAX_TIME = 60;
	static int MIX_TIME = 1;

	/**
	 * Filled from preferences on submit when no facility was scanned, or from the QR lookup reply.
	 */
	String community_id, property_id ;
	String room_id = "0";
	/**
	 * "0" means no scanned facility; a QR lookup overwrites it and a successful upload resets it.
	 */
	String fac_id = "0";
	String is_self = "Y";
	String is_help = "N";
	String sort_class;
	String position;
	String description;
	String voice_time;
	String name;
	String contact;
	String start_time;
	String end_time;
	String serving_time;
	/**
	 * Used only to seed the time pickers with the current time.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	Gson gson;
	/**
	 * Parent and child indices returned by the type picker; -1 until a type is chosen.
	 */
	int Plocation = -1;
	int Clocation = -1;
	List<RepairsType> Types;
	AudioRecorder mr;
	boolean image, video, voice;
	/**
	 * Path of the JPEG thumbnail written by getBitmap for the current video; passed to the upload.
	 */
	String video_path = null;
	/**
	 * Timestamp base name set by every getFile call; AudioRecorder takes it as its name and the
	 * playback fallback rebuilds a path from it.
	 */
	String path;
	MediaRecorder mRecorder = null;
	Timer timer = null;
	TimerTask task = null;
	/**
	 * Count is the number of timer ticks since recording began; TimerNuit is the tick period in
	 * milliseconds.
	 */
	long Count = 0;
	long TimerNuit = 60;
	Handler handler = null;
	Message msg = null;
	/**
	 * Both are 0 and no code here changes settingTimerNuit, so the handler's tenths-of-a-second
	 * branch always runs.
	 */
	int SETTING_100MILLISECOND_ID = 0, settingTimerNuit = SETTING_100MILLISECOND_ID;
	/**
	 * Raw comparator ordering FileTypes by numeric type code.
	 */
	Comparator comp = new SortComparator();
	ProvinceDao Pdao;
	CommunityDao Cdao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_main);
		context = this;
		Pdao = new ProvinceDao(this);

		header = (RelativeLayout) findViewById(R.id.report_main_header);
		// setheader runs first because it creates gson, which the type-picker result (105) needs.
		setheader();
		setupview();
		// Restore the camera output paths saved before the activity was recreated.
		if (savedInstanceState != null && savedInstanceState.getString("fileImage") != null) {
			fileImage = new File(savedInstanceState.getString("fileImage"));
		}
		if (savedInstanceState != null && savedInstanceState.getString("fileVideo") != null) {
			fileVideo = new File(savedInstanceState.getString("fileVideo"));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the paths are saved; the File objects are rebuilt in onCreate.
		if (fileImage != null) {
			outState.putString("fileImage", fileImage.getPath());
		}
		if (fileVideo != null) {
			outState.putString("fileVideo", fileVideo.getPath());
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the tick timer and frees the player so no ticks or playback outlive the activity.
		stopTimer();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	public void setheader() {
		gson = new Gson();
		setLeftImageView1(header, R.drawable.mlgj_1x59,
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				}, true);

		setMiddleTextview(header, "报事");
		setRightTextView(header, "确定", new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With no scanned facility the IDs come from stored preferences, and an empty
				// community id stops the submit; after a scan the IDs from the QR reply are kept.
				if(fac_id.equals("0")){
					community_id = SpUtil.getString("community_id", "");
					if(!TextUtils.isEmpty(community_id)){
						property_id = SpUtil.getString("property_id", "");
					} else {
						ToastUtil.show("小区id为空，请与客服联系绑定小区");
						return;
					}
				}
				position = tvLocation.getText().toString();
				description = et_content.getText().toString();
				name = tv_chenghu.getText().toString();
				contact = tv_dianhua.getText().toString();
				if(!TextUtils.isEmpty(tv_starttime.getText().toString()) &&
						!TextUtils.isEmpty(tv_endtime.getText().toString()) ){
					serving_time = tv_starttime.getText().toString()+"至"
										+tv_endtime.getText().toString();
				}else{
					serving_time = "";
				}
				// Checks run in order (IDs, type, location, description) and the first failure
				// shows a toast and returns.
				if(TextUtils.isEmpty(property_id)||TextUtils.isEmpty(community_id)){
					ToastUtil.show("请重新登录再提交");
					return;
				}
				if(TextUtils.isEmpty(sort_class)){
					ToastUtil.show("请选择报事类型");
					return;
				}
				if(TextUtils.isEmpty(position)){
					ToastUtil.show("请报事定位");
					return;
				}
				if(TextUtils.isEmpty(description)){
					ToastUtil.show("请输入问题描述");
					return;
				}
				show();
				// The token reply arrives in mHandler as message -2, which stores the token and
				// starts the upload.
				getSave_Token(mHandler);
			}
		}, true);
	}

	public void setupview() {
		Cdao = new CommunityDao(context);
		ivZichuli = (ImageView) findViewById(R.id.report_main_zichuli);
		ivDaike = (ImageView) findViewById(R.id.report_main_daike);
		lilShow = (LinearLayout) findViewById(R.id.report_main_show1);
		ivQR = (ImageView) findViewById(R.id.report_main_QR);
		ivCS = (ImageView) findViewById(R.id.report_main_CS);
		tvLocation = (TextView) findViewById(R.id.report_main_location);
		ivLY = (ImageView) findViewById(R.id.report_main_luyin);
		ivBF = (ImageView) findViewById(R.id.report_main_ly_bofang);
		ivDEL = (ImageView) findViewById(R.id.report_main_ly_delete);
		type_content = (TextView) findViewById(R.id.baoshi_content);
		et_content = (EditText) findViewById(R.id.report_main_context);

		ivDEL.setOnClickListener(this);
		ivBF.setOnClickListener(this);
		ivLY.setOnClickListener(this);
		ivZichuli.setOnClickListener(this);
		ivDaike.setOnClickListener(this);
		ivQR.setOnClickListener(this);
		ivCS.setOnClickListener(this);
		lilBOShow = (LinearLayout) findViewById(R.id.report_main_ly_bofang_show);
		lilBFGone = (LinearLayout) findViewById(R.id.report_main_ly_bf_show);
		lilBFGone.setOnClickListener(this);
		scroll = (ScrollView) findViewById(R.id.report_main_scroll);

		noScrollgridview = (GridViewForScrollView) findViewById(R.id.noScrollgridview);
		// The adapter wraps FileTypes itself, so any change to that list followed by
		// notifyDataSetChanged redraws the grid.
		adapter = new GridAdapter(this, FileTypes);
		noScrollgridview.setAdapter(adapter);
		findViewById(R.id.baoshitype).setOnClickListener(this);
		findViewById(R.id.chenghu).setOnClickListener(this);
		findViewById(R.id.dianhua).setOnClickListener(this);
		findViewById(R.id.starttime).setOnClickListener(this);
		findViewById(R.id.endtime).setOnClickListener(this);
		tv_chenghu = (TextView) findViewById(R.id.tv_chenghu);
		tv_dianhua = (TextView) findViewById(R.id.tv_dianhua);
		tv_starttime = (TextView) findViewById(R.id.tv_starttime);
		tv_endtime = (TextView) findViewById(R.id.tv_endtime);
		// Both picker defaults start at the current time.
		start_time = sdf.format(System.currentTimeMillis());
		end_time = sdf.format(System.currentTimeMillis());
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.report_main_zichuli:// 是否自己处理
			// Example: the first tap sets is_self to "N" and zichuli to true; a second tap
			// restores "Y".
			if (!zichuli) {
				ivZichuli.setImageResource(R.drawable.mlgj_1x62);
				is_self = "N";
			} else {
				ivZichuli.setImageResource(R.drawable.mlgj_1x63);
				is_self = "Y";
			}
			zichuli = !zichuli;
			break;
		case R.id.report_main_daike:
			// Turning proxy on shows the contact panel and sets is_help "Y", which is what makes
			// xutils send room, name, contact and serving time.
			if (daike) {
				ivDaike.setImageResource(R.drawable.mlgj_1x62);
				lilShow.setVisibility(View.GONE);
				is_help = "N";
			} else {
				ivDaike.setImageResource(R.drawable.mlgj_1x63);
				lilShow.setVisibility(View.VISIBLE);
				is_help = "Y";
			}
			daike = !daike;
			break;

		case R.id.chenghu:
			// Request codes 201 and 202 route the edited text back into the name and phone fields.
			intent = new Intent(this,EdittextActivity.class);
			intent.putExtra("data", 3);
			intent.putExtra("context", tv_chenghu.getText().toString());
			startActivityForResult(intent, 201);
			break;
		case R.id.dianhua:
			intent = new Intent(this,EdittextActivity.class);
			intent.putExtra("data", 4);
			intent.putExtra("context", tv_dianhua.getText().toString());
			startActivityForResult(intent, 202);
			break;
			
		case R.id.starttime:
				DateTimePickDialogUtil date1 = new DateTimePickDialogUtil(this, start_time);
				date1.dateTimePicKDialog(tv_starttime);
			break;

		case R.id.endtime:
			// The end picker is offered only after a start time exists and is given that start
			// time.
			start_time = tv_starttime.getText().toString();
			if (!TextUtils.isEmpty(start_time)) {
				DateTimePickDialogUtil2 date2 = new DateTimePickDialogUtil2(
						this, end_time, start_time);
				date2.dateTimePicKDialog(tv_endtime);
			} else {
				ToastUtil.show("请先选择开始时间");
			}
			break;

		case R.id.report_main_QR:
			// The scanned text comes back as result 100 and is looked up by xutils1.
			intent = new Intent(this, MipcaActivityCapture.class);
			startActivityForResult(intent, 100);
			break;
		case R.id.report_main_CS:
			// The room chooser gets the current community id and replies with result 200.
			startActivityForResult(new Intent(this,ReportLocationActivity.class).putExtra("community_id",community_id), 200);
			break;
		case R.id.report_main_lu_videos:
			// Reached only from the popup built in Select, so popwindow exists here.
			fileVideo = getFile("mp4");
			Intent innerIntent = new Intent("android.media.action.VIDEO_CAPTURE");
			innerIntent.addCategory(Intent.CATEGORY_DEFAULT);
			Uri uri3 = Uri.fromFile(fileVideo);
			// Asks the recorder for at most 150 * 1024 = 153600 bytes, low quality (0) and 60
			// seconds; the clip lands in fileVideo.
			innerIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 150 * 1024);
			innerIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri3);
			innerIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
			innerIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60);
			startActivityForResult(innerIntent, 104);
			if (popwindow.isShowing()) {
				popwindow.dismiss();
			}
			break;
		case R.id.report_main_choose_ablum:
			// The selection screen is not limited; onActivityResult 102 trims the picks to the
			// free slots out of 8.
			if (images.size() > 8) {
				ToastUtil.show("最多可以上传8张，请删除其他之后再操作");
			} else {
				Intent intent = new Intent(this,
						ImageBucketChooseActivity.class);
				int can_add_image_size = Integer.MAX_VALUE;
				intent.putExtra("can_add_image_size",
						can_add_image_size);
				startActivityForResult(intent, 102);
			}
			if (popwindow.isShowing()) {
				popwindow.dismiss();
			}
			break;
		case R.id.report_main_choose_photo:
			if (images.size() >= 8) {
				ToastUtil.show("最多可以上传8张，请删除其他之后再操作");
			} else {
				// The camera writes the full photo into fileImage, which result 101 then sends to
				// the cropper.
				fileImage = getFile("jpg");
				Intent photointent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				Uri photouri = Uri.fromFile(fileImage);
				photointent.putExtra(MediaStore.EXTRA_OUTPUT, photouri);
				startActivityForResult(photointent, 101);
			}
			if (popwindow.isShowing()) {
				popwindow.dismiss();
			}
			break;
		case R.id.report_main_btn_quxiao:
			if (popwindow.isShowing()) {
				popwindow.dismiss();
			}
			break;
		case R.id.baoshitype:
			startActivityForResult(new Intent(context, RepairsTypeActivity.class), 105);
			break;
		case R.id.report_main_luyin:
			voiceShow();
			break;

		case R.id.report_main_ly_bf_show:
			if (isChanged) {
				lilBOShow.setVisibility(View.GONE);
			} else {
				lilBOShow.setVisibility(View.VISIBLE);
			}
			isChanged = !isChanged;
			break;

		case R.id.report_main_ly_bofang:
			// Each start releases any earlier player and builds a new one, so only one player is
			// held.
			if (!playState) {
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				mediaPlayer = new MediaPlayer();
				// Built from the recorded clip file; path is used only when no clip exists yet.
				String url = filevoice != null ? filevoice.getAbsolutePath()
						: Environment.getExternalStorageDirectory() + "/mlgj/"
						+ path + ".mp3";
				try {
					mediaPlayer.setDataSource(url);
					mediaPlayer.prepare();
					mediaPlayer.start();
					ivBF.setImageResource(R.drawable.mlgj_1x89);
					playState = true;
					// Completion resets the icon and flag so the next tap starts playback again.
					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							if (playState) {
								ivBF.setImageResource(R.drawable.mlgj_1x86);
								playState = false;
							}
						}
					});

				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// A tap while playState is set stops playback if running and always resets the
				// icon.
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
					playState = false;
				} else {
					playState = false;
				}
				ivBF.setImageResource(R.drawable.mlgj_1x86);
			}
			break;
		case R.id.report_main_ly_delete:
			// Deleting the clip removes the file, its time and its tile, and flag "0" returns the
			// grid to the 9-cell limit.
			filevoice.delete();
			voices.clear();
			voice_time = null;
			delect("3", FileTypes);
			adapter.setFlag("0");
			adapter.notifyDataSetChanged();
			break;

		}

	}

	public File getFile(String type) {
		// Side effect: path is overwritten on every call, so later code reading path sees the
		// newest name.
		path = System.currentTimeMillis() + "";
		File dir = new File(Environment.getExternalStorageDirectory(), "mlgj");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Example: path "12345" and type "jpg" give mlgj/12345.jpg under external storage.
		return new File(dir, path + "." + type);
	}

	/**
	 * Decodes bounds only first, then decodes with a sample size that fits the long side within
	 * 700 wide or 1000 high. Example: 2800x2000 gives 2800 / 700 = 4, and 1500x3000 gives 3000 /
	 * 1000 = 3. A square image is treated as landscape.
	 */
	private Bitmap getimage(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// The first decode fills only outWidth and outHeight without allocating pixels.
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 1000f;
		float ww = 700f;
		int be = 1;
		if (w >= h && w > ww) {
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0) {
			be = 1;
		}
		newOpts.inSampleSize = be;
		return BitmapFactory.decodeFile(srcPath, newOpts);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			if (resultCode == RESULT_OK) {
				// The scanned text is sent to the server as location_no.
				xutils1(data.getExtras().getString("result"));
			}
			break;
		case 101:
			if (resultCode == RESULT_OK) {
				// The captured photo goes to the system cropper; the cropped bitmap returns as
				// result 103.
				Uri uri2 = Uri.fromFile(fileImage);
				startPhotoZoom(uri2);
			}
			break;
		case 102:
			if (resultCode == RESULT_OK) {
				List<ImageItem> incomingDataList = (List<ImageItem>) data
						.getSerializableExtra("image_list");
				int size;
				if (incomingDataList.size() > 0) {
					// Example: with 5 images held and 6 picked, sizes is 3 and only the first 3
					// picks are added.
					int sizes = 8 - images.size();
					if (incomingDataList.size() > sizes) {
						size = sizes;
					} else {
						size = incomingDataList.size();
					}
					for (int i = 0; i < size; i++) {
						File filephoto = new File(incomingDataList.get(i)
								.getSourcePath());
						// The grid shows a downsampled bitmap, while the source file itself is
						// what gets uploaded.
						Bitmap photo = getimage(incomingDataList.get(i)
								.getSourcePath());
						Type t = new Type();
						t.setBm(photo);
						t.setType("1");
						t.setFile(filephoto);
						FileTypes.add(t);
						images.add(filephoto);
					}
					// Sorting keeps images first, then video, then voice, which the grid's click
					// and delete code rely on.
					Collections.sort(FileTypes, comp);
					adapter.notifyDataSetChanged();
				}
			}
			break;
		case 103:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					getImageToView(data);
				}
			}
			break;
		case 104:
			if (resultCode == RESULT_OK) {
				// A new video replaces any earlier one: videos is cleared and the old type 2 tile
				// removed before the new tile is added.
				video = true;
				image = false;
				videos.clear();
				videos.add(fileVideo);
				delect("2", FileTypes);
				Type t4 = new Type();
				// getBitmap also writes the thumbnail JPEG and sets video_path; it calls getFile,
				// so path changes here.
				t4.setBm(getBitmap(fileVideo.getAbsolutePath()));
				t4.setFile(fileVideo);
				t4.setType("2");
				FileTypes.add(t4);
				Collections.sort(FileTypes, comp);
				adapter.notifyDataSetChanged();
			}
			break;
		case 105:
			if (resultCode == RESULT_OK) {
				// Types arrives as a JSON string; the chosen child's reptype_id becomes sort_class
				// and the label reads "parent/child".
				Plocation = data.getIntExtra("Plocation", 0);
				Clocation = data.getIntExtra("Clocation", 0);
				Types = gson.fromJson(
						data.getStringExtra("types"),
						new TypeToken<List<RepairsType>>() {
						}.getType());
				sort_class = ((RepairsType) Types.get(Plocation).getTypes().get(Clocation)).getReptype_id();
				type_content.setText(Types.get(Plocation).getReptype_name() + "/" 
						+ ((RepairsType) Types.get(Plocation).getTypes().get(Clocation)).getReptype_name());
			}
			break;
		case 200:
			if (resultCode == RESULT_OK) {
				ArrayList<String> texts = data.getExtras().getStringArrayList("result");
				// Entries 0 to 2 build the location label with a unit word between 1 and 2; entry
				// 3 is the room id sent when proxy is on.
				tvLocation.setText(texts.get(0) + texts.get(1) + "单元" + texts.get(2));
				room_id = texts.get(3);
			}
			break;
		case 201:
			if (resultCode == RESULT_OK) {
				tv_chenghu.setText(data.getStringExtra("back"));
			}
			break;
		case 202:
			if (resultCode == RESULT_OK) {
				tv_dianhua.setText(data.getStringExtra("back"));
			}
			break;
		}
	}

	public Bitmap getBitmap(String imgPath) {
		Bitmap bitmap;
		// On level 8 and up a kind 1 (mini) thumbnail is made and saved at JPEG quality 50; below
		// that the result is null and video_path keeps its value.
		if (getAndroidSDKVersion() >= 8) {
			File file = getFile("jpg");
			bitmap = ThumbnailUtils.createVideoThumbnail(imgPath, 1);
			try {
				OutputStream outStream = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outStream);
				outStream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Set in finally, so video_path points at the new file even when writing it threw.
				video_path = file.getAbsolutePath();
			}
		} else {
			bitmap = null;
		}
		return bitmap;
	}

	public int getAndroidSDKVersion() {
		int version = 0;
		try {
			// Parses the SDK string; a parse failure gives -1, which makes getBitmap skip the
			// thumbnail.
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			System.out.println(e.toString());
			version = -1;
		}
		return version;
	}

	public void startPhotoZoom(Uri uri) {
		// Asks the system cropper for a square 320x320 crop returned inline in the "data" extra,
		// handled as result 103.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 103);
	}

	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			// The cropped bitmap arrives in extras and is written at full JPEG quality to a fresh
			// file.
			Bitmap photo = extras.getParcelable("data");
			if (photo != null) {
				video = false;
				image = true;
				fileImage = getFile("jpg");
				try {
					OutputStream outStream = new FileOutputStream(fileImage);
					photo.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
					outStream.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// With more than 8 images held, the first image is dropped from both lists
					// before adding; since FileTypes sorts images first, its index 0 is then an
					// image.
					if (images.size() > 8) {
						Bitmap bm = getimage(fileImage.getAbsolutePath());
						images.remove(0);
						FileTypes.remove(0);
						Type t = new Type();
						t.setBm(bm);
						t.setType("1");
						t.setFile(fileImage);
						FileTypes.add(t);
						images.add(fileImage);
						Collections.sort(FileTypes, comp);
						adapter.notifyDataSetChanged();
						ToastUtil.show("不能添加图片了");
					} else {
						Bitmap bm = getimage(fileImage.getAbsolutePath());
						Type t = new Type();
						t.setBm(bm);
						t.setType("1");
						t.setFile(fileImage);
						FileTypes.add(t);
						images.add(fileImage);
						Collections.sort(FileTypes, comp);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	public void Select(View v) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.popwindow_select, null);
		// -1 for both sizes fills the screen; the touch listener on the content view closes the
		// popup on any touch.
		popwindow = new PopupWindow(view, -1, -1, true);
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popwindow.isShowing()) {
					popwindow.dismiss();
				}
				return false;
			}
		});
		popwindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		// The popup's buttons route back into onClick by id.
		view.findViewById(R.id.report_main_lu_videos).setOnClickListener(this);
		view.findViewById(R.id.report_main_choose_ablum).setOnClickListener(
				this);
		view.findViewById(R.id.report_main_choose_photo).setOnClickListener(
				this);
		view.findViewById(R.id.report_main_btn_quxiao).setOnClickListener(this);

	}

	void voiceShow() {
		// A bottom, full-width dialog: holding start_luyin records, releasing stops, and wancheng
		// closes it.
		dialog1 = new Dialog(this, R.style.pn_dialog);
		dialog1.setContentView(R.layout.repairs_activity_luyin_pop);
		Window window = dialog1.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);
		dialog1.findViewById(R.id.wancheng).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog1.dismiss();
					}
				});
		dialog1.findViewById(R.id.start_luyin).setOnTouchListener(
				new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// A new recording starts only when none is running; getFile must come
							// before new AudioRecorder because the recorder takes the fresh path.
							if (RECODE_STATE != RECORD_ING) {
								RECODE_STATE = RECORD_ING;
								Count = 0;
								filevoice = getFile("mp3");
								mr = new AudioRecorder(path);
								// The voice dialog is shown before the timer starts because
								// showVoiceDialog creates the handler the TimerTask posts to.
								showVoiceDialog();
								try {
									mr.start();
								} catch (IOException e) {
									e.printStackTrace();
								}
								mythread();
							}
							getStarOnClick();
							ivLY.setImageResource(R.drawable.bxxg_01);
							break;
						case MotionEvent.ACTION_UP:
							// On release, a clip under MIX_TIME is deleted and the state set back
							// to RECORD_NO; a longer one becomes the voice tile and the state
							// stays RECODE_ED.
							if (RECODE_STATE == RECORD_ING) {
								RECODE_STATE = RECODE_ED;
								if (dialog2.isShowing()) {
									dialog2.dismiss();
								}
								stopTimer();
								try {
									mr.stop();
									voiceValue = 0.0;
								} catch (IOException e) {
									e.printStackTrace();
								}
								if (recodeTime < MIX_TIME) {
									showWarnToast("时间太短  录音失败");
									RECODE_STATE = RECORD_NO;
									filevoice.delete();
								} else {
									addVoiceTile();
								}
								ivLY.setImageResource(R.drawable.bxd_127);
								dialog1.dismiss();
							}
							break;
						}
						return false;
					}
				});
		dialog1.show();
	}

	public void delect(String flag, List<Type> FileTypes) {
		// Removes the FileTypes entries whose type code equals flag; callers use it to drop the
		// old video or voice tile before adding a new one.
		for (int i = 0; i < FileTypes.size(); i++) {
			if (FileTypes.get(i).getType().equals(flag)) {
				FileTypes.remove(i);
			}
		}
	}

	void mythread() {
		Thread thread = new Thread() {

			@Override
			public void run() {
				// Each loop sleeps 200 ms and adds 0.2 s, so five passes give 1.0 s; at MAX_TIME
				// it asks imgHandle to stop the recording.
				recodeTime = 0.0f;
				while (RECODE_STATE == RECORD_ING) {
					if (recodeTime >= MAX_TIME && MAX_TIME != 0) {
						imgHandle.sendEmptyMessage(0);
					} else {
						try {
							Thread.sleep(200);
							recodeTime += 0.2;
							if (RECODE_STATE == RECORD_ING) {
								voiceValue = mr.getAmplitude();
								imgHandle.sendEmptyMessage(1);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}

			// The handler is built when the thread object is constructed, on the UI thread, so its
			// messages run there and may touch views.
			Handler imgHandle = new Handler() {
				public void handleMessage(android.os.Message msg) {
					switch (msg.what) {
					// Message 0 is the time-limit stop and works like release but with a fixed 1.0
					// s minimum.
					case 0:
						if (RECODE_STATE == RECORD_ING) {
							RECODE_STATE = RECODE_ED;
							if (dialog2.isShowing()) {
								dialog2.dismiss();
							}
							stopTimer();
							try {
								mr.stop();
								voiceValue = 0.0;
							} catch (IOException e) {
								e.printStackTrace();
							}
							if (recodeTime < 1.0) {
								showWarnToast("时间太短  录音失败");
								RECODE_STATE = RECORD_NO;
							} else {
								addVoiceTile();
							}
						}
						break;
					case 1:
						setDialogImage();
						break;
					}
				};
			};
		};
		thread.start();
	}

	void setDialogImage() {

		// Six amplitude bands pick the image pairs; example: 3000 falls in 2000 to 3800 and shows
		// the third pair, while a value exactly on a bound such as 800.0 or above 28000 leaves the
		// images as they were.
		if (voiceValue < 800.0) {
			dialog_img_left.setImageResource(R.drawable.mlgj_1x72);
			dialog_img_right.setImageResource(R.drawable.mlgj_1x73);
		} else if (voiceValue > 800.0 && voiceValue < 2000.0) {
			dialog_img_left.setImageResource(R.drawable.mlgj_1x74);
			dialog_img_right.setImageResource(R.drawable.mlgj_1x75);
		} else if (voiceValue > 2000.0 && voiceValue < 3800.0) {
			dialog_img_left.setImageResource(R.drawable.mlgj_1x76);
			dialog_img_right.setImageResource(R.drawable.mlgj_1x77);
		} else if (voiceValue > 3800.0 && voiceValue < 6500.0) {
			dialog_img_left.setImageResource(R.drawable.mlgj_1x78);
			dialog_img_right.setImageResource(R.drawable.mlgj_1x79);
		} else if (voiceValue > 6500.0 && voiceValue < 15000.0) {
			dialog_img_left.setImageResource(R.drawable.mlgj_1x80);
			dialog_img_right.setImageResource(R.drawable.mlgj_1x81);
		} else if (voiceValue > 15000.0 && voiceValue < 28000.0) {
			dialog_img_left.setImageResource(R.drawable.mlgj_1x82);
			dialog_img_right.setImageResource(R.drawable.mlgj_1x83);
		} else if (voiceValue > 5000.0 && voiceValue < 7000.0) {
		} else if (voiceValue > 7000.0 && voiceValue < 10000.0) {
		} else if (voiceValue > 10000.0 && voiceValue < 14000.0) {
		} else if (voiceValue > 14000.0 && voiceValue < 17000.0) {
		} else if (voiceValue > 17000.0 && voiceValue < 20000.0) {
		} else if (voiceValue > 20000.0 && voiceValue < 24000.0) {
		} else if (voiceValue > 24000.0 && voiceValue < 28000.0) {
		} else if (voiceValue > 28000.0) {
		}
	}

	/**
	 * A call creates the timer only while timer is null; stopTimer clears it. It is
	 * a daemon timer firing every TimerNuit (60) ms.
	 */
	void getStarOnClick() {
		if (timer == null) {
			// A task left set is reused; stopTimer clears both, so each recording gets a new task,
			// as a cancelled TimerTask cannot be scheduled again.
			if (task == null) {
				task = new TimerTask() {
					@Override
					public void run() {
						// The first tick creates a Message and later ones take one from the pool;
						// what 1 drives the elapsed-time text.
						if (msg == null) {
							msg = new Message();
						} else {
							msg = Message.obtain();
						}
						msg.what = 1;
						handler.sendMessage(msg);
					}
				};
			}
			timer = new Timer(true);
			timer.schedule(task, TimerNuit, TimerNuit);
		}
	}

	/**
	 * The recorded clip replaces any earlier voice tile and switches the grid to the 10-cell limit.
	 */
	private void addVoiceTile() {
		voices.clear();
		voices.add(filevoice);
		delect("3", FileTypes);
		Type t = new Type();
		t.setFile(filevoice);
		t.setType("3");
		// The shown and sent time is whole seconds truncated: recodeTime 3.8 gives "3".
		t.setTime((int) recodeTime + "");
		voice_time = t.getTime();
		FileTypes.add(t);
		Collections.sort(FileTypes, comp);
		adapter.setFlag("1");
		adapter.notifyDataSetChanged();
	}

	private void stopTimer() {
		if (timer != null) {
			// Cancelling stops further ticks; clearing timer lets getStarOnClick start a new one.
			timer.cancel();
			timer = null;
		}
		task = null;
	}

	void showVoiceDialog() {
		dialog2 = new Dialog(this, R.style.DialogStyle);
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.getWindow()
				.setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog2.setContentView(R.layout.record_dialog);

		WindowManager.LayoutParams params = dialog2.getWindow()
				.getAttributes();
		WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();
		// Sized to 70% of the screen width and 25% of its height; example: 1080x1920 gives
		// 756x480.
		params.width = (int) (display.getWidth() * 0.7);
		params.height = (int) (display.getHeight() * 0.25);
		dialog2.getWindow().setAttributes(params);
		dialog_img_left = (ImageView) dialog2
				.findViewById(R.id.dialog_img_left);
		dialog_img_right = (ImageView) dialog2
				.findViewById(R.id.dialog_img_right);
		show = (TextView) dialog2.findViewById(R.id.main_tv_show);

		// Recreated with each dialog; the TimerTask's tick messages land here and update the time
		// text.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Count++;
					int yunshu = 0, totalSec = 0, mai, sec;
					if (settingTimerNuit == SETTING_100MILLISECOND_ID) {
						// each tick counts as TimerNuit milliseconds; yunshu is tenths of a second
						totalSec = (int) (Count * TimerNuit / 1000);
						yunshu = (int) (Count * TimerNuit % 1000 / 100);
					}
					// Example: Count 1100 gives totalSec 66 and yunshu 0, shown as "01:06:00".
					mai = totalSec / 60;
					sec = totalSec % 60;

					try {
						if (settingTimerNuit == SETTING_100MILLISECOND_ID) {
							show.setText(String.format("%1$02d:%2$02d:%3$02d",
									mai, sec, yunshu));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		dialog2.show();
	}

	void showWarnToast(String toastText) {
		// Builds the toast view in code: an icon above white centered text, shown centered on
		// screen.
		Toast myToast = new Toast(this);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setPadding(20, 20, 20, 20);
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(R.drawable.voice_to_short);
		TextView mTv = new TextView(this);
		mTv.setText(toastText);
		mTv.setTextSize(14);
		mTv.setTextColor(Color.WHITE);
		mTv.setGravity(Gravity.CENTER_HORIZONTAL);

		linearLayout.addView(imageView);
		linearLayout.addView(mTv);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setBackgroundResource(R.drawable.mlgj_1x70);
		myToast.setView(linearLayout);
		myToast.setGravity(Gravity.CENTER, 0, 0);
		myToast.show();
	}
	
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Token reply: on state 1 the token is stored and the form sent. Any other state
			// closes the dialog and reports the failure.
			if(msg.what == -2){
				JSONObject json = (JSONObject) msg.obj;
	        	try {
	        		int state = json.getInt("state");
		        	if(state==1){
		        		SpUtil.setString("save_token", json.getJSONObject("return_data").getString("save_token"));
		        		// xutils reads the token back from preferences, so it must be stored
		        		// before the call.
		        		xutils();
		        	}else{
		        		dismiss();
		        		ToastUtil.show("服务器繁忙,请稍后重试");
		        	}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Reply -26 closes the dialog and warns when state is not 1.
			if(msg.what == -26 ){
				JSONObject json = (JSONObject) msg.obj;
	        	dismiss();
	        	try {
	        		int state = json.getInt("state");
		        	if(state!=1){
		        		ToastUtil.show("没有该设备的信息");
		        	}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			super.handleMessage(msg);
		};
	};
	
	public void xutils() {
		if (Futil.isNetworkConnected()) {
			HashMap<String, String> maps = new HashMap<String, String>();
			// Common request fields come from Encrypt.AddMap with the stored user and session ids.
			Encrypt.AddMap(maps, "mlgj_api", "repair", "do_repair",SpUtil.getString("user_id", null),SpUtil.getString("session_rndid", null));
			maps.put("save_token",SpUtil.getString("save_token", ""));
			maps.put("repair[community_id]",community_id);
			maps.put("repair[property_id]",property_id);
			maps.put("repair[is_self]", is_self);
			maps.put("repair[is_help]", is_help);
			maps.put("repair[sort_class]", sort_class);
			maps.put("repair[fac_id]", fac_id);
			// Proxy reports send room, contact and serving time and are marked as booked; others
			// are marked as soon as possible.
			if(is_help.equals("Y")){
				maps.put("repair[room_id]", room_id);
				maps.put("repair[name]", name);
				maps.put("repair[contact]", contact);
				maps.put("repair[serving_time]", serving_time);
				maps.put("repair[repair_time]", "预约");
			}else{
				maps.put("repair[repair_time]", "尽快");
			}
			maps.put("repair[position]", position);
			maps.put("repair[description]", description);
			// voice_time is sent only when a clip is attached.
			if (voices.size() > 0) {
				maps.put("voice_time[0]", voice_time);
			}
			// Multipart post carrying the voice, image and video files plus the thumbnail path;
			// the reply goes to the listener below.
			httpPost = new GetJSONObjectPostFile3(Command.TextUrl,maps, voices,
					images, videos, video_path, new GetJsonListener() {

						@Override
						public void onSuccessed(JSONObject result) {
							try {
								int state = result.getInt("state");
								// State 1 clears every form field and list and resets fac_id and
								// room_id to "0"; state 4 fetches a new token and resubmits
								// through mHandler; other states show the server's return_data.
								if (state == 1) {
									dismiss();
									ToastUtil.show("上传成功");
									FileTypes.clear();
									voices.clear();
									images.clear();
									videos.clear();
									adapter.notifyDataSetChanged();
									video_path = null;
									voice_time = null;
									sort_class = null;
									name = null;
									contact = null;
									serving_time = null;
									position = null;
									description = null;
									tvLocation.setText("");
									et_content.setText("");
									type_content.setText("");
									tv_chenghu.setText("");
									tv_dianhua.setText("");
									tv_starttime.setText("");
									tv_endtime.setText("");
									fac_id = "0";
									room_id = "0";
								} else if (state == 4) {
									getSave_Token(mHandler);
								} else {
									dismiss();
									ToastUtil.show(result
											.getString("return_data"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailed(HttpException error, String msg) {
							dismiss();
							ToastUtil.show("服务器繁忙,请稍后重试");
						}
					}).getHttpHandler();
		} else {
			ToastUtil.show("无网络");
		}
	}
	public void xutils1(String result){
		if (Futil.isNetworkConnected()) {
			final HashMap<String, String> maps = new HashMap<String, String>();
			Encrypt.AddMap(maps, "mlgj_api", "repair", "QRC_location",SpUtil.getString("user_id", null),SpUtil.getString("session_rndid", null));
			maps.put("location_no", result);
			RequestParams params = new RequestParams();
			Set<Map.Entry<String, String>> set = maps.entrySet();
			// The request fields are copied into the body parameters of a plain POST.
			for (Map.Entry<String, String> e : set) {
				params.addBodyParameter(e.getKey(), e.getValue());
			}
			show();
			SingleInstanceUtils.getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST,
					Command.TextUrl, params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							dismiss();
							ToastUtil.show("服务器繁忙,请稍后重试");
						}

						@Override
						public void onSuccess(ResponseInfo<String> result) {
							dismiss();
							try {
								JSONObject data = new JSONObject(result.result);
								int state = data.getInt("state");
								// State 1 sets the facility, community and property IDs from the
								// reply, so a later submit skips the preference IDs.
								if (state == 1) {
									JSONObject return_data = data
											.getJSONObject("return_data");
									fac_id = return_data.getString("fac_id");
									community_id = return_data.getString("community_id");
									property_id = return_data.getString("property_id");
									tvLocation.setText(return_data.getString("fac_location"));
								}else if(state == 5){
									ToastUtil.show(data.getString("return_data"));
									// State 5 shows the message, then after 3 seconds opens login,
									// finishes this screen and calls AppcationHome exit.
									mHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											context.startActivity(new Intent(context, LoginActivity.class));
											finish();
											AppcationHome.getInstance().exit();
										}
									}, 3000);
								} else {
									dismiss();
									ToastUtil.show(data.getString("return_data"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		} else {
			ToastUtil.show("无网络");
		}
	}
	
	/**
	 * Grid adapter over FileTypes; flag "0" allows 9 cells and "1" (voice present) allows 10, with
	 * a trailing add cell while under the limit.
	 */
	public class GridAdapter extends BaseAdapter {
		String flag = "0";
		List<Type> types;
		private LayoutInflater inflater;

		public GridAdapter(Context context, List<Type> types) {
			inflater = LayoutInflater.from(context);
			this.types = types;
		}

		public void setFlag(String flag) {
			this.flag = flag;
		}

		@Override
		public int getCount() {
			int count;
			// Example: flag "0" with 3 items gives 4 cells, the last an add cell; with 9 items it
			// gives 9 cells and no add cell.
			if (flag.equals("1")) {
				if (types.size() < 10) {
					count = types.size() + 1;
				} else {
					count = types.size();
				}
			} else {
				if (types.size() < 9) {
					count = types.size() + 1;
				} else {
					count = types.size();
				}
			}
			return count;
		}

		@Override
		public Object getItem(int arg0) {
			return types.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.photo_item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				holder.show = (LinearLayout) convertView
						.findViewById(R.id.show);
				holder.stbo = (ImageView) convertView.findViewById(R.id.stbo);
				holder.time = (TextView) convertView
						.findViewById(R.id.luyin_time);
				holder.lil = (RelativeLayout) convertView.findViewById(R.id.lil);
				holder.ivs = (ImageView) convertView.findViewById(R.id.item_grida_images);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The position one past the last item is the add cell.
			if (position == types.size()) {
				holder.image.setVisibility(View.VISIBLE);
				holder.show.setVisibility(View.GONE);
				holder.image.setImageResource(R.drawable.mlgj_1x67);
			} else {
				// Images show their bitmap, videos add the overlay image, and voice shows the
				// duration row instead.
				if (types.get(position).getType().equals("1")) {
					holder.image.setVisibility(View.VISIBLE);
					holder.show.setVisibility(View.GONE);
					holder.ivs.setVisibility(View.GONE);
					holder.image.setImageBitmap(types.get(position).getBm());

				} else {
					if (types.get(position).getType().equals("2")) {
						holder.image.setVisibility(View.VISIBLE);
						holder.show.setVisibility(View.GONE);
						holder.ivs.setVisibility(View.VISIBLE);
						holder.image.setImageBitmap(types.get(position).getBm());
					} else {
						if (types.get(position).getType().equals("3")) {
							holder.image.setImageBitmap(types.get(position).getBm());
							holder.image.setVisibility(View.GONE);
							holder.show.setVisibility(View.VISIBLE);
							holder.ivs.setVisibility(View.GONE);
							holder.time.setText(types.get(position).getTime() + "''");
						}
					}
				}
			}
			holder.lil.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The add cell opens the source popup; an image opens the viewer at its
					// position, which matches its index among image paths because images sort
					// first.
					if (position == FileTypes.size()) {
						Select(v);
					} else {
						if (FileTypes.get(position).getType().equals("1")) {
							ArrayList<String> str = new ArrayList<String>();
							for (int i = 0; i < FileTypes.size(); i++) {
								if (FileTypes.get(i).getType().equals("1")) {
									str.add(FileTypes.get(i).getFile().getAbsolutePath());
								}
							}
							startActivity(new Intent(context, BigImg2.class).putExtra("select", position).putStringArrayListExtra("list", str));
						} else {
							if (FileTypes.get(position).getType().equals("2")) {
								Intent intents = new Intent(Intent.ACTION_VIEW);
								intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intents.setDataAndType(Uri.fromFile(FileTypes.get(position).getFile()), "video/*");
								startActivity(intents);
							} else {
								if (FileTypes.get(position).getType().equals("3")) {
									if (isChanged) {
										lilBOShow.setVisibility(View.GONE);
									} else {
										lilBOShow.setVisibility(View.VISIBLE);
									}
									isChanged = !isChanged;
								}
							}
						}
					}
				}
			});
			// Long press asks for confirmation, then removes the item from its file list and from
			// FileTypes.
			holder.lil.setOnLongClickListener(new OnLongClickListener() {
				public boolean onLongClick(View v) {
					if (position != FileTypes.size()) {
						if (FileTypes.size() > 0) {
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setMessage("亲，你确定要删除这个吗？");
							builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which
												) {		
											dialog.dismiss();
											if (FileTypes.get(position).getType().equals("1")) {
												// position indexes FileTypes; images sort first and
												// the sort is stable, so it is the same image's
												// index in images.
												images.remove(position);
											} else {
												if (FileTypes.get(position).getType().equals("2")) {
													videos.clear();
												} else {
													if (FileTypes.get(position).getType().equals("3")) {
														voices.clear();
														voice_time = null;
														// Removing the voice tile returns the grid to the
														// 9-cell limit.
														adapter.setFlag("0");
													}
												}
											}
											FileTypes.remove(position);
											adapter.notifyDataSetChanged();
										}
									});
							builder.setNegativeButton("取消", null);
							builder.create().show();
						}
					}
					return false;
				}
			});
			return convertView;
		}

		/**
		 * Caches each recycled cell's child views so getView skips repeated lookups.
		 */
		public class ViewHolder {
			public ImageView image,ivs;
			LinearLayout show;
			public ImageView stbo;
			TextView time;
			RelativeLayout lil;
		}
	}

	/**
	 * Subtracts the numeric type codes; example: "1" against "3" gives -2, so an image sorts
	 * before a voice clip.
	 */
	public class SortComparator implements Comparator {
		public int compare(Object obj, Object otherObject) {
			Type a = (Type) obj;
			Type b = (Type) otherObject;
			return (Integer.parseInt(a.getType()) - Integer.parseInt(b
					.getType()));
		}
	}
}
