package com.draratro.promobile.ctbm.main.common.menu;

/**
 * グローバルメニューの項目
 */
public enum GlobalMenuItem {
    /** 未選択 */
    NONE,
    /**
     * Constants after NONE name menu destinations; NONE alone means close without selecting
     * anything.
     */
    CONNECTOR,
    MONITOR,
    MONITOR2,
    TC_LINK,
    BROWSER,
    PLAYER,
    /** 企画メタデータ */
    PLANNING_METADATA,
    /** ストーリーボード */
    STORYBOARD,
    /** ダウンロードジョブリスト */
    JOB_LIST,
    /** 端末設定 */
    DEVICE_SETTINGS,
    /** アプリケーション設定 */
    APP_SETTINGS,
    /** 利用許諾契約 */
    EULA,
}
