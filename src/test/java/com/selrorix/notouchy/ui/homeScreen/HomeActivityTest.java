/*
 * Robolectric test of HomeActivity. It checks that the launcher opens this activity, that activate
 * saves the tone and options and starts PocketService, and that deactivate stops it.
 */
package com.selrorix.notouchy.ui.homeScreen;

import static alarm.AlarmController.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.Spinner;
import com.selrorix.notouchy.R;
import com.selrorix.notouchy.serviceHandler.PocketService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void activateArmsAndStartsServiceAndDeactivateStopsIt() {
        // The checkboxes start from these static flags, so they are reset first. Then one click
        // turns vibration on and flashlight stays off.
        alarmActive = vibrationEnabled = flashlightEnabled = false;
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(HomeActivity.class.getName(), launcher.getComponent().getClassName());
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();

        ((Spinner) activity.findViewById(R.id.tone)).setSelection(2);
        activity.findViewById(R.id.vibration).performClick();
        activity.findViewById(R.id.activate).performClick();
        // Spinner position 2 is saved as "3", because the activity stores the 1-based tone number.
        assertEquals("3", context.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("Tone_Selected", null));
        assertTrue(alarmActive && vibrationEnabled && !flashlightEnabled);
        assertEquals(PocketService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        activity.findViewById(R.id.deactivate).performClick();
        // getNextStoppedService shows the stop request for the same service.
        assertEquals(PocketService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
    }
}
