/*
 * States a player moves through for one clip, from creation to release.
 */
package com.draratro.promobile.ctbm.common.utilities.player;

/**
 * クリップごとのプレイヤステータス
 */
public enum PlayerState {
    CREATED,
    PREPARED,
    WAIT,
    SURFACE_PREPARING,
    PAUSE,
    PAUSE_SEEKING,
    PLAY,
    PLAY_SEEKING,
    SUSPENDED,
    RELEASED,
    ERROR,
}
