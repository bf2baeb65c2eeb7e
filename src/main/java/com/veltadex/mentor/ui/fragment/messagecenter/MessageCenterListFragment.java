/*
 * Shows the user's notifications in a pull-to-refresh list and turns meet notifications into
 * navigation messages for the main activity. retrieveDataList requests a page from
 * NotificationService and adds it to a NotificationCenter that the adapter reads. It then updates
 * the RequestPager. isRequestingDataList allows one load at a time, and the runnable posted by
 * stopRefreshing clears it on the handler's looper. MessageCenter messages reach the fragment
 * through FragmentHandler, which is registered in onCreate and unregistered in onDestroy; they ask
 * for a refresh, a meet-notification lookup, a red-dot update or a stored activity date. Meet
 * lookups map role, topic type and status to a MessageCode for MAIN_ACTIVITY, and red-dot changes
 * signal the home page.
 */
package com.veltadex.mentor.ui.fragment.messagecenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.mentor.R;
import com.veltadex.mentor.api.ApiManager;
import com.veltadex.mentor.tutor.model.GroupMeet;
import com.veltadex.mentor.api.model.Notification;
import com.veltadex.mentor.api.model.NotificationCenter;
import com.veltadex.mentor.api.model.RedDotEvent;
import com.veltadex.mentor.api.model.RedDotRequest;
import com.veltadex.mentor.api.service.GroupMeetApi;
import com.veltadex.mentor.api.service.NotificationService;
import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.common.HttpSubscriber;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.core.message.MessageCenter.MessageCode;
import com.veltadex.mentor.core.message.MessageCenter.MessageTarget;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.helper.HeaderParser;
import com.veltadex.mentor.api.MeetApi;
import com.veltadex.mentor.api.RequestPager;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.model.Meet;
import com.veltadex.mentor.network.model.HttpError;
import com.veltadex.mentor.ui.adapter.NotificationListAdapter2;
import com.veltadex.mentor.util.NetworkErrorHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import e.c.b_2;

/**
 * Implements OnClickListener so initView can pass this as the top bar left icon's listener;
 * onClick is the only click handling here.
 */
public final class MessageCenterListFragment extends BaseFragment implements View.OnClickListener {

  /**
   * Built in onCreate with the no-argument Handler constructor, so it runs on the looper of the
   * thread calling onCreate; it receives MessageCenter messages and also runs the runnables posted
   * by stopRefreshing.
   */
  private Handler handler;

  public static MessageCenterListFragment newInstance() {
    return new MessageCenterListFragment();
  }

  TextView noDataTextView;

