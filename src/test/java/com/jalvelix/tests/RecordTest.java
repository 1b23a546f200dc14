/*
 * Tests the recorder tab by feeding the shadow microphone a 441 Hz sine in real time and reading
 * the WAV files the screen writes to the app's folder. Pitch is measured by zero crossings. A
 * shift of six semitones multiplies the frequency by 2^0.5, so 882 crossings a second become about
 * 1247. Other tests cover the five-second stop, leaving mid-recording, playback and missing
 * storage.
 */
package com.jalvelix.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Chronometer;

import com.jalvelix.cipro.R;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The voice recorder: a 441 Hz tone fed to the microphone, recorded and pitch-shifted. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest extends App {

    /**
     * The app's folder on external storage. RecordFragment makes it through a static path, set
     * once in a test run while each test has an external storage of its own, so tests make it.
     */
    private File files() {
        File files = new File(Environment.getExternalStorageDirectory(), "Android/data/com.jalvelix.cipro/files");
        files.mkdirs();
        return files;
    }

    /** Opens the recorder screen with the microphone hearing a 441 Hz tone in real time. */
    private void openRecorder() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // t counts samples across calls, so the sine continues from one read to the next.
            long t;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, t++) {
                    // At 44100 samples a second, one 441 Hz period is 100 samples; an amplitude of
                    // 10000 stays within a short.
                    data[offset + i] = (short) (10000 * Math.sin(2 * Math.PI * 441 * t / 44100));
                }
                try {
                    // Sleeping size/44100 seconds paces the reads at real time: 4410 samples take
                    // 100 ms.
                    Thread.sleep(size * 1000L / 44100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        // The folder exists before the recorder screen opens.
        files();
        tab(4);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ticks the chronometer when millis have passed since its base. */
    private static void tickAt(Chronometer chronometer, long millis) {
        // Advances the clock to base + millis: with base 1000 and the clock at 1200, millis 5000
        // advances it by 4800.
        ShadowSystemClock.advanceBy(Duration.ofMillis(
                chronometer.getBase() + millis - SystemClock.elapsedRealtime()));
        chronometer.getOnChronometerTickListener().onChronometerTick(chronometer);
    }

    /** Zero crossings per second of a 16-bit mono WAV file: twice its frequency. */
    private static double crossingsPerSecond(File wav) throws Exception {
        ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // Byte 24 of the 44-byte WAV header is the sample rate; samples start at byte 44, two
        // bytes each.
        int rate = bytes.getInt(24);
        int samples = (bytes.limit() - 44) / 2;
        // At least a tenth of a second of audio, so the count covers enough cycles.
        assertTrue(samples > rate / 10);
        int crossings = 0;
        for (int i = 1; i < samples; i++) {
            // A crossing is a sign change between neighbouring samples.
            if ((bytes.getShort(44 + 2 * i - 2) < 0) != (bytes.getShort(44 + 2 * i) < 0)) {
                crossings++;
            }
        }
        // Scaled to one second: 441 crossings in 22050 samples at a rate of 44100 gives 882.
        return crossings * (double) rate / samples;
    }

    @Test
    public void recordingIsPitchShiftedBySixSemitonesAndPlays() throws Exception {
        openRecorder();
        click(R.id.btn_record_rec);
        // Half a second of tone is recorded before the second click stops it.
        Thread.sleep(500);
        click(R.id.btn_record_rec);

        // The original must keep 882 ± 10 crossings; the shifted copy must have 882 × 2^0.5 ≈ 1247
        // ± 15.
        assertEquals(882, crossingsPerSecond(new File(files(), "original.wav")), 10);
        File changed = new File(files(), "changed.wav");
        assertEquals(882 * Math.pow(2, 0.5), crossingsPerSecond(changed), 15);

        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        DataSource source = DataSource.toDataSource(Uri.fromFile(changed).toString());
        // The player is told the file lasts 1000 ms and prepares without delay.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(1000, 0));
        assertTrue(activity.findViewById(R.id.btn_record_play).isEnabled());
        click(R.id.btn_record_play);
        assertEquals(source, players.get(players.size() - 1).getDataSource());
        assertTrue(players.get(players.size() - 1).isReallyPlaying());
        // Recording is disabled while the player plays.
        assertFalse(activity.findViewById(R.id.btn_record_rec).isEnabled());
        // Two seconds pass the 1000 ms end, so completion re-enables recording and leaves the
        // player released.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.findViewById(R.id.btn_record_rec).isEnabled());
        assertEquals(ShadowMediaPlayer.State.END, players.get(players.size() - 1).getState());
    }

    @Test
    public void recordingStopsByItselfAfterFiveSeconds() throws Exception {
        openRecorder();
        click(R.id.btn_record_rec);
        // Robolectric's window is never visible, so the chronometer's ticks are made here.
        Chronometer chronometer = (Chronometer) activity.findViewById(R.id.cronometer_record);
        // At 4999 ms recording goes on; at 5000 it stops and the shifted file is written.
        tickAt(chronometer, 4999);
        assertFalse(activity.findViewById(R.id.btn_record_play).isEnabled());
        tickAt(chronometer, 5000);
        assertTrue(activity.findViewById(R.id.btn_record_play).isEnabled());
        assertTrue(new File(files(), "changed.wav").exists());
    }

    @Test
    public void leavingWhileRecordingFinishesTheRecording() throws Exception {
        openRecorder();
        click(R.id.btn_record_rec);
        Thread.sleep(200);
        // Switching to the audio tab leaves the recorder while it is recording.
        tab(3);
        File original = new File(files(), "original.wav");
        ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(original.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // Byte 40 is the data size; it must equal the file length minus the header, so the header
        // was completed on leaving.
        assertTrue(bytes.getInt(40) > 0);
        assertEquals(original.length() - 44, bytes.getInt(40));
        assertTrue(new File(files(), "changed.wav").exists());
    }

    @Test
    public void playWithoutARecordingShowsNoRecordYet() throws Exception {
        openRecorder();
        click(R.id.btn_record_rec);
        click(R.id.btn_record_rec);
        // Deleting the shifted file leaves play with nothing to play.
        new File(files(), "changed.wav").delete();
        click(R.id.btn_record_play);
        assertEquals(activity.getString(R.string.no_record_yet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutExternalStorageBothButtonsAreDisabled() {
        // Storage is removed before the tab opens, so the screen finds it missing from the start.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        tab(4);
        assertFalse(activity.findViewById(R.id.btn_record_rec).isEnabled());
        assertFalse(activity.findViewById(R.id.btn_record_play).isEnabled());
        assertEquals(activity.getString(R.string.external_storage_missing),
                ShadowToast.getTextOfLatestToast());
    }
}
