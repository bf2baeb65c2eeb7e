/*
 * Runs the first step of a tutor application: nine form items, one of which is a work-time radio
 * group, plus an optional business-card photo. Draft values are written to PreferenceStore in
 * onPause and read back in onResume, falling back to UserManager profile values for most fields.
 * Pressing the apply button validates every item, writes error text into each item's hint view,
 * collects failing indices in a sorted set and scrolls toward the first one; if all pass, the
 * drafts are saved and a message goes to the main activity. The card photo is picked or captured,
 * cropped, turned landscape, saved to a temp file and uploaded, and its resulting URL is kept in
 * cardImageUrl.
 */
package com.veltadex.mentor.ui.fragment.tutor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.veltadex.mentor.R;
import com.veltadex.mentor.common.view.util.KeyboardUtils;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.core.message.MessageCenter.MessageCode;
import com.veltadex.mentor.core.message.MessageCenter.MessageTarget;
import com.veltadex.mentor.core.request.BackgroundExecutor;
import com.veltadex.mentor.api.callback.ResponseHandler;
import com.veltadex.mentor.core.screen.ScreenSizeManager;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.model.AvatarImageToken;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.util.EventTracker;
import com.veltadex.mentor.util.BitmapUtils;
import com.veltadex.mentor.util.HashUtils;
import com.veltadex.mentor.util.NetworkErrorHandler;
import com.veltadex.mentor.util.InputValidator;
import com.veltadex.mentor.util.Logger;
import com.veltadex.mentor.util.EventTracker2;
import com.veltadex.mentor.util.UriUtils;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import org.json.JSONObject;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.TreeSet;

@Deprecated
public class BasicInfoTutorApplyFragment extends BaseFragment {

    private static final String TAG = BasicInfoTutorApplyFragment.class.getSimpleName();
    /**
     * Holds the input widget of each item, indexed like mAllViews: an EditText for every slot
     * except 3, which holds the RadioGroup.
     */
    private View[] mItemContentViews;
    /**
     * Indices into mAllViews of the items that failed the last check. TreeSet keeps them sorted,
     * so the first element the submit handler reads is the topmost failing item.
     */
    TreeSet<Integer> mSet;
    /**
     * The nine item containers, filled in the order of itemIds in initView. Every index-based
     * method in this class relies on that order.
     */
    View[] mAllViews = new View[9];
    private RadioGroup mWorkTime;
    /**
     * Each item's hint TextView. checkItem also writes its error text here, and clearAllHintTexts
     * blanks all of them.
     */
    private TextView[] mHintTexts;
    /**
     * Parallel to mRadioButtons: label i is put on button i. saveWorkTime stores the checked label
     * and showWorkTime matches it back against this array, so the stored draft is the label text,
     * not an id.
     */
    private String[] mWorkTimeText = {"3年以下", "3-5年", "5-10年", "10年以上"};
    private int[] mRadioButtons = {R.id.btn_one, R.id.btn_two, R.id.btn_three, R.id.btn_four};
    private static final int REQUEST_CODE_SELECT_IMAGE = 119;
    private static final int REQUEST_CODE_CAPTURE_IMAGE = 153;
    private static final int REQUEST_CODE_CROP_IMAGE = 136;
    /**
     * One path shared by camera capture, the crop result save and the upload. A new image
     * overwrites whatever file was there before.
     */
    static final String tempFileName = ScreenSizeManager.dirPath + "temp.veltadex";
    private Object[][] ITEM_CONTENT_ARRAY;
    /**
     * Empty until an upload completes. It is persisted as "temp_card_image" by saveItemContent.
     */
    String cardImageUrl = "";
    ImageView deleteImageCard, addImageCard;
    ScrollView mScrollContainer;
    /**
     * Set to false by handleHintText during validation. The submit handler resets it to true after
     * reading it, so each press starts with a clean flag.
     */
    boolean isAllItemOk;
    /**
     * False while a card image is shown, so tapping the image does not open the chooser again.
     * Only the delete button or a failed upload sets it back to true.
     */
    boolean isCanOnClickForUploadCard = true;
    String avatar_token;
    /**
     * Upload key, built from the current time. The completion handler also uses it to form
     * cardImageUrl, so it must not change between put and complete.
     */
    String md5;
    /**
     * Window position of item 0, captured shortly after onResume. The scroll in the submit handler
     * measures its offsets from this position.
     */
    int[] firstLocation;

