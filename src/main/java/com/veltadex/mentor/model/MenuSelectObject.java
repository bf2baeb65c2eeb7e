/*
 * Pairs a title string with a sort string. Both are given to the constructor and can be replaced
 * through setters, and there is no no-argument constructor.
 */
package com.veltadex.mentor.model;

public class MenuSelectObject{
    private String titleString;
    private String sortString;

    public MenuSelectObject(String titleString, String sortString){
        this.titleString=titleString;
        this.sortString=sortString;
    }

    public String getTitleString() {
        return titleString;
    }

    public void setTitleString(String titleString) {
        this.titleString=titleString;
    }

    public String getSortString() {
        return sortString;
    }

    public void setSortString(String sortString) {
        this.sortString=sortString;
    }
}
