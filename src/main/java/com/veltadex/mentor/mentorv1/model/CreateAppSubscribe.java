/*
 * Carries an openid, a template id and an integer scene as one Gson-mapped object, with each field
 * written under the snake_case key in its @SerializedName.
 */
package com.veltadex.mentor.mentorv1.model;

import com.google.gson.annotations.SerializedName;

public class CreateAppSubscribe {

    @SerializedName("openid")
    private String openid;
    @SerializedName("template_id")
    private String templateId;
    /**
     * scene is a boxed Integer, so an unset value is null rather than 0.
     */
    @SerializedName("scene")
    private Integer scene;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public Integer getScene() {
        return scene;
    }

    public void setScene(Integer scene) {
        this.scene = scene;
    }
}
