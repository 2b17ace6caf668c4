/*
 * Keeps an in-memory map of launcher apps by component key and persists each app's category, plus
 * the category list, through a database-backed repository. setAppLibrary is the write path: it
 * fills the map, stores categories with updateCategory, then stores one LibraryApp row per app.
 * The read paths (getAllData, getAllData4Settings) load categories, fetch each category's rows in
 * parallel on the IO dispatcher, and resolve rows back to AppInfo through the map, dropping rows
 * with no matching app. The map is a ConcurrentHashMap because those parallel coroutines read it
 * while other calls may add or remove entries.
 */
package com.android.launcher3.applibrary

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import com.android.launcher3.AppInfo
import component.ComponentKey
import component.ComponentLookup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import app.library.data.AppCategory
import app.library.data.AppLibraryRepository
import app.library.data.AppLibraryRepositoryImpl
import app.library.data.DatabaseBuilder
import app.library.data.LibraryApp
import app.library.data.LibraryAppDto
import app.launcher.AppUtils
import java.util.concurrent.ConcurrentHashMap

class AppLibraryUpdateController(val context: Context) {

    private val repository: AppLibraryRepository =
        AppLibraryRepositoryImpl(DatabaseBuilder.INSTANCE.getInstance(context))
    val pm: PackageManager = context.packageManager
    /**
     * Filled by addApps and emptied only by setAppLibrary with isFirst or by removeApps; every
     * read that turns rows into AppInfo objects goes through it.
     */
    private val appsByComponent = ConcurrentHashMap<ComponentKey, AppInfo>()

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var INSTANCE: AppLibraryUpdateController? = null

