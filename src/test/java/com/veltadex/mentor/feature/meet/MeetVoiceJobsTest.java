/*
 * Records, sends and plays a voice message on the meet page under Robolectric. The AudioRecord
 * shadow returns silence at 176400 bytes per second, paced by 100 ms sleeps. The Extractor shadow
 * derives the file's duration from its size, so the duration reported depends on how long the
 * button was held. The test then reads the newest message from the server and taps it in the
 * thread. It checks that the MediaPlayer created last, captured by a create listener, is started
 * on the message's URL.
 */
package com.veltadex.mentor.feature.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;

import com.veltadex.mentor.mentormeetv1.Mentormeetv1NetManager;
import com.veltadex.mentor.mentormeetv1.api.MEETApi;
import com.veltadex.mentor.mentormeetv1.model.Message;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Hold to talk, the voice message is uploaded and sent, and plays when tapped. */
@Config(shadows = MeetVoiceJobsTest.Extractor.class)
public class MeetVoiceJobsTest extends MeetTestBase {

    /** 16-bit stereo at 44.1 kHz, as MeetAudioHelper records. */
    private static final int BYTES_PER_SECOND = 2 * 2 * 44100;

    /** The device's media extractor: the m4a the (copying) encoder wrote is that much audio. */
    @Implements(MediaExtractor.class)
    public static class Extractor extends ShadowMediaExtractor {
        /**
         * Duration in microseconds is the file length times 1000000 divided by 176400. For
         * example, 352800 bytes gives 2000000 µs, which is 2 s. The AAC track is added with empty
         * sample data before the parent shadow's setDataSource runs.
         */
        @Implementation
        @Override
        protected void setDataSource(String path) {
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
            format.setLong(MediaFormat.KEY_DURATION, new File(path).length() * 1_000_000L / BYTES_PER_SECOND);
            addTrack(DataSource.toDataSource(path), format, new byte[0]);
            super.setDataSource(path);
        }
    }

    /**
     * Builds a touch at (0,0) with zero down and event times and dispatches it straight to the
     * view.
     */
    private static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    @Test
    public void recordSendAndPlayAVoiceMessage() throws InterruptedException {
        // The microphone: silence, delivered in real time (0.1 s per read).
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // Sleeping 100 ms per read keeps capture at real time, so a 2 s hold yields
                    // about two seconds of audio.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag rather than swallowing it.
                    Thread.currentThread().interrupt();
                }
                // Each read returns at most a tenth of a second of audio, 17640 bytes, or less if
                // the buffer is smaller.
                return Math.min(size, BYTES_PER_SECOND / 10);
            }
        });
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every player the app creates is appended, so the last entry is the one the tap on the
        // voice message made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        openMeet("u1", "meet-s44");
        tap("image_view_show_send_voice");
        tap("确定");
        allowRequestedPermissions();
        View talk = findShown("按住说话");
        touch(talk, MotionEvent.ACTION_DOWN);
        settle(300);
        // The recorder asks for permission again, and the request is answered at once as already
        // allowed.
        allowRequestedPermissions(); // the recorder asks again; the system answers at once, as already allowed
        assertTrue(texts(), texts().contains("松手发送") && texts().contains("录音中"));
        // A 2 s wall-clock hold lets the recording thread read about twenty 100 ms chunks.
        Thread.sleep(2000);
        touch(talk, MotionEvent.ACTION_UP);
        // Four seconds covers encoding, the upload and the message post.
        settle(4000);

        List<Message> thread = Mentormeetv1NetManager.getInstance().create(MEETApi.class)
                .getMeetsMessages(null, "meet-s44", null, null, 1, 20, "date_created", "desc", null, null).toBlocking().first();
        assertEquals("voice", thread.get(0).getType());
        String url = thread.get(0).getVoice().getUrl();
        // The thread shows the server's duration followed by the ” mark.
        assertTrue(texts(), texts().contains(thread.get(0).getVoice().getDuration() + "”"));

        // Registers a 2000 ms duration with zero preparation delay for this URL, so the shadow
        // player can prepare and start at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(2000, 0));
        tap("constraint_layout_voice_container");
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(url), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }
}
