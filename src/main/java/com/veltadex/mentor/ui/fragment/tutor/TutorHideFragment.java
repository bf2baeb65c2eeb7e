/*
 * A placeholder screen shown in place of the tutor center. It sets the tutor-center title and
 * makes the top bar's left icon go back.
 */
package com.veltadex.mentor.ui.fragment.tutor;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.view.fragment.BaseFragment;

/**
 *隐藏行家占位fragment
 **/
public class TutorHideFragment extends BaseFragment {

    public static TutorHideFragment newInstance() {
        return new TutorHideFragment();
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_tutor_hide;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The title and back icon are looked up inside the top_bar view of rootView, so the layout
        // must contain top_bar with both ids inside it.
        View topBar = rootView.findViewById(R.id.top_bar);
        TextView centralTextView = (TextView) topBar.findViewById(R.id.top_bar_text);
        centralTextView.setText("行家中心");
        topBar.findViewById(R.id.top_bar_lefticon)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        back();
                    }
                });
    }
}
