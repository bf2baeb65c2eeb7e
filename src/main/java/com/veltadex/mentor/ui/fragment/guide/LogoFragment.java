/*
 * Plays the logo animation on the mask image each time the fragment resumes and, when it ends,
 * picks the next screen. goNextStep reads the "isfirststart" preference that GuideFragment sets:
 * if true it goes to the main fragment, otherwise it clears every stored preference and goes to
 * the guide fragment. Both branches first call updateConfig, then post the switch 500 ms later on
 * a Handler created in onCreate. The switch itself is a MessageCenter message to the main activity
 * carrying push-left animations.
 */
package com.veltadex.mentor.ui.fragment.guide;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.veltadex.mentor.AppVersion;
import com.veltadex.mentor.R;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.core.net.ConfigUpdater;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.core.message.MessageCenter.MessageCode;
import com.veltadex.mentor.core.message.MessageCenter.MessageTarget;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;

public final class LogoFragment extends BaseFragment {

    ImageView maskImageView;

    /**
     * Created in onCreate on the thread running the fragment lifecycle, so the delayed navigation
     * runnables run on that same thread.
     */
    private Handler handler;

    public LogoFragment() {
    }

    public static LogoFragment newInstance() {
        return new LogoFragment();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_logo;
    }

    @Override
    protected void initView(final Bundle savedInstanceState) {
        maskImageView = (ImageView) rootView.findViewById(R.id.image_view_mask);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the animation resource cannot be found, the exception is swallowed, no listener is
        // attached and goNextStep is not reached from this method.
        try {
            Animation animation = AnimationUtils
                    .loadAnimation(getActivity(), R.anim.anim_logo);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(
                        final Animation animation) {
                }

                @Override
                public void onAnimationEnd(
                        final Animation animation) {
                    // Hides the mask once the animation finishes, before navigation is scheduled.
                    maskImageView.setAlpha(0f);
                    goNextStep();
                }

                @Override
                public void onAnimationRepeat(
                        final Animation animation) {
                }
            });
            maskImageView.startAnimation(animation);
        } catch (Resources.NotFoundException ignored) {
        }
    }

    void goNextStep() {
        if (PreferenceStore
                .getInstance()
                .getBoolean("isfirststart", false)) {
            updateConfig();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goMainFragment();
                }
            }, 500);
        } else {
            // Without the first-start flag, the whole preference store is wiped, so values saved
            // before the guide was completed do not carry over.
            PreferenceStore
                    .getInstance()
                    .clear();
            updateConfig();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goGuideFragment();
                }
            }, 500);
        }
    }

    private void updateConfig() {
        // The config update runs only when AppVersion.getState() returns 3; for any other state
        // this call does nothing.
        if (AppVersion.getState() == 3) {
            ConfigUpdater.update(getActivity());
        }
    }

    void goGuideFragment() {
        Bundle data = new Bundle();
        data.putInt("anim_enter", R.anim.push_left_in);
        data.putInt("anim_exit", R.anim.push_left_out);
        MessageCenter
                .getInstance()
                .send(
                        MessageTarget.MAIN_ACTIVITY,
                        MessageCode.SHOW_GUIDE_FRAGMENT,
                        data);
    }

    void goMainFragment() {
        Bundle data = new Bundle();
        data.putInt("anim_enter", R.anim.push_left_in);
        data.putInt("anim_exit", R.anim.push_left_out);
        MessageCenter
                .getInstance()
                .send(
                        MessageTarget.MAIN_ACTIVITY,
                        MessageCode.SHOW_MAIN_FRAGMENT,
                        data);
    }

}
