/*
 * Lists four modes: camera control, playback, assign, advanced focus.
 */
package com.draratro.promobile.ctbm.common.data.classes;

public enum ControlMode {
        CAMERA_CONTROL,
        PLAYBACK,
        ASSIGN,
        ADVANCED_FOCUS
    }
