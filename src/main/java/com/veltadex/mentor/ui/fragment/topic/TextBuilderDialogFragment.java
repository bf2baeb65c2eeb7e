/*
 * Edits one text template chosen by its index. newInstance stores the index in the arguments and
 * onCreate reads it back. initView fills the title from the manager's title list and pre-fills the
 * editor from its content list when that content is customized. Saving empty text restores the
 * default from the title list as non-customized; otherwise the typed text is saved as customized.
 * Either way, a refresh message goes to the text builder target before the fragment goes back.
 */
package com.veltadex.mentor.ui.fragment.topic;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.view.util.KeyboardUtils;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.template.model.TextTemplate;
import com.veltadex.mentor.template.model.TextTemplateManager;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link TextBuilderDialogFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TextBuilderDialogFragment extends BaseFragment {

    private TextView title;

    EditText content;

    private TextView submit;

    private TextView cancel;

    /**
     * The position into both getTitles() and getContents(). It stays 0 when no arguments are set
     * and must be valid for both lists, or get() throws.
     */
    int mIndex;

    private static String param_index = "index";

    public TextBuilderDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     *
     * @return A new instance of fragment TextBuilderDialogFragment.
     */
    public static TextBuilderDialogFragment newInstance(int index) {
        TextBuilderDialogFragment fragment = new TextBuilderDialogFragment();
        Bundle args = new Bundle();
        args.putInt(param_index,index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mIndex = getArguments().getInt(param_index);
        }
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.dialog_template_editor;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        title = (TextView) findViewById(R.id.editor_title);
        content = ((EditText) findViewById(R.id.template_content));
        submit = (TextView)findViewById(R.id.text_save);
        cancel = (TextView)findViewById(R.id.text_cancel);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = content.getText().toString();
                // An empty editor means reset. The title-list text at mIndex is saved with
                // customized set to false, so the next editor opening starts empty again.
                if(text.length() == 0){
                    //chongzhi
                    String defaultText = TextTemplateManager.getInstance().getTitles().get(mIndex).getText();
                    TextTemplateManager.getInstance().saveTemplate(mIndex,defaultText, false);
                }else {
                    TextTemplateManager.getInstance().saveTemplate(mIndex,text, true);
                }
                // Sent after the save so that the registered text builder handler rebuilds its
                // preview from the updated template before this screen goes back.
                MessageCenter.getInstance().sendMessage(MessageCenter.MessageTarget.FRAGMENT_TEXTBUILDER, MessageCenter.MessageCode.REFLASH_TEXTBUILDER);

                back();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        String name = TextTemplateManager.getInstance().getTitles().get(mIndex).getText();
        // Drops the first and last character of the title text, so "xabcx" is shown as "abc". A
        // title shorter than two characters makes substring throw.
        title.setText(name.substring(1, name.length() - 1));

        TextTemplate contentTemp = TextTemplateManager.getInstance().getContents().get(mIndex);
        // Only customized content is pre-filled. Otherwise the editor starts empty, and submitting
        // it unchanged keeps the default.
        if(contentTemp.isCustomized()){
            content.setText(contentTemp.getText());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the editor regains focus and the soft keyboard reopens each
        // time the fragment comes back.
        content.requestFocus();
        KeyboardUtils.showSoftInput(mActivity,content);
    }


}
