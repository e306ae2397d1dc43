/*
 * Enumerates control categories, and getLabel maps each one to a fixed English string.
 */
package app.camera.params;

/**
 * ControlCategory
 */
public enum ControlCategory {
    WB, ND, IRIS, GAIN, SHUTTER, FOCUS, ZOOM, GAMUT_GAMMA, MONITOR_LUT, SCENEFILE, BASELOOK, NONE;

    /**
     * Labels are hard-coded strings rather than resource strings, so they do not change with
     * locale; for example GAMUT_GAMMA gives "Gamma" and MONITOR_LUT gives "LUT".
     */
    public String getLabel() {
        switch (this) {
            case WB:
                return "WhiteBalance";
            case ND:
                return "NDFilter";
            case IRIS:
                return "Iris";
            case GAIN:
                return "Gain";
            case SHUTTER:
                return "Shutter";
            case FOCUS:
                return "Focus";
            case ZOOM:
                return "Zoom";
            case GAMUT_GAMMA:
                return "Gamma";
            case MONITOR_LUT:
                return "LUT";
            case SCENEFILE:
                return "SceneFile";
            case BASELOOK:
                return "BaseLook";
            // Every other constant has its own case, so only NONE reaches here and gets an empty
            // string.
            default:
                break;
        }
        return "";
    }
}
