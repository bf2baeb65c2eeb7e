/*
 * Debug screen that lets a tester switch the app between six server environments, send test
 * messages to the main activity, and toggle a debug flag. initView looks up the six environment
 * labels, wires every button, and restores the checkbox from the flag read through f_2. The
 * selected environment is kept in the static field a_2.a. onClick writes that field,
 * updeteTextBack repaints the labels from it, and an UPDATE_JPUSH_TAGS message then goes to the
 * main activity. Navigation and test actions are sent through MessageCenter rather than carried
 * out here.
 */
package com.veltadex.mentor.ui.fragment.debug;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.a_2;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.core.e.f_2;
import com.veltadex.mentor.f.bj;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.util.k;

public class DebugFragment extends BaseFragment implements View.OnClickListener {


    public static DebugFragment newInstance() {
        return new DebugFragment();
    }

    /**
     * Environment labels in a fixed order that updeteTextBack indexes by position: qa03, qa04,
     * test, staging, online, custom.
     */
    TextView[] textViews;
    CheckBox checkBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_debug;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The array must be filled before updeteTextBack runs a few lines below, because that
        // method reads it to paint the current selection.
        textViews = new TextView[]{(TextView) findViewById(R.id.text_qa03), (TextView) findViewById(R.id.text_qa04),
                (TextView) findViewById(R.id.text_test), (TextView) findViewById(R.id.text_staging),
                (TextView) findViewById(R.id.text_online), (TextView) findViewById(R.id.text_custom)};
        for (TextView textView : textViews) {
            textView.setOnClickListener(this);
        }
        // Back and the six environment labels share this fragment's onClick, which dispatches on
        // the view id.
        findViewById(R.id.image_view_back).setOnClickListener(this);
        updeteTextBack();

        findViewById(R.id.click_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // An exception thrown while sending is caught and its stack trace printed
                    // instead of leaving the click handler; the other handlers in this class send
                    // without this guard.
                    MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.SHOW_UPDATE_APPLY_TOPIC_FRAGMENT);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.av_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bj.a().a(10010);
            }
        });

        checkBox = (CheckBox) findViewById(R.id.checkbox_01);
        // The flag is read under the key zhuge_io_debug with default false; when it is false the
        // checkbox keeps the checked state and text from the layout.
        boolean isChecked = f_2.a().b("zhuge_io_debug", false);
        if(isChecked){
            // The checked state is restored before the listener is attached, so restoring it does
            // not run the enable call or write the flag again.
            checkBox.setChecked(true);
            checkBox.setText("诸葛IODebug模式开启");
        }
        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    checkBox.setText("诸葛IODebug模式开启");
                    // Only turning the box on makes this extra call; turning it off just changes
                    // the text and stores false.
                    com.zhuge.analysis.b.a_2.a().c();
                    f_2.a().a("zhuge_io_debug", true);
                }else{
                    checkBox.setText("诸葛IODebug模式关闭");
                    f_2.a().a("zhuge_io_debug", false);
                }
            }
        });

        findViewById(R.id.zhi_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMagicWindow();
            }
        });

        findViewById(R.id.fanta_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.TO_FANTA_TEST);
            }
        });
    }

    final void toMagicWindow() {
        MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.TO_MAGICWINDOW_TEST);
    }

    private void toPstn() {
        // The message carries the TO_PSTN_TEST code as its what value, taken from the enum through
        // getValue.
        Message m = Message.obtain();
        m.what = MessageCenter.MessageCode.TO_PSTN_TEST.getValue();
        MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, m);
    }

    /**
     * Resets all six labels to white, then highlights in orange the one that matches a_2.a. The
     * codes do not follow the array order: for example a_2.a = 5 highlights textViews[1] (qa04),
     * and a_2.a = 2 highlights textViews[3] (staging). Any value outside 1 to 6 leaves every label
     * white.
     */
    private void updeteTextBack() {
        for (TextView textView : textViews) {
            textView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        switch (a_2.a) {
            case 1:
                textViews[0].setBackgroundColor(Color.parseColor("#FFA800"));
                break;
            case 2:
                textViews[3].setBackgroundColor(Color.parseColor("#FFA800"));
                break;
            case 3:
                textViews[4].setBackgroundColor(Color.parseColor("#FFA800"));
                break;
            case 4:
                textViews[2].setBackgroundColor(Color.parseColor("#FFA800"));
                break;
            case 5:
                textViews[1].setBackgroundColor(Color.parseColor("#FFA800"));
                break;
            case 6:
                textViews[5].setBackgroundColor(Color.parseColor("#FFA800"));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each environment label stores its code in a_2.a before repainting, so the highlight
        // follows the new choice, and then sends UPDATE_JPUSH_TAGS. The codes match the switch in
        // updeteTextBack: qa03 is 1, qa04 is 5, test is 4, staging is 2, online is 3, custom is 6.
        switch (v.getId()) {
            case R.id.image_view_back:
                // Back is handed to the host activity's own back handling.
                getActivity().onBackPressed();
                break;
            case R.id.text_qa03:
                a_2.a = 1;
                updeteTextBack();
                f_2.a().b();
                MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.UPDATE_JPUSH_TAGS);
                break;
            case R.id.text_qa04:
                a_2.a = 5;
                updeteTextBack();
                f_2.a().b();
                MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.UPDATE_JPUSH_TAGS);
                break;
            case R.id.text_test:
                a_2.a = 4;
                updeteTextBack();
                f_2.a().b();
                MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.UPDATE_JPUSH_TAGS);
                break;
            case R.id.text_staging:
                a_2.a = 2;
                updeteTextBack();
                f_2.a().b();
                MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.UPDATE_JPUSH_TAGS);
                break;
            case R.id.text_online:
                a_2.a = 3;
                updeteTextBack();
                f_2.a().b();
                MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.UPDATE_JPUSH_TAGS);
                break;
            case R.id.text_custom:
                a_2.a = 6;
                updeteTextBack();
                // The custom environment calls k.l with the activity in place of the f_2.a().b()
                // call that the other five environments make.
                k.l(getActivity());
                MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.UPDATE_JPUSH_TAGS);
                break;
        }
    }
}
