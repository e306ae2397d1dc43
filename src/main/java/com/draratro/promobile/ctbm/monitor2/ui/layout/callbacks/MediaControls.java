package com.draratro.promobile.ctbm.monitor2.ui.layout.callbacks;

public interface MediaControls {
    /**
     * No bounds are declared for either index; any range check falls to the implementer.
     */
    void selectAfTransitionSpeed(int index);

    void selectAfSubjShiftSens(int index);

    void setShuffle(boolean shuffle);

    void setRepeat(boolean repeat);

    void onFocusAreaOptionsClicked();

    void onNdOptionsClicked();

    void onFocusModeOptionsClicked();

    void rewind();

    void onTouchFunctionOptionsClicked();

    void onAutoIrisOptionsClicked();

    void onAutoNdOptionsClicked();

    void onFaceEyeAfOptionsClicked();

    void toggleRecording();

    void onAfAssistOptionsClicked();

    void onNdModeOptionsClicked();
}
