package app.library.data;

import i9.q_2;

import java.util.List;

public interface AppLibraryRepository {
    Object getAll(l9.d_2<? super List<AppCategory>> continuation);
    /**
     * Both this and deleteByPackageName match by package-name prefix, not by exact name.
     */
    Object getByPackageName(String packageName, l9.d_2<? super LibraryApp> continuation);
    Object getRecentApps(l9.d_2<? super List<LibraryApp>> continuation);
    Object getByCategory(int categoryId, l9.d_2<? super List<LibraryApp>> continuation);
    Object insertCategory(AppCategory category, l9.d_2<? super q_2> continuation) throws Exception;
    Object insertLibraryApp(LibraryApp app, l9.d_2<? super q_2> continuation) throws Exception;
    Object deleteByPackageName(String packageName, l9.d_2<? super q_2> continuation) throws Exception;
}
