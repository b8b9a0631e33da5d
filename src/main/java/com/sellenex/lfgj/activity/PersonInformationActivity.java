/*
 * Shows the signed-in user's profile and lets the user edit the avatar, nickname, real name,
 * birthday, department and sex. onCreate reads a UserInfo record stored as JSON under "UserInfo"
 * in SpUtil and fills the views from it. Each field edit updates its view, checks the network, and
 * sends a request built on getMap through Futil.xutils with a negative message code. mHandler
 * receives the reply on that code and, when state is 1, writes the field into info and back into
 * SpUtil. A new avatar passes through chained activity results: camera (111) or gallery (112),
 * then crop (2), then a file upload answered on code -7.
 */
package com.sellenex.lfgj.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.DialogUtils;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.Utils.ToastUtil;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;
import com.sellenex.lfgj.entity.UserInfo;
import com.sellenex.lfgj.time.NumericWheelAdapter;
import com.sellenex.lfgj.time.OnWheelScrollListener;
import com.sellenex.lfgj.time.WheelView;
import com.sellenex.lfgj.view.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

// 个人信息
public class PersonInformationActivity extends BaseActivity implements
		OnClickListener {
	RelativeLayout rel1;
	RelativeLayout rel2;
	RelativeLayout rel3;
	RelativeLayout rel4;
	RelativeLayout rel5;
	RelativeLayout rel7;
	LayoutInflater inflater;
	View popView;
	View popViews;
	/**
	 * Birthday picker dialog, rebuilt by showPopwindow on every click of row 4 and closed by a
	 * touch on the picker, by OK or by cancel.
	 */
	Dialog menuWindow;
	/**
	 * Birthday text; getDataPick reads it back and splits it on "-" into year, month and day.
	 */
	TextView date;
	/**
	 * The wheels are reassigned each time getDataPick inflates a picker, so scrollListener and the
	 * OK handler always read the picker built last.
	 */
	WheelView year;
	WheelView month;
	WheelView day;
	TextView tv_man;
	TextView tv_woman;
	Intent intent;
	/**
	 * Profile loaded in onCreate; handler cases change it and then re-serialize it under
	 * "UserInfo" so the stored copy matches.
	 */
	UserInfo info;
	Gson gson;
	TextView name;
	TextView nick;
	TextView department;
	TextView dep1;
	TextView dep2;
	TextView dep3;
	TextView dep4;
	TextView phone;
	CircleImageView icon;
	RelativeLayout header;
	private File tempFile;
	/**
	 * Bottom dialog for choosing the photo source, rebuilt on each call to selction.
	 */
	private Dialog selectDialog;

	/**
	 * Codes: 0 means no network, 1 means server busy, -7 is the avatar upload reply, -8 to -12 are
	 * profile-save replies, and 10000 is the delayed dismiss; every negative code carries a
	 * JSONObject in msg.obj.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {

			case 0:
				ToastUtil.show("无网络，请检查手机网络...");
				// The shared dialog is the one shown during avatar upload; dismissing it here also
				// clears it when the offline path fires.
				dialog.dismiss();
				break;

			case 1:
				ToastUtil.show("服务器繁忙，请稍候重试...");
				dialog.dismiss();
				break;

			case -7:
				// For -7, return_data is the avatar location itself, not nested JSON as in the
				// save replies.
				JSONObject object = (JSONObject) msg.obj;
				System.out.println(object.toString());
				try {
					int state = object.getInt("state");
					if(state == 1 ){
						dialog.dismiss();
						String returndata=object.getString("return_data");
						// A fixed host prefix is removed, so info and the "avatar" key hold only
						// the remainder.
						returndata=returndata.replace("http://img.app-host.example", "");
						info.setAvatar(returndata);
						// Both the whole serialized record and the separate "avatar" key are
						// updated.
						SpUtil.setString("UserInfo", gson.toJson(info));
						SpUtil.setString("avatar", returndata);
						ToastUtil.show("上传成功");
					} else{
						ToastUtil.show("上传失败");
						// The same dialog switches from its progress element to its image element
						// to show failure.
						dialog.setPVisibility(View.INVISIBLE);
						dialog.setIVisibility(View.VISIBLE);
						// Code 10000 is delivered after 3000 ms, so the failure icon stays visible
						// until it dismisses the dialog.
						mHandler.sendEmptyMessageDelayed(10000, 3000);
					}
			
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case -8:
				// Nickname reply: return_data is a JSON string parsed a second time, and the
				// server's nick_name, not the typed text, is what gets stored.
				JSONObject object8 = (JSONObject) msg.obj;
				try {
					int state = object8.getInt("state");
					String returndata = object8.getString("return_data");
					if (state == 1) {
						JSONObject data = new JSONObject(returndata);
						info.setNick_name(data.getString("nick_name"));
						SpUtil.setString("nick_name", data
								.getString("nick_name"));
						SpUtil.setString("UserInfo", gson.toJson(info));

						ToastUtil.show("修改成功");
					} else {
						ToastUtil.show("修改失败");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case -9:
				// Real-name reply, stored under "ture_name" in the same way as the nickname.
				JSONObject object9 = (JSONObject) msg.obj;
				try {
					int state = object9.getInt("state");
					String returndata = object9.getString("return_data");
					if (state == 1) {
						JSONObject data = new JSONObject(returndata);
						info.setTure_name(data.getString("ture_name"));
						SpUtil.setString("ture_name",
								data.getString("ture_name"));
						SpUtil.setString("UserInfo", gson.toJson(info));
						ToastUtil.show("修改成功");
					} else {
						ToastUtil.show("修改失败");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case -10:
				// Birthday reply; the stored string is later split on "-" by getDataPick.
				JSONObject object10 = (JSONObject) msg.obj;
				try {
					int state = object10.getInt("state");
					String returndata = object10.getString("return_data");
					if (state == 1) {
						JSONObject data = new JSONObject(returndata);
						info.setBirthday(data.getString("birthday"));
						SpUtil.setString("birthday", data.getString("birthday"));
						SpUtil.setString("UserInfo", gson.toJson(info));
						ToastUtil.show("修改成功");
					} else {
						ToastUtil.show("修改失败");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case -11:
				// Department reply; the id is stored as a string that onCreate parses as a 1-based
				// index into str.
				JSONObject object11 = (JSONObject) msg.obj;
				try {
					int state = object11.getInt("state");
					String returndata = object11.getString("return_data");
					if (state == 1) {
						JSONObject data = new JSONObject(returndata);
						info.setDepartment_id(data.getString("department_id"));
						SpUtil.setString("department_id",
								data.getString("department_id"));
						SpUtil.setString("UserInfo", gson.toJson(info));
						ToastUtil.show("修改成功");
					} else {
						ToastUtil.show("修改失败");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case -12:
				// Sex reply; onCreate compares the stored value with "男" to pick the highlight.
				JSONObject object12 = (JSONObject) msg.obj;
				try {
					int state = object12.getInt("state");
					String returndata = object12.getString("return_data");
					if (state == 1) {
						JSONObject data = new JSONObject(returndata);
						info.setSex(data.getString("sex"));
						SpUtil.setString("sex", data
								.getString("sex"));
						SpUtil.setString("UserInfo", gson.toJson(info));
						ToastUtil.show("修改成功");
					} else {
						ToastUtil.show("修改失败");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Arrives 3000 ms after a failed upload.
			case 10000:
				dialog.dismiss();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Department labels: index i is sent as department_id i+1, and onCreate maps an id back with
	 * id-1; for example "客服部" at index 1 is sent as "2".
	 */
	String[] str = { "技术部", "客服部", "运营部", "售后部" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_information_main);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		gson = new Gson();
		// A stored UserInfo record is a precondition, since the rest of onCreate dereferences
		// info.
		info = gson.fromJson(SpUtil.getString("UserInfo", null),
				new TypeToken<UserInfo>() {
				}.getType());
		// Both calls assign the views that the setters below write into, so they must come first.
		setheader();
		initView();
		// dialog must exist before any handler case dismisses it.
		dialog = DialogUtils.GetDialog(PersonInformationActivity.this);
		if (!TextUtils.isEmpty(info.getTure_name())) {
			name.setText(info.getTure_name());
		}
		if (!TextUtils.isEmpty(info.getNick_name())) {
			nick.setText(info.getNick_name());
		}
		if (!TextUtils.isEmpty(info.getBirthday())) {
			date.setText(info.getBirthday());
		}
		// An id of 0 or below leaves the layout text unchanged; 1 to 4 selects str[id-1], so "3"
		// gives "运营部". The id must parse as an integer.
		if (Integer.parseInt(info.getDepartment_id()) > 0) {
			department.setText(str[Integer.parseInt(info
					.getDepartment_id()) - 1]);
		}
		phone.setText(info.getMobile_phone());
		// Any value other than "男", including an empty one, highlights the woman option; getSex
		// must not be null.
		if(info.getSex().equals("男")){
			tv_man.setBackgroundColor(getResources().getColor(R.color.titlecolor));
			tv_woman.setBackgroundColor(getResources().getColor(R.color.white));
			tv_man.setTextColor(getResources().getColor(R.color.white));
			tv_woman.setTextColor(getResources().getColor(R.color.titlecolor));
		}else{
			tv_woman.setBackgroundColor(getResources().getColor(R.color.titlecolor));
			tv_man.setBackgroundColor(getResources().getColor(R.color.white));
			tv_man.setTextColor(getResources().getColor(R.color.titlecolor));
			tv_woman.setTextColor(getResources().getColor(R.color.white));
		}
		// The avatar value may be the prefix-stripped remainder saved by case -7.
		ImageLoader.getInstance().displayImage(info.getAvatar(), icon);
	}

	/**
	 * Back arrow in the header finishes the activity.
	 */
	public void setheader() {
		header = (RelativeLayout) findViewById(R.id.person_information_main_header);
		setLeftImageView1(header, R.drawable.left, new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		}, true);
		setMiddleTextview(header, "个人信息");
	}

	/**
	 * Rows 1 to 5 and both sex labels route their clicks to onClick.
	 */
	private void initView() {
		findViewById(R.id.person_information_rel1).setOnClickListener(this);
		findViewById(R.id.person_information_rel2).setOnClickListener(this);
		findViewById(R.id.person_information_rel3).setOnClickListener(this);
		findViewById(R.id.person_information_rel4).setOnClickListener(this);
		findViewById(R.id.person_information_rel5).setOnClickListener(this);
		tv_man = (TextView) findViewById(R.id.person_information_tv_man);
		tv_woman = (TextView) findViewById(R.id.person_information_tv_woman);
		icon = (CircleImageView) findViewById(R.id.person_information_circle);
		tv_man.setOnClickListener(this);
		tv_woman.setOnClickListener(this);

		nick = (TextView) findViewById(R.id.person_information_nick);
		name = (TextView) findViewById(R.id.person_information_name);
		date = (TextView) findViewById(R.id.person_information_date);
		department = (TextView) findViewById(R.id.person_information_department);
		phone = (TextView) findViewById(R.id.person_information_phone);
		tv_man = (TextView) findViewById(R.id.person_information_tv_man);
		tv_woman = (TextView) findViewById(R.id.person_information_tv_woman);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person_information_rel1:// 更换头像
            selction();
			break;
		case R.id.person_information_rel2:// 昵称
			intent = new Intent(PersonInformationActivity.this,
					EdittextActivity.class);
			intent.putExtra("data", 1);
			intent.putExtra("context", nick.getText().toString());
			// Request code 102 routes the returned "back" extra to the nickname branch of
			// onActivityResult.
			startActivityForResult(intent, 102);
			break;
		case R.id.person_information_rel3:// 姓名
			intent = new Intent(PersonInformationActivity.this,
					EdittextActivity.class);
			intent.putExtra("data", 2);
			intent.putExtra("context", name.getText().toString());
			// Request code 103 routes the returned text to the real-name branch.
			startActivityForResult(intent, 103);
			break;
		case R.id.person_information_rel4:// 生日
			// showPopwindow only configures the dialog, so show must follow it.
			showPopwindow(getDataPick());
			menuWindow.show();
			break;
		case R.id.person_information_rel5: // 部门

			// Preselects the current department; if the text matches no label, item 0 is
			// preselected.
			int position = 0;
			for (int i = 0; i < str.length; i++) {
				if (str[i].equals(department.getText().toString())) {
					position = i;
				}
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(
					PersonInformationActivity.this);
			builder.setSingleChoiceItems(str, position,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The label changes before the network check, so on the offline path
							// it shows the choice without any request being sent.
							department.setText(str[which]);
							if (!Futil.isNetworkConnected()) {
								Message msg = new Message();
								msg.what = 0;
								mHandler.sendMessage(msg);
								return;
							}
							HashMap<String, String> mapDepartment = getMap();
							// Converts the 0-based list index to the 1-based id.
							mapDepartment.put("ovapp_data[department_id]", ""
									+ (which + 1));
							Futil.xutils(Command.TextUrl, mapDepartment,
									mHandler, -11);
						}
					});
			builder.create().show();
			break;

		case R.id.person_information_tv_man:
			// The highlight swaps at once; the saved value is confirmed only by reply -12.
			tv_man.setBackgroundColor(getResources().getColor(R.color.titlecolor));
			tv_woman.setBackgroundColor(getResources().getColor(R.color.white));
			tv_man.setTextColor(getResources().getColor(R.color.white));
			tv_woman.setTextColor(getResources().getColor(R.color.titlecolor));
			if (!Futil.isNetworkConnected()) {
				Message msg = new Message();
				msg.what = 0;
				mHandler.sendMessage(msg);
				return;
			}
			HashMap<String, String> mapman = getMap();
			mapman.put("ovapp_data[sex]", "男");
			Futil.xutils(Command.TextUrl, mapman, mHandler, -12);
			break;
		case R.id.person_information_tv_woman:
			tv_woman.setBackgroundColor(getResources().getColor(R.color.titlecolor));
			tv_man.setBackgroundColor(getResources().getColor(R.color.white));
			tv_man.setTextColor(getResources().getColor(R.color.titlecolor));
			tv_woman.setTextColor(getResources().getColor(R.color.white));
			if (!Futil.isNetworkConnected()) {
				Message msg = new Message();
				msg.what = 0;
				mHandler.sendMessage(msg);
				return;
			}
			HashMap<String, String> mapWoman = getMap();
			mapWoman.put("ovapp_data[sex]", "女");
			Futil.xutils(Command.TextUrl, mapWoman, mHandler, -12);
			break;
		default:
			break;
		}
	}

	/**
	 * When a wheel stops, the day wheel gets a new adapter sized for the chosen month; for
	 * example, year index 74 is 2024 and month index 1 is February, so getDay gives 29.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			Calendar c = Calendar.getInstance();
			int year_num = year.getCurrentItem() + 1950;
			int month_num = month.getCurrentItem() + 1;
			// 判断大小月及是否闰年,用来确定"日"的数据
			initDay(year_num, month_num);
		}
	};

	/**
	 * The width is 90% of the display width, for example 972 px on a 1080 px screen; the height
	 * wraps the content.
	 */
	private void showPopwindow(View view) {
		menuWindow = new Dialog(PersonInformationActivity.this,
				R.style.dialog1);
		menuWindow.requestWindowFeature(Window.FEATURE_NO_TITLE);
		menuWindow.setContentView(view);
		final WindowManager.LayoutParams windowParams = menuWindow.getWindow()
				.getAttributes();
		final WindowManager windowManager = getWindowManager();
		final Display display = windowManager.getDefaultDisplay();
		windowParams.width = (int) (display.getWidth() * 0.9);
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		menuWindow.getWindow().setAttributes(windowParams);
	}

	/**
	 * The start date comes from the date text when info has a birthday, otherwise from today; that
	 * text must have at least three "-"-separated numeric parts.
	 */
	private View getDataPick() {
		Calendar c = Calendar.getInstance();
		int year_c;
		int month_c;
		int day_c;
		if (!TextUtils.isEmpty(info.getBirthday())) {
			// This local str hides the department array inside the method.
			String[] str = date.getText().toString().split("-");
			year_c = Integer.parseInt(str[0]);
			month_c = Integer.parseInt(str[1]);
			day_c = Integer.parseInt(str[2]);
		} else {
			year_c = c.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, hence the +1.
			month_c = c.get(Calendar.MONTH)+1;
			day_c = c.get(Calendar.DAY_OF_MONTH);
		}
		View view = inflater.inflate(R.layout.datapick, null);
		year = (WheelView) view.findViewById(R.id.year);
		// The year adapter starts at 1950, so item index = year - 1950; 1990 is index 40.
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(1950,
				c.get(Calendar.YEAR));
		year.setAdapter(numericWheelAdapter1);
		year.setCyclic(true);// 可循环滚动
		year.addScrollingListener(scrollListener);
		month = (WheelView) view.findViewById(R.id.month);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(1,
				12);
		month.setAdapter(numericWheelAdapter2);
		month.setCyclic(true);
		month.addScrollingListener(scrollListener);
		day = (WheelView) view.findViewById(R.id.day);
		// initDay sets the adapter on day, so it must run after day is assigned.
		initDay(year_c, month_c);
		day.setCyclic(true);
		// 设置初始年月日
		year.setCurrentItem(year_c - 1950);
		month.setCurrentItem(month_c - 1);
		day.setCurrentItem(day_c - 1);
		// A touch on the picker view dismisses the dialog; returning false leaves the event
		// unconsumed.
		view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				menuWindow.dismiss();
				return false;
			}
		});
		View say = view.findViewById(R.id.data_pick_yes);
		say.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Builds an unpadded "year-month-day" string even though the day labels are
				// padded; indexes 40, 0 and 4 give "1990-1-5", which is both shown and sent.
				String str = year.getCurrentItem() + 1950
						+ "-"
						+ (month.getCurrentItem() + 1)
						+ "-"
						+ (day.getCurrentItem() + 1);
				date.setText(str);
				menuWindow.dismiss();
				if (!Futil.isNetworkConnected()) {
					Message msg = new Message();
					msg.what = 0;
					mHandler.sendMessage(msg);
					return;
				}
				HashMap<String, String> mapBirthday = getMap();
				mapBirthday.put("ovapp_data[birthday]", str);
				Futil.xutils(Command.TextUrl, mapBirthday, mHandler, -10);
			}
		});
		View say2 = view.findViewById(R.id.data_pick_no);
		say2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				menuWindow.dismiss();
			}
		});
		return view;
	}

	// 根据年份和月份，得到当前月的天数
	private int getDay(int year, int month) {
		// A year divisible by 4 counts as a leap year: February 2024 gives 29 and February 2023
		// gives 28; months 4, 6, 9 and 11 give 30.
		int day = 30;
		boolean flag = false;
		switch (year % 4) {
		case 0:
			flag = true;
			break;
		default:
			flag = false;
			break;
		}
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			day = flag ? 29 : 28;
			break;
		default:
			day = 30;
			break;
		}
		return day;
	}

	/**
	 * "%02d" pads only the labels, so day 5 shows as "05" while its item index stays 4.
	 */
	private void initDay(int arg1, int arg2) {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(1,
				getDay(arg1, arg2), "%02d");
		day.setAdapter(numericWheelAdapter);
	}

	/**
	 * File path of the picture picked from the gallery.
	 */
	String avatarPath;
	File file = null;
	/**
	 * Latest cropped avatar file; it is the file that gets uploaded.
	 */
	File files  = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("this is getImagetoView", data + "this is getImagetoView"
				+ this.tempFile);
		if (resultCode == -1 && requestCode == 112) {
			if (data == null) {
				return;
			}

			String ss = data.getDataString();
			if (ss.contains("file:")) {
				avatarPath = ss.substring(7, ss.length());
				Uri uri = Uri.fromFile(new File(avatarPath));
				startPhotoZoom(uri);
			} else {
				// A content URI is resolved to a file path through the MediaStore DATA column, and
				// crop then gets a file URI for that path.
				Uri uri = data.getData();
				Cursor cursor = this.getContentResolver().query(uri, null,
						null, null, null);
				cursor.moveToNext();
				avatarPath = cursor.getString(cursor
						.getColumnIndex(MediaStore.MediaColumns.DATA));
				cursor.close();
				Uri uri2 = Uri.fromFile(new File(avatarPath));
				startPhotoZoom(uri2);
			}
		} else if ((resultCode == -1) && (requestCode == 111)) {
			if (data == null) {
				return;
			}
			// The camera returns a bitmap in the "data" extra; it is shown, written out by
			// saveBitmap, and the resulting file is sent to crop.
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap bm = extras.getParcelable("data");
				icon.setImageBitmap(bm);
				Uri uri = saveBitmap(bm);
				startPhotoZoom(uri);
			}
		} else if (resultCode == -1 && requestCode == 2) {
			if (data != null) {
				// The crop was asked for return-data, so its bitmap comes back in the extras.
				getImageToView(data);
			}
		} else if(resultCode == -1 && requestCode ==102 ){
			// The "back" extra holds the edited text, which is shown before the save request goes
			// out.
			Bundle bundle = data.getExtras();
			nick.setText(bundle.getString("back"));
			if (!Futil.isNetworkConnected()) {
				Message msg = new Message();
				msg.what = 0;
				mHandler.sendMessage(msg);
				return;
			}
			HashMap<String, String> mapNick = getMap();
			mapNick
					.put("ovapp_data[nick_name]", bundle.getString("back"));
			Futil.xutils(Command.TextUrl, mapNick, mHandler, -8);
		}else if(resultCode == -1 && requestCode ==103 ){
			Bundle bundle = data.getExtras();
			name.setText(bundle.getString("back"));
			if (!Futil.isNetworkConnected()) {
				Message msg = new Message();
				msg.what = 0;
				mHandler.sendMessage(msg);
				return;
			}
			HashMap<String, String> mapName = getMap();
			mapName.put("ovapp_data[ture_name]", bundle.getString("back"));
			Futil.xutils(Command.TextUrl, mapName, mHandler, -9);
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	// Returns null when the file cannot be opened for writing
	private Uri saveBitmap(Bitmap bitmap) {
		File file = getFile();
		Uri uri = null;

		try {
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
		}
		uri = Uri.fromFile(file);

		return uri;

	}

	/**
	 * Creates the "mlgj" directory on external storage if it is absent; the file is named by the
	 * current millisecond, so each call yields a new name.
	 */
	public File getFile() {
		File Fdir = new File(Environment.getExternalStorageDirectory(), "mlgj");
		if (!Fdir.exists())
			Fdir.mkdirs();
		return new File(Fdir, System.currentTimeMillis() + ".jpg");
	}

	/**
	 * Formats the current time with a quoted IMG literal followed by date and time fields, then
	 * appends ".jpg".
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * Full-width, bottom-anchored dialog with three rows: camera (111), gallery (112) and cancel;
	 * a touch outside it also closes it.
	 */
	public void selction() {
		selectDialog = new Dialog(PersonInformationActivity.this,
				R.style.pn_dialog);
		selectDialog.setContentView(R.layout.dialog_no);
		selectDialog.setCanceledOnTouchOutside(true);
		selectDialog.setCancelable(true);
		Window window = selectDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);
		// 拍照
		TextView edt1 = (TextView) selectDialog
				.findViewById(R.id.tv_nei_bottem1);
		edt1.setText("拍照");
		selectDialog.findViewById(R.id.tv_nei_bottem1).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent photointent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						startActivityForResult(photointent, 111);
						selectDialog.dismiss();
					}
				});
		// 从手机相册选择
		TextView edt2 = (TextView) selectDialog
				.findViewById(R.id.tv_nei_bottem2);
		edt2.setText("从手机相册选择");
		selectDialog.findViewById(R.id.tv_nei_bottem2).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent storeintent = new Intent(Intent.ACTION_PICK);
						storeintent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						startActivityForResult(storeintent, 112);
						selectDialog.dismiss();
					}
				});
		// 取消
		selectDialog.findViewById(R.id.tv_nei_bottem3).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						selectDialog.dismiss();
					}
				});
		selectDialog.show();
	}

	/**
	 * Asks the system crop action for a 1:1 crop at 300x300, with return-data set so the bitmap
	 * comes back in the extras under request code 2.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 2);
	}

	/**
	 * Handles the crop result: it shows the bitmap, saves it, and uploads the file with a reply on
	 * -7.
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			// The cropped bitmap is shown first. Only when it is not null is it written to a new
			// file, which the upload then sends.
			Bitmap photo = extras.getParcelable("data");
			icon.setImageBitmap(photo);
			if (photo != null) {
				files = getFile();
				OutputStream out;
				try {
					out = new FileOutputStream(files);
					photo.compress(CompressFormat.JPEG, 100, out);
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			} else {
				return;
			}
			// Shows progress and hides the image element, undoing the failure state that case -7
			// may have left.
			dialog.setPVisibility(View.VISIBLE);
			dialog.setIVisibility(View.INVISIBLE);
			dialog.setDText("正在上传,请稍候...");
			dialog.show();
			HashMap<String, String> map = new HashMap<String, String>();
			// This map is built for the upload action instead of the save_userinfo action used by
			// getMap.
			Encrypt.setMap(map, "mlgj_api", "upload", "avatar");
			map.put("user_id", info.getUser_id());
			map.put("session_key", info.getSession_rndid());
			Futil.xutilFiles(Command.TextUrl,files.getAbsolutePath(),
					map, mHandler, -7);

		}
	}

	
	/**
	 * Base map for every profile-field save; each caller adds one "ovapp_data[...]" entry. A new
	 * map is built on every call, so requests never share entries.
	 */
	public HashMap<String, String> getMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		Encrypt.setMap(map, "mlgj_api", "user", "save_userinfo");
		map.put("user_id", info.getUser_id());
		map.put("session_key", info.getSession_rndid());
		return map;
	}
}
