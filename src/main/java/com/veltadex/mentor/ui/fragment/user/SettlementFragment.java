/*
 * Runs the payment screen for one meet order. It loads the order by id, shows the tutor, topic,
 * price and countdown, and lets the user pay by Alipay, WeChat or account balance, optionally with
 * a coupon. onResume calls refreshPage, whose result fills the shared meet field and triggers
 * updateView, which then fetches the balance and redraws the payment choices. The chosen method
 * lives in pay_method and the coupon in coupon_id and coupon_price, and the pay button reads these
 * to pick a server request. Coupon changes arrive as MessageCenter messages to the handler
 * registered in initView, and payment outcomes leave as messages to the main activity.
 */
package com.veltadex.mentor.ui.fragment.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.veltadex.mentor.R;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.api.CouponRepository;
import com.veltadex.mentor.api.UserFundApi;
import com.veltadex.mentor.api.MeetApi;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.common.HttpSubscriber;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.core.alipay.AlipayTask;
import com.veltadex.mentor.core.request.BackgroundExecutor;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.core.message.MessageCenter.MessageCode;
import com.veltadex.mentor.core.message.MessageCenter.MessageTarget;
import com.veltadex.mentor.network.model.HttpError;
import com.veltadex.mentor.model.Meet;
import com.veltadex.mentor.model.MeetPrePay;
import com.veltadex.mentor.model.MeetPrePayReq;
import com.veltadex.mentor.model.PlaceStatus;
import com.veltadex.mentor.model.UserFundAccount;
import com.veltadex.mentor.model.request.ModifyMeetData;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.api.ApiManager;
import com.veltadex.mentor.net.model.PayRequest;
import com.veltadex.mentor.net.model.UnifiedOrderResult;
import com.veltadex.mentor.net.service.MeetService;
import com.veltadex.mentor.util.EventTracker;
import com.veltadex.mentor.util.ImageUrlHelper;
import com.veltadex.mentor.util.NetworkErrorHandler;
import com.veltadex.mentor.util.TrackingUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import java.util.HashMap;

import retrofit2.Response;

/**
 * Built through newInstance, whose arguments are read in initView. Most paths wait for meet to be
 * non-null, because it is set only after the order request succeeds.
 */
