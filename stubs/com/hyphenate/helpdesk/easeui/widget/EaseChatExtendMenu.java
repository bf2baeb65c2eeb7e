// Part of the Easemob helpdesk EaseUI stand-in (not served by any registry): the row of extra
// actions (take picture, picture, ...) under the input row; each item reports its id on click.
package com.hyphenate.helpdesk.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.util.DensityUtil;

public class EaseChatExtendMenu extends LinearLayout {
    public interface EaseChatExtendMenuItemClickListener {
        void onClick(int itemId, View view);
    }

    public EaseChatExtendMenu(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        int padding = DensityUtil.dip2px(context, 8);
        setPadding(padding, padding, padding, padding);
    }

    public void registerMenuItem(String name, int drawableRes, final int itemId, int resId,
                                 final EaseChatExtendMenuItemClickListener listener) {
        Context context = getContext();
        TextView item = new TextView(context);
        if (resId != 0) {
            item.setId(resId);
        }
        item.setText(name);
        item.setTextColor(Color.DKGRAY);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        item.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
        int padding = DensityUtil.dip2px(context, 12);
        item.setPadding(padding, 0, padding, 0);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(itemId, v);
                }
            }
        });
        addView(item);
    }
}
