/*
 * Robolectric checks of the Launcher activity: App Library grouping by category, opening a
 * category, search, starting apps, looking up the running launcher, battery broadcasts to the
 * widget, the App Library switch, restarting, and LibraryMainAdapter's ordering. Apps are
 * installed with testutil.TestApps.install, and startLauncher builds the activity and polls until
 * the library shows cards. The database, the update controller and PrefsEditor are process-wide
 * singletons, so setUp and tearDown reset them (the first two by reflection). tearDown also
 * destroys any launcher still running.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.TestApps.install;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.applibrary.AppLibraryUpdateController;
import com.android.launcher3.applibrary.adapter.LibraryCategoryAdapter;
import com.android.launcher3.applibrary.adapter.LibraryMainAdapter;
import com.android.launcher3.applibrary.model.AppCategory2;
import com.android.launcher3.widget.BatteryWidgetProvider;
import com.mag.metalauncher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.library.data.AppCategory;
import app.library.data.DatabaseBuilder;
import app.library.data.LibraryAppDto;
import prefs.PrefsEditor;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class LauncherTest {
    private Context context;
    /**
     * Kept so tearDown can destroy the activity. It is null when no launcher was started or the
     * launcher was already destroyed.
     */
    private ActivityController<Launcher> controller;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Clears cached preferences so settings from an earlier case do not leak in.
        PrefsEditor.reset();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            // Completes the lifecycle so that Launcher.getLauncher stops returning this activity
            // before the singletons are reset.
            controller.pause().stop().destroy();
        }
        // Process-wide singletons: each test starts on a fresh database and controller.
        reset(DatabaseBuilder.class, "database");
        reset(AppLibraryUpdateController.class, "INSTANCE");
        PrefsEditor.reset();
    }

    private static void reset(Class<?> type, String name) throws Exception {
        // setAccessible allows writing the static field whatever its visibility, and setting it to
        // null drops the singleton.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Starts the launcher and waits until its loader has shown the categories. */
    private Launcher startLauncher() throws InterruptedException {
        // setup() takes the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(Launcher.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.library_list);
        // The loader fills the list asynchronously, so this waits for both adapter items and
        // laid-out children. It checks up to 200 times, 25 ms apart (about 5 s), and idles the
        // main looper each round so posted results are delivered.
        for (int i = 0; i < 200 && (list.getAdapter().getItemCount() == 0 || list.getChildCount() == 0); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails with a message if nothing appeared within the wait.
        assertTrue("no categories shown", list.getAdapter().getItemCount() > 0);
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The category card (item_app_library) titled title in the library list. */
    private static View card(Launcher launcher, String title) {
        RecyclerView list = launcher.findViewById(R.id.library_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            // Matches on the card's header text. Returns null if no attached card has that title.
            if (title.equals(((TextView) card.findViewById(R.id.title)).getText().toString())) {
                return card;
            }
        }
        return null;
    }

    /** Titles of the app icons (BubbleTextView) found under view. */
    private static List<String> iconTitles(View view) {
        List<String> titles = new ArrayList<>();
        // Only BubbleTextViews tagged with an AppInfo count. The recursion collects them
        // depth-first in child order.
        if (view instanceof BubbleTextView && view.getTag() instanceof AppInfo) {
            titles.add(((AppInfo) view.getTag()).title.toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                titles.addAll(iconTitles(((ViewGroup) view).getChildAt(i)));
            }
        }
        return titles;
    }

    private static BubbleTextView icon(View view, String title) {
        // The same depth-first walk as iconTitles, but it stops at the first icon whose title
        // matches.
        if (view instanceof BubbleTextView && view.getTag() instanceof AppInfo
                && title.equals(((AppInfo) view.getTag()).title.toString())) {
            return (BubbleTextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BubbleTextView found = icon(((ViewGroup) view).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void installedAppsAreShownUnderTheirCategories() throws Exception {
        // Two game apps and one image app, so each category should hold only its own apps.
        install("com.test.chess", "Chess", ApplicationInfo.CATEGORY_GAME);
        install("com.test.snake", "Snake", ApplicationInfo.CATEGORY_GAME);
        install("com.test.paint", "Paint", ApplicationInfo.CATEGORY_IMAGE);
        Launcher launcher = startLauncher();

        // Card titles come from the platform category title, so the expected text is built the
        // same way.
        View games = card(launcher, ApplicationInfo.getCategoryTitle(context, ApplicationInfo.CATEGORY_GAME).toString());
        assertNotNull(games);
        List<String> gameTitles = iconTitles(games);
        assertTrue(gameTitles.containsAll(Arrays.asList("Chess", "Snake")));
        assertFalse(gameTitles.contains("Paint"));
        View photos = card(launcher, ApplicationInfo.getCategoryTitle(context, ApplicationInfo.CATEGORY_IMAGE).toString());
        assertEquals(Arrays.asList("Paint"), iconTitles(photos));
    }

    @Test
    public void tappingTheCategoryPreviewOpensTheCategory() throws Exception {
        for (String name : new String[] {"Alpha", "Bravo", "Charlie", "Delta", "Echo"}) {
            // Five apps in one category, enough for the card to show a preview of the rest.
            install("com.test." + name.toLowerCase(), name, ApplicationInfo.CATEGORY_GAME);
        }
        Launcher launcher = startLauncher();
        String title = ApplicationInfo.getCategoryTitle(context, ApplicationInfo.CATEGORY_GAME).toString();
        View games = card(launcher, title);
        // Five apps: three icons and a preview of the rest, which opens the category.
        assertEquals(5, iconTitles(games).size());
        // view_above is the clickable preview area of the card.
        games.findViewById(R.id.view_above).performClick();
        idle();

        RecyclerView category = launcher.findViewById(R.id.library_category_list);
        assertEquals(View.VISIBLE, category.getVisibility());
        assertEquals(View.GONE, launcher.findViewById(R.id.library_list).getVisibility());
        assertTrue(category.getAdapter() instanceof LibraryCategoryAdapter);
        // Six items: the category header plus the five apps.
        assertEquals(6, category.getAdapter().getItemCount());
        assertEquals(title, ((TextView) category.findViewById(R.id.tv_category_header)).getText().toString());
        assertEquals(5, iconTitles(category).size());

        // Back closes the category view and shows the list again.
        launcher.onBackPressed();
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.library_list).getVisibility());
    }

    @Test
    public void searchFindsAppsByPartOfTheTitleButNotHiddenOnes() throws Exception {
        install("com.test.calculator", "Calculator", ApplicationInfo.CATEGORY_PRODUCTIVITY);
        // Both "Calculator" and "Calculus Pro" contain "lcu". Hiding the second checks that hidden
        // apps are left out of the results.
        ComponentName hidden = install("com.test.calculus", "Calculus Pro", ApplicationInfo.CATEGORY_PRODUCTIVITY);
        install("com.test.maps", "Maps", ApplicationInfo.CATEGORY_MAPS);
        // Hidden by its flattened component name before the launcher starts.
        PrefsEditor.getInstance(context).setAppHidden(hidden.flattenToString(), true);
        Launcher launcher = startLauncher();

        ((TextView) launcher.findViewById(R.id.search_box_input)).setText("lcu");
        // Lets the text-change handling run.
        idle();
        RecyclerView results = launcher.findViewById(R.id.library_search_list);
        assertEquals(View.VISIBLE, results.getVisibility());
        // Matches in the middle of a title: "lcu" is inside "Calculator", Maps does not match, and
        // the hidden app is excluded.
        assertEquals(Arrays.asList("Calculator"), iconTitles(results));

        ((TextView) launcher.findViewById(R.id.search_box_input)).setText("");
        idle();
        // Clearing the query hides the results and shows the library again.
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.library_list).getVisibility());
        // The hidden app is left out of the library too.
        assertNull(icon(launcher.findViewById(R.id.library_list), "Calculus Pro"));
    }

    @Test
    public void tappingAnAppStartsIt() throws Exception {
        ComponentName chess = install("com.test.chess", "Chess", ApplicationInfo.CATEGORY_GAME);
        Launcher launcher = startLauncher();

        icon(launcher.findViewById(R.id.library_list), "Chess").performClick();
        // The tap must start the app's exact component, with the launcher category.
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(chess, started.getComponent());
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void getLauncherGivesTheRunningLauncherOrNull() throws Exception {
        // Before any launcher is created, there is none to return.
        assertNull(Launcher.getLauncher(context));
        Launcher launcher = startLauncher();
        assertSame(launcher, Launcher.getLauncher(context));
        assertSame(launcher, LauncherAppState.getInstance().getLauncher());
        // After destruction the lookup gives null. controller is set to null so tearDown does not
        // destroy the activity a second time.
        controller.pause().stop().destroy();
        controller = null;
        assertNull(Launcher.getLauncher(context));
    }

    /**
     * Sends a sticky battery-changed broadcast, then keeps only the broadcasts addressed to
     * BatteryWidgetProvider. It clears the record so the next call sees only new broadcasts.
     */
    private List<Intent> batteryBroadcasts(int level, int scale, int status) {
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_STATUS, status));
        idle();
        List<Intent> sent = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (intent.getComponent() != null
                    && BatteryWidgetProvider.class.getName().equals(intent.getComponent().getClassName())) {
                sent.add(intent);
            }
        }
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        return sent;
    }

    @Test
    public void batteryChangesReachTheBatteryWidget() throws Exception {
        startLauncher();
        // Level 21 of scale 50 is 42 percent, the value the widget must receive. Two broadcasts
        // are expected: the percentage first, then the charging state.
        List<Intent> sent = batteryBroadcasts(21, 50, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals(2, sent.size());
        assertEquals("com.android.launcher3.UPDATE_BATTERY_PERCENT_WIDGET", sent.get(0).getAction());
        assertEquals(42, sent.get(0).getIntExtra("BATTERY_PERCENT_DATA", -1));
        assertEquals("com.android.launcher3.UPDATE_BATTERY_CHARGING_WIDGET", sent.get(1).getAction());
        assertTrue(sent.get(1).getBooleanExtra("BATTERY_CHARGING_STATUS_DATA", false));

        // Unchanged values are not sent again; a new charging state alone is.
        assertTrue(batteryBroadcasts(42, 100, BatteryManager.BATTERY_STATUS_CHARGING).isEmpty());
        // 42 of 100 is still 42 percent, so only the change from charging to discharging is sent.
        sent = batteryBroadcasts(42, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(1, sent.size());
        assertFalse(sent.get(0).getBooleanExtra("BATTERY_CHARGING_STATUS_DATA", true));
    }

    @Test
    public void appLibraryTurnedOffInSettingsIsNotShown() {
        // Turned off before the activity is created, so the launcher starts without the library.
        PrefsEditor.getInstance(context).setAppLibraryEnabled(false);
        controller = Robolectric.buildActivity(Launcher.class).setup();
        Launcher launcher = controller.get();
        assertNull(launcher.getAppLibrary());
        assertEquals(View.GONE, launcher.findViewById(R.id.app_library).getVisibility());
        // The weather card stays visible while the library is off.
        assertEquals(View.VISIBLE, launcher.getWeatherHelper().getVisibility());
    }

    @Test
    public void restartLauncherStartsAFreshLauncher() throws Exception {
        Launcher launcher = startLauncher();
        // Reaches the running launcher through LauncherAppState.
        LauncherAppState.getInstance().getLauncher().restartLauncher();
        assertTrue(launcher.isFinishing());
        // The old launcher finishes and starts a new Launcher activity.
        assertEquals(Launcher.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    private static AppCategory2 category(int id, String name) {
        // Builds a category card with the given id and name and no apps. The first AppCategory
        // argument is 0.
        return new AppCategory2(new LibraryAppDto(new AppCategory(0, id, name), new ArrayList<AppInfo>()));
    }

    @Test
    public void libraryKeepsItsSuggestionsOnTopAndInsertsNewTopCategories() throws Exception {
        Launcher launcher = startLauncher();
        // The suggestions id marks the card that the adapter keeps at the top.
        int suggestionsId = AppLibraryUpdateController.Category.INSTANCE.getSuggestionsId();
        AppCategory2 kept = category(suggestionsId, "Suggestions");
        ArrayList<AppCategory2> shown = new ArrayList<>(Arrays.asList(kept));
        // `shown` is the list the adapter edits in place, so the assertions read it directly.
        LibraryMainAdapter adapter = new LibraryMainAdapter(launcher, shown, launcher, null, c -> { });

        AppCategory2 games = category(ApplicationInfo.CATEGORY_GAME, "Games");
        AppCategory2 photos = category(ApplicationInfo.CATEGORY_IMAGE, "Photos");
        // The incoming list has suggestions in the middle. The result keeps the original `kept`
        // instance first, drops the new suggestions copy, and puts games and photos after it.
        adapter.setCategories(new ArrayList<>(Arrays.asList(games, category(suggestionsId, "Suggestions"), photos)));
        assertEquals(Arrays.asList(kept, games, photos), shown);

        // Counts the items reported as inserted to observers.
        int[] inserted = new int[1];
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] += itemCount;
            }
        });
        AppCategory2 maps = category(ApplicationInfo.CATEGORY_MAPS, "Maps");
        // While suggestions sit on top, a new top category replaces them: maps takes position 0
        // and no insert is reported.
        adapter.addCategoryToTop(maps);
        assertEquals(Arrays.asList(maps, games, photos), shown);
        assertEquals(0, inserted[0]);
        AppCategory2 news = category(ApplicationInfo.CATEGORY_NEWS, "News");
        // With an ordinary category on top, the new one goes above it and is reported as one
        // insert.
        adapter.addCategoryToTop(news);
        assertEquals(Arrays.asList(news, maps, games, photos), shown);
        assertEquals(1, inserted[0]);
    }
}
