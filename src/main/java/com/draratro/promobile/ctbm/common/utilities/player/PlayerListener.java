/*
 * Callbacks from a player to its owner about setup, frames, position, seeks, completion, errors
 * and release.
 */
package com.draratro.promobile.ctbm.common.utilities.player;

public interface PlayerListener {

    void onSeekFinished(PlayerControl player);

    void onPrepared(PlayerControl player);

    void onError(PlayerControl player, boolean surfaceUnassined);

    void onCompletion(PlayerControl player);

    void onPositionChanged(PlayerControl player, int position);

    void onFirstFrame(PlayerControl player);

    void onReleased();

}
