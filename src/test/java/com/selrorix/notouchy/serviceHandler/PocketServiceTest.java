/*
 * Robolectric tests of PocketService, run against a fake proximity sensor, one fake camera and a
 * stored tone choice. Each test starts the service in setUp, then feeds sensor readings through
 * playsAfter. It then checks the shared AlarmController state, the vibrator and the torch.
 */
package com.selrorix.notouchy.serviceHandler;

import static alarm.AlarmController.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.hardware.*;
import android.hardware.camera2.CameraManager;
import android.os.Vibrator;
import android.widget.TextView;
import com.selrorix.notouchy.R;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class PocketServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
    private final ShadowSensorManager sensors = shadowOf(context.getSystemService(SensorManager.class));
    private final ShadowCameraManager camera = shadowOf(context.getSystemService(CameraManager.class));
    private ServiceController<PocketService> controller;

    @Before
    public void setUp() {
        // AlarmController's flags are static and outlive each test in the same process, so they
        // are cleared before the service is built.
        alarmActive = vibrationEnabled = flashlightEnabled = false;
        // Gives every media source an empty MediaInfo so the shadow MediaPlayer can load the tone
        // resource.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // With a maximum range of 5, a reading of 5 is the far case and 0 the near case in the
        // tests below.
        shadowOf(sensor).setMaximumRange(5);
        sensors.addSensor(sensor);
        // setFlashlight uses the first camera id, so camera "0" is the torch the tests check.
        camera.addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // Tone "2" is committed before the service starts, so the first test can expect
        // R.raw.tone2.
        context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("Tone_Selected", "2").commit();
        controller = Robolectric.buildService(PocketService.class).create().startCommand(0, 1);
    }

    /**
     * Sends one proximity reading to every registered listener and reports whether the static
     * player is playing afterwards.
     */
    private boolean playsAfter(float reading) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {reading}).build());
        return mediaPlayer.isPlaying();
    }

    @Test
    public void startShowsNotificationAndLoadsChosenTone() {
        ShadowService service = shadowOf(controller.get());
        Notification notification = service.getLastForegroundNotification();
        assertEquals(6, service.getLastForegroundNotificationId());
        assertEquals("PocketAlarmBackgroundService", notification.getChannelId());
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        TextView line = notification.contentView.apply(context, null).findViewById(R.id.text_view_collapsed_2);
        assertEquals("Pocket alarm is active", line.getText().toString());
        assertEquals(R.raw.tone2, shadowOf(mediaPlayer).getSourceResId());
        assertTrue(mediaPlayer.isLooping());
    }

    @Test
    public void farReadingRingsOnlyWhenArmedAndNearReadingSilences() {
        vibrationEnabled = flashlightEnabled = true;
        ShadowVibrator vibrator = shadowOf(context.getSystemService(Vibrator.class));
        assertFalse(playsAfter(5));
        assertFalse(vibrator.isVibrating());
        alarmActive = true;
        assertTrue(playsAfter(5));
        assertEquals(5000, vibrator.getMilliseconds());
        assertTrue(camera.getTorchMode("0"));
        // A near reading pauses the tone and turns the torch off. Because stopAlarm pauses rather
        // than stops, the next far reading can restart it.
        assertFalse(playsAfter(0));
        assertFalse(camera.getTorchMode("0"));
        assertTrue(playsAfter(5));
    }

    @Test
    public void destroyDisarmsSilencesAndUnregisters() {
        alarmActive = true;
        assertTrue(playsAfter(5));
        controller.destroy();
        assertFalse(alarmActive);
        assertFalse(mediaPlayer.isPlaying());
        assertFalse(sensors.hasListener(controller.get()));
    }
}
