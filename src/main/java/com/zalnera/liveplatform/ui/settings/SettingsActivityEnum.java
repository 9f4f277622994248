/*
 * Names the screen that hosts the settings drawer. SettingsFragment compares the host's constant
 * with each menu item, so picking the current screen closes the drawer without starting that
 * screen again.
 */
package com.zalnera.liveplatform.ui.settings;

/**
 * 一级侧滑栏所在的Activity
 */
public enum SettingsActivityEnum {
    /**
     * Each constant's toString override returns the same text as its name(), so string output
     * matches the default enum behaviour.
     */
    ACTIVITY_HOME {
        @Override
        public String toString() {
            return "ACTIVITY_HOME";
        }
    },
    ACTIVITY_MYPROGRAM {
        @Override
        public String toString() {
            return "ACTIVITY_MYPROGRAM";
        }
    },
    ACTIVITY_MYUPLOAD {
        @Override
        public String toString() {
            return "ACTIVITY_MYUPLOAD";
        }
    },
    ACTIVITY_FEEDBACK {
        @Override
        public String toString() {
            return "ACTIVITY_FEEDBACK";
        }
    },
    ACTIVITY_ABOUT {
        @Override
        public String toString() {
            return "ACTIVITY_ABOUT";
        }
    },
    ACTIVITY_UPDATE {
        @Override
        public String toString() {
            return "ACTIVITY_UPDATE";
        }
    },
    ACTIVITY_NICKNAME {
        @Override
        public String toString() {
            return "ACTIVITY_NICKNAME";
        }
    },
    ACTIVITY_APPLY_VIP {
        @Override
        public String toString() {
            return "ACTIVITY_APPLY_VIP";
        }
    };
}
