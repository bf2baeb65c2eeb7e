package com.veltadex.mentor.model;

import java.util.List;

/** A subject's hand-picked list: its items (a tutor with the topic picked for him). */
public class SpecialHandPick {

    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    /** One hand pick: the tutor and the title of his picked topic. */
    public static class Item {
        private String title;
        private Tutor tutor;

        public String getTitle() {
            return title;
        }

        public Tutor getTutor() {
            return tutor;
        }
    }
}
