/*
 * Names each remote button the operation classes can represent and pairs it in its declaration
 * with the SdioControlCode it drives. Most entries map one to one, but several share a code:
 * NearFarMinus and NearFarPlus both use NearFar, ProgramShiftPlus and ProgramShiftMinus use
 * ProgramShift, and the two HighResolutionSSAdjust entries share one code. For such pairs the
 * button classes tell direction apart through the Movement they send, Plus or Minus.
 */
package com.draratro.promobile.ctbm.common.logic.managers.operations;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlCode;

public enum RemoteButtonType {
    S1(SdioControlCode.S1Button),
    S2(SdioControlCode.S2Button),
    AEL(SdioControlCode.AELButton),
    AFL(SdioControlCode.AFLButton),
    RequestOneShooting(SdioControlCode.RequestOneShooting),
    MovieRec(SdioControlCode.MovieRecButton),
    FEL(SdioControlCode.FELButton),
    RemoteKeyUp(SdioControlCode.RemoteKeyUp),
    RemoteKeyDown(SdioControlCode.RemoteKeyDown),
    RemoteKeyLeft(SdioControlCode.RemoteKeyLeft),
    RemoteKeyRight(SdioControlCode.RemoteKeyRight),
    NearFarMinus(SdioControlCode.NearFar),
    NearFarPlus(SdioControlCode.NearFar),
    AFMFHold(SdioControlCode.AFMFHold),
    CancelPixelShiftShooting(SdioControlCode.CancelPixelShiftShooting),
    PixelShiftShootingMode(SdioControlCode.PixelShiftShootingMode),
    HFRStandby(SdioControlCode.HFRStandby),
    HFRRecordingCancel(SdioControlCode.HFRRecordingCancel),
    FocusStepNear(SdioControlCode.FocusStepNear),
    FocusStepFar(SdioControlCode.FocusStepFar),
    AWBL(SdioControlCode.AWBLButton),
    ProgramShiftPlus(SdioControlCode.ProgramShift),
    ProgramShiftMinus(SdioControlCode.ProgramShift),
    /**
     * WhiteBalance maps to the initialization code, which is the code WhiteBalanceButton enqueues.
     */
    WhiteBalance(SdioControlCode.WhiteBalanceInitialization),
    AFAreaPosition(SdioControlCode.AFAreaPosition),
    ZoomOperationPlus(SdioControlCode.ZoomOperation),
    ZoomOperationMinus(SdioControlCode.ZoomOperation),
    HighResolutionSSAdjustPlus(SdioControlCode.HighResolutionSSAdjust),
    HighResolutionSSAdjustMinus(SdioControlCode.HighResolutionSSAdjust),
    RemoteTouchOperation(SdioControlCode.RemoteTouchOperation),
    CancelRemoteTouchOperation(SdioControlCode.CancelRemoteTouchOperation),
    WiFiPowerOff(SdioControlCode.WiFiPowerOff),
    ShutterECSNumberStep(SdioControlCode.ShutterECSNumberStep),
    FocusOperation(SdioControlCode.FocusOperation),
    ColorTemperatureStep(SdioControlCode.ColorTemperatureStep),
    WhiteBalanceTintStep(SdioControlCode.WhiteBalanceTintStep),
    /**
     * ZoomOperation, used by the step-value zoom button, shares its code with ZoomOperationPlus
     * and ZoomOperationMinus, so the code alone does not identify the entry.
     */
    ZoomOperation(SdioControlCode.ZoomOperation),
    /**
     * The toggle entry uses its own toggle code, not the one MovieRec uses.
     */
    MovieRecToggle(SdioControlCode.MovieRecButtonToggle),
    IrisPosition(SdioControlCode.IrisPosition),
    MenuControlInformation(SdioControlCode.MenuControlInformation);

    private RemoteButtonType(SdioControlCode sdioControlCode) {
    }
}
