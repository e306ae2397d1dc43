package app.marker;

import app.logging.Logger2;

/**
 * Declares no members of its own; implementors must satisfy all of Logger2.
 */
public interface Marker extends Logger2 {
}
