package com.veltadex.mentor.feature.search;

import static com.veltadex.mentor.feature.homepage.HomeJobsTest.tapInTopWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.veltadex.mentor.AppTestBase;
import com.veltadex.mentor.feature.homepage.HomeJobsTest;
import com.veltadex.mentor.feature.search.model.helper.SearchDataHelper;

import org.junit.Test;

import java.util.List;

/** Jobs 25-27: search from the home tab's search box, against the stand-in backend. */
public class SearchJobsTest extends AppTestBase {

    private void openSearch() {
        markEarlierStart();
        HomeJobsTest.logInAs(null);
        launch();
        tap("text_view_search_key_word");
        waitFor("职业规划");
    }

    private void waitFor(String text) {
        for (int i = 0; i < 40 && !visibleTexts().toString().contains(text); i++) settle(250);
    }

    private EditText keyWordInput() {
        return (EditText) findShown("edit_text_key_word");
    }

    private void search(String keyWord) {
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
        activity.onBackPressed();
        keyWordInput().setText("");
        settle(1000);
        assertTrue(visibleTexts().toString(), visibleTexts().toString().contains("[text_view_history_key_word] 面试"));
    }

    @Test
    public void blankSearchIsNotSent() {
        openSearch();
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
        tap("话题");
        HomeJobsTest.drawFrames(root());
        waitFor("模拟面试与简历修改");
        assertTrue(visibleTexts().toString(), visibleTexts().toString().contains("模拟面试与简历修改"));
    }

    @Test
    public void filteringMentorResultsByCityKeepsOnlyThatCity() throws Exception {
        openSearch();
        search("面试");
        tap("行家");
        HomeJobsTest.drawFrames(root());
        waitFor("陈思远");
        tap("text_view_filter");
        tapInTopWindow("上海");
        tapInTopWindow("text_view_confirm");
        waitFor("王若兰");
        String texts = visibleTexts().toString();
        assertTrue(texts, texts.contains("王若兰") && !texts.contains("陈思远"));
    }

    @Test
    public void historyPutsTheLatestFirstAndKeepsFifteen() {
        SearchDataHelper helper = new SearchDataHelper();
        for (int i = 0; i < 16; i++) helper.addHistoryKeyWord("词" + i);
        helper.addHistoryKeyWord("词5");
        List<String> history = helper.getHistoryKeyWordList();
        assertEquals(15, history.size());
        assertEquals("词5", history.get(0));
        assertEquals("词15", history.get(1));
        assertFalse(history.contains("词0"));
    }
}
