/*
 * Settings screen for a recorder that keeps its intended use, sound quality and encoding choices
 * in the private "settings" SharedPreferences file. onCreate seeds defaults on the first launch
 * and copies the stored flags into fields. Tapping one of three text views sets idMenu and opens a
 * context menu, which onCreateContextMenu builds and pre-checks from those fields.
 * onContextItemSelected writes the chosen option and clears its siblings, rereads the fields, and
 * calls setQualityHigh, setQualityMed or setQualityLow to store the matching samplingRate and
 * bitRate. Those setters branch on the format fields, so the fields must be refreshed from
 * preferences before they run.
 */
package com.pritetor.auravoicerecorderpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

public class SettingsRecorderActivity extends Activity implements View.OnClickListener {

    TextView primaryUse;
    TextView soundQual;
    /**
     * Tells onCreateContextMenu which menu to build: 1 is use, 2 is sound quality, 3 is encoding.
     * A click listener sets it just before openContextMenu, and it goes back to 0 once the menu is
     * built.
     */
    int idMenu = 0;

    /**
     * These booleans cache preference keys of the same name. The "settings" file holds the real
     * state, and every handler rereads these fields right after writing it.
     */
    boolean checkboxVoice;
    boolean checkboxMeetings;
    boolean checkboxMusic;
    boolean checkboxHigh;
    boolean checkboxMedium;
    boolean checkboxLow;
    boolean firstRun1;
    public int sRate;
    /**
     * Hold the values setQualityHigh, setQualityMed or setQualityLow last read back from
     * preferences, or the values loaded in onCreate. getsRate returns samplingRate.
     */
    public int samplingRate;
    public int bitRate;
    public boolean sharedPreferences1;
    /**
     * The format flags are static, so every instance of this activity shares them. They keep
     * whatever was last loaded or reread until the next assignment.
     */
    public static boolean checkboxWav;
    public static boolean checkboxM4a;
    public static boolean checkboxMp4;
    public static boolean checkboxAac;
    public static boolean checkbox3gp;
    public int nRuns = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

        // The Up arrow enabled here arrives in onOptionsItemSelected as android.R.id.home.
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Every read and write in this class goes through this same file name.
        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        firstRun1 = settings.getBoolean("firstRun1", false);
        // On the very first launch the key is absent, so the default false lands here. Writing
        // sharedPreferences1 as false makes sure the default block below seeds all keys.
        if (firstRun1 == false)//if this is the first time the app is run set firstRun to true
        {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("sharedPreferences1", false);
            editor.putBoolean("firstRun1", true);
            editor.apply();

            // apply() updates the in-memory preference map at once, so these reads already see
            // firstRun1 true and sharedPreferences1 false, even before the disk write finishes.
            firstRun1 = settings.getBoolean("firstRun1", false);
            sharedPreferences1 = settings.getBoolean("sharedPreferences1", false);
        }

        // On later launches only the seeded marker is read, so the defaults below are not written
        // again.
        if (firstRun1 != false) {
            sharedPreferences1 = settings.getBoolean("sharedPreferences1", false);
        }

