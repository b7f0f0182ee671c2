package alarm;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.media.MediaPlayer;

/**
 * The alarm state that HomeActivity sets and PocketService drives: the looping tone, and the
 * vibration and torch options.
 */
public class AlarmController {
    /**
     * Null until a player is assigned; playAlarm and stopAlarm then do nothing.
     */
    public static MediaPlayer mediaPlayer;
    public static boolean alarmActive;
    public static boolean flashlightEnabled;
    public static boolean vibrationEnabled;

    public static void playAlarm() {
        // The isPlaying check makes a repeated call harmless while the tone already sounds.
        if (mediaPlayer != null && !mediaPlayer.isPlaying())
            mediaPlayer.start();
    }

    /* Pauses rather than stops, so that the next playAlarm can start the tone again */
    public static void stopAlarm() {
        if (mediaPlayer != null && mediaPlayer.isPlaying())
            mediaPlayer.pause();
    }

    /* Switches the torch of the first camera */
    public static void setFlashlight(Context context, boolean on) {
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            cameraManager.setTorchMode(cameraManager.getCameraIdList()[0], on);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }
}
