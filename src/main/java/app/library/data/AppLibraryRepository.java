/*
 * Declares the data operations on categories and library apps: lookups, recent and per-category
 * lists, inserts and a delete. Each method takes a Continuation and returns either its result or
 * the coroutine suspension marker, in Kotlin suspend style.
 */
package app.library.data;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.List;

public interface AppLibraryRepository {
    Object getAll(Continuation<? super List<AppCategory>> continuation);
    /**
     * This matches the exact package name; deleteByPackageName matches by package-name prefix.
     */
    Object getByPackageName(String packageName, Continuation<? super LibraryApp> continuation);
    /**
     * AppLibraryRepositoryImpl returns at most eight apps here, newest install time first.
     */
    Object getRecentApps(Continuation<? super List<LibraryApp>> continuation);
    Object getByCategory(int categoryId, Continuation<? super List<LibraryApp>> continuation);
    Object insertCategory(AppCategory category, Continuation<? super Unit> continuation) throws Exception;
    Object insertLibraryApp(LibraryApp app, Continuation<? super Unit> continuation) throws Exception;
    Object deleteByPackageName(String packageName, Continuation<? super Unit> continuation) throws Exception;
}
