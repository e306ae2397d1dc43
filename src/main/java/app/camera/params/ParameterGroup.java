/*
 * Lists groups of camera parameters, with three predicates that sort them into ND, iris and focus
 * families.
 */
package app.camera.params;

public enum ParameterGroup {
    FOCUS_MODE,
    TOUCH_FUNCTION,
    FACE_EYE_AF,
    AF_ASSIST,
    FOCUS_AREA,
    AUTO_ND,
    AUTO_IRIS,
    ND,
    ND_MODE,
    IRIS,
    AF_TRANSITION_SPEED,
    AF_SUBJ_SHIFT_SENS,
    TRACKING_CANCEL,
    OTHER,
    NONE;

    /**
     * Each constant belongs to at most one of the three families, and OTHER and NONE belong to
     * none. A newly added constant falls to default and answers false everywhere until it is
     * listed in a switch.
     */
    public boolean isNdGroup() {
        boolean result;
        switch (this) {
            case AUTO_ND:
            case ND:
            case ND_MODE:
                result = true;
                break;
            default:
                result = false;
        }
        return result;
    }

    public boolean isIrisGroup() {
        boolean result;
        switch (this) {
            case AUTO_IRIS:
            case IRIS:
                result = true;
                break;
            default:
                result = false;
        }
        return result;
    }

    /**
     * Eight of the fifteen constants count as focus parameters, including all the AF-related ones.
     */
    public boolean isFocusGroup() {
        boolean result;
        switch (this) {
            case FOCUS_MODE:
            case TOUCH_FUNCTION:
            case FACE_EYE_AF:
            case AF_ASSIST:
            case FOCUS_AREA:
            case AF_TRANSITION_SPEED:
            case AF_SUBJ_SHIFT_SENS:
            case TRACKING_CANCEL:
                result = true;
                break;
            default:
                result = false;
        }
        return result;
    }
}
