/*
 * Runs a form where the user enters a topic name, a topic introduction and a rough meeting length
 * chosen from four radio buttons, with live counters showing how many characters remain in each
 * text field. On resume it clears the hint texts and refills the fields from PreferenceStore,
 * using the "cache_" keys first and the "temp_" keys when those are empty; on pause it writes the
 * current values to the "cache_" keys. The save button runs checkItem, which sets the shared
 * isAllItemOk flag. Only if the flag stays true are the values written to the "temp_" keys, a
 * TOPIC_OK_TUTOR_APPLY message sent to FRAGMENT_TUTOR_APPLY and back() called. The other buttons
 * log events and either open TutorApplySample dialogs or send a template request to MAIN_ACTIVITY.
 */
package com.veltadex.mentor.ui.fragment.tutor;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.veltadex.mentor.util.EventTracker;
import com.veltadex.mentor.util.EventTracker2;

import java.util.HashMap;

/**
 * @Description 话题申请
 */
@Deprecated
public class TopicTutorApplyFragment extends BaseFragment {

    /**
     * Labels for the four radio buttons, in the same index order as radioButtonIds. The label text
     * itself is what gets stored and later matched to restore the selection, so renaming a label
     * stops stored values from matching.
     */
    private static final String[] mMeetTimeStrs = {"1小时", "1.5小时", "2小时", "3小时以上"};
    private EditText mTopicName;
    private EditText mTopicContent;
    private TextView mMeetTimeHint;
    TextView mTopicNameHint;
    TextView mTopicContentHint;

    public static TopicTutorApplyFragment newInstance() {
        TopicTutorApplyFragment fragment = new TopicTutorApplyFragment();
        return fragment;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_topic_tutor_apply;
    }


