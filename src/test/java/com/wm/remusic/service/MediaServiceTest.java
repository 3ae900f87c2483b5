/*
 * Drives MediaService through its AIDL binder under Robolectric, with no real audio. open builds a
 * queue of fake tracks whose ten-second length ShadowMediaPlayer is told in advance, and play
 * advances the main looper clock so tracks finish on schedule. Each test opens a queue, moves time
 * or calls next and prev, then checks the queue position; the last test round-trips a MusicInfo
 * through a Parcel.
 */
package com.wm.remusic.service;

import static org.junit.Assert.*;

import android.os.Parcel;

import com.wm.remusic.MediaAidlInterface;
import com.wm.remusic.info.MusicInfo;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaServiceTest {
    private static final long TRACK_MS = 10000;
    /**
     * JUnit builds a new test instance for each method, so every test gets its own freshly set-up
     * service.
     */
    private final MediaAidlInterface service = MediaAidlInterface.Stub.asInterface(
            Robolectric.setupService(MediaService.class).onBind(null));

    /** A queue of count tracks of TRACK_MS each, playing from position. */
    private void open(int count, int position) {
        HashMap<Long, MusicInfo> infos = new HashMap<>();
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            MusicInfo info = new MusicInfo();
            info.setSongid(i);
            info.setPath("http://127.0.0.1:9/" + i + ".mp3");
            // Registers the duration under this data source with no preparation delay, so each
            // track completes after TRACK_MS of looper time.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(info.getPath()), new ShadowMediaPlayer.MediaInfo((int) TRACK_MS, 0));
            ids[i] = i;
            infos.put(ids[i], info);
        }
        service.open(infos, ids, position);
        // Runs the work posted to the main looper, so the first track has started before any
        // assertion.
        ShadowLooper.idleMainLooper();
    }

    private void play(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void inOrderTheQueueWrapsAndEachTrackRepeatsItsTimes() {
        open(3, 1);
        assertEquals(3, service.getQueueSize());
        assertEquals(2, service.getRepeatMode());
        // Trace: the queue starts at 1, one track length ends it and moves to 2, and the next ends
        // 2 and wraps to 0.
        play(TRACK_MS);
        assertEquals(2, service.getQueuePosition());
        play(TRACK_MS);
        assertEquals(0, service.getQueuePosition());
        // With one repeat, track 0 plays once more before the queue moves on to 1.
        service.setRepeatTimes(1);
        play(TRACK_MS);
        assertEquals(0, service.getQueuePosition());
        play(TRACK_MS);
        assertEquals(1, service.getQueuePosition());
    }

    @Test
    public void repeatOneStaysAndRandomAlwaysMovesElsewhere() {
        open(4, 2);
        service.setRepeatMode(1);
        play(3 * TRACK_MS);
        assertEquals(2, service.getQueuePosition());
        service.setRepeatMode(3);
        for (int i = 0; i < 20; i++) {
            int before = service.getQueuePosition();
            service.next();
            assertNotEquals(before, service.getQueuePosition());
        }
    }

    @Test
    public void previousRestartsALongPlayedTrackUnlessForced() {
        open(3, 0);
        service.prev(true);
        assertEquals(2, service.getQueuePosition());
        play(TRACK_MS / 2);
        // Half a track in, an unforced prev keeps position 2, while the forced one below moves
        // back to 1.
        service.prev(false);
        assertEquals(2, service.getQueuePosition());
        service.prev(true);
        assertEquals(1, service.getQueuePosition());
        service.pause();
        assertFalse(service.isPlaying());
        service.play();
        assertTrue(service.isPlaying());
    }

    @Test
    public void musicInfoSurvivesAParcel() {
        MusicInfo info = new MusicInfo();
        info.setSongid(7);
        info.setPath("/sdcard/a.mp3");
        info.setIslocal(true);
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Writing leaves the data position at the end, so it must be rewound before reading.
        parcel.setDataPosition(0);
        MusicInfo copy = MusicInfo.CREATOR.createFromParcel(parcel);
        assertEquals(7, copy.getSongid());
        assertEquals("/sdcard/a.mp3", copy.getPath());
        Parcel again = Parcel.obtain();
        copy.writeToParcel(again, 0);
        // Equal bytes show that every written field survives, not only the two checked above.
        assertArrayEquals(parcel.marshall(), again.marshall());
        assertTrue(copy.islocal());
        // islocal follows the path, so a web path now gives false.
        copy.setPath("https://h/a.mp3");
        assertFalse(copy.islocal());
    }
}
