package app.socket.core;

/**
 * Categories of unrecoverable client errors that GlobalConfig.ErrorFlags records.
 */
public enum ErrorCategory {
    POLICY_VIOLATION
}
