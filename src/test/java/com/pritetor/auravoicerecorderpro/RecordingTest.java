/*
 * Robolectric tests that record through RecorderActivity. WAV recordings read a microphone source
 * the test supplies and are checked byte by byte; media recordings are checked through the values
 * ShadowMediaRecorder received; each test then follows the screen's restart. The @Before method
 * installs an AudioRecord source that fills every read with sample(i), sleeps 5 ms, and keeps the
 * AudioRecord it serves in microphone. recordWav and record press the buttons and wait with
 * waitFor, which idles the main looper in 5 ms steps for up to 10 seconds, because the WAV is
 * written on a worker thread.
 */
package com.pritetor.auravoicerecorderpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Native graphics mode makes the spectrum bitmap hold real pixels, so getPixel can be checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordingTest {

    private final File folder = new File(Environment.getExternalStorageDirectory(), "AuraVoiceRecorder");
    /**
     * Written by the source provider on the recording thread and read by the test thread, hence
     * volatile.
     */
    private volatile AudioRecord microphone; // handed over on the recording thread

    @Before
    public void grantPermissionsAndFeedTheMicrophone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // Each read gives one block of known samples, a few milliseconds apart, as a microphone does
        ShadowAudioRecord.setSourceProvider(audioRecord -> {
            // Called for each AudioRecord made, so this field holds the one used by the latest
            // recording.
            microphone = audioRecord;
            return new ShadowAudioRecord.AudioRecordSource() {
                @Override
                public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                    // Each read writes sample(0) to sample(size-1) from the offset, so every block
                    // holds the same ramp. The WAV check assumes reads of 256 shorts.
                    for (int i = 0; i < sizeInShorts; i++) {
                        audioData[offsetInShorts + i] = sample(i);
                    }
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag so the recording thread can still see it.
                        Thread.currentThread().interrupt();
                    }
                    // Reporting the full size means every read is completely filled.
                    return sizeInShorts;
                }
            };
        });
    }

    private static short sample(int i) {
        // For i from 0 to 255 this gives 16384 to 16639, about half of the 32767 maximum, so no
        // value overflows a short.
        return (short) (16384 + i);
    }

    @Test
    public void wavRecordingDrawsTheSpectrumAndWritesTheWavFile() throws Exception {
        RecorderActivity recorder = Robolectric.setupActivity(RecorderActivity.class);

        byte[] wav = recordWav(recorder, "first");

        // The default settings give the MIC source at 16000 Hz.
        assertEquals(MediaRecorder.AudioSource.MIC, microphone.getAudioSource());
        assertEquals(16000, microphone.getSampleRate());
        Bitmap spectrum = ((BitmapDrawable) ((ImageView) recorder.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
        // The samples are a constant with a slight rise: the spectrum is one tall DC line, while the
        // raw samples would fill every column to three quarters of the height
        int background = Color.parseColor("#231f20");
        assertNotEquals(background, spectrum.getPixel(0, 0));
        assertEquals(background, spectrum.getPixel(128, 80));
        // The WAV header is little-endian, with its fields at fixed offsets in the 44-byte header.
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        // The RIFF size counts every byte after the first 8.
        assertEquals(wav.length - 8, header.getInt(4));
        assertEquals("WAVEfmt ", new String(wav, 8, 8, "US-ASCII"));
        assertEquals(16, header.getInt(16));
        assertEquals(1, header.getShort(20));
        assertEquals(1, header.getShort(22));
        assertEquals(16000, header.getInt(24));
        // The byte rate is 16000 Hz × 1 channel × 2 bytes = 32000, and the block align at 32 is 1
        // × 2 = 2.
        assertEquals(32000, header.getInt(28));
        assertEquals(2, header.getShort(32));
        assertEquals(16, header.getShort(34));
        assertEquals("data", new String(wav, 36, 4, "US-ASCII"));
        // The data size counts the bytes after the 44-byte header.
        assertEquals(wav.length - 44, header.getInt(40));
        assertTrue(wav.length - 44 >= 512);
        // Samples arrive in whole blocks of 512 bytes (256 shorts), so the data length is a
        // non-zero multiple of 512.
        assertEquals(0, (wav.length - 44) % 512);
        for (int i = 44; i < wav.length; i += 2) {
            // Offset i holds sample (i − 44) / 2, and the ramp restarts every 256 samples: offset
            // 556 is sample 256, which must equal sample(0) = 16384.
            assertEquals(sample((i - 44) / 2 % 256), header.getShort(i));
        }
        assertFalse(new File(folder, "temp_recording.pcm").exists());

        // A screen launched after a finished recording has the player enabled, so its button opens
        // PlayerActivity.
        RecorderActivity next = Robolectric.setupActivity(RecorderActivity.class);
        next.findViewById(R.id.player_button).performClick();
        assertEquals(PlayerActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSecondWavRecordingTakesTheNewUseAndRateFromTheSettings() throws Exception {
        RecorderActivity recorder = Robolectric.setupActivity(RecorderActivity.class);
        recordWav(recorder, "first");

        // The settings screen writes the shared preferences that the recorder reads when recording
        // starts.
        SettingsRecorderActivity settings = Robolectric.setupActivity(SettingsRecorderActivity.class);
        ContextMenus.pick(settings, R.id.sound_quality, R.id.item1_high);
        ContextMenus.pick(settings, R.id.primary_use, R.id.item3_music_audio);
        byte[] wav = recordWav(recorder, "second");

        // Music use and high quality give the VOICE_RECOGNITION source at 44100 Hz, and the WAV
        // header carries the same rate.
        assertEquals(MediaRecorder.AudioSource.VOICE_RECOGNITION, microphone.getAudioSource());
        assertEquals(44100, microphone.getSampleRate());
        assertEquals(44100, ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN).getInt(24));
    }

    private byte[] recordWav(RecorderActivity recorder, String name) throws Exception {
        record(recorder, name);
        recorder.findViewById(R.id.stop_button).performClick();
        // The stop click only ends the task on its thread; waitFor idles until the task reports
        // FINISHED.
        waitFor(() -> recorder.recordTask.getStatus() == AsyncTask.Status.FINISHED);
        // After the WAV is written, the name field no longer holds the chosen name.
        assertNotEquals(name, ((EditText) recorder.findViewById(R.id.editText1)).getText().toString());
        assertFalse(new File(folder, "temp_recording.pcm").exists());
        assertTrue(playerUsable());
        // The screen restarts once, after the WAV is written, and the old one goes
        assertEquals(RecorderActivity.class.getName(), shadowOf(recorder).getNextStartedActivity().getComponent().getClassName());
        // A null second intent shows that the screen started exactly one activity.
        assertNull(shadowOf(recorder).getNextStartedActivity());
        assertTrue(recorder.isFinishing());
        // The file is the chosen name plus ".wav" in the recordings folder.
        return Files.readAllBytes(new File(folder, name + ".wav").toPath());
    }

    private void record(RecorderActivity recorder, String name) {
        ((EditText) recorder.findViewById(R.id.editText1)).setText(name);
        recorder.findViewById(R.id.record_pause).performClick();
        // Waits until the first samples reach the temp file, so stop never comes before recording
        // has begun.
        waitFor(() -> new File(folder, "temp_recording.pcm").length() > 0);
    }

    private boolean playerUsable() {
        // The recorder sets playerBtnActivated only after a recording is saved.
        return RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE)
                .getBoolean("playerBtnActivated", false);
    }

    @Test
    public void aWavFileThatCannotBeWrittenKeepsTheRecordedSamples() {
        RecorderActivity recorder = Robolectric.setupActivity(RecorderActivity.class);
        // The slash points into a subfolder that does not exist, so the WAV cannot be written.
        record(recorder, "no such folder/name");
        recorder.findViewById(R.id.stop_button).performClick();
        waitFor(() -> recorder.recordTask.getStatus() == AsyncTask.Status.FINISHED);

        // The temp PCM file is kept with at least one 512-byte block, and the player stays
        // disabled.
        assertTrue(new File(folder, "temp_recording.pcm").length() >= 512);
        assertFalse(playerUsable());
    }

    /** The WAV recording runs on a worker thread that posts its spectrum to the main looper. */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // Fails the test once the 10 second deadline has passed.
            assertTrue(System.currentTimeMillis() < end);
            // Each step runs what the worker posted to the main looper and gives the worker time
            // to go on.
            idle(5);
        }
    }

    @Test
    public void mediaRecordingSetsUpTheRecorderFromTheSettingsAndFeedsTheVisualizer() {
        RecorderActivity recorder = Robolectric.setupActivity(RecorderActivity.class);
        SettingsRecorderActivity settings = Robolectric.setupActivity(SettingsRecorderActivity.class);
        // Meetings use gives the CAMCORDER source. AAC at the default medium quality gives 16000
        // Hz, 24000 bit/s, AAC_ADTS output and a .aac file.
        ContextMenus.pick(settings, R.id.primary_use, R.id.item2_meetings_lectures);
        ContextMenus.pick(settings, R.id.encoding_set, R.id.aac_set);
        ((EditText) recorder.findViewById(R.id.editText1)).setText("talk");

        recorder.findViewById(R.id.record_pause).performClick();
        ShadowMediaRecorder mediaRecorder = shadowOf(recorder.mediaRecorder);
        VisualizerVolume visualizer = (VisualizerVolume) recorder.findViewById(R.id.visualizer);

        assertEquals(ShadowMediaRecorder.STATE_RECORDING, mediaRecorder.getState());
        assertEquals(MediaRecorder.AudioSource.CAMCORDER, mediaRecorder.getAudioSource());
        assertEquals(16000, mediaRecorder.getAudioSamplingRate());
        assertEquals(24000, mediaRecorder.getAudioEncodingBitRate());
        assertEquals(MediaRecorder.OutputFormat.AAC_ADTS, mediaRecorder.getOutputFormat());
        assertEquals(MediaRecorder.AudioEncoder.AAC, mediaRecorder.getAudioEncoder());
        assertEquals(new File(folder, "talk.aac").getAbsolutePath(), mediaRecorder.getOutputPath());
        // Advancing the main looper by 200 ms runs the amplitude polls that fall due in that time,
        // which is six here.
        idle(200);
        assertEquals(6, visualizer.amplitudes.size());

        recorder.findViewById(R.id.stop_button).performClick();

        // Stop releases the recorder, clears the visualizer and restarts the screen.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, mediaRecorder.getState());
        assertTrue(visualizer.amplitudes.isEmpty());
        Intent restart = shadowOf(recorder).getNextStartedActivity();
        assertTrue(recorder.isFinishing());
        // The restart intent builds the next screen, whose player button now opens PlayerActivity.
        RecorderActivity next = Robolectric.buildActivity(RecorderActivity.class, restart).setup().get();
        next.findViewById(R.id.player_button).performClick();
        assertEquals(PlayerActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void destroyingTheScreenWhileRecordingKeepsTheRecording() {
        ActivityController<RecorderActivity> wavController = Robolectric.buildActivity(RecorderActivity.class).setup();
        RecorderActivity wavRecorder = wavController.get();
        record(wavRecorder, "left");
        // The WAV task outlives the destroyed screen and still writes left.wav with its header and
        // at least one 512-byte block.
        wavController.pause().stop().destroy();
        waitFor(() -> wavRecorder.recordTask.getStatus() == AsyncTask.Status.FINISHED);
        assertTrue(new File(folder, "left.wav").length() >= 44 + 512);

        ActivityController<RecorderActivity> controller = Robolectric.buildActivity(RecorderActivity.class).setup();
        // The recorder reads the settings when record is tapped, so choosing M4A after setup still
        // applies.
        ContextMenus.pick(Robolectric.setupActivity(SettingsRecorderActivity.class), R.id.encoding_set, R.id.m4a_set);
        RecorderActivity recorder = controller.get();
        recorder.findViewById(R.id.record_pause).performClick();
        ShadowMediaRecorder mediaRecorder = shadowOf(recorder.mediaRecorder);
        idle(100);

        controller.pause().stop().destroy();

        // Destroying the screen mid-recording releases the recorder, clears the visualizer,
        // enables the player and restarts the screen.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, mediaRecorder.getState());
        assertTrue(((VisualizerVolume) recorder.findViewById(R.id.visualizer)).amplitudes.isEmpty());
        assertTrue(recorder.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("playerBtnActivated", false));
        assertEquals(RecorderActivity.class.getName(), shadowOf(recorder).getNextStartedActivity().getComponent().getClassName());
    }

    private static void idle(long millis) {
        // idleFor moves the paused main looper's clock forward and runs what falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
