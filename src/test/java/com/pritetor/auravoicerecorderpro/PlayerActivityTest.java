/*
 * Robolectric tests for the player screen. One fills the recordings folder with empty files
 * registered with ShadowMediaPlayer, checks which names the list shows and in what order, and
 * follows each MediaPlayer through two taps and the screen's stop. The other opens the player
 * settings from the menu, makes a choice, and checks that the stored preference changed and that
 * Up leads back to PlayerActivity.
 */
package com.pritetor.auravoicerecorderpro;

import static com.pritetor.auravoicerecorderpro.ContextMenus.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v4.app.NavUtils;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    /**
     * The same folder PlayerActivity builds from the external storage directory.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "AuraVoiceRecorder");

    private void recording(String name) throws Exception {
        File file = new File(folder, name);
        assertTrue(file.createNewFile());
        // The files are empty, so each path is registered with ShadowMediaPlayer as media of 1000
        // ms with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void listsTheRecordingsAndPlaysTheOneTappedUntilTheScreenIsLeft() throws Exception {
        folder.mkdirs();
        recording("talk.m4a");
        recording("memo.wav");
        // Three files are made but only two rows are expected, because the temp PCM file is left
        // out.
        assertTrue(new File(folder, "temp_recording.pcm").createNewFile());
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class).setup();
        PlayerActivity player = controller.get();
        ListView list = (ListView) player.findViewById(R.id.recordings_list);

        assertEquals(2, list.getAdapter().getCount());
        // Sorted order puts memo.wav in row 0 and talk.m4a in row 1.
        assertEquals("memo.wav", list.getAdapter().getItem(0));
        assertEquals("talk.m4a", list.getAdapter().getItem(1));

        shadowOf(list).performItemClick(0);
        // Read from the activity right after the tap, because the next tap replaces the field.
        MediaPlayer first = player.mPlayer;
        assertEquals(DataSource.toDataSource(new File(folder, "memo.wav").getAbsolutePath()), shadowOf(first).getDataSource());
        assertTrue(first.isPlaying());

        shadowOf(list).performItemClick(1);
        MediaPlayer second = player.mPlayer;
        // Tapping the second row released the first player, and the shadow reports it as END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(DataSource.toDataSource(new File(folder, "talk.m4a").getAbsolutePath()), shadowOf(second).getDataSource());
        assertTrue(second.isPlaying());

        // Pausing and then stopping the screen releases the player that is still going.
        controller.pause().stop();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
    }

    @Test
    public void playerSettingsFromTheMenuReturnToThePlayer() {
        PlayerActivity player = Robolectric.setupActivity(PlayerActivity.class);
        shadowOf(player).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(player).getNextStartedActivity();
        assertEquals(SettingsPlayerActivity.class.getName(), intent.getComponent().getClassName());
        SettingsPlayerActivity settings = Robolectric.buildActivity(SettingsPlayerActivity.class, intent).setup().get();

        pick(settings, R.id.encoding_set, R.id.aac_set);
        // The player settings write to the same "settings" preferences file the recorder uses.
        assertTrue(settings.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("formatAac", false));

        // Up goes through NavUtils to the parent the manifest names; the host does not move the task
        assertTrue(shadowOf(settings).clickMenuItem(android.R.id.home));
        // NavUtils reads the parent from the manifest metadata, so this checks the manifest entry
        // rather than a started activity.
        assertEquals(PlayerActivity.class.getName(), NavUtils.getParentActivityIntent(settings).getComponent().getClassName());
    }
}
