/*
 * Registers fake installed packages in Robolectric's package manager. Each gets one activity,
 * pkg.Main, with a MAIN/LAUNCHER filter, so launcher queries list it under the given label.
 */
package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Installs launchable apps (one MAIN/LAUNCHER activity, pkg.Main) in Robolectric's package manager. */
public final class TestApps {
    private TestApps() {
    }

    public static ComponentName install(String pkg, String label, int category) {
        // Uses no flags and an install time of 0.
        return install(pkg, label, category, 0, 0);
    }

    public static ComponentName install(String pkg, String label, int category, int flags, long installTime) {
        ShadowPackageManager spm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.firstInstallTime = installTime;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.category = category;
        info.applicationInfo.flags = flags;
        info.applicationInfo.nonLocalizedLabel = label;
        spm.installPackage(info);
        ComponentName activity = new ComponentName(pkg, pkg + ".Main");
        // The label is set on both the application and the activity, so either lookup gives the
        // same name.
        spm.addActivityIfNotPresent(activity).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        spm.addIntentFilterForActivity(activity, filter);
        // For example, "com.example.mail" gives the component
        // com.example.mail/com.example.mail.Main.
        return activity;
    }
}
