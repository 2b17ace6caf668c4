/*
 * Pairs one category with the launcher apps listed under it. Equality and hashing use only the
 * category, and through AppCategory only its categoryId, so two DTOs for the same category are
 * equal even with different app lists.
 */
package app.library.data;

import kotlin.jvm.internal.Intrinsics;

import com.android.launcher3.AppInfo;

import java.util.List;

final public class LibraryAppDto {
    private final AppCategory appCategory;

    private final List<AppInfo> apps;

    public LibraryAppDto(AppCategory appCategory, List<? extends AppInfo> apps) {
        Intrinsics.checkNotNullParameter(appCategory, "appCategory");
        Intrinsics.checkNotNullParameter(apps, "apps");
        this.appCategory = appCategory;
        // The cast only changes the static type. The list is not copied, so later changes to the
        // caller's list show through getApps.
        this.apps = (List<AppInfo>)apps;
    }

    public final AppCategory getAppCategory() {
        return appCategory;
    }

    public final List<AppInfo> getApps() {
        return apps;
    }

    public boolean equals(Object other) {
        if (!(other instanceof LibraryAppDto)) {
            return false;
        } else {
            return Intrinsics.areEqual(appCategory, ((LibraryAppDto)other).appCategory);
        }
    }

    public int hashCode() {
        return this.appCategory.hashCode();
    }

    public String toString() {
        return "LibraryAppDto(appCategory=" + appCategory + ", apps=" + apps + ")";
    }
}