  private ImageView loadingImageView;
  private Animation operatingAnimation;
  protected boolean haveRetrievedDataList;
  /**
   * True from the moment retrieveDataList starts a load until the runnable posted by
   * stopRefreshing runs; while true, further retrieveDataList calls return at once, so pulls and
   * refresh messages during a load are dropped, not queued.
   */
  boolean isRequestingDataList;
  PullToRefreshListView pullToRefreshListView;
  NotificationListAdapter2 listAdapter;
  /**
   * Paging state. prepare(refresh) runs before each request, update(total, hasNext) records each
   * response, and hasMore decides whether a pull-up may fetch another page.
   */
  RequestPager<Notification> requestPager;
  /**
   * Model shared with listAdapter; loads add notifications, group meets and red dots to it, and
   * the adapter is told to redraw afterwards.
   */
  NotificationCenter notificationCenter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // initHandler runs in onCreate so the handler is registered before onResume schedules its
    // delayed refresh.
    initHandler();
    haveRetrievedDataList = false;
    isRequestingDataList = false;
  }

  @Override
  protected int getViewLayoutId() {
    return R.layout.fragment_message_center_list;
  }

  @Override
  protected void initView(Bundle savedInstanceState) {
    ((TextView) rootView.findViewById(R.id.top_bar_text)).setText("消息中心");
    rootView.findViewById(R.id.top_bar_lefticon).setOnClickListener(this);
    noDataTextView = (TextView) rootView.findViewById(R.id.text_view_no_data);
    // Empty-state text, made visible by a load's completion callback when the adapter reports at
    // most one row.
    noDataTextView.setText("您还没有收到消息，注册/登录后可以接收「在行」最新活动哦～");
    initPullToRefreshListView();
    initLoadingView();
  }

  private void initHandler() {
    handler = new FragmentHandler(this);
    // Registering under FRAGMENT_MESSAGE_CENTER_LIST lets other code address this fragment by
    // target; onDestroy removes the same registration.
    MessageCenter.getInstance().register(MessageTarget.FRAGMENT_MESSAGE_CENTER_LIST, handler);
  }

  private void initPullToRefreshListView() {
    pullToRefreshListView = (PullToRefreshListView) rootView
        .findViewById(R.id.pull_to_refresh_list_view_data_list);
    // Only pull-down is enabled at first; pull-up paging is switched on after a load leaves more
    // than one row in the adapter.
    setPullToRefreshMode(pullToRefreshListView, PullToRefreshBase.Mode.PULL_FROM_START);
    requestPager = new RequestPager<>();
    notificationCenter = new NotificationCenter();
    // Seeds the model with whatever the pager's data list holds before the adapter is created
    // around the model.
    notificationCenter.addNotifications(requestPager.getDataList());
    listAdapter = new NotificationListAdapter2(notificationCenter);
    pullToRefreshListView.setAdapter(listAdapter);
    pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
      @Override
      public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down asks for a refresh load, the only kind that also brings group meets and red
        // dots.
        retrieveDataList(true);
      }

      @Override
      public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up asks for the next page; when the pager reports no more pages, retrieveDataList
        // sends nothing and only resets the list state.
        retrieveDataList(false);
      }
    });
  }

  private void initLoadingView() {
    loadingImageView = (ImageView) rootView.findViewById(R.id.image_view_loading);
    operatingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loading);
  }

  private void beginAnimation() {
    loadingImageView.setVisibility(View.VISIBLE);
    loadingImageView.startAnimation(operatingAnimation);
  }

  /**
   * Clears the animation before hiding the image, so the loading indicator stops as well as
   * disappears.
   */
  final void stopAnimation() {
    loadingImageView.clearAnimation();
    loadingImageView.setVisibility(View.GONE);
  }

  final void stopRefreshing(final Callback callback) {
    // Posting to the handler defers the cleanup until the current callback has returned, and the
    // flag reset and the optional callback then run together in one step.
    handler.post(new Runnable() {
      @Override
      public void run() {
        stopAnimation();
        pullToRefreshListView.onRefreshComplete();
        // The flag is reset here and not in the response callbacks; this is what lets the next
        // retrieveDataList call through.
        isRequestingDataList = false;
        // The no-argument overload passes null, so only the success and no-more-pages paths run
        // extra work here.
        if (callback != null) {
          callback.execute();
        }
      }
    });
  }

  final void stopRefreshing() {
    stopRefreshing(null);
  }

  /**
   * Used by FragmentHandler for REFRESH_DATA_LIST, so refreshes driven by messages are always full
   * refreshes.
   */
  private void retrieveDataList() {
    retrieveDataList(true);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Paired with onPageEnd in onPause, so the MobclickAgent page statistics cover the time the
    // list is visible.
    MobclickAgent.onPageStart("message-center-list");
    // Each resume schedules a refresh 500 ms later through MessageCenter. That message reaches this
    // fragment's handler as REFRESH_DATA_LIST.
    MessageCenter.getInstance().sendDelayed(MessageTarget.FRAGMENT_MESSAGE_CENTER_LIST,
        MessageCode.REFRESH_DATA_LIST, 500L);
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("message-center-list");
  }

  final void retrieveDataList(final boolean refresh) {
    // A call made while another load is in flight is dropped entirely, and neither refresh nor
    // paging state changes.
    if (!isRequestingDataList) {
      isRequestingDataList = true;
      // A refresh always proceeds; a page load proceeds only while requestPager.hasMore() is true.
      // Example: refresh false with hasMore() false sends no request and takes the else branch
      // below.
      if (refresh || requestPager.hasMore()) {
        // When the user pulled, the list already shows its own refresh indicator, so the separate
        // loading animation starts only for loads begun another way, such as the delayed refresh
        // from onResume.
        if (!pullToRefreshListView.isRefreshing()) {
          noDataTextView.setVisibility(View.GONE);
          beginAnimation();
        }
        // prepare runs before getOffset and getLimit are read, so the request carries the values
        // it sets; both getters return strings that Integer.parseInt converts, and a non-numeric
        // value throws NumberFormatException before any request is sent.
        requestPager.prepare(refresh);
        // The request passes the user id, three null arguments and the paging values; the b_2
        // callback handles a response and the HttpSubscriber handles failures.
        ApiManager.getInstance().create(NotificationService.class)
                .getNotificationCenter(UserManager.getInstance().getUserId(), null,
                        null, null, Integer.parseInt(requestPager.getOffset()),
                        Integer.parseInt(requestPager.getLimit()))
                .b(e.g.a_2.b()).a(e.a.b.a_2.a()).a(new b_2<retrofit2.Response<NotificationCenter>>() {
          @Override
          public void call(final retrofit2.Response<NotificationCenter> response) {
            // Each callback checks getActivity() first, so nothing touches views or shows toasts
            // once the fragment is detached.
            if (getActivity() != null) {
              // Every load adds its page of notifications to notificationCenter. Only a refresh
              // adds group meets and red dots.
              notificationCenter.addNotifications(response.body().getNotifications());
              if (refresh) {
                notificationCenter.addGroupMeets(response.body().getGroupMeets());
                notificationCenter.setRedDots(response.body().getRedDots());
              }
              // The pager takes the total from the Meets-Total-Count response header and the
              // body's hasNext flag, and these feed the next hasMore() check.
              requestPager.update(
                      HeaderParser.parseInt(response.headers().get("Meets-Total-Count")),
                      response.body().hasNext());
              // Leaves clear mode, which the else branch of this method turns on when paging runs
              // out.
              listAdapter.setClearMode(false);
              listAdapter.notifyDataSetChanged();
              // The mode and empty-state choice runs inside the stopRefreshing callback, so it
              // happens right after onRefreshComplete on the handler's looper.
              stopRefreshing(new Callback() {
                @Override
                public void execute() {
                  // More than one row turns on pull-up paging and hides the empty text; a count of
                  // 0 or 1 keeps pull-down only and shows it. Example: an adapter count of 1
                  // leaves PULL_FROM_START with the no-data text visible.
                  if (listAdapter.getCount() > 1) {
                    setPullToRefreshMode(pullToRefreshListView, PullToRefreshBase.Mode.BOTH);
                    noDataTextView.setVisibility(View.GONE);
                  } else {
                    setPullToRefreshMode(pullToRefreshListView,
                            PullToRefreshBase.Mode.PULL_FROM_START);
                    noDataTextView.setVisibility(View.VISIBLE);
                  }
                }
              });
            }
          }
        }, new HttpSubscriber() {
          @Override
          public void onError(Throwable e) {
            if (getActivity() != null) {
              // Network-level failures go to NetworkErrorHandler, and the load still ends through
              // stopRefreshing so the in-flight flag is cleared.
              NetworkErrorHandler.handle((Context) getActivity());
              stopRefreshing();
            }
          }

          @Override
          public void onHttpError(int statusCode, HttpError error) {
            if (getActivity() != null) {
              // The server's message is preferred, and the default text is used when that message
              // is null or empty.
              String errorMessage = TextUtils.isEmpty(error.getErrorMessage())
                      ? error.getDefaultMessage() : error.getErrorMessage();
              Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
              stopRefreshing();
            }
          }
        });
      } else {
        // No request is sent: the load ends at once, the adapter is put into clear mode and
        // pull-up is disabled again.
        stopRefreshing(new Callback() {
          @Override
          public void execute() {
            listAdapter.setClearMode(true);
            listAdapter.notifyDataSetChanged();
            setPullToRefreshMode(pullToRefreshListView, PullToRefreshBase.Mode.PULL_FROM_START);
          }
        });
      }
    }
  }


  /**
   * @param role       角色
   * @param orderId    订单id
   * @param topicType  帖子类型
   */
  private void handleMeetNotification(final String role, final String orderId, final String topicType) {
    // Routes by topic type: general, voice, service and online use the single-meet lookup, group
    // uses the group-meet lookup, and any other value does nothing.
    if ("general".equals(topicType) || "voice".equals(topicType) || "service".equals(topicType)
            || "online".equals(topicType)) {
      handleMeetNotification(role, orderId);
    } else if ("group".equals(topicType)) {
      handleGroupMeetNotification(role, orderId);
    }
  }


  /**
   * Fetches the meet by order id and maps role, topic type and status to a MessageCode for
   * MAIN_ACTIVITY; roles other than bull and seller do nothing. The bundle always carries orderId,
   * and branches that open SHOW_MEET_REVIEW_AND_MESSAGE_FRAGMENT also add order-id, status and
   * role.
   */
  private void handleMeetNotification(final String role, final String orderId) {
    if ("bull".equals(role)) {
      MeetApi.getInstance().getMeet(orderId, new ApiCallbacks.SuccessListener<Meet>() {
        @Override
        public void onRequestSuccess(Meet meet) {
          String order_id = meet.getOrder_id();
          String status = meet.getStatus();
          Bundle bundle = new Bundle();
          bundle.putString("orderId", order_id);
          Message message = Message.obtain();
          // Online meets have their own status table, separate from every other topic type.
          if ("online".equals(meet.getTopic_type())) {
            // Example: an online meet in status paid leads to pay_order, while paid on any other
            // topic type leads to SHOW_MEET_REVIEW_AND_MESSAGE_FRAGMENT further down.
            if ("confirm".equals(status) || "paid".equals(status)) {
              message.what = MessageCode.pay_order.getValue();//待付款
            } else if ("seller_met".equals(status) || "met".equals(status) || "refunding".equals(status)
                    || "refunded".equals(status) || "divergent".equals(status)) {
              message.what = MessageCode.review_topic.getValue();//待点评
            } else if ("succeed".equals(status)) {
              message.what = MessageCode.LOOK_REVIEW.getValue();//查看评论
            } else if ("canceled".equals(status)) {
              message.what = MessageCode.user_order.getValue();//交易关闭
            }
          } else {
            if ("refunded".equals(status) || "refunding".equals(status)) {
              message.what = MessageCode.SHOW_MEET_REVIEW_AND_MESSAGE_FRAGMENT.getValue();
              bundle.putString("order-id", order_id);
              bundle.putString("status", status);
              bundle.putString("role", "bull");
            } else if ("succeed".equals(status)) {
              message.what = MessageCode.SHOW_MEET_REVIEW_AND_MESSAGE_FRAGMENT.getValue();
              bundle.putString("order-id", order_id);
              bundle.putString("status", status);
              bundle.putString("role", "bull");
            } else if ("met".equals(status) || "seller_met".equals(status)) {
              message.what = MessageCode.SHOW_MEET_REVIEW_AND_MESSAGE_FRAGMENT.getValue();
              bundle.putString("order-id", order_id);
              bundle.putString("status", status);
              bundle.putString("role", "bull");
            } else if ("launch".equals(status) || "waiting".equals(status) || "canceled".equals(status) || "refused".equals(status)) {
              message.what = MessageCode.user_order.getValue();
            } else if ("confirm".equals(status)) {
              //发起者确认,voice单独处理
              if ("voice".equals(meet.getTopic_type())) {
                message.what = MessageCode.pay_order.getValue();//等待付款
              } else {
                message.what = MessageCode.user_order.getValue();//订单交易
              }
            } else if ("arranging".equals(status)) {
              //安排付款
              message.what = MessageCode.pay_order.getValue();//等待付款
            } else if ("paid".equals(status)) {
              message.what = MessageCode.SHOW_MEET_REVIEW_AND_MESSAGE_FRAGMENT.getValue();
              bundle.putString("order-id", order_id);
              bundle.putString("status", status);
              bundle.putString("role", "bull");
            } else if ("arranged".equals(status) || "divergent".equals(status)) {
              message.what = MessageCode.SHOW_MEET_REVIEW_AND_MESSAGE_FRAGMENT.getValue();
              bundle.putString("order-id", order_id);
              bundle.putString("status", status);
              bundle.putString("role", "bull");
            }
          }
          // The bundle is attached whichever branch was taken, and the message then goes through
          // MessageCenter to MAIN_ACTIVITY.
          message.setData(bundle);
          MessageCenter.getInstance().post(MessageTarget.MAIN_ACTIVITY, message);
        }
      }, null, null);
    } else if ("seller".equals(role)) {
      // Same lookup for the seller side, using tutor-facing codes; the bundle's role value is
      // seller.
      MeetApi.getInstance().getMeet(orderId, new ApiCallbacks.SuccessListener<Meet>() {
        @Override
        public void onRequestSuccess(Meet meet) {
          String order_id = meet.getOrder_id();
          String status = meet.getStatus();
          boolean is_status_updated = meet.is_status_updated();
          Bundle bundle = new Bundle();
          bundle.putString("orderId", order_id);
          Message message = Message.obtain();
          // For online meets, confirm, paid and the met, refund and divergent statuses all lead to
          // TUTOR_WAIT_REMARK, succeed leads to LOOK_USER_REVIEW and canceled to tutor_order.
          if ("online".equals(meet.getTopic_type())) {
            if ("confirm".equals(status) || "paid".equals(status)) {
              message.what = MessageCode.TUTOR_WAIT_REMARK.getValue();//待备注
            } else if ("seller_met".equals(status) || "met".equals(status) || "refunding".equals(status)
                    || "refunded".equals(status) || "divergent".equals(status)) {
              message.what = MessageCode.TUTOR_WAIT_REMARK.getValue();//待备注
            } else if ("succeed".equals(status)) {
              message.what = MessageCode.LOOK_USER_REVIEW.getValue();//查看用户评论
            } else if ("canceled".equals(status)) {
              message.what = MessageCode.tutor_order.getValue();//查看订单详情页面
            }
          } else {
            if ("launch".equals(status)) {
              message.what = MessageCode.tutor_order.getValue();
            } else if ("confirm".equals(status)) {
              // Example: confirm on a voice meet leads to WAIT_PAY, the same as arranging; on any
              // other topic that is not online it leads to tutor_order.
              if ("voice".equals(meet.getTopic_type())) {
                message.what = MessageCode.WAIT_PAY.getValue();
              } else {
                message.what = MessageCode.tutor_order.getValue();
              }
            } else if ("arranging".equals(status)) {
              message.what = MessageCode.WAIT_PAY.getValue();
            } else if ("paid".equals(status) || "arranged".equals(status)
                    || "divergent".equals(status)) {
              message.what = MessageCode.SHOW_MEET_REVIEW_AND_MESSAGE_FRAGMENT.getValue();
              bundle.putString("order-id", order_id);
              bundle.putString("status", status);
              bundle.putString("role", "seller");
            } else if ("met".equals(status) || "seller_met".equals(status)) {
              message.what = MessageCode.SHOW_MEET_REVIEW_AND_MESSAGE_FRAGMENT.getValue();
              bundle.putString("order-id", order_id);
              bundle.putString("status", status);
              bundle.putString("role", "seller");
            } else if ("succeed".equals(status)) {
              message.what = MessageCode.SHOW_MEET_REVIEW_AND_MESSAGE_FRAGMENT.getValue();
              bundle.putString("order-id", order_id);
              bundle.putString("status", status);
              bundle.putString("role", "seller");
            } else if ("refunding".equals(status) || "refunded".equals(status)) {
              message.what = MessageCode.SHOW_MEET_REVIEW_AND_MESSAGE_FRAGMENT.getValue();
              bundle.putString("order-id", order_id);
              bundle.putString("status", status);
              bundle.putString("role", "seller");
            } else if ("canceled".equals(status)) {
              message.what = MessageCode.tutor_order.getValue();
            }
          }
          message.setData(bundle);
          MessageCenter.getInstance().post(MessageTarget.MAIN_ACTIVITY, message);
        }
      }, null, null);
    }
  }

  /**
   * Only the bull role is handled. The group meet is fetched for the current user, and the message
   * built by MeetApi.createMessage from the order id, role and its topic type goes to
   * MAIN_ACTIVITY; a seller role or a null result posts nothing.
   */
  private void handleGroupMeetNotification(final String role, final String orderId) {
    if ("bull".equals(role)) {
      ApiManager.getInstance().create(GroupMeetApi.class)
              .getGroupMeet(UserManager.getInstance().getUserId(), orderId).b(e.g.a_2.b())
              .a(e.a.b.a_2.a()).a(new b_2<GroupMeet>() {
        @Override
        public void call(GroupMeet groupMeet) {
          if (getActivity() != null) {
            if (groupMeet != null) {
              Message message = MeetApi.getInstance().createMessage(orderId, "bull",
                      groupMeet.getTopicType(), "group");
              MessageCenter.getInstance().post(MessageTarget.MAIN_ACTIVITY, message);
            }
          }
        }
      }, new HttpSubscriber() {
        @Override
        public void onHttpError(int code, HttpError error) {
          if (getActivity() != null) {
            String errorMessage = TextUtils.isEmpty(error.getErrorMessage())
                    ? error.getDefaultMessage() : error.getErrorMessage();
            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
          }
        }

        @Override
        public void onError(Throwable e) {
          if (getActivity() != null) {
            NetworkErrorHandler.handle((Context) getActivity());
          }
        }
      });
    }

  }

  /**
   * Sends the red-dot type to the server. On success the home page gets
   * UPDATE_MESSAGE_CENTER_ENTRANCE_RED_DOT; errors are reported like a list load, but with no list
   * state to reset.
   */
  private void updateUserRedDot(String fieldToUpdate) {
    RedDotRequest redDotRequest = new RedDotRequest();
    redDotRequest.setType(fieldToUpdate);
    ApiManager.getInstance().create(NotificationService.class)
            .updateRedDot(UserManager.getInstance().getUserId(), redDotRequest).b(e.g.a_2.b())
            .a(e.a.b.a_2.a()).a(new b_2<RedDotEvent>() {
      @Override
      public void call(RedDotEvent redDotEvent) {
        MessageCenter.getInstance().send(MessageTarget.FRAGMENT_HOME_PAGE,
                MessageCode.UPDATE_MESSAGE_CENTER_ENTRANCE_RED_DOT);
      }
    }, new HttpSubscriber() {
      @Override
      public void onHttpError(int code, HttpError error) {
        if (getActivity() != null) {
          String errorMessage = TextUtils.isEmpty(error.getErrorMessage())
                  ? error.getDefaultMessage() : error.getErrorMessage();
          Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
        }
      }

      @Override
      public void onError(Throwable e) {
        if (getActivity() != null) {
          NetworkErrorHandler.handle((Context) getActivity());
        }
      }
    });
  }

  /**
   * Stores the given date under activity_notification_date_created in PreferenceStore and then
   * signals the home page with UPDATE_MESSAGE_CENTER_ENTRANCE_RED_DOT, with no server call.
   */
  private void updateLocalActivityNotificationDateCreated(String dateNegotiationCreated) {
    PreferenceStore.getInstance()
            .putString("activity_notification_date_created", dateNegotiationCreated);
    MessageCenter.getInstance().send(MessageTarget.FRAGMENT_HOME_PAGE,
            MessageCode.UPDATE_MESSAGE_CENTER_ENTRANCE_RED_DOT);
  }


  @Override
  public void onClick(View v) {
    // ClickGuard.canClick() gates every click; only the top bar's left icon is handled, and it
    // goes back.
    if (ClickGuard.canClick()) {
      switch (v.getId()) {
        case R.id.top_bar_lefticon:
          back();
          break;
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Unregistering stops new MessageCenter traffic to this fragment.
    // removeCallbacksAndMessages(null) drops anything already queued, including the delayed
    // refresh from onResume and pending stopRefreshing runnables.
    MessageCenter.getInstance().unregister(MessageTarget.FRAGMENT_MESSAGE_CENTER_LIST);
    handler.removeCallbacksAndMessages(null);
  }

  /*
   * message handler
   */
  public static class FragmentHandler extends Handler {
    /**
     * Held for the handler's lifetime; every message case calls straight into it.
     */
    private MessageCenterListFragment fragment;

    public FragmentHandler(MessageCenterListFragment pragment) {
      this.fragment = pragment;
    }

    @Override
    public void handleMessage(Message msg) {
      switch (MessageCode.fromValue(msg.what)) {
        case REFRESH_DATA_LIST:
          fragment.retrieveDataList();
          break;
        case HANDLE_MEET_NOTIFICATION:
          // Needs non-empty role, order_id and topic_type in the data bundle; a message missing
          // any of them is dropped.
          Bundle meet_message = msg.getData();
          if (null != meet_message) {
            String role = meet_message.getString("role");
            String orderId = meet_message.getString("order_id");
            String topic_type = meet_message.getString("topic_type");
            if (!TextUtils.isEmpty(role) && !TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(topic_type)) {
              fragment.handleMeetNotification(role, orderId, topic_type);
            }
          }
          break;
        case UPDATE_USER_RED_DOT:
          Bundle userRedDot = msg.getData();
          if (userRedDot != null) {
            // The type value is passed unchanged as the RedDotRequest type.
            String fieldToUpdate = userRedDot.getString("type");
            if (!TextUtils.isEmpty(fieldToUpdate)) {
              fragment.updateUserRedDot(fieldToUpdate);
            }
          }
          break;
        case UPDATE_LOCAL_ACTIVITY_NOTIFICATION_DATE_UPDATED:
          Bundle activityNotification = msg.getData();
          if (activityNotification != null) {
            // Reads notification_date_created; an empty or missing value leaves the stored date
            // unchanged.
            String dateCreated = activityNotification.getString("notification_date_created");
            if (!TextUtils.isEmpty(dateCreated)) {
              fragment.updateLocalActivityNotificationDateCreated(dateCreated);
            }
          }
          break;
      }
    }
  }
}
