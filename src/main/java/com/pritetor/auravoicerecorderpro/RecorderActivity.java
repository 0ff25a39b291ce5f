/*
 * Records audio in one of two ways, picked by format flags kept in the private "settings"
 * SharedPreferences: 16-bit mono PCM from AudioRecord that is then wrapped into a WAV file, or
 * MediaRecorder writing M4A, MP4, AAC or 3GP. Both on-screen buttons call runRecordPause, which
 * rereads the settings and then either starts a RecordAudio task or startRecordingMedia, or, while
 * recording, calls stopRecordPause. The WAV path streams samples to temp_recording.pcm while
 * drawing a spectrum bitmap, and makeWavFile then writes the WAV, deletes the temp file and
 * relaunches the screen. The media path polls the recorder's peak amplitude every REPEAT_INTERVAL
 * ms for a volume view. A finished recording sets the playerBtnActivated preference, which decides
 * whether the player button opens PlayerActivity or an explanatory dialog.
 */
package com.pritetor.auravoicerecorderpro;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NavUtils;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecorderActivity extends Activity{

	/**
	 * Delay in milliseconds between two amplitude polls in updateVisualizer, so the volume view is
	 * refreshed about 25 times a second.
	 */
	public static final int REPEAT_INTERVAL = 40;
	public MediaPlayer global_mPlayer;
	int mAac;
	boolean bootRun;

    private boolean startRecording=true;
	public String mFileName = null;
    MediaRecorder mediaRecorder;
    VisualizerVolume visualizerVolume;
    ImageButton recordBtn;
    ImageButton stopBtn;
    Button pauseBtn;

    private ImageButton stopButton;


    Button startButton;
    Button pauseButton;

    Button startStopButton;
    Button record_button;
    Button pause_button;
    Button pause;
    Button stop;
    Button play;

    /**
     * donePcmFile and startWavFile are both set to true by RecordAudio once its read loop has
     * ended, whether or not recording failed.
     */
    boolean donePcmFile=false;
    boolean startWavFile = false;
    /**
     * Copy of the "playerBtnActivated" preference; the player button opens PlayerActivity only
     * when this is true and otherwise shows messageDialog.
     */
    boolean playerBtnActivated;

    /**
     * False until onCreate has written the default settings once; the default block stores true
     * here so that it does not run again.
     */
    public boolean sharedPreferences1;
    /**
     * Format choices as stored under the checkbox keys; startRecordingMedia copies these into the
     * format flags below, overriding what runRecordPause read from the format keys.
     */
    public boolean checkboxWav;
    public boolean checkboxM4a;
    public boolean checkboxMp4;
    public boolean checkboxAac;
    public boolean checkbox3gp;

    /**
     * Decide the recording path: formatWav sends runRecordPause and stopRecordPause to
     * RecordAudio, the other four to MediaRecorder. Each flag is tested on its own, so with two
     * flags set both paths run.
     */
    boolean formatWav;
    boolean formatM4a;
    boolean formatMp4;
    boolean formatAac;
    boolean format3gp;

    boolean xformatWav;
    boolean xformatM4a;
    boolean xformatMp4;
    boolean xformatAac;
    boolean xformat3gp;


    /**
     * Microphone choice for the WAV path: RecordAudio maps micVoice to MIC, micMeetings to
     * CAMCORDER and micMusic to VOICE_RECOGNITION.
     */
    boolean micVoice;
    boolean micMeetings;
    boolean micMusic;

    private boolean isPaused;
    /**
     * True only from a successful mediaRecorder.start() until a stop; it keeps the visualizer loop
     * running and guards stopRecordingMedia and releaseRecorder.
     */
    private boolean isRecording=false;
    private boolean isStopped=true;

    /**
     * Toggle state for runRecordPause: not recording and stopped means the next press starts;
     * nowRecording means it stops. Both are reset only by stopRecordPause or by relaunching the
     * activity.
     */
    private boolean nowRecording=false;
    private boolean nowStopped=true;

    /**
     * Created by startRecordingMedia on the UI thread; it stays null until a media recording has
     * started.
     */
    private Handler handler;

/**
 * Base name, without extension, for the WAV file; custom_NewFilename fills it from the name box
 * before each recording.
 */
String wavFilename;
private String fullQFileName = null;

    boolean checkboxVoice;
    boolean checkboxMeetings;
    boolean checkboxMusic;

    boolean checkboxHigh;
    boolean checkboxMedium;
    boolean checkboxLow;

    boolean checkboxName;
    boolean checkboxDate;

    boolean firstRun1;

    /**
     * Sample rate in Hz, 16000 in the default settings. The same value goes to AudioRecord, the
     * WAV header and MediaRecorder, so the header matches the captured samples.
     */
    private int samplingRate;
    private int bitRate;


    AudioRecord audioRecord;
    int samplingTest = 0;
	private static final String LOG_TAG = "AudioRecord";
    /**
     * currentSource1 indexes audio_source1 (0 is MIC, 1 is CAMCORDER) for the voice and meetings
     * choices; currentSource2 indexes audio_source2 for the music choice.
     */
    private int currentSource1 = 0;
    private int currentSource2 = 0;
    private int[] audio_source1 = new int[] { MediaRecorder.AudioSource.MIC,
            MediaRecorder.AudioSource.CAMCORDER};

    private int[] audio_source2 = new int[] { MediaRecorder.AudioSource.VOICE_RECOGNITION};


    private int currentCoder = 0;
    private int[] audio_encoder;
    private int currentFormat = 0;

    ImageView imageView;
    Bitmap bitmap;
    Canvas canvas;
    Paint paint;
    int frequency = 44100;
    /**
     * Mono with 16-bit samples gives 2 bytes per sample, matching NumChannels 1 and BitsPerSample
     * 16 in the header makeWavFile writes.
     */
    int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Built once in onCreate for blocks of blockSize (256) values; each RecordAudio read asks for
     * up to that many samples.
     */
    private RealDoubleFFT transformer;
    int blockSize = 256;
    /**
     * Loop flag of RecordAudio: runRecordPause sets it before starting the task, and clearing it
     * ends the loop and leads on to WAV conversion.
     */
    boolean started = false;
    
    /**
     * Request code that onRequestPermissionsResult matches to know the answer belongs to
     * checkAndRequestPermissions.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    
    private ImageButton recordPause;
private String timeStamp = null;
    RecordAudio recordTask;
    int clearView =0;
    /**
     * The bitmap is 256 pixels wide, the same as blockSize, so onProgressUpdate gives each of the
     * 256 values one pixel column; it is 100 pixels high.
     */
    int width = 256;
    int height = 100;

    private String filePath = null;
    File recordingData;
    File recordingFile; // Temporary PCM recording file
    private File audioFile = null;
    private File dataPath = null;

    TextView start;

  int runName;

    /**
     * Name typed by the user, without extension; startRecordingMedia appends the extension of the
     * chosen format.
     */
    private String fileExt;
    private String newFilename = null;

    Button recorderBtn;
    Button playerBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is set up before the layout is inflated, so failures during the rest of
        // onCreate are reported too.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_recorder);

        // The result is ignored here; once every permission is granted, onRequestPermissionsResult
        // relaunches this activity so setup runs again.
        checkAndRequestPermissions();

        recordPause = (ImageButton) findViewById(R.id.record_pause);

        stopButton = (ImageButton) findViewById(R.id.stop_button);
        // Idle state: only the record button is shown and usable; runRecordPause swaps the two
        // buttons when recording starts.
        recordPause.setVisibility(View.VISIBLE);
        stopButton.setVisibility(View.INVISIBLE);
        recordPause.setEnabled(true);
        stopButton.setEnabled(false);


            // Both buttons go to the same handler, which decides between start and stop from
            // nowRecording and nowStopped rather than from which button was pressed.
            recordPause.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                runRecordPause();}});



            stopButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                runRecordPause();}});




