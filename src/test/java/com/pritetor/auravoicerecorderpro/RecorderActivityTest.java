/*
 * Robolectric tests for the recorder screen's launch, permission handling, player button and help
 * screen. They check the permissions asked for at launch and the defaults written to the
 * "settings" preferences. They call onRequestPermissionsResult directly with granted or denied
 * results to test the relaunch and the two denial dialogs, using the helpers deny, message and
 * click. The last two tests follow the player button and the help menu item.
 */
package com.pritetor.auravoicerecorderpro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RecorderActivityTest {

    /**
     * The order counts, because assertArrayEquals compares the requested permissions element by
     * element.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    @Test
    public void launchAsksForPermissionsSeedsTheDefaultsAndNamesTheRecording() {
        // No permission is granted in this test, so the launch asks for all three.
        RecorderActivity recorder = Robolectric.setupActivity(RecorderActivity.class);

        assertArrayEquals(PERMISSIONS, shadowOf(recorder).getLastRequestedPermission().requestedPermissions);
        SharedPreferences settings = recorder.getSharedPreferences("settings", Context.MODE_PRIVATE);
        assertTrue(settings.getBoolean("micVoice", false));
        assertTrue(settings.getBoolean("checkboxMedium", false));
        assertTrue(settings.getBoolean("formatWav", false));
        // 16000 Hz is the sampling rate that goes with the default medium quality flag,
        // checkboxMedium.
        assertEquals(16000, settings.getInt("samplingRate", 0));
        String name = ((EditText) recorder.findViewById(R.id.editText1)).getText().toString();
        // The default name is a timestamp of the form yyyy-MM-dd_HH-mm-ss; the pattern checks only
        // the layout of the digits.
        assertTrue(name, name.matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d"));
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.record_pause).getVisibility());
        // On a fresh screen only the record button shows, and stop stays hidden.
        assertEquals(View.INVISIBLE, recorder.findViewById(R.id.stop_button).getVisibility());
        // RoboMenu lets onCreateOptionsMenu be called directly and its items looked up by id.
        Menu menu = new RoboMenu(recorder);
        recorder.onCreateOptionsMenu(menu);
        assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle());
        assertEquals("Help", menu.findItem(R.id.action_help).getTitle());
        assertTrue(recorder.getActionBar().isShowing());
    }

    @Test
    public void laterLaunchesKeepTheChosenSettings() {
        SharedPreferences settings = Robolectric.setupActivity(RecorderActivity.class)
                .getSharedPreferences("settings", Context.MODE_PRIVATE);
        settings.edit().putBoolean("formatWav", false).putBoolean("formatM4a", true).putInt("samplingRate", 44100).apply();

        // A second launch must keep the stored choices rather than seeding the defaults again.
        Robolectric.setupActivity(RecorderActivity.class);

        assertTrue(settings.getBoolean("formatM4a", false));
        assertEquals(44100, settings.getInt("samplingRate", 0));
    }

    @Test
    public void allPermissionsGrantedRelaunchesTheScreen() {
        RecorderActivity recorder = Robolectric.setupActivity(RecorderActivity.class);

        // Request code 1 with all three permissions granted makes the activity start itself again
        // and finish.
        recorder.onRequestPermissionsResult(1, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        assertEquals(RecorderActivity.class.getName(), shadowOf(recorder).getNextStartedActivity().getComponent().getClassName());
        assertTrue(recorder.isFinishing());
    }

    @Test
    public void deniedWhileAskingIsAllowedExplainsAndAsksAgainOrCloses() {
        // When a rationale should be shown, a denial brings up the explanation dialog; without it,
        // the app-settings dialog of the next test appears.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        RecorderActivity recorder = Robolectric.setupActivity(RecorderActivity.class);
        ShadowActivity.PermissionsRequest first = shadowOf(recorder).getLastRequestedPermission();

        AlertDialog dialog = deny(recorder);
        assertEquals("Service Permissions are required for this app", message(dialog));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // The positive button asks again, so a new PermissionsRequest replaces the first one.
        assertNotSame(first, shadowOf(recorder).getLastRequestedPermission());
        assertFalse(recorder.isFinishing());

        // A second denial shows the same dialog, and its negative button closes the screen.
        click(deny(recorder), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(recorder.isFinishing());
    }

    @Test
    public void deniedForGoodOffersTheAppSettingsOrCloses() {
        // No rationale is set here, so the denial is treated as final and the dialog offers the
        // app's settings page.
        RecorderActivity recorder = Robolectric.setupActivity(RecorderActivity.class);

        AlertDialog dialog = deny(recorder);
        assertTrue(message(dialog).contains("Do you want to go to app settings?"));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(recorder).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent names this app by a package: URI.
        assertEquals("package:com.pritetor.auravoicerecorderpro", settings.getDataString());
        assertFalse(recorder.isFinishing());

        click(deny(recorder), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(recorder.isFinishing());
    }

    @Test
    public void playerButtonBeforeAnyRecordingExplainsWhy() {
        // With the permissions already granted, the launch makes no request, and no recording has
        // been made yet.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        RecorderActivity recorder = Robolectric.setupActivity(RecorderActivity.class);

        recorder.findViewById(R.id.player_button).performClick();

        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Player Use...", dialog.getTitle());
        assertEquals("To use the Player make a recording first", dialog.getMessage());
        // A null next intent means the button started no activity.
        assertEquals(null, shadowOf(recorder).getNextStartedActivity());
    }

    @Test
    public void helpFromTheMenuShowsTheHelpText() {
        RecorderActivity recorder = Robolectric.setupActivity(RecorderActivity.class);

        shadowOf(recorder).clickMenuItem(R.id.action_help);
        Intent help = shadowOf(recorder).getNextStartedActivity();
        assertEquals(HelpRecorderActivity.class.getName(), help.getComponent().getClassName());

        HelpRecorderActivity screen = Robolectric.buildActivity(HelpRecorderActivity.class, help).setup().get();
        // The help layout's root child is a scrolling container whose first child is the text
        // view, and this lookup relies on that layout.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        String shown = ((TextView) scroll.getChildAt(0)).getText().toString();
        for (String topic : new String[]{"Recording", "Naming", "Player", "Primary use", "Sound quality", "Encoding"}) {
            assertTrue(topic, shown.contains(topic));
        }
    }

    /**
     * Reports RECORD_AUDIO as denied and returns the dialog the activity shows in answer.
     */
    private static AlertDialog deny(RecorderActivity recorder) {
        recorder.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        // The support AlertDialog puts its message in the view with android.R.id.message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idles so the button's handler, run through the main looper, has finished before the test
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
