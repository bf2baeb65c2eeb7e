/*
 * Holds jpushId and jpushTitle plus a referee_realname, all as mutable Strings behind plain
 * getters and setters; unlike most classes in this package, it has no alert field.
 */
package com.veltadex.mentor.model.push;

public final  class NewRecommendation {


    private String jpushId;
    private String jpushTitle;
    /**
     * This value is null until its setter is called.
     */
    private String referee_realname;

    public NewRecommendation() {
    }

    public String getJpushId() {
        return jpushId;
    }

    public void setJpushId(String jpushId) {
        this.jpushId = jpushId;
    }

    public String getJpushTitle() {
        return jpushTitle;
    }

    public void setJpushTitle(String jpushTitle) {
        this.jpushTitle = jpushTitle;
    }

    public String getReferee_realname() {
        return referee_realname;
    }

    public void setReferee_realname(String referee_realname) {
        this.referee_realname = referee_realname;
    }
}
