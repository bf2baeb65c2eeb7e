/*
 * Opening another account's meet must show the server's refusal as a toast and leave that meet's
 * server status unchanged. Sending only spaces must add no thread row and keep the typed text.
 */
package com.veltadex.mentor.feature.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.MentorBackend;

/** What the meet page does when the server refuses, or when there is nothing to send. */
public class MeetErrorPathsTest extends MeetTestBase {

    @Test
    public void someoneElsesMeetShowsTheServersRefusal() {
        openMeet("u1", "meet-s57");
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.showedToast("无权查看该咨询"));
        // The meet stays complete, so being refused the page changed nothing on the server.
        assertEquals("complete", MentorBackend.meetStatus("meet-s57"));
    }

    @Test
    public void aBlankMessageIsNotSentAndTheTextStays() {
        openMeet("u1", "meet-s44");
        RecyclerView thread = (RecyclerView) findShown("recycler_view");
        // The row count is taken before the send, so a blank send that posts nothing leaves the
        // two counts equal.
        int rows = thread.getAdapter().getItemCount();
        type("edit_text_message_content", "   ");
        tap("image_view_create_text_message");
        assertEquals(texts(), rows, thread.getAdapter().getItemCount());
        assertEquals("   ", ((EditText) findShown("edit_text_message_content")).getText().toString());
    }
}
