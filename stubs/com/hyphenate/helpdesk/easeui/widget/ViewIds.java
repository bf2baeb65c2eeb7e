// Part of the Easemob helpdesk EaseUI stand-in (not served by any registry): the EaseUI view ids
// (bubble, tv_chatcontent, ...) the app looks up are its own R ids of the same names; this finds
// them by name, or gives a fixed generated id when the app has none.
package com.hyphenate.helpdesk.easeui.widget;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public final class ViewIds {
    private static final Map<String, Integer> GENERATED = new HashMap<>();

    private ViewIds() {
    }

    public static synchronized int get(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        if (id != 0) {
            return id;
        }
        Integer generated = GENERATED.get(name);
        if (generated == null) {
            generated = View.generateViewId();
            GENERATED.put(name, generated);
        }
        return generated;
    }
}
