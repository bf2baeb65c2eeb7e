/*
 * Carries one int age_group value through an empty constructor, getter and setter; until set it
 * reads 0.
 */
package com.veltadex.mentor.model;

/*
 * 修改用户age_group
 */
public class ModifyUserAge {
    private int age_group;

    public ModifyUserAge() {
    }

    public int getAge_group() {
        return age_group;
    }

    public void setAge_group(int age_group) {
        this.age_group = age_group;
    }
}
