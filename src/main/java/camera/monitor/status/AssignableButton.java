package camera.monitor.status;

/**
 * Keys of AssignStatus.buttonStates: ten body assign buttons and one lens assignable button.
 */
public enum AssignableButton {
    /** Assign1 */
    BUTTON_ASSIGN1,

    /** Assign2 */
    BUTTON_ASSIGN2,

    /** Assign3 */
    BUTTON_ASSIGN3,

    /** Assign4 */
    BUTTON_ASSIGN4,

    /** Assign5 */
    BUTTON_ASSIGN5,

    /** Assign6 */
    BUTTON_ASSIGN6,

    /** Assign7 */
    BUTTON_ASSIGN7,

    /** Assign8 */
    BUTTON_ASSIGN8,

    /** Assign9 */
    BUTTON_ASSIGN9,

    /** Assign10 */
    BUTTON_ASSIGN10,

    /** Lens Assignable1 */
    LENS_ASSIGNABLE1
}
