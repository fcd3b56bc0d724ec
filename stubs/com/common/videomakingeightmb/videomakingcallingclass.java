/*
 * Stand-in for the ffmpeg library com.common.videomakingeightmb, which can't be had here: it
 * hands the argument list, which begins with "ffmpeg", to the host's ffmpeg (Debian's package)
 * and waits for it to end.
 */
package com.common.videomakingeightmb;

import android.util.Log;

import java.io.File;
import java.io.IOException;

public class videomakingcallingclass {

    /** Runs ffmpeg with these arguments; returns its exit code, or -1 when it could not run. */
    public static int videomakingfunc(String... args) {
        try {
            Process process = new ProcessBuilder(args)
                    .redirectErrorStream(true)
                    .redirectOutput(new File(System.getProperty("java.io.tmpdir"), "ffmpeg.log"))
                    .start();
            int exitCode = process.waitFor();
            if (exitCode != 0) {
                Log.e("videomakingfunc", "ffmpeg exited with " + exitCode);
            }
            return exitCode;
        } catch (IOException e) {
            Log.e("videomakingfunc", "ffmpeg could not run", e);
            return -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }
}
