package com.teltavex.combinations.android;

import android.net.Uri;

public class Config {
    /*
    Config.java

    Keys, ids and tuning values of the outside services the app uses.
     */

    // analytics
    public static final String FlurryAPIKey = "COMBINATIONS_FLURRY_KEY";

    // rate me prompt
    public static final int RateMeDaysToWait = 3;
    public static final int RateMeGamesToPlay = 5;

    // banner ads
    public static final String AdMobBannerAdUnitID = "combinations-admob-banner";

    // popup ads: seconds till the first popup and between popups, each driver's share,
    // and the order to try when the chosen driver has nothing to show
    public static final String PopupAdManagerJSON = "{"
            + "\"TimeTillFirst\": 180, \"TimeBetween\": 300, "
            + "\"Drivers\": { \"Chartboost\": 0.4, \"AdMob\": 0.4, \"Amazon\": 0.2 }, "
            + "\"Backfill\": [ \"AdMob\", \"Chartboost\", \"Amazon\" ] }";
    /**
     * In the popup config above, the shares add up to 0.4 + 0.4 + 0.2 = 1.0. AdsTest depends on
     * the 180 and 300 seconds, on these shares and on AdMob leading the Backfill.
     */
    public static final String ChartboostAppID = "combinations-chartboost-app";
    public static final String ChartboostAppSignature = "combinations-chartboost-signature";
    public static final String AdMobInterstitialAdUnitID = "combinations-admob-interstitial";
    public static final String AmazonAppKey = "combinations-amazon-app";

    // game services
    public static final String LeaderboardEasyID = "combinations-leaderboard-easy";
    public static final String LeaderboardHalfID = "combinations-leaderboard-half";
    public static final String LeaderboardFullID = "combinations-leaderboard-full";
    public static final String AchievementPerfectGameID = "combinations-achievement-perfect-game";
    public static final String AchievementPerfectStreakID = "combinations-achievement-perfect-streak";
    /**
     * Perfect games in a row that unlock the streak achievement; TrophyHandler compares with >=.
     */
    public static final int PerfectStreakLength = 3;

    public static final Uri PrivacyPolicyURL = Uri.parse("http://www.examplestudio.example/privacy/");
}
