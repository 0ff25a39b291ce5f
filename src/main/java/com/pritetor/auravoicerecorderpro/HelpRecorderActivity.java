package com.pritetor.auravoicerecorderpro;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the help text on recording, naming, the player and the settings.
 */
public class HelpRecorderActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }
}
