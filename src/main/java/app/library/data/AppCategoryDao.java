package app.library.data;

import i9.q_2;

import java.util.List;

public interface AppCategoryDao {
    /**
     * Replaces any existing row that clashes on a key.
     */
    Object insert(AppCategory appCategory, l9.d_2<? super q_2> continuation) throws Exception;

    /**
     * Rows come back in no defined order.
     */
    Object getAll(l9.d_2<? super List<AppCategory>> continuation);
}
