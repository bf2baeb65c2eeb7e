/*
 * Hosts the main screen's bottom tab bar and a ViewPager of pages, including a "zhi" tab that is
 * present only when the user has zhi permission. When that tab is shown there are four pages: home
 * 0, discovery 1, zhi 2 and personal center 3. When it is hidden there are three, with personal
 * center at 2. Tab clicks, event-bus events and MessageCenter messages (handled by
 * FragmentHandler) all end in viewPager.setCurrentItem or showZhiList. The page listener fades
 * each tab's highlight overlay, posts selection messages and logs analytics. onCreate registers
 * the handler and onDestroy unregisters it. showZhiList needs initView to have created the pager
 * and adapter first.
 */
package com.veltadex.mentor.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.rx.action.DefaultErrorAction;
import com.veltadex.mentor.common.model.helper.GKEventBus;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.core.message.MessageCenter.MessageCode;
import com.veltadex.mentor.core.message.MessageCenter.MessageTarget;
import com.veltadex.mentor.feature.common.data.event.ZhiPermissionEvent;
import com.veltadex.mentor.feature.common.data.event.ZhiTabHideEvent;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.ui.adapter.MainPagerAdapter;
import com.veltadex.mentor.util.EventTracker;
import com.veltadex.mentor.util.EventTracker2;
import com.veltadex.mentor.util.Logger;

import java.util.HashMap;

import e.c.b_2;

