/*
 * Drives MusicService through its play/pause broadcast: action 0 plays, 1 pauses, 2 stops and
 * drops the player, and a flag marks a pause made by pause. The tests read the service's
 * mediaPlayer field after each broadcast to see whether music is playing.
 */
package com.xk.android.app.xpoem.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.xk.android.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {
    private MusicService music;

    @Before
    public void setUp() {
        TestSupport.offline();
        // Robolectric needs media info for each data source it is given; this gives every source
        // 2000 ms of length and no preparing delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        music = Robolectric.buildService(MusicService.class).create().startCommand(0, 1).get();
    }

    private void send(int action, boolean byPause) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.xk.android.app.xpoem.ACTION_PLAYPAUSE")
                .putExtra("com.xk.android.app.xpoem.BROADCASE_PLAYPAUSE", action)
                .putExtra("com.xk.android.app.xpoem.BROADCASE_ONPAUSED_BY_PAUSED", byPause));
        // Runs the main looper so the broadcast reaches the service's receiver before the next
        // check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsPausesResumesAndStops() {
        assertFalse(music.mediaPlayer.isPlaying());
        send(0, false);
        assertTrue(music.mediaPlayer.isPlaying());
        send(1, false);
        assertFalse(music.mediaPlayer.isPlaying());
        send(0, false);
        assertTrue(music.mediaPlayer.isPlaying());
        send(2, false);
        // Stop releases the player and sets the field to null; the next play creates a new one.
        assertNull(music.mediaPlayer);
        send(0, false);
        assertTrue(music.mediaPlayer.isPlaying());
    }

    @Test
    public void aPauseByPauseResumesOnlyWhatWasPlaying() {
        send(0, false);
        // A flagged pause while playing is undone by the next play.
        send(1, true);
        assertFalse(music.mediaPlayer.isPlaying());
        send(0, false);
        assertTrue(music.mediaPlayer.isPlaying());

        send(1, false);
        send(1, true);
        send(0, false);
        // Music already paused plainly stays paused through a flagged pause; the first play after
        // it does not start playback, and only the second one does.
        assertFalse(music.mediaPlayer.isPlaying());
        send(0, false);
        assertTrue(music.mediaPlayer.isPlaying());
    }
}
