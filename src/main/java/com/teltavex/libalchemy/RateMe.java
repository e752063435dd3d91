/*
 * Decides when to ask the user to rate the app and shows that prompt. The start time, score and
 * disabled flag are kept in private SharedPreferences, while the day delay and minimum score live
 * only in the shared instance and must be set in each process. shouldShowRateMe checks them in
 * this order: disabled, not started, delay not yet passed, score below the minimum. Each button of
 * the default alert disables further prompts before it opens the store, opens feedback email or
 * just closes.
 */
package com.teltavex.libalchemy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

public class RateMe {
    private static final String RateMePreferences = "com.teltavex.libalchemy.RateMe";
    private static final String RateMeScore = "Score";
    private static final String RateMeStartDate = "StartDate";
    private static final String RateMeDisabled = "Disabled";


    /**
     * A single shared instance; the settings made through it apply to every caller.
     */
    private static RateMe m_singleton = new RateMe();
    /**
     * Minimum score needed before the prompt may show; held only in memory.
     */
    private int m_score = 0;
    private int m_numberOfSecondsTillRate = 0;

    public static RateMe rateMe() {
        return m_singleton;
    }

    public void setNumberOfDaysToWait(int numDays) {
        // Converts days to seconds: 3 days gives 259200.
        m_numberOfSecondsTillRate = numDays * 60 * 60 * 24;
    }

    public void setMinimumScore(int rateMe) {
        this.m_score = rateMe;
    }

    public void startTracking(Context context) {
        long startDate = prefs(context).getLong(RateMeStartDate, 0);
        boolean isDisabled = prefs(context).getBoolean(RateMeDisabled, false);

        // The start time is recorded only once, and never after disabling. A stored 0 means not
        // started, so tracking can begin only once.
        if (startDate == 0 && !isDisabled) {
            prefs(context).edit().putLong(RateMeStartDate, p_curUnixTime()).apply();
        }
    }

    public void disable(Context context) {
        prefs(context).edit().putBoolean(RateMeDisabled, true).apply();
    }

    public void addOneToScore(Context context) {
        // Reads the stored score, adds one and writes it back.
        setScore(context, score(context) + 1);
    }

    public int score(Context context) {
        return prefs(context).getInt(RateMeScore, 0);
    }

    public void setScore(Context context, int score) {
        prefs(context).edit().putInt(RateMeScore, score).apply();
    }

    public boolean shouldShowRateMe(Context context) {
        boolean isDisabled = prefs(context).getBoolean(RateMeDisabled, false);

        if (isDisabled) {
            // Disabled
            return false;
        }

        long startSecs = prefs(context).getLong(RateMeStartDate, 0);

        if (startSecs == 0) {
            // Not yet configured
            return false;
        }

        int score = score(context);

        // Example: with a 3-day delay and a minimum score of 5, a user who started 4 days ago and
        // has a score of 5 gets true. The same user at 2 days, or with a score of 4, gets false.
        if ((p_curUnixTime() - startSecs) < m_numberOfSecondsTillRate) {
            // Time hasn't elapsed
            // They still have time to get happy
            return false;
        }

        if (score >= m_score) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * packageName is used only as the display name in the question, while packageID is what the
     * store link uses.
     */
    public void showDefaultAlert(final Activity activity, final String email, final String subject, String packageName, final String packageID) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(String.format("Does %s deserve 5 stars?", packageName));
        builder.setPositiveButton("5 Stars!", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                disable(activity);
                presentAppStoreToRate(activity, packageID);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                disable(activity);
            }
        });
        builder.setNeutralButton("It could be better", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                disable(activity);
                String versionName;
                try {
                    // If the version lookup fails, the email reports the version as UNKNOWN.
                    versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(),0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    versionName="UNKNOWN";
                }

                String body = "Add your feedback here:\n\n\n\n";
                body += "--- Details ---\n";
                body += "Version: " + versionName + "\n";
                body += "DeviceVersion: " + android.os.Build.VERSION.RELEASE + " API: " + android.os.Build.VERSION.SDK_INT + "\n";
                body += "Device: " + android.os.Build.MODEL + " (" + android.os.Build.MANUFACTURER + " : " + android.os.Build.BRAND + ")\n";
                // Screen size and density come from string resources rather than being measured.
                body += "Size/Density: " + activity.getResources().getString(R.string.libAlchemy_DeviceScreenSize) + " " + activity.getResources().getString(R.string.libAlchemy_DeviceDPI) + "\n";
                body += "--- End Details ---\n";
                body += "\n";

                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                // The message/rfc822 type narrows the chooser to apps that send email.
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {email});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
                activity.startActivity(Intent.createChooser(emailIntent, "Send an Email"));
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void presentAppStoreToRate(Activity activity, String packageId) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The market scheme opens the store app. If no activity handles it, the web store page
            // is opened instead.
            intent.setData(Uri.parse(String.format("market://details?id=%s", packageId)));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(String.format("http://play.google.com/store/apps/details?id=%s", packageId)));
            activity.startActivity(intent);
        }
    }

    private RateMe() {
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(RateMePreferences, Context.MODE_PRIVATE);
    }

    private long p_curUnixTime() {
        // Whole seconds since the epoch. It is always above 0, which keeps 0 free as the
        // not-started marker.
        return System.currentTimeMillis() / 1000;
    }

}
