/*
 * Shows one help entry. newInstance stores a question and an answer in the fragment arguments,
 * onCreate reads them back into fields, and initView puts them into the help_title and content
 * text views under the same top-bar title as the help list.
 */
package com.veltadex.mentor.ui.fragment.help;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.umeng.analytics.MobclickAgent;

/**
 * Function:用户帮助
 */
public final class UseHelpChild extends BaseFragment {

	private String title_id;
	private String string_id;

	public static UseHelpChild newInstance(String title_id,
			String string_id) {
		Bundle args = new Bundle();
		// These keys must match the ones read in onCreate. Keeping the strings in the arguments
		// bundle lets the framework restore them when it recreates the fragment.
		args.putString("title_id", title_id);
		args.putString("string_id", string_id);
		UseHelpChild fragment = new UseHelpChild();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Without arguments both fields stay null, and the two text views then show no text.
		if (args != null) {
			title_id =args.getString("title_id");

			string_id = args.getString("string_id");
		}
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_use_help_child;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		rootView.findViewById(R.id.top_bar_lefticon).setOnClickListener(

				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (ClickGuard.canClick()) {
							back();
						}
					}
				});
		((TextView) rootView.findViewById(R.id.top_bar_text))
				.setText("使用帮助");
		try{
			((TextView) rootView.findViewById(R.id.help_title))
					.setText(title_id);
			((TextView) rootView.findViewById(R.id.content))
					.setText(string_id);

		}catch(Resources.NotFoundException rnfe){

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("usehelp_child");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("usehelp_child");
	}

}