transformer = new RealDoubleFFT(blockSize);

imageView = (ImageView) findViewById(R.id.imageView1);

// onProgressUpdate draws into this bitmap through canvas; the ImageView shows the bitmap and
// redraws on invalidate.
bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
canvas = new Canvas(bitmap);
paint = new Paint();
paint.setColor(Color.CYAN);
imageView.setImageBitmap(bitmap);


// Prevent the keyboard from auto display on the app start
getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        // All recording options live in this private preferences file; they are read here and read
        // again before each recording starts.
        SharedPreferences settings = getSharedPreferences("settings",MODE_PRIVATE);

        firstRun1 = settings.getBoolean("firstRun1", false);
        // On the first launch this stores firstRun1 true and sharedPreferences1 false, so the
        // defaults block below runs. apply() updates the in-memory values at once, so the reads
        // right after it already see them.
        if(firstRun1 == false)//if running for first time, create preferences for first time
        {
            SharedPreferences.Editor editor = settings.edit();

            editor.putBoolean("sharedPreferences1", false);
            editor.putBoolean("firstRun1", true);//It is no more the first time of running this App
            editor.apply();

            firstRun1 = settings.getBoolean("firstRun1", false);
            sharedPreferences1 = settings.getBoolean("sharedPreferences1", false);

        }

        // On later launches only sharedPreferences1 is needed, to skip rewriting the defaults.
        if (firstRun1 == true) {

            sharedPreferences1 = settings.getBoolean("sharedPreferences1", false);
        }

        // Defaults: voice microphone, medium quality, 16000 Hz, WAV output, name-based file naming
        // and a disabled player; sharedPreferences1 true makes this block run once per install.
        if (!sharedPreferences1) { // Write the default settings

            SharedPreferences.Editor editor = settings.edit();

            editor.putBoolean("playerBtnActivated", false);

            editor.putBoolean("micVoice", true);
            editor.putBoolean("micMeetings", false);
            editor.putBoolean("micMusic", false);

            editor.putBoolean("checkboxVoice", true);
            editor.putBoolean("checkboxMeetings", false);
            editor.putBoolean("checkboxMusic", false);

            editor.putBoolean("checkboxHigh", false);
            editor.putBoolean("checkboxMedium", true);
            editor.putBoolean("checkboxLow", false);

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


            editor.putBoolean("checkboxName", true);
            editor.putBoolean("checkboxDate", false);

            editor.putBoolean("sharedPreferences1", true);

            editor.apply();
        }


        // Every field is then loaded from preferences, whether the defaults were just written or
        // came from earlier runs.
        playerBtnActivated = settings.getBoolean("playerBtnActivated", false);

            micVoice = settings.getBoolean("micVoice",false); //microphone source
            micMeetings = settings.getBoolean("micMeetings", false);
            micMusic = settings.getBoolean("micMusic", false);

        checkboxVoice =        settings.getBoolean("checkboxVoice",false);
        checkboxMeetings =        settings.getBoolean("checkboxMeetings",false);
        checkboxMusic =        settings.getBoolean("checkboxMusic",false);

        checkboxHigh = settings.getBoolean("checkboxHigh",false);
        checkboxMedium = settings.getBoolean("checkboxMedium", false);
        checkboxLow = settings.getBoolean("checkboxLow",false);

        sharedPreferences1 = settings.getBoolean("sharedPreferences1",false);

            samplingRate = settings.getInt("samplingRate", 0);
        bitRate = settings.getInt("bitRate", 0);

        formatWav = settings.getBoolean("formatWav",false);
        formatM4a =        settings.getBoolean("formatM4a",false);
        formatMp4 =        settings.getBoolean("formatMp4",false);
        formatAac = settings.getBoolean("formatAac",false);
        format3gp = settings.getBoolean("format3gp", false);

        checkboxWav = settings.getBoolean("checkboxWav",false);
        checkboxM4a =        settings.getBoolean("checkboxM4a",false);
        checkboxMp4 =        settings.getBoolean("checkboxMp4",false);
        checkboxAac = settings.getBoolean("checkboxAac", false);
        checkbox3gp = settings.getBoolean("checkbox3gp",false);

        checkboxName =        settings.getBoolean("checkboxName",false);
        checkboxDate =        settings.getBoolean("checkboxDate",false);




        // The folder is created if needed; mkdirs returns false when it already exists, and that
        // result is ignored. The raw PCM of the WAV path is written inside it.
        File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AuraVoiceRecorder/");
        path.mkdirs();
        recordingFile = new File(path, "temp_recording.pcm");


        // Puts a fresh timestamp into the name box as the suggested file name.
        recordingName();

        recorderBtn = (Button)findViewById(R.id.recorder_button);
        recorderBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });


        playerBtn = (Button)findViewById(R.id.player_button);

        playerBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The flag is set only once a recording has been finished, so before that the
                // press only explains that a recording is needed.
                if (playerBtnActivated){


                    Intent done = new Intent(RecorderActivity.this,PlayerActivity.class);
                    startActivity(done);

                }

                else{

                 messageDialog show = new messageDialog();
                    show.playerDialog();
                }
            }
        });



  // Released and replaced by a new instance in startRecordingMedia, so this one is never configured.
  mediaRecorder = new MediaRecorder();


    }




    /**
     * Collects, among read storage, write storage and record audio, only the permissions not yet
     * granted and asks for all of them in one request. It returns true only when nothing had to be
     * asked for; with only RECORD_AUDIO missing, the request holds that one entry.
     */
    private boolean checkAndRequestPermissions() {


        int readpermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        int writepermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionRecordAudio = ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO);


        List<String> listPermissionsNeeded = new ArrayList<>();

        if (readpermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (writepermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissionRecordAudio != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray
                    (new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }



    /**
     * The map starts with all three permissions marked granted, so those left out of this request
     * count as granted, and the returned results then overwrite their own entries. An empty
     * grantResults, as when the request is interrupted, changes nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS:{

                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);


                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Check for storage and audio recording permissions
                    if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                        // process the normal flow

                        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);

                        // After full permission, the player flag is reset to false and the
                        // activity is relaunched so onCreate runs again with permissions in place.
                        SharedPreferences.Editor editor = settings.edit();

                        editor.putBoolean("playerBtnActivated", false);
                        editor.apply();

                        playerBtnActivated = settings.getBoolean("playerBtnActivated", false);

                        Intent i = new Intent(this, RecorderActivity.class);
                        startActivity(i);
                        finish();

                        // else any one or more of the permissions are not granted
                    } else {

                        // A rationale can still be shown for at least one permission, so the user
                        // is asked again; otherwise the system will not ask again and only the app
                        // settings screen can grant them.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                            showDialogOK("Service Permissions are required for this app",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // OK asks for the missing permissions again; Cancel
                                            // closes the screen.
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    checkAndRequestPermissions();
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    finish();
                                                    break;
                                            }
                                        }
                                    });
                        }
                        //permission is denied (and never ask again is  checked)
                        //shouldShowRequestPermissionRationale will return false
                        else {
                                explain("You need to give some mandatory permissions to continue. Do you want to go to app settings?");
                        }
                    }
                }
            }
            break;
        }

    }

    /**
     * Both buttons share one listener, which tells them apart by the which argument
     * (BUTTON_POSITIVE or BUTTON_NEGATIVE).
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

    /**
     * Yes opens the system details screen of this app's package, where the permissions can be
     * granted by hand; Cancel closes the activity.
     */
    private void explain(String msg){
        final android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(this);
        dialog.setMessage(msg)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.pritetor.auravoicerecorderpro")));

                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        finish();
                    }
                });
        dialog.show();
    }


    /**
     * Shows a titled dialog whose single button only dismisses it; playerDialog returns true in
     * every case.
     */
    private class messageDialog{ //Explains that the player needs a recording
        private boolean playerDialog(){

            android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(RecorderActivity.this);

            alertDialog.setTitle("Player Use...");

            alertDialog.setMessage("To use the Player make a recording first");

            alertDialog.setPositiveButton("GOT IT", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which) {

                }
            });

            alertDialog.show();


            return true;}}

    /**
     * Starts a fresh copy of this screen and finishes the current one, so onCreate runs again:
     * settings and the player flag are reread, the buttons go back to idle and the name box gets a
     * new timestamp.
     */
    private void restartRecorder(){
        Intent done = new Intent(RecorderActivity.this,RecorderActivity.class);
        startActivity(done);
        finish();
    }

    private void recordingName(){

        EditText et = (EditText)findViewById(R.id.editText1);
        // Produces names of the form year-month-day_hour-minute-second, in 24-hour time with
        // dashes and one underscore, formatted in the default locale.
        String formattedDate = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new java.util.Date());
        et.setText(formattedDate);

    }


    /**
     * Whatever is in the name box, even an empty string, becomes the base name for both paths; the
     * extension is added later by makeWavFile or startRecordingMedia.
     */
    private void custom_NewFilename() {
        EditText et = (EditText) findViewById(R.id.editText1);
        this.newFilename = et.getEditableText().toString();
        wavFilename = newFilename;
    }

    /**
     * mFileName is overwritten by makeWavFile and by startRecordingMedia, so a value set here
     * lasts only until the next recording.
     */
    public void setFilename(String extfilename){
        this.mFileName = extfilename;
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_recorder, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean result = true;
        int id = item.getItemId();

        // Settings and help open their own screens; ids not matched here are passed to the
        // superclass, whose result is returned.
        if (id == R.id.action_settings) {
            Intent done = new Intent(this, SettingsRecorderActivity.class);
            startActivity(done);
        } else if (id == R.id.action_help) {
            Intent done = new Intent(this, HelpRecorderActivity.class);
            startActivity(done);
        } else if (id == R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private int x;




    private void runRecordPause() {


        // Settings are reread on every press so that changes made on the settings screen take
        // effect for the next recording.
        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);//Reload the recording settings

        micVoice = settings.getBoolean("micVoice", false); //microphone source
        micMeetings = settings.getBoolean("micMeetings", false);
        micMusic = settings.getBoolean("micMusic", false);

        checkboxVoice = settings.getBoolean("checkboxVoice", false);
        checkboxMeetings = settings.getBoolean("checkboxMeetings", false);
        checkboxMusic = settings.getBoolean("checkboxMusic", false);

        checkboxHigh = settings.getBoolean("checkboxHigh", false);
        checkboxMedium = settings.getBoolean("checkboxMedium", false);
        checkboxLow = settings.getBoolean("checkboxLow", false);

        samplingRate = settings.getInt("samplingRate", 0);
        bitRate = settings.getInt("bitRate", 0);

        formatWav = settings.getBoolean("formatWav", false);
        formatM4a = settings.getBoolean("formatM4a", false);
        formatMp4 = settings.getBoolean("formatMp4", false);
        formatAac = settings.getBoolean("formatAac", false);
        format3gp = settings.getBoolean("format3gp", false);

        checkboxWav = settings.getBoolean("checkboxWav", false);
        checkboxM4a = settings.getBoolean("checkboxM4a", false);
        checkboxMp4 = settings.getBoolean("checkboxMp4", false);
        checkboxAac = settings.getBoolean("checkboxAac", false);
        checkbox3gp = settings.getBoolean("checkbox3gp", false);

        checkboxName = settings.getBoolean("checkboxName", false);
        checkboxDate = settings.getBoolean("checkboxDate", false);




        // Start branch. The name is read from the box before each start, and started is set before
        // execute() so the task's loop runs. If no format flag is true, the buttons still swap but
        // both state flags stay unchanged, so the next press comes back here.
        if (!nowRecording && nowStopped) {
            recordPause.setVisibility(View.INVISIBLE);
            stopButton.setVisibility(View.VISIBLE);
            recordPause.setClickable(false);
            stopButton.setClickable(true);
            stopButton.setEnabled(true);

                if(formatWav){
                    nowStopped = false;
                    nowRecording = true;
                    started = true;
                    custom_NewFilename();
                    recordTask = new RecordAudio();
                    recordTask.execute();
                }

                if(formatM4a | formatMp4 | formatAac | format3gp) {
                    nowStopped = false;
                    nowRecording = true;
                    custom_NewFilename();
                    startRecordingMedia();
                }

        } else {
            // Stop branch: the buttons go back to idle, the recording ends and the name box gets a
            // new timestamp for the next one.
            if (nowRecording){
                stopButton.setVisibility(View.INVISIBLE);
                recordPause.setVisibility(View.VISIBLE);
                stopButton.setClickable(false);
                recordPause.setClickable(true);
                recordPause.setEnabled(true);
                stopRecordPause();
                recordingName();}

        }
    }




    public void stopRecordPause(){

        // Clearing started ends the read loop; cancel(true) also stops further onProgressUpdate
        // calls, but doInBackground still runs past its loop into makeWavFile.
        if (formatWav) {
            nowStopped = true;
            nowRecording = false;
            started = false;
            recordTask.cancel(true);
            // The task restarts the screen once the WAV is written and the player is usable.
        }

        // A media recording is finished and the screen relaunched right away, which also rereads
        // the player flag that stopRecordingMedia stored.
        if(formatM4a | formatMp4 | formatAac | format3gp) {
            nowStopped = true;
            nowRecording = false;
            stopRecordingMedia();
            restartRecorder();
        }


    }


/**
 * Used only by makeWavFile. The read loop stops when the array is full or read returns -1 at end
 * of file; a file longer than Integer.MAX_VALUE bytes is refused before allocating.
 */
private class GetBytesFromFile {

    // Reads the whole file into memory in chunks of at most 512 KB
    public byte[] getBytesFromFile(File file) throws IOException {
        InputStream is = new FileInputStream(file);
        long length = file.length();
        if (length > Integer.MAX_VALUE) {
            throw new IOException("File is too large " + file.getName());
        }
        byte[] bytes = new byte[(int) length];
        int offset = 0;
        int numRead = 0;
        while (offset < bytes.length
                && (numRead = is.read(bytes, offset, Math.min(bytes.length - offset, 1024 * 512))) >= 0) {
            offset += numRead;
        }
        // Fewer bytes than file.length() reported, for example if the file shrank while being
        // read, is treated as an error.
        if (offset < bytes.length) {
            throw new IOException("Could not completely getBytesFromFile " + file.getName());
        }
        is.close();
        return bytes;
    }
}



    /**
     * Turns the temp PCM file into a WAV file named after wavFilename and, only on success,
     * deletes the temp file, enables the player and relaunches the screen. It runs on
     * RecordAudio's background thread after the loop ends.
     */
    public void makeWavFile(){

        GetBytesFromFile readbytes = new GetBytesFromFile();
        byte[] m2Ddata = null;
        try {
            m2Ddata = readbytes.getBytesFromFile(recordingFile);
        } catch (IOException ex) {
            // A read failure ends the method here as an unchecked exception, before any WAV output
            // is opened.
            throw new RuntimeException("Couldn't getBytesFromFile", ex);
        }

//Converting big-endian PCM samples to little-endian for the wav file
        short[] shortArray = new short[m2Ddata.length / 2];

        // RecordAudio writes samples with DataOutputStream.writeShort, which is big-endian, so
        // they are read back big-endian and rewritten little-endian as WAV needs. An odd trailing
        // byte is dropped: 1001 bytes give 500 samples and 1000 data bytes.
        ByteBuffer.wrap(m2Ddata).order(ByteOrder.BIG_ENDIAN).asShortBuffer().get(shortArray);
        byte[] ddata = new byte[shortArray.length * 2];
        ByteBuffer.wrap(ddata).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(shortArray);

        try {
            int BitsPerSample = 16;
            String ChunkID = "RIFF";
            String Format = "WAVE";
            String Subchunk1ID = "fmt ";
            int mySubChunk1Size = 16;
            short AudioFormat = 1;

            short NumChannels = 1;
            int SampleRate = samplingRate; //Raw PCM wav
            // At 16000 Hz mono 16-bit: 16000 * 1 * 16 / 8 = 32000 bytes per second; BlockAlign is
            // 2 bytes per sample frame.
            int ByteRate = SampleRate * NumChannels * BitsPerSample / 8;
            short BlockAlign = (short) (2 * NumChannels);

            String Subchunk2ID = "data";
            int Subchunk2Size = ddata.length;
            // ChunkSize is data + 36, the rest of the 44-byte header after its first 8 bytes. Ten
            // seconds at 16000 Hz give 320000 data bytes, ChunkSize 320036 and a 320044-byte file.
            int ChunkSize = Subchunk2Size + 4 + (mySubChunk1Size + 8) + 8;


//Prepare and open a FileOutputStream for writing in binary format
            DataOutputStream outFile;

            // The target is the recorder folder with a .wav extension; FileOutputStream truncates
            // an existing file of the same name.
            mFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AuraVoiceRecorder/" + wavFilename + ".wav";

            outFile = new DataOutputStream(new BufferedOutputStream(  new FileOutputStream(mFileName)));
            try {
                outFile.writeBytes(ChunkID);
                // DataOutputStream writes numbers big-endian, so every numeric field is
                // byte-reversed to give the little-endian layout of RIFF; writeBytes writes one
                // byte per character of the ASCII tags.
                outFile.writeInt(Integer.reverseBytes(ChunkSize));
                outFile.writeBytes(Format);
                outFile.writeBytes(Subchunk1ID);
                outFile.writeInt(Integer.reverseBytes(mySubChunk1Size));
                outFile.writeShort(Short.reverseBytes(AudioFormat));
                outFile.writeShort(Short.reverseBytes(NumChannels));
                outFile.writeInt(Integer.reverseBytes(SampleRate));

                outFile.writeInt(Integer.reverseBytes(ByteRate));
                outFile.writeShort(Short.reverseBytes(BlockAlign));
                outFile.writeShort(Short.reverseBytes((short) BitsPerSample));
                outFile.writeBytes(Subchunk2ID);
                outFile.writeInt(Integer.reverseBytes(Subchunk2Size));
                outFile.write(ddata);

                outFile.flush();
            } finally {
                outFile.close();
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
            // The temp PCM file is kept and the player left as it was, so the samples are not lost
            return;
        }

        // The temp PCM file is removed only once the WAV is written.
        File outFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AuraVoiceRecorder/temp_recording.pcm");
        outFile.delete();

//Enable the player now that a recording exists
        SharedPreferences settings = getSharedPreferences("settings",MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean("playerBtnActivated", true);
        editor.apply();
        playerBtnActivated = settings.getBoolean("playerBtnActivated", false);

        restartRecorder();





    }



    //Device Recording Audio ############################################################################################
    public class RecordAudio extends AsyncTask<Void, double[], Void> {

        @Override
        protected Void doInBackground(Void... params) {

            try {
                int bufferSize;
                // Opening the stream truncates any earlier temp file, so each recording starts
                // with an empty PCM file.
                DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(recordingFile)));

                // The minimum buffer size for the configured rate, channel and encoding is used as
                // AudioRecord's internal buffer; reads still take blockSize samples at a time.
                bufferSize = AudioRecord.getMinBufferSize(samplingRate,channelConfiguration, audioEncoding);
                // Each matching flag replaces audioRecord, so the last true one wins; if none is
                // true the field keeps what it held, and any resulting exception lands in the
                // catch below.
                if (micVoice){
                    audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, samplingRate, channelConfiguration, audioEncoding, bufferSize);}
                if (micMeetings){
                    audioRecord = new AudioRecord(MediaRecorder.AudioSource.CAMCORDER, samplingRate, channelConfiguration, audioEncoding, bufferSize);}
                if (micMusic){
                    audioRecord = new AudioRecord (MediaRecorder.AudioSource.VOICE_RECOGNITION, samplingRate, channelConfiguration, audioEncoding, bufferSize);}


                short[] buffer = new short[blockSize];
                double[] toTransform = new double[blockSize];

                audioRecord.startRecording();

                while(started) {
                    // read returns the number of samples read or a negative error code; the loop
                    // bound uses the smaller of it and blockSize, so an error writes nothing.
                    // Slots past a short read keep the previous block's values.
                    int bufferReadResult = audioRecord.read(buffer, 0, blockSize);

                    for (int i = 0; i < blockSize && i < bufferReadResult; i++) {
                        // Dividing by 32768 maps the 16-bit range onto about -1 to 1; a sample of
                        // 16384 becomes 0.5. The raw sample is written to the PCM file unchanged.
                        toTransform[i] = (double) buffer[i] / 32768.0; // signed 16 bit
                        dos.writeShort(buffer[i]);
                    }

                    transformer.ft(toTransform); //Fast Fourier Transform

                    // The same array object is published on every pass and read on the UI thread
                    // by onProgressUpdate.
                    publishProgress(toTransform);
                }

                audioRecord.stop();
                audioRecord.release();
                dos.close();

            } catch (Throwable t) {
                // Recording errors are ignored; whatever was written is converted
            }

            // Reached after the loop ends or after an error, so a WAV is attempted from whatever
            // PCM was written.
            donePcmFile = true;

                if (donePcmFile) {

                    startWavFile = true;
                }

// The conversion, file deletion and relaunch all happen on this background thread before the task
// returns.
makeWavFile();
            return null;
        }

        @Override
        protected void onProgressUpdate(double[]... toTransform) {

            // Each frame first clears the whole bitmap to the dark background, so only the latest
            // block is visible.
            canvas.drawColor(Color.parseColor("#231f20"));

            for (int i = 0; i < toTransform[0].length; i++) {
                // The bar top is height minus value * 50: 1.0 gives y = 50, a 50-pixel bar; 0
                // gives y = 100, no bar; negative values fall below the bitmap and draw nothing,
                // and values above 2 reach past its top.
                int downy = (int) (height - (toTransform[0][i] * 50));

                canvas.drawLine(i, downy, i, height, paint);
            }

            // Invalidate makes the ImageView redraw the bitmap that was just changed through the
            // canvas.
            imageView.invalidate();

        }
    }

