/*
 * Wraps the system UserManager taken from the application context. Each getInstance call makes a
 * new wrapper, and getUserProfiles returns the system's profile list unchanged.
 */
package com.android.launcher3.compat;

import android.content.Context;
import android.os.UserHandle;
import android.os.UserManager;

import java.util.List;

public class UserManagerCompat {
    private final UserManager userManager;

    private UserManagerCompat(Context context) {
        userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
    }

    public static UserManagerCompat getInstance(Context context) {
        return new UserManagerCompat(context.getApplicationContext());
    }

    public List<UserHandle> getUserProfiles() {
        return userManager.getUserProfiles();
    }
}
