/*
 * A single instance holds an EnumMap with at most one Handler per target; register replaces any
 * earlier handler for that target and unregister removes it, both under the instance lock. Every
 * send, post and sendMessage variant ends in send(target, Message) or sendDelayed, which look the
 * handler up at send time, so a screen receives only what is sent between its register and
 * unregister calls. Each returns false when no handler is registered or the handler's queue
 * refuses the message, and true once the message is queued; delivery happens later on the
 * handler's own thread.
 */
package com.veltadex.mentor.core.message;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.EnumMap;
import java.util.Map;

/**
 * The old screens' message bus: a screen registers its Handler under a MessageTarget, and any
 * code sends it a MessageCode (msg.what = the code's value), optionally with a Bundle or an
 * object. A message for a target with no registered Handler is dropped.
 */
public final class MessageCenter {

    /** Who receives a message: the main activity or one screen. */
    public enum MessageTarget {
        /**
         * Targets serve only as map keys; unlike MessageCode, their names and order carry no value
         * to receivers.
         */
        FRAFMENT_TUTOR_FREE_TIME_LIST, FRAGMENT_ACTIVITY_NOTIFICATION_LIST, FRAGMENT_ADD_RECOMMEND,
        FRAGMENT_CATEGORY_HOME_PAGE, FRAGMENT_CHOOSE_CITY, FRAGMENT_COURSE_LIST,
        FRAGMENT_DISCOVERY, FRAGMENT_DISCOVERY_CENTER, FRAGMENT_EDIT_PERSONAL_INFO,
        FRAGMENT_FREE_TIME_LIST, FRAGMENT_FRESH_TUTOR_LIST, FRAGMENT_GOOD_REVIEW_LIST,
        FRAGMENT_GROUP_PAY, FRAGMENT_HAND_PICK_LIST, FRAGMENT_HOME_PAGE, FRAGMENT_MAIN_VIEW,
        FRAGMENT_MANAGE_RECOMMENDATION, FRAGMENT_MEETDOING_BULL, FRAGMENT_MEETDOING_TUTOR,
        FRAGMENT_MEETDONE_BULL, FRAGMENT_MEETDONE_TUTOR, FRAGMENT_MEET_AS_BULL,
        FRAGMENT_MEET_AS_TUTOR, FRAGMENT_MEET_BULL, FRAGMENT_MEET_SELLER,
        FRAGMENT_MESSAGE_CENTER_LIST, FRAGMENT_MY_RECOMMEND, FRAGMENT_PERSONAL_CENTER,
        FRAGMENT_PERSONAL_INFORMATION, FRAGMENT_PERSONAL_INFORMATION_FOR_GROUP_CHAT,
        FRAGMENT_PHONE_LOGIN_OR_REGISTER, FRAGMENT_PROPOSE_TIME_PLACE, FRAGMENT_REVIEW_DEYAIL,
        FRAGMENT_SETTLEMENT, FRAGMENT_SUBJECT, FRAGMENT_SYSTEM_NOTICE, FRAGMENT_TEXTBUILDER,
        FRAGMENT_TUTOR_APPLY, FRAGMENT_TUTOR_NOTIFICATION_LIST, FRAGMENT_TUTOR_REVIEW_LIST,
        FRAGMENT_TUTOR_REVIEW_REFRESH, FRAGMENT_USER_COUPON_LIST, FRAGMENT_USER_FUND_HISTORY_LIST,
        FRAGMENT_USER_REVIEW_REFRESH, FRAGMENT_WISH_LIST, FRAGMENT_ZHI_CENTER,
        FRAGMENT_ZHI_NOTIFICATION, MAIN_ACTIVITY, MEET_MESSAGE
    }

