/*
 * Holds a fee scale response: a state and data version, an ico string, and a list of entries, each
 * giving one sort with its work types, labor price, cut price and remarks. Each accessor only
 * stores or returns its field, with no copying or checks, so the list passed to setReturn_data is
 * the same one callers get back.
 */
package com.sellenex.lfgj.bean;

import java.util.List;

public class FeeScaleBean {

    private int state;
    private int data_ver;
    private String ico;
    /**
     * Stays null until setReturn_data is called, which is not the same as an empty list.
     */
    private List<ReturnDataBean> return_data;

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

    public List<ReturnDataBean> getReturn_data() {
        return return_data;
    }

    public void setReturn_data(List<ReturnDataBean> return_data) {
        this.return_data = return_data;
    }

    /**
     * Static nested, so entries can be created without a FeeScaleBean instance.
     */
    public static class ReturnDataBean {

        private String sort_id;
        private String work_types;
        private String sort_name;
        /**
         * Prices are kept as strings, so any arithmetic on them needs parsing first, and a
         * non-numeric value would fail at that step.
         */
        private String labor_price;
        private String labor_cut_price;
        private String remarks;

        public String getSort_id() {
            return sort_id;
        }

        public void setSort_id(String sort_id) {
            this.sort_id = sort_id;
        }

        public String getWork_types() {
            return work_types;
        }

        public void setWork_types(String work_types) {
            this.work_types = work_types;
        }

        public String getSort_name() {
            return sort_name;
        }

        public void setSort_name(String sort_name) {
            this.sort_name = sort_name;
        }

        public String getLabor_price() {
            return labor_price;
        }

        public void setLabor_price(String labor_price) {
            this.labor_price = labor_price;
        }

        public String getLabor_cut_price() {
            return labor_cut_price;
        }

        public void setLabor_cut_price(String labor_cut_price) {
            this.labor_cut_price = labor_cut_price;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }
    }
}
