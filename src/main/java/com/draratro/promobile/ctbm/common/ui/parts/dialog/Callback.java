package com.draratro.promobile.ctbm.common.ui.parts.dialog;

/**
 * コールバック処理.
 * @param <I> コールバック引数
 */
public interface Callback<I> {

    /**
     * 引数をとるコールバック処理.
     * @param param 引数
     */
    void accept(I param);
}
