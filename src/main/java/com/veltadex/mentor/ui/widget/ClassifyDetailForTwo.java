/*
 * Shows a category grid that drops into place over a dimmed background. The grid has a leading
 * "全部" cell before the categories, plus blank filler cells that round the count up to a multiple
 * of four. The view keeps one category list that its inner adapter reads directly, so
 * setCategories refills that list in place and notifies the adapter. showAt records and paints the
 * highlighted position, then animates the grid and background in; hide only makes the view
 * invisible. Taps on cells and on the background go to the BackItemListener, and neither kind of
 * tap hides the view.
 */
package com.veltadex.mentor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.model.CategoryNode;

import java.util.ArrayList;
import java.util.List;

public class ClassifyDetailForTwo extends RelativeLayout {

    private GridView         gridView;
    private Context          context;
    private View             contentView;
    /**
     * Shared with CategoryAdapter by reference; it is never replaced, only cleared and refilled,
     * so the adapter always reads the current contents.
     */
    private List<CategoryNode> categories;
    /**
     * Tracks showAt and hide calls for isShowing; it is not read back from the view's actual
     * visibility.
     */
    private boolean shown;

    public ClassifyDetailForTwo(Context context) {
        this(context, null);
    }

    public ClassifyDetailForTwo(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Initialize a new {@link ClassifyDetailForTwo}.
     */
    public ClassifyDetailForTwo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // initData must run before initView, because initGridView hands the categories list to the
        // adapter. The closing hide() leaves the view invisible until showAt is called.
        initData();
        initView();
        hide();
    }

    private void initData() {
        categories = new ArrayList<>();
        shown = false;
    }

    private void initView() {
        // Inflated with attachToRoot false and added only at the end of initView, after the grid
        // and background are wired.
        contentView = LayoutInflater.from(this.context).inflate(R.layout.layout_classify_detail_for_two, this, false);
        initGridView();
        initBackground();
        addView(contentView);
    }

    private void initGridView() {
        gridView = (GridView) contentView.findViewById(R.id.gridview_classify_detail);
        adapter = new CategoryAdapter(context, categories);
        gridView.setAdapter(adapter);
    }

    private void initBackground() {
        if (contentView != null) {
            // The background is a view inside the inflated layout, and a tap on it is reported as
            // onBack.
            contentView.findViewById(R.id.background).setOnClickListener(new BackgroundClickListener());
        }
    }
    private CategoryAdapter adapter;
    /**
     * Adapter position of the highlighted cell, or -1 for none. Field initializers run before the
     * constructor body, so this is already -1 when initView binds the grid.
     */
    private int selectedIndex = -1;

    public void setCategories(List<CategoryNode> categories) {
        // The old contents are dropped first, so passing null leaves the shared list empty.
        if (this.categories.size() != 0) {
            this.categories.clear();
        }
        if ( categories != null ) {
            this.categories.addAll(categories);
            adapter.notifyDataSetChanged();
        }
    }

