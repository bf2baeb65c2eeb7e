// Part of the Easemob helpdesk EaseUI stand-in (not served by any registry): the input row
// (rl_bottom) with the text field (et_sendmessage), the "+" button (btn_more) that opens the
// extend menu, and the send button (btn_send), shown once there is text.
package com.hyphenate.helpdesk.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hyphenate.util.DensityUtil;

public class EaseChatPrimaryMenu extends LinearLayout {
    public interface Listener {
        void onSendBtnClicked(String content);

        void onToggleExtendClicked();
    }

    private final EditText editText;
    private final Button moreButton;
    private final Button sendButton;
    private Listener listener;

    public EaseChatPrimaryMenu(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = DensityUtil.dip2px(context, 6);

        LinearLayout bottom = new LinearLayout(context);
        bottom.setId(ViewIds.get(context, "rl_bottom"));
        bottom.setOrientation(HORIZONTAL);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setPadding(padding, padding, padding, padding);
        addView(bottom, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        editText.setId(ViewIds.get(context, "et_sendmessage"));
        editText.setMaxLines(4);
        editText.setTextColor(Color.BLACK);
        bottom.addView(editText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        moreButton = new Button(context);
        moreButton.setId(ViewIds.get(context, "btn_more"));
        moreButton.setText("+");
        bottom.addView(moreButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        sendButton = new Button(context);
        sendButton.setId(ViewIds.get(context, "btn_send"));
        sendButton.setText("发送");
        sendButton.setVisibility(GONE);
        bottom.addView(sendButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean hasText = s.length() > 0;
                sendButton.setVisibility(hasText ? VISIBLE : GONE);
                moreButton.setVisibility(hasText ? GONE : VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                editText.setText("");
                if (listener != null) {
                    listener.onSendBtnClicked(content);
                }
            }
        });
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onToggleExtendClicked();
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public EditText getEditText() {
        return editText;
    }
}
