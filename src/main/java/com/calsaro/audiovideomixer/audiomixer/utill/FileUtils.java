package com.calsaro.audiovideomixer.audiomixer.utill;

import android.content.res.Resources;
import android.os.Environment;

import java.io.File;

public class FileUtils {

    /** The folder under external storage that the videos are made in and MyCreation lists. */
    public static final String APP_FOLDER = "Add Audio To Video";

    /** The display's width in pixels. */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * The path to write a result made from inputFileName to: in APP_FOLDER (created when missing),
     * named after the input's file name, with "_1", "_2", ... before the extension where that file
     * exists already. A path in APP_FOLDER whose file does not exist yet is given back unchanged.
     */
    public static String getTargetFileName(String inputFileName) {
        File folder = new File(Environment.getExternalStorageDirectory(), APP_FOLDER);
        folder.mkdirs();
        String name = new File(inputFileName).getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        File target = new File(folder, name);
        for (int i = 1; target.exists(); i++) {
            target = new File(folder, base + "_" + i + extension);
        }
        return target.getAbsolutePath();
    }
}
