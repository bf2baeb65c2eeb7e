package com.veltadex.mentor.mentorflashtalkv2.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The chat room an application was placed in, with its members.
 */
public class RoomDetail {

    @SerializedName("id")
    private String id;

    @SerializedName("members")
    private List<GroupMember> members;

    public String getId() {
        return id;
    }

    public List<GroupMember> getMembers() {
        return members;
    }
}
