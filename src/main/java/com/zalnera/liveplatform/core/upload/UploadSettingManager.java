/*
 * Static shortcuts for the delete-local setting: each call fetches the SettingsPreferences
 * instance for the given context and forwards to it, keeping no state of its own.
 */
package com.zalnera.liveplatform.core.upload;

import android.content.Context;

import com.zalnera.liveplatform.core.settings.SettingsPreferences;

public class UploadSettingManager {
    public static void setDeleteLocalOpen(Context context) {
        SettingsPreferences.getInstance(context).setDeleteLocalOpen();
    }
    
    public static void setDeleteLocalClose(Context context) {
        SettingsPreferences.getInstance(context).setDeleteLocalClose();
    }
    
    public static boolean isDeleteLocal(Context context) {
        return SettingsPreferences.getInstance(context).isDeleteLocal();
    }
}
