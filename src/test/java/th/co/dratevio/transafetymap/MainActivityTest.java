/*
 * Checks that each of the menu's two buttons starts its own map screen. It clicks them on a menu
 * set up under Robolectric and reads the intent each click started.
 */
package th.co.dratevio.transafetymap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import co.th.insane.transafetymap.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void menuOpensBothMaps() {
        MainActivity menu = Robolectric.setupActivity(MainActivity.class);

        menu.findViewById(R.id.buttonDanger).performClick();
        // Started intents queue up, so each one is taken right after its click, before the next
        // button is pressed.
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(DangerActivity.class.getName(), started.getComponent().getClassName());

        menu.findViewById(R.id.buttonWarnning).performClick();
        started = shadowOf(menu).getNextStartedActivity();
        assertEquals(WarnningActivity.class.getName(), started.getComponent().getClassName());
    }
}
