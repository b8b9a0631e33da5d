/*
 * Holds a response with a state, data version and ico string, plus a ReturnDataBean that groups
 * one notice, three counts and a list of ad entries. Accessors only store and return references,
 * so nested beans and the ad list are shared with whoever set them. Every object field is null and
 * every int is 0 until set. Unlike FeeScaleBean, return_data here is a single object rather than a
 * list.
 */
package com.sellenex.lfgj.bean;

import java.util.List;

public class HomeBean {

    private int state;
    private int data_ver;
    private String ico;
    /**
     * Reaching nested data means calling getReturn_data() and then getNotice(), getRepari_data()
     * or getAd_list(), and any of these can return null.
     */
    private ReturnDataBean return_data;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getData_ver() {
        return data_ver;
    }

    public void setData_ver(int data_ver) {
        this.data_ver = data_ver;
    }

    public String getIco() {
        return ico;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public ReturnDataBean getReturn_data() {
        return return_data;
    }

    public void setReturn_data(ReturnDataBean return_data) {
        this.return_data = return_data;
    }

    public static class ReturnDataBean {

        /**
         * Only one notice is carried, not a list.
         */
        private NoticeBean notice;
        private RepariDataBean repari_data;
        /**
         * One element per ad, in the order the setter was given, since nothing here sorts the
         * list.
         */
        private List<AdListBean> ad_list;

        public NoticeBean getNotice() {
            return notice;
        }

        public void setNotice(NoticeBean notice) {
            this.notice = notice;
        }

        public RepariDataBean getRepari_data() {
            return repari_data;
        }

        public void setRepari_data(RepariDataBean repari_data) {
            this.repari_data = repari_data;
        }

        public List<AdListBean> getAd_list() {
            return ad_list;
        }

        public void setAd_list(List<AdListBean> ad_list) {
            this.ad_list = ad_list;
        }

        /**
         * The three counters are ints, so an unset count reads as 0 and cannot be told apart from
         * a real zero.
         */
        public static class RepariDataBean {

            private int repair_nums;
            private int complaint_nums;
            private int feedback_nums;

            public int getRepair_nums() {
                return repair_nums;
            }

            public void setRepair_nums(int repair_nums) {
                this.repair_nums = repair_nums;
            }

            public int getComplaint_nums() {
                return complaint_nums;
            }

            public void setComplaint_nums(int complaint_nums) {
                this.complaint_nums = complaint_nums;
            }

            public int getFeedback_nums() {
                return feedback_nums;
            }

            public void setFeedback_nums(int feedback_nums) {
                this.feedback_nums = feedback_nums;
            }
        }

        /**
         * Its msg_name, msg_content and post_time match the getter names NotifyAdapter reads from
         * Notify, but it has no read flag.
         */
        public static class NoticeBean {

            private String msg_id;
            private String msg_name;
            private String msg_content;
            private String post_time;
            /**
             * Kept as a string like the other notice fields, so a count here needs parsing before
             * it can be compared as a number.
             */
            private String hits;

            public String getMsg_id() {
                return msg_id;
            }

            public void setMsg_id(String msg_id) {
                this.msg_id = msg_id;
            }

            public String getMsg_name() {
                return msg_name;
            }

            public void setMsg_name(String msg_name) {
                this.msg_name = msg_name;
            }

            public String getMsg_content() {
                return msg_content;
            }

            public void setMsg_content(String msg_content) {
                this.msg_content = msg_content;
            }

            public String getPost_time() {
                return post_time;
            }

            public void setPost_time(String post_time) {
                this.post_time = post_time;
            }

            public String getHits() {
                return hits;
            }

            public void setHits(String hits) {
                this.hits = hits;
            }
        }

        /**
         * Every field is a string, including ad_pos and open_type, so checks on them compare
         * strings with equals rather than ints.
         */
        public static class AdListBean {

            private String ad_list_id;
            private String ad_pos;
            private String ad_name;
            private String img_url;
            private String ad_url;
            private String open_type;
            /**
             * app_key and app_value are stored as a separate pair, and nothing here links them
             * except sitting in the same entry.
             */
            private String app_key;
            private String app_value;

            public String getAd_list_id() {
                return ad_list_id;
            }

            public void setAd_list_id(String ad_list_id) {
                this.ad_list_id = ad_list_id;
            }

            public String getAd_pos() {
                return ad_pos;
            }

            public void setAd_pos(String ad_pos) {
                this.ad_pos = ad_pos;
            }

            public String getAd_name() {
                return ad_name;
            }

            public void setAd_name(String ad_name) {
                this.ad_name = ad_name;
            }

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }

            public String getAd_url() {
                return ad_url;
            }

            public void setAd_url(String ad_url) {
                this.ad_url = ad_url;
            }

            public String getOpen_type() {
                return open_type;
            }

            public void setOpen_type(String open_type) {
                this.open_type = open_type;
            }

            public String getApp_key() {
                return app_key;
            }

            public void setApp_key(String app_key) {
                this.app_key = app_key;
            }

            public String getApp_value() {
                return app_value;
            }

            public void setApp_value(String app_value) {
                this.app_value = app_value;
            }
        }
    }
}
