/*
 * Copies the launcher.db database and the app's default shared-preferences XML between app-private
 * storage and a backup folder under the public Documents directory. The four public entry points
 * each pick an internal path and a backup path and pass them to importFile or exportFile. Those
 * two methods check the storage state and the WRITE_EXTERNAL_STORAGE permission, copy through
 * copyFile into a temporary sibling file, and rename that file over the target. Each call reports
 * its outcome with a long Toast, except the branch that returns silently.
 */
package app.launcher;

import android.Manifest;
import android.app.Activity;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.mag.metalauncher.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class BackupHelper {
    public static void importDatabase(Activity activity) {
        // Reads launcher.db from the backup folder and writes it over the database file that
        // getDatabasePath resolves.
        importFile(new ContextWrapper(activity).getDatabasePath("launcher.db"), getDatabaseBackupFile(), activity);
    }

    public static void importPreferences(Activity activity) {

        // getCacheDir().getParent() is the app's data directory, so this resolves to the
        // preferences XML inside shared_prefs. The backup copy of that file is named
        // com.android.launcher3.prefs.xml, not the internal name.
        importFile(new File(new ContextWrapper(activity).getCacheDir().getParent(), "shared_prefs/com.mag.metalauncher_preferences.xml"), getPreferencesBackupFile(), activity);
    }

    public static void exportDatabase(Activity activity) {
        exportFile(new ContextWrapper(activity).getDatabasePath("launcher.db"), getDatabaseBackupFile(), activity);
    }

    public static void exportPreferences(Activity activity) {
        exportFile(new File(new ContextWrapper(activity).getCacheDir().getParent(), "shared_prefs/com.mag.metalauncher_preferences.xml"), getPreferencesBackupFile(), activity);
    }

    private static boolean hasWriteStoragePermission(Activity activity) {
        // Only checks the permission and never requests it, so a denied permission leads to the
        // error Toast in the caller.
        if (androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    private static void importFile(File internal, File external, Activity activity) {
        // Import needs storage that is mounted either read-write or read-only, and it also needs
        // the write permission. If either check fails, nothing is copied.
        if (!isExternalStorageReadable() || !hasWriteStoragePermission(activity)) {
            Toast.makeText(activity, activity.getString(R.string.imexport_external_storage_unreadable), Toast.LENGTH_LONG).show();
        } else if (!external.exists()) {
            // With no backup file present, the live file is left untouched.
            Toast.makeText(activity, activity.getString(R.string.imexport_no_backup_found), Toast.LENGTH_LONG).show();
        } else {
            // The backup is copied beside the live file first and then renamed over it, so a
            // failed copy leaves the live file whole.
            File copy = new File(internal.getPath() + ".import");
            String success;
            // The && short-circuit means renameTo runs only after copyFile returns true. If the
            // rename fails, the .import file stays next to the live file and the error Toast is
            // shown.
            if (copyFile(external, copy) && copy.renameTo(internal)) {
                // The backup file carries the recognisable name for both databases and preferences
                if (external.getName().equals("com.android.launcher3.prefs.xml")) {
                    success = activity.getString(R.string.settings_import_success);
                } else if (external.getName().equals("launcher.db")) {
                    success = activity.getString(R.string.db_import_success);
                } else {
                    return;
                }
            } else {
                success = activity.getString(R.string.import_error);
            }
            Toast.makeText(activity, success, Toast.LENGTH_LONG).show();
        }
    }

    private static void exportFile(File internal, File external, Activity activity) {
        // Export accepts only MEDIA_MOUNTED, so storage mounted read-only fails here, while the
        // same storage would pass the import check.
        if (!isExternalStorageWritable() || !hasWriteStoragePermission(activity)) {
            Toast.makeText(activity, activity.getString(R.string.imexport_external_storage_unwritable), Toast.LENGTH_LONG).show();
            return;
        }
        // As on import, the old backup is replaced only once the new copy is whole.
        File copy = new File(external.getPath() + ".export");
        String success;
        // If the rename fails, the .export file is left next to the old backup and the export
        // error is shown.
        if (copyFile(internal, copy) && copy.renameTo(external)) {
            // The backup file carries the recognisable name for both databases and preferences
            if (external.getName().equals("com.android.launcher3.prefs.xml")) {
                success = activity.getString(R.string.settings_export_success);
            } else if (external.getName().equals("launcher.db")) {
                success = activity.getString(R.string.db_export_success);
            } else {
                return;
            }
        } else {
            success = activity.getString(R.string.export_error);
        }
        Toast.makeText(activity, success, Toast.LENGTH_LONG).show();
    }

    public static File getPreferencesBackupFile() {
        // Each call goes through getBackupDirectory, so merely asking for the path can create the
        // backup folder.
        return new File(getBackupDirectory(), "com.android.launcher3.prefs.xml");
    }

    public static File getDatabaseBackupFile() {
        return new File(getBackupDirectory(), "launcher.db");
    }

    private static File getBackupDirectory() {
        // The annotation sits on the local declaration because the deprecated call
        // getExternalStoragePublicDirectory appears in its initializer.
        @SuppressWarnings("deprecation")
        File backupDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "LauncheriOS/backup");
        if (!backupDirectory.exists()) {
            // The result of mkdirs is not checked. If the folder cannot be made, the
            // FileOutputStream in copyFile throws and the caller reports an error.
            backupDirectory.mkdirs();
        }
        return backupDirectory;
    }

    /**
     * Copies in 1 KB chunks. Any exception is logged and returns false, and the target may then be
     * left partly written. Both streams are closed on every path.
     */
    public static boolean copyFile(File src, File dst) {
        try (FileInputStream in = new FileInputStream(src);
             FileOutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[1024];
            while (true) {
                // read returns the number of bytes actually filled and returns -1 at end of file.
                // For example, a 2500-byte file reads as 1024, 1024 and 452, followed by -1.
                int read = in.read(buffer);
                if (read == -1) {
                    break;
                }
                // Writing only the count that was read keeps the last partial chunk from being
                // padded with stale buffer bytes.
                out.write(buffer, 0, read);
            }
            out.flush();
            return true;
        } catch (Exception e) {
            Log.e("copy", e.getMessage(), e);
            return false;
        }
    }

    private static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        // A read-only mount counts as readable, which is enough for import but not for export.
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    private static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
