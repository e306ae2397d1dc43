/*
 * Declares the commands a clip player exposes: timecode queries, trim setup, a key/value attribute
 * store, the setup sequence (prepare, then attachSurface once the player waits for a surface),
 * transport controls and release. The trailing comments give the state changes an implementation
 * makes at each setup step.
 */
package com.draratro.promobile.ctbm.common.utilities.player;

import app.connector.model.Timecode;

public interface PlayerControl {
    //基本位置情報取得
    Timecode getTimecodeAt(int at);

    Timecode getTimecode();

    //In/Out点設定
    void setInPoint(int in);

    void onOutPointSet();

    //Duration指定
    void setDuration(int duration);

    //属性
    void setAttribute(String key, Object value);

    Object getAttribute(String key);

    //初期処理
    void prepare();// CREATED->PREPARED

    void attachSurface(ui.video.RatioSurfaceView surface);// WAIT->SURFACE_PREPARING

    boolean isPlayable();

    void setClipMode(boolean isLoop);

    void seekToInPoint();

    //GET
    int getPosition();

    boolean isStarted();

    //方向性のある時間移動指示
    void play();

    void pause();

    /**
     * Moves by a count of frames, whereas seekTo takes milliseconds.
     */
    void seekRelative(int frames);// フレーム単位

    //直接的な時間移動指示
    void seekTo(int milliSeconds);

    void cancelPendingSeek();

    void waitForSurface();

    //終了
    void release();

}
