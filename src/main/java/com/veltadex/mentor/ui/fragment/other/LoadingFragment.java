/*
 * Spins a loading image each time the fragment starts, then stops it through a delayed handler
 * message about half a second later. initView must run before onStart, because beginAnimation uses
 * the view, animation and handler it creates.
 */
package com.veltadex.mentor.ui.fragment.other;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.core.message.MessageCenter;

@SuppressLint("ValidFragment")
public class LoadingFragment extends BaseFragment {
    private ImageView imageLoading;
    private Animation operatingAnim;
    /**
     * Set to false when a spin starts and to true only by the stop message, so it gates
     * stopAnimation.
     */
    boolean isRound;

    private final MessageCenter.MessageCode stop_anim = MessageCenter.MessageCode.stop_anim;

    private Handler mHandler;

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_loading;
    }

    @Override
    protected void initView(final Bundle savedInstanceState) {
        initHandler();
        initLoadingView();
    }

    @Override
    public void onStart() {
        super.onStart();
        beginAnimation();
    }

    private void initHandler() {
        // The no-argument Handler binds to the looper of the thread that calls initView, so
        // messages are handled on that thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Maps msg.what back to a code; only stop_anim acts, and every other code is
                // ignored.
                switch (MessageCenter.MessageCode.fromValue(msg.what)) {
                    case stop_anim:
                        isRound = true;
                        stopAnimation();
                        break;
                    default:
                        break;
                }
            }
        };
    }


    private void initLoadingView() {
        imageLoading = (ImageView) rootView.findViewById(R.id.imageview_loading);
        operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.refresh_icon);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        operatingAnim.setInterpolator(linearInterpolator);
    }

    // Starts the spinner and schedules the stop message after half a second.
    private void beginAnimation() {
        isRound = false;
        imageLoading.startAnimation(operatingAnim);
        // Each onStart queues its own stop message.
        mHandler.sendEmptyMessageDelayed(stop_anim.getValue(), 500L);
    }

    /**
     * Clears the animation only after the stop message has set isRound; a call before then does
     * nothing.
     */
    final void stopAnimation() {
        if(isRound) {
            imageLoading.clearAnimation();
        }
    }

}
