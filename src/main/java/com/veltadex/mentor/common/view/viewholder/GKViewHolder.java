/*
 * Base RecyclerView holder whose lifecycle hooks only log, tagged with the concrete subclass name;
 * subclasses override the hooks and call super to keep the log lines.
 */
package com.veltadex.mentor.common.view.viewholder;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import com.veltadex.mentor.common.GKLog;

/**
 * 最普通的 ViewHolder
 */

public abstract class GKViewHolder extends RecyclerView.ViewHolder {

  /**
   * Taken from the runtime class, so each subclass logs under its own name; it is set before the
   * constructor body logs.
   */
  private final String TAG = getClass().getSimpleName();

  public GKViewHolder(View itemView) {
    super(itemView);
    GKLog.d(TAG, "onCreateViewHolder");
  }

  /**
   * The return type is inferred at the call site, so asking for the wrong view type fails there
   * with ClassCastException.
   */
  protected final <T extends View> T findViewById(@IdRes int idRes) {
    return itemView.findViewById(idRes);
  }

  /**
   * item绑定视图
   */
  public void onBindViewHolder() {
    GKLog.d(TAG, "onBindViewHolder");
  }

  /**
   * item附着到视图
   */
  public void onViewAttachedToWindow(){
    GKLog.d(TAG, "onViewAttachedToWindow");
  }

  /**
   * item脱离视图
   */
  public void onViewDetachedFromWindow() {
    GKLog.d(TAG, "onViewDetachedFromWindow");
  }

  /**
   * item被回收
   */
  public void onViewRecycled() {
    GKLog.d(TAG, "onViewRecycled");
  }
}
