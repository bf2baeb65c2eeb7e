/*
 * Placeholder screen that shows the fragment_tutor_backup layout with a top bar titled 行家中心, whose
 * left icon calls back(); it has no other behavior.
 */
package com.veltadex.mentor.ui.fragment.tutor;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.view.fragment.BaseFragment;

/**
 * @Description 行家备用页
 */
public class TutorBackupFragment extends BaseFragment {

    public static TutorBackupFragment newInstance() {
        TutorBackupFragment fragment = new TutorBackupFragment();
        return fragment;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_tutor_backup;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {

        // The title and the left icon are looked up inside the top_bar view rather than rootView,
        // so their ids resolve within that bar.
        View topBar = rootView.findViewById(R.id.top_bar);
        ((TextView)topBar.findViewById(R.id.top_bar_text)).setText("行家中心");
        topBar.findViewById(R.id.top_bar_lefticon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }
}
