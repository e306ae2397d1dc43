/*
 * Enum of three selection modes, NON, SINGLE and MULTI, with no fields or behaviour.
 */
package app.connector.model;

public enum SelectionMode {
    NON,
    SINGLE,
    MULTI
}
