/*
 * Keeps a top-ten score list for each card deck, with each deck stored in its own
 * SharedPreferences file named by its key constant. A list is saved as a "size" integer plus
 * string entries keyed "index.field", for example "0.Name" and "0.Score", taken from
 * GameScore.toMap(). Reading rebuilds these per-index maps and turns them back into scores with
 * GameScore.fromMap(). addScoreToDeck reads the list, inserts the new score, sorts from highest to
 * lowest, trims the list to ten and writes it back, returning where the new score landed.
 */
package com.teltavex.combinations.android;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class HighScoreManager {
    private static final String HighScoresEasyKey = "com.teltavex.combinations.android.HighScoreManager.HighScoresEasy";
    private static final String HighScoresHalfKey = "com.teltavex.combinations.android.HighScoreManager.HighScoresHalf";
    private static final String HighScoresFullKey = "com.teltavex.combinations.android.HighScoreManager.HighScoresFull";

    /**
     * Caps each stored list and sets the threshold that wouldScoreBeHighScoreForDeck uses to
     * decide whether a list is full.
     */
    private static final int MaxNumberOfScores = 10;

    /**
     * Created eagerly when the class loads; every caller shares this one instance.
     */
    private static HighScoreManager ourInstance = new HighScoreManager();
    public static HighScoreManager getInstance() {
        return ourInstance;
    }

    private HighScoreManager() {
    }

    /**
     * Returned scores carry only name and score; every other field keeps its GameScore default.
     */
    public ArrayList<GameScore> scoresForDeck(Context context, CardDeck deck) {
        String key = keyForCardDeck(deck);
        SharedPreferences prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        ArrayList<Map<String, String>> arrayMap = p_sharedPreferencesToArrayMap(prefs);
        ArrayList<GameScore> ret = new ArrayList<GameScore>();
        for (Map<String, String> map : arrayMap) {
            ret.add(GameScore.fromMap(map));
        }
        return ret;
    }

    public boolean wouldScoreBeHighScoreForDeck(Context context, GameScore score, CardDeck deck) {
        ArrayList<GameScore> scores = scoresForDeck(context, deck);
        // With fewer than 10 stored, any score qualifies. Once the list is full, a score must
        // strictly beat at least one entry, so 120 against a lowest entry of 120 does not qualify.
        if (scores.size() < MaxNumberOfScores) {
            return true;
        } else {
            for (GameScore scoreIter : scores) {
                if (score.score() > scoreIter.score()) {
                    return true;
                }
            }
            return false;
        }
    }

    public int addScoreToDeck(Context context, GameScore score, CardDeck deck) {
        ArrayList<GameScore> scores = scoresForDeck(context, deck);

        // add the score and sort in descending order
        scores.add(score);
        // The comparator sorts from highest to lowest and treats equal scores as equal.
        // Collections.sort is stable, so the newly appended score stays after existing ties:
        // adding 200 to [300, 200] gives [300, 200, 200(new)].
        Collections.sort(scores, new Comparator<GameScore>() {
            @Override
            public int compare(GameScore lhs, GameScore rhs) {
                if (lhs.score() > rhs.score()) {
                    return -1;
                } else if (lhs.score() == rhs.score()) {
                    return 0;
                }
                return 1;
            }
        });

        // remove elements until the set is small enough
        while (scores.size() > MaxNumberOfScores) {
            // Trimming drops the lowest entries from the end, which can include the new score when
            // it ties or trails a full list.
            scores.remove(scores.size() - 1);
        }

        // find the position of the element
        int indexOf = scores.indexOf(score);

        // save the scores
        {
            ArrayList<Map<String, String>> arrayMap = new ArrayList<>();
            for (GameScore scoreIter : scores)
            {
                arrayMap.add(scoreIter.toMap());
            }
            // The trimmed list is written back to the same deck file it was read from.
            SharedPreferences prefs = context.getSharedPreferences(keyForCardDeck(deck), Context.MODE_PRIVATE);
            p_sharedPreferencesStoreArrayMap(prefs, arrayMap);
        }

        return indexOf;
    }

    /*package*/ void resetHighScores(Context context) {
        {
            // Each of the three deck files is cleared. apply() commits the change in memory at
            // once and writes it to disk in the background.
            SharedPreferences prefs = context.getSharedPreferences(HighScoresEasyKey, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.clear();
            editor.apply();
        }
        {
            SharedPreferences prefs = context.getSharedPreferences(HighScoresHalfKey, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.clear();
            editor.apply();
        }
        {
            SharedPreferences prefs = context.getSharedPreferences(HighScoresFullKey, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.clear();
            editor.apply();
        }
    }

    final String keyForCardDeck(CardDeck deck) {
        switch (deck) {
            case Easy:
                return HighScoresEasyKey;
            case Half:
                return HighScoresHalfKey;
            case Full:
                return HighScoresFullKey;
            // Any deck without a file of its own, such as Unknown, gets a null key.
            default:
                return null;
        }
    }

    ArrayList<Map<String, String>> p_sharedPreferencesToArrayMap(SharedPreferences prefs) {
        // A file without a "size" entry reads as an empty list.
        int size = prefs.getInt("size", 0);
        ArrayList<Map<String, String>> arrayMap = new ArrayList<>();

        Map<String, ?> allMap = prefs.getAll();
        // For each index, every stored entry is scanned. The prefix includes the dot, so index 1
        // ("1.") does not match "11.Name". The "size" key never matches because it does not start
        // with a digit.
        for (int i = 0; i < size; ++i) {
            // get the elements that match this prefix
            for (Map.Entry<String, ?> entry : allMap.entrySet()) {
                if (entry.getKey().startsWith(String.format("%d.", i))) {
                    // we found the value
                    String subPropertyName = entry.getKey().substring(String.format("%d.", i).length());
                    String value = (String)entry.getValue();

                    // add one to the arrayMap if necessary
                    while (arrayMap.size() <= i) {
                        arrayMap.add(new HashMap<String, String>());
                    }

                    // save the value
                    arrayMap.get(i).put(subPropertyName, value);
                }
            }
        }

        return arrayMap;
    }
    void p_sharedPreferencesStoreArrayMap(SharedPreferences prefs, ArrayList<Map<String, String>> arrayMap) {
        SharedPreferences.Editor editor = prefs.edit();
        // Entries at indexes past the new size, left from an earlier longer write, are ignored
        // because the reader stops at size.
        editor.putInt("size", arrayMap.size());
        for (int i = 0; i < arrayMap.size(); ++i) {
            for (Map.Entry<String, String> entry : arrayMap.get(i).entrySet()) {
                // Keys take the form index, dot, field, so the first score's fields become
                // "0.Name" and "0.Score".
                editor.putString(String.format("%d.%s", i, entry.getKey()), entry.getValue());
            }
        }
        editor.apply();
    }
}
