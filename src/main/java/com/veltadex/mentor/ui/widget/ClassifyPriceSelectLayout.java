/*
 * Presents a price filter grid inside a scroll view that slides in over a dimmed background, with
 * reset and confirm buttons; a category grid is added when categories are given. Selection lives
 * in two pairs of ints, with -1 meaning none. selectedPrice and selectedCategory hold the current
 * choice, while savedPrice and savedCategory hold the last committed one. show() snapshots the
 * current choice into the saved pair and redraws the checks. A background tap restores the saved
 * pair, reset clears the current pair, and confirm commits and reports it. Cell taps only report
 * positions to the SelectListener and leave the stored choice unchanged.
 */
package com.veltadex.mentor.ui.widget;

import android.content.Context;
import androidx.annotation.IdRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.api.model.CategoryItem;
import com.veltadex.mentor.model.CategoryNode;

import java.util.ArrayList;
import java.util.List;

public class ClassifyPriceSelectLayout extends RelativeLayout {
    private Context context;
    private View contentView;
    private ScrollView scrollView;
    GridView selectGridView;
    GridView classifyGridView;
    private CategoryAdapter classifyAdapter;
    /**
     * Indexed by price position; PriceAdapter's fixed count of 4 must match this array's length.
     */
    private String[] priceLabels = new String[]{"0-300元","300-600元","600-1000元","1000元以上"};
    private List<CategoryNode> categories = new ArrayList<>();
    SelectListener listener;
    /**
     * Adapter positions, or -1 for none. setSelection clears a grid for -1 and leaves it alone for
     * any other value outside that grid's children.
     */
    int selectedPrice =-1,selectedCategory = -1,savedPrice = -1, savedCategory = -1;
    /**
     * Set by show() and hide() for isShowing; it does not follow visibility changes made
     * elsewhere.
     */
    private boolean shown = false;

