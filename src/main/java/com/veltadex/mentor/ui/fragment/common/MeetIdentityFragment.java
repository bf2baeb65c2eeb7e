/*
 * Drives a tabbed screen in which a row of header items, one per page, stays in step with a
 * ViewPager whose pages come from the subclass. onCreate takes the page count from the subclass,
 * lets initArrays fill layoutId, countId and textId, and sizes the view arrays to that count, so
 * initView must run after it. Item clicks move the pager, and every page change comes back through
 * selectItem, which restyles the header. Count badges start hidden, and retrieveNewNotice is then
 * handed to the subclass.
 */
package com.veltadex.mentor.ui.fragment.common;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.ui.view.ViewPagerScroller;

import java.lang.reflect.Field;

public abstract class MeetIdentityFragment extends BaseFragment {

    /**
     * Parallel arrays indexed by page: entry i of layouts, countText and textSelect belongs to
     * page i, and each gets pageCount slots in onCreate.
     */
    protected RelativeLayout[] layouts;
    protected TextView[] countText;
    protected TextView[] textSelect;

    /**
     * Filled by initArrays; each id array needs at least pageCount entries, since initItem reads
     * indexes 0 to pageCount-1 from all three.
     */
    protected int[] layoutId;       // 整体layout 判断item点击以及初始选中相关
    protected int[] countId;
    protected int[] textId;

    protected ViewPager mViewPager;
    protected int pageCount;

    protected static final String doneCommentKey = "Notice-Meet-Done-Count";
    protected static final String inProgresssKey = "Notice-Meet-In-Progress-Count";
    protected static final String notCommentKey = "Notice-Meet-Not-Comment-Count";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // pageCount is set before initArrays runs, so initArrays can already read it.
        pageCount = getPageCount();
        initArrays();
        layouts = new RelativeLayout[pageCount];
        countText = new TextView[pageCount];
        textSelect = new TextView[pageCount];
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        rootView.findViewById(R.id.icon_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getFragmentManager returns null once the fragment is detached, and the pop is
                // skipped then.
                FragmentManager fragmentManager = getFragmentManager();
                if (fragmentManager != null) {
                    fragmentManager.popBackStack();
                }
            }
        });
        // Order matters: item views must exist before selectItem styles them, and mViewPager must
        // be set before clickLstener can use it.
        initItem();
        initViewPager();
        // Highlights the first item directly, because the page listener reports only later page
        // changes.
        selectItem(0);
        initSubclassComponent();
    }

    protected void initSubclassComponent() { }

    /**
     * 初始化Layout界面参数, 主要是数组大小和layout Id
     */
    protected abstract void initArrays();

    /**
     * 初始化Viewpager
     */
    private void initViewPager(){
        mViewPager = (ViewPager)rootView.findViewById(R.id.viewpager_forum);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                selectItem(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        ForumAdapter fragmentAdapter = new ForumAdapter(getChildFragmentManager());
        mViewPager.setAdapter(fragmentAdapter);
        setScroller();
    }

    /**
     * FragmentPagerAdapter calls getItem only for a position whose fragment the child fragment
     * manager does not already hold.
     */
    public class ForumAdapter extends FragmentPagerAdapter {
        public ForumAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int i) {
            return getCurFragment(i);
        }

        @Override
        public int getCount() {
            return pageCount;
        }
    }


    protected abstract Fragment getCurFragment(int i);
    /**
     * 根据position设置标题栏各Item的选中状态
     */
    final void selectItem(int position) {
        // Every item is reset to the unselected look before the chosen one is styled, so only one
        // stays highlighted; position must lie in 0..pageCount-1.
        for (int i = 0; i < pageCount; i++)
        {
            layouts[i].setBackgroundColor(getResources().getColor(R.color.transparent));
            countText[i].setBackgroundResource(R.drawable.xiaoxi);
            textSelect[i].setTextColor(getResources().getColor(R.color.color_b8b8b8));
        }
        layouts[position].setBackgroundResource(R.drawable.bg_meet_title_select);
        countText[position].setBackgroundResource(R.drawable.xiaoxi_bai);
        textSelect[position].setTextColor(getResources().getColor(R.color.normal_white));
    }

    protected void initItem(){
        for(int i = 0; i < layouts.length; i++)
        {
            layouts[i] = (RelativeLayout)rootView.findViewById(layoutId[i]);
            layouts[i].setOnClickListener(clickLstener);
        }
        for(int i = 0; i < countText.length; i++)
        {
            countText[i] = (TextView)rootView.findViewById(countId[i]);
        }
        for(int i = 0; i < textSelect.length; i++)
        {
            textSelect[i] = (TextView)rootView.findViewById(textId[i]);
        }
        // retrieveNewNotice runs only after the badges are hidden, so the subclass starts from
        // that hidden state.
        goneCountText();
    }

    protected void goneCountText(){
        for(TextView textView : countText)
        {
            textView.setVisibility(View.GONE);
        }
        retrieveNewNotice();
    }

    protected abstract void retrieveNewNotice();

    View.OnClickListener clickLstener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An id missing from layoutId gives -1, which falls back to page 0; with layoutId {a,
            // b, c}, a click on b gives 1 and scrolls smoothly to page 1.
            mViewPager.setCurrentItem(getCurrentPage(v.getId()) == -1 ? 0 : getCurrentPage(v.getId()), true);
        }
    };

    /**
     * 得到当前View的id对应布局数组中的下标
     */
    final int getCurrentPage(int id) {
        for (int i = 0; i < layoutId.length; i++){
            if (id == layoutId[i]) return i;
        }
        return -1;
    }

    protected abstract int getPageCount();

    protected void setScroller() {
        try {
            // Reflection swaps ViewPager's private mScroller for a ViewPagerScroller built with an
            // accelerating interpolator and 300. If the field lookup or the set throws, the stack
            // trace is printed and the pager keeps its own scroller.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            AccelerateInterpolator interpolator = new AccelerateInterpolator();
            ViewPagerScroller scroller;
            if(mViewPager != null){
                scroller = new ViewPagerScroller(getActivity(),interpolator, 300);
                scrollerField.set(mViewPager, scroller);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
