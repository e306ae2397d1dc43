package com.draratro.promobile.ctbm.monitor2.ui.layout.callbacks;

public interface MediaControls {
    /**
     * No bounds are declared for either index; any range check falls to the implementer.
     */
    void selectAfTransitionSpeed(int index);

    void selectAfSubjShiftSens(int index);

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
