/*
 * Holds what a player needs to open one clip: its location, optional credentials, an availability
 * flag, a content length and a seekable flag, plus a trim range that can be changed after
 * construction. A base Timecode is built once from the frame count, start timecode and frame rate.
 * Each derived getter (sub-clip, in point, duration) builds a fresh Timecode from those same
 * values and repositions it, so callers can change the result without touching the clip.
 * getTimecode is the exception and hands out the shared base instance.
 */
package com.draratro.promobile.ctbm.common.utilities.player;

import app.connector.model.Timecode;

/**
 * Clipに必要な情報。
 */
public class Clip {
    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(Clip.class);

    private final String path;//URL
    private final String username;
    private final String password;

    /**
     * Built from the frames argument, not from duration. Other code reads its milliseconds as the
     * clip length and its frames as the last frame a seek may reach.
     */
    private final Timecode timecode;
    private final long contentLength;
    private final boolean seekable;

    private final boolean available;

    /**
     * The only mutable fields. getInPointTimecode and getDurationTimecode pass them to setFrames,
     * so both are read as frame counts.
     */
    private int inPoint;
    private int duration;

    private final String startTimecode;
    private final String frameRate;

    public Clip(String url, boolean isClipAvailable, String username, String password,
                String extra, String startTimecode, String frameRate, int inPoint, int duration,
                int frames, long contentLength, boolean seekable) {

        this.path = url;
        this.available = isClipAvailable;
        this.username = username;
        this.password = password;

        this.inPoint = inPoint;
        this.startTimecode = startTimecode;
        this.frameRate = frameRate;
        // Every Timecode derived later copies these three inputs, so the start timecode and frame
        // rate apply to all of them.
        this.timecode = new Timecode(frames, startTimecode, frameRate);
        this.contentLength = contentLength;
        this.duration = duration;
        this.seekable = seekable;

        LOG.debug("duration:" + duration + " "
                + "in:" + inPoint + " "
                + "startTc:" + startTimecode + " "
                + "fps:" + frameRate + " "
                + "length:" + frames);
    }

    /**
     * Builds a new Timecode at the given offset and clamps negative input to zero. For example,
     * -40 and 0 both give setMillis(0).
     */
    public Timecode getSubClip(int msec) {
        Timecode remarkTimecode =
                new Timecode(timecode.getFrames(), startTimecode, frameRate);
        if (0 <= msec) {
            remarkTimecode.setMillis(msec);
        } else {
            remarkTimecode.setMillis(0);
        }
        return remarkTimecode;
    }

    public Timecode getInPointTimecode() {
        Timecode remarkTimecode =
                new Timecode(timecode.getFrames(), startTimecode, frameRate);
        remarkTimecode.setFrames(inPoint);
        return remarkTimecode;
    }

    public Timecode getTimecode() {
        return timecode;
    }

    public String getPath() {
        return path;
    }

    public String getPassword() {
        return password;
    }

    public long getContentLength() {
        return contentLength;
    }

    public String getUsername() {
        return username;
    }

    /**
     * True only when a frame rate is present and ends with "i". For example, "29.97i" gives true,
     * while "30" or null gives false.
     */
    public boolean isInterlaced() {
        boolean isInterlaced = false;
        if (frameRate != null) {
            isInterlaced = frameRate.endsWith("i");
        }
        return isInterlaced;
    }

    /**
     * A null path makes the clip unavailable whatever flag was passed in.
     */
    public boolean isAvailable() {
        boolean isAvailable = false;
        if (path != null) {
            isAvailable = available;
        }
        return isAvailable;
    }

    public boolean isSeekable() {
        return seekable;
    }

//トリミング情報
    public void setInPoint(int remark) {
        // Changes only the trim range. The base timecode, content length and flags keep their
        // constructor values.
        this.inPoint = remark;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * The trim length as a Timecode, positioned at the duration's frame count on a fresh copy of
     * the base.
     */
    public Timecode getDurationTimecode() {
        Timecode remarkTimecode =
                new Timecode(timecode.getFrames(), startTimecode, frameRate);
        remarkTimecode.setFrames(duration);
        return remarkTimecode;
    }

}
