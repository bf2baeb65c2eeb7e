/*
 * Holds one boolean flag, read through is_show_mobile() and written by its setter; it starts
 * false.
 */
package com.veltadex.mentor.model;

/*
 * 是否显示手机号码
 */
public class MobileNumShow {
    private boolean is_show_mobile;

    public boolean is_show_mobile() {
        return is_show_mobile;
    }

    public void setIs_show_mobile(boolean is_show_mobile) {
        this.is_show_mobile = is_show_mobile;
    }
}
