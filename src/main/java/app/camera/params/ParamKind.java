/*
 * Enumerates four parameter kinds, matching Monitor2BarInfo's max, min, speed and magnification
 * fields.
 */
package app.camera.params;

/**
 * ParamKind
 */
public enum ParamKind {
    MAX, MIN, SPEED, MAGNIFICATION
}