public final class MainFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Registered with MessageCenter under FRAGMENT_MAIN_VIEW, so messages posted to that target
     * reach FragmentHandler.handleMessage.
     */
    private Handler handler;
    private int[] selectLayoutIds = new int[] {
            R.id.relative_layout_home_page,
            R.id.relative_layout_discovery,
            R.id.relative_layout_zhi,
            R.id.relative_layout_personal_center
    };
    /**
     * Highlight overlay ids in page order for the four-page layout, so index i is the overlay for
     * ViewPager page i.
     */
    private int[] selectLayoutFgIds1 = new int[] {
            R.id.image_view_home_page_fg, R.id.image_view_discovery_fg,
            R.id.image_view_zhi_fg, R.id.image_view_personal_center_fg
    };
    /**
     * The same overlays without the zhi one, so the personal center overlay sits at index 2 and
     * matches the three-page layout.
     */
    private int[] selectLayoutFgIds2 = new int[] {
            R.id.image_view_home_page_fg, R.id.image_view_discovery_fg,
            R.id.image_view_personal_center_fg
    };
    /**
     * Filled from the id arrays in initView; the page listener picks one of the two arrays by
     * asking the adapter whether the zhi tab is shown.
     */
    View[] selectLayoutFgViews1;
    View[] selectLayoutFgViews2;
    private ViewPager viewPager;
    MainPagerAdapter fragmentPagerAdapter;
    private ImageView imageViewNotification;

    public static MainFragment newInstance() {
        MainFragment mainFragment = new MainFragment();
        return mainFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler keeps a direct reference to this fragment; onDestroy unregisters it and
        // drops its queued messages.
        handler = new FragmentHandler(this);
        MessageCenter.getInstance().register(MessageTarget.FRAGMENT_MAIN_VIEW, handler);
    }

    @Override
    protected void initSubscription() {
        super.initSubscription();
        // Hides the zhi tab without jumping anywhere; bindFragment ties the subscription to this
        // fragment's lifecycle.
        addSubscription(bindFragment(GKEventBus.createObservable(ZhiTabHideEvent.class)).a(new b_2<ZhiTabHideEvent>() {
            @Override public void call(ZhiTabHideEvent zhiTabHideEvent) {
                showZhiList(false, false);
            }
        }, new DefaultErrorAction()));
        addSubscription(bindFragment(GKEventBus.createObservable(ZhiPermissionEvent.class)).a(new b_2<ZhiPermissionEvent>() {
            @Override public void call(ZhiPermissionEvent zhiPermissionEvent) {
                // Re-reads the permission instead of trusting the event. showZhiList does nothing
                // if the tab is already hidden, and refreshes the zhi center if it is already
                // shown.
                showZhiList(UserManager.getInstance().hasZhiPermission(), false);
            }
        }, new DefaultErrorAction()));
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Resolves every overlay view once so the scroll callbacks, which fire often, never call
        // findViewById.
        selectLayoutFgViews1 = new View[selectLayoutFgIds1.length];
        for (int i = 0; i < selectLayoutFgIds1.length; i++) {
            selectLayoutFgViews1[i] = rootView.findViewById(selectLayoutFgIds1[i]);
        }
        selectLayoutFgViews2 = new View[selectLayoutFgIds2.length];
        for (int i = 0; i < selectLayoutFgIds2.length; i++) {
            selectLayoutFgViews2[i] = rootView.findViewById(selectLayoutFgIds2[i]);
        }

        // All four tab containers share onClick, which maps the view id to a page index.
        for (int id : selectLayoutIds) {
            rootView.findViewById(id).setOnClickListener(this);
        }

        // 是否显示志 tab
        setVisibility(R.id.relative_layout_zhi, UserManager.getInstance().hasZhiPermission() ? View.VISIBLE : View.GONE);

        // The adapter's page count depends on its zhi-shown flag, which showZhiList changes later
        // together with the tab bar's visibility.
        viewPager = (ViewPager) rootView.findViewById(R.id.main_view_pager);
        fragmentPagerAdapter = new MainPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(fragmentPagerAdapter);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin_main));
        // Clears any listeners already on the pager, so only the listener added below handles page
        // changes.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Logger.d("onPageScrolled", "position = " + position + ", positionOffset = " + positionOffset + ", positionOffsetPixels = " + positionOffsetPixels);
                View[] currentSelectLayoutFgViews;
                if (fragmentPagerAdapter.isZhiTabShown()) {
                    currentSelectLayoutFgViews = selectLayoutFgViews1;
                } else {
                    currentSelectLayoutFgViews = selectLayoutFgViews2;
                }
                // Cross-fades the overlays while dragging. From page 0 towards 1 at offset 0.3,
                // overlay 0 gets alpha 0.7, overlay 1 gets 0.3 and the rest get 0. At rest the
                // offset pixels are 0, so only the current overlay stays visible.
                for (int i = 0; i < currentSelectLayoutFgViews.length; i++) {
                    if (i == position) {
                        currentSelectLayoutFgViews[position].setAlpha(1.0F - positionOffset);
                    } else if (i == position + 1 && positionOffsetPixels > 0) {
                        currentSelectLayoutFgViews[i].setAlpha(positionOffset);
                    } else {
                        currentSelectLayoutFgViews[i].setAlpha(0.0F);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                Logger.d("onPageSelected", "position = " + position);
                // The overlay array is chosen again on every selection because the tab count can
                // change at runtime.
                View[] currentSelectLayoutFgViews;
                if (fragmentPagerAdapter.isZhiTabShown()) {
                    currentSelectLayoutFgViews = selectLayoutFgViews1;
                } else {
                    currentSelectLayoutFgViews = selectLayoutFgViews2;
                }
                for (int i = 0; i < currentSelectLayoutFgViews.length; i++) {
                    if (i == position) {
                        currentSelectLayoutFgViews[i].setAlpha(1.0F);
                    } else {
                        currentSelectLayoutFgViews[i].setAlpha(0.0F);
                    }
                }
                // Tells the home page whether it is now the visible page, so it hears about
                // leaving as well as entering.
                if (position == 0) {
                    MessageCenter.getInstance().post(MessageTarget.FRAGMENT_HOME_PAGE, MessageCode.PAGE_SELECTED);
                } else {
                    MessageCenter.getInstance().post(MessageTarget.FRAGMENT_HOME_PAGE, MessageCode.PAGE_NOT_SELECTED);
                }
                // What an index means depends on the tab count. Index 2 is zhi when that tab is
                // shown, and selecting it requests the guide dialog; otherwise index 2 is personal
                // center. Index 3 is logged only when zhi is shown, because only then is it
                // personal center.
                switch (position) {
                    case 0:
                        // The stored city is read with a fixed default, so the event always
                        // carries a city value.
                        String city = PreferenceStore.getInstance().getString("city", "北京");
                        HashMap<String , String> overFlow = new HashMap<>();
                        overFlow.put("city", city);
                        EventTracker.track(getActivity(), "select_click", overFlow);

                        HashMap<String, Object> eventLabelValues = new HashMap<>();
                        eventLabelValues.put("city", city);
                        EventTracker2.track(getActivity(), "打开首页", eventLabelValues);
                        break;
                    case 1:
                        EventTracker.track(getActivity(), "find_click");

                        String city1 = PreferenceStore.getInstance().getString("city", "北京");
                        HashMap<String, Object> eventLabelValues1 = new HashMap<>();
                        eventLabelValues1.put("city", city1);
                        EventTracker2.track(getActivity(), "打开发现页", eventLabelValues1);
                        break;
                    case 2:
                        if (fragmentPagerAdapter.isZhiTabShown()) {
                            MessageCenter.getInstance().post(MessageTarget.MAIN_ACTIVITY, MessageCode.SHOW_ZHI_GUIDE_DIALOG);
                        } else {
                            EventTracker.track(getActivity(), "my_click");

                            String city2 = PreferenceStore.getInstance().getString("city", "北京");
                            HashMap<String, Object> eventLabelValues2 = new HashMap<>();
                            eventLabelValues2.put("city", city2);
                            EventTracker2.track(getActivity(), "打开“我”页", eventLabelValues2);
                        }
                        break;
                    case 3:
                        if (fragmentPagerAdapter.isZhiTabShown()) {
                            EventTracker.track(getActivity(), "my_click");

                            String city2 = PreferenceStore.getInstance().getString("city", "北京");
                            HashMap<String, Object> eventLabelValues2 = new HashMap<>();
                            eventLabelValues2.put("city", city2);
                            EventTracker2.track(getActivity(), "打开“我”页", eventLabelValues2);
                        }
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Logger.d("onPageScrollStateChanged", "state = " + state);
            }
        });
        // Fades pages by their offset from centre. Position -0.25 gives alpha 0.75, 0.4 gives 0.6,
        // and anything beyond ±1 gives 0.
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                if (position < -1) {
                    page.setAlpha(0.0F);
                } else if (position <= 0) {
                    page.setAlpha(1.0F + position);
                } else if (position <= 1) {
                    page.setAlpha(1.0F - position);
                } else {
                    page.setAlpha(0.0F);
                }
            }
        });
        // Starts on the home page.
        viewPager.setCurrentItem(0, true);

        // 消息提醒
        imageViewNotification = (ImageView) rootView.findViewById(R.id.image_view_notification);

        // A fresh pager is already at index 0, so setCurrentItem(0) does not trigger
        // onPageSelected. The home-page events are therefore sent here directly.
        String city = PreferenceStore.getInstance().getString("city", "北京");
        HashMap<String , String> overFlow = new HashMap<>();
        overFlow.put("city", city);
        EventTracker.track(getActivity(), "select_click", overFlow);

        HashMap<String, Object> eventLabelValues = new HashMap<>();
        eventLabelValues.put("city", city);
        EventTracker2.track(getActivity(), "打开首页", eventLabelValues);
    }

    /**
     * Shows or hides the unread-notice badge. It is driven by NOTICE_CHANGED messages and by
     * onResume.
     */
    private void updateImageViewNotification(boolean hasNewNotice) {
        imageViewNotification.setVisibility(hasNewNotice ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Clicks are acted on only when ClickGuard.canClick() returns true.
        if (ClickGuard.canClick()) {
            switch (view.getId()) {
                case R.id.relative_layout_home_page:
                    viewPager.setCurrentItem(0, true);
                    break;
                case R.id.relative_layout_discovery:
                    viewPager.setCurrentItem(1, true);
                    break;
                case R.id.relative_layout_zhi:
                    viewPager.setCurrentItem(2, true);
                    break;
                // Personal center moves between index 3 and index 2 depending on whether the zhi
                // page exists.
                case R.id.relative_layout_personal_center:
                    if (fragmentPagerAdapter.isZhiTabShown()) {
                        viewPager.setCurrentItem(3, true);
                    } else {
                        viewPager.setCurrentItem(2, true);
                    }
                    break;
            }
        }
    }

    /**
     * show is the desired tab state. jumpToZhiTab additionally selects the zhi page and requests
     * the guide dialog, but only when show is true.
     */
    public void showZhiList(boolean show, boolean jumpToZhiTab) {
        boolean isZhiTabShown = fragmentPagerAdapter.isZhiTabShown();
        // Acts only when the state actually changes. It toggles the tab bar entry, updates the
        // adapter's flag and notifies the adapter so the pager rebuilds with the new page count.
        if (show != isZhiTabShown) {
            // Read before the adapter changes, so the index refers to the old layout.
            int currentIndex = viewPager.getCurrentItem();
            setVisibility(R.id.relative_layout_zhi, show ? View.VISIBLE : View.GONE);
            fragmentPagerAdapter.setZhiTabShown(show);
            fragmentPagerAdapter.notifyDataSetChanged();
            if (show && jumpToZhiTab) {
                viewPager.setCurrentItem(2, true);
                MessageCenter.getInstance().post(MessageTarget.MAIN_ACTIVITY, MessageCode.SHOW_ZHI_GUIDE_DIALOG);
            } else {
                // Maps the old index to the same page in the new layout. When hiding, 3 (personal)
                // becomes 2 and 2 (zhi) falls back to home 0. When showing, 2 (personal) becomes
                // 3. Indices 0 and 1 are unchanged.
                switch (currentIndex) {
                    case 0:
                        viewPager.setCurrentItem(0, true);
                        break;
                    case 1:
                        viewPager.setCurrentItem(1, true);
                        break;
                    case 2:
                        if (isZhiTabShown) {
                            viewPager.setCurrentItem(0, true);
                        } else {
                            viewPager.setCurrentItem(3, true);
                        }
                        break;
                    case 3:
                        viewPager.setCurrentItem(2, true);
                        break;
                }
            }
        } else if (show) {
            // The tab is already visible, so only the zhi center is told to refresh its permission
            // codes. Hiding an already hidden tab does nothing.
            MessageCenter.getInstance().post(MessageTarget.FRAGMENT_ZHI_CENTER, MessageCode.UPDATE_ZHI_PERMISSION_CODES);
            if (jumpToZhiTab) {
                viewPager.setCurrentItem(2, true);
                MessageCenter.getInstance().post(MessageTarget.MAIN_ACTIVITY, MessageCode.SHOW_ZHI_GUIDE_DIALOG);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A logged-out user never sees the badge. While logged in, it is left to NOTICE_CHANGED
        // messages.
        if (!UserManager.getInstance().isLoggedIn()) {
            updateImageViewNotification(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops new messages from being routed to this handler, and
        // removeCallbacksAndMessages(null) discards messages already queued for it.
        MessageCenter.getInstance().unregister(MessageTarget.FRAGMENT_MAIN_VIEW);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * A static nested class, so it holds the fragment only through the explicit field set in the
     * constructor.
     */
    public static class FragmentHandler extends Handler {
        private MainFragment fragment;

        public FragmentHandler(MainFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.what is converted with MessageCode.fromCode; codes not listed here are ignored.
            switch (MessageCode.fromCode(msg.what)) {
                case NOTICE_CHANGED:
                    fragment.updateImageViewNotification(msg.getData().getBoolean("has_unread_notice"));
                    break;
                case GO_DISCOVERY_PAGE:
                    fragment.viewPager.setCurrentItem(1, true);
                    break;
                case CONFIGURE_ZHI_STATUS:
                case SHOW_ZHI_LIST_TAB:
                    Boolean jumpToZhiTab;
                    // The jump flag defaults to false when the message carries no bundle or no
                    // such key.
                    if (msg.getData() != null) {
                        jumpToZhiTab = msg.getData().getBoolean("jump_to_zhi_tab", false);
                    } else {
                        jumpToZhiTab = false;
                    }
                    // Both message codes use the current permission rather than a value sent in
                    // the message, so the tab always follows UserManager.
                    fragment.showZhiList(UserManager.getInstance().hasZhiPermission(), jumpToZhiTab);
                    break;
                case HIDE_ZHI_LIST_TAB:
                    fragment.showZhiList(false, false);
                    break;
            }
        }
    }
}
