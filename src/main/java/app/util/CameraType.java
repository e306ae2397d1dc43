package app.util;

/**
 * The protocol a connected camera or wireless module speaks. NONE stands for an unknown or unset
 * protocol.
 */
public enum CameraType {
    NONE,
    ANDROMEDA,
    SAVONA,
    MEXI,
    SAVONA_AR,
    PTP_IP
}
