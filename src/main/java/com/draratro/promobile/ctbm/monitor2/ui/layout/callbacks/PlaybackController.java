/*
 * Declares playback-side callbacks: layout and mode updates keyed by an advanced control type,
 * Side-based item insertion and removal with delayed variants, AF option selection by int index,
 * and option-click notifications. Every method returns void.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout.callbacks;

import app.camera.params.FocusKind;
import app.camera.params.Monitor2BarInfo;
import app.camera.params.Side;

public interface PlaybackController {
    void applyLayout(int half, int opacity, Monitor2BarInfo.AdvancedControlType space, boolean delay);

    void applyMode(int offset, Monitor2BarInfo.AdvancedControlType timeline, boolean from);

    void addItem(Side side);

    /**
     * Takes the Side first and a long delay second, like LayoutController.addRowDelayed; no unit
     * is fixed.
     */
    void addItemDelayed(Side page, long oldItem);

    void removeItem(Side index);

    void removeItemDelayed(Side page, long index);

    void selectAfSubjShiftSens(int index);

    /**
     * Takes an int index, unlike the long value LayoutController.setAfTransitionSpeed accepts.
     */
    void selectAfTransitionSpeed(int index);

    void updateRange(int start, int end, Monitor2BarInfo.AdvancedControlType tick);

    void toggleRecording();

    void stop();

    void onFocusAreaOptionsClicked();

    void onAfAssistOptionsClicked();

    void onAutoIrisOptionsClicked();

    void setSource(FocusKind focusKind);

    void setVisible(boolean next);

    void setLocked(boolean next);

    void onFocusModeOptionsClicked();

    void onNdOptionsClicked();

    void onFaceEyeAfOptionsClicked();

    void onTouchFunctionOptionsClicked();

    void onNdModeOptionsClicked();

    void showBarAssignDialog();

    void onAutoNdOptionsClicked();
}
