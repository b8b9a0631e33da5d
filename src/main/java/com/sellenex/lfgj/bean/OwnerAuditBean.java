/*
 * A registration row holds plain string fields plus a nested list of UpFilesBean pictures, and
 * both classes are Parcelable so the row and its pictures survive a parcel together.
 * OwnerAuditAdapter reads the avatar, nick name and post time; OwnerAuditpicAdpter shows each
 * picture's file address.
 */
package com.sellenex.lfgj.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Reply of user/owner_list: the owner registrations of a community that wait for review. A row is
 * Parcelable so the list can hand it to AuditInfoActivity.
 */
public class OwnerAuditBean {

    private List<ReturnDataBean> return_data;

    public List<ReturnDataBean> getReturn_data() {
        return return_data;
    }

    /**
     * Only getters are offered and the Parcel constructor is the only declared one, so no no-arg
     * constructor exists.
     */
    public static class ReturnDataBean implements Parcelable {
        private String audit_id;
        private String nick_name;
        private String sex;
        private String avatar;
        private String post_time;
        private String city_name;
        private String community_name;
        private String building_name;
        private String unit_number;
        private String room_number;
        private List<UpFilesBean> up_files;

        /**
         * Reads the ten strings in the order writeToParcel writes them, then the picture list
         * last; the two methods must change together or every later field shifts.
         */
        protected ReturnDataBean(Parcel in) {
            audit_id = in.readString();
            nick_name = in.readString();
            sex = in.readString();
            avatar = in.readString();
            post_time = in.readString();
            city_name = in.readString();
            community_name = in.readString();
            building_name = in.readString();
            unit_number = in.readString();
            room_number = in.readString();
            // createTypedArrayList builds each picture with UpFilesBean.CREATOR and returns null
            // when the writer recorded a null list, so a row written without pictures comes back
            // with up_files null, not empty.
            up_files = in.createTypedArrayList(UpFilesBean.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(audit_id);
            dest.writeString(nick_name);
            dest.writeString(sex);
            dest.writeString(avatar);
            dest.writeString(post_time);
            dest.writeString(city_name);
            dest.writeString(community_name);
            dest.writeString(building_name);
            dest.writeString(unit_number);
            dest.writeString(room_number);
            // writeTypedList records the list size, or -1 for null, then each picture through its
            // own writeToParcel.
            dest.writeTypedList(up_files);
        }

        @Override
        public int describeContents() {
            return 0;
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

        public String getAudit_id() {
            return audit_id;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getSex() {
            return sex;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getPost_time() {
            return post_time;
        }

        public String getCity_name() {
            return city_name;
        }

        public String getCommunity_name() {
            return community_name;
        }

        public String getBuilding_name() {
            return building_name;
        }

        public String getUnit_number() {
            return unit_number;
        }

        public String getRoom_number() {
            return room_number;
        }

        /**
         * Returns the row's own list, so the caller's changes show in the row.
         */
        public List<UpFilesBean> getUp_files() {
            return up_files;
        }
    }

    /** One uploaded picture of a registration (ID card, deed …): its URL. */
    public static class UpFilesBean implements Parcelable {
        /**
         * The only field, so writeToParcel and the constructor each handle just this string.
         */
        private String file;

        protected UpFilesBean(Parcel in) {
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
         * ReturnDataBean's constructor passes this CREATOR to createTypedArrayList, so it must
         * keep building UpFilesBean from that one string.
         */
        public static final Creator<UpFilesBean> CREATOR = new Creator<UpFilesBean>() {
            @Override
            public UpFilesBean createFromParcel(Parcel in) {
                return new UpFilesBean(in);
            }

            @Override
            public UpFilesBean[] newArray(int size) {
                return new UpFilesBean[size];
            }
        };

        public String getFile() {
            return file;
        }
    }
}
