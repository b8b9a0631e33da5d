/*
 * Holds a service order list reply as ReturnDataBean rows; each row is Parcelable so it can travel
 * in an Intent or Bundle, its ten string fields written and read in one fixed order.
 */
package com.sellenex.lfgj.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 送水、家政、维修服务订单 service/service_order_list
 */
public class DeliverWaterBean {

    private List<ReturnDataBean> return_data;

    public List<ReturnDataBean> getReturn_data() {
        return return_data;
    }

    /**
     * Offers getters only; since its sole declared constructor takes a Parcel, Java gives it no
     * no-arg constructor.
     */
    public static class ReturnDataBean implements Parcelable {
        private String hservice_id;
        private String service_id;
        private String service_type;
        private String order_no;
        private String contacts;
        private String tel;
        private String address_info;
        private String order_times;
        private String remarks;
        private String status;

        /**
         * Reads the fields in exactly the order writeToParcel writes them; adding, removing or
         * reordering a field in one method without the other shifts every later value, so tel
         * could end up holding address_info.
         */
        protected ReturnDataBean(Parcel in) {
            hservice_id = in.readString();
            service_id = in.readString();
            service_type = in.readString();
            order_no = in.readString();
            contacts = in.readString();
            tel = in.readString();
            address_info = in.readString();
            order_times = in.readString();
            remarks = in.readString();
            status = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(hservice_id);
            dest.writeString(service_id);
            dest.writeString(service_type);
            dest.writeString(order_no);
            dest.writeString(contacts);
            dest.writeString(tel);
            dest.writeString(address_info);
            dest.writeString(order_times);
            dest.writeString(remarks);
            dest.writeString(status);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android finds this public static CREATOR by name to rebuild rows from a parcel; newArray
         * only sizes the array for typed arrays.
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

        public String getHservice_id() {
            return hservice_id;
        }

        public String getService_id() {
            return service_id;
        }

        public String getService_type() {
            return service_type;
        }

        public String getOrder_no() {
            return order_no;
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

        public String getOrder_times() {
            return order_times;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getStatus() {
            return status;
        }
    }
}
