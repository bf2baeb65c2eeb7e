/*
 * Carries two string lists, tag names and mentor uids, that Gson writes under the tag_names and
 * mentor_uids keys. Both lists are stored and returned by reference, with no copy.
 */
package com.veltadex.mentor.mentorv1.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class CreateGuestAction {

    @SerializedName("tag_names")
    private List<String> tagNames;
    @SerializedName("mentor_uids")
    private List<String> mentorUids;

    public List<String> getTagNames() {
        return tagNames;
    }

    public void setTagNames(List<String> tagNames) {
        this.tagNames = tagNames;
    }

    public List<String> getMentorUids() {
        return mentorUids;
    }

    public void setMentorUids(List<String> mentorUids) {
        this.mentorUids = mentorUids;
    }
}
