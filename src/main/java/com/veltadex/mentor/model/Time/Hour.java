/*
 * Models one hour entry that holds its own text and an optional list of Minute entries, and turns
 * those minutes into a plain String array for callers that only need text.
 */
package com.veltadex.mentor.model.Time;

import java.util.List;

public class Hour {
    private String content;


    List<Minute> minuteList;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Copies each Minute's content in list order, so index i of the array matches index i of the
     * list; a null list gives an empty array, never null.
     */
    public String[] getMinutesArray(){
        String[] minutes;
        if(minuteList!=null){
            minutes = new String[minuteList.size()];
            for(int i = 0;i<minutes.length;i++){
                minutes[i] = minuteList.get(i).getContent();
            }
        }else{
            minutes = new String[0];
        }
        return minutes;
    }

    public void setMinuteList(List<Minute> minuteList) {
        this.minuteList = minuteList;
    }

    public List<Minute> getMinuteList() {
        return minuteList;
    }
}
