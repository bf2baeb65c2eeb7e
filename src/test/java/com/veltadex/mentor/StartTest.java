package com.veltadex.mentor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Jobs 1 and the start flow: MainActivity as the launcher starts it, against the stand-in backend. */
public class StartTest extends AppTestBase {

    @Test
    public void firstStartAsksForThePrivacyPolicyThenShowsTheGuide() {
        launch();
        assertEquals(Arrays.asList("PrivacyPolicyFragment"), fragmentNames());

        tap("text_view_confirm");
        settle(1000);
        List<String> screens = fragmentNames();
        assertTrue(screens.toString(), screens.contains("GuideTagFragment"));
        assertTrue(screens.toString(), !screens.contains("PrivacyPolicyFragment"));
    }

    @Test
    public void laterStartGoesStraightToTheFourMainTabs() {
        markEarlierStart();
        launch();
        assertEquals(Arrays.asList("MainPagerFragment"), fragmentNames());
        String texts = visibleTexts().toString();
        for (String tab : new String[] {"首页", "精选", "发现", "我的"}) {
            assertTrue(texts, texts.contains(tab));
        }
    }
}
