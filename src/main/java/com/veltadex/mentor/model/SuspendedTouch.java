/*
 * Extends CustomBoard with a list of items, each holding a boolean flag and two name strings under
 * fixed Gson keys.
 */
package com.veltadex.mentor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class SuspendedTouch extends CustomBoard {

    /**
     * Unannotated, so Gson maps it by its field name; the list is stored and returned by
     * reference.
     */
    private List<SuspendedTouchItem> values;

    public List<SuspendedTouchItem> getValues() {
        return values;
    }

    public void setValues(List<SuspendedTouchItem> values) {
        this.values = values;
    }

    /**
     * Static, so Gson can create items through the public no-argument constructor without an outer
     * SuspendedTouch.
     */
    public static final class SuspendedTouchItem {
        /**
         * Each key equals its field name; keep the annotation on a rename so the key does not
         * change.
         */
        @SerializedName("show_suspended_touch")
        private boolean show_suspended_touch;
        @SerializedName("assistant_name")
        private String assistant_name;
        @SerializedName("service_name")
        private String service_name;

        public SuspendedTouchItem() {
        }

        public void setShow_suspended_touch(boolean show_suspended_touch) {
            this.show_suspended_touch = show_suspended_touch;
        }

        public boolean isShow_suspended_touch() {
            return show_suspended_touch;
        }

        public void setAssistant_name(String assistant_name) {
            this.assistant_name = assistant_name;
        }

        public String getAssistant_name() {
            return assistant_name;
        }

        public void setService_name(String service_name) {
            this.service_name = service_name;
        }

        public String getService_name() {
            return service_name;
        }
    }
}
