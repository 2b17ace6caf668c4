/*
 * Represents one row of the libraryApps table: row id, category id, package name and an optional
 * install time. Only categoryId can change after construction. hashCode uses packageName so it
 * agrees with equals.
 */
package app.library.data;

import kotlin.jvm.internal.Intrinsics;

final public class LibraryApp {
    private final long id;

    private int categoryId;

    private String packageName;

    /**
     * Nullable; null is stored as SQL NULL, which sorts after every install time in the DESC
     * queries.
     */
    private Long timeInstall;

    public LibraryApp() {
        // Defaults are row id 0, which the insert query turns into a fresh id, categoryId -1, an
        // empty package name and no install time.
        this(0, -1, "", null);
    }

    public LibraryApp(long id, int categoryId, String packageName, Long timeInstall) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        this.id = id;
        this.categoryId = categoryId;
        this.packageName = packageName;
        this.timeInstall = timeInstall;
    }

    public final long getId() {
        return this.id;
    }

    /**
     * A change reaches the database only when the object is inserted again; with a nonzero id the
     * REPLACE insert overwrites that row.
     */
    public final void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public final int getCategoryId() {
        return this.categoryId;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final Long getTimeInstall() {
        return timeInstall;
    }

    /**
     * Equality compares only packageName, through Intrinsics.areEqual. id, categoryId and timeInstall are
     * ignored.
     */
    public boolean equals(Object other) {
        if (!(other instanceof LibraryApp)) {
            return false;
        } else {
            return Intrinsics.areEqual(this.packageName, ((LibraryApp)other).packageName);
        }
    }

    public int hashCode() {
        return this.packageName.hashCode();
    }

    public String toString() {
        return "LibraryApp: categoryId = " + this.categoryId + " - packageName = " + this.packageName + " - timeInstall = " + this.timeInstall;
    }
}
