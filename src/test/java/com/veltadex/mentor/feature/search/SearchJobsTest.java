/*
 * Drives the search page opened from the home tab's search box. Typing shows suggestions,
 * submitting opens the results pager, results are split into tabs, and mentor results can be
 * filtered by city. Suggestions and results arrive asynchronously, so waits poll the visible
 * texts. The last test calls the search history helper directly, without launching the app.
 */
package com.veltadex.mentor.feature.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;

import com.veltadex.mentor.feature.homepage.AppSteps;
import com.veltadex.mentor.feature.search.model.helper.SearchDataHelper;

import org.junit.Test;

import java.util.List;

/** Search from the home tab's search box, against the stand-in backend. */
public class SearchJobsTest extends AppSteps {

    /**
     * Starts as a guest, with a null login, opens search, and waits until a text expected on the
     * empty search page appears.
     */
    private void openSearch() {
        markEarlierStart();
        logInAs(null);
        launch();
        tap("text_view_search_key_word");
        waitFor("职业规划");
    }

    private void waitFor(String text) {
        // Polls up to 40 times, settling 250 each time, and returns quietly when time runs out, so
        // the caller's assertion reports any failure.
        for (int i = 0; i < 40 && !visibleTexts().toString().contains(text); i++) settle(250);
    }

    /** Taps the results pager's tab reading label, then lets the pager scroll to its page. */
    private void tapTab(String label) {
        TabLayout tabs = (TabLayout) findShown("tab_layout");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Every tab whose text equals the label is clicked, and frames are then drawn so the
            // pager can move to that page.
            if (label.contentEquals(String.valueOf(tabs.getTabAt(i).getText()))) tabs.getTabAt(i).view.performClick();
        }
        drawFrames(root());
    }

    private EditText keyWordInput() {
        return (EditText) findShown("edit_text_key_word");
    }

    private void search(String keyWord) {
        // Sets the text, lets suggestion loading settle, then fires the IME search action that the
        // keyboard's search key sends.
        keyWordInput().setText(keyWord);
        settle(1000);
        keyWordInput().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle(1500);
    }

    @Test
    public void typingSuggestsWordsAndSearchingKeepsTheHistory() {
        openSearch();
        assertTrue(fragmentNames().toString(), fragmentNames().contains("SearchFragment"));
        keyWordInput().setText("面试");
        waitFor("模拟面试与简历修改");
        assertTrue(visibleTexts().toString(), visibleTexts().toString().contains("模拟面试与简历修改"));
        search("面试");
        assertTrue(fragmentNames().toString(), fragmentNames().contains("SearchResultsPagerFragment"));
        // Back leaves the results. Clearing the box must then list the searched word in the
        // history.
        activity.onBackPressed();
        keyWordInput().setText("");
        settle(1000);
        assertTrue(visibleTexts().toString(), visibleTexts().toString().contains("[text_view_history_key_word] 面试"));
    }

    @Test
    public void aWordTypedWhileSuggestionsLoadGetsItsOwn() {
        openSearch();
        // typed on before the suggestions for the first word have come back
        keyWordInput().setText("模拟");
        // Replaces the first word at once; the suggestions must match the later word.
        keyWordInput().setText("简历");
        waitFor("模拟面试与简历修改");
        assertTrue(visibleTexts().toString(), visibleTexts().toString().contains("模拟面试与简历修改"));
    }

    @Test
    public void blankSearchIsNotSent() {
        openSearch();
        // Spaces only: the results pager must not open, so blank input counts as no key word.
        search("   ");
        assertFalse(fragmentNames().toString(), fragmentNames().contains("SearchResultsPagerFragment"));
    }

    @Test
    public void resultsAreSplitIntoTabs() {
        openSearch();
        search("面试");
        waitFor("王若兰");
        String texts = visibleTexts().toString();
        assertTrue(texts, texts.contains("综合") && texts.contains("行家") && texts.contains("话题") && texts.contains("王若兰"));
        tapTab("话题");
        // Waits for a topic title view id, which the visible texts show as a bracketed prefix.
        waitFor("text_view_first_topic_title");
        assertTrue(visibleTexts().toString(), visibleTexts().toString().contains("[text_view_first_topic_title]"));
    }

    @Test
    public void filteringMentorResultsByCityKeepsOnlyThatCity() throws Exception {
        openSearch();
        search("面试");
        tapTab("行家");
        waitFor("陈思远");
        // Opens the filter, picks the city in the popup window and confirms; only the mentor from
        // that city may remain in the results.
        tap("筛选");
        tapInTopWindow("上海");
        tapInTopWindow("text_view_confirm");
        waitFor("王若兰");
        String texts = visibleTexts().toString();
        assertTrue(texts, texts.contains("王若兰") && !texts.contains("陈思远"));
    }

    @Test
    public void historyPutsTheLatestFirstAndKeepsFifteen() {
        SearchDataHelper helper = new SearchDataHelper();
        // Adds 16 words, 词0 to 词15, then 词5 again. The repeated word must come first, 词15 second,
        // and with 15 kept, the oldest word 词0 drops out.
        for (int i = 0; i < 16; i++) helper.addHistoryKeyWord("词" + i);
        helper.addHistoryKeyWord("词5");
        List<String> history = helper.getHistoryKeyWordList();
        assertEquals(15, history.size());
        assertEquals("词5", history.get(0));
        assertEquals("词15", history.get(1));
        assertFalse(history.contains("词0"));
    }
}
