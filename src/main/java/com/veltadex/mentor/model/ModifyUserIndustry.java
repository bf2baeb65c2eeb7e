/*
 * Carries one int industry_id, filled by its setter after the empty constructor; until set, the
 * getter returns 0.
 */
package com.veltadex.mentor.model;

/**
 * 修改用户行业类
 */
public class ModifyUserIndustry {
    private int industry_id;

    public ModifyUserIndustry() {
    }

    public int getIndustry_id() {
        return industry_id;
    }

    public void setIndustry_id(int industry_id) {
        this.industry_id = industry_id;
    }
}
