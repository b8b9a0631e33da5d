/*
 * Holds the latest-notice reply: unlike the list replies here, return_data is a single object with
 * the message name and content.
 */
package com.sellenex.lfgj.bean;

/**
 * 最新通知（user/get_notice_news）
 */
public class InfoNoticeBean {

    private ReturnDataBean return_data;

    public ReturnDataBean getReturn_data() {
        return return_data;
    }

    public static class ReturnDataBean {
        private String msg_name;
        private String msg_content;

        public String getMsg_name() {
            return msg_name;
        }

        public String getMsg_content() {
            return msg_content;
        }
    }
}
