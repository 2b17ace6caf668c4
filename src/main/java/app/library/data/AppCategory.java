/*
 * Represents one row of the categories table: a row id, a numeric category id and a display name.
 * Equality and hashing use only categoryId, so two instances with different row ids or names but
 * the same categoryId count as one element in sets and maps.
 */
package app.library.data;

import kotlin.jvm.internal.Intrinsics;

final public class AppCategory {
    private final long id;

    private int categoryId;

    private String categoryName;

    public AppCategory() {
        // Defaults are row id 0, which the insert query turns into a fresh id, categoryId -1 and
        // an empty name.
        this(0, -1, "");
    }


    public AppCategory(long id, int categoryId, String categoryName) {
        Intrinsics.checkNotNullParameter(categoryName, "categoryName");
        this.id = id;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }

    public final int getCategoryId() {
        return this.categoryId;
    }

    public final String getCategoryName() {
        return this.categoryName;
    }

    public final long getId() {
        return this.id;
    }

    public boolean equals(Object other) {
        if (!(other instanceof AppCategory)) {
            return false;
        } else {
            return ((AppCategory)other).categoryId == this.categoryId;
        }
    }

    public int hashCode() {
        return Integer.hashCode(this.categoryId);
    }

    public String toString() {
        return "AppCategory: categoryId = " + this.categoryId + " - categoryName = " + this.categoryName;
    }
}
