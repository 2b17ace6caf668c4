package app.library.data;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.List;

public interface AppLibraryRepository {
    Object getAll(Continuation<? super List<AppCategory>> continuation);
    /**
     * Both this and deleteByPackageName match by package-name prefix, not by exact name.
     */
    Object getByPackageName(String packageName, Continuation<? super LibraryApp> continuation);
    Object getRecentApps(Continuation<? super List<LibraryApp>> continuation);
    Object getByCategory(int categoryId, Continuation<? super List<LibraryApp>> continuation);
    Object insertCategory(AppCategory category, Continuation<? super Unit> continuation) throws Exception;
    Object insertLibraryApp(LibraryApp app, Continuation<? super Unit> continuation) throws Exception;
    Object deleteByPackageName(String packageName, Continuation<? super Unit> continuation) throws Exception;
}
