/*
 * Exercises AppLibraryUpdateController under Robolectric: setUp installs five packages with chosen
 * categories, flags and install ordering, and the tests push them through setAppLibrary and read
 * them back through getAllData, getAllData4Settings and getAppLibraryByPackageName. Suspend
 * functions are called from Java through await, which blocks until each call completes, so every
 * assertion sees the finished write. tearDown clears the static database field by reflection so no
 * rows carry over between tests. packagesOf tells apart a category that is missing (null) from one
 * present but empty (empty list), and the tests assert both.
 */
package com.android.launcher3.applibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Process;

import com.android.launcher3.AppInfo;
import com.android.launcher3.compat.LauncherActivityInfoCompat;
import com.android.launcher3.compat.LauncherAppsCompat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import app.library.data.AppCategory;
import app.library.data.DatabaseBuilder;
import app.library.data.LibraryApp;
import app.library.data.LibraryAppDto;
import component.ComponentKey;
import component.ComponentLookup;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import testutil.TestApps;

@RunWith(RobolectricTestRunner.class)
public class AppLibraryUpdateControllerTest {
    /**
     * The id under which an app with CATEGORY_UNDEFINED and no system flag is expected to land, as
     * com.test.tool does in the first test.
     */
    private static final int UTILITIES = -1;
    /**
     * Read from the controller's Category object so the assertions follow whatever ids it defines.
     */
    private static final int SUGGESTIONS = AppLibraryUpdateController.Category.INSTANCE.getSuggestionsId();
    private static final int RECENT = AppLibraryUpdateController.Category.INSTANCE.getRecentlyAddedId();
    private static final int SYSTEM = AppLibraryUpdateController.Category.INSTANCE.getSystemId();
    /**
     * A category no installed app maps to at first: getAllData still lists it, empty, and the move
     * test uses it as a target.
     */
    private static final int FINANCE = 102;