/////////////////////////////////////////Media Recorder
    private void startRecordingMedia(){

        // Any earlier recorder is released and a new one is built, because a MediaRecorder has to
        // be set up from scratch for each recording.
        if (mediaRecorder != null) mediaRecorder.release();
        mediaRecorder = new MediaRecorder();
        visualizerVolume = (VisualizerVolume) findViewById(R.id.visualizer);

        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);//Reload the recording settings

        samplingRate = settings.getInt("samplingRate", 0);
        bitRate = settings.getInt("bitRate", 0);

        checkboxVoice = settings.getBoolean("checkboxVoice", false);
        checkboxMeetings = settings.getBoolean("checkboxMeetings", false);
        checkboxMusic = settings.getBoolean("checkboxMusic", false);

        // Here the checkbox keys, not the mic and format keys read by runRecordPause, decide the
        // source and format of this recording.
        micVoice = checkboxVoice;
        micMeetings = checkboxMeetings;
        micMusic = checkboxMusic;


        checkboxWav = settings.getBoolean("checkboxWav", false);
        checkboxM4a = settings.getBoolean("checkboxM4a", false);
        checkboxMp4 = settings.getBoolean("checkboxMp4", false);
        checkboxAac = settings.getBoolean("checkboxAac", false);
        checkbox3gp = settings.getBoolean("checkbox3gp", false);


        formatWav = checkboxWav;
        formatM4a = checkboxM4a;
        formatMp4 = checkboxMp4;
        formatAac = checkboxAac;
        format3gp = checkbox3gp;