    /**
     * Each init call looks up views under rootView and fills the field references that onResume,
     * onPause and clickListener read later.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitleBar();
        initSample();
        initTopicName();
        initTopicContent();
        initMeetTime();
        initGuide();
    }

    private void initGuide() {
        rootView.findViewById(R.id.tv_how_to_write).setOnClickListener(clickListener);
    }

    private void initTitleBar() {

        rootView.findViewById(R.id.image_view_back).setOnClickListener(clickListener);
        rootView.findViewById(R.id.tv_save).setOnClickListener(clickListener);
    }

    private void initSample() {
        View view = rootView.findViewById(R.id.item_sample);
        view.findViewById(R.id.tv_standard_sample).setOnClickListener(clickListener);
        view.findViewById(R.id.tv_character_sample).setOnClickListener(clickListener);
        view.findViewById(R.id.tv_literature_sample).setOnClickListener(clickListener);

    }

    private void initTopicName() {
        // The name, intro and meet-time blocks share child ids such as text_view_field_name and
        // text_view_hint, so every lookup is scoped to its container view rather than to rootView.
        View view = rootView.findViewById(R.id.topic_name);
        ((TextView) view.findViewById(R.id.text_view_field_name)).setText("话题名称");
        view.findViewById(R.id.text_view_mandatory).setVisibility(View.VISIBLE);
        mTopicNameHint = (TextView)view.findViewById(R.id.text_view_hint);
        mTopicName = (EditText)view.findViewById(R.id.edit_text_field_content);
        final TextView tv_text_count = (TextView) view.findViewById(R.id.tv_text_count);
        tv_text_count.setVisibility(View.VISIBLE);
        tv_text_count.setText("18字");
        mTopicName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the untrimmed length against 18: typing 5 characters shows "13字" in grey,
                // while 19 characters pin the counter at "0字" in the warning color and show the
                // over-limit hint.
                int length = s.length();
                if (length <= 18) {
                    tv_text_count.setText(18 - length + "字");
                    tv_text_count.setTextColor(getResources().getColor(R.color.color_b3b3b3));
                    // Coming back within the limit clears the whole hint, which also erases a
                    // required-field hint set earlier by checkItem.
                    mTopicNameHint.setText("");
                } else {
                    mTopicNameHint.setText("已超出字数限制");
                    tv_text_count.setTextColor(getResources().getColor(R.color.color_f85f48));
                    tv_text_count.setText("0字");
                }
            }
        });
    }

    private void initTopicContent() {
        View view = rootView.findViewById(R.id.topic_intro);
        ((TextView) view.findViewById(R.id.text_view_field_name)).setText("话题介绍");
        view.findViewById(R.id.text_view_mandatory).setVisibility(View.VISIBLE);
        mTopicContentHint = (TextView)view.findViewById(R.id.text_view_hint);
        mTopicContent = (EditText)view.findViewById(R.id.edit_text_field_content);
        // A minimum height plus top-left gravity lets the intro field behave as a multi-line box,
        // with text starting in the corner.
        mTopicContent.setMinHeight(getResources().getDimensionPixelSize(R.dimen.tutor_apply_item_min_length));
        mTopicContent.setHint("话题介绍中需写明话题面向的学员及分享的具体内容，建议您从学员经常遭遇的问题和误区出发，话题长度以300字左右为宜，具体形式可参考页面上方的样例。");
        mTopicContent.setGravity(Gravity.LEFT | Gravity.TOP);
        final TextView tv_text_count = (TextView)view.findViewById(R.id.tv_text_count);
        tv_text_count.setVisibility(View.VISIBLE);
        tv_text_count.setText("4000字");
        mTopicContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same scheme as the name counter, with a limit of 4000: 3700 characters show
                // "300字", and 4001 show "0字" plus the over-limit hint.
                int length = s.length();
                if (length <= 4000) {
                    tv_text_count.setText(4000 - length + "字");
                    tv_text_count.setTextColor(getResources().getColor(R.color.color_b3b3b3));
                    mTopicContentHint.setText("");
                } else {
                    mTopicContentHint.setText("已超出字数限制");
                    tv_text_count.setTextColor(getResources().getColor(R.color.color_f85f48));
                    tv_text_count.setText("0字");
                }
            }
        });
    }

    private void initMeetTime() {
        View view = rootView.findViewById(R.id.meet_time_area);
        // mMeetTime is declared further down; saveTopicContent and checkItem read its checked id.
        mMeetTime = (RadioGroup) view.findViewById(R.id.rg_work_time);
        ((TextView)view.findViewById(R.id.text_view_field_name)).setText("见面大致时长");
        ((RadioButton)view.findViewById(R.id.btn_one)).setText(mMeetTimeStrs[0]);
        ((RadioButton)view.findViewById(R.id.btn_two)).setText(mMeetTimeStrs[1]);
        ((RadioButton)view.findViewById(R.id.btn_three)).setText(mMeetTimeStrs[2]);
        ((RadioButton)view.findViewById(R.id.btn_four)).setText(mMeetTimeStrs[3]);
        mMeetTimeHint = (TextView)view.findViewById(R.id.text_view_hint);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hints are cleared before refilling. The setText calls in generateItemContent fire the
        // text watchers, so the counters update to the restored lengths.
        clearAllHintTexts();
        generateItemContent();
    }

    //生成话题内容
    private void generateItemContent() {
        // The cache keys are written on every onPause and take priority; the temp keys are written
        // only by a successful save. Because onPause can store an empty name, clearing the name
        // and leaving brings back the last saved temp name on the next resume.
        String name = PreferenceStore.getInstance().getString("cache_topic_name", "");
        if(TextUtils.isEmpty(name)){
            name = PreferenceStore.getInstance().getString("temp_topic_name", "");
        }
        mTopicName.setText(name);

        String content = PreferenceStore.getInstance().getString("cache_topic_content", "");
        if(TextUtils.isEmpty(content)){
            content = PreferenceStore.getInstance().getString("temp_topic_content", "");
        }
        mTopicContent.setText(content);

        String meet_time = PreferenceStore.getInstance().getString("cache_meet_time", "");
        if(TextUtils.isEmpty(meet_time)){
            meet_time = PreferenceStore.getInstance().getString("temp_meet_time", "");
        }
        // Finds the stored label's index and checks the button at the same index in
        // radioButtonIds. The return ends the method because the meet time is the last item
        // restored. A label that matches no entry leaves the current selection unchanged.
        if(!TextUtils.isEmpty(meet_time)){
            for (int i = 0; i < mMeetTimeStrs.length; i++){
                if(mMeetTimeStrs[i].equals(meet_time)){
                    ((RadioButton)mMeetTime.findViewById(radioButtonIds[i])).setChecked(true);
                    return;
                }
            }
        }else {
            // The selection is cleared only when neither key holds a meet time.
            mMeetTime.clearCheck();
        }

    }
    /**
     * Radio button ids, parallel by index to mMeetTimeStrs.
     */
    private int[] radioButtonIds = {R.id.btn_one,R.id.btn_two,R.id.btn_three,R.id.btn_four};

