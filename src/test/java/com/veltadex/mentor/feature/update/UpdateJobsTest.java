package com.veltadex.mentor.feature.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.veltadex.mentor.AppTestBase;
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper;
import com.veltadex.mentor.feature.balance.WalletJobsTest;
import com.veltadex.mentor.feature.browser.BrowserJobsTest;
import com.veltadex.mentor.feature.common.model.helper.AccountHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 79 (update check from the help page) and 83 (developer tools, QDDEV_TEST channel only). */
public class UpdateJobsTest extends AppTestBase {

    @After
    public void noChannel() throws ReflectiveOperationException {
        WalletJobsTest.channel(null);
    }

    @Test
    public void manualCheckSaysTheAppIsUpToDate() throws Exception {
        WalletJobsTest.channel("QDHome");
        markEarlierStart();
        launch();
        openTab("我的");
        tap("帮助");
        tap("检查更新");
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAChannelTheHelpPageOffersNoUpdateCheck() {
        markEarlierStart();
        launch();
        openTab("我的");
        tap("帮助");
        assertTrue(visibleTexts().toString(), !visibleTexts().toString().contains("检查更新"));
    }

    @Test
    public void developerPageSwitchesTheApiEnvironmentAndLogsOut() throws Exception {
        WalletJobsTest.channel("QDDEV_TEST");
        markEarlierStart();
        BrowserJobsTest.logIn("m1");
        launch();
        tap("text_view_develop_helper_entrance");
        assertTrue(visibleTexts().toString(), visibleTexts().contains("[text_view_title] 开发助手"));
        tap("radio_button_test");
        assertTrue(!AccountHelper.getInstance().isAccountValid());
        assertEquals("http://mentor-test.backend.example/v1/", SharedPreferencesHelper.getString("current_mentor_v1_base_url", null));
    }

    @Test
    public void otherChannelsHaveNoDeveloperEntrance() {
        markEarlierStart();
        launch();
        assertTrue(findShown("text_view_develop_helper_entrance") == null);
    }
}