// Voice selects index 0 (MIC) and meetings index 1 (CAMCORDER) in audio_source1; music selects
// VOICE_RECOGNITION in audio_source2. With no flag set, the indices keep their earlier values.
if (micVoice){
    currentSource1 = 0;
}
        if (micMeetings){
            currentSource1 = 1;
        }

        if (micMusic){
            currentSource2 = 0;
        }




        // MediaRecorder needs the source set before the output format and the format before the
        // encoder; every block keeps that order. M4A and MP4 get the same MPEG_4 container with
        // AAC and differ only in the file extension.
        if (formatM4a) {

            if (micVoice | micMeetings) {
                mediaRecorder.setAudioSamplingRate(samplingRate);
                mediaRecorder.setAudioEncodingBitRate(bitRate);
                mediaRecorder.setAudioSource(audio_source1[currentSource1]);
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
            if (micMusic) {
                mediaRecorder.setAudioSamplingRate(samplingRate);
                mediaRecorder.setAudioEncodingBitRate(bitRate);
                mediaRecorder.setAudioSource(audio_source2[currentSource2]);
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
        }

        if (formatMp4) {

            if (micVoice | micMeetings) {
                mediaRecorder.setAudioSamplingRate(samplingRate);
                mediaRecorder.setAudioEncodingBitRate(bitRate);
                mediaRecorder.setAudioSource(audio_source1[currentSource1]);
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }

            if (micMusic){
                mediaRecorder.setAudioSamplingRate(samplingRate);
                mediaRecorder.setAudioEncodingBitRate(bitRate);
                mediaRecorder.setAudioSource(audio_source2[currentSource2]);
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
        }

        // AAC uses the ADTS container with the AAC encoder; 3GP below uses AMR_NB.
        if (formatAac) {

            if (micVoice | micMeetings) {
                mediaRecorder.setAudioSamplingRate(samplingRate);
                mediaRecorder.setAudioEncodingBitRate(bitRate);
                mediaRecorder.setAudioSource(audio_source1[currentSource1]);
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);


            }
            if (micMusic) {
                mediaRecorder.setAudioSamplingRate(samplingRate);
                mediaRecorder.setAudioEncodingBitRate(bitRate);
                mediaRecorder.setAudioSource(audio_source2[currentSource2]);
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
        }

        if (format3gp) {

            if (micVoice | micMeetings) {
                mediaRecorder.setAudioSamplingRate(samplingRate);
                mediaRecorder.setAudioEncodingBitRate(bitRate);
                mediaRecorder.setAudioSource(audio_source1[currentSource1]);
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            }
            if (micMusic){

                mediaRecorder.setAudioSamplingRate(samplingRate);
                mediaRecorder.setAudioEncodingBitRate(bitRate);
                mediaRecorder.setAudioSource(audio_source2[currentSource2]);
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            }
        }




        // The extension follows the format; each true flag overwrites mFileName, so with several
        // set the last one checked wins.
        if(formatM4a) {
        mFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AuraVoiceRecorder/" + newFilename + ".m4a";
    }

        if(formatMp4) {
        mFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AuraVoiceRecorder/" + newFilename + ".mp4";
    }

        if(formatAac) {
        mFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AuraVoiceRecorder/" + newFilename + ".aac";
    }

        if(format3gp) {
        mFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AuraVoiceRecorder/" + newFilename + ".3gp";
    }


        // The output file must be set after the output format and before prepare().
        mediaRecorder.setOutputFile(mFileName);

        mediaRecorder.setOnErrorListener(null);

        mediaRecorder.setOnInfoListener(null);

        try {
            // An output file that cannot be opened ends the start here; an IllegalStateException
            // is only logged, so the start call that follows can throw one too.
            mediaRecorder.prepare();
        } catch (IOException e) {
            mediaRecorder.release();
            mediaRecorder = null;
            return;
        } catch (IllegalStateException e) {
            e.printStackTrace();}

        // isRecording is set only after start() returns, which enables the amplitude polling and
        // lets stopRecordingMedia and releaseRecorder act.
        mediaRecorder.start();
        isRecording = true;

        // The handler is bound to the thread that calls this method, the UI thread for a button
        // press, so the visualizer's invalidate runs on the thread that owns the view.
        handler = new Handler();
        handler.post(updateVisualizer);

    }

    /**
     * stop must come before reset and release; afterwards mediaRecorder is null, so a new one is
     * built for every recording. The kept file makes the player usable.
     */
    public void stopRecordingMedia(){

        if(isRecording) {
            mediaRecorder.stop();
            isRecording = false;
            // Polling is removed before the recorder is released, so no queued run calls
            // getMaxAmplitude on a released recorder.
            handler.removeCallbacks(updateVisualizer);
            visualizerVolume.clear();


            mediaRecorder.reset();
            mediaRecorder.release();

            mediaRecorder = null;
            // Only the preference is written here; the field is updated when restartRecorder's new
            // instance reads it in onCreate.
            getSharedPreferences("settings", MODE_PRIVATE).edit().putBoolean("playerBtnActivated", true).apply();

        }
    }



    /**
     * Each run reads the peak amplitude since the previous getMaxAmplitude call, so each bar in
     * the view is the peak of about one 40 ms window. The chain ends as soon as isRecording is
     * false.
     */
    Runnable updateVisualizer = new Runnable() {
        @Override
        public void run() {
            if(isRecording)
            {
                int x = mediaRecorder.getMaxAmplitude();
                visualizerVolume.addAmplitude(x); // update the VisualizeView
                visualizerVolume.invalidate(); // refresh the VisualizerView

                // update in 40 milliseconds
                handler.postDelayed(this, REPEAT_INTERVAL);
            }
        }
    };






    /**
     * Used on destroy: it ends a running media recording, keeps the file by enabling the player
     * and starts a new copy of the screen. It does nothing when no media recording is running.
     */
    private void releaseRecorder()
    {
        // Only a started media recording has a handler, visualizer and running recorder to stop
        if (mediaRecorder != null && isRecording) {
            isRecording = false;
            // The polling stops before the recorder stops so that no later poll reaches the
            // recorder once it is set to null.
            handler.removeCallbacks(updateVisualizer);
            visualizerVolume.clear();
            mediaRecorder.stop();
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;

            SharedPreferences settings = getSharedPreferences("settings",MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            editor.putBoolean("playerBtnActivated", true);
            editor.apply();
            playerBtnActivated = settings.getBoolean("playerBtnActivated", false);

            Intent done = new Intent(RecorderActivity.this,RecorderActivity.class);
            startActivity(done);

        }
    }
    
    /**
     * Both paths are ended here: the WAV loop through started, a media recording through
     * releaseRecorder.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        started = false; // a WAV recording ends, and its task writes the file
        releaseRecorder();
    }



}
