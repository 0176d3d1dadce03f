/*
 * Checks AppDB's single user record on a Robolectric application: selectUser returns null while
 * none is stored, a later addUser replaces an earlier one, and selectUser returns the id and name
 * as two strings.
 */
package th.co.dratevio.transafetymap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppDBTest {
    @Test
    public void keepsOnlyTheLastUser() {
        AppDB db = new AppDB(RuntimeEnvironment.getApplication());
        assertNull(db.selectUser());

        db.addUser(1, "somchai");
        db.addUser(2, "malee");
        assertArrayEquals(new String[]{"2", "malee"}, db.selectUser());
    }

    @Test
    public void upgradeStartsTheUserTableAfresh() {
        AppDB db = new AppDB(RuntimeEnvironment.getApplication());
        db.addUser(1, "somchai");
        // Calling onUpgrade directly, from version 1 to 2, must empty the user record yet leave
        // the table usable for the next addUser.
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        assertNull(db.selectUser());

        db.addUser(2, "malee");
        assertArrayEquals(new String[]{"2", "malee"}, db.selectUser());
    }
}
