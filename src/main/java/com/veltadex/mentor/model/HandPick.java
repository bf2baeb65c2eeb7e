package com.veltadex.mentor.model;

/** A hand-picked tutor of the carousel: his picture and the tutor. */
public class HandPick {

    private int id;
    private String image;
    private Tutor tutor;

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public Tutor getTutor() {
        return tutor;
    }
}