    public void show(){
        shown = true;
        // The third argument is the Y start, so the scroll view body slides down from one
        // scroll-view width above its place over 200 ms. Meanwhile the background fades in over
        // 150 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -scrollView.getWidth(), 0);
        translateAnimation.setDuration(200);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        findViewById(R.id.scrollview_body).startAnimation(translateAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(150);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        findViewById(R.id.background).startAnimation(alphaAnimation);
        setVisibility(VISIBLE);
        // The snapshot is taken each time the panel opens, so a later background tap returns to
        // the choice held at opening, unless confirm has saved a newer one.
        savedPrice = selectedPrice;
        savedCategory = selectedCategory;
        // Re-applies the checks from the stored choice to the cells now on screen.
        setSelection(selectedPrice,selectedCategory);
    }

    public void hide(){
        shown = false;
        setVisibility(INVISIBLE);
    }

    public ClassifyPriceSelectLayout(Context context){
        this(context,null);
    }

    public ClassifyPriceSelectLayout(Context context, AttributeSet attributeSet){
        this(context,attributeSet,0);
    }

    public ClassifyPriceSelectLayout(Context context, AttributeSet attributeSet, int i){
        super(context, attributeSet, i);
        this.context = context;
        // Inflated unattached. findChildView searches contentView directly, so children can be
        // looked up before initViews attaches it with addView.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_classify, this, false);
        scrollView = (ScrollView) findChildView(R.id.scrollview_body);
        initViews();
    }

    private void initViews(){
        initSelectGrid();
        initClassifyGrid();
        initBackground();
        initButtons();
        addView(contentView);
    }

    private View findChildView(@IdRes int viewId){
        return contentView.findViewById(viewId);
    }

    private void initSelectGrid(){
        selectGridView = (GridView) findChildView(R.id.select_gridview);
        selectGridView.setAdapter(new PriceAdapter(context));
    }

    private void initClassifyGrid(){
        classifyGridView = (GridView) findChildView(R.id.classify_gridview);
        classifyAdapter = new CategoryAdapter(context, categories);
        classifyGridView.setAdapter(classifyAdapter);
    }

    private void initBackground(){
        findChildView(R.id.background).setOnClickListener(new BackgroundClickListener());
    }

    class PriceAdapter extends BaseAdapter{
        Context context;
        public PriceAdapter(Context context){
            this.context = context;
        }

        @Override
        public int getCount() {
            return 4;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Position 0 always gets a newly inflated view, even when a recycled one is offered.
            // Other positions reuse convertView and the holder stored under R.id.viewHoder.
            if(convertView ==null || position==0){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_thrid_classify_price,null);
                holder = new ViewHolder(convertView);
                convertView.setTag(R.id.viewHoder,holder);
            } else {
                holder = (ViewHolder) convertView.getTag(R.id.viewHoder);
            }
            holder.label.setText(priceLabels[position]);
            // The click listener reads this position tag, so a recycled view reports its current
            // position rather than the one it was created for.
            holder.label.setTag(R.id.position,position);
            return convertView;
        }

        class ViewHolder{
            CheckedTextView label;

            public ViewHolder(View view){
                label = (CheckedTextView)view.findViewById(R.id.item_text);
                // One listener is created per holder, together with the view; it reads the
                // holder's label tag at tap time.
                label.setOnClickListener(new PriceClickListener(this));
            }
        }

        private class PriceClickListener implements OnClickListener {

            PriceAdapter.ViewHolder holder;

            public PriceClickListener(PriceAdapter.ViewHolder holder) {
                this.holder = holder;
            }

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // view is the label this listener is attached to, so the first two arguments
                    // read the same position tag. selectedCategory is passed through unchanged.
                    listener.onItemClickListener((Integer) holder.label.getTag(R.id.position), (Integer) view.getTag(R.id.position), selectedCategory);
                }
            }
        }
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    public interface SelectListener {
        /**
         * Called by cell taps and by the confirm button; what each argument carries depends on the
         * caller, as traced at each call.
         */
        void onItemClickListener(int position1, int position2, int categoryId);

        void onBack(View layout);
    }
    private class BackgroundClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Restores the choice saved at show() or at the last confirm, but only when a
                // listener is set. The checks on screen are not redrawn here.
                selectedPrice = savedPrice;
                selectedCategory = savedCategory;
                listener.onBack(ClassifyPriceSelectLayout.this);
            }
        }
    }


    private void initButtons(){
        ((Button) findChildView(R.id.classify_select_reset_button)).setOnClickListener(new ResetClickListener());
        ((Button) findChildView(R.id.classify_select_sure_button)).setOnClickListener(new ConfirmClickListener());
    }

    private class ResetClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // Clears the current choice and all checks on screen but keeps the saved pair, so
                // a following background tap brings the old choice back.
                selectedPrice = -1;
                selectedCategory = -1;
                setSelection(selectedPrice, selectedCategory);
            }
        }
    }

    private class ConfirmClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // Commits the current choice as the one a background tap will restore.
                savedPrice = selectedPrice;
                savedCategory = selectedCategory;
                // Reports the price, then the category twice.
                listener.onItemClickListener(selectedPrice, selectedCategory, selectedCategory);
            }
        }
    }

    public boolean isShowing(){
        return shown;
    }

    public void setSelection(int position1, int position2){
        // Positions are used as child indexes of each grid, with no first-visible offset. For
        // example, setSelection(2, -1) with 4 price cells on screen clears the price checks and
        // checks child 2, then clears every category check. The casts require each cell's root
        // view to be a CheckedTextView.
        if(position1>=0 && position1 < selectGridView.getChildCount()) {
            clearChecks(selectGridView);
            ((CheckedTextView) selectGridView.getChildAt(position1)).setChecked(true);
        } else if (position1 == -1){
            clearChecks(selectGridView);
        }
        if(position2>=0 && position2 < classifyGridView.getChildCount()) {
            clearChecks(classifyGridView);
            ((CheckedTextView)classifyGridView.getChildAt(position2)).setChecked(true);
        }else if (position2 == -1 ){
            clearChecks(classifyGridView);
        }
    }

    public void setCategories(List<CategoryNode> categories){
        // A new category list makes old positions meaningless, so the current and saved choices
        // and both grids' checks are reset first.
        selectedPrice = -1;
        savedPrice = -1;
        clearChecks(selectGridView);
        selectedCategory = -1;
        savedCategory = -1;
        clearChecks(classifyGridView);
        if(this.categories!=null && this.categories.size()!=0){
            this.categories.clear();
        }
        // With no categories, the header, grid and divider are set GONE so they take no space.
        // Otherwise they are shown, and the shared list is refilled in place before the adapter is
        // notified.
        if( categories!=null && categories.size() != 0 ) {
            findChildView(R.id.textview_select_category).setVisibility(VISIBLE);
            findChildView(R.id.classify_gridview).setVisibility(VISIBLE);
            findChildView(R.id.textview_category_divider).setVisibility(VISIBLE);
            this.categories.addAll(categories);
            classifyAdapter.notifyDataSetChanged();
        } else {
            findChildView(R.id.textview_select_category).setVisibility(GONE);
            findChildView(R.id.classify_gridview).setVisibility(GONE);
            findChildView(R.id.textview_category_divider).setVisibility(GONE);
        }

    }

    private void clearChecks(GridView gridView){
        if(gridView!=null){
            for(int i = 0;i<gridView.getChildCount();i++){
                ((CheckedTextView)gridView.getChildAt(i)).setChecked(false);
            }
        }
    }

    class CategoryAdapter extends BaseAdapter {
        Context context;
        List<CategoryNode> categories;
        public CategoryAdapter(Context context, List<CategoryNode> categories){
            this.context = context;
            this.categories = categories;
        }
        @Override
        public int getCount() {
            // Reads the list shared with the outer view, which setCategories refills without
            // replacing.
            return categories.size();
        }

        @Override
        public Object getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Same pattern as PriceAdapter: position 0 always gets a freshly inflated view.
            if(convertView==null || position==0){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_thrid_classify_price,null);
                holder = new ViewHolder(convertView);
                convertView.setTag(R.id.viewHoder,holder);
            } else {
                holder = (ViewHolder) convertView.getTag(R.id.viewHoder);
            }
            CategoryItem category = categories.get(position).getCategory();
            holder.label.setText(category.getName());
            holder.label.setTag(R.id.position,position);
            return convertView;
        }

        class ViewHolder{
            CheckedTextView label;

            public ViewHolder(View view){
                label = (CheckedTextView)view.findViewById(R.id.item_text);
                label.setOnClickListener(new CategoryClickListener(this));
            }
        }

        private class CategoryClickListener implements OnClickListener{

            ViewHolder holder;
            public CategoryClickListener(ViewHolder holder) {
                this.holder = holder;
            }

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Reports the current price choice, the tapped category position read from the
                    // label tag, and the current category choice.
                    listener.onItemClickListener(selectedPrice, (Integer) holder.label.getTag(R.id.position), selectedCategory);
                }
            }
        }
    }
}
