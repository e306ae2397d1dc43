/*
 * Runs a subclass's compute() in the background through AsyncTask and hands a TaskResult to a
 * callback on the main thread, optionally showing a progress dialog. The fluent setters (simple,
 * withCancel, showProgressText, setGate, setCallback, blocking) record settings that execute() and
 * showDialog() read later. execute() registers the task with its host fragment and gate, posts the
 * dialog, and runs executeSync() on the executor. In onPostExecute it unregisters the task,
 * dismisses the dialog and delivers the result only if the host, or else the gate, still claimed
 * the task. cancel() only sets a flag, which executeSync() checks and reports.
 */
package app.task3;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import app.servicelog.ClipSet;
import app.task.ClipTaskManager;
import app.ui.function.BaseFunctionFragment;

import com.draratro.promobile.ctbm.common.ui.parts.dialog.ProgressDialog;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.ProgressUpdater;
import com.draratro.promobile.ctbm.main.activities.MainActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

/**
 * 処理を非同期で実行し，必要に応じて進捗ダイアログを表示する基底抽象タスククラスです．
 *
 * @param <SC> 自身のクラス
 * @param <F>  戻り値のクラス
 */
public abstract class BaseTask<SC, F> implements TaskHandle {

    private static final Logger LOG = LoggerFactory.getLogger(BaseTask.class);
    /**
     * Shared by every task that does not call setExecutor(), so such tasks run one after another,
     * in submission order, on a single background thread.
     */
    private static final ExecutorService sThreadPool = Executors.newSingleThreadExecutor();
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that initializes
     * this class; post() and therefore all dialog code run there.
     */
    private static final Handler mainHandler = new Handler();
    private final Context context;
    private final ClipSet manager;
    private final BaseFunctionFragment host;
    /**
     * Starts as a no-op lambda so onPostExecute can call it even when no callback was set.
     */
    private ResultCallback<TaskResult<F>> callback;
    /**
     * Set by cancel(); executeSync() reads it once before compute() and again when building the
     * result.
     */
    private boolean cancelled;
    private boolean blocking;
    /**
     * Stays empty unless a subclass calls setErrorMessage or setMessageRes; it is copied into the
     * TaskResult whether or not compute() succeeded.
     */
    private String errorMessage;
    private ExecutorService executor;
    /**
     * Null means no gate, and delivery then depends only on the host.
     */
    private ClipTaskManager gate;
    /**
     * Chooses which dialog showDialog() builds; NONE builds none.
     */
    private Mode mode;
    private ProgressDialog dialog;
    private ProgressUpdater progressUpdater;
    /**
     * Used only by WITH_CANCEL_TEXT. maxProgress is both the dialog's maximum and the bound passed
     * with each updateProgress() value.
     */
    private int messageResId;
    private int maxProgress;

    /**
     * @param activity {@link MainActivity メインアクティビティ}
     * @param host     {@link BaseFunctionFragment ライフサイクルインターフェース}
     */
    public BaseTask(final MainActivity activity, final BaseFunctionFragment host) {
        // Keeps the application context rather than the activity itself.
        this.context = activity.getApplicationContext();
        this.manager = ClipSet.getInstance();
        this.callback = result -> {
            // null callback.
        };
        this.blocking = false;
        this.host = host;
        this.cancelled = false;
        this.errorMessage = "";
        this.executor = sThreadPool;
        this.gate = null;
        this.mode = Mode.NONE;
        this.dialog = null;
        this.messageResId = 0;
        this.maxProgress = 0;
    }

    /**
     * Constructor for hostless tasks: with host null, showDialog() never shows a dialog and
     * delivery depends only on the gate.
     */
    public BaseTask(final Context context) {
        this.context = context;
        this.manager = ClipSet.getInstance();
        this.callback = result -> {
            // null callback.
        };
        this.blocking = false;
        this.host = null;
        this.cancelled = false;
        this.errorMessage = "";
        this.executor = sThreadPool;
        this.gate = null;
        this.mode = Mode.NONE;
        this.dialog = null;
        this.messageResId = 0;
        this.maxProgress = 0;
    }

