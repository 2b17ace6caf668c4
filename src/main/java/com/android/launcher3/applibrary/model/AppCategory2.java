package com.android.launcher3.applibrary.model;

import com.android.launcher3.AppInfo;

import java.util.List;

import app.library.data.AppCategory;
import app.library.data.LibraryAppDto;

/**
 * A category with its apps as the App Library lists show it.
 */
public class AppCategory2 {
    private final LibraryAppDto dto;
    private final Category category;

    public AppCategory2(LibraryAppDto dto) {
        this.dto = dto;
        this.category = new Category(dto.getAppCategory());
    }

    public Category getCategory() {
        return category;
    }

    public List<AppInfo> getApps() {
        return dto.getApps();
    }

    public static class Category {
        private final AppCategory appCategory;

        Category(AppCategory appCategory) {
            this.appCategory = appCategory;
        }

        /** The category id (AppLibraryUpdateController.Category ids), not the row id. */
        public int getId() {
            return appCategory.getCategoryId();
        }

        public String getTitle() {
            return appCategory.getCategoryName();
        }
    }
}
