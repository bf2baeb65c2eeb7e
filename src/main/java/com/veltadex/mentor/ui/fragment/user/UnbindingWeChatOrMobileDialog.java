/*
 * A bottom-anchored menu offering unbind, an optional change-mobile entry, and cancel. newInstance
 * packs the type and the show-change-mobile flag into the arguments, initData copies them into
 * fields, and initView looks up the views and then calls handleViews to attach clicks. All
 * clickable rows share one UnbindingWeChatOrMobileDialogClickListener, which reads the
 * package-private type field, so that field has to stay visible within the package. onStart
 * resizes the window each time the dialog starts.
 */
package com.veltadex.mentor.ui.fragment.user;

import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.listener.click.GKOnClickListener;
import com.veltadex.mentor.common.view.dialog.BaseDialogFragment;

/**
 * 解绑手机号或解绑微信.
 */
public final class UnbindingWeChatOrMobileDialog extends BaseDialogFragment {

  private static final String ARG_TYPE = "type";

  private static final String ARG_SHOW_CHANGE_MOBILE = "show_change_mobile";

  // view
  private TextView text_view_unbinding;
  private TextView text_view_change_mobile;
  private View view_split_line_2;
  private TextView text_view_cancel;

  /**
   * Created in the field initializer so it is bound to this dialog, and reused for every clickable
   * row.
   */
  private GKOnClickListener gkOnClickListener = new UnbindingWeChatOrMobileDialogClickListener(this);

  // data
  String type;
  /**
   * Stays false when there are no arguments, which keeps the change-mobile row without a listener.
   */
  private boolean showChangeMobile;

  /**
   * 工厂方法，根据传递的参数实例化这个对话框。
   * @param type 解绑手机、或微信
   * @param showChangeMobile 是否展示更换手机
   */
  public static UnbindingWeChatOrMobileDialog newInstance(String type, boolean showChangeMobile) {

    final Bundle bundle = new Bundle();
    bundle.putString(ARG_TYPE, type);
    bundle.putBoolean(ARG_SHOW_CHANGE_MOBILE, showChangeMobile);

    UnbindingWeChatOrMobileDialog dialog = new UnbindingWeChatOrMobileDialog();
    dialog.setArguments(bundle);
    return dialog;
  }

  @Override
  protected void initData(Bundle savedInstanceState) {

    super.initData(savedInstanceState);

    final Bundle arguments = getArguments();
    if (arguments != null) {
      type = arguments.getString(ARG_TYPE);
      // getBoolean returns false if the key is absent, so a bundle built without this key hides
      // the change-mobile entry.
      showChangeMobile = arguments.getBoolean(ARG_SHOW_CHANGE_MOBILE);
    }
  }

  @Override
  protected int getViewLayoutId() {
    return R.layout.dialog_settings_bottom;
  }

  @Override
  protected void initView(@Nullable Bundle savedInstanceState) {

    super.initView(savedInstanceState);

    text_view_unbinding = (TextView) findViewById(R.id.text_view_unbinding);
    text_view_change_mobile = (TextView) findViewById(R.id.text_view_change_mobile);
    view_split_line_2 = findViewById(R.id.view_split_line_2);
    text_view_cancel = (TextView) findViewById(R.id.text_view_cancel);

    handleViews();

  }

  @Override
  public void onStart() {

    super.onStart();
    // Window changes are made here rather than in initView; both the dialog and its window can be
    // null, and each null check skips the sizing.
    final Dialog dialog = getDialog();
    if (dialog != null) {

      final Window window = dialog.getWindow();

      if (window != null) {

        // For example, MATCH_PARENT width with WRAP_CONTENT height gives a full-width strip
        // exactly as tall as the rows.
        final WindowManager.LayoutParams params = window.getAttributes();
        // 设置dialog宽度为可用的最大宽度
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // 设置dialog的高度为内容的高度
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Edits to the params object only take effect once they are written back with
        // setAttributes.
        window.setAttributes(params);

        // 设置dialog位于屏幕底部
        window.setGravity(Gravity.BOTTOM);
        // 设置dialog动画
        window.setWindowAnimations(R.style.pop_bottom);
      }
    }
  }

  private void handleViews() {

    // 设置点击事件
    text_view_unbinding.setOnClickListener(gkOnClickListener);
    // Only when the flag is true do the change-mobile row and its divider become visible and
    // clickable; otherwise they keep the layout's own visibility and get no listener.
    if (showChangeMobile) {
      text_view_change_mobile.setVisibility(View.VISIBLE);
      view_split_line_2.setVisibility(View.VISIBLE);
      text_view_change_mobile.setOnClickListener(gkOnClickListener);
    }
    // Cancel uses the shared listener too, so it reaches the listener's default branch, which only
    // dismisses.
    text_view_cancel.setOnClickListener(gkOnClickListener);
  }

  @Override
  protected void clearView() {
    super.clearView();

    // View references are dropped when the views are cleared; handleViews must not run after this.
    text_view_unbinding = null;
    text_view_change_mobile = null;
    view_split_line_2 = null;
    text_view_cancel = null;
  }
}
