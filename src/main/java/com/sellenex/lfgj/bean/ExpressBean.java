/*
 * Holds the express order list reply as ReturnDataBean rows, each Parcelable so a row can pass
 * between screens in an Intent; its ten string fields, fee included, are written and read in one
 * fixed sequence.
 */
package com.sellenex.lfgj.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 快递订单 service/dsservice_list
 */
public class ExpressBean {

    private List<ReturnDataBean> return_data;

    public List<ReturnDataBean> getReturn_data() {
        return return_data;
    }

    /**
     * Only getters are offered, and the Parcel constructor is the only declared one, so the class
     * has no no-arg constructor.
     */
    public static class ReturnDataBean implements Parcelable {
        private String exservice_id;
        private String order_no;
        private String express_type;
        private String express_fee;
        private String contacts;
        private String tel;
        private String address_info;
        private String ordered_time;
        private String remark;
        private String status;

        /**
         * This order must mirror writeToParcel field for field, exservice_id first and status
         * last; if one side gains or loses a field, each later read takes its neighbour's value.
         */
        protected ReturnDataBean(Parcel in) {
            exservice_id = in.readString();
            order_no = in.readString();
            express_type = in.readString();
            express_fee = in.readString();
            contacts = in.readString();
            tel = in.readString();
            address_info = in.readString();
            ordered_time = in.readString();
            remark = in.readString();
            status = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(exservice_id);
            dest.writeString(order_no);
            dest.writeString(express_type);
            dest.writeString(express_fee);
            dest.writeString(contacts);
            dest.writeString(tel);
            dest.writeString(address_info);
            dest.writeString(ordered_time);
            dest.writeString(remark);
            dest.writeString(status);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The framework looks up this static CREATOR by name when reading a row back;
         * createFromParcel defers to the Parcel constructor above.
         */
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

        public String getExservice_id() {
            return exservice_id;
        }

        public String getOrder_no() {
            return order_no;
        }

        public String getExpress_type() {
            return express_type;
        }

        public String getExpress_fee() {
            return express_fee;
        }

        public String getContacts() {
            return contacts;
        }

        public String getTel() {
            return tel;
        }

        public String getAddress_info() {
            return address_info;
        }

        public String getOrdered_time() {
            return ordered_time;
        }

        public String getRemark() {
            return remark;
        }

        public String getStatus() {
            return status;
        }
    }
}
