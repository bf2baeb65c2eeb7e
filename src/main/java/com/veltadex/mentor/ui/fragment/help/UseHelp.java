/*
 * Builds the help page by requesting the help entries from HelpApi when the view is built. If the
 * fragment is still attached when the reply arrives, it groups the entries by type: each distinct
 * type becomes a header section in the user_help layout, in the order first seen, and each entry's
 * question becomes a row in its section. Tapping a row posts a ShowFragmentEvent that opens
 * UseHelpChild with that entry's question and answer.
 */
package com.veltadex.mentor.ui.fragment.help;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.api.HelpApi;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.model.Help;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.common.model.event.ShowFragmentEvent;
import com.veltadex.mentor.common.model.helper.GKEventBus;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Function:用户帮助
 */
public final class UseHelp extends BaseFragment {

	private static final String TAG = UseHelp.class.getSimpleName();
	private ArrayList<String> intro_title = new ArrayList<>();

	public static UseHelp newInstance() {
		return new UseHelp();
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_use_help;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		((TextView) rootView.findViewById(R.id.top_bar_text))
				.setText("使用帮助");
		rootView.findViewById(R.id.top_bar_lefticon).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getActivity().onBackPressed();

					}
				});
		// The request starts as soon as the view is built, and the sections are filled in only
		// later from the success callback.
		getHelp();
	}
	/**
	 * get help
	 */
	private void getHelp() {
		HelpApi helpinstance = HelpApi.getInstance();
		helpinstance.getHelp(new RequestCallback<Help>() {

			@Override
			public void onRequestError(int statusCode, ErrorData errorData) {

			}

			@Override
			public void onNetError(String msg) {

			}

			@Override
			public void onRequestSuccess(Help help) {
				// The reply can arrive after the fragment has been detached, and updateView needs
				// the activity for its LayoutInflater, so the result is dropped in that case.
				if (getActivity() == null) {
					return;
				}
				updateView(help);
			}
		});
	}

	final void updateView(Help help){

		// The three arrays are parallel: index i holds the type, question and answer of the i-th
		// entry.
		String[] help_title = new String[help.getValues().size()];
		String[] help_content = new String[help.getValues().size()];
		String[] help_type = new String[help.getValues().size()];
		for(int i=0;i<help.getValues().size();i++){
			help_type[i]=help.getValues().get(i).getType();
			help_title[i] = help.getValues().get(i).getQuestion();
			help_content[i]= help.getValues().get(i).getAnwser();
		}
		// Types are deduplicated in first-seen order. For example, types {A, B, A} give sections
		// {A, B}, so section A gets entries 0 and 2 and section B gets entry 1.
		String[] string_type=array_unique(help_type);
		for(int type_num=0;type_num<string_type.length;type_num++){
			View title_type= LayoutInflater.from(getActivity()).inflate(R.layout.item_user_help_linear, null, false);
			((TextView)title_type.findViewById(R.id.title_text)).setText(string_type[type_num]);

			LinearLayout linear_user_help = (LinearLayout) findViewById(R.id.user_help);
			// Inserting at index type_num puts this type's header at child position type_num,
			// which is where getChildAt(type_num) below looks for it.
			linear_user_help.addView(title_type,type_num);

			// A row is inflated for every entry in every section, but a row is attached only when
			// its type equals this section's header text.
			for(int item_single=0;item_single<help.getValues().size();item_single++){

				View child_item=LayoutInflater.from(
						getActivity()).inflate(R.layout.item_use_help, null, false
				);


				((TextView) child_item.findViewById(R.id.left_text))
						.setText(help_title[item_single]);
				child_item.setOnClickListener(new TextClickListener(help_title[item_single],help_content[item_single]));
				String temp_text=((TextView)((LinearLayout)findViewById(R.id.user_help)).getChildAt(type_num).findViewById(R.id.title_text)).getText().toString();

				if(help.getValues().get(item_single).getType().equals(temp_text)) {

					// The header inflated from item_user_help_linear serves as the row container,
					// so its root must be a LinearLayout.
					LinearLayout child_linear = (LinearLayout) linear_user_help.getChildAt(type_num);
					child_linear.addView(child_item);

				}

			}


		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page tracking: this onPageStart pairs with the onPageEnd in onPause under the same
		// page name.
		MobclickAgent.onPageStart("usehelp");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("usehelp");
	}

	/**
	 * Carries one entry's question and answer text to UseHelpChild when its row is tapped.
	 */
	private class TextClickListener implements View.OnClickListener {
		private String titleId;
		private String contentId;

		public TextClickListener(String titleId, String contentId) {
			this.titleId = titleId;
			this.contentId = contentId;
		}

		@Override
		public void onClick(View v) {
			if (ClickGuard.canClick()) {
				FragmentActivity fragmentActivity = getActivity();
				// getActivity() is null once the fragment is detached.
				if (fragmentActivity != null) {
					GKEventBus.post(new ShowFragmentEvent(UseHelpChild.newInstance(titleId,
									contentId)));
				}
			}
		}
	}

	/**
	 * delete duplicate element in array
	 */
	public static String[] array_unique(String[] a) {
		// The contains check keeps only the first occurrence of each equal string, in input order,
		// and an empty array gives an empty array.
		List<String> list = new LinkedList<>();
		for(int i = 0; i < a.length; i++) {
			if(!list.contains(a[i])) {
				list.add(a[i]);
			}
		}
		return list.toArray(new String[list.size()]);
	}



}
