/*
 * Shows a swipeable series of full-screen guide images and ends the guide when the last image is
 * tapped. newInstance stores a replay flag in the arguments, onCreate copies it into the replay
 * field, and initView builds one ImageView per drawable, hands them to GuidePagerAdapter and
 * installs ZoomInPageTransformer for the swipe effect. The tap on the final page reads replay: a
 * replayed guide just goes back, while a first-run guide sets the "isfirststart" preference to
 * true and asks the main activity, through MessageCenter, to show the main fragment with a
 * show/hide animation pair.
 */
package com.veltadex.mentor.ui.fragment.guide;

import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.core.message.MessageCenter.MessageCode;
import com.veltadex.mentor.core.message.MessageCenter.MessageTarget;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public final class GuideFragment extends BaseFragment {

    /**
     * Page order follows this array, and the click handler goes on whichever entry is last, so
     * adding or reordering drawables moves the exit tap to the new final page.
     */
    private final int[] GUIDE_IMAGE_RES_ID_ARRAY = {
            R.drawable.guide_image_001,
            R.drawable.guide_image_002,
            R.drawable.guide_image_003
    };

    /**
     * Filled in onCreate from the "replay" argument and read later by the last page's click
     * handler; stays false when the fragment was created without arguments.
     */
    boolean replay;

    public GuideFragment() {
    }

    public static GuideFragment newInstance(
            final boolean replay) {
        Bundle args = new Bundle();
        args.putBoolean("replay", replay);
        GuideFragment fragment = new GuideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Missing arguments count as a first-run guide rather than a replay.
        replay = bundle != null && bundle.getBoolean("replay");
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_guide;
    }

    @Override
    protected void initView(
            final Bundle savedInstanceState) {
        List<ImageView> imageViewList = new ArrayList<>();
        for (int index = 0; index < GUIDE_IMAGE_RES_ID_ARRAY.length; index++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(GUIDE_IMAGE_RES_ID_ARRAY[index]);
            // Only the final image gets a listener, so tapping earlier pages does nothing and the
            // user must swipe to the end to leave.
            if (index == GUIDE_IMAGE_RES_ID_ARRAY.length - 1) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(
                            final View view) {
                        if(ClickGuard.canClick()) {
                            if (replay) {
                                back();
                            } else {
                                // Setting this flag is what makes LogoFragment go straight to the
                                // main fragment on the next launch instead of showing the guide
                                // again.
                                PreferenceStore
                                    .getInstance()
                                    .putBoolean(
                                            "isfirststart", true);
                                Bundle data = new Bundle();
                                data.putInt("anim_enter", R.anim.activity_show);
                                data.putInt("anim_exit", R.anim.activity_hide);
                                MessageCenter
                                        .getInstance()
                                        .send(
                                                MessageTarget.MAIN_ACTIVITY,
                                                MessageCode.SHOW_MAIN_FRAGMENT,
                                                data);
                            }
                        }
                    }
                });
            }
            imageViewList.add(imageView);
        }
        ViewPager pager = (ViewPager) rootView.findViewById(R.id.view_pager_guide);
        pager.setAdapter(new GuidePagerAdapter(imageViewList));
        pager.setPageTransformer(false, new ZoomInPageTransformer());
    }

    /**
     * Serves the prebuilt image views by position: each view is added to the container when
     * instantiated and returned as its own key, which is why isViewFromObject compares by identity
     * and destroyItem can cast the key back to a View.
     */
    public class GuidePagerAdapter extends PagerAdapter {

        private final List<ImageView> imageViewList;

        public GuidePagerAdapter(
                final List<ImageView> imageViewList) {
            this.imageViewList = imageViewList;
        }

        @Override
        public Object instantiateItem(
                final ViewGroup container,
                final int position) {
            container.addView(imageViewList.get(position));
            return imageViewList.get(position);
        }

        @Override
        public int getCount() {
            return imageViewList.size();
        }

        @Override
        public boolean isViewFromObject(
                final View view,
                final Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(
                final ViewGroup container,
                final int position,
                final Object object) {
            container.removeView((View) object);
        }

    }

    public class ZoomInPageTransformer implements ViewPager.PageTransformer {

        private static final float MIN_SCALE = 0.5f;

        @Override
        public void transformPage(
                final View view,
                final float position) {
            // Pages more than one page-width away are fully hidden; within range, both scale and
            // alpha shrink linearly with distance from the center.
            if (position < -1 || position > 1) {
                view.setAlpha(0);
            } else {
                // Scale runs from 1 at the center to MIN_SCALE at the edge: position 0 gives 1.0
                // with alpha 1, position 0.5 gives 0.5 + 0.5 × 0.5 = 0.75 with alpha 0.5, and
                // position ±1 gives 0.5 with alpha 0.
                float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
                view.setAlpha(1 - Math.abs(position));
            }
        }

    }

}
