// Stand-in for Google Play Games services in this project (the real library is not served here):
// achievements and leaderboards recorded in memory, which a test can read and reset.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Games {

    public static final Api API = new Api();

    public static final class Achievements {
        private static final Set<String> s_unlocked = new HashSet<String>();
        private static final Map<String, Integer> s_steps = new HashMap<String, Integer>();

        /**
         * The client is ignored, so this works unconnected; the real call throws unless the client
         * is connected.
         */
        public static void unlock(GoogleApiClient apiClient, String id) {
            s_unlocked.add(id);
        }

        public static void increment(GoogleApiClient apiClient, String id, int numSteps) {
            Integer steps = s_steps.get(id);
            s_steps.put(id, (steps == null ? 0 : steps) + numSteps);
        }

        public static Intent getAchievementsIntent(GoogleApiClient apiClient) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }

        /** Test-only (the app never calls it): the ids of the unlocked achievements. */
        public static Set<String> unlockedForTesting() {
            return s_unlocked;
        }

        private Achievements() {}
    }

    public static final class Leaderboards {
        private static final Map<String, List<Long>> s_scores = new HashMap<String, List<Long>>();

        public static void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
            List<Long> scores = s_scores.get(leaderboardId);
            if (scores == null) {
                scores = new ArrayList<Long>();
                s_scores.put(leaderboardId, scores);
            }
            scores.add(score);
        }

        public static Intent getAllLeaderboardsIntent(GoogleApiClient apiClient) {
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
        }

        /** Test-only (the app never calls it): the scores submitted to each leaderboard, in order. */
        public static Map<String, List<Long>> scoresForTesting() {
            return s_scores;
        }

        private Leaderboards() {}
    }

    /** Test-only (the app never calls it): forgets every achievement and score recorded. */
    public static void resetForTesting() {
        Achievements.s_unlocked.clear();
        Achievements.s_steps.clear();
        Leaderboards.s_scores.clear();
    }

    private Games() {}
}
