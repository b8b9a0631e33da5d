/*
 * Maps the worker list held in return_data, each item being a user id and a name. The item class
 * is Parcelable so a chosen entry can go into an Intent or Bundle. Its Parcel constructor and
 * writeToParcel both handle user_id and then ture_name, and they must stay in step.
 */
package com.sellenex.lfgj.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * repair/repair_who 的返回：可接单的维修师傅
 */
public class RepairdMasterBean {
	private List<ReturnDataBean> return_data;

	public List<ReturnDataBean> getReturn_data() {
		return return_data;
	}

	public static class ReturnDataBean implements Parcelable {
		private String user_id;
		private String ture_name;

		/**
		 * Reads in the same order writeToParcel below writes, user_id first.
		 */
		protected ReturnDataBean(Parcel in) {
			user_id = in.readString();
			ture_name = in.readString();
		}

		public static final Creator<ReturnDataBean> CREATOR = new Creator<ReturnDataBean>() {
			@Override
			public ReturnDataBean createFromParcel(Parcel in) {
				return new ReturnDataBean(in);
			}

			@Override
			public ReturnDataBean[] newArray(int size) {
				return new ReturnDataBean[size];
			}
		};

		public String getUser_id() {
			return user_id;
		}

		public String getTure_name() {
			return ture_name;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(user_id);
			dest.writeString(ture_name);
		}
	}
}
