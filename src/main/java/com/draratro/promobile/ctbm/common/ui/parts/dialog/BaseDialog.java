/*
 * Shows one in-app dialog at a time inside a caller-supplied FrameLayout that serves as a shared
 * overlay. The container's tag holds the dialog currently shown, a new dialog dismisses whatever
 * that tag holds, and dismiss acts only while the tag still points at this instance. The
 * constructor inflates a background layer and the content layout but leaves the container's
 * visibility alone; show makes it visible and then runs the onShow hook that subclasses override.
 * Subclasses pass their own type as T so chained setters return the subclass.
 */
package com.draratro.promobile.ctbm.common.ui.parts.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.draratro.promobile.ctbm.main.R;

import app.ui.function.BaseFunctionFragment;

/**
 * ダイアログの基本クラス.
 *
 * @param <T> ダイアログ識別クラス.
 */
public class BaseDialog<T> {

    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(BaseDialog.class);

    private final FrameLayout container;
    private final ViewGroup content;
    /**
     * Fragment that opened this dialog; dismissFor and cleanupFor compare against it with equals,
     * so a null owner never matches.
     */
    private BaseFunctionFragment owner;
    /**
     * Set only by dismiss and never reset; ProgressDialog checks it through isDismissed to drop
     * progress updates that arrive late.
     */
    private boolean dismissed;
    /**
     * Checked when the background layer is tapped; true by default and turned off by
     * disableCancel.
     */
    private boolean cancelable;
    private DismissListener dismissListener;

    /**
     * コンストラクタ.
     * @param container コンテナ
     * @param owner オーナー
     * @param contentLayout コンテント
     */
    public BaseDialog(FrameLayout container, BaseFunctionFragment owner,
                            int contentLayout) {
        this(container, owner, contentLayout, true);
    }

