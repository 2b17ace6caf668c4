package app.library.data;

import com.android.launcher3.applibrary.model.AppLibraryDatabase;

import i9.q_2;

import java.util.List;

/**
 * No DAO reference is kept. The database getter is called on every request, so each call uses
 * whatever DAO the database returns then.
 */
public final class AppLibraryRepositoryImpl implements AppLibraryRepository {
    private final AppLibraryDatabase database;

    public AppLibraryRepositoryImpl(AppLibraryDatabase db) {
        u9.g_2.e(db, "db");
        this.database = db;
    }

    public Object getAll(l9.d_2<? super List<AppCategory>> continuation) {
        return this.database.getCategoryDao().getAll(continuation);
    }

    public Object getByPackageName(String packageName, l9.d_2<? super LibraryApp> continuation) {
        return this.database.getLibraryAppDao().getByPackageName(packageName, continuation);
    }

    public Object getRecentApps(l9.d_2<? super List<LibraryApp>> continuation) {
        return this.database.getLibraryAppDao().getRecentApps(continuation);
    }

    public Object getByCategory(int categoryId, l9.d_2<? super List<LibraryApp>> continuation) {
        return this.database.getLibraryAppDao().getByCategory(categoryId, continuation);
    }

    public Object insertCategory(AppCategory category, l9.d_2<? super q_2> continuation) throws Exception {
        Object result = this.database.getCategoryDao().insert(category, continuation);
        // Only the m9.b_2.c() result is passed through. Any other DAO return value is replaced by
        // q_2.a, so callers never see it.
        return result == m9.b_2.c() ? result : q_2.a;
    }

    public Object insertLibraryApp(LibraryApp app, l9.d_2<? super q_2> continuation) throws Exception {
        Object result = this.database.getLibraryAppDao().insert(app, continuation);
        return result == m9.b_2.c() ? result : q_2.a;
    }

    public Object deleteByPackageName(String packageName, l9.d_2<? super q_2> continuation) throws Exception {
        Object result = this.database.getLibraryAppDao().deleteByPackageName(packageName, continuation);
        return result == m9.b_2.c() ? result : q_2.a;
    }
}
