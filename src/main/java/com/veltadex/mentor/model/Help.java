package com.veltadex.mentor.model;

import java.util.List;

/** The help page's entries: questions with their answers, each under a type (the section). */
public class Help {

    private List<Item> values;

    public List<Item> getValues() {
        return values;
    }

    /** One question and its answer. */
    public static class Item {
        private String type;
        private String question;
        private String anwser;

        public String getType() {
            return type;
        }

        public String getQuestion() {
            return question;
        }

        public String getAnwser() {
            return anwser;
        }
    }
}
