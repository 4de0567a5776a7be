package com.lanvavel.app.sales.user;

import android.content.Context;

import com.lanvavel.app.core.usermanager.UserManager;

/**
 * Keeps the session of the user who has just logged in: the user name, the pin and the key (the
 * password, later sent as mobileUserRegisterKey) are written to the mobile-user database and the
 * user is marked activated, which is what LoginActivity checks on the next start.
 */
public class UserController {

    public static void startUserSesion(Context context, String pin, String userName, String key) {
        UserManager.getUserManager().changeUser(userName, pin, key);
    }
}
