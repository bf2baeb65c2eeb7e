/*
 * Immutable event carrying what is needed to open a mini program: its original id, the page path
 * to launch and a value used to match the page type.
 */
package com.veltadex.mentor.feature.login.model.event;

/**
 * Description：跳转到小程序的事件，携带相关参数
 */


public final class GoToLaunchMiniprogramEvent {

    /**
     * 需要跳转的小程序原始 id
     */
    private final String userName;

    /**
     * 拉起小程序页面的路径
     */
    private final String path;

    /**
     * 用于匹配小程序中的各类页面类型
     */
    private final String umengFrom;

    public GoToLaunchMiniprogramEvent(String userName, String path, String umengFrom) {
        this.userName = userName;
        this.path = path;
        this.umengFrom = umengFrom;
    }

    /**
     * Returns the mini program id held in userName.
     */
    public String getuserName() {
        return userName;
    }

    public String getPath() {
        return path;
    }

    public String getUmengFrom() {
        return umengFrom;
    }
}
