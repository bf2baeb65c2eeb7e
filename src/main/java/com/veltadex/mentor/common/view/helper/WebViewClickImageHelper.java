/*
 * Makes images in a WebView page tappable and reports them back to Java. VIEW_IMG_SCRIPT, run
 * through WebViewHelper, gathers every img src and attaches a click handler to images that have
 * none and sit outside a link. It then calls two methods on the page global named by
 * JAVA_SCRIPT_INTERFACE_NAME, and JavascriptInterface is that Java object. updateImgUriList keeps
 * the normalized list of page images; viewImg normalizes a tapped src, picks either that list or
 * the single image, and prepares the extra Bundle. Both methods post their work to the WebView, so
 * the shared list is read and written on the UI thread.
 */
package com.veltadex.mentor.common.view.helper;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.veltadex.mentor.common.view.ImageExtraSettingsGetter;

import java.util.ArrayList;
import java.util.List;

public final class WebViewClickImageHelper {

    /**
     * The script calls viewImg and updateImgUriList on a global with this name, so the
     * JavascriptInterface object has to be exposed under it.
     */
    public static final String JAVA_SCRIPT_INTERFACE_NAME = "ViewImageHelper";

    /**
     * Images inside an A element are skipped so the link keeps its own tap, and images that
     * already have onclick keep it. The src list is sent after the loop, so it covers every image
     * on the page when the script runs.
     */
    private static final String VIEW_IMG_SCRIPT = "(function() {" +
            "   var imgArray = document.getElementsByTagName('img');" +
            "   var imgArrayLength = imgArray.length;" +
            "   var imgSrcArray = [];" +
            "   for (var i = 0; i < imgArrayLength; ++i) {" +
            "       imgSrcArray.push(imgArray[i].src);" +
            "       if (!imgArray[i].onclick) {" +
            "           var flag = false;" +
            "           var imgParentNode = imgArray[i].parentNode;" +
            "           while (imgParentNode) {" +
            "               if (imgParentNode.nodeName == 'A') {" +
            "                   flag = true;" +
            "                   break;" +
            "               }" +
            "               imgParentNode = imgParentNode.parentNode;" +
            "           }" +
            "           if (!flag) {" +
            "               imgArray[i].onclick = function() {" +
            "                   " + JAVA_SCRIPT_INTERFACE_NAME + ".viewImg(this.src);" +
            "               };" +
            "           }" +
            "       }" +
            "   }" +
            "   " + JAVA_SCRIPT_INTERFACE_NAME + ".updateImgUriList(imgSrcArray);" +
            "})()";

    private WebViewClickImageHelper() {
    }

    /**
     * The holder class creates the single instance on the first getInstance call.
     */
    public static WebViewClickImageHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Only img elements present when this runs are collected and wired up, so running it again
     * after new images appear picks those up.
     */
    public void evaluateJavascript(WebView webView) {
        WebViewHelper.getInstance().evaluateJavascript(webView, VIEW_IMG_SCRIPT);
    }

    private static final class InstanceHolder {
        private static final WebViewClickImageHelper instance = new WebViewClickImageHelper();
    }

    /**
     * 供页面中的脚本调用, 收集并响应图片点击
     */
    @SuppressWarnings("unused")
    public static final class JavascriptInterface {

        /**
         * When set, it is asked for fresh settings on every tap; otherwise the Bundle given to the
         * constructor is used.
         */
        private ImageExtraSettingsGetter getter;
        private Bundle extraSettingsForViewImage;

        private final WebView webView;

        /**
         * Normalized srcs from the latest updateImgUriList call, replaced as a whole each time.
         */
        private final List<Uri> imgUriList = new ArrayList<>(0);

        public JavascriptInterface(Bundle extraSettingsForViewImage, WebView webView) {
            this.extraSettingsForViewImage = extraSettingsForViewImage;
            this.webView = webView;
        }

        public JavascriptInterface(ImageExtraSettingsGetter getter, WebView webView) {
            this.getter = getter;
            this.webView = webView;
        }

        private String preProcess(String src) {
            if (TextUtils.isEmpty(src)) {
                return null;
            }

            if (!src.startsWith("https:") && !src.startsWith("http:")) {
                src = "https:" + src;
            }

            if (src.contains("?")) {
                src = src.substring(0, src.indexOf("?"));
            }
            if (src.contains("!")) {
                src = src.substring(0, src.indexOf("!"));
            }

            return src;
        }

        /**
         * Called from page script on the WebView's JavaScript thread; posting moves the list
         * update onto the UI thread.
         */
        @android.webkit.JavascriptInterface
        public void updateImgUriList(final String[] imgSrcArray) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Cleared first, so a null array leaves the list empty; srcs that normalize to
                    // empty are dropped.
                    imgUriList.clear();

                    if (imgSrcArray != null) {
                        for (String imgSrc : imgSrcArray) {
                            imgSrc = preProcess(imgSrc);
                            if (!TextUtils.isEmpty(imgSrc)) {
                                imgUriList.add(Uri.parse(imgSrc));
                            }
                        }
                    }
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void viewImg(final String src) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Normalized the same way as the stored list, so the string comparison with
                    // each stored Uri can match.
                    final String currentImgSrc = preProcess(src);
                    if (!TextUtils.isEmpty(currentImgSrc)) {
                        boolean contains = false;
                        for (int i = 0; i < imgUriList.size(); ++i) {
                            if (currentImgSrc.equals(imgUriList.get(i).toString())) {
                                contains = true;
                                break;
                            }
                        }

                        final List<Uri> imageList;
                        // A tapped image found in the page list yields the whole list; otherwise a
                        // one-item list holds just that image.
                        if (contains) {
                            imageList = imgUriList;
                        } else {
                            imageList = new ArrayList<>(1);
                            imageList.add(Uri.parse(currentImgSrc));
                        }

                        // A getter replaces the constructor Bundle on every tap; an empty Bundle
                        // is used when neither gives one.
                        if (getter != null) {
                            extraSettingsForViewImage = getter.getImageExtraSettings();
                        }

                        if (extraSettingsForViewImage == null) {
                            extraSettingsForViewImage = new Bundle();
                        }
                    }
                }
            });
        }

    }
}
