package com.teltavex.combinations.android;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsManager {
    /*
    SettingsManager.java

    The app's settings, kept in its preferences file (Game keeps its perfect streak there too).
     */

    private static final String PreferencesName = "com.teltavex.combinations.android.SettingsManager";
    private static final String GivenChanceForTutorialKey = "GivenChanceForTutorial";

    private static SettingsManager ourInstance = new SettingsManager();

    public static SettingsManager getInstance() {
        return ourInstance;
    }

    private SettingsManager() {
    }

    //! whether the user has been offered the tutorial already
    public boolean givenChanceForTutorial(Context context) {
        // False until setGivenChanceForTutorial stores a value.
        return p_preferences(context).getBoolean(GivenChanceForTutorialKey, false);
    }

    public void setGivenChanceForTutorial(Context context, boolean givenChance) {
        p_preferences(context).edit().putBoolean(GivenChanceForTutorialKey, givenChance).apply();
    }

    /**
     * TrophyHandler opens this file by the same literal name; renaming it here would split the
     * perfect streak off.
     */
    private SharedPreferences p_preferences(Context context) {
        return context.getSharedPreferences(PreferencesName, Context.MODE_PRIVATE);
    }
}
