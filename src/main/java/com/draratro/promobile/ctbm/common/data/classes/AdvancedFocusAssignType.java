/*
 * Names which side is visible: left, right, or both.
 */
package com.draratro.promobile.ctbm.common.data.classes;

public enum AdvancedFocusAssignType {
    LEFT_VISIBLE,
    RIGHT_VISIBLE,
    BOTH_VISIBLE
}
