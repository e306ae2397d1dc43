/*
 * Enumerates the two sides, LEFT and RIGHT, with no other behavior.
 */
package app.camera.params;

/**
 * Side
 */
public enum Side {
    LEFT, RIGHT;
}
