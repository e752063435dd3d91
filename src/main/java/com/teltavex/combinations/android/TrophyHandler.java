package com.teltavex.combinations.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.teltavex.libalchemy_googleplayservices.TrophyManager;
import com.teltavex.libalchemy_googleplayservices.google.GameHelper;

public class TrophyHandler {
    /*
    TrophyHandler.java

    Hands a finished game to Google Play Games: its score goes on the deck's leaderboard, and a
    perfect game (no hint, no invalid set) unlocks its achievement and counts towards the perfect
    streak.  TrophyManager only records while the player is signed in; the streak counts regardless.
     */

    public static void finishedGameWithScore(ActivityBase activity, GameScore score) {
        TrophyManager trophyManager = TrophyManager.manager();
        GameHelper gameHelper = activity.m_gameHelper;

        // Unknown and Fail have no case, so their scores go to no leaderboard.
        switch (score.cardDeck()) {
            case Easy:
                trophyManager.recordScore(gameHelper, Config.LeaderboardEasyID, score.score());
                break;
            case Half:
                trophyManager.recordScore(gameHelper, Config.LeaderboardHalfID, score.score());
                break;
            case Full:
                trophyManager.recordScore(gameHelper, Config.LeaderboardFullID, score.score());
                break;
        }

        if (score.perfectGame()) {
            trophyManager.unlockAchievement(gameHelper, Config.AchievementPerfectGameID);

            //! Game removes the streak on a hint or an invalid set
            SharedPreferences prefs = activity.getSharedPreferences(
                    "com.teltavex.combinations.android.SettingsManager", Context.MODE_PRIVATE);
            // The file name must match SettingsManager's, where Game keeps the same key.
            int perfectStreak = prefs.getInt(Game.PerfectStreakSettingKey, 0) + 1;
            prefs.edit().putInt(Game.PerfectStreakSettingKey, perfectStreak).apply();

            // The count goes up before the check, so the third perfect game in a row unlocks it,
            // and each further one asks again while the streak lasts.
            if (perfectStreak >= Config.PerfectStreakLength) {
                trophyManager.unlockAchievement(gameHelper, Config.AchievementPerfectStreakID);
            }
        }
    }
}
