/*
 * Displays one recommendation: the creator's avatar as a rounded image, the creator's nickname,
 * the title and the content. A back icon forwards to the activity's back handling. The
 * Recommendation is passed to the constructor, which also stores it as JSON in the arguments, and
 * initView reads it back from there when the field is empty.
 */
package com.veltadex.mentor.ui.fragment.tutor;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.veltadex.mentor.R;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.model.Recommendation;
import com.veltadex.mentor.util.ImageUrlHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * Suppressed because of the constructor that takes a Recommendation. That constructor also keeps
 * it in the arguments (as JSON), so a fragment the system recreates reads it back in initView.
 */
@SuppressLint("ValidFragment")
public class TutorRemarkFragment extends BaseFragment {
	
	private static final String TUTOR_REMARK = "tutorRemark";

	private DisplayImageOptions options;
	private Recommendation tutorRemark;
	
	/**
	 * The system needs this no-argument constructor to recreate the fragment, and tutorRemark is
	 * then restored from the arguments.
	 */
	public TutorRemarkFragment() {
		
	}
	
	public TutorRemarkFragment(Recommendation result) {
		tutorRemark = result;
		Bundle args = new Bundle();
		args.putString(TUTOR_REMARK, new Gson().toJson(result));
		setArguments(args);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_tutor_remark;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// The field is set only when the Recommendation constructor ran on this instance;
		// otherwise the TUTOR_REMARK JSON is parsed back.
		if (tutorRemark == null && getArguments() != null) {
			tutorRemark = new Gson().fromJson(getArguments().getString(TUTOR_REMARK), Recommendation.class);
		}
		int avatarSize = mActivity.getResources().getDimensionPixelSize(R.dimen.tutor_remark_avatar_size);
		
		// The radius is half the avatar size, so a square avatar renders as a circle; for example,
		// 96px gives a 48px radius. Transparent images fill the slot while loading, for an empty
		// URL and on failure.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.color.transparent)
				.showImageOnFail(R.color.transparent)
				.showImageOnLoading(R.color.transparent)
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(avatarSize / 2))
				.build();
		ImageLoader.getInstance().displayImage(ImageUrlHelper.getImageUrl(tutorRemark.getCreator().getAvatar()), (ImageView) findViewById(R.id.tutor_avatar), options);
		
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
		// Paired with onPageEnd in onPause under "tutor_remark" so the page visit is timed.
		MobclickAgent.onPageStart("tutor_remark");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("tutor_remark");
	}
}
