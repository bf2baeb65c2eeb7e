package com.veltadex.mentor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.common.model.helper.GKEventBus;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.data.user.UserInfo2;
import com.veltadex.mentor.model.request.ModifyUserData;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.feature.common.model.event.LoginEvent;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * What the old screens do when a request fails or needs a login: a network failure is told as a
 * toast (or leads to the system's network settings), a missing login asks the current app's login
 * (LoginEvent, which MainActivity answers).
 */
public final class NetworkErrorHandler {

    private static final String NETWORK_ERROR_TEXT = "网络连接失败，请稍后重试";

    private NetworkErrorHandler() {
    }

    /** A request failed for want of a network: tells the user. */
    public static void handle(Context context) {
        showNetworkError(context);
    }

    public static void showNetworkError(Context context) {
        if (context != null) {
            Toast.makeText(context, NETWORK_ERROR_TEXT, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showNetError(Context context) {
        showNetworkError(context);
    }

    /** Tells the network failure and opens the system's network settings. */
    public static void guideToNetworkSetting(Context context) {
        if (context == null) {
            return;
        }
        showNetworkError(context);
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // no settings screen: the toast has told it
        }
    }

    /**
     * Asks for a login.
     *
     * @param from where the login was asked for (handed back with the login's success)
     */
    public static void requireLogin(Context context, byte type, String from) {
        GKEventBus.post(new LoginEvent(from));
    }

    public static void handleNotLoggedIn(Context context, byte type, String from) {
        requireLogin(context, type, from);
    }

    public static void show(Context context, byte type, String from) {
        requireLogin(context, type, from);
    }

    /**
     * A dialog telling a request's error, with one button that closes it; the button's text and
     * action may be given (null: "知道了", close only).
     */
    public static AlertDialog showErrorDialog(Context context, String message, String buttonText,
                                              DialogInterface.OnClickListener listener) {
        if (context == null) {
            return null;
        }
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(TextUtils.isEmpty(buttonText) ? "知道了" : buttonText, listener)
                .show();
    }

    /**
     * Offers to call a number: the dialog shows the title (if any), the number and a note (e.g.
     * office hours); "呼叫" opens the dialer on telUri.
     */
    public static AlertDialog showCallDialog(final Context context, String title, String number,
                                             final String telUri, String note) {
        if (context == null) {
            return null;
        }
        String message = TextUtils.isEmpty(note) ? number : number + "\n" + note;
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(telUri));
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException ignored) {
                            // no dialer on this device
                        }
                    }
                })
                .show();
    }

    /**
     * Reads a date of the old API ("2015-06-01T10:00:00Z", also with milliseconds, or
     * "2015-06-01 10:00:00"); null when it is none of these.
     */
    public static Date parseDate(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd HH:mm:ss"};
        for (String pattern : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            if (pattern.endsWith("'Z'")) {
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            try {
                return format.parse(text);
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        return null;
    }

    /** The meet can no longer be cancelled by the user. */
    public static AlertDialog showCannotCancelDialog(Context context) {
        return showErrorDialog(context, "该约见当前不能取消，如需帮助请联系客服", null, null);
    }

    /** The tutor has been reminded to answer. */
    public static AlertDialog showRemindSuccessDialog(Context context) {
        return showErrorDialog(context, "已提醒行家尽快回应", null, null);
    }

    /** The profile misses details the next step needs. */
    public static AlertDialog showCompleteInfoDialog(Context context) {
        return showErrorDialog(context, "请先完善个人资料", null, null);
    }

    /**
     * Lets the user pick an image from the gallery (answered under selectCode) or take a photo into
     * tempFile (answered under captureCode); the fragment's onActivityResult takes the result.
     */
    public static void chooseImage(final Fragment fragment, final String tempFile, final int selectCode,
                                   final int captureCode) {
        if (fragment.getActivity() == null) {
            return;
        }
        new AlertDialog.Builder(fragment.getActivity())
                .setItems(new String[]{"从相册选择", "拍照"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent;
                        int requestCode;
                        if (which == 0) {
                            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setType("image/*");
                            requestCode = selectCode;
                        } else {
                            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(fragment.getActivity(),
                                    "com.veltadex.mentor.fileprovider", new File(tempFile)));
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            requestCode = captureCode;
                        }
                        try {
                            fragment.startActivityForResult(intent, requestCode);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(fragment.getActivity(), "没有可用的应用", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .show();
    }

    /** Lets the user pick his sex; once saved, the profile editor shows it (UPDATE_SEX). */
    public static void showSexPicker(final Activity activity) {
        final String[] values = {"male", "female"};
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"男", "女"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ModifyUserData data = new ModifyUserData();
                        data.setSex(values[which]);
                        saveProfile(activity, data, MessageCenter.MessageCode.UPDATE_SEX, values[which]);
                    }
                })
                .show();
    }

    /** Lets the user pick his age (16 to 70); once saved, the profile editor shows it (UPDATE_AGE). */
    public static void showAgePicker(final Activity activity) {
        final String[] ages = new String[55];
        for (int i = 0; i < ages.length; i++) {
            ages[i] = DataFormatter.formatAge(String.valueOf(i + 16));
        }
        new AlertDialog.Builder(activity)
                .setItems(ages, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ModifyUserData data = new ModifyUserData();
                        data.setAge(which + 16);
                        saveProfile(activity, data, MessageCenter.MessageCode.UPDATE_AGE, ages[which]);
                    }
                })
                .show();
    }

    private static void saveProfile(final Activity activity, ModifyUserData data, final MessageCenter.MessageCode code,
                                    final String shown) {
        UserManager.getInstance().modifyUserInfo(data, new ApiCallbacks.SuccessListener<UserInfo2>() {
            @Override
            public void onRequestSuccess(UserInfo2 result) {
                Message message = Message.obtain();
                message.what = code.getValue();
                message.obj = shown;
                MessageCenter.getInstance().sendMessage(MessageCenter.MessageTarget.FRAGMENT_EDIT_PERSONAL_INFO, message);
            }
        }, new ApiCallbacks.ErrorListener() {
            @Override
            public void onRequestError(int statusCode, ErrorData errorData) {
                Toast.makeText(activity, errorData != null && errorData.getMessage() != null
                        ? errorData.getMessage() : "保存失败", Toast.LENGTH_SHORT).show();
            }
        }, new ApiCallbacks.NetErrorListener() {
            @Override
            public void onNetError(String message) {
                showNetworkError(activity);
            }
        });
    }
}
