/*
 * Shows one order from the tutor side, with the tutor acting in the role "seller". MeetApi fetches
 * the order in init, in onResume and whenever FragmentHandler receives a
 * FRAGMENT_TUTOR_REVIEW_REFRESH message. Each successful fetch stores the Meet in the meet field
 * and then runs updateView and showDoCancelDialog. updateView sets texts, visibility and the
 * colours of a five-step progress row from the topic type and status, and passes cancel state to
 * updateCancelView. Most branches of onClick read the same meet field, so their effect depends on
 * a fetch having finished; the handler keeps a fragment reference until onDestroy clears it.
 */
package com.veltadex.mentor.ui.fragment.tutor;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.c.a.b.c_2;
import com.veltadex.mentor.R;
import com.veltadex.mentor.api.MeetApi;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.model.Meet;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.ui.fragment.common.PersonalInformationFragment;
import com.veltadex.mentor.util.ImageUrlHelper;
import com.veltadex.mentor.util.df;
import com.veltadex.mentor.util.ds;
import com.veltadex.mentor.util.k;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Date;

/**
 * 导师查看订单、等待对方评价的页面
 */
public class WaitReview extends BaseFragment implements View.OnClickListener {
	private final static String TAG = WaitReview.class.getSimpleName();
    /**
     * Nine connector ids, two per gap between the five progress points. The last two, point4_right
     * and point5_left, form the link into the final step, which updateView greys while the order
     * is unfinished.
     */
    private int[] point_line_id = { R.id.point1_left,R.id.point1_right,
            R.id.point2_left,R.id.point2_right,R.id.point3_left,R.id.point3_right,R.id.point4_left,R.id.point4_right,R.id.point5_left};
    /**
     * Five progress dots; the last one turns red only when the status is seller_met or met.
     */
    private int[] point_id = {R.id.data_point01,R.id.data_point02,R.id.data_point03,R.id.data_point04,R.id.data_point05};
    /**
     * Labels under the five dots; updateView rewrites point4_text according to the topic type.
     */
    private int[] point_text = {R.id.point1_text,R.id.point2_text,R.id.point3_text,R.id.point4_text,R.id.point5_text};

	/**
	 * Read from the arguments under the key "orderId" and passed to every getMeet call; it stays
	 * null if the bundle lacks that key.
	 */
	private String orderId;
	/**
	 * Image options built once in init and read by setHeaderImage for the owner's avatar in
	 * updateView.
	 */
	private c_2 options;
	/**
	 * Null until the first fetch succeeds, then replaced by each later successful fetch; click
	 * handlers and updateView read it.
	 */
	Meet meet;

    /**
     * Created and registered in initHandler; onDestroy cuts its link back to this fragment.
     */
    private Handler handler;

    /**
     * Writes the order id under the same "orderId" key that onCreate reads back.
     */
    public static WaitReview newInstance(String orderId) {
        WaitReview fragment = new WaitReview();
        Bundle args = new Bundle();
        args.putString("orderId", orderId);
        fragment.setArguments(args);
        return fragment;
    }
    
