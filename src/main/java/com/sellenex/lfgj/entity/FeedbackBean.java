/*
 * Maps the feedback list reply into entries, each with an author, contact, text, reply state and
 * two image lists. The entry, author and image classes implement Parcelable, so an entry can be
 * passed whole inside a Bundle or Intent. Each class's Parcel constructor and writeToParcel must
 * handle fields in the same order, and nested author and image objects are delegated to their own
 * CREATORs.
 */
package com.sellenex.lfgj.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 投诉、咨询列表 service/feedback_list
 */
public class FeedbackBean {
	private ReturnDataBean return_data;

	public ReturnDataBean getReturn_data() {
		return return_data;
	}

	public static class ReturnDataBean {
		private List<FeedbackListBean> feedback_list;

		public List<FeedbackListBean> getFeedback_list() {
			return feedback_list;
		}

		public static class FeedbackListBean implements Parcelable {
			private String feedback_id;
			private UserInfoBean user_info;
			private String contact;
			private String content;
			private String post_time;
			private String is_reply;
			private String reply_content;
			private String reply_time;
			private List<ImageBean> images_json;
			private List<ImageBean> reply_images;

			/**
			 * Reads fields in exactly the order writeToParcel writes them; adding, removing or
			 * reordering a field on only one side shifts every later value.
			 */
			protected FeedbackListBean(Parcel in) {
				feedback_id = in.readString();
				// Passing UserInfoBean's class loader lets readParcelable find that class's
				// CREATOR; a null user_info written by writeParcelable comes back as null.
				user_info = in.readParcelable(UserInfoBean.class.getClassLoader());
				contact = in.readString();
				content = in.readString();
				post_time = in.readString();
				is_reply = in.readString();
				reply_content = in.readString();
				reply_time = in.readString();
				// createTypedArrayList reads the length prefix written by writeTypedList and
				// rebuilds each item through ImageBean.CREATOR; a list written as null is read
				// back as null.
				images_json = in.createTypedArrayList(ImageBean.CREATOR);
				reply_images = in.createTypedArrayList(ImageBean.CREATOR);
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				dest.writeString(feedback_id);
				dest.writeParcelable(user_info, flags);
				dest.writeString(contact);
				dest.writeString(content);
				dest.writeString(post_time);
				dest.writeString(is_reply);
				dest.writeString(reply_content);
				dest.writeString(reply_time);
				dest.writeTypedList(images_json);
				dest.writeTypedList(reply_images);
			}

			@Override
			public int describeContents() {
				return 0;
			}

			/**
			 * Parcelable requires a static field with exactly this name; the framework finds
			 * CREATOR by reflection to rebuild entries from a Parcel.
			 */
			public static final Creator<FeedbackListBean> CREATOR = new Creator<FeedbackListBean>() {
				@Override
				public FeedbackListBean createFromParcel(Parcel in) {
					return new FeedbackListBean(in);
				}

				@Override
				public FeedbackListBean[] newArray(int size) {
					return new FeedbackListBean[size];
				}
			};

			public String getFeedback_id() {
				return feedback_id;
			}

			public UserInfoBean getUser_info() {
				return user_info;
			}

			public String getContact() {
				return contact;
			}

			public String getContent() {
				return content;
			}

			public String getPost_time() {
				return post_time;
			}

			public String getIs_reply() {
				return is_reply;
			}

			public String getReply_content() {
				return reply_content;
			}

			public String getReply_time() {
				return reply_time;
			}

			public List<ImageBean> getImages_json() {
				return images_json;
			}

			public List<ImageBean> getReply_images() {
				return reply_images;
			}

			public static class UserInfoBean implements Parcelable {
				private String avatar;
				private String true_name;

				/**
				 * Reads avatar and then true_name, the same order writeToParcel below writes them.
				 */
				protected UserInfoBean(Parcel in) {
					avatar = in.readString();
					true_name = in.readString();
				}

				@Override
				public void writeToParcel(Parcel dest, int flags) {
					dest.writeString(avatar);
					dest.writeString(true_name);
				}

				@Override
				public int describeContents() {
					return 0;
				}

				public static final Creator<UserInfoBean> CREATOR = new Creator<UserInfoBean>() {
					@Override
					public UserInfoBean createFromParcel(Parcel in) {
						return new UserInfoBean(in);
					}

					@Override
					public UserInfoBean[] newArray(int size) {
						return new UserInfoBean[size];
					}
				};

				public String getAvatar() {
					return avatar;
				}

				public String getTrue_name() {
					return true_name;
				}
			}

			/** 一张图片（images_json、reply_images 的项） */
			public static class ImageBean implements Parcelable {
				private String file;

				protected ImageBean(Parcel in) {
					file = in.readString();
				}

				@Override
				public void writeToParcel(Parcel dest, int flags) {
					dest.writeString(file);
				}

				@Override
				public int describeContents() {
					return 0;
				}

				/**
				 * Used by the entry's createTypedArrayList calls to rebuild each image from the
				 * parcel.
				 */
				public static final Creator<ImageBean> CREATOR = new Creator<ImageBean>() {
					@Override
					public ImageBean createFromParcel(Parcel in) {
						return new ImageBean(in);
					}

					@Override
					public ImageBean[] newArray(int size) {
						return new ImageBean[size];
					}
				};

				public String getFile() {
					return file;
				}
			}
		}
	}
}
