/*
 * Checks that the settings App Library page lists categories and can move an app to another
 * category, end to end. A test launcher activity is registered with the package manager, Launcher
 * is started so the app gets a library row, and AppLibraryUpdateController is queried for it
 * through a blocking coroutine call. The settings activity then opens the App Library page, the
 * test finds the app's view across category rows, taps it, picks a different category in the
 * dialog, and waits for the stored category id to change. tearDown destroys the Launcher so it
 * does not carry over into later tests.
 */
package settings.pages;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.applibrary.AppLibraryUpdateController;
import com.android.launcher3.settings.ui.SettingsiOSActivity;
import com.mag.metalauncher.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.library.data.LibraryApp;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import prefs.PrefsEditor;

@RunWith(RobolectricTestRunner.class)
public class AppLibraryPageTest {
    private ActivityController<Launcher> launcher;

    @After
    public void tearDown() {
        if (launcher != null) launcher.pause().stop().destroy();
    }

    /**
     * Polls up to 200 rounds. Each round sleeps 20 ms for background work and advances the main
     * looper clock by 10 ms so delayed posts run. It then asserts the condition, failing if it
     * never became true.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.getAsBoolean());
    }

    private static LibraryApp row(String key) throws InterruptedException {
        // Runs the suspend lookup with runBlocking on an empty context, passing the continuation
        // as the last argument. The key has the form "package/class".
        AppLibraryUpdateController controller = AppLibraryUpdateController.Companion.obtain(RuntimeEnvironment.getApplication());
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> controller.getAppLibraryByPackageName(key, cont));
    }

    @Test
    public void pageListsCategoriesAndMovesAnApp() throws InterruptedException {
        PrefsEditor.reset();
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Main");
        // Adding the activity with a MAIN / LAUNCHER filter makes it appear as a launchable app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(notes);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(notes, filter);
        String key = notes.getPackageName() + "/" + notes.getClassName();

        launcher = Robolectric.buildActivity(Launcher.class).setup();
        // Launcher fills the library asynchronously, so the row for the notes app is awaited
        // before its category is read.
        waitFor(() -> {
            try {
                return row(key) != null;
            } catch (InterruptedException e) {
                return false;
            }
        });
        int before = row(key).getCategoryId();

        SettingsiOSActivity settings = Robolectric.buildActivity(SettingsiOSActivity.class).setup().get();
        // Advances the main looper by 1.1 s so work the settings screen schedules during startup
        // runs before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        settings.findViewById(R.id.item_app_library).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppLibraryFragment page = (AppLibraryFragment) settings.getSupportFragmentManager().findFragmentById(R.id.content);
        assertNotNull(page);
        RecyclerView categories = page.getView().findViewById(R.id.recycler_categories);
        // More than one category must exist so there is another category to move the app to.
        waitFor(() -> categories.getAdapter().getItemCount() > 1);

        // Tap the notes app inside its category, then pick another category for it.
        View appView = null;
        int found = -1;
        // Each category is scrolled into view so its holder is bound; positions still without a
        // holder are skipped. Inside each one, the app views are matched by their AppInfo tag's
        // component.
        for (int i = 0; i < categories.getAdapter().getItemCount() && appView == null; i++) {
            categories.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = categories.findViewHolderForAdapterPosition(i);
            if (holder == null) continue;
            RecyclerView apps = holder.itemView.findViewById(R.id.recycler_apps);
            for (int j = 0; j < apps.getChildCount(); j++) {
                Object tag = apps.getChildAt(j).getTag();
                if (tag instanceof AppInfo && notes.equals(((AppInfo) tag).componentName)) {
                    appView = apps.getChildAt(j);
                    found = i;
                }
            }
        }
        assertNotNull(appView);
        appView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Picks dialog row 0, or row 1 when the app was found in category row 0.
        int target = found == 0 ? 1 : 0;
        choices.performItemClick(choices.getAdapter().getView(target, null, choices), target, target);
        // Success means the stored category id differs from the one read before the move.
        waitFor(() -> {
            try {
                return row(key).getCategoryId() != before;
            } catch (InterruptedException e) {
                return false;
            }
        });
    }
}
