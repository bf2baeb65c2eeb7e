/*
 * Tests the me tab's online customer-service chat and the chat login made at start, both against
 * the Hyphenate helpdesk client. The first test finds the chat's input by walking the view tree,
 * types a message, sends it, and looks for it among the shown texts. The second counts
 * LoginHXAccountSuccessfullyEvent posts on GKEventBus during launch and checks ChatClient's login
 * state.
 */
package com.veltadex.mentor.feature.customerservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.hyphenate.chat.ChatClient;
import com.veltadex.mentor.AppTestBase;
import com.veltadex.mentor.common.model.helper.GKEventBus;
import com.veltadex.mentor.feature.customerservice.model.event.LoginHXAccountSuccessfullyEvent;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;

import rx.Subscription;

/** Chat with customer service from the me tab (Hyphenate helpdesk stand-in). */
public class CustomerServiceJobsTest extends AppTestBase {


    /** The chat's input box (EaseUI's et_sendmessage, which has no app id). */
    private static EditText inputBox(View view) {
        // Depth-first, in child order, returning the first shown EditText; a null result makes the
        // caller's setText throw.
        if (view instanceof EditText && view.isShown()) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = inputBox(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aSentTextShowsInTheConversation() {
        markEarlierStart();
        launch();
        openTab("我的");
        tap("在线客服");
        assertTrue(fragmentNames().toString(), fragmentNames().contains("CustomerServiceChatFragment"));
        inputBox(root()).setText("你好，我想约一位导师");
        tap("发送");
        assertTrue(visibleTexts().toString(), visibleTexts().toString().contains("你好，我想约一位导师"));
    }

    @Test
    public void theChatLoginAtStartIsAnnouncedAsASuccess() {
        AtomicInteger announced = new AtomicInteger();
        // The subscription is made before launch, or a post during start would be missed; the
        // finally unsubscribes so later launches are not counted.
        Subscription subscription = GKEventBus.subscribe(LoginHXAccountSuccessfullyEvent.class, event -> announced.incrementAndGet());
        try {
            markEarlierStart();
            launch();
            assertTrue("the chat login at start did not log in", ChatClient.getInstance().isLoggedInBefore());
            // Exactly one success event is expected for the single launch.
            assertEquals(1, announced.get());
        } finally {
            subscription.unsubscribe();
        }
    }
}
