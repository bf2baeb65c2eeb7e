/*
 * Builds and renders the rows of both the settings screen and the unbinding screen in one
 * RecyclerView adapter. Each constructor fixes which screen it serves; updateItemInfoList turns
 * the stored values into a list of ItemInfo rows, and the adapter callbacks read only that list.
 * Row kinds go to RecyclerView as ItemViewType ordinals and are turned back into the enum when
 * holders are created and bound. The list is a snapshot, so after the data helper changes the
 * owner must call notifyDataSetChangedManual to rebuild it and refresh the view.
 */
package com.veltadex.mentor.feature.login.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils;
import com.veltadex.mentor.common.view.viewholder.GKEmptyViewHolder;
import com.veltadex.mentor.common.view.viewholder.GKViewHolder;
import com.veltadex.mentor.feature.common.model.helper.AccountHelper;
import com.veltadex.mentor.feature.login.model.datahelper.SettingsDataHelper;
import com.veltadex.mentor.feature.login.utils.MobileUtil;
import com.veltadex.mentor.feature.login.view.viewholder.SettingsEntranceViewHolder;
import com.veltadex.mentor.feature.login.view.viewholder.SettingsOptionAndDescriptionViewHolder;
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description：我的-设置界面的 adapter
 */


public final class SettingsAdapter extends RecyclerView.Adapter<GKViewHolder> {

    /**
     * Source of the rows on the settings screen; null on the unbinding screen, which also leaves
     * out the notification row.
     */
    private final SettingsDataHelper dataHelper;

    private final int pageId;

    /**
     * Null or empty selects the settings screen; otherwise it names which account the unbinding
     * screen is for.
     */
    private final String unbindingType;

    /**
     * Raw number for the unbinding screen; it goes through MobileUtil.getProcessedMobile only when
     * the row is built.
     */
    private final String mobile;

    private final String nickname;

    /**
     * Handed only to the notification row's holder; null on the unbinding screen, where that row
     * is never built.
     */
    private final SaAppViewScreenHelper saAppViewScreenHelper;

    private enum ItemViewType {
        ENTRANCE,
        OPTION_AND_DESCRIPTION;

        /**
         * Reverses ordinal(): 0 gives ENTRANCE, 1 gives OPTION_AND_DESCRIPTION, and any other
         * value gives null so callers can fall back instead of throwing.
         */
        public static ItemViewType getItemViewType(int ordinal) {
            ItemViewType[] itemViewTypes = ItemViewType.values();
            if (ordinal >= 0 && ordinal < itemViewTypes.length) {
                return itemViewTypes[ordinal];
            }
            return null;
        }
    }

    /**
     * Replaced whole by updateItemInfoList; the adapter callbacks only read it.
     */
    private List<ItemInfo> itemInfoList;

    /**
     * Unbinding screen: one row for the given account type and no data helper, so no notification
     * row.
     */
    public SettingsAdapter(int pageId, String unbindingType, String mobile, String nickname) {
        this(pageId, null, unbindingType, mobile, nickname, null);
    }

    /**
     * Settings screen: rows come from dataHelper, which must be non-null because the settings
     * branch reads it directly.
     */
    public SettingsAdapter(int pageId, SettingsDataHelper dataHelper, SaAppViewScreenHelper saAppViewScreenHelper) {
        this(pageId, dataHelper, null, null, null, saAppViewScreenHelper);
    }

    private SettingsAdapter(
            int pageId,
            SettingsDataHelper settingsDataHelper,
            String unbindingType,
            String halfMobile,
            String weChatNickName,
            SaAppViewScreenHelper saAppViewScreenHelper
    ) {
        this.pageId = pageId;
        this.dataHelper = settingsDataHelper;
        this.unbindingType = unbindingType;
        this.mobile = halfMobile;
        this.nickname = weChatNickName;
        this.saAppViewScreenHelper = saAppViewScreenHelper;
        itemInfoList = Collections.emptyList();
        updateItemInfoList();
    }