    /**
     * コンストラクタ.
     * @param container コンテナ
     * @param owner オーナー
     * @param contentLayout コンテント
     * @param useOrientation 向きが有効か
     */
    public BaseDialog(FrameLayout container, BaseFunctionFragment owner,
                         int contentLayout, boolean useOrientation) {
        this.container = container;
        this.owner = owner;

        // The container is shared, so any dialog still recorded in its tag is dismissed first,
        // which also fires that dialog's DismissListener before this one is built.
        BaseDialog current = (BaseDialog) container.getTag();
        if (current != null) {
            current.dismiss();
        }

        dismissed = false;
        cancelable = true;

        // Inflated straight into the container, so the background sits beneath the content frame
        // added next and receives taps that land outside the content.
        LayoutInflater.from(container.getContext()).inflate(R.layout.layout_dialog_background, this.container);
        this.container.findViewById(R.id.layout_dialog_background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cancelable) {
                    dismiss();
                }
            }
        });

        FrameLayout frameLayout;
        // OrientationFrameLayout narrows the frame in landscape; subclasses pass false to keep the
        // frame full width in every orientation.
        if (useOrientation) {
            frameLayout = new OrientationFrameLayout(container.getContext());
        } else {
            frameLayout = new FrameLayout(container.getContext());
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;

        this.container.addView(frameLayout, layoutParams);

        LayoutInflater.from(container.getContext()).inflate(contentLayout, frameLayout);
        // The root of the content layout becomes the first and only child of the wrapper frame,
        // and findViewById searches from it.
        content = (ViewGroup) frameLayout.getChildAt(0);
        // Consuming every touch on the content keeps taps inside the dialog from falling through
        // to the background below, which would otherwise dismiss a cancelable dialog.
        content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        // A no-op default lets dismiss and cleanupFor call the listener without a null check;
        // setDismissListener replaces it, and passing null there would make those calls throw.
        dismissListener = new DismissListener() {
            @Override
            public void onDismiss() {
                //　default処理(なにもない)
            }
        };

        // Recording this instance in the tag makes it the current dialog that the next dialog and
        // dismiss compare against.
        this.container.setTag(this);
    }

    /**
     * Viewを取得する.
     * @param id view-id
     * @return Viewの値
     */
    protected final View findViewById(int id) {
        return content.findViewById(id);
    }

    /**
     * ハンドラを取得する.
     * @return ハンドラ
     */
    protected final Handler getHandler() {
        // View.getHandler gives null while the container is not attached to a window.
        return container.getHandler();
    }

    /**
     * メッセージ文字列を取得する.
     * @param id メッセージのリソースID
     * @param args メッセージの可変文字列
     * @return メッセージ文字列
     */
    protected final String getString(int id, Object... args) {
        return container.getContext().getString(id, args);
    }

    /**
     * 寸法のピクセルサイズを取得する.
     * @param id 寸法リソースID
     * @return ピクセルサイズ
     */
    protected final int getDimensionPixelSize(int id) {
        return container.getContext().getResources().getDimensionPixelSize(id);
    }

    /**
     * コンテキストを取得する.
     * @return コンテキスト
     */
    protected final Context getContext() {
        return container.getContext();
    }

    /**
     * ダイアログを表示する
     *
     * @return 実行タイプ
     */
    @SuppressWarnings("unchecked")
    public final T show() {
        // The constructor already built the views; making the container visible is what puts the
        // dialog on screen, and onShow runs afterwards so subclasses work on views that are now
        // shown.
        container.setVisibility(View.VISIBLE);
        onShow();
        return (T) this;
    }

    protected void onShow() { }

    /**
     * 内容を消去する.
     */
    private void clearContainer() {
        // Clearing the tag first means a later dismiss on this or any replaced dialog finds no
        // match and does nothing.
        container.setTag(null);
        container.setVisibility(View.GONE);
        container.removeAllViews();
    }

    /**
     * 消去処理を設定する.
     * @param listener 消去時に呼び出される消去処理の実行インタフェース。
     * @return 実行タイプ
     */
    @SuppressWarnings("unchecked")
    public final T setDismissListener(DismissListener listener) {
        dismissListener = listener;
        return (T) this;
    }

    /**
     * ダイアログを消去する.
     */
    public final void dismiss() {
        // Only the dialog recorded as current may close, so a second dismiss, or one on a dialog
        // already replaced, does nothing. The container is cleared before the listener runs, so a
        // listener that builds and shows a new dialog finds an empty container and its dialog is
        // not removed afterwards.
        if (this.equals(container.getTag())) {
            clearContainer();
            dismissListener.onDismiss();
            dismissed = true;
        }
    }

    /**
     * キャンセルを不可に設定する.
     * @return 実行タイプ
     */
    @SuppressWarnings("unchecked")
    public final T disableCancel() {
        cancelable = false;
        return (T) this;
    }

    /**
     * 指定された起動元ユースケースに対してダイアログを消去する.
     * @param owner 起動元
     */
    public final void dismissFor(BaseFunctionFragment owner) {
        if (owner.equals(this.owner)) {
            dismiss();
        }
    }

    /**
     * 指定された起動元ユースケースに対してダイアログの内容を消去する.
     * 表示中のダイアログであれば消去処理を呼び出す。
     * @param owner 起動元
     */
    public final void cleanupFor(BaseFunctionFragment owner) {
        // When the owner matches, the listener fires only if this dialog is still current, but the
        // container is cleared and hidden in either case; dismissed stays false here.
        if (owner.equals(this.owner)) {
            if (this.equals(container.getTag())) {
                dismissListener.onDismiss();
            }
            clearContainer();
        }
    }

    /**
     * 消去されているか
     * @return 消去状態
     */
    protected boolean isDismissed() {
        return dismissed;
    }

    /**
     * キャンセル可能か
     * @return canceble
     */
    public boolean isCancelable() {
        return cancelable;
    }

    /**
     * プログレスダイアログか.
     * @return プログレスダイアログか
     */
    public boolean isProgressDialog() {
        // Answers true only for ProgressDialog and its subclasses.
        return (this instanceof ProgressDialog);
    }

    /**
     * コールバック消去処理.
     */
    public interface DismissListener {

        /**
         * 消去処理を実行する.
         */
        void onDismiss();
    }

    /**
     * Used for dialog buttons; the condition's work runs before the dismiss in the finally block,
     * so anything it reads from the dialog's views is still in place.
     */
    protected class ConditionalClickListener implements View.OnClickListener {

        private final Condition condition;

        public ConditionalClickListener(Condition condition) {
            this.condition = condition;
        }

        @Override
        public void onClick(View view) {
            // falseが返された場合のみダイアログを閉じない
            boolean shouldDismiss = true;
            // Because shouldDismiss starts true, a throwing onButtonClick still closes the dialog.
            // Checked exceptions are logged, and a RuntimeException is rethrown after the finally
            // block has dismissed.
            try {
                shouldDismiss = this.condition.onButtonClick();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                LOG.info(e.getMessage(), e);
            } finally {
                if (shouldDismiss) {
                    BaseDialog.this.dismiss();
                }
            }
        }
    }

    /**
     * コールバック対応判断.
     */
    public interface Condition {

        /**
         * ボタン押下時の処理.
         * @return ダイアログを閉じる場合true
         */
        boolean onButtonClick();
    }
}
