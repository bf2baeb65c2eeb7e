package com.veltadex.mentor.common.view.viewholder;

import android.view.View;

import androidx.annotation.ColorRes;

import com.veltadex.mentor.R;

/**
 * 可设置颜色的分割线
 */

public final class DividerViewHolder extends GKViewHolder {

  /**
   * Field initializers run after the superclass constructor, so itemView is already set when this
   * lookup runs.
   */
  private View divider = findViewById(R.id.view_divider);

  public DividerViewHolder(View itemView) {
    super(itemView);
  }

  /**
   * The color resource is applied as the background, so the divider's size comes from its layout.
   */
  public void updateView(@ColorRes int lineColorResId) {
    divider.setBackgroundResource(lineColorResId);
  }
}
