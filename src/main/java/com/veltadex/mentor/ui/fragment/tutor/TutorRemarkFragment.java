package com.veltadex.mentor.ui.fragment.tutor;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.b.a.b.c_2;
import com.b.a.b.d_2;
import com.veltadex.mentor.R;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.model.Recommendation;
import com.veltadex.mentor.util.ImageUrlHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * Suppressed because of the constructor that takes a Recommendation. tutorRemark is set only there
 * and initView dereferences it, so the no-arg constructor leaves it null.
 */
@SuppressLint("ValidFragment")
public class TutorRemarkFragment extends BaseFragment {
	
	private c_2 options;
	private Recommendation tutorRemark;
	
	public TutorRemarkFragment() {
		
	}
	
	public TutorRemarkFragment(Recommendation result) {
		tutorRemark = result;
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_tutor_remark;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		int avatarSize = mActivity.getResources().getDimensionPixelSize(R.dimen.tutor_remark_avatar_size);
		
		// Half of avatarSize is passed in, e.g. 120 px gives 60.
		options = new c_2.a_2()
				.a(R.color.transparent)
				.b(R.color.transparent)
				.c(R.color.transparent)
				.b(true)
				.c(true)
				.a(new com.b.a.b.c.c_2(avatarSize / 2))
				.a();
		d_2.a().a(ImageUrlHelper.getImageUrl(tutorRemark.getCreator().getAvatar()), (ImageView) findViewById(R.id.tutor_avatar), options);
		
		findViewById(R.id.icon_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		
		setText(R.id.tutor_name, tutorRemark.getCreator().getNickname());
		setText(R.id.tutor_title, tutorRemark.getTitle());
		setText(R.id.remark_content, tutorRemark.getContent());
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Same page name as onPageEnd in onPause, so the two calls pair up.
		MobclickAgent.onPageStart("tutor_remark");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("tutor_remark");
	}
}
