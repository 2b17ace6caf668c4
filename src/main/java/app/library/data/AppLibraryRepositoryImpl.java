/*
 * Forwards each repository call to the matching DAO from the AppLibraryDatabase passed in, and
 * fetches the DAO on every call rather than keeping it. Category calls use getCategoryDao and app
 * calls use getLibraryAppDao. Reads return the DAO's result untouched, while the three writes
 * apply the suspension-marker check shown in insertCategory.
 */
package app.library.data;

import kotlin.jvm.internal.Intrinsics;

import com.android.launcher3.applibrary.model.AppLibraryDatabase;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import java.util.List;

public final class AppLibraryRepositoryImpl implements AppLibraryRepository {
    private final AppLibraryDatabase database;

    public AppLibraryRepositoryImpl(AppLibraryDatabase db) {
        // A null database fails here at construction instead of at the first query.
        Intrinsics.checkNotNullParameter(db, "db");
        this.database = db;
    }

    public Object getAll(Continuation<? super List<AppCategory>> continuation) {
        return this.database.getCategoryDao().getAll(continuation);
    }

    public Object getByPackageName(String packageName, Continuation<? super LibraryApp> continuation) {
        // Exact match; the call completes with null when no app has that package name.
        return this.database.getLibraryAppDao().getByPackageName(packageName, continuation);
    }

    public Object getRecentApps(Continuation<? super List<LibraryApp>> continuation) {
        return this.database.getLibraryAppDao().getRecentApps(continuation);
    }

    public Object getByCategory(int categoryId, Continuation<? super List<LibraryApp>> continuation) {
        // Apps of one category, newest install time first, with no limit.
        return this.database.getLibraryAppDao().getByCategory(categoryId, continuation);
    }

    public Object insertCategory(AppCategory category, Continuation<? super Unit> continuation) throws Exception {
        Object result = this.database.getCategoryDao().insert(category, continuation);
        // Only the COROUTINE_SUSPENDED marker is passed through. Any other DAO return value is replaced by
        // Unit.INSTANCE, so callers never see it.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

    public Object insertLibraryApp(LibraryApp app, Continuation<? super Unit> continuation) throws Exception {
        Object result = this.database.getLibraryAppDao().insert(app, continuation);
        // Same marker check as insertCategory.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

    public Object deleteByPackageName(String packageName, Continuation<? super Unit> continuation) throws Exception {
        // The DAO matches by prefix, so "com.a" also removes "com.ab".
        Object result = this.database.getLibraryAppDao().deleteByPackageName(packageName, continuation);
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