        // The context of the first call is kept for the process; contexts passed on later calls
        // are ignored.
        fun obtain(context: Context): AppLibraryUpdateController {
            if (INSTANCE == null) INSTANCE = AppLibraryUpdateController(context)
            return INSTANCE!!
        }
    }

    /**
     * Launcher-defined ids sit beside the ApplicationInfo category constants. CATEGORY_UNDEFINED
     * is -1, the same value as utilitiesId, so an app with no declared category lands in
     * Utilities.
     */
    object Category {
        private val utilitiesId = -1
        val recentlyAddedId = -2
        val suggestionsId = -3
        private val gamesId = ApplicationInfo.CATEGORY_GAME
        private val musicId = ApplicationInfo.CATEGORY_AUDIO
        private val moviesId = ApplicationInfo.CATEGORY_VIDEO
        private val photosId = ApplicationInfo.CATEGORY_IMAGE
        private val socialId = ApplicationInfo.CATEGORY_SOCIAL
        private val newsId = ApplicationInfo.CATEGORY_NEWS
        private val mapsId = ApplicationInfo.CATEGORY_MAPS
        private val productivityId = ApplicationInfo.CATEGORY_PRODUCTIVITY
        val systemId = 99
        private val shoppingId = 100
        private val healthId = 101
        private val financeId = 102
        val TAG = "AppLibraryUpdate"

        /**
         * Index 0 must stay Suggestions, because getCategoryPreview labels its result with
         * systemCategories[0].
         */
        val systemCategories = listOf(
            AppCategory(0, suggestionsId, "Suggestions"),
            AppCategory(0, recentlyAddedId, "Recently Added"),
            AppCategory(0, utilitiesId, "Utilities"),
            AppCategory(0, systemId, "System"),
            AppCategory(0, shoppingId, "Shopping & Food"),
            AppCategory(0, healthId, "Health & Fitness"),
            AppCategory(0, financeId, "Finance")
        )
        /**
         * Used by updateCategory only when the platform supplies no category titles.
         */
        val appCategories = listOf(
            AppCategory(0, gamesId, "Games"),
            AppCategory(0, musicId, "Music & Audio"),
            AppCategory(0, moviesId, "Movies & Video"),
            AppCategory(0, photosId, "Photos & Images"),
            AppCategory(0, socialId, "Social & Communication"),
            AppCategory(0, newsId, "News & Magazines"),
            AppCategory(0, mapsId, "Maps & Navigation"),
            AppCategory(0, productivityId, "Productivity")
        )
    }

    /**
     * Returns null at once when the map is empty; otherwise returns whatever the lookup resolves
     * from the map.
     */
    fun findApp(components: ComponentLookup<AppInfo>): AppInfo? {
        if (appsByComponent.isEmpty()) return null
        return components[appsByComponent]
    }

    /**
     * Keeps the order of the rows and silently drops rows whose app is not in the map, so the
     * result can be shorter than the input.
     */
    fun findAppsByEntries(apps: List<LibraryApp>): List<AppInfo> {
        val appInfoList = mutableListOf<AppInfo>()
        apps.forEach {
            findApp(createComponentLookup(it.packageName))?.apply {
                appInfoList.add(this)
            }
        }
        return appInfoList
    }

    /**
     * A later app with the same component key replaces the earlier entry.
     */
    fun addApps(apps: List<AppInfo>) {
        apps.forEach {
            appsByComponent[it.toComponentKey()] = it
        }
    }

    /**
     * Failures are printed and swallowed, so callers such as removeApps continue with the next
     * app.
     */
    suspend fun deleteAppLibraryByPackageName(packageName: String) {
        coroutineScope {
            withContext(Dispatchers.IO) {
                try {
                    Log.d(Category.TAG, "deleteAppLibrary $packageName")
                    repository.deleteByPackageName(packageName)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Each category is fetched in its own coroutine. awaitAll keeps the order that getAll
     * returned. A category that throws becomes null and is filtered out, so one bad category does
     * not fail the whole list.
     */
    suspend fun getAllData(): List<LibraryAppDto> = coroutineScope {
        // Launch all category processing in parallel using async
        return@coroutineScope withContext(Dispatchers.IO) {
            repository.getAll()
        }
            .map { category ->
                async(Dispatchers.IO) {
                    try {
                        // The Recently Added category has no rows of its own and is filled from
                        // getRecentApps instead.
                        val appEntries = if (category.categoryId == Category.recentlyAddedId) {
                            repository.getRecentApps()
                        } else {
                            repository.getByCategory(category.categoryId)
                        }
                        LibraryAppDto(category, findAppsByEntries(appEntries))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null // Return null for failed categories
                    }
                }
            }
            .awaitAll()
            .filterNotNull() // Filter out null entries from failed categories
    }

    /**
     * Same parallel scheme as getAllData, but it leaves out Recently Added and Suggestions and
     * reads every other category through getByCategory.
     */
    suspend fun getAllData4Settings(): List<LibraryAppDto> = coroutineScope {
        // Parallelize processing across all categories
        return@coroutineScope withContext(Dispatchers.IO) {
            repository.getAll()
        }
            .map { category ->
                async(Dispatchers.IO) {
                    try {
                        // Skip unwanted categories immediately
                        if (category.categoryId == Category.recentlyAddedId ||
                            category.categoryId == Category.suggestionsId) {
                            return@async null // Early return for filtered categories
                        }

                        val appEntries = repository.getByCategory(category.categoryId)

                        LibraryAppDto(category, findAppsByEntries(appEntries))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null // Return null for failed categories
                    }
                }
            }
            .awaitAll()
            .filterNotNull() // Filter out null entries from skipped/failed categories
    }

    /**
     * Any repository exception is turned into a null result, which looks the same to the caller as
     * a missing row.
     */
    suspend fun getAppLibraryByPackageName(packageName: String): LibraryApp? {
        return coroutineScope {
            try {
                Log.d(Category.TAG, "getAppLibraryByPackageName: $packageName")
                repository.getByPackageName(packageName)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * Collects at most four apps, in the order of the lookups, and skips lookups that do not
     * resolve. For example, with six lookups where the second is missing, the result holds the
     * first, third, fourth and fifth apps.
     */
    fun getCategoryPreview(components: List<ComponentLookup<AppInfo>>): LibraryAppDto? {
        if (appsByComponent.isEmpty()) return null
        val previewApps = mutableListOf<AppInfo>()
        for (key in components) {
            key[appsByComponent]?.apply { previewApps.add(this) }
            if (previewApps.size == 4) break
        }
        return LibraryAppDto(Category.systemCategories[0], previewApps)
    }

    private fun createComponentLookup(packageName: String): ComponentLookup<AppInfo> {
        return ComponentLookup(ComponentKey(context, packageName))
    }

    /**
     * Apps are handled one after another. Each is removed from the map first and then its rows are
     * deleted.
     */
    suspend fun removeApps(appInfoList: List<AppInfo>) {
        coroutineScope {
            appInfoList.forEach {
                appsByComponent.remove(it.toComponentKey())
                // Passes the package name followed by "/", the prefix of the "package/class" keys
                // that updateAppLibraries stores.
                deleteAppLibraryByPackageName(it.componentName.packageName + "/")
            }
        }
    }

    /**
     * With isFirst the map is rebuilt from this list alone. updateCategory's coroutineScope waits
     * for its launched inserts, so categories are written before any app rows.
     */
    suspend fun setAppLibrary(appInfoList: List<AppInfo>, isFirst: Boolean) = coroutineScope {
        if (isFirst) appsByComponent.clear()
        addApps(appInfoList)

        updateCategory()
        updateAppLibraries(appInfoList)
    }

    /**
     * Each app is processed in its own IO coroutine. An exception, such as PackageManager's
     * NameNotFoundException for an uninstalled package, is printed and skips only that app.
     */
    suspend fun updateAppLibraries(appInfos: List<AppInfo>) = coroutineScope {
        // Process all apps in parallel
        appInfos.map { appInfo ->
            async(Dispatchers.IO) {
                try {
                    val packageName = appInfo.componentName.packageName
                    val className = appInfo.componentName.className
                    val appInfoSys = pm.getApplicationInfo(packageName, 0)

                    // Every new row starts with categoryId -1, which is utilitiesId, and is keyed
                    // "package/class" with the package's first install time.
                    val tmpAppLib = LibraryApp(
                        0, -1, "$packageName/$className",
                        pm.getPackageInfo(
                            packageName,
                            0
                        ).firstInstallTime
                    )

                    //get app library from database
                    val appLib = withContext(Dispatchers.IO) {
                        repository.getByPackageName("$packageName/$className")
                    }
                    // When the stored row compares equal to the new one, the stored category is
                    // carried over instead of being recomputed.
                    if (appLib == tmpAppLib) {
                        tmpAppLib.categoryId = appLib!!.categoryId
                    } else {
                        // From API 26 on, a system app with an undefined category goes to System
                        // (99), and any other app takes its declared category. Before 26, only
                        // system apps are moved to System and the rest stay at -1.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            val categoryId =
                                if (AppUtils.isSystemApp(context, packageName)
                                    && appInfoSys.category == ApplicationInfo.CATEGORY_UNDEFINED
                                ) {
                                    Category.systemId
                                } else {
                                    appInfoSys.category
                                }
                            tmpAppLib.categoryId = categoryId
                        } else if (AppUtils.isSystemApp(context, packageName)) {
                            tmpAppLib.categoryId = Category.systemId
                        }
                    }
                    Log.d(Category.TAG, "insertAppLibrary: $tmpAppLib")

                    // The row is written even when nothing changed.
                    repository.insertLibraryApp(tmpAppLib)

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }.awaitAll() // Wait for all app processing to complete
    }

    suspend fun updateAppLibrary(appLibrary: LibraryApp) {
        coroutineScope {
            try {
                Log.d(Category.TAG, "updateAppLibrary: $appLibrary")
                repository.insertLibraryApp(appLibrary)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns the categories it tried to insert, not the full stored set.
     */
    suspend fun updateCategory(): List<AppCategory> = coroutineScope {
        Log.d(Category.TAG, "insertCategoryFromSystem")
        val categories = mutableListOf<AppCategory>()
        val localCategories = withContext(Dispatchers.IO) { repository.getAll() }

        // Asks the platform for titles from id 0 upward and stops at the first id with no title.
        // If titles exist for 0 through n, ids 0 through n are added whether or not they are
        // already stored.
        for (i in 0 until 30) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (ApplicationInfo.getCategoryTitle(context, i) == null) break
                val title = ApplicationInfo.getCategoryTitle(context, i) as String
                categories.add(AppCategory(0, i, title))
            }
        }

        // The fallback list is used only when no platform title was found, either below API 26 or
        // when id 0 has no title. Entries already stored are skipped.
        if (categories.size == 0) {
            Category.appCategories.forEach {
                if (!localCategories.contains(it)) {
                    categories.add(it)
                }
            }
        }

        // Launcher-defined categories are added unless an equal entry is already stored.
        Category.systemCategories.forEach {
            if (!localCategories.contains(it)) {
                categories.add(it)
            }
        }

        // Each insert runs in its own IO coroutine. The enclosing coroutineScope waits for all of
        // them before returning, and one failing insert does not stop the others.
        categories.forEach { category ->
            launch(Dispatchers.IO) {
                Log.d(Category.TAG, "insertCategoryFromSystem: $category")
                try {
                    repository.insertCategory(category)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        categories
    }
}

// The repository is Java: its methods take the Continuation last, so these give them the suspend
// form this file calls.
private suspend fun AppLibraryRepository.getAll(): List<AppCategory> =
    suspendCoroutineUninterceptedOrReturn { getAll(it) }

/**
 * Looked up with the "package/class" key that updateAppLibraries writes.
 */
private suspend fun AppLibraryRepository.getByPackageName(packageName: String): LibraryApp? =
    suspendCoroutineUninterceptedOrReturn { getByPackageName(packageName, it) }

private suspend fun AppLibraryRepository.getRecentApps(): List<LibraryApp> =
    suspendCoroutineUninterceptedOrReturn { getRecentApps(it) }

private suspend fun AppLibraryRepository.getByCategory(categoryId: Int): List<LibraryApp> =
    suspendCoroutineUninterceptedOrReturn { getByCategory(categoryId, it) }

private suspend fun AppLibraryRepository.insertCategory(category: AppCategory): Unit =
    suspendCoroutineUninterceptedOrReturn { insertCategory(category, it) }

private suspend fun AppLibraryRepository.insertLibraryApp(app: LibraryApp): Unit =
    suspendCoroutineUninterceptedOrReturn { insertLibraryApp(app, it) }

/**
 * Reached through deleteAppLibraryByPackageName, which removeApps calls with a package name
 * followed by "/".
 */
private suspend fun AppLibraryRepository.deleteByPackageName(packageName: String): Unit =
    suspendCoroutineUninterceptedOrReturn { deleteByPackageName(packageName, it) }
