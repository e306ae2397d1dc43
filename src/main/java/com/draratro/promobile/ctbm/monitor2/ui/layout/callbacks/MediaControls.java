package com.draratro.promobile.ctbm.monitor2.ui.layout.callbacks;

public interface MediaControls {
    /**
     * No bounds are declared for percent or volume; any range check falls to the implementer.
     */
    void setProgress(int percent);

    void setVolume(int volume);

    void setShuffle(boolean shuffle);

    void setRepeat(boolean repeat);

    void play();

    void next();

    void previous();

    void rewind();

    void fastForward();

    void seekToStart();

    void seekToEnd();

    void stopAll();

    void toggleRecording();

    void startAll();

    void reload();
}