    /**
     * Uses the caller's bundle as it is, so it must already hold an "orderId" string or no order
     * can be fetched.
     */
    public static WaitReview newInstance(Bundle args) {
    	WaitReview fragment = new WaitReview();
        fragment.setArguments(args);
        return fragment;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
        if (bundle != null) {
        	orderId = bundle.getString("orderId");
        }
        // Arms the one-time automatic cancel prompt; only onCreate sets it to true and
        // showDoCancelDialog clears it, so each fragment instance shows that prompt at most once.
        showDoCancelDialog = true;

	}
    
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.top_bar_lefticon:
                removeFragment();
                break;
            case R.id.btn_cancel_confirm:
                // This button is made visible only in updateCancelView's pending branch when the
                // other side asked to cancel, and it opens the same k.a(…, "seller") result as the
                // automatic prompt.
                k.a(getActivity(), meet, "seller").show();
                break;
            case R.id.weixin_copy_btn:
                // For online topics updateView puts the owner's weixin id into user_question, so
                // that is the text copied here.
                TextView user_question = (TextView) findViewById(R.id.user_question);
                copy(user_question.getText().toString(),getActivity());
                break;
            case R.id.tutor_cancel_btn:
            // With an open "offer", a request this side made only produces a toast, and one from
            // the other side gets the response prompt. With no open offer, a new cancel request
            // goes out through cancelMeet.
            if("offer".equals(meet.getMeet_cancel().getStatus())){
                if("seller".equals(meet.getMeet_cancel().getCancel_operator())) {
                    Toast.makeText(getActivity(), "您已经提交了申请～", Toast.LENGTH_SHORT).show();
                    break;
                }
                k.a(getActivity(), meet, "seller").show();
                break;
            }
            cancelMeet(meet, "seller");
                break;
        case R.id.top_bar_right_text_two:
            // The top-bar button is wired only for online topics in updateView; a tap before the
            // first fetch gives a "still loading" toast instead.
            if (meet != null )
            	k.a(getActivity(), orderId, getActivity().getSupportFragmentManager(),meet.getTopic().getTutor_info().getUser_id(),meet.getTopic().getTutor_info().getRealname(),meet.getTopic_type());
					else this.showShortToast("正在请求数据，请稍后");
                break;
            case R.id.user_card_layout:
                goUserDetail();
                break;
            case R.id.user_card_call:
                // The owner's mobile is passed twice, once bare and once with the "tel:" prefix.
                if (meet != null)
                    k.a(getActivity(), null, meet.getOwner().getMobile(), "tel:" + meet.getOwner().getMobile(), null);
                break;
        }
    }

    /**
     * Packs order id, tutor name and id, topic type and role into a Bundle and sends it as a
     * Message whose what is CANCEL_MEET's a() value, addressed with the MAIN_ACTIVITY key. The
     * receiver must read these same keys. A null meet sends nothing.
     */
    private void cancelMeet(Meet meet, String role) {
        if (meet != null) {
            Bundle bundle = new Bundle();
            bundle.putString("role", role);
            bundle.putString("orderId", meet.getOrder_id());
            bundle.putString("tutor_name", meet.getTopic().getTutor_info().getRealname());
            bundle.putInt("tutor_id", meet.getTopic().getTutor_info().getUser_id());
            bundle.putString("type",meet.getTopic_type());
            bundle.putBoolean("isShowHint",true);
            // Message.obtain takes a message from Android's shared pool instead of allocating a
            // new one.
            Message message = Message.obtain();
            message.what = com.veltadex.mentor.core.e.c_2.c_3.CANCEL_MEET.a();
            message.setData(bundle);
            com.veltadex.mentor.core.e.c_2.a().a(com.veltadex.mentor.core.e.c_2.a_2.MAIN_ACTIVITY, message);
        }
    }
    /**
     * Runs after every successful fetch. It prompts only while a cancel "offer" is open, the other
     * side made it and the flag is still set. The flag is cleared before showing, so a refetch on
     * the next onResume or refresh message does not prompt again.
     */
    final void showDoCancelDialog(){
        if(meet!=null&&"offer".equals(meet.getMeet_cancel().getStatus())){
                if(!"seller".equals(meet.getMeet_cancel().getCancel_operator())&&showDoCancelDialog){
                    showDoCancelDialog = false;
                    k.a(getActivity(),meet,"seller").show();
                }
        }
    }
    /**
     * Shares its name with the method above, which Java allows because fields and methods live in
     * separate namespaces.
     */
    private boolean showDoCancelDialog;

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume so that changes made on other screens appear when the user
        // returns.
        retrieveMeet();
        // Paired with onPageEnd in onPause so Umeng analytics can time the "waitreview" page.
        MobclickAgent.onPageStart("waitreview");
    }
    
    @Override
    public void onPause() {
    	super.onPause();
        MobclickAgent.onPageEnd("waitreview");
    }

    @Override
    public void onDestroy() {
        // Messages can still be delivered after destruction; with the reference nulled,
        // handleMessage returns early instead of touching a dead fragment.
        if (handler != null) {
            ((FragmentHandler) handler).fragment = null;
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.fragment_tutor_wait_remark;
    }

  private void initHandler() {
    // Registered under FRAGMENT_TUTOR_REVIEW_REFRESH so that messages sent with that key reach
    // FragmentHandler.handleMessage and trigger a refetch.
    handler = new FragmentHandler(this);
    com.veltadex.mentor.core.e.c_2.a().a(com.veltadex.mentor.core.e.c_2.a_2.FRAGMENT_TUTOR_REVIEW_REFRESH, handler);
  }

    
    @Override
	protected void init() {
        // 8 is View.GONE; the status area stays hidden until updateView has data to fill it.
        setVisibility(R.id.status_layout,8);
        retrieveMeet();
        initHandler();
        // The avatar width in pixels is halved for the last builder step; a 120 px width, for
        // example, gives 60.
        int image_width = getActivity().getResources().getDimensionPixelSize(R.dimen.user_card_avatar_image_width);
        options = new c_2.a_2()
                .c(R.color.transparent)
                .a(R.color.transparent)
                .a((Drawable)null)
                .c(true)
                .b(true)
                .a(new com.c.a.b.c.c_2(image_width / 2))
                .a();
        setOnClickListener(R.id.user_card_layout,this);
        setOnClickListener(R.id.user_card_call,this);
	}

    /**
     * Declared static so it holds no hidden reference to the fragment; the explicit field is the
     * only link, and onDestroy can clear it.
     */
    private static class FragmentHandler extends Handler {
        private WaitReview fragment;

        public FragmentHandler(WaitReview fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragment == null) {
                return;
            }
            // Converts msg.what back to the c_3 enum through c_3.a; only the refresh type causes
            // any action.
            com.veltadex.mentor.core.e.c_2.c_3 handlerType = com.veltadex.mentor.core.e.c_2.c_3.a(msg.what);
            switch (handlerType) {
                case FRAGMENT_TUTOR_REVIEW_REFRESH:
                    fragment.retrieveMeet();
                    break;
            }
        }
    }

    private void retrieveMeet(){
        // Only a success listener is supplied and the other two arguments are null, so a failed
        // request leaves meet and the screen as they were.
        MeetApi.getInstance().getMeet(orderId, new ApiCallbacks.SuccessListener<Meet>(){
            public void onRequestSuccess(Meet meet){
                // The field is set before updateView and showDoCancelDialog because both read it,
                // and so do later clicks.
                WaitReview.this.meet = meet;
                updateView();
                showDoCancelDialog();
                }
            }, null, null);
    }
    /**
     * Does nothing while meet is null. Every call rewrites visibility, texts and colours from the
     * current order, because the same views are reused across refreshes.
     */
    final void updateView(){
        if(meet!=null){
            // Only online topics show the top bar with the "确认完成" (confirm done) action and a back
            // icon; all other topic types hide the bar.
            if("online".equals(meet.getTopic_type())){
                setVisibility(R.id.top_bar,0);
                setText(R.id.top_bar_right_text_two, "确认完成");
                setText(R.id.top_bar_text, "订单详情");
                setOnClickListener(R.id.top_bar_right_text_two,this);
                setOnClickListener(R.id.top_bar_lefticon,this);
            }else{
                setVisibility(R.id.top_bar,8);
            }

            //更改描点的字样
            if("voice".equals(meet.getTopic_type())){
                // The fourth step is labelled 通话 (call) for voice, 上课 (class) for online and 见面
                // (meet) otherwise.
                setText(R.id.point4_text, "通话");
            }else if("online".equals(meet.getTopic_type())){
                setText(R.id.point4_text, "上课");
                setVisibility(R.id.tutor_confirm_layout,8);
            }else{
                setText(R.id.point4_text, "见面");
            }
            setVisibility(R.id.status_layout,0);
            // seller_met or met means the meeting has happened: all five steps turn red, the
            // action buttons are hidden and the status reads that the other party has not reviewed
            // yet.
            if("seller_met".equals(meet.getStatus())||"met".equals(meet.getStatus())){
                setVisibility(R.id.top_bar_right_text_two,8);
                setVisibility(R.id.tutor_cancel_btn,8);
                setVisibility(R.id.weixin_copy_btn,8);
                for(int id : point_line_id){
                    setBackgroundResource(id, R.color.color_f85f48);
                }
                for(int id : point_id){
                    setBackgroundResource(id,R.drawable.spot_order_red);
                }
                for(int id : point_text){
                    setTextColor(id, Color.parseColor("#f85f48"));
                }
                setText(R.id.meet_status, "对方尚未评价");
            }else {
                // The lengths minus 2 and minus 1 paint the first 7 connectors, 4 dots and 4
                // labels red. The final step is greyed below.
                for(int i=0;i<point_line_id.length-2;i++){
                    setBackgroundResource(point_line_id[i], R.color.color_f85f48);
                }
                for(int i=0;i<point_id.length-1;i++){
                    setBackgroundResource(point_id[i],R.drawable.spot_order_red);
                }
                for(int i=0;i<point_text.length-1;i++){
                    setTextColor(point_text[i], Color.parseColor("#f85f48"));
                }
                // A refunded or refunding order is shown as cancelled with its action buttons
                // hidden, whatever the topic type.
                if("refunded".equals(meet.getStatus())||"refunding".equals(meet.getStatus())){
                    setText(R.id.meet_status, "已取消");
                    setVisibility(R.id.top_bar_right_text_two,8);
                    setVisibility(R.id.tutor_cancel_btn,8);
                    setVisibility(R.id.weixin_copy_btn,8);
                }else if("online".equals(meet.getTopic_type())&&"divergent".equals(meet.getStatus())){
                    setVisibility(R.id.top_bar_right_text_two,View.VISIBLE);
                    setText(R.id.meet_status, "待上课");
                    setVisibility(R.id.weixin_copy_btn,View.VISIBLE);
                }else{
                    setText(R.id.meet_status,"待双方见面");
                }
                // Explicitly greys the last label, the last dot and the last two connectors, so
                // the row shows four of five steps done.
                setTextColor(point_text[point_text.length-1],Color.parseColor("#999999"));
                setBackgroundResource(point_id[point_id.length-1],R.drawable.spot_order_gray);
                setBackgrounColor(point_line_id[point_line_id.length-1], Color.parseColor("#c3c3c3"));
                setBackgrounColor(point_line_id[point_line_id.length-2],Color.parseColor("#c3c3c3"));
                // The cancel button is offered for every unfinished order that is not refunded or
                // refunding.
                if(!"refunded".equals(meet.getStatus())&&!"refunding".equals(meet.getStatus())){
                    setVisibility(R.id.tutor_cancel_btn,View.VISIBLE);
                    setOnClickListener(R.id.tutor_cancel_btn, this);
                }
                // Runs only for unfinished orders; it may overwrite meet_status with 退款中
                // (refunding) after the text set above.
                updateCancelView();
            }
            setHeaderImage(R.id.user_avatar, ImageUrlHelper.getImageUrl(meet.getOwner().getAvatar()), options);
            df.a(this, meet.getTopic_type(), "seller", meet.getTopic().getTitle());
            setText(R.id.meet_reward,"订单金额:   ¥" + meet.getPrice());
            setText(R.id.user_name, meet.getOwner().getNickname());
            setText(R.id.meet_id, "订单编号:  " + meet.getOrder_id());
            // Keeps the first 11 characters of date_created; the string must be at least 11
            // characters long, or substring throws StringIndexOutOfBoundsException.
            setText(R.id.create_time,"发起时间:  " + meet.getDate_created().substring(0,11));
            // A service topic shows its fixed place and the call button only when is_fixture is
            // true and the fixture text is non-empty; otherwise it falls through to the
            // voice/online/default checks.
            if("service".equals(meet.getTopic_type())&&meet.getTopic().is_fixture()&&!TextUtils.isEmpty(meet.getTopic().getFixture())){
                setVisibility(R.id.service_place_layout, 0);
                setText(R.id.service_place, meet.getTopic().getFixture());
                setVisibility(R.id.user_card_call,View.VISIBLE);
            }else if("voice".equals(meet.getTopic_type())){
                // Voice topics hide the call button; online topics hide the whole time and place
                // block.
                setVisibility(R.id.user_card_call,8);
            }else if("online".equals(meet.getTopic_type())){
                setVisibility(R.id.time_place_layout,8);
            }else {
                setVisibility(R.id.user_card_call,View.VISIBLE);
                setVisibility(R.id.time_place_layout,View.VISIBLE);
                // have_time_place is shown only when both the location and the meet time are
                // present; if either is missing, no_time_place is shown instead.
                if(meet.getLocation()!=null&&meet.getMeet_time()!=null){
                    setVisibility(R.id.have_time_place,View.VISIBLE);
                    setText(R.id.time, meet.getMeet_time());
                    setText(R.id.place, meet.getLocation());
                }else {
                    setVisibility(R.id.no_time_place, View.VISIBLE);
                }
            }
        // Fills the question area by topic type. Service shows the owner's remark only when it is
        // non-empty.
        if("service".equals(meet.getTopic_type())) {
            if(!TextUtils.isEmpty(meet.getOwner_remark())){
                setVisibility(R.id.user_question_layout,View.VISIBLE);
                setText(R.id.user_question_text,"捎句话");
                setText(R.id.user_question,meet.getOwner_remark());
            }

        }else  if("online".equals(meet.getTopic_type())){
            // Online topics put the owner's weixin id in user_question and wire the copy button
            // that reads it back.
            setVisibility(R.id.user_question_layout,View.VISIBLE);
            setText(R.id.user_question_text,"TA的微信号");
            setOnClickListener(R.id.weixin_copy_btn,this);

            setText(R.id.user_question,meet.getOwner_weixin());

            // The remark block is hidden when the remark is empty, but the text is still set
            // below.
            if(TextUtils.isEmpty(meet.getOwner_remark())){
                setVisibility(R.id.user_description_layout, View.GONE);
            }else {
                setVisibility(R.id.user_description_layout, View.VISIBLE);
            }

            setText(R.id.user_description_text,"捎句话");
            setText(R.id.user_description,meet.getOwner_remark());
        }else {
            // All other topic types show both the question and the owner's description.
            setVisibility(R.id.user_question_layout, View.VISIBLE);
            setVisibility(R.id.user_description_layout, View.VISIBLE);

            setText(R.id.user_question, meet.getQuestion());
            setText(R.id.user_description, meet.getOwner_description());
        }

        }
    }
