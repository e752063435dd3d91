/*
 * Runs the logcat command in a child process and returns the lines it prints as a single string.
 * Output is read until the stream ends, and then the process is destroyed. On an IOException the
 * error is logged and whatever lines were read so far are returned.
 */
package com.teltavex.libalchemy;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;

public class LogcatCollector {

    public static String collectLogCat(String log_device, int num_lines, ArrayList<String> extra_params){
        ArrayList<String> command_line_params = new ArrayList<String>();
        command_line_params.add("logcat");

        if (log_device != null) {
            command_line_params.add("-b");
            command_line_params.add(log_device);
        }

        command_line_params.add("-t");
        command_line_params.add(Integer.toString(num_lines));
        // Extra arguments are appended after the buffer and count options. For example, log_device
        // "main" and 100 lines give "logcat -b main -t 100" followed by the extras.
        command_line_params.addAll(extra_params);

        LinkedList <String>log_lines = new LinkedList<String>();

        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command_line_params.toArray(new String[command_line_params.size()]));
            // A 10 KB read buffer.
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()),1024*10);
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // readLine strips line endings, so each line gets its newline back before joining.
                log_lines.add(line + "\n");
            }
        } catch (IOException e) {
            Log.e("Logcatcollector", Log.getStackTraceString(e));
        } finally {
            // also closes the reader's stream
            if (process != null) {
                process.destroy();
            }
        }

        // The lines are joined with no separator because each one already ends in a newline. The
        // result is empty if nothing was read.
        return TextUtils.join("", log_lines);
    }
}
