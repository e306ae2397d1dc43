/*
 * Enumerates camera setting keys, starting with None and covering focus, iris, ND and gain
 * entries.
 */
package app.camera.params;

/**
 * CameraSettingKey
 */
public enum CameraSettingKey {
    None, 
    FocusMode, 
    AfAssist, 
    TouchFunction, 
    FocusArea, 
    FaceEyeAf, 
    AdvIrisAbsoluteValue, 
    AdvIrisAuto, 
    Nd, 
    AdvNdMode, 
    AdvNdAuto, 
    GainValue, 
    GainBaseSensitivity, 
    GainBaseIso, 
    GainBaseIsoSwitchEi
}
