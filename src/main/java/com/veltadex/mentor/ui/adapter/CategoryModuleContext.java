package com.veltadex.mentor.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltadex.mentor.ui.fragment.category.CategoryHomePageModule;

import java.util.List;

/**
 * List adapter of the category page: one row per module (each module builds and keeps its own
 * view), plus, while showError is set, a last row telling that nothing more could be loaded.
 */
public class CategoryModuleContext extends BaseAdapter {

    /** The kinds of module the category page can show; a module's row type. */
    public enum CategoryModuleArgs {
        SUBJECT, SPECIAL_TOPIC_LIST
    }

    private final Context context;
    private final List<CategoryHomePageModule> modules;
    private boolean showError;

    public CategoryModuleContext(Context context, List<CategoryHomePageModule> modules) {
        this.context = context;
        this.modules = modules;
        for (CategoryHomePageModule module : modules) {
            module.initView(context);
        }
    }

    public void setShowError(boolean showError) {
        this.showError = showError;
    }

    /** The module's data changed: it refreshes its view and the list is redrawn. */
    public void updateModule(CategoryHomePageModule module) {
        module.updateView();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return modules.size() + (showError ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return position < modules.size() ? modules.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return CategoryModuleArgs.values().length + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < modules.size() ? modules.get(position).getViewType().ordinal() : CategoryModuleArgs.values().length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < modules.size()) {
            return modules.get(position).getView();
        }
        if (convertView == null) {
            final TextView errorView = new TextView(context);
            errorView.setGravity(Gravity.CENTER);
            errorView.setPadding(0, 40, 0, 40);
            errorView.setText("没有更多内容了");
            convertView = errorView;
        }
        return convertView;
    }
}