    private RadioGroup mMeetTime;

    //清除所有hint texts
    final void clearAllHintTexts(){
        mTopicNameHint.setText("");
        mTopicContentHint.setText("");
        mMeetTimeHint.setText("");
    }


    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen saves the draft to the cache keys only; the temp keys keep the last
        // validated save.
        saveTopicContent(false);
    }
    final void saveTopicContent(boolean isTemp){
        // Text is trimmed before it is stored. The meet time is stored as the checked button's
        // label, or "" when getCheckedRadioButtonId returns -1, which is RadioGroup's value for no
        // selection.
        String topic_name = getEditString(mTopicName).trim();
        String topic_content = getEditString(mTopicContent).trim();
        String meet_time = "";
        int checkId = mMeetTime.getCheckedRadioButtonId();
        if(checkId != -1){
            meet_time = ((RadioButton)mMeetTime.findViewById(checkId)).getText().toString();
        }
        // In this class, isTemp is true only in the save-button path, after validation has passed.
        if(isTemp){
            PreferenceStore.getInstance().putString("temp_topic_name", topic_name);
            PreferenceStore.getInstance().putString("temp_topic_content", topic_content);
            PreferenceStore.getInstance().putString("temp_meet_time", meet_time);
        }else {
            PreferenceStore.getInstance().putString("cache_topic_name", topic_name);
            PreferenceStore.getInstance().putString("cache_topic_content", topic_content);
            PreferenceStore.getInstance().putString("cache_meet_time", meet_time);
        }
    }

    private String getEditString(EditText editText) {
        // Returns "" for a null EditText instead of throwing, so the length checks see an empty
        // field as length 0.
        String str = "";
        if(editText != null){
            str = editText.getText().toString();
        }
        return str;
    }

    /**
     * Shared validation flag. The checks only ever set it to false, and the save handler resets it
     * to true after a failure, so it must be true before checkItem runs.
     */
    boolean isAllItemOk = true;

    //check
    final void checkItem(){
        // All three checks run without stopping at the first failure, so every failing field gets
        // its hint and its own toast.
        checkItemContent(mTopicName, mTopicNameHint, "话题名称");
        checkItemContent(mTopicContent, mTopicContentHint, "话题介绍");
        if(mMeetTime.getCheckedRadioButtonId() == -1){
            showShortToast("见面时长为必填项");
            mMeetTimeHint.setText("见面时长为必填项");
            isAllItemOk = false;
        }
    }

    /**
     * Checks for emptiness first, then applies per-field bounds to the untrimmed text. A
     * 1-character name fails the minimum of 2, a 19-character name fails the maximum of 18, and a
     * 99-character intro fails the minimum of 100.
     */
    private void checkItemContent(EditText editText, TextView hintView, String itemName){
        if(getEditString(editText).length() == 0){
            showShortToast(itemName + "是必填项");
            hintView.setText("必填项");
            isAllItemOk = false;
        }else {
            // The bounds are chosen by comparing itemName, so the labels passed in checkItem must
            // match these strings exactly.
            if ("话题名称".equals(itemName)) {
                if(getEditString(editText).length() > 18){
                    showShortToast(itemName + "最大长度18字");
                    mTopicNameHint.setText("已超出字数限制");
                    isAllItemOk = false;
                }else if(getEditString(editText).length() < 2){
                    showShortToast(itemName + "长度至少为2");
                    mTopicNameHint.setText(itemName + "长度至少为"+ 2);
                    isAllItemOk = false;
                }
            } else if ("话题介绍".equals(itemName)) {
                if(getEditString(editText).length() > 4000){
                    showShortToast(itemName + "最大程度4000字");
                    mTopicContentHint.setText("已超出字数限制");
                    isAllItemOk = false;
                }else if(getEditString(editText).length() < 100){
                    showShortToast(itemName + "长度至少为" + 100 + "个字");
                    mTopicContentHint.setText(itemName + "长度至少为" + 100 + "个字");
                    isAllItemOk = false;
                }
            }
        }
    }




    //region TitleView & Listener
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // A click is dropped whenever ClickGuard.canClick() returns false.
            if (!ClickGuard.canClick()) { return; }

            switch (v.getId()) {
                case R.id.image_view_back:
                    back();
                    break;
                case R.id.tv_save:
                    // The order matters: clear the old hints, validate, then either save, notify
                    // and go back, or reset isAllItemOk so the next press starts from true.
                    clearAllHintTexts();
                    checkItem();
                    if(isAllItemOk){
                        saveTopicContent(true);
                        Message msg = Message.obtain();
                        msg.what = MessageCenter.MessageCode.TOPIC_OK_TUTOR_APPLY.getCode();
                        msg.obj = 100;
                        EventTracker.onEvent(mActivity, "set_topicedit");
                        EventTracker2.onEvent(mActivity, "行家申请-话题-保存草稿");
                        MessageCenter.getInstance().sendMessage(MessageCenter.MessageTarget.FRAGMENT_TUTOR_APPLY, msg);
                        back();
                    }else {
                        isAllItemOk = true;
                    }

                    break;
                case R.id.tv_how_to_write://topic_to_write_guide
                    EventTracker.onEvent(mActivity, "click_autoinfo");
                    EventTracker2.onEvent(mActivity, "行家申请-话题-模板生成");
                    Message msg = new Message();
                    msg.obj = "template_topic_a";
                    msg.what = MessageCenter.MessageCode.TO_TEXTBUILDER.getCode();
                    MessageCenter.getInstance().sendMessage(MessageCenter.MessageTarget.MAIN_ACTIVITY, msg);

                    break;
                case R.id.tv_standard_sample://topic_sample
                    // Each sample button logs its sample type in a map, then opens
                    // TutorApplySample with its own code and fragment tag.
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("type", "标准");
                    EventTracker2.onEvent(mActivity, "行家申请-话题-点击样例", map);

                    TutorApplySample.newInstance(100).show(getFragmentManager(), "topic_standard");

                    break;
                case R.id.tv_character_sample://topic_sample
                    HashMap<String, Object> map2 = new HashMap<String, Object>();
                    map2.put("type", "个性");
                    EventTracker2.onEvent(mActivity, "行家申请-话题-点击样例", map2);

                    TutorApplySample.newInstance(101).show(getFragmentManager(), "topic_character");

                    break;
                case R.id.tv_literature_sample://topic_sample
                    HashMap<String, Object> map3 = new HashMap<String, Object>();
                    map3.put("type", "文艺");
                    EventTracker2.onEvent(mActivity, "行家申请-话题-点击样例", map3);
                    TutorApplySample.newInstance(102).show(getFragmentManager(),"topic_literature");
                    break;
                case R.id.tv_price_describe:
                    TutorApplySample.newInstance(106).show(getFragmentManager(), "price_suggest");
                    break;
                default:

                    break;
            }
        }
    };
    //endregion
}