    /** What a message asks for; msg.what carries {@link #getValue()}. */
    public enum MessageCode {
        /**
         * Codes travel as their ordinal, so ADD_RECOMMEND is 0,
         * ASSOCIATE_WEIBO_OR_WEIXIN_WITH_MOBILE is 1 and BACK_TWICE is 2. Inserting, removing or
         * reordering a constant shifts every later value, and a handler that compares msg.what
         * with a code's value stays correct only because both sides read the same enum.
         * REFRESH_ACCESS_TOKEN and refresh_access_token are separate constants with separate
         * values.
         */
        ADD_RECOMMEND, ASSOCIATE_WEIBO_OR_WEIXIN_WITH_MOBILE, BACK_TWICE, BACK_TWICE_AND_ZhI_HOME,
        BIND_EXISTED_USER, CANCEL_FREE_TIME, CANCEL_MEET, CANCEL_REASON, CANCEL_RECOMMEND,
        CONFIGURE_ZHI_STATUS, CREATE_WEIBO_OR_WEIXIN_USER, DETELE_ZHI, EDIT_RECOMMEND,
        FOLLOW_TUTOR, GET_SUBJECT_COUPON, go_aboutus, GO_ADD_RECOMMEND, GO_BACK,
        GO_CATEGORY_DETAIL, go_contectservice, GO_DISCOVERY_PAGE, GO_EDIT_INDUSTRY,
        go_edit_information, go_feedback, GO_FREE_TIME_LIST, GO_HELP, go_helpdetail, GO_HOME_PAGE,
        GO_MILESTONE_PAGE, GO_MY_FOLLOWERS, GO_MY_RECOMMEND, GO_PERSONAL_INFO,
        GO_PUBLISH_FREE_TIME, GO_REVIEW_DETAIL, GO_SEARCH_FRAGMENT, Go_SETTLEMENT,
        GO_SPECIAL_DETAIL, GO_SUBMIT_APPLY_TUTOR_INFO, GO_SUPPORT, GO_TUTOR_DETAIL,
        GO_TUTOR_GROUP_LIST, GO_WHO_RECOMMEND_ME, GROUP_PAY_SUCCESS, HANDLE_ZHI_INVITATION,
        HIDE_ZHI_LIST_TAB, LOGIN_SUCCESS, LOIN_TIM, LOOK_REVIEW, LOOK_USER_REVIEW,
        MANDATORY_REFRESH_DISCOVERY_LIST, meetmessage, meetmessageread, MODIFY_MEET,
        MODIFY_USER_INFORMATION, NOTICE_CHANGED, NOTIFY_ADD_RECOMMEND, PAGE_NOT_SELECTED,
        PAGE_SELECTED, PAY_COUPON_LIST, pay_order, PERSONAL_INFO_EDIT, PERSONAL_INFO_NORMAL,
        PERSONAL_INTRO_OK_TUTOR_APPLY, PERSONAL_INTRO_TUTOR_APPLY, PERSONAL_TOPIC_TUTOR_APPLY,
        QUERY_NOTICE, QUERY_OPEN_AD, REFLASH_TEXTBUILDER, REFLESH_MEETLIST_BULL,
        REFLESH_MEETLIST_TUTOR, REFRESH_ACCESS_TOKEN, refresh_access_token, REFRESH_DATA,
        REFRESH_DATA_LIST, REFRESH_AGREE_CANCEL_MEET, REFRESH_FRESH_TUTOR, REFRESH_MEET_INFO,
        REFRESH_RECOMMENDATION_LIST, REFRESH_REFUSE_MEET, REFRESH_PAY_COUPON, REFRESH_TUTOR_FREE_TIME,
        REFRESH_USER_FUND_HISTORY_LIST, review_topic, SELECT_ACCOUNT, SELECT_CITY, SEND_REVIEW,
        SHOW_APPLY_FOR_TUTOR_FRAGMENT, SHOW_APPLY_FOR_TUTOR_ZMXY_FRAGMENT, SHOW_BROWSER_FRAGMENT,
        SHOW_CHOOSE_CITY_FRAGMENT, SHOW_GUIDE_FRAGMENT, SHOW_HAND_PICK_LIST_FRAGMENT,
        SHOW_INVITE_FRIENDS_FRAGMENT, SHOW_MAIN_FRAGMENT, SHOW_MEET_COUNT_SETTING_FRAGMENT,
        SHOW_MEET_REVIEW_AND_MESSAGE_FRAGMENT, SHOW_MESSAGE_CENTER_LIST, SHOW_PAY_OFF_FRAGMENT,
        SHOW_PAY_OFF_SETTING_FRAGMENT,
        SHOW_PROPOSE_TIME_AND_PLACE_FRAGMENT, SHOW_REPLY_TOPIC_REVIEW_FRAGMENT,
        SHOW_TUTOR_MEET_SETTING_FRAGMENT, SHOW_UPDATE_APPLY_TOPIC_FRAGMENT, SHOW_ZHI_GUIDE_DIALOG,
        SHOW_ZHI_LIST_TAB, stop_anim, SUBMIT_TUTOR_APPLY_INFO, SWITCH_CITY, TOPIC_EDIT_PRICE,
        TOPIC_NORMAL_PRICE, TOPIC_OK_TUTOR_APPLY, TOPIC_TUTOR_APPLY, TOPIC_WITH_BOTTOM_PRICE,
        TO_FANTA_TEST, TO_MAGICWINDOW_TEST, TO_PSTN_TEST, tutordetail, tutor_order,
        TUTOR_SHARE_REVIEW, TUTOR_WAIT_REMARK, UN_FOLLOW_TUTOR, UPDATE_AGE, UPDATE_AVATAR,
        UPDATE_JPUSH_TAGS, UPDATE_LABEL, UPDATE_MESSAGE_CENTER_ENTRANCE_RED_DOT, UPDATE_REVIEW,
        UPDATE_SEX, UPDATE_ZHI_PERMISSION_CODES, USER_INFORMATION_UPDATED, user_order,
        verify_mobile, VIEW_FRIENDS, VIEW_STUDENTS_LIST, VIEW_TUTORS_LIST, VIEW_TUTOR_CENTER,
        VIEW_USER_COUPON_INSTRUCTION, VIEW_USER_COUPON_LIST, VIEW_USER_FUND_ACCOUNT,
        VIEW_USER_FUND_HISTORY_LIST, VIEW_WISH_LIST, WAIT_PAY, GO_CLASSIFY_DETAIL, TO_TEXTBUILDER;

