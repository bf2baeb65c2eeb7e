/*
 * Collects the user-record fields to change through setters only, and nothing in the class reads
 * them back.
 */
package com.veltadex.mentor.model.request;

/**
 * An update of the old user record: only the fields set are sent.
 */
public class ModifyUserData {

    private String avatar;
    private String nickname;
    private String realname;
    private String mobile;
    private String email;
    private String description;
    private String company;
    private String position;
    private String location;
    private String sex;
    /**
     * This is Integer rather than int, so an age that is never set stays null instead of 0 and can
     * be left out like the string fields.
     */
    private Integer age;

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Takes any string; no set of allowed values is enforced here.
     */
    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setAge(Integer age) {
        this.age = age;
    }
}
