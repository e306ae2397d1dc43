/*
 * Keeps the timecode last chosen for sending to cameras as strings in one shared instance: frame
 * rate, hours, minutes, seconds, frames, and whether the current time is used instead. getInstance
 * returns null until createInstance has run, and each createInstance call replaces the earlier
 * instance and its values.
 */
package app.tclink;

import app.connector.model.JsonHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TimeCodeSettings extends JsonHelper {

    private String fps;
    private String hours;
    private String minutes;
    private String seconds;
    private String frames;
    private boolean useCurrentTime;

    private static TimeCodeSettings instance = null;

    private static final Logger LOG = LoggerFactory.getLogger(TimeCodeSettings.class);

    public static TimeCodeSettings getInstance() {
        return instance;
    }

    public static void createInstance() {
        instance = new TimeCodeSettings();
    }

    /**
     * Stores the values as given, with no parsing or range checks; execSetTcWithSettings later
     * passes them unchanged to the set-timecode request.
     */
    public void set(String fps, boolean useCurrentTime, String hours, String min, String sec, String frames) {
        this.fps = fps;
        this.useCurrentTime = useCurrentTime;
        this.hours = hours;
        this.minutes = min;
        this.seconds = sec;
        this.frames = frames;
    }

    public void resetToZero(String fps) {
        this.fps = fps;
        this.useCurrentTime = false;
        this.hours = "00";
        this.minutes = "00";
        this.seconds = "00";
        this.frames = "00";
    }

    public String getFps() {
        return fps;
    }

    public String getFrames() {
        return frames;
    }

    public String getHours() {
        return hours;
    }

    public String getMinutes() {
        return minutes;
    }

    public String getSeconds() {
        return seconds;
    }

    public boolean isUseCurrentTime() {
        return useCurrentTime;
    }
}
