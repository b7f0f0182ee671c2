/*
 * Lets the user pick a tone and the vibration and torch options, then arms the alarm and starts
 * PocketService as a foreground service, or stops it. The tone number goes through the "pref"
 * shared preferences. The two options and the armed flag go through AlarmController's static
 * fields, and these are set before the service starts.
 */
package com.selrorix.notouchy.ui.homeScreen;

import alarm.AlarmController;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.selrorix.notouchy.R;
import com.selrorix.notouchy.serviceHandler.PocketService;

/**
 * The app's start: the tone, the options, and arming or disarming the alarm.
 */
public class HomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        SharedPreferences sharedpreferences = getSharedPreferences("pref", Context.MODE_PRIVATE);
        Spinner tone = findViewById(R.id.tone);
        CheckBox vibration = findViewById(R.id.vibration);
        CheckBox flashlight = findViewById(R.id.flashlight);
        // The stored tone number is 1-based and the spinner 0-based, so the default "1" selects
        // the first item and "3" selects position 2.
        tone.setSelection(Integer.parseInt(sharedpreferences.getString("Tone_Selected", "1")) - 1);
        // The checkboxes mirror the static flags, so they show whatever values AlarmController
        // still holds in this process.
        vibration.setChecked(AlarmController.vibrationEnabled);
        flashlight.setChecked(AlarmController.flashlightEnabled);

        Intent serviceIntent = new Intent(this, PocketService.class);
        findViewById(R.id.activate).setOnClickListener(view -> {
            sharedpreferences.edit()
                    .putString("Tone_Selected", String.valueOf(tone.getSelectedItemPosition() + 1))
                    .apply();
            AlarmController.vibrationEnabled = vibration.isChecked();
            AlarmController.flashlightEnabled = flashlight.isChecked();
            AlarmController.alarmActive = true;
            startForegroundService(serviceIntent);
        });
        findViewById(R.id.deactivate).setOnClickListener(view -> stopService(serviceIntent));
    }
}
