package camera.monitor.status;

/**
 * State of an assignable button, held in AssignableButtonInfo.status.
 */
public enum AssignState {
    /** None */
    None,

    /** ON */
    On,

    /** OFF */
    Off,

    /** Unavailable */
    Unavailable
}
