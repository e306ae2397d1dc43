package app.task3;

/**
 * 終了時処理のコールバックインターフェース．
 *
 * @param <F> 結果の型
 */
public interface ResultCallback<F> {
    /**
     * Called on the main thread, after any progress dialog is dismissed.
     */
    void onResult(final F result);
}
