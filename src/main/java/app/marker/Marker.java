package app.marker;

import org.slf4j.Logger;

/**
 * Declares no members of its own; implementors must satisfy all of Logger.
 */
public interface Marker extends Logger {
}
