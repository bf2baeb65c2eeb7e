/*
 * Wraps children into rows in both measure and layout, using the same break test against the width
 * inside the padding. onMeasure reports the given size for an EXACTLY spec, and otherwise the
 * widest row plus padding by the summed row heights. onLayout then recomputes the rows from the
 * assigned width, stores them in lines and heights, and places each row's children top-aligned.
 * Margins are added around each child's measured size in both passes.
 */
package com.veltadex.mentor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Places children left to right and starts a new line when the next child, margins included, would
 * pass the width inside the padding. Children must carry MarginLayoutParams, or the casts in
 * onMeasure and onLayout fail. generateLayoutParams supplies these for children inflated from XML,
 * generateDefaultLayoutParams for children added from code without params.
 */
public class FlowLayout extends ViewGroup {

    /**
     * 保存所有的View
     */

    private ArrayList<ArrayList<View>> lines = new ArrayList<>();
    /**
     * heights.get(i) is the height of lines.get(i), margins included; both lists are rebuilt on
     * every onLayout.
     */
    private ArrayList<Integer>heights = new ArrayList<>();

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context){
        this(context, null);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int myWidth = MeasureSpec.getSize(widthMeasureSpec);
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int myHeight = MeasureSpec.getSize(heightMeasureSpec);
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);

        int viewCount = getChildCount();

        int boundedWidth = 0, boundedHeight = 0;
        int lineWidth = 0, lineHeight = 0;

        for(int i = 0;i<viewCount;i++){
            View child = getChildAt(i);
            if(child.getVisibility() == GONE){
                continue;
            }
            // measureChild subtracts only the parent's padding from the specs, so margins are
            // added to the measured size afterwards rather than taken from the space offered.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth()+lp.leftMargin+lp.rightMargin;
            int childHeight = child.getMeasuredHeight()+lp.topMargin+lp.bottomMargin;

            // Breaks when this child would pass the inner width. For example, with 300 px inside
            // the padding and children 120, 120 and 100 wide with margins, the first two fit (240)
            // and the third would reach 340. The first row then closes at width 240, and the third
            // child starts a new row of 100.
            if(lineWidth+childWidth>myWidth-getPaddingRight()-getPaddingLeft()) {
                boundedWidth = Math.max(boundedWidth,lineWidth);
                boundedHeight += lineHeight;
                // A child wider than the whole inner width breaks even on an empty row; that row
                // adds height 0, and the child then sits alone on a new row.
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineHeight = Math.max(lineHeight,childHeight);
                lineWidth += childWidth;
            }
        }
        // Lines are only totalled when a wrap happens, so the last line is added here.
        //add last line
        boundedHeight += lineHeight;
        boundedWidth = Math.max(boundedWidth,lineWidth);
        // Any mode other than EXACTLY reports the content size plus padding.
        setMeasuredDimension(widthModel == MeasureSpec.EXACTLY ?myWidth:boundedWidth+getPaddingLeft()+getPaddingRight(),
                heightModel == MeasureSpec.EXACTLY?myHeight:boundedHeight+getPaddingTop()+getPaddingBottom());
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows are rebuilt from getWidth(), the width actually assigned, rather than from the
        // measure spec.
        lines.clear();
        heights.clear();

        int width = getWidth();
        int lineWidth = 0;
        int lineHeight = 0;
        ArrayList<View> lineViews = new ArrayList<>();
        int cCount = getChildCount();
        for(int i =0;i<cCount;i++){
            View child = getChildAt(i);
            if(child.getVisibility() == GONE){
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Same test as in onMeasure, so the rows match the measured ones when the assigned
            // width equals the measured width.
            if(childWidth+lineWidth+lp.leftMargin+lp.rightMargin > width -getPaddingLeft()-getPaddingRight()){
                //添加行
                heights.add(lineHeight);
                lines.add(lineViews);

                lineWidth = 0;
                lineHeight = childHeight+lp.topMargin+lp.bottomMargin;
                lineViews = new ArrayList<>();
            }
            lineWidth +=childWidth+lp.leftMargin+lp.rightMargin;
            // Row height is the tallest child plus its vertical margins; shorter children stay at
            // the row's top.
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight()+lp.topMargin+lp.bottomMargin);
            lineViews.add(child);
        }
        // The last row is never closed inside the loop, so it is added here; with no visible
        // children this adds one empty row of height 0.
        heights.add(lineHeight);
        lines.add(lineViews);

        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineNum = lines.size();
        for(int i=0;i<lineNum;i++){
            lineViews = lines.get(i);
            lineHeight = heights.get(i);
            for(int j = 0;j<lineViews.size();j++){
                View child = lineViews.get(j);
                // GONE children are not placed and are not counted toward line breaks above.
                if(child.getVisibility() == GONE){
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                // Each child starts after the previous child's right margin, and below the row top
                // plus its own top margin.
                int cLeft = left+lp.leftMargin;
                int cTop = top+lp.topMargin;
                int cRight = cLeft+child.getMeasuredWidth();
                int cBottom = cTop+child.getMeasuredHeight();

                child.layout(cLeft, cTop, cRight, cBottom);
                left += child.getMeasuredWidth()+lp.leftMargin+lp.rightMargin;
            }
            left = getPaddingLeft();
            // Rows stack directly, so the next row starts at this row's full height.
            top+= lineHeight;
        }

    }


    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}