    public void showAt(int index) {
        // Runs before the animations; index is an adapter position, where 0 is the "全部" cell.
        highlightItem(index);
        // TranslateAnimation's third and fourth arguments are Y offsets, so the grid slides down
        // from one grid-width above its resting place over 200 ms. Meanwhile the background fades
        // in over 150 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -gridView.getWidth(), 0);
        translateAnimation.setDuration(200);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        gridView.startAnimation(translateAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(150);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        findViewById(R.id.background).startAnimation(alphaAnimation);
        // hide() left the view INVISIBLE rather than GONE, so it was still laid out and getWidth()
        // above reflects its real size.
        setVisibility(View.VISIBLE);
        shown = true;
    }

    private void highlightItem(int index) {
        // An index outside the cells changes no colors, so the previous highlight stays. Cells not
        // laid out now are colored when bound.
        if (index >= 0 && index < adapter.getCount()) {
            selectedIndex = index;
            resetItemColors(gridView);
            // getChildAt indexes on-screen children, so the adapter position is shifted by the
            // first visible position. For example, with position 4 first on screen, index 6 maps
            // to child 2. The cast below requires each cell's root view to be a TextView.
            View cell = gridView.getChildAt(index - gridView.getFirstVisiblePosition());
            if (cell != null) {
                ((TextView) cell).setTextColor(context.getResources().getColor(R.color.color_f85f48));
            }
        }
    }

    private void resetItemColors(GridView gridView) {
        if ( gridView != null ) {
            // Grays every cell now on screen, filler cells included, before the new highlight is
            // painted.
            for ( int i = 0; i < gridView.getChildCount(); i++ ) {
                ((TextView) gridView.getChildAt(i)).setTextColor(context.getResources().getColor(R.color.color_999999));
            }
        }
    }

    public void hide() {
        // INVISIBLE keeps the view laid out, so the next showAt can read the grid width.
        setVisibility(INVISIBLE);
        shown = false;
    }

    public boolean isShowing() {
        return shown;
    }

    private class BackgroundClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Only reports the tap; this listener does not hide the view.
                listener.onBack(ClassifyDetailForTwo.this);
            }
        }
    }

    /**
     * Package-private and may be null; both click handlers check it before calling.
     */
    BackItemListener listener;

    public void setListener(BackItemListener listener) {
        this.listener = listener;
    }

    public interface BackItemListener{
        /**
         * Receives this whole view, as passed by BackgroundClickListener.
         */
        void onBack(View detailForTwo);
        /**
         * index is an adapter position: 0 for the "全部" cell, k for categories.get(k - 1). view is
         * the tapped cell.
         */
        void onItemClick(View view, int index);
    }

    class CategoryAdapter extends BaseAdapter {

        private Context context;
        private List<CategoryNode> categories;

        public CategoryAdapter(Context context, List<CategoryNode> categories) {
            this.context = context;
            this.categories = categories;
        }

        @Override
        public int getCount() {
            // Counts the "全部" cell plus one per category, then rounds up to a multiple of four
            // with filler cells; an empty or null list gives 0. For example, 5 categories make 6
            // cells; 6 % 4 != 0, so the count is (6 / 4 + 1) * 4 = 8. 3 categories make exactly 4.
            return categories != null && categories.size() > 0 ? (categories.size() + 1) % 4 == 0 ? categories.size() + 1 : ((categories.size() + 1) / 4 + 1) * 4 : 0;
        }

        @Override
        public int getViewTypeCount() {
            // Two types keep the recycler from handing a filler view to a label position or the
            // reverse.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Positions 0 through categories.size() are label cells (type 0), and the rest are
            // fillers (type 1). With 5 categories, positions 0-5 are labels and 6-7 are fillers.
            return position <= categories.size() ? 0 : 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final int type = getItemViewType(position);
            ViewHolder holder;
            switch (type) {
                case 0:
                    if (convertView == null) {
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_classify_detail_for_two, null, false);
                        holder = new ViewHolder(convertView);
                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }
                    // Position 0 is the fixed "全部" cell, so category positions are shifted by one.
                    if (position == 0) {
                        holder.label.setText("全部");
                    } else {
                        CategoryNode node = categories.get(position - 1);
                        holder.label.setText(node.getCategory().getName());
                    }
                    // The color is set on every bind from selectedIndex, so a recycled cell does
                    // not keep a stale highlight.
                    holder.label.setTextColor(context.getResources().getColor(position == selectedIndex ? R.color.color_f85f48 : R.color.color_999999));
                    // A new handler is attached on each bind, so the reported position matches the
                    // current binding.
                    convertView.setOnClickListener(new ItemClickHandler(position));
                    break;
                case 1:
                    // Filler cells get a fresh view every time, with no text and no click handler.
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_classify_detail_for_two, null, false);
                    break;
            }
            return convertView;
        }

        /**
         * The Class ViewHolder.
         */
        private final class ViewHolder {

            /**
             * text
             */
            public TextView label;

            public ViewHolder(View view) {
                label = (TextView) view.findViewById(R.id.text);
            }
        }
        private class ItemClickHandler implements OnClickListener {

            private int position;

            public ItemClickHandler(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Does not change selectedIndex; in this class the highlight moves only
                    // through showAt.
                    listener.onItemClick(v, position);
                }
            }
        }
    }
}
