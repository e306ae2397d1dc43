/*
 * Enumerates eight control kinds, listed alphabetically from Focus to Zoom.
 */
package app.camera.params;

/**
 * ControlKind
 */
public enum ControlKind {
    Focus, Gain, Gamma, Iris, NdFilter, Shutter, WhiteBalance, Zoom
}
