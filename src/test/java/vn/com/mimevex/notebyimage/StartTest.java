/*
 * Checks MainActivity's first start. With permissions granted, it is expected to copy the database
 * into files/databases and show the seeded root in English. When storage is refused, it finishes
 * without creating the database.
 */
package vn.com.mimevex.notebyimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void startCopiesTheDatabaseAndShowsTheRootFolder() {
        MainActivity main = startMain();

        // The database is expected as a file under the app's files directory.
        assertTrue(new File(main.getFilesDir(), "databases/notebyimage.db").exists());
        assertEquals("/", text(main, R.id.lblLocation2));
        assertEquals("Current location:", text(main, R.id.lblLocation));
        assertEquals(Arrays.asList("Bank cards", "Card visit"), listed(main));
        // Two languages are loaded at start, matching the two spinner positions used in
        // SettingsTest.
        assertEquals(2, MainActivity.language.size());
        assertFalse(main.isFinishing());
    }

    @Test
    public void storageRefusedFinishes() {
        // No permissions are granted here, so the start requests them, with CAMERA first.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);

        // The request code 112 comes back with storage denied, as if the user had refused.
        main.onRequestPermissionsResult(112, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});

        assertTrue(main.isFinishing());
        // Refusal finishes the screen before any database is copied.
        assertFalse(new File(main.getFilesDir(), "databases/notebyimage.db").exists());
    }
}