    public static BasicInfoTutorApplyFragment newInstance() {
        return new BasicInfoTutorApplyFragment();
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_basic_info_tutor_apply;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initView();
    }

    /**
     * Setup order matters here. mAllViews must be filled before the init helpers index into it,
     * and initWorkTime reads mItemContentViews[3], so it must run after initItemContentViews.
     */
    private void initView() {
        mItemContentViews = new View[9];
        mSet = new TreeSet<Integer>();
        mScrollContainer = (ScrollView) rootView.findViewById(R.id.sv_container);
        isAllItemOk = true;
        setText(R.id.top_bar_text, "成为行家");
        setOnClickListener(R.id.top_bar_lefticon, clickListener);
        // The position in this array fixes each item's index: 0 name, 1 company, 2 job, 3 work
        // time, 4 mobile, 5 mail, 6 city, 7 activity area, 8 recommend.
        int[] itemIds = {R.id.item_name, R.id.item_company, R.id.item_job, R.id.item_work_time, R.id.item_mobile, R.id.item_mail, R.id.item_city, R.id.item_activity_area, R.id.item_recommend};
        for (int i = 0; i < itemIds.length; i++) {
            mAllViews[i] = rootView.findViewById(itemIds[i]);
        }
        initUploadImage();
        initItemContentViews();
        initItemArray();
        initProgressIndicator();
        initContentItem();
        initWorkTime();
        rootView.findViewById(R.id.apply_for_tutor_button).setOnClickListener(clickListener);
        mHintTexts = new TextView[9];
        for (int i = 0; i < mHintTexts.length; i++) {
            mHintTexts[i] = (TextView) mAllViews[i].findViewById(R.id.text_view_hint);
        }
        firstLocation = new int[2];
    }

    private void initUploadImage() {
        deleteImageCard = (ImageView) findViewById(R.id.delete_image);
        addImageCard = (ImageView) findViewById(R.id.add_image);
        addImageCard.setOnClickListener(clickListener);
        deleteImageCard.setOnClickListener(clickListener);
    }

