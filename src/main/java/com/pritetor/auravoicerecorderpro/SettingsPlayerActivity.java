/*
 * Lets the user pick a primary use, a sound quality and an encoding format, all stored as flags in
 * the private "settings" SharedPreferences file. onCreate writes defaults once, then loads the
 * flags into fields. Tapping one of three text rows sets idMenu and opens a context menu;
 * onCreateContextMenu inflates the matching menu and checks the stored entries.
 * onContextItemSelected writes the chosen flags and reloads the fields. Quality and format choices
 * end in setQualityHigh, setQualityMed or setQualityLow, which derive samplingRate and bitRate
 * from the format fields, so those fields must be reloaded before a setter runs.
 */
package com.pritetor.auravoicerecorderpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

public class SettingsPlayerActivity extends Activity implements View.OnClickListener {

	public int sRate;
	public int bitRate;
	/**
	 * The format flags mirror the checkbox* preference keys. Being static, they are shared by
	 * every instance of this class, and each format handler reloads them from preferences right
	 * after writing.
	 */
	public static boolean checkboxWav;
	public static boolean checkboxM4a;
	public static boolean checkboxMp4;
	public static boolean checkboxAac;
	public static boolean checkbox3gp;
	/**
	 * firstRun1 and sharedPreferences1 form a two-step first-launch marker in preferences;
	 * defaults are seeded only while sharedPreferences1 is stored as false.
	 */
	boolean firstRun1;
	TextView soundQual, primaryUse;
	boolean checkboxVoice,  checkboxMeetings, checkboxMusic;
	/**
	 * Selects which menu the next onCreateContextMenu inflates: 1 for primary use, 2 for sound
	 * quality, 3 for encoding. 0 inflates nothing.
	 */
	int idMenu = 0;
	boolean checkboxHigh, checkboxMedium,checkboxLow;
	public boolean sharedPreferences1;
	public int samplingRate;
	public int nRuns = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_activity);
		getActionBar().setDisplayHomeAsUpEnabled(true);


		// Every method here opens this same file by name, so writes made in one handler are seen
		// by the others.
		SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
		firstRun1 = settings.getBoolean("firstRun1", false);

		// On a fresh install firstRun1 reads as false, so this block stores sharedPreferences1
		// false and firstRun1 true, and the next block then writes the defaults.
		if(!firstRun1)
		{ SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("sharedPreferences1", false);
			editor.putBoolean("firstRun1", true);
			editor.apply();
			firstRun1 = settings.getBoolean("firstRun1", false);
			sharedPreferences1 = settings.getBoolean("sharedPreferences1", false);}
		if(firstRun1)
		{sharedPreferences1 = settings.getBoolean("sharedPreferences1", false);}
		// Defaults on a fresh install are voice use, medium quality and WAV at 16000 Hz with bit
		// rate 0, which matches what setQualityMed stores for WAV. Storing sharedPreferences1 true
		// here makes later launches skip this block and keep the user's choices.
		if(!sharedPreferences1)
		{   SharedPreferences.Editor editor = settings.edit();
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
			// 00000 is an octal literal in Java, equal to 0.
			editor.putInt("bitRate", 00000);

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
			editor.apply();}

		// The menus and the quality setters read these fields, not the store, so they have to be
		// loaded before any menu can open.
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
 		// This local shadows the field of the same name, and the anonymous listener captures the
 		// local, which is effectively final.
 		TextView primaryUse = (TextView) findViewById(R.id.primary_use);
		primaryUse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Need set this to NOT 0
				idMenu = 1;
				// openContextMenu triggers onCreateContextMenu straight away, which reads the
				// idMenu value set just above. Registering the view also makes a long press open
				// the menu.
				registerForContextMenu(primaryUse);
				openContextMenu(primaryUse);
			}
		});

		TextView soundQual = (TextView) findViewById(R.id.sound_quality);
		soundQual.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Need set this to NOT 0
				idMenu = 2;
				registerForContextMenu(soundQual);
				openContextMenu(soundQual);
			}
		});

		TextView enCoding = (TextView) findViewById(R.id.encoding_set);
		enCoding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Need set this to NOT 0
				idMenu = 3;
				registerForContextMenu(enCoding);
				openContextMenu(enCoding);
			}
		});
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
									ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		MenuInflater inflater = getMenuInflater();

		// Each block resets idMenu to 0, so the later if tests fail and only one menu is inflated
		// into this ContextMenu.
		if(idMenu == 1) {
			inflater.inflate(R.menu.use_context_menu, menu);
			if(checkboxVoice)
				menu.findItem(R.id.item1_voice_notes).setChecked(true);
			if(checkboxMeetings)
				menu.findItem(R.id.item2_meetings_lectures).setChecked(true);
			if(checkboxMusic)
				menu.findItem(R.id.item3_music_audio).setChecked(true);
			idMenu = 0;
		}
		if(idMenu == 2) {
			inflater.inflate(R.menu.sound_context_menu, menu);
			SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
			// The medium flag is re-read from the store before the menu is shown, while high and
			// low come from the fields.
			checkboxMedium = settings.getBoolean("checkboxMedium", false);
			if(checkboxHigh)
				menu.findItem(R.id.item1_high).setChecked(true);
			if(checkboxMedium)
				menu.findItem(R.id.item2_medium).setChecked(true);
			if(checkboxLow)
				menu.findItem(R.id.item3_low).setChecked(true);

			idMenu = 0;
		}
		if(idMenu == 3) {
			inflater.inflate(R.menu.encoding_context_menu, menu);

			if(checkboxWav)
				menu.findItem(R.id.wav_set).setChecked(true);
			if(checkboxM4a)
				menu.findItem(R.id.m4a_set).setChecked(true);
			if(checkboxMp4)
				menu.findItem(R.id.mp4_set).setChecked(true);
			if (checkboxAac)
				menu.findItem(R.id.aac_set).setChecked(true);
			if (checkbox3gp)
				menu.findItem(R.id.three_gp_set).setChecked(true);
			idMenu = 0;
		}

		// This also covers an opening with idMenu already 0, such as a long press on a registered
		// row, which leaves the menu without items.
		idMenu = 0;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// Each branch checks its item, so isChecked() is true and the writes come out as true for
		// the chosen key and false for its siblings. A handled item returns true, and any other ID
		// goes to the superclass.
		if(item.getItemId() == R.id.item1_voice_notes) {

			// A choice checks its entry, so the stored flag for this entry is true and the other
			// two false, also when the entry was checked already.
			item.setChecked(true);
			SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("checkboxVoice", item.isChecked());
			editor.putBoolean("checkboxMeetings", !item.isChecked());
			editor.putBoolean("checkboxMusic", !item.isChecked());
			// The mic keys name this entry as the active use.
			editor.putBoolean("micVoice", true);
			editor.putBoolean("micMeetings", false);
			editor.putBoolean("micMusic", false);
			editor.apply();

			// Reloading the fields makes the next menu opening show this choice. apply updates the
			// in-memory preferences at once, so these reads see the new values.
			checkboxVoice = settings.getBoolean("checkboxVoice", false);
			checkboxMeetings = settings.getBoolean("checkboxMeetings", false);
			checkboxMusic = settings.getBoolean("checkboxMusic", false);

			return true;
		}

		if(item.getItemId() == R.id.item2_meetings_lectures) {

			item.setChecked(true);
			SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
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

		if(item.getItemId() == R.id.item3_music_audio) {

			item.setChecked(true);
			SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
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

		// While 3gp is the active format, the high choice stores Low true and High and Medium
		// false. For example, with 3gp selected, choosing High leaves the stored quality at low.
		if(item.getItemId() == R.id.item1_high) {

			item.setChecked(true);

			SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();

			if(checkbox3gp)
			{editor.putBoolean("checkboxLow", item.isChecked());
				editor.putBoolean("checkboxHigh", !item.isChecked());
				editor.putBoolean("checkboxMedium", !item.isChecked());
				editor.apply();
			}
			else
			{editor.putBoolean("checkboxHigh", item.isChecked());
				editor.putBoolean("checkboxMedium", !item.isChecked());
				editor.putBoolean("checkboxLow", !item.isChecked());
			editor.apply();}

			// setQualityHigh picks rates from the format fields. With 3gp it stores 8000 Hz and
			// 8000 no matter which quality flag was written.
			setQualityHigh();

			// The quality fields are reloaded after the setter, and the format handlers later use
			// them to choose which setter to run again.
			checkboxHigh = settings.getBoolean("checkboxHigh", false);
			checkboxMedium = settings.getBoolean("checkboxMedium", false);
			checkboxLow = settings.getBoolean("checkboxLow", false);

			return true;
		}
		if(item.getItemId() == R.id.item2_medium) {

			item.setChecked(true);
			SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();

			// This is the same 3gp fallback as the high branch: medium is stored as low while 3gp
			// is the format.
			if (checkbox3gp)
			{editor.putBoolean("checkboxLow", item.isChecked());
				editor.putBoolean("checkboxHigh", !item.isChecked());
				editor.putBoolean("checkboxMedium", !item.isChecked());
				editor.apply();
			}
			else
			{editor.putBoolean("checkboxMedium", item.isChecked());
				editor.putBoolean("checkboxHigh", !item.isChecked());
				editor.putBoolean("checkboxLow", !item.isChecked());
				editor.apply();}

			setQualityMed();

			checkboxHigh = settings.getBoolean("checkboxHigh", false);
			checkboxMedium = settings.getBoolean("checkboxMedium", false);
			checkboxLow= settings.getBoolean("checkboxLow", false);

			return true;
		}
		// Low is valid for every format, so this branch has no 3gp check.
		if(item.getItemId() == R.id.item3_low) {
			item.setChecked(true);

			SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();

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
		// Format branches write two key groups: checkbox* keys for the menu's check state and
		// format* keys naming the active format. Both groups hold exactly one true value after the
		// write.
		if(item.getItemId() == R.id.wav_set) {
			item.setChecked(true);

			SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();

			// The checkbox keys follow the check state, and the format keys make this format
			// the active one.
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

			checkboxWav = settings.getBoolean("checkboxWav", false);
			checkboxM4a = settings.getBoolean("checkboxM4a", false);
			checkboxMp4 = settings.getBoolean("checkboxMp4", false);
			checkboxAac = settings.getBoolean("checkboxAac", false);
			checkbox3gp = settings.getBoolean("checkbox3gp", false);

			// The current quality level is applied again for the new format. This works only
			// because the format fields were reloaded just above. For example, medium quality with
			// M4A chosen stores 16000 Hz and bit rate 24000.
			if(checkboxHigh)
				setQualityHigh();
			if(checkboxMedium)
				setQualityMed();
			if(checkboxLow)
				setQualityLow();

			return true;
		}

		if(item.getItemId() == R.id.m4a_set) {
			item.setChecked(true);

			SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();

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

			// With the quality flags as this class writes them, one true and two false, exactly
			// one setter runs here.
			if(checkboxHigh)
				setQualityHigh();
			if(checkboxMedium)
				setQualityMed();
			if(checkboxLow)
				setQualityLow();

			return true;
		}

		// This follows the WAV pattern with MP4 as the sole true format. At high quality it stores
		// 44100 Hz and 96256.
		if(item.getItemId() == R.id.mp4_set) {
			item.setChecked(true);

			SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();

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

			if(checkboxHigh)
				setQualityHigh();
			if(checkboxMedium)
				setQualityMed();
			if(checkboxLow)
				setQualityLow();

			return true;
		}
			// This follows the WAV pattern with AAC as the sole true format. At low quality it
			// stores 8000 Hz and 12000.
			if(item.getItemId() == R.id.aac_set ) {
				item.setChecked(true);

				SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();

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

				if(checkboxHigh)
					setQualityHigh();
				if(checkboxMedium)
					setQualityMed();
				if(checkboxLow)
					setQualityLow();

				return true;
			}
		// Choosing 3gp also rewrites the quality flags in the same edit, so the reload below sees
		// Low true before the setters run.
		if(item.getItemId() == R.id.three_gp_set ) {
			item.setChecked(true);

			SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();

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

			// 3gp only supports low quality
			editor.putBoolean("checkboxLow", item.isChecked());
			editor.putBoolean("checkboxHigh", !item.isChecked());
			editor.putBoolean("checkboxMedium", !item.isChecked());

			editor.apply();
			checkboxLow = settings.getBoolean("checkboxLow", false);
			checkboxHigh = settings.getBoolean("checkboxHigh", false);
			checkboxMedium = settings.getBoolean("checkboxMedium", false);

			checkboxWav = settings.getBoolean("checkboxWav", false);
			checkboxM4a = settings.getBoolean("checkboxM4a", false);
			checkboxMp4 = settings.getBoolean("checkboxMp4", false);
			checkboxAac = settings.getBoolean("checkboxAac", false);
			checkbox3gp = settings.getBoolean("checkbox3gp", false);

			// Only checkboxLow is true after the writes above, so only setQualityLow runs and
			// stores 8000 Hz and 8000.
			if(checkboxHigh)
				setQualityHigh();
			if(checkboxMedium)
				setQualityMed();
			if(checkboxLow)
				setQualityLow();
			// The notice appears on every 3gp choice, even when 3gp was already selected.
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

			// Setting Dialog Title
			alertDialog.setTitle("Sound Quality...");
			// Setting Dialog Message
			alertDialog.setMessage("This Encoding supports Low Sound Quality setting Only");

			// Positive button only dismisses the dialog
			alertDialog.setPositiveButton("GOT IT", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});

			// Showing Alert Message
			alertDialog.show();
			return true;
		}

		// IDs outside the three menus are passed on unchanged.
		return super.onContextItemSelected (item);
	}
	/**
	 * Rates depend on the format field: WAV gets 44100 Hz and 0, while M4A, MP4 and AAC get 44100
	 * Hz and 96256, and 3gp gets 8000 and 8000. All puts go to one editor, so if several format
	 * fields were true, the last matching block's values would be stored.
	 */
	public void setQualityHigh()
	{
		SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		if(checkboxWav) {
			editor.putInt("samplingRate", 44100);
			editor.putInt("bitRate", 00000);
			editor.apply();
		}
		if(checkboxM4a) {
			editor.putInt("samplingRate", 44100);
			editor.putInt("bitRate", 96256);
			editor.apply();
		}
		if(checkboxMp4) {
			editor.putInt("samplingRate", 44100);
			editor.putInt("bitRate", 96256);
			editor.apply();
		}
		if(checkboxAac) {
			editor.putInt("samplingRate", 44100);
			editor.putInt("bitRate", 96256);
			editor.apply();
		}
		if(checkbox3gp) {
			editor.putInt("samplingRate", 8000);
			editor.putInt("bitRate", 8000);
			editor.apply();
		}

		// When no format field is true nothing is put, and the reads below return the rates
		// already stored.
		editor.apply();

		// The fields take the stored values back, so getsRate reflects the last setter call.
		samplingRate = settings.getInt("samplingRate", 0);
		bitRate = settings.getInt("bitRate", 0);
	}

	/**
	 * For medium, WAV gets 16000 Hz and 0, while M4A, MP4 and AAC get 16000 Hz and 24000, and 3gp
	 * stays at 8000 and 8000.
	 */
	public void setQualityMed()
	{
		SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		if(checkboxWav) {
			editor.putInt("samplingRate", 16000);
			editor.putInt("bitRate", 00000);
			editor.apply();
		}
		if(checkboxM4a) {
			editor.putInt("samplingRate", 16000);
			editor.putInt("bitRate", 24000);
			editor.apply();
		}
		if(checkboxMp4) {
			editor.putInt("samplingRate", 16000);
			editor.putInt("bitRate", 24000);
			editor.apply();
		}
		if(checkboxAac) {
			editor.putInt("samplingRate", 16000);
			editor.putInt("bitRate", 24000);
			editor.apply();
		}
		if(checkbox3gp) {
			editor.putInt("samplingRate", 8000);
			editor.putInt("bitRate", 8000);
			editor.apply();
		}

		editor.apply();

		samplingRate = settings.getInt("samplingRate", 0);
		bitRate = settings.getInt("bitRate", 0);
	}

	/**
	 * For low, WAV gets 8000 Hz and 0, while M4A, MP4 and AAC get 8000 Hz and 12000, and 3gp gets
	 * 8000 and 8000.
	 */
	public void setQualityLow()
	{
		SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		if(checkboxWav) {
			editor.putInt("samplingRate", 8000);
			editor.putInt("bitRate", 00000);
			editor.apply();
		}
		if(checkboxM4a) {
			editor.putInt("samplingRate", 8000);
			editor.putInt("bitRate", 12000);
			editor.apply();
		}
		if(checkboxMp4) {
			editor.putInt("samplingRate", 8000);
			editor.putInt("bitRate", 12000);
			editor.apply();
		}
		if(checkboxAac) {
			editor.putInt("samplingRate", 8000);
			editor.putInt("bitRate", 12000);
			editor.apply();
		}
		if(checkbox3gp) {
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
	 * Returns samplingRate as last loaded in onCreate or by a quality setter.
	 */
	public int getsRate() {
		return samplingRate;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The action-bar Up arrow enabled in onCreate arrives here as android.R.id.home.
			case android.R.id.home:
				// Up button: navigate to the parent activity
				Intent upIntent = NavUtils.getParentActivityIntent(this);
				// CLEAR_TOP reuses an existing instance of the parent and closes the activities
				// above it instead of stacking a new copy.
				upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				NavUtils.navigateUpTo(this, upIntent);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