@SuppressLint("ValidFragment")
public class SettlementFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = "MicroMs.SDKSample.PayActivity";
	
	private ModifyMeetData modifyMeetData;
	
	private PlaceStatus placeStatus;

	private Handler mHandler;
	private DisplayImageOptions options;
	private long timeStamp;
	private IWXAPI api;
	private DisplayImageOptions displayImageOptions;

	/**
	 * Order details from the last successful refreshPage. It is null until then, and every reader
	 * here checks it before use.
	 */
	Meet meet;

	// 加载动画
	private ImageView loadingImageView;
	private Animation operatingAnimation;

	// 传入的参数
	String orderId;
	int pay_method = 0; // 0是支付宝支付，1是微信支付，2是余额支付
	int coupon_id = 0;
	/**
	 * Discount of the selected coupon, in the same units as meet.getPrice(). It is subtracted from
	 * the price for the shown total, the balance check and the Alipay amount; 0 means no discount
	 * is applied.
	 */
	int coupon_price = 0;
	int user_fund = 0;

	/**
	 * Available coupon count as text, set only when getCouponNum reports more than zero. The
	 * handler shows it again when the coupon discount comes back as 0.
	 */
	String coupon_num;

	private int placeId;
	
	/**
	 * Guards retrieveUserFundAccount so that repeated updateView calls do not start overlapping
	 * balance requests. Its callbacks clear it.
	 */
	boolean isRequestingUserFundAccount;
	
	/**
	 * Stores orderId and placeId in the arguments bundle so they survive fragment recreation.
	 * initView reads them back under the same keys.
	 */
	public static SettlementFragment newInstance(String orderId, int placeId) {
		SettlementFragment fragment = new SettlementFragment();
		Bundle args = new Bundle();
		args.putString("orderId", orderId);
		args.putInt("placeId", placeId);
		fragment.setArguments(args);
		return fragment;
	}
	

	/**
	 * Creates the handler for REFRESH_PAY_COUPON. new Handler() with no looper binds to the looper
	 * of the thread that runs initView.
	 */
	private void initHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				MessageCode messageCode = MessageCode.fromCode(msg.what);
				switch (messageCode) {
				case REFRESH_PAY_COUPON:
					// Coupon updates are ignored until the order is loaded, because the total
					// needs meet.getPrice().
					if (meet != null) {
						Bundle bundle = msg.getData();
						// Stores the coupon in the fields that onClick and get_meet_pre_pay_id
						// later send to the server and use for the amount.
						coupon_id = bundle.getInt("coupon_id");
						coupon_price = bundle.getInt("coupon_price");
						
						// 如果优惠券金额为0，则显示可用礼券数量
						if (coupon_price == 0) {
							TextView coupon_price = (TextView) findViewById(R.id.coupon)
									.findViewById(R.id.coupon_price);
							coupon_price.setText("您有" + coupon_num + "张礼券可用");

						} else {

							TextView coupon_price = (TextView) findViewById(R.id.coupon)
									.findViewById(R.id.coupon_price);
							coupon_price.setText("－" + bundle.getInt("coupon_price"));
							EventTracker.onEvent(getActivity(),
									"pay_withcoupon");
						}
						// Recomputes the total from the stored discount. For example, a price of
						// 100 with a discount of 30 shows ¥70, and a discount of 0 shows the full
						// price.
						TextView count_price = (TextView) findViewById(R.id.count_price);
						count_price
								.setText("¥"
										+ (meet.getPrice() - coupon_price));
					}
					break;
				default:
					break;
				}
			}
		};
		// Registration comes after the handler is built, so from here on, messages addressed to
		// FRAGMENT_SETTLEMENT reach this instance.
		MessageCenter.getInstance().registerHandler(
				MessageCenter.MessageTarget.FRAGMENT_SETTLEMENT, mHandler);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// The WeChat API object must exist before sendPayReq runs, because that method uses it to
		// hand the payment request to WeChat.
		api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
		// Reset so that a newly built view can request the balance again.
		isRequestingUserFundAccount = false;
		Bundle args = getArguments();
		if (args != null) {
			orderId = args.getString("orderId");
			placeId = args.getInt("placeId");
		}
		// Starts the coupon count request right after orderId is read, since the request is keyed
		// by it.
		getCouponNum();
		// Binds the loading view here so that beginAnimation and stopAnimation can use it later.
		initLoadingView();
		setOnClickListener(R.id.top_bar_lefticon, this);
		setOnClickListener(R.id.pay_button, this);
		setVisibility(R.id.top_bar_righticon, View.GONE);
		setVisibility(R.id.topic_reward, View.GONE);
		setVisibility(R.id.tutor_card_arrow, View.GONE);
		setOnClickListener(R.id.coupon, this);
		setText(R.id.top_bar_text, "支付");
		// The corner radius is half this dimension; for example, 80 px gives a radius of 40.
		final int roundPixels = getActivity()
				.getResources().getDimensionPixelSize(
						R.dimen.data_topic_image_height);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.transparent)
				.showImageForEmptyUri(R.color.transparent)
				.showImageOnFail(null)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(roundPixels / 2))
				.build();

		initHandler();
		
		modifyMeetData = new ModifyMeetData();
		placeStatus = new PlaceStatus();
	}

	/**
	 * Fills the order views from meet and then the payment options. It does nothing while meet is
	 * null.
	 */
	final void updateView() {
		if (meet != null) {

			setHeaderImage(R.id.tutor_avatar, ImageUrlHelper.getImageUrl(meet
					.getTopic().getTutor_info().getAvatar()), options);

			setText(R.id.topic_title, meet.getTopic().getTitle());
			setText(R.id.tutor_description, meet.getTopic().getTutor_info()
					.getTitle());
			setText(R.id.tutor_name, meet.getTopic().getTutor_info().getRealname());

			// Shows the price after the coupon, while meet_status_text keeps the undiscounted
			// price.
			setText(R.id.count_price, "¥"
					+ (meet.getPrice() - coupon_price));

			setText(R.id.meet_status_text, "¥"
					+ meet.getPrice());

			// 设置倒计时
			if (meet.getCount_down() != null) {
				// Expects "HH:MM" with two-digit parts. For "01:30" the hour digits are 0 and 1,
				// and the minute digits are 3 and 0.
				String[] countDown = meet.getCount_down().split(":");// 分割掉":"
				setText(R.id.hour_first, countDown[0].charAt(0) + "");
				setText(R.id.hour_second, countDown[0].charAt(1) + "");
				setText(R.id.minute_first,
						countDown[1].charAt(0) + "");
				setText(R.id.minute_second,
						countDown[1].charAt(1) + "");
			}
			TrackingUtil.track(this, meet.getTopic_type(), "bull", null);
			
			// Logged-in users get the balance row once the account request returns. Guests go
			// straight to updatePayMethod with zeros, which hides that row.
			if (UserManager.getInstance().isLoggedIn()) {
				retrieveUserFundAccount(meet.getPrice() - coupon_price);
			} else {
				updatePayMethod(0, 0);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_lefticon:
			back();
			break;
		// Asks the main activity to open the coupon list for this order, passing the coupon id
		// currently selected.
		case R.id.coupon:
			EventTracker.onEvent(getActivity(), "pay_click_coupon");
			Bundle bundle = new Bundle();
			bundle.putString("orderId", orderId);
			bundle.putInt("coupon_id", coupon_id);
			Message message = Message.obtain();
			message.what = MessageCode.PAY_COUPON_LIST.getValue();
			message.setData(bundle);
			MessageCenter.getInstance().sendMessage(MessageTarget.MAIN_ACTIVITY, message);
			break;
		case R.id.pay_button:
			// Dispatches on pay_method. Alipay and balance share one pre-pay request and differ
			// only in the pay type string.
			if (meet != null) {
				if (pay_method == 0) {
					// 这里是支付宝支付方法
					get_meet_pre_pay_id(coupon_id, "" + orderId, "mobile_alipay");
				} else if (pay_method == 1) {
					// 这里是微信支付方法
					getWeiXinPay();
				} else if (pay_method == 2) {
					get_meet_pre_pay_id(coupon_id, "" + orderId, "balance");
				}
			} else {
				Toast.makeText(getActivity(), "网络不给力,没有获取到订单信息～", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Starts WeChat payment by showing the loading animation and asking the server for a unified
	 * order on an IO thread. On the main thread it passes the returned prepay data to sendPayReq.
	 * Every callback stops the animation, and an empty response body ends the flow without a
	 * payment.
	 */
	private void getWeiXinPay() {
		beginAnimation();
		final PayRequest payRequest = new PayRequest();
		payRequest.setSource("APP");
		payRequest.setCouponId(coupon_id);

		final String token = UserManager.getInstance().getAccessToken();
		ApiManager.getInstance().create(MeetService.class)
				.unifiedOrder(token, orderId, payRequest)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Response<UnifiedOrderResult>>() {
					@Override
					public void call(Response<UnifiedOrderResult> response) {
						stopAnimation();
						UnifiedOrderResult meetPrePay = response.body();
						if (meetPrePay == null) {
							return;
						}
						System.out.println("unifiedorder == "
								+ meetPrePay.toString());
						sendPayReq(meetPrePay.getPrepayId(), meetPrePay.getNonceStr(),
								meetPrePay.getTimeStamp(), meetPrePay.getSign(),
								meetPrePay.getPackageValue());
					}

				}, new HttpSubscriber() {
					@Override
					public void onHttpError(int errorCode, HttpError httpError) {
						stopAnimation();
					}

					@Override
					public void onError(Throwable e) {
						stopAnimation();
					}
				});
	}

	/**
	 * Requests a pre-pay order for the given pay type; the pay_method parameter shadows the field.
	 * For "mobile_alipay" the result's extended order id goes to AlipayTask, which reports to the
	 * main activity's handler. For any other type the response status decides success right away.
	 */
	public void get_meet_pre_pay_id(int coupon_id,
			String order_id, final String pay_method) {
		final String user_id = UserManager.getInstance().getUserId();
		MeetPrePayReq meetPrePayReq = new MeetPrePayReq();
		meetPrePayReq.setCoupon_id(coupon_id);
		meetPrePayReq.setPay_type(pay_method);
		BackgroundExecutor.requestMeetPrePay(user_id, order_id, meetPrePayReq,
				new RequestCallback<MeetPrePay>() {
					@Override
					public void onRequestSuccess(final MeetPrePay meet_pre_pay) {
						if (meet_pre_pay != null) {
							meet_pre_pay_num = meet_pre_pay.getExtend_order_id();
							if ("mobile_alipay".equals(pay_method)) {

								AlipayTask pay = new AlipayTask(getActivity(),
										MessageCenter.getInstance()
												.getHandler(
														MessageCenter.MessageTarget.MAIN_ACTIVITY));
								// The amount is the meet price minus the current coupon discount,
								// sent as a decimal string; for example, 100 and 20 give "80".
								pay.pay(
										meet_pre_pay.getExtend_order_id(),
										meet.getTopic().getTitle(),
										meet.getTopic().getSummary(), ""
												+ (meet.getPrice() - coupon_price));
							} else {
								// Any status other than TRADE_SUCCESS counts as a failure for a
								// non-Alipay payment.
								if ("TRADE_SUCCESS".equals(meet_pre_pay
										.getStatus())) {
									if (getActivity() != null) {
										Toast.makeText(getActivity(), "支付成功",
												Toast.LENGTH_SHORT).show();
									}
									HashMap<String, Object> tag = new HashMap<>();
									tag.put("channel", "balance");
									tag.put("cate", "general");
									EventTracker.onEvent(getActivity(), "付款成功", tag);
									Bundle bundle = new Bundle();
									
									Message message = Message.obtain();
									// Online topics go to the topic review under the key
									// "orderId". Others open the meet review and message screen
									// with role "bull" and status "arranged", under the key
									// "order-id" instead.
									if ("online".equals(meet.getTopic_type())) {
										bundle.putString("orderId", orderId);
										message.what = MessageCenter.MessageCode.review_topic.getValue();
									} else {
										bundle.putString("order-id", orderId);
										bundle.putString("role", "bull");
										message.what = MessageCenter.MessageCode.SHOW_MEET_REVIEW_AND_MESSAGE_FRAGMENT.getValue();
										bundle.putString("status", "arranged");
									}
									message.setData(bundle);
									MessageCenter.getInstance().sendMessage(MessageTarget.MAIN_ACTIVITY,message);
									// Leaves the settlement screen after sending the message. The
									// same steps run in onResume when page_need_close is set.
									popBackStack(2);
								} else {
									if(getActivity() != null) {
										Toast.makeText(getActivity(), "支付失败",
												Toast.LENGTH_SHORT).show();
									}
								}
							}
						}
					}

					@Override
					public void onRequestError(int errCode, ErrorData errData) {
						// 请求预支付ID失败了……会发生这种事情嘛:(
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "请求失败～",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onNetError(String msg) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "您当前网络不佳～",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// When the flag is set, the page skips reloading and routes to the review screens as after
		// a balance payment. If meet is still null, the non-online path is taken.
		if (page_need_close) {
			page_need_close = false;
			final Bundle bundle = new Bundle();
			Message message = Message.obtain();
			if(meet != null && "online".equals(meet.getTopic_type())) {
				bundle.putString("orderId", orderId);
				message.what = MessageCenter.MessageCode.review_topic.getValue();
			}else {
				bundle.putString("order-id", orderId);
				bundle.putString("role", "bull");
				message.what = MessageCenter.MessageCode.SHOW_MEET_REVIEW_AND_MESSAGE_FRAGMENT.getValue();
				bundle.putString("status", "arranged");
			}
			message.setData(bundle);
			MessageCenter.getInstance().sendMessage(MessageTarget.MAIN_ACTIVITY,message);
			popBackStack(2);
		} else {
			// Otherwise the order is reloaded on every resume, which also refreshes the countdown
			// and the balance.
			refreshPage();
		}
		// Paired with onPageEnd in onPause for page statistics.
		MobclickAgent.onPageStart("settlement"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("settlement");
	}

	public static boolean page_need_close = false;// 设置是否付款成功，如果付款成功，页面将在resume后跳转
	String meet_pre_pay_num;

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_settlement_new;
	}

	/**
	 * Loads the number of coupons usable for this order. A positive count is shown and kept in
	 * coupon_num; zero makes the coupon row unclickable, grays its text and hides its arrow; any
	 * error hides the row entirely.
	 */
	private void getCouponNum() {
		CouponRepository.getInstance().getAvailableCouponCount(orderId, new RequestCallback<String>() {
			
			@Override
			public void onRequestSuccess(String num) {
				if (Integer.parseInt(num) > 0) {
					coupon_num = num;
					TextView coupon_price = (TextView) findViewById(R.id.coupon)
									.findViewById(R.id.coupon_price);
							coupon_price.setText("您有" + num + "张礼券可用");
				}
				else {
					findViewById(R.id.coupon).setClickable(false);
					TextView coupon_price = (TextView) findViewById(R.id.coupon)
							.findViewById(R.id.coupon_price);
					coupon_price.setText(Html
							.fromHtml("<font color=\"#999999\">暂无礼券可用</font>"));
					setVisibility(R.id.image_view_arrow, View.INVISIBLE);
				}
			}
			
			@Override
			public void onRequestError(int statusCode, ErrorData error) {
				findViewById(R.id.coupon)
				.setVisibility(View.GONE);
			}			
			
			@Override
			public void onNetError(String msg) {
				findViewById(R.id.coupon)
				.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Redraws the three payment options for a given balance and amount due. Logged-in users see
	 * the balance row, grayed when the balance is below the amount; guests lose the row. The
	 * highlight then follows pay_method, and the WeChat and Alipay rows get listeners that move
	 * the highlight and set pay_method.
	 */
	final void updatePayMethod(int user_fund, int count_price) {
		// 登录用户显示余额支付选项，余额不足时置灰
		if (UserManager.getInstance().isLoggedIn()) {
			// For example, a balance of 50 against a total of 80 grays the row, while a balance of
			// 80 or more takes the other branch, so an equal amount counts as enough.
			if (user_fund < count_price) {
				setVisibility(R.id.relative_yue, View.VISIBLE);
				setVisibility(R.id.line_1, View.VISIBLE);
				setBackgroundResource(R.id.yue_btn,
						R.drawable.off_choice_pay);
				setBackgroundResource(R.id.yue_icon,
						R.drawable.gold_no_pay);
				setTextColor(R.id.imag_yue, getResources()
						.getColor(R.color.color_b3b3b3));
			} else {
				// 余额充足，可选择余额支付
				setVisibility(R.id.relative_yue, View.VISIBLE);
				setVisibility(R.id.line_1, View.VISIBLE);
				setBackgroundResource(R.id.yue_btn,
						R.drawable.off_choice_pay);
				setBackgroundResource(R.id.yue_icon,
						R.drawable.gold_pay);

				setTextColor(R.id.imag_yue, getResources()
						.getColor(R.color.color_595959));
				// Only this branch attaches the listener that selects balance payment, setting
				// pay_method to 2.
				findViewById(R.id.relative_yue).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								setBackgroundResource(
										R.id.ali_btn,
										R.drawable.off_choice_pay);
								setBackgroundResource(
										R.id.weixin_btn,
										R.drawable.off_choice_pay);
								setBackgroundResource(
										R.id.yue_btn,
										R.drawable.icon_get_choice_selector);
								setTextColor(
										R.id.imag_weixin,
										SettlementFragment.this
												.getResources()
												.getColor(
														R.color.color_595959));
								setTextColor(
										R.id.imag_ali,
										SettlementFragment.this
												.getResources()
												.getColor(
														R.color.color_595959));
								setTextColor(
										R.id.imag_yue,
										SettlementFragment.this
												.getResources()
												.getColor(
														R.color.color_6ed5d7));
								pay_method = 2;
							}
						});
			}
		} else {
			setVisibility(R.id.relative_yue, View.GONE);
			setVisibility(R.id.line_1, View.GONE);
		}
		// Restores the highlight for the current choice, so a redraw after a balance refresh keeps
		// the user's selection.
		if (pay_method == 0) {
			setBackgroundResource(R.id.ali_btn,
					R.drawable.icon_get_choice_selector);
			setBackgroundResource(R.id.weixin_btn,
					R.drawable.off_choice_pay);
			setTextColor(R.id.imag_ali, getResources()
					.getColor(R.color.color_6ed5d7));
			setTextColor(R.id.imag_weixin, getResources()
					.getColor(R.color.color_595959));
			setBackgroundResource(R.id.yue_btn,
					R.drawable.off_choice_pay);
			setTextColor(R.id.imag_yue, getResources()
					.getColor(R.color.color_595959));
		} else if (pay_method == 1) {
			setBackgroundResource(R.id.ali_btn,
					R.drawable.off_choice_pay);
			setBackgroundResource(R.id.weixin_btn,
					R.drawable.icon_get_choice_selector);
			setTextColor(R.id.imag_ali, getResources()
					.getColor(R.color.color_595959));
			setTextColor(R.id.imag_weixin, getResources()
					.getColor(R.color.color_6ed5d7));
			setBackgroundResource(R.id.yue_btn,
					R.drawable.off_choice_pay);
			setTextColor(R.id.imag_yue, getResources()
					.getColor(R.color.color_595959));
		} else {
			setBackgroundResource(R.id.ali_btn,
					R.drawable.off_choice_pay);
			setBackgroundResource(R.id.weixin_btn,
					R.drawable.off_choice_pay);
			setTextColor(R.id.imag_ali, getResources()
					.getColor(R.color.color_595959));
			setTextColor(R.id.imag_weixin, getResources()
					.getColor(R.color.color_595959));
			setBackgroundResource(R.id.yue_btn,
					R.drawable.icon_get_choice_selector);
			setTextColor(R.id.imag_yue, getResources()
					.getColor(R.color.color_6ed5d7));
		}

		findViewById(R.id.relative_weixin).setOnClickListener(

				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setBackgroundResource(R.id.ali_btn,
								R.drawable.off_choice_pay);
						setBackgroundResource(R.id.weixin_btn,
								R.drawable.icon_get_choice_selector);
						setBackgroundResource(R.id.yue_btn,
								R.drawable.off_choice_pay);
						setTextColor(R.id.imag_yue, getResources()
								.getColor(R.color.color_595959));
						setTextColor(R.id.imag_weixin, getResources()
								.getColor(R.color.color_6ed5d7));
						setTextColor(R.id.imag_ali, getResources()
								.getColor(R.color.color_595959));
						pay_method = 1;
					}
				});
		findViewById(R.id.relative_alipay).setOnClickListener(

				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setBackgroundResource(R.id.ali_btn,
								R.drawable.icon_get_choice_selector);
						setBackgroundResource(R.id.weixin_btn,
								R.drawable.off_choice_pay);
						setBackgroundResource(R.id.yue_btn,
								R.drawable.off_choice_pay);
						setTextColor(R.id.imag_yue, getResources()
								.getColor(R.color.color_595959));
						setTextColor(R.id.imag_weixin, getResources()
								.getColor(R.color.color_595959));
						setTextColor(R.id.imag_ali, getResources()
								.getColor(R.color.color_6ed5d7));
						pay_method = 0;
					}
				});
	}

	private void refreshPage() {
        // On success the loaded order replaces meet and updateView redraws the page. A 404 with
        // the message "Meet not found" shows a toast; other errors and network failures are
        // ignored.
        MeetApi.getInstance().getMeet(orderId, new ApiCallbacks.SuccessListener<Meet>() {
            @Override
            public void onRequestSuccess(Meet meet) {
                SettlementFragment.this.meet = meet;
                updateView();
            }
        }, new ApiCallbacks.ErrorListener() {
            @Override
            public void onRequestError(int statusCode, ErrorData error) {
                if (statusCode == 404 && "Meet not found".equals(error.getMessage())) {
                    Toast.makeText(SettlementFragment.this.getActivity(), "这不是您的订单，无法查看哦～", Toast.LENGTH_SHORT).show();
                }
            }
        }, new ApiCallbacks.NetErrorListener() {
            @Override
            public void onNetError(String msg) {
            }
        });
	}

	/**
	 * Builds the WeChat PayReq from the unified order fields and sends it through api, which
	 * initView created.
	 */
	final void sendPayReq(String prepayId, String nonceStr, String timeStamp,
			String sign, String packageValue) {
		// 跳转到微信

		PayReq req = new PayReq();
		
		req.appId = "YOUR_WECHAT_APP_ID";
		req.partnerId = "YOUR_WECHAT_PARTNER_ID";
		req.prepayId = prepayId;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = nonceStr;
		req.timeStamp = timeStamp;
		req.sign = sign;
		
		api.sendReq(req);
	}
	
	/**
	 * Fetches the user's balance and passes it, with countPrice, to updatePayMethod. A call made
	 * while a request is still in flight is dropped. Each callback returns early when the fragment
	 * has no activity, before it touches the flag or any view.
	 */
	private void retrieveUserFundAccount(final int countPrice) {
		if (!isRequestingUserFundAccount) {
			isRequestingUserFundAccount = true;
			UserFundApi.getInstance().setContext(getActivity());
			UserFundApi.getInstance().retrieveUserFundAccount(new RequestCallback<UserFundAccount>() {
				@Override
				public void onRequestSuccess(UserFundAccount payload) {
					if (getActivity() == null) {
						return;
					}
					isRequestingUserFundAccount = false;
					user_fund = payload.getBalance();
					updatePayMethod(user_fund, countPrice);
				}

				@Override
				public void onRequestError(int errorCode, ErrorData error) {
					if (getActivity() == null) {
						return;
					}
					isRequestingUserFundAccount = false;
				}

				@Override
				public void onNetError(String errorMessage) {
					if (getActivity() == null) {
						return;
					}
					isRequestingUserFundAccount = false;
					// Network failures also go to NetworkErrorHandler with the activity as
					// context; the other error path only clears the flag.
					NetworkErrorHandler.handle((Context) getActivity());
				}
			});
		}
	}
	
	/**
	 * Must run before beginAnimation or stopAnimation, which both use these fields. It relies on
	 * rootView already being inflated.
	 */
	private void initLoadingView() {
		loadingImageView = (ImageView) rootView.findViewById(R.id.image_view_loading);
		operatingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loading);
	}
	
	/**
	 * Called by getWeiXinPay before the unified order request. Each of that request's callbacks
	 * calls stopAnimation.
	 */
	private void beginAnimation() {
		loadingImageView.setVisibility(View.VISIBLE);
		loadingImageView.startAnimation(operatingAnimation);
	}
	
	final void stopAnimation() {
		loadingImageView.clearAnimation();
		loadingImageView.setVisibility(View.GONE);
	}
}
