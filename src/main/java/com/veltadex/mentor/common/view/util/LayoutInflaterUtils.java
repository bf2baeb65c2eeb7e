package com.veltadex.mentor.common.view.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

/**
 * Inflates a layout with the parent's context. Without attachToRoot the view is not attached, so
 * it can be handed to a ViewHolder or a pager.
 */
public final class LayoutInflaterUtils {

    private LayoutInflaterUtils() {
    }

    public static View inflate(@LayoutRes int layoutId, @NonNull ViewGroup parent) {
        return inflate(layoutId, parent, false);
    }

    public static View inflate(@LayoutRes int layoutId, @NonNull ViewGroup parent, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, attachToRoot);
    }
}
