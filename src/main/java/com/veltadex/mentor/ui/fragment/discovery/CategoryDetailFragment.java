/*
 * Shows a paged, filterable list of topics for one category and its subcategories, fetched from
 * SpecialTopicApi through a RequestPager. initView reads the category from the arguments and
 * builds a row of second-level tabs and three drop-down panels: second-level picker, sort order,
 * and price plus third-level filter. Each choice updates shared filter fields and then calls
 * retrieveTopicList(true), which picks the most specific category id, sends the request, and hands
 * the rows and the Total-Count header to the pager, whose data list the adapter displays. The
 * isRequestingTopicList flag is cleared only by the delayed stopRefreshing, so while a request is
 * pending new calls return at once. Selections and page views are also reported to analytics.
 */
package com.veltadex.mentor.ui.fragment.discovery;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.analytics.params.ParamsBuilder;
import com.veltadex.mentor.api.ApiManager;
import com.veltadex.mentor.api.model.SpecialTopic;
import com.veltadex.mentor.api.service.SpecialTopicApi;
import com.veltadex.mentor.common.OnBackPressedListener;
import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.common.HttpSubscriber;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.veltadex.mentor.helper.HeaderParser;
import com.veltadex.mentor.api.RequestPager;
import com.veltadex.mentor.model.CategoryNode;
import com.veltadex.mentor.model.MenuSelectObject;
import com.veltadex.mentor.network.model.HttpError;
import com.veltadex.mentor.ui.adapter.TopicListAdapter;
import com.veltadex.mentor.ui.widget.ClassifyDetailForTwo;
import com.veltadex.mentor.ui.widget.ClassifyPriceSelectLayout;
import com.veltadex.mentor.ui.widget.SortLayout2;
import com.veltadex.mentor.util.EventTracker;
import com.veltadex.mentor.util.EventTracker2;
import com.veltadex.mentor.util.SubjectSplitter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import e.a.b.a_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 子分类主题下的主题列表
 */
