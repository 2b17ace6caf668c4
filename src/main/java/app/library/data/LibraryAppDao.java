package app.library.data;

import i9.q_2;

import java.util.List;

public interface LibraryAppDao {
    Object insert(LibraryApp app, l9.d_2<? super q_2> continuation) throws Exception;

    /**
     * Lấy thông tin ứng dụng theo package name.
     */
    Object getByPackageName(String packageName, l9.d_2<? super LibraryApp> continuation);

    /**
     * Truy vấn danh sách các ứng dụng gần đây.
     */
    Object getRecentApps(l9.d_2<? super List<LibraryApp>> continuation);

    /**
     * Deletes every row whose package name starts with packagePrefix, not only an exact match.
     */
    Object deleteByPackageName(String packagePrefix, l9.d_2<? super q_2> continuation) throws Exception;

    /**
     * Results are ordered newest install first.
     */
    Object getByCategory(int id, l9.d_2<? super List<LibraryApp>> continuation);
}