    private Context context;
    private AppLibraryUpdateController controller;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The last argument orders installs, higher being newer: gamepro (2000) sorts before game
        // (1000), and tool (5000) heads the recently-added list; game and gamepro share a name
        // prefix for the removeApps test.
        TestApps.install("com.test.game", null, ApplicationInfo.CATEGORY_GAME, 0, 1000);
        TestApps.install("com.test.gamepro", null, ApplicationInfo.CATEGORY_GAME, 0, 2000);
        TestApps.install("com.test.chat", null, ApplicationInfo.CATEGORY_SOCIAL, 0, 3000);
        // The only app with FLAG_SYSTEM, so it is expected under SYSTEM rather than under
        // UTILITIES with com.test.tool.
        TestApps.install("com.test.settings", null, ApplicationInfo.CATEGORY_UNDEFINED, ApplicationInfo.FLAG_SYSTEM, 4000);
        TestApps.install("com.test.tool", null, ApplicationInfo.CATEGORY_UNDEFINED, 0, 5000);
        // Built after the installs so the controller starts with them present.
        controller = new AppLibraryUpdateController(context);
    }

    @After
    public void tearDown() throws Exception {
        // The database is a process-wide singleton; each test starts on a fresh one.
        Field field = DatabaseBuilder.class.getDeclaredField("database");
        field.setAccessible(true);
        // A null receiver because the field is static; getDeclaredField throws if the field is
        // renamed, which fails tearDown.
        field.set(null, null);
    }

    /** The test's launchable apps, loaded as the launcher loads them (this app itself left out). */
    private List<AppInfo> installedApps() {
        List<AppInfo> apps = new ArrayList<>();
        for (LauncherActivityInfoCompat info : LauncherAppsCompat.getInstance(context)
                .getActivityList(null, Process.myUserHandle())) {
            // The prefix filter is why every package in setUp starts with com.test.; the count of
            // 5 asserted in the first test depends on it.
            if (!info.getComponentName().getPackageName().startsWith("com.test.")) continue;
            apps.add(new AppInfo(context, info, Process.myUserHandle(), null));
        }
        return apps;
    }

    /**
     * runBlocking on the test thread waits for the block; the lambda hands its Continuation to the
     * Kotlin suspend function as its last argument, which is how Java calls a suspend function,
     * and T is inferred at each call site.
     */
    private static <T> T await(Function2<CoroutineScope, Continuation<? super T>, Object> block) throws Exception {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, block);
    }

    /**
     * Returns the packages of the first DTO with a matching category id, in the DTO's order, or
     * null when no DTO has that id.
     */
    private static List<String> packagesOf(List<LibraryAppDto> data, int categoryId) {
        for (LibraryAppDto dto : data) {
            if (dto.getAppCategory().getCategoryId() == categoryId) {
                List<String> packages = new ArrayList<>();
                for (AppInfo app : dto.getApps()) packages.add(app.componentName.getPackageName());
                return packages;
            }
        }
        return null;
    }

    /**
     * Component-string form used as the row key, e.g. key("com.test.tool") gives
     * "com.test.tool/com.test.tool.Main".
     */
    private static String key(String pkg) {
        return pkg + "/" + pkg + ".Main";
    }

    @Test
    public void setAppLibrary_storesEachAppUnderItsCategory() throws Exception {
        List<AppInfo> apps = installedApps();
        // Guards the filter in installedApps: with fewer or more apps every later count would be
        // off.
        assertEquals(5, apps.size());
        await((scope, cont) -> controller.setAppLibrary(apps, true, cont));

        List<LibraryAppDto> data = await((scope, cont) -> controller.getAllData(cont));
        // Newest install first within a category.
        assertEquals(Arrays.asList("com.test.gamepro", "com.test.game"), packagesOf(data, ApplicationInfo.CATEGORY_GAME));
        assertEquals(Arrays.asList("com.test.chat"), packagesOf(data, ApplicationInfo.CATEGORY_SOCIAL));
        assertEquals(Arrays.asList("com.test.settings"), packagesOf(data, SYSTEM));
        assertEquals(Arrays.asList("com.test.tool"), packagesOf(data, UTILITIES));
        // Every app appears in RECENT; its head is com.test.tool, the highest install value at
        // 5000.
        assertEquals(5, packagesOf(data, RECENT).size());
        assertEquals("com.test.tool", packagesOf(data, RECENT).get(0));
        // An empty list, not null: the category exists with no apps.
        assertEquals(new ArrayList<String>(), packagesOf(data, FINANCE));
    }

    @Test
    public void getAllData4Settings_leavesOutRecentAndSuggestions() throws Exception {
        List<AppInfo> apps = installedApps();
        await((scope, cont) -> controller.setAppLibrary(apps, true, cont));

        List<LibraryAppDto> all = await((scope, cont) -> controller.getAllData(cont));
        List<LibraryAppDto> settings = await((scope, cont) -> controller.getAllData4Settings(cont));
        // Exactly two DTOs are dropped, and the next two asserts show they are RECENT and
        // SUGGESTIONS.
        assertEquals(all.size() - 2, settings.size());
        assertNull(packagesOf(settings, RECENT));
        assertNull(packagesOf(settings, SUGGESTIONS));
        assertEquals(Arrays.asList("com.test.settings"), packagesOf(settings, SYSTEM));
    }

    @Test
    public void removeApps_deletesOnlyThatPackage() throws Exception {
        List<AppInfo> apps = installedApps();
        await((scope, cont) -> controller.setAppLibrary(apps, true, cont));
        AppInfo game = null;
        for (AppInfo app : apps) if (app.componentName.getPackageName().equals("com.test.game")) game = app;
        List<AppInfo> removed = Arrays.asList(game);

        await((scope, cont) -> controller.removeApps(removed, cont));

        // Lookups take the full component key, not the bare package name.
        assertNull(await((scope, cont) -> controller.getAppLibraryByPackageName(key("com.test.game"), cont)));
        // A package whose name only starts with the removed one's stays.
        assertNotNull(await((scope, cont) -> controller.getAppLibraryByPackageName(key("com.test.gamepro"), cont)));
        List<LibraryAppDto> data = await((scope, cont) -> controller.getAllData(cont));
        assertEquals(Arrays.asList("com.test.gamepro"), packagesOf(data, ApplicationInfo.CATEGORY_GAME));
    }

    @Test
    public void movedApp_keepsItsCategoryOnRefresh() throws Exception {
        List<AppInfo> apps = installedApps();
        await((scope, cont) -> controller.setAppLibrary(apps, true, cont));
        List<LibraryAppDto> before = await((scope, cont) -> controller.getAllData(cont));
        LibraryApp row = await((scope, cont) -> controller.getAppLibraryByPackageName(key("com.test.chat"), cont));
        // Changing the fetched row and writing it back with updateAppLibrary is how the test moves
        // chat out of SOCIAL.
        row.setCategoryId(FINANCE);
        await((scope, cont) -> controller.updateAppLibrary(row, cont));

        // A refresh with the flag false and a freshly loaded app list; the assertions below expect
        // the user-chosen FINANCE to survive it.
        await((scope, cont) -> controller.setAppLibrary(installedApps(), false, cont));

        List<LibraryAppDto> data = await((scope, cont) -> controller.getAllData(cont));
        assertEquals(Arrays.asList("com.test.chat"), packagesOf(data, FINANCE));
        assertEquals(new ArrayList<String>(), packagesOf(data, ApplicationInfo.CATEGORY_SOCIAL));
        // Categories are keyed by their id: a refresh stores no second copy.
        assertEquals(before.size(), data.size());
    }

    @Test
    public void getCategoryPreview_takesAtMostFourKnownAppsInOrder() throws Exception {
        List<ComponentLookup<AppInfo>> lookups = new ArrayList<>();
        for (String pkg : Arrays.asList("com.test.tool", "com.test.unknown", "com.test.chat",
                "com.test.game", "com.test.settings", "com.test.gamepro")) {
            // Six keys in a fixed order: com.test.unknown matches no installed app and gamepro is
            // sixth.
            lookups.add(new ComponentLookup<>(new ComponentKey(context, key(pkg))));
        }
        // Before addApps the controller knows no apps, so no preview is built at all.
        assertNull(controller.getCategoryPreview(lookups));

        // Called directly, with no await, so it completes before the next line.
        controller.addApps(installedApps());
        LibraryAppDto preview = controller.getCategoryPreview(lookups);

        assertEquals(SUGGESTIONS, preview.getAppCategory().getCategoryId());
        List<String> packages = new ArrayList<>();
        for (AppInfo app : preview.getApps()) packages.add(app.componentName.getPackageName());
        // Order follows the lookups: unknown is skipped, and gamepro is cut off once four apps are
        // taken.
        assertEquals(Arrays.asList("com.test.tool", "com.test.chat", "com.test.game", "com.test.settings"), packages);
    }

    @Test
    public void lookupByKeyMatchesTheWholeKey() throws Exception {
        // A second launcher activity whose class name extends the first one's.
        LibraryApp extra = new LibraryApp(0, FINANCE, key("com.test.tool") + "Extra", 1L);
        await((scope, cont) -> controller.updateAppLibrary(extra, cont));
        // Null here shows the lookup does not match rows whose key merely starts with the given
        // key.
        assertNull(await((scope, cont) -> controller.getAppLibraryByPackageName(key("com.test.tool"), cont)));
        LibraryApp found = await((scope, cont) -> controller.getAppLibraryByPackageName(key("com.test.tool") + "Extra", cont));
        assertEquals(FINANCE, found.getCategoryId());
    }

    @Test
    public void equalEntriesHashAlike() {
        // Different first fields and names but the same category id, so the set below collapses
        // them to one.
        AppCategory finance = new AppCategory(1, FINANCE, "Finance");
        AppCategory sameId = new AppCategory(2, FINANCE, "Money");
        assertEquals(1, new HashSet<>(Arrays.asList(finance, sameId)).size());
        // Rows with different ids, categories and numbers but the same key count as one.
        assertEquals(1, new HashSet<>(Arrays.asList(new LibraryApp(1, 1, key("com.test.tool"), 1L),
                new LibraryApp(2, FINANCE, key("com.test.tool"), 2L))).size());
        // DTOs compare by category alone: one with no apps equals one holding all five.
        assertEquals(1, new HashSet<>(Arrays.asList(new LibraryAppDto(finance, new ArrayList<AppInfo>()),
                new LibraryAppDto(sameId, installedApps()))).size());
    }
}