public class CategoryDetailFragment extends BaseFragment implements View.OnClickListener, OnBackPressedListener {
    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_category_detail;
    }

    /**
     * Stores the category id and the source label in the arguments; initView reads them back under
     * the same keys, so the keys must stay in sync.
     */
    public static CategoryDetailFragment newInstance(int tag_id,String source){
        CategoryDetailFragment categoryDetailFragment = new CategoryDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tag_id",tag_id);
        bundle.putString("source",source);
        categoryDetailFragment.setArguments(bundle);
        return categoryDetailFragment;
    }

    ClassifyDetailForTwo secondTagLayout;
    ClassifyPriceSelectLayout selectLayout;
    PullToRefreshListView pullToRefreshListView;
    RequestPager<SpecialTopic> requestPager;
    TopicListAdapter listAdapter;
    SortLayout2 sortLayout;
    Handler handler;
    RelativeLayout sortViButton;
    RelativeLayout selectButton;
    ImageView showSecondTagButton;

    /**
     * Index into sec_tag_list, or -1 for the "全部" tab; the tab row and the second-tag panel are
     * offset by one, so tab i maps to index i - 1.
     */
    int second_tag_number = -1;
    /**
     * Index into third_tag_list chosen in the filter panel, or -1 when no third-level tag is
     * chosen.
     */
    int thirdTagNumber = -1;


    String tag_name;//一级分类名字
    String second_tag_name;//二级分类名字
    private List<CategoryNode> sec_tag_list;//二级分类
    List<CategoryNode> third_tag_list;//三级分类


    List<MenuSelectObject> orderArray;
    /**
     * Position in orderArray of the current sort; updateSort resets it to 0 when given an
     * out-of-range position.
     */
    int orderSeletedNumber = 0;

    private String source;

    @Override
    protected void initView(Bundle planBundle) {
        // Without arguments, tag_name and source stay null and the later lookups run with a null
        // name.
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The looked-up string is split on commas: the first part is the top-level name, and
            // an optional second part preselects a second-level tab. For example, "A,B" gives
            // tag_name "A" and second_tag_name "B".
            String tag_id = SubjectSplitter.getTagNames(bundle.getInt("tag_id"));
            String tag_names[] = tag_id.split(",");
            tag_name = tag_names[0];
            if (tag_names.length > 1) {
                second_tag_name = tag_names[1];
            }
            source = bundle.getString("source");
        }

        setText(R.id.top_bar_text, tag_name);

        setOnClickListener(R.id.top_bar_lefticon, this);
        // The adapter and pager must exist before the adapter setters further down, and orderArray
        // must be filled before initSortViewLayout hands it to the sort panel.
        initPulltoRefreshListView();
        initOrderArray();
        initSortViewLayout();
        initLoadingView();
        initShowSecondTagButton();

        // Tab 0 is "全部" and tab i shows sec_tag_list[i - 1]; a preselected name that matches tab i
        // sets second_tag_number to i - 1.
        sec_tag_list = SubjectSplitter.getSecondTags(tag_name);
        if (sec_tag_list == null || sec_tag_list.size() == 0) {
            findViewById(R.id.second_tag_list).setVisibility(View.GONE);
        } else {
            for (int i = 0; i < sec_tag_list.size() + 1; i++) {
                if (i == 0) {
                    addSecond("全部", i);
                } else {
                    addSecond(sec_tag_list.get(i - 1).getCategory().getName(), i);
                    if (!TextUtils.isEmpty(second_tag_name)  && second_tag_name.equals(sec_tag_list.get(i - 1).getCategory().getName())) {
                        second_tag_number = i - 1;
                    }
                }
            }
        }

        // Bound to the thread running initView; it must exist before anything calls
        // stopRefreshing, which posts through it.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SET_SECOND_TAG_POSITION:
                        setLinearSecondTagName(second_tag_number + 1);
                        break;

                    default:
                        break;
                }

            }
        };
        // isFirstRequest lets onResume send the initial load only once.
        isFirstRequest = true;
        isRequestingTopicList = false;
        // initSelectViewLayout needs sec_tag_list and second_tag_name already set, because it
        // derives third_tag_list from them.
        initSelectViewLayout();
        initSelectAndSortButton();
        initSecondTag();

        if(listAdapter!=null){
            listAdapter.setTagName(tag_name);
            listAdapter.setSecondTagName(second_tag_name);
            listAdapter.setSource(source);
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("classify_name",second_tag_name);
        EventTracker.track(getActivity(), "click_group_level1", map);
        // After 500 ms the handler highlights tab second_tag_number + 1 and scrolls to it, which
        // also starts a refresh. For example, a preselected index of 2 highlights tab 3, and -1
        // highlights tab 0.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (CategoryDetailFragment.this.handler != null) {
                    CategoryDetailFragment.this.handler.sendEmptyMessage(SET_SECOND_TAG_POSITION);
                }
            }
        }, 500);
    }

    private void initShowSecondTagButton() {
        showSecondTagButton = (ImageView) findViewById(R.id.imageview_show_second_tag);
        showSecondTagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the second-tag panel first closes any open filter or sort panel by
                // clicking its button, whose handler sees the panel showing and dismisses it. The
                // panel is then shown at the current tab index.
                if (secondTagLayout.isShowing()) {
                    secondTagDismiss();
                } else {
                    if (selectLayout.isShowing()) {
                        selectButton.performClick();
                    }
                    if (sortLayout.isShowing()) {
                        sortViButton.performClick();
                    }
                    secondTagLayout.showAt(second_tag_number + 1);
                    setVisibility(R.id.textview_classify_second_tag, View.VISIBLE);
                    setVisibility(R.id.second_tag_name_linear, View.INVISIBLE);
                    showSecondTagButton.setImageResource(R.drawable.red_up);
                }
            }
        });
    }

    /**
     * Hides the second-tag panel, shows the tab row again, and swaps the arrow back to down.
     */
    final void secondTagDismiss() {
        secondTagLayout.hide();
        setVisibility(R.id.textview_classify_second_tag, View.INVISIBLE);
        setVisibility(R.id.second_tag_name_linear, View.VISIBLE);
        showSecondTagButton.setImageResource(R.drawable.red_down);
    }

    /**
     * The panel uses the same numbering as the tab row: item 0 is all, and item i is
     * sec_tag_list[i - 1]. A pick clears the price and third-level filter and reloads the
     * third-level list for the new second tag; setLinearSecondTagName then starts the refresh.
     */
    private void initSecondTag() {
        secondTagLayout = (ClassifyDetailForTwo) findViewById(R.id.order_second_tag);
        secondTagLayout.setCategories(sec_tag_list);
        secondTagLayout.setListener(new ClassifyDetailForTwo.BackItemListener() {
            @Override
            public void onItemClick(View view, int item) {
                updateSecondTag(item - 1);
                updatePrice(-1, -1);
                updateThirdTag(-1);
                selectLayout.setCategories(third_tag_list);
                setLinearSecondTagName(item);
                secondTagDismiss();
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("cate1", tag_name);
                if (!TextUtils.isEmpty(second_tag_name) && tag_name != second_tag_name) {
                    hashMap.put("cate2", second_tag_name);
                }
                EventTracker2.track(getContext(), "选择二级分类", hashMap);
            }

            @Override
            public void onBack(View view) {
                secondTagDismiss();
            }
        });
    }

    /**
     * Pull down reloads from the first page and pull up asks for the next one. The adapter shows
     * the list returned by requestPager.getDataList() and is redrawn with notifyDataSetChanged
     * after each update.
     */
    private void initPulltoRefreshListView() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_list_classify_detail);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                retrieveTopicList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                retrieveTopicList(false);
            }
        });
        requestPager = new RequestPager<>();
        listAdapter = new TopicListAdapter(getActivity(), (ArrayList<SpecialTopic>) requestPager.getDataList());
        pullToRefreshListView.setAdapter(listAdapter);
    }

    private void initSelectViewLayout() {
        selectLayout = (ClassifyPriceSelectLayout) findViewById(R.id.order_selected);
        // The third-level list depends on the second tag chosen when the view opens;
        // updateThirdTag(-1) reloads it whenever the second tag changes.
        third_tag_list = SubjectSplitter.getThirdTags(sec_tag_list, second_tag_name);
        selectLayout.setCategories(third_tag_list);
        selectLayout.setListener(new ClassifyPriceSelectLayout.SelectListener() {
            // startPrice -1 means no price limit, and rightTagNumber -1 means no third tag. The
            // panel closes and the reload starts before the adapter labels are set; a range of 100
            // to 300 is labelled "100-300".
            public void onItemClickListener(int startPrice, int endPrice, int rightTagNumber) {
                updatePrice(startPrice, endPrice);
                updateThirdTag(rightTagNumber);
                selectLayout.hide();
                findViewById(R.id.classify_select_sanjiao).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.classify_select_text)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gray_down, 0);
                retrieveTopicList(true);

                if(listAdapter!=null){
                    if(startPrice!=-1){
                        listAdapter.setPriceRange(startPrice+"-"+endPrice);
                    }else{
                        listAdapter.setPriceRange("");
                    }


                    // The label is taken from thirdTagNumber only when it is a valid index into
                    // the current list; otherwise the previous label stays.
                    if(rightTagNumber==-1){
                        listAdapter.setThirdTagName(" ");
                    }else if(third_tag_list!=null&&thirdTagNumber>=0&&thirdTagNumber<third_tag_list.size()){
                        listAdapter.setThirdTagName(third_tag_list.get(thirdTagNumber).getCategory().getName());
                    }
                }

                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("ui", "分类");
                if(rightTagNumber!=-1&&third_tag_list!=null&&thirdTagNumber>=0&&thirdTagNumber<third_tag_list.size()){
                    map.put("分类", third_tag_list.get(thirdTagNumber).getCategory().getName());
                }

                if(startPrice!=-1){
                    map.put("价格",startPrice+"-"+endPrice);
                }
                EventTracker2.track(getActivity(), "选择筛选方式", map);
            }

            public void onBack(View view) {
                dismissSelectLayout();
            }
        });
    }

    private void initSortViewLayout() {
        sortLayout = (SortLayout2) findViewById(R.id.order_sort);
        sortLayout.setCategories(orderArray);
        sortLayout.setListener(new SortLayout2.SortListener() {
            // updateSort clamps bad positions to 0, so orderSeletedNumber, not position, is used
            // for the title. The last entry in orderArray is the lowest-price sort, and it is the
            // only one that sets the adapter's price-order flag.
            public void onItemClick(int position, View v) {
                updateSort(position);
                if(listAdapter!=null){
                    listAdapter.setSortString(sortString);
                }
                if(position==orderArray.size()-1){
                    listAdapter.setPriceOrder(true);
                }else{
                    listAdapter.setPriceOrder(false);
                }

                sortLayout.hide();
                retrieveTopicList(true);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("ui", "分类");
                map.put("type", orderArray.get(orderSeletedNumber).getTitleString());
                EventTracker2.track(getActivity(), "选择排序方式", map);
                findViewById(R.id.classify_sort_sanjiao).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.classify_sort_text)).setText(orderArray.get(orderSeletedNumber).getTitleString());
                ((TextView) findViewById(R.id.classify_sort_text)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gray_down, 0);
            }

            public void onBack(View view) {
                dismissSortLayout();
            }
        });
    }

    private void initSelectAndSortButton() {
        sortViButton = (RelativeLayout) findViewById(R.id.classify_sort);
        sortViButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button toggles its own panel and first closes the other one by clicking the
                // other button, so these buttons never leave both panels open.
                if (sortLayout.isShowing()) {
                    dismissSortLayout();
                } else {
                    if (selectLayout.isShowing()) {
                        selectButton.performClick();
                    }
                    sortLayout.showAt(orderSeletedNumber);
                    findViewById(R.id.classify_sort_sanjiao).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.classify_sort_text)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gray_up, 0);
                }
            }
        });
        selectButton = (RelativeLayout) findViewById(R.id.classify_select);
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectLayout.isShowing()) {
                    dismissSelectLayout();
                } else {
                    if (sortLayout.isShowing()) {
                        sortViButton.performClick();
                    }
                    selectLayout.show();
                    findViewById(R.id.classify_select_sanjiao).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.classify_select_text)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gray_up, 0);
                }
            }
        });
    }

    /**
     * Hides the sort panel and resets its triangle and arrow; it is also used by back presses and
     * by the panel's own back action.
     */
    final void dismissSortLayout() {
        sortLayout.hide();
        findViewById(R.id.classify_sort_sanjiao).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.classify_sort_text)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gray_down, 0);
    }

    final void dismissSelectLayout() {
        selectLayout.hide();
        findViewById(R.id.classify_select_sanjiao).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.classify_select_text)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gray_down, 0);
    }

    /**
     * Each entry pairs a display title with the sort key sent to the server; the first entry
     * matches the initial sortString.
     */
    private void initOrderArray() {
        sortString = "comprehensive";
        orderArray = new ArrayList<>();
        orderArray.add(new MenuSelectObject("综合排序", "comprehensive"));
        orderArray.add(new MenuSelectObject("见过最多", "meets_count-desc"));
        orderArray.add(new MenuSelectObject("评分最高", "rating-desc"));
        orderArray.add(new MenuSelectObject("价格最低", "reward-asc"));
    }

    /**
     * -1 for either bound means unset; retrieveTopicList replaces those with 0 and 65535 and
     * stores them back.
     */
    final void updatePrice(int priceStart, int priceEnd) {
        this.priceStart = priceStart;
        this.priceEnd = priceEnd;
    }

    /**
     * -1 reloads third_tag_list for the current tag_name and second_tag_name and clears the
     * choice; an index outside the current list is ignored and the old choice is kept.
     */
    final void updateThirdTag(int thirdTag) {
        if (thirdTag == -1) {
            third_tag_list = SubjectSplitter.getThirdTags(tag_name, second_tag_name);
            thirdTagNumber = -1;
        } else if (thirdTag >= 0 && thirdTag < third_tag_list.size()) {
            thirdTagNumber = thirdTag;
        }
    }

    /**
     * For example, position 3 selects "reward-asc", while position 7 or -2 falls back to position
     * 0 and "comprehensive".
     */
    final void updateSort(int sortSelected) {
        orderSeletedNumber = sortSelected;
        if (orderSeletedNumber >= 0 && orderSeletedNumber < orderArray.size()) {
            sortString = orderArray.get(orderSeletedNumber).getSortString();
        } else {
            orderSeletedNumber = 0;
            sortString = orderArray.get(orderSeletedNumber).getSortString();
        }
    }

    /**
     * Out-of-range input, including -1 from the all tab, sets the name to a single space and the
     * index to -1. retrieveTopicList then falls back to the top-level category id.
     */
    final void updateSecondTag(int second_tag) {

        if (second_tag >= 0 && second_tag < sec_tag_list.size()) {
            second_tag_number = second_tag;
            second_tag_name = sec_tag_list.get(second_tag_number).getCategory().getName();
        } else {
            second_tag_name = " ";
            second_tag_number = -1;
        }
    }

    /**
     * The new TextView is inserted at child index number, so calls must come in increasing order
     * from 0 for that index to match. The click listener is attached to that child, and child 0
     * starts highlighted.
     */
    private void addSecond(String second_tag_name_added, int number) {
        TextView textView = new TextView(getActivity());
        if (number == 0) {
            textView.setTextAppearance(getActivity(), R.style.text_48fe5c48);
        } else {
            textView.setTextAppearance(getActivity(), R.style.text_48999999);
        }

        ((LinearLayout) findViewById(R.id.second_tag_name_linear)).addView(textView, number);

        ((LinearLayout) findViewById(R.id.second_tag_name_linear)).getChildAt(number).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Takes the same steps as a pick in the second-tag panel, except that there is no
                // panel to dismiss here.
                updateSecondTag(number - 1);
                updatePrice(-1, -1);
                updateThirdTag(-1);
                selectLayout.setCategories(third_tag_list);
                setLinearSecondTagName(number);

                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("cate1",tag_name);
                if (!TextUtils.isEmpty(second_tag_name) && tag_name!=second_tag_name) {
                    map.put("cate2", second_tag_name);
                }
                EventTracker2.track(getContext(), "选择二级分类", map);
            }
        });

        textView.setGravity(Gravity.CENTER);
        // 84 px of right padding spaces the tabs apart.
        textView.setPadding(0, 0, 84, 0);
        textView.setText(second_tag_name_added);
    }

    /**
     * Highlights tab i and greys the rest, gives the adapter the tab's name (a single space when
     * second_tag_number is negative), scrolls the row to the tab and starts a refresh. An i with
     * no matching child greys every tab and sends no request.
     */
    final void setLinearSecondTagName(int i) {
        int childCount = ((LinearLayout) findViewById(R.id.second_tag_name_linear)).getChildCount();

        for (int j = 0; j < childCount; j++) {
            if (j == i) {
                ((TextView) ((LinearLayout) findViewById(R.id.second_tag_name_linear)).getChildAt(j)).setTextAppearance(getActivity(), R.style.text_48fe5c48);

                if(listAdapter!=null){
                    if(second_tag_number>=0){
                        listAdapter.setSecondTagName(((TextView) ((LinearLayout) findViewById(R.id.second_tag_name_linear)).getChildAt(j)).getText().toString());
                    }else{
                        listAdapter.setSecondTagName(" ");
                    }
                }

                ((HorizontalScrollView) findViewById(R.id.hscrollview_category_detail)).smoothScrollTo((int) ((TextView) ((LinearLayout) findViewById(R.id.second_tag_name_linear)).getChildAt(j)).getX(), 0);
                retrieveTopicList(true);
            } else {
                ((TextView) ((LinearLayout) findViewById(R.id.second_tag_name_linear)).getChildAt(j)).setTextAppearance(getActivity(), R.style.text_48999999);
            }
        }
    }

    /**
     * Only the top bar's back icon is handled here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_bar_lefticon:
                back();
                break;
            default:
                break;
        }
    }

    //请求相关
    private int priceStart = -1;
    /**
     * -1 on either bound means no price filter until retrieveTopicList replaces it.
     */
    private int priceEnd = -1;
    /**
     * Sent to the server unchanged; initOrderArray sets it to "comprehensive" at start.
     */
    String sortString = "";


    /**
     * Set from the start of a request until the delayed stopRefreshing runs; while it is set,
     * every call to retrieveTopicList returns at once.
     */
    boolean isRequestingTopicList;
    private boolean isFirstRequest;
    /**
     * Message code the handler uses to highlight the preselected tab.
     */
    public static final int SET_SECOND_TAG_POSITION = 2001;

    /**
     * refresh true loads from the first page; false loads the next one.
     */
    final void retrieveTopicList(final boolean refresh) {
        if (isRequestingTopicList) return;
        // A load-more with nothing left sends no request. It holds the flag for the 500 ms
        // stopRefreshing delay, then puts the adapter into its loading state and limits the list
        // to pull-down.
        if (!refresh && !requestPager.hasMore()) {
            isRequestingTopicList = true;
            stopRefreshing(new Callback() {
                @Override
                public void execute() {
                    listAdapter.setLoading(true);
                    listAdapter.notifyDataSetChanged();
                    setPullToRefreshMode(pullToRefreshListView, PullToRefreshBase.Mode.PULL_FROM_START);
                }
            });
            return;
        }
        isRequestingTopicList = true;
        // The spinner shows only when the pull view is not already refreshing, as in loads started
        // by a selection rather than a pull gesture.
        if (!pullToRefreshListView.isRefreshing()) {
            beginAnimation();
        }
        requestPager.prepare(refresh);
        int catId;
        // The most specific choice wins: a valid third-tag index first, then a second-tag index,
        // then the top-level id looked up by name.
        if (third_tag_list != null && thirdTagNumber >= 0 && thirdTagNumber < third_tag_list.size()) {
            catId = third_tag_list.get(thirdTagNumber).getCategory().getId();
        } else if (second_tag_number >= 0) {
            catId = sec_tag_list.get(second_tag_number).getCategory().getId();
        } else {
            catId = SubjectSplitter.getTagId(tag_name);
        }
        // Reads the city saved in preferences, or "北京" when none is saved.
        String city= PreferenceStore.getInstance().getString("city","北京");
        // Unset bounds become 0 and 65535 and are written back, so later requests keep sending
        // them until updatePrice resets them.
        if(priceStart==-1){
            priceStart=0;
        }
        if(priceEnd==-1){
            priceEnd=65535;
        }
        ApiManager.getInstance().create(SpecialTopicApi.class)
                .getTopics(catId, city, priceStart, priceEnd, sortString, null, null, requestPager.getOffset(), requestPager.getLimit())
                .b(e.g.a_2.b())
                .a(a_2.a())
                .a(new e.c.b_2<Response<List<SpecialTopic>>>() {
                    @Override
                    public void call(Response<List<SpecialTopic>> listResponse) {
                        // The no-data text shows only for a missing or empty body on a refresh; an
                        // empty later page leaves the existing rows visible.
                        if (refresh && (listResponse.body()==null||listResponse.body().size() == 0)) {
                            setVisibility(R.id.text_view_no_data, View.VISIBLE);
                        } else {
                            setVisibility(R.id.text_view_no_data, View.GONE);
                        }
                        // The Total-Count header and the new rows go to the pager, whose hasMore
                        // then decides the pull mode below.
                        requestPager.update(HeaderParser.parseInt(listResponse.headers().get("Total-Count")), listResponse.body());
                        listAdapter.setLoading(false);
                        listAdapter.notifyDataSetChanged();
                        stopRefreshing(new Callback() {
                            @Override
                            public void execute() {
                                // With more pages the list can be pulled both ways; otherwise only
                                // pull-down is allowed.
                                if (requestPager.hasMore()) {
                                    setPullToRefreshMode(pullToRefreshListView, PullToRefreshBase.Mode.BOTH);
                                } else {
                                    setPullToRefreshMode(pullToRefreshListView, PullToRefreshBase.Mode.PULL_FROM_START);
                                }
                            }
                        });
                    }
                }, new HttpSubscriber() {
                    // Both error paths only stop the indicators and clear the flag after the
                    // delay; the rows and the pull mode stay as they were.
                    @Override
                    public void onHttpError(int code, HttpError httpError) {
                        stopRefreshing();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        stopRefreshing();
                    }
                });
    }


    private ImageView loadingImageView;
    private Animation operatingAnimation;

    /**
     * Loads the refresh_icon animation and gives it a linear interpolator so it runs at constant
     * speed; the image is looked up from rootView.
     */
    private void initLoadingView() {
        loadingImageView = (ImageView) rootView.findViewById(R.id.image_view_loading);
        operatingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.refresh_icon);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnimation.setInterpolator(lin);
    }


    private void beginAnimation() {
        loadingImageView.setVisibility(View.VISIBLE);
        loadingImageView.startAnimation(operatingAnimation);
    }

    final void stopAnimation() {
        loadingImageView.clearAnimation();
        loadingImageView.setVisibility(View.GONE);
    }

    /**
     * Everything runs 500 ms later through handler: the spinner stops, the pull view completes,
     * the flag clears, and then the optional callback runs. The callback can therefore rely on the
     * flag already being cleared.
     */
    final void stopRefreshing(final Callback callback) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopAnimation();
                pullToRefreshListView.onRefreshComplete();
                isRequestingTopicList = false;
                if (callback != null)
                    callback.execute();
            }
        }, 500);
    }

    final void stopRefreshing() {
        stopRefreshing(null);
    }

    /**
     * The first resume sends the initial load; if the delayed tab highlight asks for a refresh
     * while that load is pending, the flag drops it. Every resume also logs a view event tagged
     * with the second-level name when one is chosen, and otherwise with the top-level name.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isFirstRequest){
            isFirstRequest = false;
            retrieveTopicList(true);
        }
        if(second_tag_number>=0){
            EventTracker2.track(getActivity(),"列表页浏览次数",
                    new ParamsBuilder().put("source","分类").put("tag",sec_tag_list.get(second_tag_number).getCategory().getName())
                            .put("city", PreferenceStore.getInstance().getString("city","北京")).build());
        }else{
            EventTracker2.track(getActivity(),"列表页浏览次数",new ParamsBuilder().put("source","分类").put("tag",tag_name).put("city", PreferenceStore.getInstance().getString("city","北京")).build());
        }
    }


    /**
     * Logs time spent on the page under the "分类" page name; the id entry is added only when
     * reading it throws nothing, which covers a denied permission.
     */
    @Override
    public void onPause() {
        super.onPause();
        HashMap<String, Object> stayTime = new HashMap<String, Object>();
        stayTime.put("page", "分类");
        stayTime.put("startTime", startTime);
        stayTime.put("duration", getPageDuration());
        try {
            TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            stayTime.put("id", tm.getDeviceId());
        } catch (Exception e) {
            // the device id is optional
        }
        EventTracker2.track(getContext(), "列表页停留时长", stayTime);
    }
    /**
     * Back closes the sort panel first, otherwise the filter panel, and returns true; with neither
     * open it returns false so the host can handle back. The second-tag panel is not checked here.
     */
    @Override
    public boolean onBackPressed() {
        boolean handled = true;
        if (sortLayout.isShowing()) {
            dismissSortLayout();
        } else if (selectLayout.isShowing()) {
            dismissSelectLayout();
        } else {
            handled = false;
        }
        return handled;
    }

}
