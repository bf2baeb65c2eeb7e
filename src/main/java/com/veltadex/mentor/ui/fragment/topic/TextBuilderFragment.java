/*
 * Previews generated template text and saves it to preferences. initView initializes the template
 * manager, selects the template named in the arguments, sets the title and registers a handler
 * with MessageCenter. "template_introduce" gets the "自我介绍" title. Any other name gets "话题介绍" plus
 * a selector for topic templates A and B; each tap re-selects, restyles the buttons, rebuilds the
 * text and updates the save label. Saving stores the shown text under a preference key picked by
 * the title, then goes back. Refresh messages from the editor dialog re-run setTitle and rebuild
 * the text.
 */
package com.veltadex.mentor.ui.fragment.topic;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.veltadex.mentor.template.model.TextTemplateManager;
import com.veltadex.mentor.util.EventTracker;

import java.lang.ref.SoftReference;

public class TextBuilderFragment extends BaseFragment {

    private TextView title;

    private TextView savetext;

    private TextView content;

    private static String name_param = "name_param";

    private TextView templateA;
    private TextView templateB;

    /**
     * The current template key. A/B taps change it, and it drives both selectTemplate and the
     * "_update" preference lookup in updateSaveText.
     */
    String templateName;
    /**
     * Pixel size read from a dimension resource and passed to buildText on every rebuild.
     */
    private int selectsize;

    public TextBuilderFragment() {
        // Required empty public constructor
    }

    public static TextBuilderFragment newInstance(String name) {
        TextBuilderFragment fragment = new TextBuilderFragment();
        Bundle args = new Bundle();
        args.putString(name_param,name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            templateName = getArguments().getString(name_param);
        }
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_text_builder;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        //初始化一次
        TextTemplateManager.getInstance().init(getContext());
        findViewById(R.id.image_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        findViewById(R.id.save_template).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndExit();
            }
        });
        title = (TextView) findViewById(R.id.template_title);
        savetext = (TextView) findViewById(R.id.save_template);
        content = (TextView) findViewById(R.id.template_content);
        // LinkMovementMethod lets any clickable spans in the built text respond to taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        selectsize = getResources().getDimensionPixelSize(R.dimen.text_54);
        // The text is built before setTitle runs. savetext must already be assigned here, because
        // setTitle ends with updateSaveText, which writes to it.
        setTemplateByName();
        setTitle();
        initHandler();
    }

    final void saveAndExit(){
        // The key is chosen by the displayed title, not by templateName. Topic templates A and B
        // therefore both write "cache_topic_content", and the last save overwrites the other. A
        // title matching neither literal saves nothing but still goes back.
        if("自我介绍".equals(title.getText().toString())){
            EventTracker.trackEvent(mActivity,"use_autoinfo");
            PreferenceStore.getInstance().putString("cache_personal_intro",content.getText().toString());
        }else if("话题介绍".equals(title.getText().toString())){
            EventTracker.trackEvent(mActivity,"use_autotopic");
            PreferenceStore.getInstance().putString("cache_topic_content",content.getText().toString());
        }
        back();
    }

    private void setTitle(){

        // Any name other than "template_introduce", including null, is treated as a topic
        // template.
        if("template_introduce".equals(templateName)){
            title.setText("自我介绍");
        }else {
            title.setText("话题介绍");
            findViewById(R.id.layout_select_template).setVisibility(View.VISIBLE);
            templateA = (TextView) findViewById(R.id.topic_template_a);
            templateB = (TextView) findViewById(R.id.topic_template_b);
            updateSelectButton();
            // setTitle runs again on each refresh message. setOnClickListener replaces the
            // previous listener, so repeated calls do not stack handlers.
            templateA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    templateName = "template_topic_a";
                    updateSelectButton();
                    setTemplateByName();
                    updateSaveText();
                }
            });

            templateB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    templateName = "template_topic_b";
                    updateSelectButton();
                    setTemplateByName();
                    updateSaveText();
                }
            });
        }
        updateSaveText();
    }

    final void updateSaveText(){
        // Reads the boolean stored under templateName plus "_update". For example,
        // "template_topic_a" reads "template_topic_a_update": true shows "替换原文", and false or
        // missing shows "保存".
        String either = PreferenceStore.getInstance().getBoolean( templateName + "_update",false) ? "替换原文":"保存";
        savetext.setText(either);
    }

    final void updateSelectButton(){
        // A name matching neither topic key leaves both buttons as they were.
        if("template_topic_a".equals(templateName)){
            templateA.setTextColor(Color.parseColor("#ffffff"));
            templateA.setBackgroundResource(R.drawable.accept_bg);
            templateB.setTextColor(Color.parseColor("#b3b3b3"));
            templateB.setBackgroundResource(R.drawable.bt_quxiao);
        }else if("template_topic_b".equals(templateName)){
            templateB.setTextColor(Color.parseColor("#ffffff"));
            templateB.setBackgroundResource(R.drawable.accept_bg);

            templateA.setTextColor(Color.parseColor("#b3b3b3"));
            templateA.setBackgroundResource(R.drawable.bt_quxiao);
        }
    }

    final void setTemplateByName(){
        TextTemplateManager.getInstance().selectTemplate(templateName);
        reflashText();
    }

    private void initHandler(){
        // Registers a new handler each time initView runs. The handler holds the fragment only
        // softly, so a collected fragment makes later messages no-ops.
        MessageCenter.getInstance().register(MessageCenter.MessageTarget.FRAGMENT_TEXTBUILDER, new TextBuilderHandler(this));
    }

    private static class TextBuilderHandler extends Handler{
        private SoftReference<TextBuilderFragment> mFragment;

        public TextBuilderHandler(TextBuilderFragment activity){
            mFragment = new SoftReference<TextBuilderFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TextBuilderFragment fragment = mFragment.get();
            if(fragment == null){
                return;
            }
            // fromValue maps msg.what back to a MessageCode. Only REFLASH_TEXTBUILDER triggers
            // work, and every other code is ignored.
            switch (MessageCenter.MessageCode.fromValue(msg.what)){
                case REFLASH_TEXTBUILDER:
                    // setTitle runs first so the save label and buttons reflect the edited
                    // template; the text is then rebuilt from the manager's updated state.
                    fragment.setTitle();
                    fragment.reflashText();
                default:
                    break;
            }
        }
    }

    private void reflashText(){
        // The SPANNABLE buffer type keeps the styling spans that buildText produces for the
        // selected template at selectsize.
        content.setText(TextTemplateManager.getInstance().buildText(selectsize),TextView.BufferType.SPANNABLE);
        content.setGravity(Gravity.CENTER_VERTICAL);
    }
}
