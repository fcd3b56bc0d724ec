package com.calsaro.audiovideomixer.audiomixer.model;

/**
 * The slice of a clip that the player works on, in milliseconds: its start and stop, and the
 * current position. AddAudioActivity hands it back through onRetainNonConfigurationInstance, so
 * the slice survives a rotation.
 */
public class VideoPlayerState {
    private String filename;
    private int start;
    private int stop;
    private int currentTime;

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getStop() {
        return stop;
    }

    public void setStop(int stop) {
        this.stop = stop;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    /** The slice's length, stop - start. */
    public int getDuration() {
        return stop - start;
    }
}
