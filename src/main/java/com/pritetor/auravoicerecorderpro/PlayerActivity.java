/*
 * Builds a list of the file names in the AuraVoiceRecorder folder on external storage, leaves out
 * the temporary PCM file, sorts them and shows them in a ListView; tapping a row plays that file
 * through the MediaPlayer held in mPlayer. play and releasePlayer share that field: each tap
 * releases the previous player before making a new one, and onStop releases it too, so the screen
 * holds at most one player. The options menu opens the player settings screen.
 */
package com.pritetor.auravoicerecorderpro;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the recordings in the AuraVoiceRecorder folder and plays the one tapped. Its menu opens the
 * player settings.
 */
public class PlayerActivity extends Activity {

    /**
     * The one player this screen holds; null before the first tap and after releasePlayer. The
     * tests read it directly.
     */
    MediaPlayer mPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        final File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AuraVoiceRecorder/");
        List<String> recordings = new ArrayList<>();
        // listFiles returns null when the folder is missing or cannot be read, and the list then
        // stays empty.
        File[] files = path.listFiles();
        if (files != null) {
            for (File file : files) {
                // The temp PCM file only holds a WAV recording while it is made
                if (!file.getName().equals("temp_recording.pcm")) {
                    recordings.add(file.getName());
                }
            }
        }
        // Natural String order is case-sensitive: "memo.wav" comes before "talk.m4a", and any
        // upper-case name before all lower-case ones.
        Collections.sort(recordings);

        ListView list = (ListView) findViewById(R.id.recordings_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, recordings));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row holds only the bare file name, so it is joined back onto the folder to
                // give the absolute path.
                play(new File(path, (String) parent.getItemAtPosition(position)).getAbsolutePath());
            }
        });
    }

    /**
     * Any playback already going is stopped and released first.
     */
    private void play(String fileName) {
        releasePlayer();
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(fileName);
            // On an IOException the trace is printed and mPlayer keeps the unstarted player, which
            // the next tap or onStop releases.
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            // Clearing the field makes a later call, such as onStop after a tap, do nothing.
            mPlayer = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        releasePlayer();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_player, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsPlayerActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
