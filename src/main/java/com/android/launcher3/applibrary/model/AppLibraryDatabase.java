/*
 * Declares the app library's Room database with one DAO accessor per table;
 * AppLibraryDatabase_Impl provides the concrete class.
 */
package com.android.launcher3.applibrary.model;

import androidx.room.RoomDatabase;

import app.library.data.AppCategoryDao;
import app.library.data.LibraryAppDao;

public abstract class AppLibraryDatabase extends RoomDatabase {
    public abstract AppCategoryDao getCategoryDao();

    public abstract LibraryAppDao getLibraryAppDao();
}
