/*
 * Routes clicks from UnbindingWeChatOrMobileDialog by view id. Unbind opens the confirmation
 * dialog with the menu's type, change-mobile posts a ChangeMobileEvent, and any other id does
 * nothing extra.
 */
package com.veltadex.mentor.ui.fragment.user;

import android.view.View;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.event.GKEventBus;
import com.veltadex.mentor.common.listener.click.GKOnClickListener;
import com.veltadex.mentor.feature.account.binding.event.ChangeMobileEvent;

/**
 * 解绑手机号和微信对话框的点击事件.
 */
class UnbindingWeChatOrMobileDialogClickListener extends GKOnClickListener {

  final UnbindingWeChatOrMobileDialog dialog;

  UnbindingWeChatOrMobileDialogClickListener(UnbindingWeChatOrMobileDialog dialog) {

    this.dialog = dialog;
  }

  @Override
  protected void onClick(int id, View v) {
    switch (id) {
      case R.id.text_view_unbinding:

        final UnbindingWeChatOrMobileConfirmDialog confirmDialog =
                UnbindingWeChatOrMobileConfirmDialog.newInstance(dialog.type);
        confirmDialog.show();
        break;
      case R.id.text_view_change_mobile:
        GKEventBus.post(new ChangeMobileEvent());
        break;
      default:
        break;
    }
    // Runs after every branch, so any click, cancel included, closes the menu.
    dialog.dismissAllowingStateLoss();
  }
}
