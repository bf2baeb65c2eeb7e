/*
 * Lets a tutor publish one free-time slot with a place and an optional discount. The time is
 * picked on three wheels that cover seven days, starting about four hours from now. initView wires
 * up the views and calls initWheel, which builds the day labels and three hour lists and registers
 * scroll listeners. Those listeners share monthWheelState to track which hour list the hour wheel
 * shows, and they rewrite the summary text whenever a wheel stops. The publish button runs
 * createFree, which checks the input, rebuilds the chosen moment from firstDay and the wheel
 * positions, and sends it through FreeTimeService.
 */
package com.veltadex.mentor.ui.fragment.freetime;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.api.FreeTimeService;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.util.EventTracker;
import com.veltadex.mentor.util.EventTracker2;
import com.veltadex.mentor.util.WeekdayFormatter;
import com.veltadex.mentor.util.widget.WheelView;
import com.veltadex.mentor.util.widget.OnWheelChangedListener;
import com.veltadex.mentor.util.widget.OnWheelScrollListener;
import com.veltadex.mentor.util.widget.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PublishFreeTimeFragment extends BaseFragment implements View.OnClickListener {
    TextView freeTimeTextView;
    private Button publishButton;
    private EditText freeAddressEditText;
    private EditText freeDiscountEditText;
    WheelView wheelMonth;
    WheelView wheelHour;
    WheelView wheelMinute;
    /**
     * Holds "00" and "30"; it is assigned near the end of initWheel, after the listeners that read
     * it are registered but before any scroll can fire them.
     */
    String[] minutes;
    /**
     * Last index reported by the day wheel's changing listener; it is read only when that wheel
     * stops scrolling.
     */
    int wheelMonthValue = 0;
    /**
     * 0 means the hour wheel shows hoursStartArray (first day), 1 means hoursNormal (middle days),
     * and 2 means hoursEndArray (last day); the hour and minute handlers and createFree index into
     * the array it selects, so it must match the adapter on wheelHour.
     */
    int monthWheelState = 0;
    /**
     * These length-1 arrays only serve as toArray targets and are replaced in initWheel.
     */
    String[] hoursStartArray = new String[1];
    String[] hoursNormal = new String[24];
    String[] hoursEndArray = new String[1];
    /**
     * Seven day labels, where index n is firstDay plus n days and matches the day wheel position.
     */
    String[] month_info = new String[7];
    private ScrollView layoutSrcollView;
    /**
     * Entry source taken from the fragment arguments; it is sent only in the success tracking
     * event.
     */
    String from;
    /**
     * Start of the seven-day window; createFree adds the day wheel index to a clone, so this
     * instance is never shifted.
     */
    private Calendar firstDay;


    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_publish_free_time;
    }


    /**
     * The value is stored under "from" and read back in initView through getArguments(), so the
     * fragment must be created here; a plain constructor leaves the arguments null.
     */
    public static PublishFreeTimeFragment newInstance(String from) {
        Bundle args = new Bundle();
        args.putString("from", from);

        PublishFreeTimeFragment fragment = new PublishFreeTimeFragment();
        fragment.setArguments(args);
        return fragment;
    }





    @Override
    protected void initView(Bundle savedInstanceState) {
        from = getArguments().getString("from");

        ((TextView) rootView.findViewById(R.id.top_bar_text)).setText("行家有空");

        freeTimeTextView = (TextView) findViewById(R.id.publish_free_time_text);

        publishButton = (Button) findViewById(R.id.publish_free_button);

        freeAddressEditText = (EditText) findViewById(R.id.publish_free_address_text);
        freeDiscountEditText = (EditText) findViewById(R.id.publish_free_discount_text);

        layoutSrcollView = (ScrollView) findViewById(R.id.publish_free_scrollview);

        rootView.findViewById(R.id.top_bar_lefticon).setOnClickListener(this);
        publishButton.setOnClickListener(this);
        freeTimeTextView.setOnClickListener(this);

        // Focusing either text field hides the wheel panel; tapping the time text in onClick shows
        // it again.
        freeAddressEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) findViewById(R.id.publish_free_time_seletor_layout).setVisibility(View.GONE);
            }
        });
        freeDiscountEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) findViewById(R.id.publish_free_time_seletor_layout).setVisibility(View.GONE);
            }
        });

        //设置wheelView

        initWheel();

        // Hands the hosting activity to the shared service during setup, before the publish button
        // can reach createFreeTime.
        FreeTimeService.getInstance().setActivity(mActivity);
    }

    private void initWheel() {
        wheelMonth = (WheelView) findViewById(R.id.month_time_picker);
        wheelHour = (WheelView) findViewById(R.id.hour_time_picker);
        wheelMinute = (WheelView) findViewById(R.id.minutes_time_picker);
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(System.currentTimeMillis()));
        c.add(Calendar.HOUR_OF_DAY, 4);
        // When four hours ahead lands after 22:30, no hour is left on that day, so this moves to
        // 00:01 on the next date and the first day starts there.
        if (c.get(Calendar.HOUR_OF_DAY) == 23 || (c.get(Calendar.HOUR_OF_DAY) == 22 && c.get(Calendar.MINUTE) > 30)) {
            c.add(Calendar.DAY_OF_YEAR, 1);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 1);
        }
        // The clone is taken before the loop below advances c; afterwards c sits seven days later
        // at the same clock time.
        firstDay = (Calendar) c.clone();
        for (int x = 0; x < 7; x++) {
            month_info[x] = "";
            // Calendar.MONTH is zero-based, hence the +1; the label ends with the weekday text
            // from WeekdayFormatter.
            String month_item = c.get(Calendar.MONTH) + 1 + " 月" + c.get(Calendar.DAY_OF_MONTH) + " 日";
            int week = c.get(Calendar.DAY_OF_WEEK);
            String weekJson = new WeekdayFormatter().format(week);
            month_item = month_item + "  " + weekJson;
            month_info[x] = month_item;
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        if (month_info != null && month_info.length != 0) {
            wheelMonth.setVisibleItems(5);
            wheelMonth.setViewAdapter(new ArrayWheelAdapter(month_info));
            wheelMonth.setCurrentItem(0);
        }


        // c now has firstDay's clock time, rounded up to the hour after :30. Example: at 10:45 c
        // becomes 14:45, so h is 15, the first day offers hours 16 to 23 and the last day offers
        // 00 to 15. After the rollover to 00:01, h is 0. Because hours 23 and 22:31 onward always
        // roll over, h is at most 22.
        int h = c.get(Calendar.MINUTE) > 30 ? c.get(Calendar.HOUR_OF_DAY) + 1 : c.get(Calendar.HOUR_OF_DAY);
        ArrayList hour_start = new ArrayList();
        ArrayList hour_end = new ArrayList();

        // Every hour goes into hoursNormal, zero-padded to two digits. Hours up to h go to the
        // last-day list and later hours go to the first-day list, so the two lists together cover
        // exactly one 24-hour span.
        for (int m = 0; m < 24; m++) {
            if (m <= h) {
                if (m < 10) {
                    hoursNormal[m] = "0" + m;
                    hour_end.add("0" + m);
                } else {
                    hoursNormal[m] = "" + m;
                    hour_end.add(m + "");
                }
            } else {
                if (m < 10) {
                    hoursNormal[m] = ("0" + m);
                    hour_start.add("0" + m);
                } else {
                    hoursNormal[m] = ("" + m);
                    hour_start.add(m + "");
                }
            }
        }
        // ArrayList.toArray fills the passed length-1 array only when the list has at most one
        // item; otherwise it returns a new array of the list's size.
        hoursStartArray = (String[]) hour_start.toArray(hoursStartArray);
        hoursEndArray = (String[]) hour_end.toArray(hoursEndArray);

        for (int f = 0; f < hoursStartArray.length; f++) {
            if (hoursStartArray[f] == null) hoursStartArray[f] = "";
        }
        for (int f = 0; f < hoursEndArray.length; f++) {
            if (hoursEndArray[f] == null) hoursEndArray[f] = "";
        }
        for (int f = 0; f < hoursNormal.length; f++) {
            if (hoursNormal[f] == null) hoursNormal[f] = "";
        }

        wheelMonth.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                wheelMonthValue = newValue;

            }
        });

        // Since h is at most 22, this list holds at least "23", and the wheel starts on the first
        // day's hours to match monthWheelState 0.
        if (hoursStartArray != null && hoursStartArray.length != 0) {
            wheelHour.setVisibleItems(5);
            ArrayWheelAdapter hour = new ArrayWheelAdapter(hoursStartArray);
            wheelHour.setViewAdapter(hour);
            wheelHour.setCurrentItem(0);
        }

        wheelMonth.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // The hour list changes with the day, so the hour wheel is reset to index 0. An
                // old index could overrun a shorter list: index 20 from hoursNormal does not exist
                // in a last-day list of 00 to 15.
                if (wheelMonthValue == 0) {
                    wheelHour.setVisibleItems(5);
                    ArrayWheelAdapter hour = new ArrayWheelAdapter(hoursStartArray);
                    wheelHour.setViewAdapter(hour);
                    wheelHour.setCurrentItem(0);
                    // The summary text is written only by the three scroll handlers, always as day
                    // label, hour, ":" and minute.
                    freeTimeTextView.setText(month_info[wheelMonth.getCurrentItem()] + "  " + hoursStartArray[wheelHour.getCurrentItem()] + ":" + minutes[wheelMinute.getCurrentItem()]);

                    monthWheelState = 0;
                } else if (wheelMonthValue == 6) {
                    wheelHour.setVisibleItems(5);
                    ArrayWheelAdapter hour = new ArrayWheelAdapter(hoursEndArray);
                    wheelHour.setViewAdapter(hour);
                    wheelHour.setCurrentItem(0);
                    freeTimeTextView.setText(month_info[wheelMonth.getCurrentItem()] + "  " + hoursEndArray[wheelHour.getCurrentItem()]
                            + ":" + minutes[wheelMinute.getCurrentItem()]);
                    monthWheelState = 2;
                } else {
                    wheelHour.setVisibleItems(5);
                    ArrayWheelAdapter hour = new ArrayWheelAdapter(hoursNormal);
                    wheelHour.setViewAdapter(hour);
                    wheelHour.setCurrentItem(0);
                    freeTimeTextView.setText(month_info[wheelMonth.getCurrentItem()] + "  " + hoursNormal[wheelHour.getCurrentItem()]
                            + ":" + minutes[wheelMinute.getCurrentItem()]);
                    monthWheelState = 1;

                }

            }
        });
        wheelHour.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // It picks the hour array from monthWheelState, the same choice the day handler
                // made when it set the hour adapter.
                if (monthWheelState == 0)
                    freeTimeTextView.setText(month_info[wheelMonth.getCurrentItem()] + "  "
                            + hoursStartArray[wheelHour.getCurrentItem()] + ":" + minutes[wheelMinute.getCurrentItem()]);
                else if (monthWheelState == 1)
                    freeTimeTextView.setText(month_info[wheelMonth.getCurrentItem()] + "  "
                            + hoursNormal[wheelHour.getCurrentItem()] + ":" + minutes[wheelMinute.getCurrentItem()]);
                else freeTimeTextView.setText(month_info[wheelMonth.getCurrentItem()] + "  "
                            + hoursEndArray[wheelHour.getCurrentItem()] + ":" + minutes[wheelMinute.getCurrentItem()]);

            }
        });
        wheelMinute.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Same composition as the hour handler, so the summary reflects whichever wheel
                // stopped last.
                if (monthWheelState == 0)
                    freeTimeTextView.setText(month_info[wheelMonth.getCurrentItem()] + "  "
                            + hoursStartArray[wheelHour.getCurrentItem()] + ":" + minutes[wheelMinute.getCurrentItem()]);
                else if (monthWheelState == 1)
                    freeTimeTextView.setText(month_info[wheelMonth.getCurrentItem()] + "  "
                            + hoursNormal[wheelHour.getCurrentItem()] + ":" + minutes[wheelMinute.getCurrentItem()]);
                else freeTimeTextView.setText(month_info[wheelMonth.getCurrentItem()] + "  "
                            + hoursEndArray[wheelHour.getCurrentItem()] + ":" + minutes[wheelMinute.getCurrentItem()]);
            }
        });

        // Only half-hour steps are offered, and createFree copies this string directly into the
        // submitted time.
        minutes = new String[]{"00", "30"};
        wheelMinute.setVisibleItems(5);
        ArrayWheelAdapter minute = new ArrayWheelAdapter(minutes);
        wheelMinute.setViewAdapter(minute);
        wheelMinute.setCurrentItem(0);

        wheelMonth.setParentScrollView(layoutSrcollView);
        wheelHour.setParentScrollView(layoutSrcollView);
        wheelMinute.setParentScrollView(layoutSrcollView);
    }

    private void createFree() {
        // Since this code fills the time text only in the scroll handlers, this rejects a publish
        // before any wheel has stopped.
        if (TextUtils.isEmpty(freeTimeTextView.getText())) {
            showShortToast("请输入有空时间");
            return;
        }
        if (TextUtils.isEmpty(freeAddressEditText.getText())) {
            showShortToast("请输入有空地址");
            return;
        }
        // Only the literal "0" is rejected here; an empty field falls through and becomes 10
        // below.
        if (freeDiscountEditText.getText().toString().equals("0")) {
            showShortToast("折扣应为1-9整数");
            return;
        }

        // The clone keeps firstDay unchanged, so repeated publishes all start from the same base
        // day.
        Calendar calendar = (Calendar) firstDay.clone();
        // The date is rebuilt from the first day the wheel was built from plus the wheel offset,
        // not taken from month_info.
        calendar.add(Calendar.DAY_OF_YEAR, wheelMonth.getCurrentItem());
        // Builds the time as year-month-day hour:minute:00, with month and day unpadded and the
        // hour taken zero-padded from the arrays. Example: firstDay on month 3 day 5, day index 2,
        // hour "16", minute "30" gives "…-3-7 16:30:00".
        StringBuilder sb = new StringBuilder(0);
        sb.append(calendar.get(Calendar.YEAR));
        sb.append("-");
        sb.append(calendar.get(Calendar.MONTH) + 1);
        sb.append("-");
        sb.append(calendar.get(Calendar.DAY_OF_MONTH));

        sb.append(" ");
        // The array is chosen by the same monthWheelState rule the hour wheel adapter follows, so
        // the index points at the displayed hour.
        if (monthWheelState == 0)
            sb.append(hoursStartArray[wheelHour.getCurrentItem()]);
        else if (monthWheelState == 1)
            sb.append(hoursNormal[wheelHour.getCurrentItem()]);
        else
            sb.append(hoursEndArray[wheelHour.getCurrentItem()]);
        sb.append(":").append(minutes[wheelMinute.getCurrentItem()]).append(":00");
        int d;
        // An empty discount field is sent as 10.
        if (!freeDiscountEditText.getText().toString().isEmpty())
            d = Integer.valueOf(freeDiscountEditText.getText().toString());
        else d = 10;

        FreeTimeService.getInstance().createFreeTime(
                sb.toString(),
                freeAddressEditText.getText().toString(),
                d,
                new RequestCallback() {
                    @Override
                    public void onRequestSuccess(Object result) {
                        // back() runs before tracking; both events read the user's name and id
                        // from UserManager, and the second one also sends from.
                        showShortToast("创建有空成功");
                        back();
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("tutor_name", UserManager.getInstance().getUserInfo().getName());
                        params.put("tutor_id", "" + UserManager.getInstance().getUserInfo().getId());
                        EventTracker.onEvent(mActivity, "publish_youkong", params);

                        HashMap<String, Object> params2 = new HashMap<>();
                        params2.put("from", from);
                        params2.put("mID", UserManager.getInstance().getUserInfo().getId());
                        params2.put("mName", UserManager.getInstance().getUserInfo().getName());
                        EventTracker2.track(mActivity, "行家有空-有空添加成功", params2);

                    }

                    @Override
                    public void onRequestError(int code, ErrorData data) {
                        // Server codes map to fixed messages. For 400 only the time_limit and
                        // already_published codes are named; anything else shows the server's own
                        // code and message.
                        if (code == 404)
                            showShortToast("你不是行家");
                        else if (code == 422)
                            showShortToast("参数错误");
                        else if (code == 400 && data.getCode().equals("time_limit"))
                            showShortToast("设置的时间不在有效范围，请重新设置");
                        else if (code == 400 && data.getCode().equals("already_published"))
                            showShortToast("已经发布了一个有空");
                        else showShortToast(data.getCode() + ":" + data.getMessage());
                    }

                    @Override
                    public void onNetError(String content) {

                    }
                }

        );
    }

    @Override
    public void onClick(View view) {
        // Returns early while ClickGuard.canClick() is false, so the button, back icon and time
        // text all share the same guard.
        if (!ClickGuard.canClick()) return;
        switch (view.getId()) {
            case R.id.top_bar_lefticon:
                back();
                break;
            case R.id.publish_free_button:
                createFree();
                break;
            case R.id.publish_free_time_text:
                // This only shows the wheel panel; hiding it is left to the focus listeners on the
                // two text fields.
                if (findViewById(R.id.publish_free_time_seletor_layout).getVisibility() != View.VISIBLE)
                    findViewById(R.id.publish_free_time_seletor_layout).setVisibility(View.VISIBLE);
                break;
        }
    }
}