        // The defaults are voice use, medium quality and WAV format. The values 16000 and 0 are
        // exactly what setQualityMed writes for WAV, so the seeded rates match the seeded
        // checkboxes. Setting sharedPreferences1 to true makes this block run only once.
        if (sharedPreferences1 == false) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("micVoice", true);
            editor.putBoolean("micMeetings", false);
            editor.putBoolean("micMusic", false);
            editor.putBoolean("checkboxVoice", true);
            editor.putBoolean("checkboxMeetings", false);
            editor.putBoolean("checkboxMusic", false);
            editor.putBoolean("checkboxHigh", false);
            editor.putBoolean("checkboxMedium", true);
            editor.putBoolean("checkboxLow", false);
            editor.putBoolean("sharedPreferences1", true);
            editor.putInt("samplingRate", 16000);
            editor.putInt("bitRate", 0);
            editor.putBoolean("formatWav", true);
            editor.putBoolean("formatM4a", false);
            editor.putBoolean("formatMp4", false);
            editor.putBoolean("formatAac", false);
            editor.putBoolean("format3gp", false);
            editor.putBoolean("checkboxWav", true);
            editor.putBoolean("checkboxM4a", false);
            editor.putBoolean("checkboxMp4", false);
            editor.putBoolean("checkboxAac", false);
            editor.putBoolean("checkbox3gp", false);
            editor.apply();
        }

        // Loads every cached field after any seeding. The fallback false or 0 matters only if a
        // key was never written.
        checkboxVoice = settings.getBoolean("checkboxVoice", false);
        checkboxMeetings = settings.getBoolean("checkboxMeetings", false);
        checkboxMusic = settings.getBoolean("checkboxMusic", false);
        checkboxHigh = settings.getBoolean("checkboxHigh", false);
        checkboxMedium = settings.getBoolean("checkboxMedium", false);
        checkboxLow = settings.getBoolean("checkboxLow", false);
        sharedPreferences1 = settings.getBoolean("sharedPreferences1", false);
        samplingRate = settings.getInt("samplingRate", 0);
        bitRate = settings.getInt("bitRate", 0);
        checkboxWav = settings.getBoolean("checkboxWav", false);
        checkboxM4a = settings.getBoolean("checkboxM4a", false);
        checkboxMp4 = settings.getBoolean("checkboxMp4", false);
        checkboxAac = settings.getBoolean("checkboxAac", false);
        checkbox3gp = settings.getBoolean("checkbox3gp", false);

        // Declared final so the anonymous listener can pass this same view to
        // registerForContextMenu and openContextMenu.
        final TextView primaryUse = (TextView) findViewById(R.id.primary_use);

        primaryUse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // idMenu must be set before openContextMenu, because that call leads straight into
                // onCreateContextMenu, which reads it. Registration happens only on the first tap,
                // so until then a long-press on this view shows no context menu.
                idMenu = 1;
                registerForContextMenu(primaryUse);
                openContextMenu(primaryUse);
            }
        });

        final TextView soundQual = (TextView) findViewById(R.id.sound_quality);

        soundQual.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                idMenu = 2;
                registerForContextMenu(soundQual);
                openContextMenu(soundQual);
            }
        });

        final TextView enCoding = (TextView) findViewById(R.id.encoding_set);

        enCoding.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                idMenu = 3;
                registerForContextMenu(enCoding);
                openContextMenu(enCoding);
            }
        });
    }

    /**
     * Picks the menu to inflate from idMenu and marks the items whose cached flags are true. The
     * checkable behaviour of each item comes from the menu resource.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        MenuInflater inflater = getMenuInflater();

        if (idMenu == 1) {
            inflater.inflate(R.menu.use_context_menu, menu);

            if (checkboxVoice == true) {
                menu.findItem(R.id.item1_voice_notes).setChecked(true);
            }
            if (checkboxMeetings == true) {
                menu.findItem(R.id.item2_meetings_lectures).setChecked(true);
            }
            if (checkboxMusic == true) {
                menu.findItem(R.id.item3_music_audio).setChecked(true);
            }
            // Resetting here keeps the idMenu == 2 and idMenu == 3 tests below from matching
            // during the same call.
            idMenu = 0;
        }
        if (idMenu == 2) {
            inflater.inflate(R.menu.sound_context_menu, menu);

            // Only checkboxMedium is reread from preferences here. High and Low come from the
            // cached fields.
            SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
            checkboxMedium = settings.getBoolean("checkboxMedium", false);

            if (checkboxHigh == true) {
                menu.findItem(R.id.item1_high).setChecked(true);
            }
            if (checkboxMedium == true) {
                menu.findItem(R.id.item2_medium).setChecked(true);
            }
            if (checkboxLow == true) {
                menu.findItem(R.id.item3_low).setChecked(true);
            }
            idMenu = 0;

        }
        if (idMenu == 3) {
            inflater.inflate(R.menu.encoding_context_menu, menu);

            if (checkboxWav == true) {
                menu.findItem(R.id.wav_set).setChecked(true);
            }
            if (checkboxM4a == true) {
                menu.findItem(R.id.m4a_set).setChecked(true);
            }
            if (checkboxMp4 == true) {
                menu.findItem(R.id.mp4_set).setChecked(true);
            }
            if (checkboxAac == true) {
                menu.findItem(R.id.aac_set).setChecked(true);
            }
            if (checkbox3gp == true) {
                menu.findItem(R.id.three_gp_set).setChecked(true);
            }

            idMenu = 0;

        }
        // With idMenu at 0 no branch inflates anything. A long-press on a registered view that did
        // not come through a click listener therefore adds no items.
        idMenu = 0;
    }

    /**
     * Dispatches through a run of switch statements, one per menu group. Each case's inner if
     * always matches its label, so the block runs and returns. Item IDs no switch handles reach
     * the Activity default at the end.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.item1_voice_notes:
                if (item.getItemId() == R.id.item1_voice_notes) {
                    // A choice checks its item, so the puts below store checkboxVoice true with
                    // Meetings and Music false, even when Voice was shown checked already.
                    item.setChecked(true);

                    SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();

                    editor.putBoolean("checkboxVoice", item.isChecked());
                    editor.putBoolean("checkboxMeetings", !item.isChecked());
                    editor.putBoolean("checkboxMusic", !item.isChecked());
                    // The mic keys are written from the chosen item alone.
                    editor.putBoolean("micVoice", true);
                    editor.putBoolean("micMeetings", false);
                    editor.putBoolean("micMusic", false);
                    editor.apply();

                    // Reread so the next time this menu is built, onCreateContextMenu checks the
                    // items from the values just stored.
                    checkboxVoice = settings.getBoolean("checkboxVoice", false);
                    checkboxMeetings = settings.getBoolean("checkboxMeetings", false);
                    checkboxMusic = settings.getBoolean("checkboxMusic", false);

                    return true;
                }

            case R.id.item2_meetings_lectures:
                if (item.getItemId() == R.id.item2_meetings_lectures) {
                    item.setChecked(true);

                    SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();

                    // Same exclusive pattern as Voice. Meetings takes the checked state and the
                    // other two take its opposite.
                    editor.putBoolean("checkboxMeetings", item.isChecked());
                    editor.putBoolean("checkboxVoice", !item.isChecked());
                    editor.putBoolean("checkboxMusic", !item.isChecked());
                    editor.putBoolean("micVoice", false);
                    editor.putBoolean("micMeetings", true);
                    editor.putBoolean("micMusic", false);
                    editor.apply();

                    checkboxVoice = settings.getBoolean("checkboxVoice", false);
                    checkboxMeetings = settings.getBoolean("checkboxMeetings", false);
                    checkboxMusic = settings.getBoolean("checkboxMusic", false);

                    return true;
                }
            case R.id.item3_music_audio:
                if (item.getItemId() == R.id.item3_music_audio) {
                    item.setChecked(true);

                    SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();

                    // Same pattern for Music, with micMusic set to true.
                    editor.putBoolean("checkboxMusic", item.isChecked());
                    editor.putBoolean("checkboxVoice", !item.isChecked());
                    editor.putBoolean("checkboxMeetings", !item.isChecked());
                    editor.putBoolean("micVoice", false);
                    editor.putBoolean("micMeetings", false);
                    editor.putBoolean("micMusic", true);
                    editor.apply();

                    checkboxVoice = settings.getBoolean("checkboxVoice", false);
                    checkboxMeetings = settings.getBoolean("checkboxMeetings", false);
                    checkboxMusic = settings.getBoolean("checkboxMusic", false);

                    return true;
                }
        }
        switch (item.getItemId()) {
            case R.id.item1_high:
                if (item.getItemId() == R.id.item1_high) {
                    item.setChecked(true);

                    SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();

                    // While 3GP is the format, choosing High stores the result under checkboxLow
                    // and clears High and Medium. setQualityHigh then writes 8000/8000 anyway,
                    // because its 3GP branch does not depend on quality.
                    if (checkbox3gp == true) {
                        editor.putBoolean("checkboxLow", item.isChecked());
                        editor.putBoolean("checkboxHigh", !item.isChecked());
                        editor.putBoolean("checkboxMedium", !item.isChecked());
                        editor.apply();
                    } else {
                        editor.putBoolean("checkboxHigh", item.isChecked());
                        editor.putBoolean("checkboxMedium", !item.isChecked());
                        editor.putBoolean("checkboxLow", !item.isChecked());
                        editor.apply();
                    }

                    // Quality setters branch only on the format fields, not on checkboxHigh,
                    // Medium or Low. Calling one before these fields are reread does not change
                    // what it writes.
                    setQualityHigh();

                    checkboxHigh = settings.getBoolean("checkboxHigh", false);
                    checkboxMedium = settings.getBoolean("checkboxMedium", false);
                    checkboxLow = settings.getBoolean("checkboxLow", false);

                    return true;
                }
            case R.id.item2_medium:
                if (item.getItemId() == R.id.item2_medium) {
                    item.setChecked(true);

                    SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();

                    // Applies the same 3GP rule as High: the checked state goes to checkboxLow.
                    if (checkbox3gp == true) {
                        editor.putBoolean("checkboxLow", item.isChecked());
                        editor.putBoolean("checkboxHigh", !item.isChecked());
                        editor.putBoolean("checkboxMedium", !item.isChecked());
                        editor.apply();
                    } else {
                        editor.putBoolean("checkboxMedium", item.isChecked());
                        editor.putBoolean("checkboxHigh", !item.isChecked());
                        editor.putBoolean("checkboxLow", !item.isChecked());
                        editor.apply();
                    }

                    setQualityMed();

                    checkboxHigh = settings.getBoolean("checkboxHigh", false);
                    checkboxMedium = settings.getBoolean("checkboxMedium", false);
                    checkboxLow = settings.getBoolean("checkboxLow", false);

                    return true;
                }
            case R.id.item3_low:
                if (item.getItemId() == R.id.item3_low) {
                    item.setChecked(true);

                    SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();

                    // Low needs no 3GP branch, because it already writes checkboxLow.
                    editor.putBoolean("checkboxLow", item.isChecked());
                    editor.putBoolean("checkboxHigh", !item.isChecked());
                    editor.putBoolean("checkboxMedium", !item.isChecked());
                    editor.apply();

                    setQualityLow();

                    checkboxHigh = settings.getBoolean("checkboxHigh", false);
                    checkboxMedium = settings.getBoolean("checkboxMedium", false);
                    checkboxLow = settings.getBoolean("checkboxLow", false);

                    return true;
                }
        }
        switch (item.getItemId()) {
            case R.id.wav_set:
                if (item.getItemId() == R.id.wav_set) {
                    item.setChecked(true);

                    SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();

                    // The checkbox keys follow the checked state, and the format keys are set
                    // every time: WAV true and the rest false.
                    editor.putBoolean("checkboxWav", item.isChecked());
                    editor.putBoolean("checkboxM4a", !item.isChecked());
                    editor.putBoolean("checkboxMp4", !item.isChecked());
                    editor.putBoolean("checkboxAac", !item.isChecked());
                    editor.putBoolean("checkbox3gp", !item.isChecked());
                    editor.putBoolean("formatWav", true);
                    editor.putBoolean("formatM4a", false);
                    editor.putBoolean("formatMp4", false);
                    editor.putBoolean("formatAac", false);
                    editor.putBoolean("format3gp", false);
                    editor.apply();

                    // The format fields must be refreshed before the quality calls below, because
                    // setQualityHigh, setQualityMed and setQualityLow branch on them. For example,
                    // switching from M4A to WAV at High: with refreshed fields setQualityHigh
                    // writes 44100 and 0; with the old fields it would write 44100 and 96256.
                    checkboxWav = settings.getBoolean("checkboxWav", false);
                    checkboxM4a = settings.getBoolean("checkboxM4a", false);
                    checkboxMp4 = settings.getBoolean("checkboxMp4", false);
                    checkboxAac = settings.getBoolean("checkboxAac", false);
                    checkbox3gp = settings.getBoolean("checkbox3gp", false);

                    // Reapplies the current quality so the stored rates suit the new format. If
                    // more than one quality flag is true, each setter runs in turn and Low, being
                    // last, decides the stored values.
                    if (checkboxHigh == true) {
                        setQualityHigh();
                    }
                    if (checkboxMedium == true) {
                        setQualityMed();
                    }
                    if (checkboxLow == true) {
                        setQualityLow();
                    }

                    return true;
                }
        }
        switch (item.getItemId()) {
            case R.id.m4a_set:
                if (item.getItemId() == R.id.m4a_set) {
                    item.setChecked(true);

                    SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();

                    // Same pattern as WAV, with formatM4a set to true. The quality reapplied below
                    // then takes the M4A rates, such as 16000 and 24000 at Medium.
                    editor.putBoolean("checkboxM4a", item.isChecked());
                    editor.putBoolean("checkboxWav", !item.isChecked());
                    editor.putBoolean("checkboxMp4", !item.isChecked());
                    editor.putBoolean("checkboxAac", !item.isChecked());
                    editor.putBoolean("checkbox3gp", !item.isChecked());
                    editor.putBoolean("formatWav", false);
                    editor.putBoolean("formatM4a", true);
                    editor.putBoolean("formatMp4", false);
                    editor.putBoolean("formatAac", false);
                    editor.putBoolean("format3gp", false);
                    editor.apply();

                    checkboxWav = settings.getBoolean("checkboxWav", false);
                    checkboxM4a = settings.getBoolean("checkboxM4a", false);
                    checkboxMp4 = settings.getBoolean("checkboxMp4", false);
                    checkboxAac = settings.getBoolean("checkboxAac", false);
                    checkbox3gp = settings.getBoolean("checkbox3gp", false);

                    if (checkboxHigh == true) {
                        setQualityHigh();
                    }
                    if (checkboxMedium == true) {
                        setQualityMed();
                    }
                    if (checkboxLow == true) {
                        setQualityLow();
                    }

                    return true;
                }
        }
        switch (item.getItemId()) {
            case R.id.mp4_set:
                if (item.getItemId() == R.id.mp4_set) {
                    item.setChecked(true);

                    SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();

                    // Same pattern, with formatMp4 set to true. MP4 shares the M4A and AAC rates
                    // in every quality setter.
                    editor.putBoolean("checkboxMp4", item.isChecked());
                    editor.putBoolean("checkboxWav", !item.isChecked());
                    editor.putBoolean("checkboxM4a", !item.isChecked());
                    editor.putBoolean("checkboxAac", !item.isChecked());
                    editor.putBoolean("checkbox3gp", !item.isChecked());
                    editor.putBoolean("formatWav", false);
                    editor.putBoolean("formatM4a", false);
                    editor.putBoolean("formatMp4", true);
                    editor.putBoolean("formatAac", false);
                    editor.putBoolean("format3gp", false);
                    editor.apply();

                    checkboxWav = settings.getBoolean("checkboxWav", false);
                    checkboxM4a = settings.getBoolean("checkboxM4a", false);
                    checkboxMp4 = settings.getBoolean("checkboxMp4", false);
                    checkboxAac = settings.getBoolean("checkboxAac", false);
                    checkbox3gp = settings.getBoolean("checkbox3gp", false);

                    if (checkboxHigh == true) {
                        setQualityHigh();
                    }
                    if (checkboxMedium == true) {
                        setQualityMed();
                    }
                    if (checkboxLow == true) {
                        setQualityLow();
                    }

                    return true;
                }
        }
        switch (item.getItemId()) {
            case R.id.aac_set:
                if (item.getItemId() == R.id.aac_set) {
                    item.setChecked(true);

                    SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();

                    // Same pattern, with formatAac set to true.
                    editor.putBoolean("checkboxAac", item.isChecked());
                    editor.putBoolean("checkboxWav", !item.isChecked());
                    editor.putBoolean("checkboxM4a", !item.isChecked());
                    editor.putBoolean("checkboxMp4", !item.isChecked());
                    editor.putBoolean("checkbox3gp", !item.isChecked());
                    editor.putBoolean("formatWav", false);
                    editor.putBoolean("formatM4a", false);
                    editor.putBoolean("formatMp4", false);
                    editor.putBoolean("formatAac", true);
                    editor.putBoolean("format3gp", false);
                    editor.apply();

                    checkboxWav = settings.getBoolean("checkboxWav", false);
                    checkboxM4a = settings.getBoolean("checkboxM4a", false);
                    checkboxMp4 = settings.getBoolean("checkboxMp4", false);
                    checkboxAac = settings.getBoolean("checkboxAac", false);
                    checkbox3gp = settings.getBoolean("checkbox3gp", false);

                    if (checkboxHigh == true) {
                        setQualityHigh();
                    }
                    if (checkboxMedium == true) {
                        setQualityMed();
                    }
                    if (checkboxLow == true) {
                        setQualityLow();
                    }

                    return true;
                }
        }
        switch (item.getItemId()) {
            case R.id.three_gp_set:
                if (item.getItemId() == R.id.three_gp_set) {
                    item.setChecked(true);

                    SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();

                    // Besides the format keys, selecting 3GP also moves the quality checkboxes to
                    // Low, using the same checked state.
                    editor.putBoolean("checkbox3gp", item.isChecked());
                    editor.putBoolean("checkboxWav", !item.isChecked());
                    editor.putBoolean("checkboxM4a", !item.isChecked());
                    editor.putBoolean("checkboxMp4", !item.isChecked());
                    editor.putBoolean("checkboxAac", !item.isChecked());
                    editor.putBoolean("formatWav", false);
                    editor.putBoolean("formatM4a", false);
                    editor.putBoolean("formatMp4", false);
                    editor.putBoolean("formatAac", false);
                    editor.putBoolean("format3gp", true);
                    editor.putBoolean("checkboxLow", item.isChecked());
                    editor.putBoolean("checkboxHigh", !item.isChecked());
                    editor.putBoolean("checkboxMedium", !item.isChecked());
                    editor.apply();

                    // Quality and format fields are all reread before the setters run, so
                    // checkbox3gp is already current when they branch on it.
                    checkboxLow = settings.getBoolean("checkboxLow", false);
                    checkboxHigh = settings.getBoolean("checkboxHigh", false);
                    checkboxMedium = settings.getBoolean("checkboxMedium", false);
                    checkboxWav = settings.getBoolean("checkboxWav", false);
                    checkboxM4a = settings.getBoolean("checkboxM4a", false);
                    checkboxMp4 = settings.getBoolean("checkboxMp4", false);
                    checkboxAac = settings.getBoolean("checkboxAac", false);
                    checkbox3gp = settings.getBoolean("checkbox3gp", false);

                    // With checkbox3gp true, every setter writes 8000/8000, so whichever quality
                    // flag is set gives the same stored values.
                    if (checkboxHigh == true) {
                        setQualityHigh();
                    }
                    if (checkboxMedium == true) {
                        setQualityMed();
                    }
                    if (checkboxLow == true) {
                        setQualityLow();
                    }

                    // Tells the user that quality was moved to Low. The button listener is empty,
                    // because an AlertDialog button dismisses the dialog by itself.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setTitle("Sound Quality...");
                    alertDialog.setMessage("This Encoding supports Low Sound Quality setting Only");

                    alertDialog.setPositiveButton("GOT IT", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }

                    });

                    alertDialog.show();

                    return true;
                }
        }
        // Item IDs matched by none of the switches above go to the Activity default.
        return super.onContextItemSelected(item);
    }

    /**
     * For each format flag that is true, writes that format's sample rate and bit rate, then reads
     * both back into the fields. The ifs are not exclusive, so if several flags were true the
     * later branch overwrites, with 3GP last. If none is true, nothing changes and the fields get
     * the stored values. Example for WAV: 44100 and 0.
     */
    public void setQualityHigh() {
        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        if (checkboxWav == true) {
            editor.putInt("samplingRate", 44100);
            editor.putInt("bitRate", 0);
            editor.apply();
        }
        if (checkboxM4a == true) {
            editor.putInt("samplingRate", 44100);
            editor.putInt("bitRate", 96256);
            editor.apply();
        }
        if (checkboxMp4 == true) {
            editor.putInt("samplingRate", 44100);
            editor.putInt("bitRate", 96256);
            editor.apply();
        }
        if (checkboxAac == true) {
            editor.putInt("samplingRate", 44100);
            editor.putInt("bitRate", 96256);
            editor.apply();
        }
        if (checkbox3gp == true) {
            editor.putInt("samplingRate", 8000);
            editor.putInt("bitRate", 8000);
            editor.apply();
        }
        // This last apply also runs when no branch matched. The reads below rely on apply having
        // already updated the in-memory values.
        editor.apply();

        samplingRate = settings.getInt("samplingRate", 0);
        bitRate = settings.getInt("bitRate", 0);
    }

    /**
     * Medium writes 16000 for WAV, M4A, MP4 and AAC, with bitRate 0 for WAV and 24000 for the
     * other three. 3GP gets 8000/8000 here, as in every quality level.
     */
    public void setQualityMed() {
        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        if (checkboxWav == true) {
            editor.putInt("samplingRate", 16000);
            editor.putInt("bitRate", 0);
            editor.apply();
        }
        if (checkboxM4a == true) {
            editor.putInt("samplingRate", 16000);
            editor.putInt("bitRate", 24000);
            editor.apply();
        }
        if (checkboxMp4 == true) {
            editor.putInt("samplingRate", 16000);
            editor.putInt("bitRate", 24000);
            editor.apply();
        }
        if (checkboxAac == true) {
            editor.putInt("samplingRate", 16000);
            editor.putInt("bitRate", 24000);
            editor.apply();
        }
        if (checkbox3gp == true) {
            editor.putInt("samplingRate", 8000);
            editor.putInt("bitRate", 8000);
            editor.apply();
        }
        editor.apply();

        samplingRate = settings.getInt("samplingRate", 0);
        bitRate = settings.getInt("bitRate", 0);
    }

    /**
     * Low writes sample rate 8000 for every format. bitRate is 0 for WAV, 12000 for M4A, MP4 and
     * AAC, and 8000 for 3GP.
     */
    public void setQualityLow() {
        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        if (checkboxWav == true) {
            editor.putInt("samplingRate", 8000);
            editor.putInt("bitRate", 0);
            editor.apply();
        }
        if (checkboxM4a == true) {
            editor.putInt("samplingRate", 8000);
            editor.putInt("bitRate", 12000);
            editor.apply();
        }
        if (checkboxMp4 == true) {
            editor.putInt("samplingRate", 8000);
            editor.putInt("bitRate", 12000);
            editor.apply();
        }
        if (checkboxAac == true) {
            editor.putInt("samplingRate", 8000);
            editor.putInt("bitRate", 12000);
            editor.apply();
        }
        if (checkbox3gp == true) {
            editor.putInt("samplingRate", 8000);
            editor.putInt("bitRate", 8000);
            editor.apply();
        }
        editor.apply();

        samplingRate = settings.getInt("samplingRate", 0);
        bitRate = settings.getInt("bitRate", 0);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Returns the cached field, which holds the value from onCreate or the most recent quality
     * setter. It is not reread from preferences.
     */
    public int getsRate() {
        return samplingRate;
    }

    /**
     * Handles the Up arrow by starting RecorderActivity with a plain explicit intent instead of
     * calling finish(). Other items go to the default handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                Intent done = new Intent(this, RecorderActivity.class);
                startActivity(done);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