    @Override
    public final void cancel() {
        LOG.info("cancel " + getClass().getSimpleName());
        // Only raises the flag. executeSync() checks it once, before compute(), so a compute() that is
        // already running continues to the end.
        cancelled = true;
        // Subclass hook; it runs on whichever thread called cancel().
        onCancelled();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * このタスクをブロッキングとして設定します．
     *
     * @return このタスク
     */
    @SuppressWarnings("unchecked")
    public final SC blocking() {
        blocking = true;
        return (SC) this;
    }

    /**
     * ダイアログを開始します．
     */
    protected void showDialog() {
        // The dialog is built inside a posted Runnable so that it is touched only on the handler's
        // thread, even when showDialog() is called from doInBackground().
        post(new Runnable() {
            @Override
            public void run() {
                // ライフサイクルにて変化した場合にダイアログを開始してはならない．
                if (host == null || !host.hasPendingRequest(BaseTask.this)) return;
                // Without a parts view there is nothing to build the dialog from, so the task runs
                // with no dialog.
                if (host.getPartsView() == null) return;
                switch (mode) {
                    case SIMPLE:
                        ProgressDialog dialog = host.getPartsView().buildProgress();
                        dialog.show();
                        BaseTask.this.dialog = dialog;
                        break;
                    case WITH_CANCEL:
                        dialog = host.getPartsView().buildProgress();
                        // Its cancel button cancels this task and returns false to the dialog.
                        dialog.setCancelButton(createCancelListener(false));
                        dialog.show();
                        BaseTask.this.dialog = dialog;
                        break;
                    case WITH_CANCEL_TEXT:
                        dialog = host.getPartsView().buildProgress();
                        dialog.setMessageResource(messageResId);
                        dialog.setProgressMax(maxProgress);
                        dialog.setCancelButton(createCancelListener(false));
                        dialog.show();
                        BaseTask.this.dialog = dialog;
                        // progressUpdater is set only in this mode, so updateProgress() does
                        // nothing in the other modes or before this has run.
                        progressUpdater = BaseTask.this.dialog.createProgressUpdater();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * キャンセルボタン付きのダイアログを設定します．
     * <p>
     * AsyncTaskの終了時に自動的に閉じられます．
     * execute前に設定することで，ダイアログの表示をします．
     *
     * @return このタスク
     */
    @SuppressWarnings("unchecked")
    public SC withCancel() {
        this.mode = Mode.WITH_CANCEL;
        return (SC) this;
    }

    /**
     * シンプルなプログレスダイアログを設定します．
     *
     * @return このタスク
     */
    @SuppressWarnings("unchecked")
    public SC simple() {
        this.mode = Mode.SIMPLE;
        return (SC) this;
    }

    /**
     * Runs without any progress dialog, undoing simple() or withCancel().
     *
     * @return このタスク
     */
    @SuppressWarnings("unchecked")
    public SC setSilent() {
        this.mode = Mode.NONE;
        return (SC) this;
    }

    /**
     * 非同期でタスクを実行します．
     * <p>
     * プログレスダイアログの表示は{@link #showDialog}にて表示します．
     *
     * @return TaskHandle
     */
    public TaskHandle execute() {
        // Read once here for registration; onPostExecute reads the field again.
        final ClipTaskManager gate = this.gate;
        if (host != null) {
            // Registration happens before showDialog(), because the posted Runnable shows a dialog
            // only while the host reports this task as pending.
            host.addPendingRequest(this);
        }
        if (gate != null) {
            gate.addTask(this);
        }
        showDialog();
        new AsyncTask<Void, Void, TaskResult<F>>() {

            @Override
            protected TaskResult<F> doInBackground(Void... params) {
                // 一応もう一度ダイアログ表示.

                showDialog();
                return executeSync();
            }

            @Override
            protected void onPostExecute(TaskResult<F> result) {
                // onFinished() runs before the task leaves the gate or host and before the dialog
                // is dismissed.
                onFinished();
                // Without a gate the result is deliverable; with a gate, only if removeTask()
                // returns true.
                boolean deliver = BaseTask.this.gate == null || BaseTask.this.gate.removeTask(BaseTask.this);
                if (host != null) {
                    // When a host exists, its answer replaces the gate's, so the gate's
                    // removeTask() result no longer decides delivery.
                    deliver = host.removePendingRequest(BaseTask.this);
                }
                // The dialog is dismissed before the callback runs, whether or not the result is
                // delivered.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                if (deliver) {
                    // Runs on the main thread, as onPostExecute does.
                    callback.onResult(result);
                } else {
                    // do nothing. this task is cancelled.
                    LOG.warn(BaseTask.this.getClass().getSimpleName() + " throw callback.");
                }
            }
        }.executeOnExecutor(executor);
        return this;
    }

    /**
     * Runs compute() on the caller's thread, with no host, gate or dialog handling; execute()
     * calls it from doInBackground. A task cancelled before this point skips compute() but still
     * reports success, giving (true, true, errorMessage, null). Any exception, checked or
     * unchecked, gives success false and null data.
     */
    public TaskResult<F> executeSync() {
        LOG.info("execute " + getClass().getSimpleName() + " " + getLogTag());
        boolean successed;
        F data = null;
        try {
            if (!isCancelled()) {
                data = compute();
            }
            successed = true;
        } catch (Exception e) {
            LOG.info(e.getMessage(), e);
            successed = false;
        }
        LOG.info("result " + getClass().getSimpleName() + " success=" + successed + " cancel=" + isCancelled() + " data=" + data);
        // isCancelled() is read after compute(), so a cancel() that arrives during compute() still
        // marks the result cancelled.
        return new TaskResult<>(successed, isCancelled(), errorMessage, data);
    }

    public ClipSet getManager() {
        return manager;
    }

    protected final Context getContext() {
        return context;
    }

    public ResultCallback<TaskResult<F>> getCallback() {
        return callback;
    }

    /**
     * Formats with the stored context, so it works with either constructor.
     */
    protected final String getString(final int resId, final Object... format) {
        return context.getString(resId, format);
    }

    /**
     * 呼び出し元クラスにおいて，execute時に非同期実行させるための設定を行います．
     *
     * @param executor 非同期を実行させるためのスレッド
     */
    protected final void setExecutor(ExecutorService executor) {
        // Affects only this task; other tasks keep the shared pool.
        this.executor = executor;
    }

    /**
     * メッセージと進捗表示付きのキャンセル可能なダイアログを設定します．
     */
    protected void showProgressText(final int messageResId, final int maxProgress) {
        // Like simple() and withCancel(), this only records settings; the dialog is built when
        // showDialog()'s Runnable runs, reading mode at that time.
        this.mode = Mode.WITH_CANCEL_TEXT;
        this.messageResId = messageResId;
        this.maxProgress = maxProgress;
    }

    @Override
    public final boolean isBlocking() {
        return blocking;
    }

    /**
     * ダイアログからこのタスクをキャンセルするリスナーを作成します．
     *
     * @param keep キャンセル時にリスナーが返す値
     * @return リスナー
     */
    public CancelOnBackListener createCancelListener(final boolean keep) {
        // The listener returns keep after cancelling the task; showDialog() passes false.
        return new CancelOnBackListener(this, keep);
    }

    /**
     * 実行終了時のコールバックを設定します．
     *
     * @param callBack このタスクに呼び出しを行う際に，コールバックを設定
     */
    @SuppressWarnings("unchecked")
    public final SC setCallback(ResultCallback<TaskResult<F>> callBack) {
        this.callback = callBack;
        return (SC) this;
    }

    /**
     * Can be called from compute(). It does nothing until a WITH_CANCEL_TEXT dialog has created
     * its updater; for example, with maxProgress 10, updateProgress(3) sends (3, 10).
     */
    protected void updateProgress(int value) {
        if (progressUpdater != null) {
            progressUpdater.setProgress(value, maxProgress);
        }
    }

    protected final void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * エラーメッセージを設定します．
     *
     * @param resId エラーメッセージリソースID
     */
    protected final void setMessageRes(int resId) {
        // Resolves the string immediately, using the stored context.
        setErrorMessage(getString(resId));
    }

    public final void setErrorMessage(String message) {
        this.errorMessage = message;
    }

    /**
     * ゲートを設定します．
     *
     * @param gate ゲート
     * @return このタスク
     */
    @SuppressWarnings("unchecked")
    public SC setGate(ClipTaskManager gate) {
        // Registration uses the gate only if it is set before execute().
        this.gate = gate;
        return (SC) this;
    }

    /**
     * タスクの実行を主に行う箇所.
     *
     * @return 実行結果
     */
    protected abstract F compute() throws IOException, InterruptedException, JSONException;

    /**
     * Appended to the "execute" log line; empty by default.
     */
    protected String getLogTag() {
        return "";
    }

    protected void onCancelled() {
    }

    protected void onFinished() {
    }

    /**
     * NONE is the default set by both constructors and restored by setSilent().
     */
    private enum Mode {
        NONE, SIMPLE, WITH_CANCEL, WITH_CANCEL_TEXT,
    }
}
