package app.library.data;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.List;

public interface LibraryAppDao {
    Object insert(LibraryApp app, Continuation<? super Unit> continuation) throws Exception;

    /**
     * Lấy thông tin ứng dụng theo package name.
     */
    Object getByPackageName(String packageName, Continuation<? super LibraryApp> continuation);

    /**
     * Truy vấn danh sách các ứng dụng gần đây.
     */
    Object getRecentApps(Continuation<? super List<LibraryApp>> continuation);

    /**
     * Deletes every row whose package name starts with packagePrefix, not only an exact match.
     */
    Object deleteByPackageName(String packagePrefix, Continuation<? super Unit> continuation) throws Exception;

    /**
     * Results are ordered newest install first.
     */
    Object getByCategory(int id, Continuation<? super List<LibraryApp>> continuation);
}
