package com.calsaro.audiovideomixer.audiomixer.model;

/**
 * One video listed in My Creation: its display name, its MediaStore content Uri and the path of
 * its file.
 */
public class MyVideo {
    private final String displayName;
    private final String contentUri;
    private final String originalPath;

    public MyVideo(String displayName, String contentUri, String originalPath) {
        this.displayName = displayName;
        this.contentUri = contentUri;
        this.originalPath = originalPath;
    }

    public String get_Display_Name() {
        return displayName;
    }

    public String get_Original_Path() {
        return originalPath;
    }
}
