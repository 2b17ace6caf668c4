/*
 * Checks that a failed database import shows the error toast and leaves the live database file
 * unchanged.
 */
package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;

import com.mag.metalauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BackupHelperTest {

    @Test
    public void unreadableBackupLeavesTheLiveDatabase() throws IOException {
        // A real activity supplies the database path and the context for the toast.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Permission and mounted storage are set up so that the import is attempted and the
        // failure comes from the backup file itself.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File live = activity.getDatabasePath("launcher.db");
        live.getParentFile().mkdirs();
        // Known contents, compared after the import to show the file was not replaced.
        Files.write(live.toPath(), "live".getBytes(StandardCharsets.UTF_8));
        // A folder where the backup file should be: it exists but can't be read as one.
        assertTrue(BackupHelper.getDatabaseBackupFile().mkdirs());

        BackupHelper.importDatabase(activity);

        // The toast text must equal the import_error string resource.
        assertEquals(activity.getString(R.string.import_error), ShadowToast.getTextOfLatestToast());
        assertEquals("live", new String(Files.readAllBytes(live.toPath()), StandardCharsets.UTF_8));
    }
}
