/*
 * The three categories that Key constants carry through Key.getType.
 */
package com.draratro.promobile.ctbm.common.data.classes;

/**
 * Type.
 */
public enum Type {
    FILE,
    MEMORY,
    SESSION
}
