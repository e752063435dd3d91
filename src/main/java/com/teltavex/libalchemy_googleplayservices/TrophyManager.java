/*
 * Sends achievement increments, unlocks and leaderboard scores to Google Play Games through one
 * shared instance, dropping each request without notice when the given helper is not signed in.
 */
package com.teltavex.libalchemy_googleplayservices;

import com.google.android.gms.games.Games;
import com.teltavex.libalchemy_googleplayservices.google.GameHelper;

public class TrophyManager
{
	/**
	 * Created eagerly at class load; the private constructor keeps this the only instance.
	 */
	private static TrophyManager m_manager = new TrophyManager();
	
	public static TrophyManager manager()
	{
		return m_manager;
	}
	
	public void incrementAchievement(GameHelper gameHelper, String achievementId, int steps)
	{
		if (gameHelper.isSignedIn())
		{
			// Steps add to the achievement's existing progress rather than setting it.
			Games.Achievements.increment(gameHelper.getApiClient(), achievementId, steps);
		}
	}
	
	public void unlockAchievement(GameHelper gameHelper, String achievementId)
	{
		if (gameHelper.isSignedIn())
		{
			Games.Achievements.unlock(gameHelper.getApiClient(), achievementId);
		}
	}
	
	public void recordScore(GameHelper gameHelper, String leaderId, long score)
	{
		if (gameHelper.isSignedIn())
		{
			Games.Leaderboards.submitScore(gameHelper.getApiClient(), leaderId, score);
		}
	}
	
	private TrophyManager() {}
}
