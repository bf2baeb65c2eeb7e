/*
 * Shows one web page in the app with a title bar, a back button and an optional share button, and
 * offers sharing of that page through a popup dialog. Title, URL, share flag and type arrive as
 * fragment arguments and are read in onCreate. They are wired to views in initView, and the page
 * loads on the first onResume. Links to the app's own domain stay in the WebView, while others go
 * to an external app. A type of "special" switches the share campaign tag and adds a tracking
 * event on each resume.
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
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.OnBackPressedListener;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.util.ShareHelper;
import com.veltadex.mentor.util.EventTracker2;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public final class BrowserFragment extends BaseFragment implements View.OnClickListener,
        OnBackPressedListener {

    private WebView webView;

    private String title;

    private String url;

    private String type;

    private boolean enableShare;

    /**
     * Set on the first onResume so the page loads only once; later resumes, such as returning from
     * an external app, keep the current page and its history.
     */
    private boolean haveRequestedUrl;

    public BrowserFragment() {
        super();
    }

    /**
     * Packs the values under the keys onCreate reads and builds the fragment through
     * newInstance(Bundle).
     */
    public static BrowserFragment newInstance(String title, String url, boolean enableShare, String type) {
        BrowserFragment browserFragment = new BrowserFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        bundle.putBoolean("enable_share", enableShare);
        bundle.putString("type", type);
        browserFragment.setArguments(bundle);
        return BrowserFragment.newInstance(bundle);
    }

    public static BrowserFragment newInstance(Bundle bundle) {
        BrowserFragment fragment = new BrowserFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            title = arguments.getString("title");
            url = arguments.getString("url");
            enableShare = arguments.getBoolean("enable_share");
            // The "" default applies when "type" is absent or null, which keeps type non-null for
            // the type.equals calls in the share dialog.
            type = arguments.getString("type", "");
        }
        haveRequestedUrl = false;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_browser;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        View imageViewBack = rootView.findViewById(R.id.image_view_back);
        imageViewBack.setOnClickListener(this);

        // Without enable_share the share button keeps its layout visibility and gets no listener.
        if (enableShare) {
            setVisibility(R.id.image_view_share, View.VISIBLE);
            rootView.findViewById(R.id.image_view_share).setOnClickListener(this);
        }

        TextView textViewTitle = (TextView) rootView.findViewById(R.id.text_view_title);
        textViewTitle.setText(title);

        webView = (WebView) rootView.findViewById(R.id.web_view_browser);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {

            // Pages of the own site stay in the WebView, everything else opens externally.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (url != null) {
                    String host = Uri.parse(url).getHost();
                    if (host != null && ("www.mentorapp.example".equals(host) || "mentorapp.example".equals(host)
                            || host.endsWith(".mentorapp.example"))) {
                        return false;
                    }
                }
                // Any other URL, or one with no parsable host, is offered to the system as a view
                // intent; returning true stops the WebView loading it even when no app was found.
                Intent viewIntent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(url)
                );
                try {
                    startActivity(viewIntent);
                } catch (ActivityNotFoundException e) {
                    // No installed app handles this link; stay on the current page.
                }
                return true;
            }

        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        // Keeps the default user agent and adds " mentorApp" at its end, which is sent with every
        // request the WebView makes.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " mentorApp");
    }

    /**
     * Both buttons act only when ClickGuard.canClick() allows. Back removes the whole fragment
     * instead of stepping through web history; share opens the dialog and logs "share_webad" with
     * the URL.
     */
    @Override
    public void onClick(View view) {
        if (ClickGuard.canClick()) {
            switch (view.getId()) {
                case R.id.image_view_back:
                    removeFragment();
                    break;
                case R.id.image_view_share:
                    showShareDialog(getActivity(), title, url, type);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("url", url);
                    MobclickAgent.onEvent(getActivity(), "share_webad", params);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * True means the press was used to step back in web history; false, when there is no earlier
     * page, leaves the press to the caller.
     */
    @Override
    public boolean onBackPressed() {
        boolean result;
        if (webView.canGoBack()) {
            webView.goBack();
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!haveRequestedUrl) {
            haveRequestedUrl = true;
            webView.loadUrl(url);
        }
        // Unlike the page load, this event is sent on every resume, tagged with the title and the
        // stored "city" preference.
        if ("special".equals(type)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("source", "首页-专场");
            params.put("tag", title);
            params.put("city", com.veltadex.mentor.feature.account.data.local.PreferenceStore.getInstance().getString("city"));
            EventTracker2.track(getActivity(), "列表页浏览次数", params);
        }
    }

    /**
     * Builds a full-screen dialog whose three share targets scale in one after another. Each
     * target appends utm tags to the URL before calling ShareHelper, and a tap elsewhere on the
     * dialog dismisses it.
     */
    public static void showShareDialog(final Activity activity, final String title,
            final String url, final String type) {
        final Dialog dialog = new AlertDialog.Builder(activity).create();
        final View view = activity.getLayoutInflater().inflate(R.layout.dialog_share, null);
        final ScaleAnimation weibo_animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        weibo_animation.setDuration(500);
        final ScaleAnimation weixin_animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        weixin_animation.setDuration(500);
        final ScaleAnimation pengyouquan_animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pengyouquan_animation.setDuration(500);
        view.findViewById(R.id.weixin_share).setVisibility(View.VISIBLE);
        view.findViewById(R.id.weixin_share).setAnimation(weixin_animation);
        weixin_animation.startNow();
        // Weixin starts at once, pengyouquan 200 ms later, and weibo after a second nested 200 ms,
        // so at 400 ms; each scale runs 500 ms from the centre. Handler() uses the calling
        // thread's looper, so this method must be called on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.findViewById(R.id.pengyouquan_share).setAnimation(pengyouquan_animation);
                view.findViewById(R.id.pengyouquan_share).setVisibility(View.VISIBLE);
                pengyouquan_animation.startNow();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.findViewById(R.id.weibo_share).setAnimation(weibo_animation);
                        view.findViewById(R.id.weibo_share).setVisibility(View.VISIBLE);
                        weibo_animation.startNow();
                    }
                }, 200);
            }
        }, 200);
        view.findViewById(R.id.weibo_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("special")) {
                    new ShareHelper().share(activity, title+ "【分享自@知遇：没经验，求教无门？「知遇」约个行家谈一谈。】" + url + (url.contains("?") ? "&" : "?") + "utm_source=weibo&utm_medium=android&utm_campaign=special", null, null, 0);
                } else {
                    new ShareHelper().share(activity, title+ "【分享自@知遇：没经验，求教无门？「知遇」约个行家谈一谈。】" + url + (url.contains("?") ? "&" : "?") + "utm_source=weibo&utm_medium=android&utm_campaign=banner", null, null, 0);
                }

            }
        });

        // Same tagging with utm_source=wx, but title and tagged URL go to ShareHelper as separate
        // arguments.
        view.findViewById(R.id.weixin_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("special")) {
                    new ShareHelper().share(activity, title, null, url + (url.contains("?") ? "&" : "?") + "utm_source=wx&utm_medium=android&utm_campaign=special", null, null, -1);
                } else {
                    new ShareHelper().share(activity, title, null, url + (url.contains("?") ? "&" : "?") + "utm_source=wx&utm_medium=android&utm_campaign=banner", null, null, -1);
                }
            }
        });

        // Same tagging with utm_source=wx_timeline, with the share logo passed as the last
        // argument.
        view.findViewById(R.id.pengyouquan_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("special")) {
                    new ShareHelper().share(activity, title, url + (url.contains("?") ? "&" : "?") + "utm_source=wx_timeline&utm_medium=android&utm_campaign=special", null, null, R.drawable.logo_share);
                } else {
                    new ShareHelper().share(activity, title, url + (url.contains("?") ? "&" : "?") + "utm_source=wx_timeline&utm_medium=android&utm_campaign=banner", null, null, R.drawable.logo_share);
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The content view is set after show() because AlertDialog installs its own layout when
        // first shown, which would replace a view set earlier.
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setGravity(Gravity.FILL);
    }

}