    /**
     * Example: on the settings screen with a valid account this gives three rows, mobile, WeChat
     * and the notification switch; on an unbinding screen for 手机号 it gives a single mobile row.
     */
    private void updateItemInfoList() {
        List<ItemInfo> tempItemInfoList;
        // 绑定页面
        if (TextUtils.isEmpty(unbindingType)) {
            tempItemInfoList = new ArrayList<>(2);
            tempItemInfoList.add(new ItemInfo(ItemViewType.ENTRANCE).setTitle("手机号").setValue(MobileUtil.getProcessedMobile(dataHelper.getMobileNumber())));
            tempItemInfoList.add(new ItemInfo(ItemViewType.ENTRANCE).setTitle("微信").setValue(dataHelper.getWeChatNickName()));
        } else {
            tempItemInfoList = new ArrayList<>(1);
            // 手机端解绑页面
            if (unbindingType.equals(SettingsDataHelper.AuthTypeClass.MOBILE)) {
                tempItemInfoList.add(new ItemInfo(ItemViewType.ENTRANCE).setTitle("手机号").setValue(MobileUtil.getProcessedMobile(mobile)));
            } else { // 微信端解绑页面
                tempItemInfoList.add(new ItemInfo(ItemViewType.ENTRANCE).setTitle("微信").setValue(nickname));
            }
        }

        // 开启通知
        if (AccountHelper.getInstance().isAccountValid() && dataHelper != null) {
            tempItemInfoList.add(
                    new ItemInfo(ItemViewType.OPTION_AND_DESCRIPTION)
                            .setTitle("开启通知")
                            .setRadioButtonState(dataHelper.getIsNotificationEnabled())
            );
        }
        // Assigning the finished list in one step means the callbacks never read a half-built
        // list.
        itemInfoList = tempItemInfoList;
    }

    /**
     * Rebuilds the rows from the current field values and then redraws; calling
     * notifyDataSetChanged alone would redraw the old snapshot.
     */
    public void notifyDataSetChangedManual() {
        updateItemInfoList();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the enum ordinal as the view type, which onCreateViewHolder maps back through
        // ItemViewType.getItemViewType.
        return itemInfoList.get(position).itemViewType.ordinal();
    }

    @Override
    public GKViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Starts as an empty holder so an unknown view type still returns a holder rather than
        // null.
        GKViewHolder viewHolder = new GKEmptyViewHolder(viewGroup);
        ItemViewType itemViewType = ItemViewType.getItemViewType(viewType);
        if (itemViewType != null) {
            switch (itemViewType) {
                case ENTRANCE:
                    View entranceItemView = LayoutInflaterUtils.inflate(R.layout.settings_entrance_layout, viewGroup, false);
                    viewHolder = new SettingsEntranceViewHolder(entranceItemView, pageId);
                    break;
                case OPTION_AND_DESCRIPTION:
                    View radioButtonItemView = LayoutInflaterUtils.inflate(R.layout.item_option_and_description, viewGroup, false);
                    viewHolder = new SettingsOptionAndDescriptionViewHolder(radioButtonItemView, pageId, saAppViewScreenHelper);
                    break;
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(GKViewHolder gkViewHolder, int position) {
        // Reads the type from the holder rather than the list, so each cast below matches the
        // holder made for it; an unknown type gives null and the row is left unbound.
        ItemViewType itemViewType = ItemViewType.getItemViewType(gkViewHolder.getItemViewType());
        if (itemViewType != null) {
            ItemInfo itemInfo = itemInfoList.get(position);
            switch (itemViewType) {
                case ENTRANCE:
                    ((SettingsEntranceViewHolder) gkViewHolder).updateView(itemInfo.title, itemInfo.value);
                    break;
                case OPTION_AND_DESCRIPTION:
                    ((SettingsOptionAndDescriptionViewHolder) gkViewHolder).updateView(itemInfo.title, itemInfo.isChoose);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return itemInfoList.size();
    }

    /**
     * Row model: title and value feed entrance rows, while title and isChoose feed the
     * notification row.
     */
    private class ItemInfo {
        private final ItemViewType itemViewType;

        private String title;
        private String value;

        private Boolean isChoose;

        ItemInfo(ItemViewType itemViewType) {
            this.itemViewType = itemViewType;
        }

        private ItemInfo setTitle(String title) {
            this.title = title;
            return this;
        }

        private ItemInfo setValue(String value) {
            this.value = value;
            return this;
        }

        /**
         * Stores the switch state that the notification row's holder shows.
         */
        private ItemInfo setRadioButtonState(boolean isChoose) {
            this.isChoose = isChoose;
            return this;
        }
    }
}
