/*
 * Applies a module's theme to an activity and returns the module; a null module leaves the theme
 * unchanged.
 */
package com.lanvavel.app.model;

import android.app.Activity;

public class ModuleUtils {

    public static Module setModuleTheme (Activity context, Module module) {
        if (module != null) {
            context.setTheme( module.getThemeId() );
        }

        return module;
    }
}
