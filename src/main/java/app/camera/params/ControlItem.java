/*
 * Enumerates control items; WB has separate WB_TEMP and WB_TINT entries.
 */
package app.camera.params;

/**
 * ControlItem
 */
public enum ControlItem {
    WB, WB_TEMP, WB_TINT, ND, IRIS, GAIN, SHUTTER, FOCUS, ZOOM, GAMUT_GAMMA
}
