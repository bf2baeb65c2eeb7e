/*
 * Body for updateRoomOpenState; setOpen stores the flag, which is serialized under the JSON key
 * is_open.
 */
package com.veltadex.mentor.mentorflashtalkv2.model;

import com.google.gson.annotations.SerializedName;

public class OpenStateRequest {

    @SerializedName("is_open")
    private Boolean isOpen;

    public void setOpen(Boolean isOpen) {
        this.isOpen = isOpen;
    }
}
