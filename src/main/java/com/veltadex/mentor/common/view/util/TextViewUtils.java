/*
 * Sets HTML-rendered text on a TextView from a raw string or a string resource, doing nothing when
 * the view is null.
 */
package com.veltadex.mentor.common.view.util;

import android.content.res.Resources;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

public final class TextViewUtils {

  private TextViewUtils() {
    throw new IllegalStateException("Utility class");
  }

  public static void setHtml(@Nullable TextView textView, @Nullable String text) {
    if (null != textView) {
      textView.setText(HtmlUtils.fromHtml(text));
    }
  }

  public static void setHtml(@Nullable TextView textView, @StringRes int stringID) {
    if (null != textView) {
      // If the resource ID does not exist, the exception is swallowed and the view keeps whatever
      // text it had.
      try {
        setHtml(textView, textView.getResources().getString(stringID));
      } catch (Resources.NotFoundException ignored) {
      }
    }
  }

}
