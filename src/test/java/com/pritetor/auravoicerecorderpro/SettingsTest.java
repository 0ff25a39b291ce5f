/*
 * Robolectric tests for SettingsRecorderActivity and SettingsPlayerActivity, both of which write
 * the "settings" preferences read here through the settings field. They pick menu items with
 * ContextMenus.pick and check the stored flags and rates: one microphone flag pair per use, the
 * sampling and bit rates for each quality and format, the 3GP rule that forces low quality, and,
 * through the recorder, that a new recording uses the stored choices.
 */
package com.pritetor.auravoicerecorderpro;

import static com.pritetor.auravoicerecorderpro.ContextMenus.isChecked;
import static com.pritetor.auravoicerecorderpro.ContextMenus.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private SharedPreferences settings;

    @Before
    public void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // The application's copy of the file the activities write, so it sees their changes
        // without reopening it.
        settings = RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    @Test
    public void recorderSettingsShowTheStoredChoicesAndTheNextRecordingUsesTheNewOnes() {
        RecorderActivity recorder = Robolectric.setupActivity(RecorderActivity.class);
        shadowOf(recorder).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(recorder).getNextStartedActivity();
        assertEquals(SettingsRecorderActivity.class.getName(), intent.getComponent().getClassName());
        SettingsRecorderActivity screen = Robolectric.buildActivity(SettingsRecorderActivity.class, intent).setup().get();

        // The defaults seeded at the recorder's launch show as the checked items.
        assertTrue(isChecked(screen, R.id.primary_use, R.id.item1_voice_notes));
        assertTrue(isChecked(screen, R.id.sound_quality, R.id.item2_medium));
        assertTrue(isChecked(screen, R.id.encoding_set, R.id.wav_set));
        pick(screen, R.id.primary_use, R.id.item3_music_audio);
        pick(screen, R.id.sound_quality, R.id.item1_high);
        pick(screen, R.id.encoding_set, R.id.mp4_set);
        assertTrue(isChecked(screen, R.id.primary_use, R.id.item3_music_audio));
        assertTrue(isChecked(screen, R.id.sound_quality, R.id.item1_high));
        assertTrue(isChecked(screen, R.id.encoding_set, R.id.mp4_set));

        // Up from the recorder settings starts RecorderActivity, and that intent builds the screen
        // that records next.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(screen).getNextStartedActivity();
        assertEquals(RecorderActivity.class.getName(), up.getComponent().getClassName());
        RecorderActivity next = Robolectric.buildActivity(RecorderActivity.class, up).setup().get();
        next.findViewById(R.id.record_pause).performClick();
        ShadowMediaRecorder mediaRecorder = shadowOf(next.mediaRecorder);
        assertEquals(MediaRecorder.AudioSource.VOICE_RECOGNITION, mediaRecorder.getAudioSource());
        assertEquals(44100, mediaRecorder.getAudioSamplingRate());
        // High quality with MP4 gives a bit rate of 96256 at 44100 Hz.
        assertEquals(96256, mediaRecorder.getAudioEncodingBitRate());
        assertEquals(MediaRecorder.OutputFormat.MPEG_4, mediaRecorder.getOutputFormat());
        assertTrue(mediaRecorder.getOutputPath().endsWith(".mp4"));
    }

    /** Both settings screens: the use sets the microphone, and a quality gives each format its rates. */
    @Test
    public void choicesWriteTheMicrophoneAndTheRatesOfEachFormatAndQuality() {
        int[] qualities = {R.id.item1_high, R.id.item2_medium, R.id.item3_low};
        int[] formats = {R.id.wav_set, R.id.m4a_set, R.id.mp4_set, R.id.aac_set};
        // Rows are high, medium and low quality; columns are WAV, M4A, MP4 and AAC. The sampling
        // rate depends only on the quality.
        int[][] samplingRates = {{44100, 44100, 44100, 44100}, {16000, 16000, 16000, 16000}, {8000, 8000, 8000, 8000}};
        // WAV stores a bit rate of 0, and every compressed format gets 96256, 24000 or 12000 for
        // high, medium or low quality.
        int[][] bitRates = {{0, 96256, 96256, 96256}, {0, 24000, 24000, 24000}, {0, 12000, 12000, 12000}};
        // Both screens run the same checks, so they must store the same values.
        for (Class<? extends Activity> type : new Class[]{SettingsRecorderActivity.class, SettingsPlayerActivity.class}) {
            Activity screen = Robolectric.setupActivity(type);

            // Each use sets its own pair of flags and clears the other two pairs.
            pick(screen, R.id.primary_use, R.id.item2_meetings_lectures);
            assertMicrophone(false, true, false);
            pick(screen, R.id.primary_use, R.id.item1_voice_notes);
            pick(screen, R.id.primary_use, R.id.item1_voice_notes); // choosing it again keeps it
            assertMicrophone(true, false, false);

            for (int q = 0; q < qualities.length; q++) {
                // WAV is picked before the quality, so the rates read right after the quality pick
                // are WAV's.
                pick(screen, R.id.encoding_set, R.id.wav_set);
                pick(screen, R.id.sound_quality, qualities[q]);
                assertRates(type + " WAV quality " + q, samplingRates[q][0], bitRates[q][0]);
                for (int f = 0; f < formats.length; f++) {
                    pick(screen, R.id.encoding_set, formats[f]);
                    assertRates(type + " format " + f + " quality " + q, samplingRates[q][f], bitRates[q][f]);
                }
            }
        }
    }

    @Test
    public void threeGpAllowsOnlyLowQuality() {
        for (Class<? extends Activity> type : new Class[]{SettingsRecorderActivity.class, SettingsPlayerActivity.class}) {
            Activity screen = Robolectric.setupActivity(type);
            pick(screen, R.id.sound_quality, R.id.item1_high);

            // 3GP shows a notice, stores format3gp and forces low quality, giving 8000 Hz for the
            // sampling rate and 8000 for the bit rate.
            pick(screen, R.id.encoding_set, R.id.three_gp_set);
            assertEquals("This Encoding supports Low Sound Quality setting Only",
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            assertTrue(settings.getBoolean("format3gp", false));
            assertTrue(settings.getBoolean("checkboxLow", false));
            assertRates(type + " 3GP", 8000, 8000);

            // While 3GP is chosen, asking for high quality keeps low quality.
            pick(screen, R.id.sound_quality, R.id.item1_high);
            assertTrue(settings.getBoolean("checkboxLow", false));
            assertFalse(settings.getBoolean("checkboxHigh", false));
            assertRates(type + " 3GP asked for High", 8000, 8000);

            // Switching to M4A keeps low quality, so the rates become 8000 Hz and M4A's low bit
            // rate of 12000.
            pick(screen, R.id.encoding_set, R.id.m4a_set);
            assertRates(type + " M4A after 3GP", 8000, 12000);
        }
    }

    /**
     * Each use is stored twice, as a mic flag and as a checkbox flag, and the two must agree.
     */
    private void assertMicrophone(boolean voice, boolean meetings, boolean music) {
        assertEquals(voice, settings.getBoolean("micVoice", false));
        assertEquals(meetings, settings.getBoolean("micMeetings", false));
        assertEquals(music, settings.getBoolean("micMusic", false));
        assertEquals(voice, settings.getBoolean("checkboxVoice", false));
        assertEquals(meetings, settings.getBoolean("checkboxMeetings", false));
        assertEquals(music, settings.getBoolean("checkboxMusic", false));
    }

    private void assertRates(String choice, int samplingRate, int bitRate) {
        // The choice label names the format and quality that failed.
        assertEquals(choice, samplingRate, settings.getInt("samplingRate", 0));
        assertEquals(choice, bitRate, settings.getInt("bitRate", 0));
    }
}
