/*
 * Shows the child screen that matches an order's current status for the viewer's role. newInstance
 * stores the order id, role and an update flag in the arguments, and initView copies them into
 * fields. Each onResume asks MeetApi for the meet; on success the status is kept in a field and
 * OrderStatus maps the role and status to a child fragment in R.id.containviewid. The child is
 * swapped only when the container does not already hold that fragment type, so repeated resumes
 * with an unchanged status leave the shown screen alone.
 */
package com.veltadex.mentor.ui.fragment.common;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.veltadex.mentor.R;
import com.veltadex.mentor.api.MeetApi;
import com.veltadex.mentor.f.RequestUtil;
import com.veltadex.mentor.model.Meet;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.ui.fragment.privatemessage.MeetMessageFragment;
import com.veltadex.mentor.ui.fragment.tutor.LookUserReview;
import com.veltadex.mentor.ui.fragment.tutor.TutorDataInfo;
import com.veltadex.mentor.ui.fragment.tutor.WaitPay;
import com.veltadex.mentor.ui.fragment.tutor.WaitReview;
import com.veltadex.mentor.ui.fragment.user.ConfirmTimeAndPlaceFragment;
import com.veltadex.mentor.ui.fragment.user.LookReview;
import com.veltadex.mentor.ui.fragment.user.Review;
import com.veltadex.mentor.ui.fragment.user.SettlementFragment;
import com.veltadex.mentor.ui.fragment.user.UserDataInfo;
import com.umeng.analytics.MobclickAgent;

public class OrderProcess extends BaseFragment {
	String orderId;
	String role;
	String status;
	Meet meet;
	private boolean is_status_update;

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_order_process;
	}
	
	/**
	 * The bundle keys must match the ones initView reads back; the role string is later compared
	 * against "seller" and "bull".
	 */
	public static OrderProcess newInstance(String orderId, String role, boolean is_status_update) {
		OrderProcess orderProcess = new OrderProcess();
		Bundle bundle = new Bundle();
		bundle.putString("orderId", orderId);
		bundle.putString("role", role);
		bundle.putBoolean("is_status_update", is_status_update);
		orderProcess.setArguments(bundle);
		return orderProcess;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// Without arguments the fields keep their defaults: null id and role, and false for the
		// flag.
		Bundle bundle = this.getArguments();
		if(bundle != null) {
			orderId = bundle.getString("orderId");
			role = bundle.getString("role");
			is_status_update = bundle.getBoolean("is_status_update");
		}
	}
	

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("order_process");
		// Fetching on every resume lets the child screen follow a status change made while another
		// screen was in front.
		getMeetInfo();
	}

	private void getMeetInfo() {
		MeetApi.getInstance().getMeet(orderId,
				new RequestUtil.Callback<Meet>() {
					@Override
					public void onRequestSuccess(Meet meet) {
						// A reply after the screen was left or its state saved can't swap the
						// child screen; the next onResume fetches again.
						if (!isAdded() || isStateSaved()) return;
						OrderProcess.this.meet = meet;
						status = OrderProcess.this.meet.getStatus();
						OrderStatus(orderId, status, role);
					}
				}, null, null);
	}

	@SuppressWarnings("unused")
	final void OrderStatus(String orderId, String status, String role) {
		// The current child is read once and compared in each branch, so a replace happens only
		// when the wanted type is not already shown; instanceof is false for null, which also
		// covers an empty container.
		Fragment fragment = getChildFragmentManager().findFragmentById(
				R.id.containviewid);
		// Any role other than "seller" or "bull", and any status not listed under that role,
		// leaves the container unchanged; for example role "seller" with status "paid" shows
		// MeetMessageFragment unless one is already there.
		if ("seller".equals(role)) {// 导师
			if ("launch".equals(status)) {
			} else if ("confirm".equals(status)) {// 待确认
				if (!(fragment instanceof TutorDataInfo) || fragment == null) {
					replaceFragment(TutorDataInfo.newInstance(orderId));
				}
			} else if ("arranging".equals(status)) {
				if (!(fragment instanceof WaitPay) || fragment == null) {
					replaceFragment(WaitPay.newInstance(orderId));
				}
			} else if ("paid".equals(status) || "arranged".equals(status)
					|| "divergent".equals(status)) {
				if (!(fragment instanceof MeetMessageFragment)
						|| fragment == null) {
					replaceFragment(MeetMessageFragment.newInstance(orderId,
							role));
				}
			} else if ("met".equals(status) || "seller_met".equals(status)) {
				if (!(fragment instanceof WaitReview) || fragment == null) {
					replaceFragment(WaitReview.newInstance(orderId));
				}
			} else if ("succeed".equals(status)) {
				if (!(fragment instanceof LookUserReview) || fragment == null) {
					// The update flag from the arguments is passed on only to this screen.
					replaceFragment(LookUserReview.newInstance(orderId, is_status_update));
				}
			} else if ("canceled".equals(status) || "refunding".equals(status)
					|| "refused".equals(status) || "refunded".equals(status)) {
				if (!(fragment instanceof CancelReasonFragment)
						|| fragment == null) {
					replaceFragment(CancelReasonFragment.newInstance(orderId,
							role, false));
				}
			}
		} else if ("bull".equals(role)) {// 学员
			// For the learner, all three early statuses share UserDataInfo, so moving from
			// "launch" to "confirm" keeps the same child.
			if ("launch".equals(status) || "waiting".equals(status) 
					|| "confirm".equals(status)) {
				if (!(fragment instanceof UserDataInfo) || fragment == null) {
					replaceFragment(UserDataInfo.newInstance(orderId, false));
				}
			} else if ("arranging".equals(status)) {
				if (!(fragment instanceof SettlementFragment)
						|| fragment == null) {
					replaceFragment(SettlementFragment.newInstance(orderId));
				}
			} else if ("paid".equals(status)) {
				if (fragment instanceof ConfirmTimeAndPlaceFragment && fragment != null){
									
				}
			} else if ("arranged".equals(status) || "divergent".equals(status)) {
				if (!(fragment instanceof MeetMessageFragment)
						|| fragment == null) {
					replaceFragment(MeetMessageFragment.newInstance(orderId,
							role));
				}
			} else if ("met".equals(status) || "seller_met".equals(status)) {
				if (!(fragment instanceof Review) || fragment == null) {
					replaceFragment(Review.newInstance(orderId));
				}
			} else if ("succeed".equals(status)) {
				if (!(fragment instanceof LookReview) || fragment == null) {
					replaceFragment(LookReview.newInstance(orderId, ""));
				}
			} else if ("canceled".equals(status) || "refused".equals(status)
					|| "refunded".equals(status) || "refunding".equals(status)) {
				if (!(fragment instanceof CancelReasonFragment)
						|| fragment == null) {
					replaceFragment(CancelReasonFragment.newInstance(orderId,
							role, false));
				}
			}
		}
	}

	/**
	 * commit() throws once the state has been saved, so callers must run this only while the
	 * fragment is added and before its state is saved; the slide-in and slide-out animations play
	 * on every swap.
	 */
	private void replaceFragment(Fragment fragment) {
		getChildFragmentManager().beginTransaction()
		.setCustomAnimations(R.anim.push_left_in,R.anim.push_left_out)
		.replace(R.id.containviewid, fragment).commit();
	}
}
