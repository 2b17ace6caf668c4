/*
 * Declares the category store in Kotlin suspend style: insert one category or read them all, each
 * call returning its result or the coroutine suspension marker.
 */
package app.library.data;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.List;

public interface AppCategoryDao {
    Object insert(AppCategory appCategory, Continuation<? super Unit> continuation) throws Exception;

    Object getAll(Continuation<? super List<AppCategory>> continuation);
}
