/*
 * Holds four optional texts for changing a meet, filled through setters with no getters; fields
 * that are never set stay null.
 */
package com.veltadex.mentor.model.request;

/** A change to a meet the buyer sends: its status, question, self description or remark. */
public class ModifyMeetData {

    private String status;
    private String question;
    private String owner_description;
    private String owner_remark;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setOwner_description(String owner_description) {
        this.owner_description = owner_description;
    }

    public void setOwner_remark(String owner_remark) {
        this.owner_remark = owner_remark;
    }

    /**
     * Prints all four fields and shows null as "null"; the user's question and remarks appear
     * verbatim in the result.
     */
    @Override
    public String toString() {
        return "ModifyMeetData{status=" + status + ", question=" + question + ", owner_description="
                + owner_description + ", owner_remark=" + owner_remark + "}";
    }
}
