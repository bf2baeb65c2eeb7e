package com.veltadex.mentor.feature.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.veltadex.mentor.AppTestBase;
import com.veltadex.mentor.feature.browser.controller.BrowserJavascriptInterface;

import org.junit.Test;

/** In-app pages with the ZHApp bridge, and zaihapp://jump2page deep links (with the wallet page). */
public class BrowserJobsTest extends AppTestBase {

    /** The ZHApp object the page's script calls, as the shown web view holds it. */
    public static BrowserJavascriptInterface bridge(AppTestBase test, android.view.View web) {
        // Robolectric's WebView shadow keeps each added JavaScript interface by name; this returns
        // the one registered as ZHApp, or null if the view holds none.
        return (BrowserJavascriptInterface) shadowOf((WebView) web).getJavascriptInterface("ZHApp");
    }

    @Test
    public void walletPageLoadsInTheBrowserAndItsScriptOpensAMentor() {
        markEarlierStart();
        logInAs("m1");
        launch();
        openTab("我的");
        tap("钱包");
        assertTrue(fragmentNames().toString(), fragmentNames().contains("NewBrowserFragment"));
        WebView web = (WebView) findShown("web_view_browser");
        // Only the /webapp/wallet path is checked, so the host the app is configured with does not
        // matter.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("/webapp/wallet"));

        bridge(this, web).setBrowserTitle("我的钱包");
        // The second argument is the JSON string the script would pass; m2's page then shows its
        // like count of 340.
        bridge(this, web).execCommand("go_to_mentor", "{\"mentor_id\":\"m2\"}");
        settle(2000);
        assertTrue(fragmentNames().toString(), fragmentNames().contains("MentorInfoFragment"));
        assertTrue(visibleTexts().toString(), visibleTexts().contains("[text_view_like] 340"));
    }

    @Test
    public void newWindowCommandOpensAnotherPageAndBackClosesIt() {
        markEarlierStart();
        logInAs("m1");
        launch();
        openTab("我的");
        tap("钱包");
        // new_window stacks a second browser page, so the findShown call below returns the new web
        // view, not the wallet's.
        bridge(this, findShown("web_view_browser")).execCommand("new_window", "{\"url\":\"https://www.mentor.example/webapp/chosen\",\"title\":\"精选\"}");
        settle(1500);
        WebView second = (WebView) findShown("web_view_browser");
        assertEquals("https://www.mentor.example/webapp/chosen", shadowOf(second).getLastLoadedUrl());
        // back on the second page must close it and leave the wallet page with its title showing.
        bridge(this, second).execCommand("back");
        settle(1500);
        assertTrue(visibleTexts().toString(), visibleTexts().contains("[text_view_title] 钱包"));
    }

    @Test
    public void deepLinkOpensTheMentorPage() {
        markEarlierStart();
        launch();
        // The link is delivered to the already running activity, as a tap on it from outside the
        // app would be.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("zaihapp://jump2page?type=mentordetail&id=m2")));
        settle(2000);
        assertTrue(fragmentNames().toString(), fragmentNames().contains("MentorInfoFragment"));
        assertTrue(visibleTexts().toString(), visibleTexts().contains("[text_view_like] 340"));
    }

    @Test
    public void deepLinkOfAnotherSchemeIsIgnored() {
        markEarlierStart();
        launch();
        // Same host and query as the working link, but with the https scheme; only the main pager
        // may remain.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://jump2page?type=mentordetail&id=m2")));
        settle(2000);
        assertEquals("[MainPagerFragment]", fragmentNames().toString());
    }
}
