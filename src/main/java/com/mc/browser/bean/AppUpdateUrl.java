/*
 * Response shape for an update check: an errcode and errmsg pair plus data, whose lists hold one
 * ListsBean per entry. Every ListsBean value is a String, including those whose names suggest
 * flags, sizes or times, so callers must parse them and handle null or non-numeric text
 * themselves. Each ListsBean carries two parallel field sets, the unprefixed names and the same
 * names prefixed with fed_. The accessors pass values straight through, with no check or
 * conversion.
 */
package com.mc.browser.bean;

import java.util.List;

public class AppUpdateUrl {

    /**
     * Nothing here links errcode to data, so data or data.getLists() can still be null and need
     * checking before a ListsBean is read.
     */
    private int errcode;
    private String errmsg;
    private DataBean data;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Its only content is the list; getLists returns the stored list itself, so changes made
     * through it show in this bean.
     */
    public static class DataBean {
        private List<ListsBean> lists;

        public List<ListsBean> getLists() {
            return lists;
        }

        public void setLists(List<ListsBean> lists) {
            this.lists = lists;
        }

        /**
         * One list entry: 22 String fields, each with a plain getter and setter.
         */
        public static class ListsBean {

            private String id;
            private String pid;
            private String vname;
            private String vnumber;
            /**
             * Kept as a String, not a boolean or int. A comparison such as
             * "x".equals(getForce_update()) tolerates null, whereas Integer.parseInt on a null
             * value throws NumberFormatException.
             */
            private String force_update;
            private String f_app;
            /**
             * Also a String; turning it into a number is left to the caller, and any non-digit
             * text makes Long.parseLong throw.
             */
            private String appsize;
            private String f_plist;
            private String ps;
            private String uinfo;
            private String utime;
            /**
             * Start of the fed_-prefixed set, which repeats the eleven unprefixed names in the
             * same order. The two sets are separate fields, so setting one never updates the
             * other.
             */
            private String fed_id;
            private String fed_pid;
            private String fed_vname;
            private String fed_vnumber;
            private String fed_force_update;
            private String fed_f_app;
            private String fed_appsize;
            private String fed_f_plist;
            private String fed_ps;
            private String fed_uinfo;
            private String fed_utime;

            /**
             * The accessors below only read or assign their field; they neither trim, validate nor
             * convert, so a value comes back exactly as it was set.
             */
            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getPid() {
                return pid;
            }

            public void setPid(String pid) {
                this.pid = pid;
            }

            public String getVname() {
                return vname;
            }

            public void setVname(String vname) {
                this.vname = vname;
            }

            public String getVnumber() {
                return vnumber;
            }

            public void setVnumber(String vnumber) {
                this.vnumber = vnumber;
            }

            public String getForce_update() {
                return force_update;
            }

            public void setForce_update(String force_update) {
                this.force_update = force_update;
            }

            public String getF_app() {
                return f_app;
            }

            public void setF_app(String f_app) {
                this.f_app = f_app;
            }

            public String getAppsize() {
                return appsize;
            }

            public void setAppsize(String appsize) {
                this.appsize = appsize;
            }

            public String getF_plist() {
                return f_plist;
            }

            public void setF_plist(String f_plist) {
                this.f_plist = f_plist;
            }


            public String getPs() {
                return ps;
            }

            public void setPs(String ps) {
                this.ps = ps;
            }

            public String getUinfo() {
                return uinfo;
            }

            public void setUinfo(String uinfo) {
                this.uinfo = uinfo;
            }

            public String getUtime() {
                return utime;
            }

            public void setUtime(String utime) {
                this.utime = utime;
            }

            public String getFed_id() {
                return fed_id;
            }

            public void setFed_id(String fed_id) {
                this.fed_id = fed_id;
            }

            public String getFed_pid() {
                return fed_pid;
            }

            public void setFed_pid(String fed_pid) {
                this.fed_pid = fed_pid;
            }

            public String getFed_vname() {
                return fed_vname;
            }

            public void setFed_vname(String fed_vname) {
                this.fed_vname = fed_vname;
            }

            public String getFed_vnumber() {
                return fed_vnumber;
            }

            public void setFed_vnumber(String fed_vnumber) {
                this.fed_vnumber = fed_vnumber;
            }

            public String getFed_force_update() {
                return fed_force_update;
            }

            public void setFed_force_update(String fed_force_update) {
                this.fed_force_update = fed_force_update;
            }

            public String getFed_f_app() {
                return fed_f_app;
            }

            public void setFed_f_app(String fed_f_app) {
                this.fed_f_app = fed_f_app;
            }

            public String getFed_appsize() {
                return fed_appsize;
            }

            public void setFed_appsize(String fed_appsize) {
                this.fed_appsize = fed_appsize;
            }

            public String getFed_f_plist() {
                return fed_f_plist;
            }

            public void setFed_f_plist(String fed_f_plist) {
                this.fed_f_plist = fed_f_plist;
            }

            public String getFed_ps() {
                return fed_ps;
            }

            public void setFed_ps(String fed_ps) {
                this.fed_ps = fed_ps;
            }

            public String getFed_uinfo() {
                return fed_uinfo;
            }

            public void setFed_uinfo(String fed_uinfo) {
                this.fed_uinfo = fed_uinfo;
            }

            public String getFed_utime() {
                return fed_utime;
            }

            public void setFed_utime(String fed_utime) {
                this.fed_utime = fed_utime;
            }
        }
    }
}
