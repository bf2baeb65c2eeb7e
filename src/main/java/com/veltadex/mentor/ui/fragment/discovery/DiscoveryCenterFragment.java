/*
 * Hosts the discovery tabs, keeping a RadioGroup and a ViewPager in step and offering the free
 * time tab only when the stored city is 北京. In onCreate a handler is registered with
 * MessageCenter, so a SWITCH_CITY message re-reads the city and calls switchCity; onDestroy
 * unregisters it and drops queued messages. Tab ids map to pages 0 good reviews, 1 fresh tutors
 * and 2 free time, and each direction of that mapping is applied only when the adapter's count
 * allows the index. The city and search buttons send messages to the main activity rather than
 * navigating here.
 */
package com.veltadex.mentor.ui.fragment.discovery;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.veltadex.mentor.ui.a.CenterPagerAdapter;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.ui.fragment.homepage.ScrollDistanceListener;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.umeng.analytics.MobclickAgent;

public final class DiscoveryCenterFragment extends BaseFragment
        implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener,
        ScrollDistanceListener {

    public static DiscoveryCenterFragment newInstance() {
        return new DiscoveryCenterFragment();
    }

    private ImageView maskImageView;
    private TextView cityTextView;

    private ViewPager viewPager;
    RadioGroup radioGroup;
    CenterPagerAdapter fragmentPagerAdapter;
    private RadioButton freeTimeListRadioButton;

    /**
     * Created in onCreate and registered under FRAGMENT_DISCOVERY_CENTER; it is also the handler
     * whose queued messages are removed in onDestroy.
     */
    private Handler handler;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new DiscoveryCenterHandler(this);
        MessageCenter.getInstance()
                .register(MessageCenter.MessageTarget.FRAGMENT_DISCOVERY_CENTER, handler);
    }

    @Override
    protected final int getViewLayoutId() {
        return R.layout.fragment_discovery_center;
    }

    @Override
    protected final void initView(Bundle savedInstanceState) {

        this.cityTextView = (TextView) rootView.findViewById(R.id.text_view_city);
        cityTextView.setOnClickListener(this);
        setOnClickListener(R.id.image_view_switch_city, this);
        setOnClickListener(R.id.image_view_search, this);

        radioGroup = (RadioGroup) rootView.findViewById(R.id.radio_group_tabs);
        freeTimeListRadioButton = (RadioButton) rootView.findViewById(R.id.radio_button_free_time_list);
        radioGroup.setOnCheckedChangeListener(this);

        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager_discovery_center);
        fragmentPagerAdapter = new CenterPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(fragmentPagerAdapter);
        // Clearing first makes the listener added next the only page change listener on the pager.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        // Page 0 and page 1 exist for a count of 2 or 3, while page 2 is checked
                        // further down only for a count of 3.
                        if (fragmentPagerAdapter.getCount() == 3 || fragmentPagerAdapter.getCount() == 2) {
                            // The listener is detached around check() so the programmatic check
                            // does not reach onCheckedChanged and call setCurrentItem again; it
                            // must be reattached after the check, or later taps would stop moving
                            // the pager.
                            radioGroup.setOnCheckedChangeListener(null);
                            radioGroup.check(R.id.radio_button_good_reviews);
                            radioGroup.setOnCheckedChangeListener(DiscoveryCenterFragment.this);
                        }
                        break;
                    case 1:
                        if (fragmentPagerAdapter.getCount() == 3 || fragmentPagerAdapter.getCount() == 2) {
                            radioGroup.setOnCheckedChangeListener(null);
                            radioGroup.check(R.id.radio_button_fresh_tutors);
                            radioGroup.setOnCheckedChangeListener(DiscoveryCenterFragment.this);
                        }
                        break;
                    case 2:
                        if (fragmentPagerAdapter.getCount() == 3) {
                            radioGroup.setOnCheckedChangeListener(null);
                            radioGroup.check(R.id.radio_button_free_time_list);
                            radioGroup.setOnCheckedChangeListener(DiscoveryCenterFragment.this);
                        }
                        break;
                }
                // The newly selected page's fragment is told it is visible through onPageResume; a
                // fragment of any other type gets no call.
                Fragment fragment = fragmentPagerAdapter.getItem(position);
                if (fragment instanceof FreeTimeListFragment) {
                    ((FreeTimeListFragment) fragment).onPageResume();
                } else if (fragment instanceof GoodReviewListFragment) {
                    ((GoodReviewListFragment) fragment).onPageResume();
                } else if (fragment instanceof FreshFragment) {
                    ((FreshFragment) fragment).onPageResume();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        this.maskImageView = (ImageView) rootView.findViewById(R.id.image_view_mask);

        // With no stored city the default 北京 is used, so a first run shows the free time tab.
        String city = PreferenceStore.getInstance().getString("city", "北京");
        switchCity(city);
        openDebugButton();
    }

    private void switchCity(String city) {
        this.cityTextView.setText(city);

        // The checked id is read before clearCheck so the previous tab can be restored; RadioGroup
        // reports -1 when nothing is checked.
        int checkedRadioButtonId = this.radioGroup.getCheckedRadioButtonId();
        // The free time tab is only offered in Beijing
        if ("北京".equals(city)) {
            this.freeTimeListRadioButton.setVisibility(View.VISIBLE);
            this.fragmentPagerAdapter.setShowFreeTime(true);
            // The adapter is refreshed before the radio check below, so the page count already
            // matches the new city when onCheckedChanged picks a page.
            this.fragmentPagerAdapter.notifyDataSetChanged();
            // clearCheck followed by check fires onCheckedChanged even when the same id is chosen
            // again, so the pager is moved to that tab's page; the -1 from clearCheck matches no
            // case there.
            this.radioGroup.clearCheck();
            if (checkedRadioButtonId == -1) {
                this.radioGroup.check(R.id.radio_button_good_reviews);
            } else {
                this.radioGroup.check(checkedRadioButtonId);
            }
        } else {
            this.freeTimeListRadioButton.setVisibility(View.GONE);
            this.fragmentPagerAdapter.setShowFreeTime(false);
            this.fragmentPagerAdapter.notifyDataSetChanged();
            this.radioGroup.clearCheck();
            // The free time tab is hidden outside 北京, so a checked free time tab falls back to
            // good reviews; for example switching from 北京 to another city while on page 2 lands on
            // page 0.
            if (checkedRadioButtonId == -1 || checkedRadioButtonId == R.id.radio_button_free_time_list) {
                this.radioGroup.check(R.id.radio_button_good_reviews);
            } else {
                this.radioGroup.check(checkedRadioButtonId);
            }
        }
    }

    private void openDebugButton() {
    }

    @Override
    public final void onClick(View view) {
        // Clicks rejected by ClickGuard are dropped before any message or analytics event is sent.
        if (!ClickGuard.canClick()) return;
        switch (view.getId()) {
            case R.id.text_view_city:
            case R.id.image_view_switch_city:
                MessageCenter.getInstance().sendMessage(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.SHOW_CHOOSE_CITY_FRAGMENT);
                MobclickAgent.onEvent(DiscoveryCenterFragment.this.getActivity(), "click_city");
                break;
            case R.id.image_view_search:
                // what is set to the code's ordinal and obj carries the boxed value 100; the
                // receiving side reads both from this Message.
                Message message = Message.obtain();
                message.what = MessageCenter.MessageCode.GO_SEARCH_FRAGMENT.ordinal();
                message.obj = 100;
                MessageCenter.getInstance().sendMessage(MessageCenter.MessageTarget.MAIN_ACTIVITY, message);
                MobclickAgent.onEvent(DiscoveryCenterFragment.this.getActivity(), "search_faxian");
                break;
        }
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // setCurrentItem with false jumps without a smooth scroll; the resulting onPageSelected
        // checks the same radio button with this listener detached, so the two callbacks do not
        // loop.
        switch (checkedId) {
            case R.id.radio_button_good_reviews:
                if (fragmentPagerAdapter.getCount() == 3 || fragmentPagerAdapter.getCount() == 2) {
                    viewPager.setCurrentItem(0, false);
                }
                break;
            case R.id.radio_button_fresh_tutors:
                if (fragmentPagerAdapter.getCount() == 3 || fragmentPagerAdapter.getCount() == 2) {
                    viewPager.setCurrentItem(1, false);
                }
                break;
            case R.id.radio_button_free_time_list:
                if (fragmentPagerAdapter.getCount() == 3) {
                    viewPager.setCurrentItem(2, false);
                }
                break;
        }
    }

    /**
     * The mask's alpha follows the given scale directly, 0 leaving it transparent and 1 fully
     * opaque; the null check covers calls that arrive before initView has found the view.
     */
    @Override
    public final void onPageScrolled(float scale) {
        if (this.maskImageView != null) {
            this.maskImageView.setAlpha(scale);
        }
    }

    /**
     * A static class holds no hidden reference to the outer fragment; the fragment is passed in
     * and used explicitly.
     */
    private static class DiscoveryCenterHandler extends Handler {
        private DiscoveryCenterFragment fragment;

        public DiscoveryCenterHandler(DiscoveryCenterFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            if (this.fragment == null) return;
            // Only SWITCH_CITY is handled; other codes delivered to this target are ignored.
            switch (MessageCenter.MessageCode.fromCode(msg.what)) {
                case SWITCH_CITY:
                    // The city is read from PreferenceStore, not from the message, so "city" must be
                    // written before SWITCH_CITY is sent.
                    String city = PreferenceStore.getInstance().getString("city", "北京");
                    fragment.switchCity(city);
                    break;
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the analytics page time covers only the resumed
        // period.
        MobclickAgent.onPageStart("discovery-center");
    }

    @Override
    public final void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("discovery-center");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregistering and then removing pending messages stops a SWITCH_CITY already queued from
        // calling switchCity after destruction.
        MessageCenter.getInstance().unregister(MessageCenter.MessageTarget.FRAGMENT_DISCOVERY_CENTER);
        handler.removeCallbacksAndMessages(null);
    }
}