private void updateCancelView(){
    // An empty cancel operator means no cancel request exists, and nothing changes. The refused,
    // agreed, system_agreed and admin_agreed statuses hide the confirm button and show a text that
    // depends on whether "seller" (this side) made the request. Any other status is treated as a
    // pending request with a countdown.
    if(!TextUtils.isEmpty(meet.getMeet_cancel().getCancel_operator())) {
        if ("refused".equals(meet.getMeet_cancel().getStatus())) {
            setVisibility(R.id.btn_cancel_confirm, View.GONE);
            setVisibility(R.id.cancel_layout, View.VISIBLE);
            if ("seller".equals(meet.getMeet_cancel().getCancel_operator())) {
                // Html.fromHtml renders the grey lines with the reason and the red outcome line.
                String html = "<font color=\"#999999\">您提出取消预约，原因是：<br/> </font><font color=\"#999999\">" + meet.getMeet_cancel().getCancel_reason() + "</font><font color=\"#f85f48\"> <br/>对方拒绝了您的取消请求 </font>";
                TextView tt = (TextView) findViewById(R.id.cancel_text);
                tt.setText(Html.fromHtml(html));

            } else {
                String html = "<font color=\"#999999\">对方提出取消预约，原因是：<br/> </font><font color=\"#999999\">" + meet.getMeet_cancel().getCancel_reason() + "</font><font color=\"#f85f48\"> <br/>您拒绝了对方取消请求 </font>";
                TextView tt = (TextView) findViewById(R.id.cancel_text);
                tt.setText(Html.fromHtml(html));
            }
        }  else if ("agreed".equals(meet.getMeet_cancel().getStatus())) {
            setVisibility(R.id.btn_cancel_confirm, View.GONE);
            setVisibility(R.id.cancel_layout, View.VISIBLE);

            if ("seller".equals(meet.getMeet_cancel().getCancel_operator())) {
                String html = "<font color=\"#999999\">您提出取消预约，原因是：<br/> </font><font color=\"#999999\">" + meet.getMeet_cancel().getCancel_reason() + "</font><font color=\"#f85f48\"> <br/>对方同意取消 </font>";
                TextView tt = (TextView) findViewById(R.id.cancel_text);
                tt.setText(Html.fromHtml(html));

            } else {
                String html = "<font color=\"#999999\">对方提出取消预约，原因是：<br/> </font><font color=\"#999999\">" + meet.getMeet_cancel().getCancel_reason() + "</font><font color=\"#f85f48\"> <br/>您同意取消 </font>";
                TextView tt = (TextView) findViewById(R.id.cancel_text);
                tt.setText(Html.fromHtml(html));
            }
        } else if ("system_agreed".equals(meet.getMeet_cancel().getStatus())) {
            setVisibility(R.id.refund_price,View.VISIBLE);
            setText(R.id.meet_status,"退款中");
            // The refund is the price minus the coupon value; for example, a price of 200 with a
            // coupon of 50 shows ¥150.
            setText(R.id.refund_price,"退款金额：¥"+(meet.getPrice()-meet.getCoupon_denomination()));
            setVisibility(R.id.btn_cancel_confirm, View.GONE);
            setVisibility(R.id.cancel_layout, View.VISIBLE);

            if ("seller".equals(meet.getMeet_cancel().getCancel_operator())) {
                String html = "<font color=\"#999999\">您提出取消预约，原因是：<br/> </font><font color=\"#999999\">" + meet.getMeet_cancel().getCancel_reason() + "</font><font color=\"#f85f48\"> <br/>对方超过24小时未响应，系统已默认取消 </font>";
                TextView tt = (TextView) findViewById(R.id.cancel_text);
                tt.setText(Html.fromHtml(html));

            } else {
                String html = "<font color=\"#999999\">对方提出取消预约，原因是：<br/> </font><font color=\"#999999\">" + meet.getMeet_cancel().getCancel_reason() + "</font><font color=\"#f85f48\"> <br/>您超过24小时未响应，系统已默认取消  </font>";
                TextView tt = (TextView) findViewById(R.id.cancel_text);
                tt.setText(Html.fromHtml(html));
            }
        } else if ("admin_agreed".equals(meet.getMeet_cancel().getStatus())) {
            setVisibility(R.id.refund_price,View.VISIBLE);
            setText(R.id.meet_status,"退款中");
            setText(R.id.refund_price,"退款金额：¥"+(meet.getPrice()-meet.getCoupon_denomination()));
            setVisibility(R.id.btn_cancel_confirm, View.GONE);
            setVisibility(R.id.cancel_layout, View.VISIBLE);

            if ("seller".equals(meet.getMeet_cancel().getCancel_operator())) {
                String html = "<font color=\"#999999\">您提出取消预约，原因是：<br/> </font><font color=\"#999999\">" + meet.getMeet_cancel().getCancel_reason() + "</font><font color=\"#f85f48\"> <br/>系统已取消 </font>";
                TextView tt = (TextView) findViewById(R.id.cancel_text);
                tt.setText(Html.fromHtml(html));

            } else {
                String html = "<font color=\"#999999\">对方提出取消预约，原因是：<br/> </font><font color=\"#999999\">" + meet.getMeet_cancel().getCancel_reason() + "</font><font color=\"#f85f48\"> <br/>系统已取消  </font>";
                TextView tt = (TextView) findViewById(R.id.cancel_text);
                tt.setText(Html.fromHtml(html));
            }
        } else {
            // The request time comes from k.a(date_updated).
            Date date = k.a(meet.getMeet_cancel().getDate_updated());
            Date d2 = new Date();
            // remaining time of the three-day window after the cancel request
            long count = date.getTime() + (3 * 24 * 60 * 60 * 1000) - d2.getTime();
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(count);

            String sellerText = "<font color=\"#999999\">您已提交取消申请，如果超过</font><font color=\"#f85f48\">" + (count / (1000 * 60 * 60)) + "</font><font color=\"#999999\">小时</font><font color=\"#f85f48\">" + (count % (1000 * 60 * 60) / (60 * 1000)) + "</font><font color=\"#999999\">分对方未反馈，系统将自动取消约见。</font>";
            String expertText = "<font color=\"#999999\">行家提出取消约见，如果您在</font><font color=\"#f85f48\">" + (count / (1000 * 60 * 60)) + "</font><font color=\"#999999\">小时</font><font color=\"#f85f48\">" + (count % (1000 * 60 * 60) / (60 * 1000)) + "</font><font color=\"#999999\">分内没有处理，系统将默认您同意取消。</font>";
            String otherText = "<font color=\"#999999\">对方提出取消约见，<br/>如果您在</font><font color=\"#f85f48\">" + (count / (1000 * 60 * 60)) + "</font><font color=\"#999999\">小时</font><font color=\"#f85f48\">" + (count % (1000 * 60 * 60) / (60 * 1000)) + "</font><font color=\"#999999\">分内没有处理，<br/>系统将默认您同意取消。</font>";
            // If this side made the request it can only wait, so the confirm button is hidden. If
            // the other side made it, the button is shown and wired so the tutor can respond.
            if ("seller".equals(meet.getMeet_cancel().getCancel_operator())) {

                setVisibility(R.id.btn_cancel_confirm, View.GONE);
                setVisibility(R.id.cancel_layout, View.VISIBLE);
                TextView tt = (TextView) findViewById(R.id.cancel_text);
                tt.setText(Html.fromHtml(sellerText));

            } else {
                setVisibility(R.id.btn_cancel_confirm, View.VISIBLE);
                setOnClickListener(R.id.btn_cancel_confirm, this);
                setVisibility(R.id.cancel_layout, View.VISIBLE);
                TextView tt = (TextView) findViewById(R.id.cancel_text);
                tt.setText(Html.fromHtml(otherText));
            }
        }
    }
}
    /**
     * With an order loaded, it calls ds.a with "order_click_student" and opens
     * PersonalInformationFragment for the owner, passing the owner's is_tutor flag; without one,
     * it shows a network toast.
     */
    private void goUserDetail(){
        if(meet != null){
        	ds.a(getActivity(), "order_click_student");
        	PersonalInformationFragment.newInstance(meet.getOwner(),meet.getOwner().is_tutor()).showMe();
        }else
            Toast.makeText(getActivity(),"网络不给力，订单信息没有获取到哦～", Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns null until the first fetch succeeds.
     */
    public Meet getMeet() {
        return meet;
    }

    /**
     * Trims the content before putting it on the clipboard, so leading or trailing spaces around a
     * weixin id are not copied.
     */
    public static void copy(String content, Context context) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content.trim());
        Toast.makeText(context, "复制成功",Toast.LENGTH_SHORT).show();
    }

}