        /**
         * Every send method here uses this as msg.what.
         */
        public int getValue() {
            return ordinal();
        }

        /**
         * Returns the same number as getValue.
         */
        public int getCode() {
            return ordinal();
        }

        /** @return the code of msg.what, or null when it is no code of this enum */
        public static MessageCode fromValue(int value) {
            // values() returns a fresh array on each call. A negative what gives null, and so does
            // one equal to or above the number of codes, such as a message another sender numbered
            // itself.
            MessageCode[] codes = values();
            return value >= 0 && value < codes.length ? codes[value] : null;
        }

        public static MessageCode fromCode(int code) {
            return fromValue(code);
        }
    }

    /**
     * The instance is created with the class, so getting it needs no lock.
     */
    private static final MessageCenter INSTANCE = new MessageCenter();

    /**
     * EnumMap keeps one entry per target and rejects a null key; a second register for the same
     * target overwrites the first.
     */
    private final Map<MessageTarget, Handler> handlers = new EnumMap<>(MessageTarget.class);

    private MessageCenter() {
    }

    public static MessageCenter getInstance() {
        return INSTANCE;
    }

    /** The handler registered for the target, or null. */
    public synchronized Handler getHandler(MessageTarget target) {
        return handlers.get(target);
    }

    /**
     * The map keeps a reference to the Handler until unregister is called for the target.
     */
    public synchronized void register(MessageTarget target, Handler handler) {
        handlers.put(target, handler);
    }

    public void registerHandler(MessageTarget target, Handler handler) {
        register(target, handler);
    }

    /**
     * Removing a target that is not registered does nothing.
     */
    public synchronized void unregister(MessageTarget target) {
        handlers.remove(target);
    }

    public void unregisterHandler(MessageTarget target) {
        unregister(target);
    }

    /**
     * Does the same lookup as getHandler; the send paths use it.
     */
    private synchronized Handler handlerOf(MessageTarget target) {
        return handlers.get(target);
    }

    /** Sends a ready-made message (its what, data and obj) to the target. */
    public boolean send(MessageTarget target, Message message) {
        // The lookup happens once per send, so a message queued before unregister is still
        // delivered to the old handler.
        Handler handler = handlerOf(target);
        if (handler == null) {
            return false;
        }
        // Once queued, the message belongs to the handler's queue and is recycled after handling,
        // so the caller must not send or change it again.
        message.setTarget(handler);
        return handler.sendMessage(message);
    }

    public boolean send(MessageTarget target, MessageCode code) {
        return send(target, code, null);
    }

    public boolean send(MessageTarget target, MessageCode code, Bundle data) {
        // Message.obtain reuses a pooled message. what carries the code's ordinal and a given
        // Bundle goes in data, which leaves arg1, arg2 and obj empty.
        Message message = Message.obtain();
        message.what = code.getValue();
        if (data != null) {
            message.setData(data);
        }
        return send(target, message);
    }

    /**
     * Fills arg1, arg2 and obj but no Bundle; obj may be any object because the message stays in
     * the process.
     */
    public boolean send(MessageTarget target, MessageCode code, int arg1, int arg2, Object obj) {
        Message message = Message.obtain();
        message.what = code.getValue();
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.obj = obj;
        return send(target, message);
    }

    /**
     * This method and the sendMessage, post, sendCode, sendCodeWithData, sendMessageWithData and
     * sendEmptyMessage methods below each forward to send with the same arguments, using a null
     * Bundle where none is passed.
     */
    public boolean sendMessage(MessageTarget target, Message message) {
        return send(target, message);
    }

    public boolean sendMessage(MessageTarget target, MessageCode code) {
        return send(target, code, null);
    }

    public boolean sendMessage(MessageTarget target, MessageCode code, Bundle data) {
        return send(target, code, data);
    }

    public boolean post(MessageTarget target, MessageCode code) {
        return send(target, code, null);
    }

    public boolean post(MessageTarget target, MessageCode code, Bundle data) {
        return send(target, code, data);
    }

    public boolean sendCode(MessageTarget target, MessageCode code) {
        return send(target, code, null);
    }

    public boolean sendCodeWithData(MessageTarget target, MessageCode code, Bundle data) {
        return send(target, code, data);
    }

    public boolean sendMessageWithData(MessageTarget target, MessageCode code, Bundle data) {
        return send(target, code, data);
    }

    public boolean sendEmptyMessage(MessageTarget target, MessageCode code) {
        return send(target, code, null);
    }

    /**
     * Only what is set, because sendEmptyMessageDelayed carries no Bundle or object. The delay
     * counts on the uptime clock, so it does not advance while the device sleeps.
     */
    public boolean sendDelayed(MessageTarget target, MessageCode code, long delayMillis) {
        Handler handler = handlerOf(target);
        return handler != null && handler.sendEmptyMessageDelayed(code.getValue(), delayMillis);
    }

    public boolean sendMessageDelayed(MessageTarget target, MessageCode code, long delayMillis) {
        return sendDelayed(target, code, delayMillis);
    }
}
