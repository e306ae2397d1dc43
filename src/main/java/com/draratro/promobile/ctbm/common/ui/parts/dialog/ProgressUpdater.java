/*
 * Lets code on another thread update a ProgressDialog by posting each update to a Handler, whose
 * thread runs it as a ProgressRunnable that calls updateProgress. Updates arriving after the
 * dialog was dismissed are dropped by updateProgress.
 */
package com.draratro.promobile.ctbm.common.ui.parts.dialog;

import android.os.Handler;

/**
 * プログレスアップデート処理クラス.
 */
public class ProgressUpdater {

    private final Handler handler;
    private final ProgressDialog dialog;

    /**
     * プログレスアップデータを生成する.
     * @param handler ハンドラー
     * @param dialog ダイアログ
     */
    public ProgressUpdater(Handler handler, ProgressDialog dialog) {
        this.handler = handler;
        this.dialog = dialog;
    }

    /**
     * プログレスを設定する.
     * @param currentProgress 更新値
     * @param max プログレス上限
     */
    public void setProgress(int currentProgress, int max) {
        // Shows the same numbers in the bar and the text.
        postProgress(currentProgress, max, currentProgress, max);
    }

    /**
     * 非同期でプログレスを更新する.
     * @param currentProgress 更新値
     * @param max プログレス上限
     * @param textProgress 表示する進捗量
     * @param textMax 表示する上限
     */
    public void postProgress(int currentProgress, int max, int textProgress, int textMax) {
        // Example: postProgress(50, 200, 3, 8) sets the bar to 50 * 100 / 200 = 25 percent while
        // the text reads "3 / 8".
        handler.post(new ProgressRunnable(currentProgress, max, textProgress, textMax));
    }

    private class ProgressRunnable implements Runnable {

        private final int progress;
        private final int max;
        private final int textProgress;
        private final int textMax;

        public ProgressRunnable(int progress, int max, int textProgress, int textMax) {
            this.progress = progress;
            this.max = max;
            this.textProgress = textProgress;
            this.textMax = textMax;
        }

        @Override
        public void run() {
            dialog.updateProgress(progress, max, textProgress, textMax);
        }
    }
}
