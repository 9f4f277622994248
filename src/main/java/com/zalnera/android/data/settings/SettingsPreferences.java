/*
 * Static accessors over the SharedPreferences that PreferencesUtils supplies for a Context, under
 * the key constants declared here. Each reader passes its own default, so an unset key reads as
 * that default, and writers commit synchronously. The two once-reminded checks both read and
 * write: in once mode they return false on the first call and record that the reminder was shown.
 */
package com.zalnera.android.data.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalnera.android.util.PreferencesUtils;

public class SettingsPreferences {

    public static final String RUN_ON_BOOT_PREF = "RUN_ON_BOOT";
    public static final String SETTINGS_NOTIFICATION_PREF = "SETTINGS_NOTIFICATION";
    public static final String REMIND_MODE_PREF = "REMIND_MODE";
    public static final String VIDEO_QUALITY_PREF = "VIDEO_QUALITY";
    public static final String DOWNLOAD_REMINDED_PREF = "DOWNLOAD_REMINDED";
    public static final String PLAYBACK_REMINDED_PREF = "PLAYBACK_REMINDED";
    public static final String PUSH_RECEIVED_PREF = "PUSH_RECEIVED_PREF";
    public static final String PUSH_RECEIVED_IN_BACKGROUND_PREF = "PUSH_RECEIVED_IN_BACKGROUND_PREF";
    public static final String SKIP_PREF = "SKIP_PREF";
    /**
     * 播放下载提醒方式
     */
    public static final int ALWAYS_REMIND_MODE = 1;
    public static final int ONCE_REMIND_MODE = 2;
    public static final int NEVER_REMIND_MODE = 3;

    /**
     * 观看下载视频清晰度
     */
    public static final int VIDEO_HIGH_DENSITY = 1;
    public static final int VIDEO_LOW_DENSITY = 2;

    public static int getRemindMode(Context context) {
        // An unset mode reads as ALWAYS_REMIND_MODE (1), matching the once checks below, which
        // read an unset mode as 0 and so treat it as not once.
        return PreferencesUtils.getPreferences(context).getInt(REMIND_MODE_PREF, ALWAYS_REMIND_MODE);
    }

    public static int getVideoQualityPref(Context context) {
        // Unset quality falls back to VIDEO_HIGH_DENSITY (1).
        return PreferencesUtils.getPreferences(context).getInt(VIDEO_QUALITY_PREF, VIDEO_HIGH_DENSITY);
    }

    public static boolean isDownloadOnceReminded(Context context) {
        SharedPreferences prefs = PreferencesUtils.getPreferences(context);
        boolean reminded = false;
        // Outside once mode this returns false without touching the stored flag. Traced in once
        // mode: the first call reads false, writes true and returns false; the second call reads
        // and returns true.
        if (prefs.getInt(REMIND_MODE_PREF, 0) == ONCE_REMIND_MODE) {
            reminded = prefs.getBoolean(DOWNLOAD_REMINDED_PREF, false);
            SharedPreferences.Editor editor = prefs.edit();
            if (!reminded) {
                editor.putBoolean(DOWNLOAD_REMINDED_PREF, true).commit();
            }
        }
        return reminded;
    }

    public static boolean isPlaybackOnceReminded(Context context) {
        SharedPreferences prefs = PreferencesUtils.getPreferences(context);
        boolean reminded = false;
        // Same flow as the download check but on its own key, so a shown download reminder does
        // not mark playback as reminded.
        if (prefs.getInt(REMIND_MODE_PREF, 0) == ONCE_REMIND_MODE) {
            reminded = prefs.getBoolean(PLAYBACK_REMINDED_PREF, false);
            SharedPreferences.Editor editor = prefs.edit();
            if (!reminded) {
                editor.putBoolean(PLAYBACK_REMINDED_PREF, true).commit();
            }
        }
        return reminded;
    }

    /**
     * 判断是否开机启动
     */
    public static boolean isRunOnBoot(Context context) {
        return PreferencesUtils.getPreferences(context).getBoolean(RUN_ON_BOOT_PREF, false);
    }

    public static boolean isSettingsNotified(Context context) {
        // Returns true for any context; SETTINGS_NOTIFICATION_PREF is never read here.
        return true;
    }

    public static boolean isPushReceived(Context context) {
        // Push stays on until putPushReceived stores false, since the default is true.
        return PreferencesUtils.getPreferences(context).getBoolean(PUSH_RECEIVED_PREF, true);
    }

    public static void putPushReceived(Context context, boolean allow) {
        SharedPreferences.Editor editor = PreferencesUtils.getEditor(context);
        editor.putBoolean(PUSH_RECEIVED_PREF, allow);
        editor.commit();
    }

    public static boolean isPushReceivedInBackground(Context context) {
        return PreferencesUtils.getPreferences(context).getBoolean(PUSH_RECEIVED_IN_BACKGROUND_PREF, true);
    }

    public static void putPushReceivedInBackground(Context context, boolean allow) {
        SharedPreferences.Editor editor = PreferencesUtils.getEditor(context);
        editor.putBoolean(PUSH_RECEIVED_IN_BACKGROUND_PREF, allow);
        editor.commit();
    }

    public static boolean isSkip(Context context) {
        // Unset reads as false, so skip holds only after putSkip(context, true).
        return PreferencesUtils.getPreferences(context).getBoolean(SKIP_PREF, false);
    }

    public static void putSkip(Context context, boolean skip) {
        SharedPreferences.Editor editor = PreferencesUtils.getEditor(context);
        editor.putBoolean(SKIP_PREF, skip);
        editor.commit();
    }
}
