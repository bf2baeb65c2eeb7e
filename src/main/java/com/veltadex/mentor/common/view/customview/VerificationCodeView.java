/*
 * Builds its own views in code. A row of equal boxes sits underneath and a transparent EditText
 * lies on top. The EditText takes the focus, the keyboard and the digits. After each change its
 * text is copied into the boxes one character per box, and comparing the new length with the last
 * one tells the listener whether a digit was added or removed. The code is read back from the
 * EditText, and setting or clearing it goes through the EditText too, so those changes reach the
 * listener just as typing does.
 */
package com.veltadex.mentor.common.view.customview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Input of an SMS verification code: one box per digit, fed by a transparent EditText laid over
 * the boxes. The listener hears every typed digit (with the length so far) and every deletion.
 */
public class VerificationCodeView extends FrameLayout {

    public interface InputCompleteListener {

        /**
         * @param length how many digits are entered now
         */
        void inputComplete(int length);

        void deleteContent();
    }

    /**
     * The array size, the length filter and showContent all use etNumber, so boxes and input
     * length stay in step.
     */
    private static final int DEFAULT_ET_NUMBER = 4;

    private final int etNumber = DEFAULT_ET_NUMBER;
    private final TextView[] textViews = new TextView[etNumber];
    private final EditText editText;
    private InputCompleteListener inputCompleteListener;
    /**
     * The text after the previous change. Comparing lengths with it tells a deletion from an
     * addition.
     */
    private String lastContent = "";

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout boxes = new LinearLayout(context);
        boxes.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < etNumber; i++) {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setBackgroundColor(Color.parseColor("#f2f2f2"));
            // Zero width with weight 1 gives every box an equal share of the row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            // 6dp turned into pixels for the screen's density, on both sides of each box.
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
            params.setMargins(margin, 0, margin, 0);
            boxes.addView(textView, params);
            textViews[i] = textView;
        }
        // The boxes are added first, so the EditText added after them is drawn above and gets the
        // touches.
        addView(boxes, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter drops any character past the fourth, typed, pasted or set through
        // setEditTextContent.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(etNumber)});
        editText.setBackgroundColor(Color.TRANSPARENT);
        // Transparent text and background with no cursor, so only the boxes show the digits while
        // the EditText still holds focus and input.
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        addView(editText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                showContent(content);
                // E.g. "12" to "123" calls inputComplete(3), and "123" to "12" calls
                // deleteContent. A change that keeps the same length also counts as input.
                boolean deleted = content.length() < lastContent.length();
                // Updated before the listener runs, so if the listener changes the text, the
                // nested call compares against the current value.
                lastContent = content;
                if (inputCompleteListener != null) {
                    if (deleted) {
                        inputCompleteListener.deleteContent();
                    } else {
                        inputCompleteListener.inputComplete(content.length());
                    }
                }
            }
        });
    }

    private void showContent(String content) {
        for (int i = 0; i < etNumber; i++) {
            // Boxes past the content's length are emptied, so a deleted digit also leaves its box.
            textViews[i].setText(i < content.length() ? String.valueOf(content.charAt(i)) : "");
        }
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    public EditText getEditText() {
        return editText;
    }

    public int getEtNumber() {
        return etNumber;
    }

    public String getInputContent() {
        return editText.getText().toString();
    }

    /**
     * Puts content into the input as if typed (the listener hears it); longer content is cut.
     */
    public void setEditTextContent(String content) {
        editText.setText(content);
        // Puts the cursor at the end, so further typing adds to the content.
        editText.setSelection(editText.getText().length());
    }

    public void clearInputContent() {
        // From non-empty text this reaches the listener as deleteContent.
        editText.setText("");
    }
}
