/*
 * Runs as a foreground service that watches the proximity sensor and sounds an alarm when the
 * sensor stops reporting an object near it. onCreate loads the chosen looping tone into the shared
 * AlarmController.mediaPlayer and posts the ongoing notification that keeps the service in the
 * foreground. onStartCommand registers this service as the sensor listener, and onSensorChanged
 * then starts or stops sound, vibration and flashlight based on each reading. onDestroy stops
 * everything and unregisters. Alarm state is shared through static fields on AlarmController:
 * alarmActive, flashlightEnabled and vibrationEnabled.
 */
package com.selrorix.notouchy.serviceHandler;

import alarm.AlarmController;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Vibrator;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.selrorix.notouchy.R;
import com.selrorix.notouchy.ui.homeScreen.HomeActivity;

public class PocketService extends Service implements SensorEventListener {
    public SensorManager sensorManager;
    public Sensor proximitySensor;

    @Override
    public final void onCreate() { //Create for intializing the service
        super.onCreate();

        /* For fetching the alarm tone */
        SharedPreferences sharedpreferences = getSharedPreferences("pref", Context.MODE_PRIVATE);
        // The tone is stored as a string and defaults to "1" when unset; a non-numeric value makes
        // parseInt throw, and any number outside 1 to 6 leaves AlarmController.mediaPlayer as it
        // was.
        int tone = Integer.parseInt(sharedpreferences.getString("Tone_Selected", "1"));

        // The branches differ only in the raw resource; looping keeps the tone playing until
        // AlarmController.stopAlarm is called.
        if (tone == 1) {
            AlarmController.mediaPlayer = MediaPlayer.create(this, R.raw.tone1);
            AlarmController.mediaPlayer.setLooping(true);
            AlarmController.mediaPlayer.setVolume(100, 100);
        } else if (tone == 2) {
            AlarmController.mediaPlayer = MediaPlayer.create(this, R.raw.tone2);
            AlarmController.mediaPlayer.setLooping(true);
            AlarmController.mediaPlayer.setVolume(100, 100);
        } else if (tone == 3) {
            AlarmController.mediaPlayer = MediaPlayer.create(this, R.raw.tone3);
            AlarmController.mediaPlayer.setLooping(true);
            AlarmController.mediaPlayer.setVolume(100, 100);
        } else if (tone == 4) {
            AlarmController.mediaPlayer = MediaPlayer.create(this, R.raw.tone4);
            AlarmController.mediaPlayer.setLooping(true);
            AlarmController.mediaPlayer.setVolume(100, 100);
        } else if (tone == 5) {
            AlarmController.mediaPlayer = MediaPlayer.create(this, R.raw.tone5);
            AlarmController.mediaPlayer.setLooping(true);
            AlarmController.mediaPlayer.setVolume(100, 100);
        } else if (tone == 6) {
            AlarmController.mediaPlayer = MediaPlayer.create(this, R.raw.tone6);
            AlarmController.mediaPlayer.setLooping(true);
            AlarmController.mediaPlayer.setVolume(100, 100);
        }

        // Notification channels exist only from API 26 on, and the channel id here must match the
        // one given to the builder below, or the notification has no channel to post to.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "PocketAlarmBackgroundService",
                    "Foreground Service Channel",
                    NotificationManager.IMPORTANCE_HIGH
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }

        RemoteViews collapsedView = new RemoteViews(getPackageName(), R.layout.notification_collapsed);
        Intent notificationIntent = new Intent(this, HomeActivity.class);
        // Tapping the notification opens HomeActivity; FLAG_UPDATE_CURRENT reuses any existing
        // PendingIntent with request code 0 and replaces its extras.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        String lineOne = getString(R.string.pocketAlarmisActive);
        collapsedView.setTextViewText(R.id.text_view_collapsed_2, lineOne);

        // Keeps only the night-mode bits of uiMode, so only UI_MODE_NIGHT_YES turns the text
        // white; undefined or light mode keeps the layout's own colors.
        int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        boolean nightMode = false;

        switch (currentNightMode) {
            case Configuration.UI_MODE_NIGHT_NO:
                // Night mode is not active, we're using the light theme
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                // Night mode is active, we're using dark theme
                nightMode = true;
                break;
        }

        if (nightMode) {
            collapsedView.setTextColor(R.id.text_view_collapsed_2, Color.parseColor("#FFFFFF"));
            collapsedView.setTextColor(R.id.text_view_collapsed_1, Color.parseColor("#FFFFFF"));
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "PocketAlarmBackgroundService");
        builder.setOngoing(true);
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setCustomContentView(collapsedView);
        builder.setContentIntent(pendingIntent);

        // Notification id 6 ties this notification to the service while it stays in the
        // foreground.
        startForeground(6, builder.build());
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, never bind to it.
        return null;
    }

    /* For initializing the sensor */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, which calls
        // onStartCommand again and so registers the listener again.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        return START_STICKY;
    }

    /* For checking the sensor value and play the alarm */
    @Override
    public final void onSensorChanged(SensorEvent event) {
        // A reading below the maximum range counts as something near. For example, with a maximum
        // range of 5.0, a reading of 0.0 stops the alarm and turns the flashlight off, while a
        // reading of 5.0 takes the else branch.
        if (event.values[0] < proximitySensor.getMaximumRange()) {               // for on
            AlarmController.stopAlarm();
            if (AlarmController.flashlightEnabled)
                AlarmController.setFlashlight(this, false);
        } else {
            // A far reading does nothing unless the alarm has been armed elsewhere through
            // AlarmController.alarmActive.
            if (AlarmController.alarmActive) {          // for off
                if (AlarmController.flashlightEnabled)
                    AlarmController.setFlashlight(this, true);
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                if (AlarmController.vibrationEnabled)
                    v.vibrate(5000);
                AlarmController.playAlarm();
            }
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /* For destroying the sensor */
    @Override
    public final void onDestroy() {
        super.onDestroy();

        /* For destroying sound of alarm when off alarm */
        AlarmController.stopAlarm();
        AlarmController.alarmActive = false;
        if (AlarmController.flashlightEnabled)
            AlarmController.setFlashlight(this, false);

        // sensorManager is set only in onStartCommand, so it can still be null if the service is
        // destroyed before a start command arrives.
        if (sensorManager != null)
            sensorManager.unregisterListener(this);
    }
}
