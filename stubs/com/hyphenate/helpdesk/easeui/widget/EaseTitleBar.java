// Part of the Easemob helpdesk EaseUI stand-in (not served by any registry): the chat's title bar,
// a back button (left_layout/left_image), a title and a right button (right_layout/right_image).
package com.hyphenate.helpdesk.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.util.DensityUtil;

public class EaseTitleBar extends RelativeLayout {
    private final RelativeLayout leftLayout;
    private final ImageView leftImage;
    private final RelativeLayout rightLayout;
    private final ImageView rightImage;
    private final TextView titleView;

    public EaseTitleBar(Context context) {
        super(context);
        int height = DensityUtil.dip2px(context, 48);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        setBackgroundColor(Color.WHITE);

        leftLayout = new RelativeLayout(context);
        leftLayout.setId(ViewIds.get(context, "left_layout"));
        leftImage = new ImageView(context);
        leftImage.setId(ViewIds.get(context, "left_image"));
        leftImage.setImageResource(android.R.drawable.ic_menu_revert);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(height, height);
        imageParams.addRule(CENTER_IN_PARENT);
        leftLayout.addView(leftImage, imageParams);
        RelativeLayout.LayoutParams leftParams =
                new RelativeLayout.LayoutParams(height, ViewGroup.LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(leftLayout, leftParams);

        titleView = new TextView(context);
        titleView.setId(ViewIds.get(context, "title"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setSingleLine(true);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleParams.addRule(RIGHT_OF, leftLayout.getId());
        addView(titleView, titleParams);

        rightLayout = new RelativeLayout(context);
        rightLayout.setId(ViewIds.get(context, "right_layout"));
        rightImage = new ImageView(context);
        rightImage.setId(ViewIds.get(context, "right_image"));
        RelativeLayout.LayoutParams rightImageParams = new RelativeLayout.LayoutParams(height, height);
        rightImageParams.addRule(CENTER_IN_PARENT);
        rightLayout.addView(rightImage, rightImageParams);
        RelativeLayout.LayoutParams rightParams =
                new RelativeLayout.LayoutParams(height, ViewGroup.LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightLayout, rightParams);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setLeftImageResource(int resId) {
        leftImage.setImageResource(resId);
    }

    public void setRightImageResource(int resId) {
        rightImage.setImageResource(resId);
    }

    public void setLeftLayoutClickListener(View.OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }

    public void setRightLayoutClickListener(View.OnClickListener listener) {
        rightLayout.setOnClickListener(listener);
    }

    public void setLeftLayoutVisibility(int visibility) {
        leftLayout.setVisibility(visibility);
    }

    public void setRightLayoutVisibility(int visibility) {
        rightLayout.setVisibility(visibility);
    }
}
