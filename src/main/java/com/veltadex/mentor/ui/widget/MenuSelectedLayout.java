/*
 * Shows a single-choice list of menu titles that drops in over a dimmed background. selectedIndex
 * marks the highlighted row: getView colors rows from it, and showSelected repaints the on-screen
 * rows before moving it. Row taps report the tapped position, and a background tap reports
 * items.size(); both pass the inflated content view to the ItemClickListener. A tap does not hide
 * the view.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.model.MenuSelectObject;

import java.util.ArrayList;
import java.util.List;

public class MenuSelectedLayout extends RelativeLayout {

    private Context context;
    private View contentView;
    private ListView listView;
    private MenuAdapter adapter;
    /**
     * Starts at 0, so the first row is highlighted before any showSelected call.
     */
    private int selectedIndex = 0;
    private boolean shown = false;
    /**
     * Shared with MenuAdapter by reference and refilled in place by setItems.
     */
    private List<MenuSelectObject> items = new ArrayList<>();

    public void setItems(List<MenuSelectObject> items){
        if (this.items.size()> 0){
            this.items.clear();
        }
        // items must not be null, since ArrayList.addAll throws NullPointerException for a null
        // collection.
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
    }

    public MenuSelectedLayout(Context context ){
        this(context,null);
    }

    public MenuSelectedLayout(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    public MenuSelectedLayout(Context context, AttributeSet attrs, int i){
        super(context,attrs,i);
        this.context = context;
        // Inflated unattached; initView adds it and then hides the view until showSelected is
        // called.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_sort,this,false);
        initView(contentView);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initView(View contentView){
        listView = (ListView) contentView.findViewById(R.id.listview);
        adapter = new MenuAdapter(context,items);
        listView.setAdapter(adapter);
        contentView.findViewById(R.id.background).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!= null){
                    // A background tap reports the index past the last row, so no row is chosen.
                    listener.onItemClick(items.size(), contentView);
                }
            }
        });
        addView(contentView);
        hide();
    }

    public void showSelected(int position){
        shown = true;
        // Applies only when the position is within the items and differs from the current one;
        // rows not laid out are colored when bound. This is the only place selectedIndex changes.
        if (position < adapter.getCount() && selectedIndex != position) {
            // getChildAt indexes on-screen rows from the first visible position. For example, with
            // row 3 first on screen, moving the highlight from 4 to 7 recolors child 4 and
            // restores child 1. The casts require each row's root view to be a LinearLayout.
            int first = listView.getFirstVisiblePosition();
            LinearLayout newRow = (LinearLayout) listView.getChildAt(position - first);
            LinearLayout oldRow = (LinearLayout) listView.getChildAt(selectedIndex - first);
            if (newRow != null) {
                ((TextView) newRow.findViewById(R.id.text)).setTextColor(context.getResources().getColor(R.color.color_f85f48));
            }
            if (oldRow != null) {
                ((TextView) oldRow.findViewById(R.id.text)).setTextColor(context.getResources().getColor(R.color.color_999999));
            }
            selectedIndex = position;
        }
        // The third argument is the Y start, so the list slides down from one list-width above its
        // place over 200 ms. Meanwhile the background fades in over 150 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -listView.getWidth(), 0);
        translateAnimation.setDuration(200);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        listView.startAnimation(translateAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(150);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        findViewById(R.id.background).startAnimation(alphaAnimation);
        setVisibility(View.VISIBLE);
    }

    public void hide(){
        shown = false;
        // INVISIBLE keeps the view laid out, so the next showSelected can read the list width.
        setVisibility(INVISIBLE);
    }


    class MenuAdapter extends BaseAdapter {
        private Context context;
        private List<MenuSelectObject> items;

        public MenuAdapter(Context context,List<MenuSelectObject> items){
            this.context = context;
            this.items = items;
        }
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView( int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate( R.layout.item_menu,null,false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Colored on every bind from selectedIndex, so a recycled row drops a stale highlight.
            if(selectedIndex == position){
                holder.label.setTextColor(context.getResources().getColor(R.color.color_f85f48));
            } else {
                holder.label.setTextColor(context.getResources().getColor(R.color.color_999999));
            }
            holder.label.setText(items.get(position).getTitleString());
            // LabelClickListener reports this position tag, so a recycled row reports its current
            // position.
            holder.label.setTag(position);
            // Handlers are attached only while a listener is set, so rows first bound before
            // setListener get none until they are bound again.
            if(listener != null){
                holder.label.setOnClickListener(new LabelClickListener(position,holder));
            }
            return convertView;
        }

        class ViewHolder{
            public TextView label;
            public ViewHolder(View view){
                label = (TextView) view.findViewById(R.id.text);
            }
        }
        private class LabelClickListener implements OnClickListener {

            int index;
            ViewHolder holder;
            public LabelClickListener(int index, ViewHolder holder){
                this.index = index;
                this.holder = holder;
            }
            @Override
            public void onClick(View v) {
                // Reads the position from the label tag set at bind time. There is no null check,
                // because the handler is only attached when a listener was set.
                listener.onItemClick((Integer) holder.label.getTag(), contentView);
            }
        }
    }

    public boolean isShowing(){
        return shown;
    }

    ItemClickListener listener;

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener{
        /**
         * index is a row position, or items.size() for a background tap. If items.size() is passed
         * back to showSelected, it fails the range check there and the highlight stays.
         */
        void onItemClick(int index, View view);
    }
}
