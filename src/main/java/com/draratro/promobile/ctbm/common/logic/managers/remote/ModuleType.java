package com.draratro.promobile.ctbm.common.logic.managers.remote;

/**
 * Enumerates two module kinds, ACCESS_CONTROL and CAMERA, each declared with a numeric id.
 */
public enum ModuleType {
    ACCESS_CONTROL(1),
    CAMERA(2);

    ModuleType(final int id) {
    }
}
