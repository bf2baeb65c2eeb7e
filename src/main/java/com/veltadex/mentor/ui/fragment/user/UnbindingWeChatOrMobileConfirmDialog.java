/*
 * Asks the user to confirm an unbind and, when the positive button is pressed, posts an
 * UnbindEvent over GKEventBus carrying the unbind type. newInstance stores the type in the
 * arguments bundle, initData reads it back, and initView uses it to choose the title: the
 * mobile-number value gets the longer two-line warning about being logged out, and any other value
 * gets the shorter one. The layout, title and button ids that the base dialog works with come from
 * the id hook methods.
 */
package com.veltadex.mentor.ui.fragment.user;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.event.GKEventBus;
import com.veltadex.mentor.common.view.dialog.BaseDialogFragment;
import com.veltadex.mentor.feature.account.binding.event.UnbindEvent;

/**
 * 解绑的确认.
 */
public final class UnbindingWeChatOrMobileConfirmDialog extends BaseDialogFragment {

  /**
   * Bundle key written by newInstance and read back in initData; both sides must use this same
   * constant.
   */
  private static final String ARG_UNBIND_TYPE = "unbind_type";

  private TextView text_view_content;

  private String unbindType;

  @Override
  protected int getViewLayoutId() {
    return R.layout.dialog_unbinding_confirm;
  }

  /**
   * 工厂方法，根据传递的参数实例化这个对话框。
   * @param type 要解绑的手机号或微信
   */
  public static UnbindingWeChatOrMobileConfirmDialog newInstance(String type) {

    UnbindingWeChatOrMobileConfirmDialog dialog = new UnbindingWeChatOrMobileConfirmDialog();
    final Bundle bundle = new Bundle();
    bundle.putString(ARG_UNBIND_TYPE, type);
    // The style is applied to the same bundle before setArguments, so anything it writes there is
    // carried along with the type.
    dialog.setDialogStyle(bundle, 0);

    dialog.setArguments(bundle);
    return dialog;
  }

  @Override
  protected void initData(Bundle savedInstanceState) {

    super.initData(savedInstanceState);

    Bundle arguments = getArguments();
    if (arguments != null) {
      unbindType = arguments.getString(ARG_UNBIND_TYPE);
    }
  }

  @Override
  protected void initView(@Nullable Bundle savedInstanceState) {

    super.initView(savedInstanceState);

    text_view_content = (TextView) findViewById(R.id.text_view_content);

    // The constant is on the left of equals, so a null unbindType takes the shorter title instead
    // of throwing.
    setTitle("手机号".equals(unbindType) ? "解绑后您将会退出登录\n并且无法再登录此账号" : "解绑后您将无法再登录此账号");
    text_view_content.setText("您确定要解绑吗？");
  }

  @Override
  protected void clearView() {
    super.clearView();
    text_view_content = null;
  }

  @Override
  protected void clearData() {
    super.clearData();

    unbindType = null;
  }

  @Override
  protected int getTitleTextViewId() {
    return R.id.text_view_title;
  }

  @Override
  protected int getPositiveButtonId() {
    return R.id.dialog_positive_btn;
  }

  @Override
  protected int getNegativeButtonId() {
    return R.id.dialog_negative_btn;
  }

  @Override
  protected void onClickPositiveButton() {
    super.onClickPositiveButton();
    // The event carries the same type that chose the title, which is null if the dialog had no
    // arguments.
    GKEventBus.post(new UnbindEvent(unbindType));
  }
}