    /**
     * Item 3 is the only one whose content is the RadioGroup. Every other item is an EditText. All
     * EditTexts except item 8 are forced to a single line, and item 4 accepts only numbers.
     */
    private void initItemContentViews() {
        for (int i = 0; i < mAllViews.length; i++) {
            if (i == 3) {
                mItemContentViews[i] = mAllViews[i].findViewById(R.id.rg_work_time);
            } else {
                mItemContentViews[i] = mAllViews[i].findViewById(R.id.edit_text_field_content);
                if (i != 8) {
                    ((EditText) mItemContentViews[i]).setSingleLine(true);
                }
                if (i == 4) {
                    ((EditText) mItemContentViews[i]).setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            }
        }

    }

    final void clearAllHintTexts() {
        for (int i = 0; i < mHintTexts.length; i++) {
            mHintTexts[i].setText("");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Error text from an earlier submit is cleared on every return to the screen. The item
        // fields are then refilled from the stored drafts.
        clearAllHintTexts();
        generateItemContent();
        // Records item 0's window position half a second after resuming. If submit is pressed
        // before this runs, firstLocation still holds {0, 0}.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAllViews[0].getLocationInWindow(firstLocation);
            }
        }, 500);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on every pause is what lets onResume restore text the user typed before leaving
        // the screen.
        saveItemContent();
    }

    /**
     * Items 7 and 8 have no profile default, so they show only the stored draft. A stored card URL
     * also locks the add button and shows the delete button.
     */
    private void generateItemContent() {
        showItemContent(0, "temp_name", UserManager.getInstance().getRealName());
        showItemContent(1, "temp_company", UserManager.getInstance().getCompany());
        showItemContent(2, "temp_job", UserManager.getInstance().getPosition());
        showWorkTime();
        showItemContent(4, "temp_mobile", UserManager.getInstance().getMobile());
        showItemContent(5, "temp_mail", UserManager.getInstance().getEmail());
        showItemContent(6, "temp_city", UserManager.getInstance().getLocation());
        showItemContent(7, "temp_activity_area", null);
        showItemContent(8, "temp_recommend", null);
        if (!TextUtils.isEmpty(PreferenceStore.getInstance().getString("temp_card_image", ""))) {
            deleteImageCard.setVisibility(View.VISIBLE);
            cardImageUrl = PreferenceStore.getInstance().getString("temp_card_image");
            isCanOnClickForUploadCard = false;
            ImageLoader.getInstance().displayImage(PreferenceStore.getInstance().getString("temp_card_image"), addImageCard);
        }
    }

    private void showItemContent(int index, String key, String defaultRegister) {
        ((EditText) mItemContentViews[index]).setText(getItemContentText(key, defaultRegister));
    }

    /**
     * With a non-empty stored label that matches none of mWorkTimeText, the loop finds no match
     * and the group keeps its current check. Only an empty value clears it.
     */
    private void showWorkTime() {
        String workTimeItem = PreferenceStore.getInstance().getString("temp_work_year");
        if (!TextUtils.isEmpty(workTimeItem)) {
            for (int i = 0; i < mWorkTimeText.length; i++) {
                if (mWorkTimeText[i].equals(workTimeItem)) {
                    ((RadioButton) mWorkTime.findViewById(mRadioButtons[i])).setChecked(true);
                    return;
                }
            }
        } else {
            mWorkTime.clearCheck();
        }
    }

    final void saveItemContent() {
        PreferenceStore.getInstance().putString("temp_name", ((EditText) mItemContentViews[0]).getText().toString());
        PreferenceStore.getInstance().putString("temp_company", ((EditText) mItemContentViews[1]).getText().toString());
        PreferenceStore.getInstance().putString("temp_job", ((EditText) mItemContentViews[2]).getText().toString());
        saveWorkTime();
        PreferenceStore.getInstance().putString("temp_mobile", ((EditText) mItemContentViews[4]).getText().toString());
        PreferenceStore.getInstance().putString("temp_mail", ((EditText) mItemContentViews[5]).getText().toString());
        PreferenceStore.getInstance().putString("temp_city", ((EditText) mItemContentViews[6]).getText().toString());
        PreferenceStore.getInstance().putString("temp_activity_area", ((EditText) mItemContentViews[7]).getText().toString());
        PreferenceStore.getInstance().putString("temp_recommend", ((EditText) mItemContentViews[8]).getText().toString());
        PreferenceStore.getInstance().putString("temp_card_image", cardImageUrl);
    }

    private void saveWorkTime() {
        int checkedId = mWorkTime.getCheckedRadioButtonId();
        // -1 is the value RadioGroup returns when nothing is checked. In that case an empty string
        // is stored, so showWorkTime later clears the group.
        if (checkedId==-1) {
            PreferenceStore.getInstance().putString("temp_work_year", "");
        } else {
            PreferenceStore.getInstance().putString("temp_work_year", ((RadioButton) mWorkTime.findViewById(checkedId)).getText().toString());
        }
    }

    /**
     * Returns the stored draft when it is non-empty, otherwise defaultRegister, otherwise "". A
     * saved draft therefore always wins over the profile value. For example, a stored "Alice" with
     * profile "Bob" gives "Alice", and an empty store with profile "Bob" gives "Bob".
     */
    private String getItemContentText(String key, String defaultRegister) {
        String result;
        if (TextUtils.isEmpty(defaultRegister)) {
            if (TextUtils.isEmpty(PreferenceStore.getInstance().getString(key))) {
                result = "";
            } else {
                result = PreferenceStore.getInstance().getString(key);
            }
        } else {
            if (TextUtils.isEmpty(PreferenceStore.getInstance().getString(key))) {
                if (TextUtils.isEmpty(defaultRegister)) {
                    result = "";
                } else {
                    result = defaultRegister;
                }
            } else {
                result = PreferenceStore.getInstance().getString(key);
            }
        }
        return result;
    }

    private void initItemArray() {
        // Rows cover every item except index 3, which initWorkTime sets up. Columns are read by
        // position in initContentItem, so the order of each row must stay as the header comment
        // lists it.
        ITEM_CONTENT_ARRAY = new Object[][]
                {
                        // view, item name, is mandatory, hint, content hint, content, item name hint
                        {mAllViews[0], "真实姓名", true, "", "", getItemContentText("temp_name", UserManager.getInstance().getRealName()), ""},
                        {mAllViews[1], "任职机构", true, "", "", getItemContentText("temp_company", UserManager.getInstance().getCompany()), ""},
                        {mAllViews[2], "头衔/职位", true, "", "", getItemContentText("temp_job", UserManager.getInstance().getPosition()), ""},
                        {mAllViews[4], "手机", true, "", "", getItemContentText("temp_mobile", UserManager.getInstance().getMobile()), ""},
                        {mAllViews[5], "邮箱", true, "", "", getItemContentText("temp_mail", UserManager.getInstance().getEmail()), ""},
                        {mAllViews[6], "常驻城市", true, "", "如：北京、南宁...", getItemContentText("temp_city", UserManager.getInstance().getLocation()), ""},
                        {mAllViews[7], "我在" + "常驻城市" + "经常活动的区域", true, "", "如：国贸、中关村...", getItemContentText("temp_activity_area", null), ""},
                        {mAllViews[8], "身份证明人", false, "身份证明人必须已经是「在行」的行家", "", getItemContentText("temp_recommend", null), "（请提供姓名、头衔、联系方式）"},
                };
    }

    /**
     * Marks the first of the three step indicators as the current step: it gets a coloured line,
     * an icon and darker text. The other two steps only receive their labels.
     */
    private void initProgressIndicator() {
        View progress = rootView.findViewById(R.id.basic_info_apply);
        progress.findViewById(R.id.first_step_line).setBackground(new ColorDrawable(getResources().getColor(R.color.color_f85f48)));
        ((ImageView) progress.findViewById(R.id.first_step).findViewById(R.id.iv_step)).setImageResource(R.drawable.step_get);
        ((TextView) progress.findViewById(R.id.first_step).findViewById(R.id.tv_step_name)).setText("基本信息");
        ((TextView) progress.findViewById(R.id.first_step).findViewById(R.id.tv_step_name)).setTextColor(getResources().getColor(R.color.color_595959));
        ((TextView) progress.findViewById(R.id.second_step).findViewById(R.id.tv_step_name)).setText("个人及话题介绍");
        ((TextView) progress.findViewById(R.id.third_step).findViewById(R.id.tv_step_name)).setText("提交审核");
    }

    private void initWorkTime() {
        ((TextView) mAllViews[3].findViewById(R.id.text_view_field_name)).setText("工作年限");
        mWorkTime = (RadioGroup) mItemContentViews[3];
        for (int i = 0; i < mRadioButtons.length; i++) {
            ((RadioButton) mWorkTime.findViewById(mRadioButtons[i])).setText(mWorkTimeText[i]);

        }
    }

    /**
     * Applies the name, the mandatory marker, the hint, the input placeholder and the optional
     * name hint from each row to its item view.
     */
    private void initContentItem() {
        for (int i = 0; i < ITEM_CONTENT_ARRAY.length; i++) {
            View item = (View) ITEM_CONTENT_ARRAY[i][0];
            setItemName(item, (String) ITEM_CONTENT_ARRAY[i][1]);
            setItemMandatory(item, (Boolean) ITEM_CONTENT_ARRAY[i][2]);
            setItemHint(item, (String) ITEM_CONTENT_ARRAY[i][3]);
            setItemContentHint(item, (String) ITEM_CONTENT_ARRAY[i][4]);
            setItemNameHint(item, (String) ITEM_CONTENT_ARRAY[i][6]);
        }
    }

    private void setItemNameHint(View item, String hint) {
        // The name-hint view is only made visible here, never hidden again. So it appears only for
        // rows with a non-empty value, which here is only the recommend item.
        if (!TextUtils.isEmpty(hint)) {
            item.findViewById(R.id.text_view_field_name_hint).setVisibility(View.VISIBLE);
            ((TextView) item.findViewById(R.id.text_view_field_name_hint)).setText(hint);
        }
    }

    private void setItemName(View item, String name) {
        ((TextView) item.findViewById(R.id.text_view_field_name)).setText(name);
    }

    private void setItemMandatory(View item, boolean mandatory) {
        item.findViewById(R.id.text_view_mandatory).setVisibility(mandatory ? View.VISIBLE : View.GONE);
    }

    private void setItemHint(View item, String hint) {
        ((TextView) item.findViewById(R.id.text_view_hint)).setText(hint);
    }

    private void setItemContent(View item, String content) {
        ((EditText) item.findViewById(R.id.edit_text_field_content)).setText(content);
    }

    private void setItemContentHint(View item, String hint) {
        ((EditText) item.findViewById(R.id.edit_text_field_content)).setHint(hint);
    }

    /**
     * Looks the item up by resource id in rootView rather than by index, and reads the text of its
     * edit field.
     */
    private String getItemContent(int id) {
        View item = rootView.findViewById(id);
        EditText editText = (EditText) item.findViewById(R.id.edit_text_field_content);
        return editText.getEditableText().toString();
    }

    /**
     * Every item is checked, even after an earlier one fails, so each item shows its own error at
     * once.
     */
    final void checkAllItems() {
        for (int i = 0; i < mAllViews.length; i++) {
            checkItem(mAllViews[i], i);
        }
    }

    /**
     * Rules by index: 3 needs a checked button. 8 is optional but, if filled, must be 2 to 60
     * characters. Every other item is required. 0, 2, 6 and 7 must be 2 to 20 characters, 1 must
     * be 2 to 50, 4 must pass the mobile check and 5 the email check. A one-character name, for
     * example, gives the "at least 2" message.
     */
    private void checkItem(View item, int index) {
        if (index == 3) {
            if (mWorkTime.getCheckedRadioButtonId() == -1) {
                handleHintText("必须选中一项", index);
            }
            return;
        } else if (index == 8) {
            int length = ((EditText) item.findViewById(R.id.edit_text_field_content)).getText().length();
            if (length > 0) {
                handleHintTextLength(length, 2, 60, index);
            }
            return;
        }
        final EditText editText = (EditText) item.findViewById(R.id.edit_text_field_content);
        int uInputLength = editText.getText().length();
        if (uInputLength == 0) {
            handleHintText("必填项", index);
        } else if (index == 0 || index == 6 || index == 7) {
            handleHintTextLength(uInputLength, 2, 20, index);
        } else if (index == 1) {
            handleHintTextLength(uInputLength, 2, 50, index);
        } else if (index == 4) {
            InputValidator validate = new InputValidator();
            if (!validate.isValidMobile(editText.getText().toString())) {
                handleHintText("手机号码格式错误", index);
            }
        } else if (index == 5) {
            InputValidator validate = new InputValidator();
            if (!validate.isValidEmail(editText.getText().toString())) {
                handleHintText("邮箱格式错误", index);
            }
        } else if (index == 2) {
            handleHintTextLength(uInputLength, 2, 20, index);
        }
    }

    /**
     * Both bounds are inclusive. A length of exactly from or exactly to passes, and only a length
     * outside that range reports an error.
     */
    private void handleHintTextLength(int length, int from, int to, int index) {
        if (length < from) {
            handleHintText("字数至少" + String.valueOf(from) + "个", index);

        } else if (length > to) {
            handleHintText("字数最多为" + String.valueOf(to) + "个", index);
        }
    }

    /**
     * Each failure has three effects: the message goes into that item's hint view, the pass flag
     * is cleared, and the index is recorded for the scroll-to-first-error step.
     */
    private void handleHintText(String hint, int index) {
        mHintTexts[index].setText(hint);
        isAllItemOk = false;
        mSet.add(index);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "" + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The picked content URI is turned into a file path and then into a file URI.
                // isWidthBiggerHight decodes from uri.getPath(), which needs a file path.
                case REQUEST_CODE_SELECT_IMAGE:
                    Uri originalUri = data.getData();
                    Logger.debug(TAG, "URI before >> " + originalUri.toString());
                    String selectImagePath = UriUtils.getPath(getActivity(), originalUri);
                    if (selectImagePath != null) {
                        Logger.debug(TAG, "path >> " + selectImagePath);
                        originalUri = Uri.fromFile(new File(selectImagePath));
                        Logger.debug(TAG, "URI after >> " + originalUri.toString());
                        if (originalUri != null) {
                            Intent intent = new Intent("com.android.camera.action.CROP");
                            intent.setDataAndType(originalUri, "image/*");
                            intent.putExtra("crop", "true");
                            // Landscape sources get a 198:109 crop with a 396x218 output, which is
                            // exactly twice the aspect values. Other sources get the same numbers
                            // swapped.
                            if (isWidthBiggerHight(originalUri)) {
                                intent.putExtra("aspectX", 198);
                                intent.putExtra("aspectY", 109);
                                intent.putExtra("outputX", 396);
                                intent.putExtra("outputY", 218);
                            } else {
                                intent.putExtra("aspectX", 109);
                                intent.putExtra("aspectY", 198);
                                intent.putExtra("outputX", 218);
                                intent.putExtra("outputY", 396);
                            }
                            intent.putExtra("return-data", true);
                            intent.putExtra("scale", true);
                            intent.putExtra("noFaceDetection", true);
                            startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
                        }
                    }
                    break;
                case REQUEST_CODE_CROP_IMAGE:
                    Bitmap bitmap = data.getParcelableExtra("data");
                    // Portrait or square crops are rotated 270 degrees so the stored card is
                    // landscape. For example, a 218x396 result becomes 396x218.
                    if (bitmap.getWidth() <= bitmap.getHeight()) {
                        Matrix matrix = new Matrix();
                        matrix.setRotate(270);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    }
                    addImageCard.setImageBitmap(bitmap);
                    deleteImageCard.setVisibility(View.VISIBLE);
                    isCanOnClickForUploadCard = false;
                    // The upload starts only if the bitmap was written to tempFileName. The image
                    // view already shows the new card either way.
                    if (BitmapUtils.saveBitmap(tempFileName, bitmap)) {
                        Logger.debug(TAG, tempFileName + "路径");
                        // Two async steps: an upload token is requested first, then the saved file
                        // is uploaded with that token. A request error, a network error or an
                        // upload that is not OK all restore the placeholder image and unlock the
                        // add button.
                        BackgroundExecutor.execute(new ResponseHandler<AvatarImageToken>() {
                            @Override
                            public void onRequestSuccess(AvatarImageToken avatarImageToken) {
                                avatar_token = avatarImageToken.getToken();
                                UploadManager uploader = new UploadManager();
                                try {
                                    // The key is the MD5 of the current time in milliseconds. A
                                    // failure here leaves md5 at its previous value.
                                    md5 = HashUtils.md5("" + System.currentTimeMillis());
                                } catch (NoSuchAlgorithmException e) {
                                    e.printStackTrace();
                                }
                                uploader.put(tempFileName, md5, avatar_token, new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo response, JSONObject jsonObject) {
                                        if (!response.isOK()) {
                                            resetCardImageView();
                                            return;
                                        }
                                        // cardImageUrl changes only once the upload succeeds. If
                                        // onPause runs before then, the saved draft keeps the
                                        // previous URL or "".
                                        cardImageUrl = "http://images.example/" + md5;

                                    }
                                }, null);

                            }

                            @Override
                            public void onRequestError(int statusCode, ErrorData errorData) {
                                resetCardImageView();
                            }

                            @Override
                            public void onNetError(String errorMsg) {
                                resetCardImageView();
                            }
                        });

                    }
                    break;
                // The camera wrote its photo to tempFileName, so that file is read back directly
                // and sent to the same crop request as a picked image.
                case REQUEST_CODE_CAPTURE_IMAGE:
                    Uri uri = Uri.fromFile(new File(tempFileName));
                    Logger.debug(TAG, uri.toString());
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(uri, "image/*");
                    if (isWidthBiggerHight(uri)) {
                        intent.putExtra("aspectX", 198);
                        intent.putExtra("aspectY", 109);
                        intent.putExtra("outputX", 396);
                        intent.putExtra("outputY", 218);
                    } else {
                        intent.putExtra("aspectX", 109);
                        intent.putExtra("aspectY", 198);
                        intent.putExtra("outputX", 218);
                        intent.putExtra("outputY", 396);
                    }
                    intent.putExtra("crop", "true");
                    intent.putExtra("return-data", true);
                    intent.putExtra("scale", true);
                    intent.putExtra("noFaceDetection", true);
                    startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
                    break;
            }
        }

    }

    private void resetCardImageView() {
        deleteImageCard.setVisibility(View.GONE);
        isCanOnClickForUploadCard = true;
        addImageCard.setImageResource(R.drawable.business_card);
    }

    /**
     * inJustDecodeBounds makes the decode fill only outWidth and outHeight, without loading pixels
     * into memory.
     */
    private BitmapFactory.Options getBitmapFromUri(Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactoryInstrumentation.decodeFile(uri.getPath(), options);
        return options;
    }

    private boolean isWidthBiggerHight(Uri uri) {
        BitmapFactory.Options options = getBitmapFromUri(uri);
        // Only a strictly wider image counts as landscape. A square image takes the portrait crop.
        return options.outWidth > options.outHeight;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Returns at once when ClickGuard.canClick() reports false, so that click does
            // nothing.
            if (!ClickGuard.canClick()) {
                return;
            }
            switch (view.getId()) {
                case R.id.top_bar_lefticon:
                    back();
                    break;
                case R.id.apply_for_tutor_button:
                    // Hints and the failed-index set are cleared before checking, so the results
                    // reflect only this press.
                    clearAllHintTexts();
                    mSet.clear();
                    KeyboardUtils.hideSoftInput(mActivity);
                    checkAllItems();
                    if (!isAllItemOk) {
                        // The flag is reset right away so the next press starts valid. The scroll
                        // below goes only to the smallest failing index.
                        isAllItemOk = true;
                        Iterator iterator = mSet.iterator();
                        if (iterator.hasNext()) {
                            final int intValue = (Integer) iterator.next();
                            // Only items 0 to 5 trigger a scroll; a first failure at 6, 7 or 8
                            // leaves the view where it is. The scroll moves by the gap between the
                            // item's current window position and firstLocation. For example, an
                            // item at y=900 with firstLocation y=300 scrolls by 600.
                            if (intValue < 6) {
                                rootView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        int[] location = new int[2];
                                        mAllViews[intValue].getLocationInWindow(location);
                                        mScrollContainer.smoothScrollBy(location[0] - firstLocation[0], location[1] - firstLocation[1]);
                                    }
                                });
                            }
                        }
                    } else {
                        // Drafts are saved before moving on, so the stored values match what
                        // passed validation.
                        saveItemContent();
                        Message message = Message.obtain();
                        message.what = MessageCode.PERSONAL_TOPIC_TUTOR_APPLY.getValue();
                        message.obj = false;
                        EventTracker.onEvent(mActivity, "set_basicinfor");
                        EventTracker2.onEvent(mActivity, "行家申请-完成基本信息");
                        MessageCenter.getInstance().sendMessage(MessageTarget.MAIN_ACTIVITY, message);
                    }
                    break;
                case R.id.add_image:
                    // The chooser is given both request codes and the temp path. onActivityResult
                    // tells a pick from a capture by which code comes back.
                    if (isCanOnClickForUploadCard) {
                        NetworkErrorHandler.chooseImage(BasicInfoTutorApplyFragment.this, tempFileName, REQUEST_CODE_SELECT_IMAGE, REQUEST_CODE_CAPTURE_IMAGE);
                    }
                    break;
                case R.id.delete_image:
                    // Deleting clears only the local URL and the view. It makes no request about
                    // the image already uploaded.
                    deleteImageCard.setVisibility(View.GONE);
                    cardImageUrl = "";
                    isCanOnClickForUploadCard = true;
                    addImageCard.setImageResource(R.drawable.business_card);
                    break;
            }
        }
    };

}
