/*
 * Hosts a story page in a WebView and lets the user share it through a dialog with three targets.
 * newInstance packs a title and url into the arguments, which onCreate reads back, and onResume
 * loads that url once per fragment instance. shouldOverrideUrlLoading routes links: tutor profile
 * links on the app's site become a message to the main activity, other pages of that site stay in
 * the view, and other hosts open externally. The share button runs page script that calls back
 * into share through the JavaScript bridge, which opens showShareDialog on the UI thread with the
 * page title, the first image and the fragment's url.
 */
package com.veltadex.mentor.ui.fragment.homepage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veltadex.mentor.R;
import com.veltadex.mentor.analytics.params.ParamsBuilder;
import com.veltadex.mentor.common.OnBackPressedListener;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.util.ShareHelper;
import com.veltadex.mentor.util.EventTracker2;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows a story page in a web view and lets the user share it.
 */
public final class StoryFragment extends BaseFragment
        implements View.OnClickListener, OnBackPressedListener {


    /**
     * Stores title and url under the keys onCreate reads, and returns the fragment built by the
     * Bundle overload.
     */
    public static StoryFragment newInstance(String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        StoryFragment fragment = new StoryFragment();
        fragment.setArguments(bundle);
        return StoryFragment.newInstance(bundle);
    }

    public static StoryFragment newInstance(Bundle args) {
        StoryFragment fragment = new StoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a full-screen dialog whose three share buttons pop in with staggered scale
     * animations, each sending the given title, url and image to a different target.
     */
    public static void showShareDialog(final Activity activity,
                                       final String title,
                                       final String url,
                                       final String imageSrc){
        final Dialog shareDialog = new AlertDialog.Builder(activity).create();
        final View v = activity.getLayoutInflater().inflate(R.layout.dialog_share, null);
        // Each button gets its own animation instance because the three start at different times.
        final ScaleAnimation scaleAnimationSina = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        scaleAnimationSina.setDuration(500);
        final ScaleAnimation scaleAnimationWX = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        scaleAnimationWX.setDuration(500);
        final ScaleAnimation scaleAnimationFriendsquare = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        scaleAnimationFriendsquare.setDuration(500);
        v.findViewById(R.id.weixin_share).setVisibility(View.VISIBLE);
        v.findViewById(R.id.weixin_share).setAnimation(scaleAnimationWX);
        scaleAnimationWX.startNow();
        // WeChat appears at once, moments follows 200 ms later, and Weibo 200 ms after that (400
        // ms in total), through nested delayed posts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                v.findViewById(R.id.pengyouquan_share).setAnimation(scaleAnimationFriendsquare);
                v.findViewById(R.id.pengyouquan_share).setVisibility(View.VISIBLE);
                scaleAnimationFriendsquare.startNow();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.findViewById(R.id.weibo_share).setAnimation(scaleAnimationSina);
                        v.findViewById(R.id.weibo_share).setVisibility(View.VISIBLE);
                        scaleAnimationSina.startNow();
                    }
                },200);
            }
        } , 200);

        v.findViewById(R.id.weibo_share).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Weibo gets a single text made of title, slogan and a tagged link. The tracking
                // parameters are joined with "&" when the url already has a query and "?"
                // otherwise, so "…/s?id=5" becomes "…/s?id=5&utm_source=weibo…".
                String shareUrl = title + "【分享自@在行：没经验，求教无门？「在行」约个行家谈一谈。】" + url + (url.contains("?")? "&":"?") + "utm_source=weibo&utm_medium=android&utm_campaign=article";
                new ShareHelper().share(activity, shareUrl, imageSrc, null, -1);
            }
        });
        v.findViewById(R.id.weixin_share).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The title is passed as both the title and the description, with the link tagged
                // as a WeChat source.
                new ShareHelper().share(activity, title, title, url + (url.contains("?")?"&":"?") + "utm_source=wx&utm_medium=android&utm_campaign=article", imageSrc, null, -1);
            }
        });
        v.findViewById(R.id.pengyouquan_share).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new ShareHelper().share(activity, title, url + (url.contains("?")?"&":"?") + "utm_source=wx_timeline&utm_medium=android&utm_campaign=article", imageSrc, null, -1);
            }
        });
        // The root view fills the window (gravity FILL below), so a tap outside the buttons
        // dismisses the dialog; the share buttons themselves leave it open.
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
        shareDialog.setCanceledOnTouchOutside(true);
        // The content view is set after show() because AlertDialog installs its own content on its
        // first show, which would replace a view set earlier.
        shareDialog.show();
        shareDialog.getWindow().setContentView(v);
        shareDialog.getWindow().setGravity(Gravity.FILL);
    }

    /**
     * Guards onResume so the url loads once per instance; later resumes keep the current page and
     * its back history.
     */
    private boolean haveRequestedUrl;

    private WebView webView;

    String title;

    String url;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (null != args) {
            title = args.getString("title");
            url = args.getString("url");
        }
        haveRequestedUrl = false;
    }

    /**
     * Called by page JavaScript on a WebView background thread, so the dialog is posted to the UI
     * thread. The shared link is the fragment's starting url, not the page currently shown.
     */
    @JavascriptInterface
    public final void share(final String title, final String imageSrc) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                showShareDialog(getActivity(), title, url, imageSrc);
            }
        });
    }

    @Override
    protected final int getViewLayoutId() {
        return R.layout.fragment_browser;
    }

    @Override
    protected final void initView(Bundle savedInstanceState) {
        rootView.findViewById(R.id.image_view_back).setOnClickListener(this);
        setVisibility(R.id.image_view_share, View.VISIBLE);
        rootView.findViewById(R.id.image_view_share).setOnClickListener(this);


        webView = (WebView) rootView.findViewById(R.id.web_view_browser);

        webView.setWebChromeClient(new WebChromeClient());

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url_) {
                // A null url and the starting url load in the view itself.
                if (null == url_ || url_.equals(url)) {
                    return false;
                }
                String host = Uri.parse(url_).getHost();
                if (null != host
                        && ("www.mentor.example".equals(host) || "mentor.example".equals(host) || host.endsWith(".mentor.example"))) {
                    // Matches only an http URL on the www host whose path is /mentor/ followed by
                    // digits and an optional slash; for example /mentor/42/ yields tutor id 42.
                    Pattern pattern = Pattern.compile("^http://www.mentor.example/mentor/([0-9]+)([/]?)$");
                    Matcher matcher = pattern.matcher(url_);
                    if ( matcher.matches()) {
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putInt("tutor_id", Integer.parseInt(matcher.group(1)));
                            bundle.putString("source", "首页-在行故事");
                            bundle.putString("tag", title);
                            bundle.putString("filtered", "");
                            // Opening the tutor detail is handed to the main activity through
                            // MessageCenter instead of being started here.
                            MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.GO_TUTOR_DETAIL, bundle);
                            EventTracker2.track(view.getContext(), "点某个话题到其详情",
                                    new ParamsBuilder().put("ui", "首页-在行故事")
                                            .put("tag", title)
                                            .put("tName", "")
                                            .put("mName", "")
                                            .put("tID", "")
                                            .put("city", com.veltadex.mentor.feature.account.data.local.PreferenceStore.getInstance().getString("city", "北京"))
                                            .put("showOrder", "")
                                            .put("type", "")
                                            .put("filtered", "")
                                            .build());
                        } catch (NumberFormatException e) {

                        }
                        // The link counts as handled even when the digits overflow an int and
                        // parseInt throws, in which case nothing opens.
                        return true;
                    }
                    // Other pages of the site stay inside the web view
                    return false;
                }
                // Other hosts go to an external app. If no app can handle the link it is dropped,
                // and returning true still keeps it out of the web view.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {

                }
                return true;
            }
        });

        WebSettings webSettings = webView.getSettings();

        // Script must be enabled for the share button's injected call and for the bridge.
        webSettings.setJavaScriptEnabled(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setDomStorageEnabled(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        //设置 缩放
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);

        // Appends a token to the default user agent so pages can tell they run inside the app.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " zaihApp");

        // Exposes this fragment to page script under the name the share script calls.
        webView.addJavascriptInterface(this, "StoryFragment");
    }



    @Override
    public final void onClick(View v) {
        // ClickGuard.canClick decides whether this tap counts, so a tap it rejects does nothing.
        if (!ClickGuard.canClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.image_view_share:
                // The script takes the document title and the src of the first img, or an empty
                // string when there is none, and passes them to share.
                webView.loadUrl("javascript:var img = document.getElementsByTagName('img')[0];StoryFragment.share(document.title, (img ? img.src : ''));");
                HashMap<String, String> nameValuePairs = new HashMap<>();
                nameValuePairs.put("url", url);
                // Analytics event tagged with the fragment's starting url.
                MobclickAgent.onEvent(getActivity(), "share_webad", nameValuePairs);
                break;
            case R.id.image_view_back:
                removeFragment();
                break;
            default:
                break;
        }
    }

    @Override
    public final boolean onBackPressed() {

        // Back steps through the web history first; returning false lets the host handle back once
        // the history is exhausted.
        if (webView.canGoBack()) {
            webView.goBack();

            return true;
        } else {
            return  false;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (!haveRequestedUrl) {
            haveRequestedUrl = true;
            webView.loadUrl(url);
        }
    }
}
