/*
 * Builds each grid cell in code: a vertical LinearLayout holding a 40dp-square ImageView and then
 * a TextView. getView relies on that child order when it reuses a cell. The icon URL is loaded
 * through Universal Image Loader and the name goes into the text. A tap wraps category_tag_id and
 * a source in a Message whose what is GO_CATEGORY_DETAIL's value, sends it to the main activity,
 * and then tracks the category name, the stored city and the sub-category name.
 */
package com.veltadex.mentor.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltadex.mentor.api.model.CategoryItem;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.veltadex.mentor.util.EventTracker2;

import java.util.HashMap;
import java.util.List;

/**
 * The "all" grid of a category page's sub-categories (icon and name); a sub-category opens its
 * detail (GO_CATEGORY_DETAIL), as the page's own entrances do.
 */
public class SubjectEntranceAdapter extends BaseAdapter {

    private final Context context;
    private final List<CategoryItem> entrances;
    private String categoryName;

    public SubjectEntranceAdapter(Context context, List<CategoryItem> entrances) {
        this.context = context;
        this.entrances = entrances;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    @Override
    public int getCount() {
        return entrances.size();
    }

    @Override
    public Object getItem(int position) {
        return entrances.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout cell;
        // Only a LinearLayout is reused, and it is taken to hold the image at child 0 and the text
        // at child 1, as built below.
        if (convertView instanceof LinearLayout) {
            cell = (LinearLayout) convertView;
        } else {
            cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            // Scales 40dp by the screen density into pixels; for example, a density of 2.0 gives
            // 80 and a density of 1.5 gives 60.
            int size = Math.round(40 * context.getResources().getDisplayMetrics().density);
            cell.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
            cell.addView(new TextView(context));
        }
        final CategoryItem entrance = entrances.get(position);
        ImageLoader.getInstance().displayImage(entrance.getIcon(), (ImageView) cell.getChildAt(0));
        ((TextView) cell.getChildAt(1)).setText(entrance.getName());
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Message is built by hand, so the code travels as the int from getValue in
                // what, and the extras travel in the data bundle.
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("category_tag_id", entrance.getId());
                bundle.putString("source", "分类首页-分类");
                message.setData(bundle);
                message.what = MessageCenter.MessageCode.GO_CATEGORY_DETAIL.getValue();
                MessageCenter.getInstance().sendMessage(MessageCenter.MessageTarget.MAIN_ACTIVITY, message);
                HashMap<String, Object> tracker = new HashMap<>();
                // categoryName is read at tap time, so it is null unless setCategoryName ran
                // first.
                tracker.put("cate", categoryName);
                // The city comes from the stored preference at tap time, with "北京" as the fallback
                // when none is stored.
                tracker.put("city", PreferenceStore.getInstance().getString("city", "北京"));
                tracker.put("subCate", entrance.getName());
                EventTracker2.track(context, "分类首页-分类", tracker);
            }
        });
        return cell;
    }
}
