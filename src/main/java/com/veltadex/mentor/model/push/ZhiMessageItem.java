/*
 * Holds alert, jpushId, jpushTitle, zhi_id and message as mutable Strings, together with an int
 * id, behind plain getters and setters that do no checking.
 */
package com.veltadex.mentor.model.push;

public final class ZhiMessageItem {


    private String alert;
    private String jpushId;
    private String jpushTitle;
    /**
     * As a primitive int, id reads 0 when it was never set, so 0 cannot mark a real entry apart
     * from a missing one.
     */
    private int id;
    /**
     * The zhi_id stays a String while id is an int, so comparing the two kinds of identifier needs
     * a conversion.
     */
    private String zhi_id;
    /**
     * The message text is stored and returned unchanged.
     */
    private String message;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getZhi_id() {
        return zhi_id;
    }

    public void setZhi_id(String zhi_id) {
        this.zhi_id = zhi_id;
    }


    public ZhiMessageItem() {
    }


    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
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

    public String getMessage() {

        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
