package com.veltadex.mentor.mentorflashtalkv2.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The members of a party (big group mode).
 */
public class GroupMemberList {

    @SerializedName("members")
    private List<GroupMember> members;

    public List<GroupMember> getMembers() {
        return members;
    }
}
