package com.draratro.promobile.ctbm.monitor2.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import camera.monitor.status.AssignableButton;
import app.camera.params.AssignData;

import com.draratro.promobile.ctbm.monitor2.ui.layout.callbacks.EntryStateListener;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2AssignableParts;

/**
 * Base for assignable-button panels. It keeps at most one panel selected, tracks whether
 * assignment uses a short tap or a long tap, and reports both to an EntryStateListener.
 */
public abstract class Monitor2AssignableLayout extends ConstraintLayout {
    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(Monitor2AssignableLayout.class);
    /**
     * No-op default, so notifications before setListener are dropped.
     */
    private EntryStateListener listener = new EntryStateListener() {
        @Override
        public void updateEntryState(AssignableButton kind, boolean actFlg) {
            // empty
        }

        @Override
        public void addEntry(AssignableButton kind) {
          // empty
        }

        @Override
        public void setEntryState(AssignableButton kind, boolean actFlg) {
          // empty
        }
    };
    /**
     * Tap mode flag: while false only short taps assign, while true only long taps do. Each
     * accepted tap flips the mode. Starting from false, a short tap assigns and sets it to true; a
     * second short tap is then ignored until a long tap assigns and sets it back to false.
     */
    protected boolean longTapAssign = false;

    /**
     * Constructor
     *
     * @param context context
     * @param attrs attributes
     * @param defStyleAttr default style attribute identifier
     */
    public Monitor2AssignableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Constructor
     *
     * @param context context
     * @param attrs attributes
     */
    public Monitor2AssignableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor
     *
     * @param context context
     */
    public Monitor2AssignableLayout(Context context) {
        super(context);
    }

    /**
     * Initialize the panel and to guide whether assignable.
     * @param enabled available or not for assignment
     * @param assignData assignable data
     */
    public abstract void setPanelState(boolean enabled, AssignData assignData);

    /**
     * Reset the assignable panel.
     */
    public abstract void resetPanels();

    /**
     * Apply background.
     * @param selectorRes resource id
     */
    public abstract void setBackground(int selectorRes);

    /**
     * To set assignable data.
     * @param data assignable data
     */
    public abstract void setPanel(AssignData data);

    /**
     * Set state of the specified button.
     * @param key key
     */
    public abstract void setDisableInvalidButton(int key);

    /**
     * Get selected kind.
     * @return selected kind
     */
    public abstract AssignableButton getSelectedPanelKind();

    /**
     * The tag must be an AssignableLayoutTag. Any other type throws ClassCastException, and a null
     * tag throws NullPointerException.
     */
    public static AssignableButton getAssignKind(Object tag) {
        return ((AssignableLayoutTag) tag).getAssignKind();
    }

    /**
     * A null tag gives -1. A non-null tag of another type still throws ClassCastException.
     */
    public static int getIndex(Object tag) {
        if (tag != null) {
            return ((AssignableLayoutTag) tag).getIndex();
        } else {
            return -1;
        }
    }

    /**
     * Check panel selection.
     * @return result
     */
    public boolean hasSelectedPanel() {
        // With the base getSelectedPanel this is always false. Only subclasses that override it
        // can report a selection.
        return getSelectedPanel() != null;
    }

    /**
     * Get selected panel.
     * @return selected panel
     */
    protected Monitor2AssignableParts getSelectedPanel() {
        return null;
    }

    /**
     * Select panel.
     * @param panel target panel
     */
    public void selectPanel(Monitor2AssignableParts panel) {
        // The current selection is always deselected first, and the listener is told. Choosing the
        // panel that is already selected (same tag) therefore leaves nothing selected.
        final Monitor2AssignableParts selected = getSelectedPanel();
        if (selected != null) {
            deselectPanel(selected);
            // Tags are compared with equals, so two panels whose tags have the same index and kind
            // count as the same panel. The selected panel's tag must not be null.
            if (selected.getTag().equals(panel.getTag())) {
                return;
            }
        }

        // The state is toggled rather than set to true, so a panel that is still selected at this
        // point becomes deselected.
        panel.setSelected(!panel.isSelected());
        notifyPanelChanged(panel);
    }

    /**
     * Reset the target panel.
     * @param panel target panel
     */
    public void deselectPanel(Monitor2AssignableParts panel) {
        panel.setSelected(false);
        notifyPanelChanged(panel);
    }

    /**
     * Set listener.
     * @param listener  listener
     */
    public void setListener(EntryStateListener listener) {
        this.listener = listener;
    }

    /**
     * Notify panel change.
     * @param panel target panel
     */
    private void notifyPanelChanged(Monitor2AssignableParts panel) {
        // The listener receives the kind from the tag together with the panel's state after the
        // change.
        AssignableButton kind = getAssignKind(panel.getTag());
        listener.setEntryState(kind, panel.isSelected());
    }


    /**
     * On tap assign button.
     * @param imageView button view
     */
    public void onAssignButtonClick(ImageView imageView) {
        notifyKindTapped(getAssignKind(imageView.getTag()));
    }

    /**
     * Notify kind selection.
     * @param kind button kind
     */
    private void notifyKindTapped(AssignableButton kind) {
        listener.addEntry(kind);
    }

    /**
     * Check already assigned state.
     * @param imageView button view
     */
    public void onTapAssign(ImageView imageView) {
        // In long-tap mode a short tap is ignored, so the mode must be switched by a long tap
        // first.
        if (longTapAssign) {
            LOG.warn("Is not long tap assign button.");
            return;
        }
        applyAssign(getAssignKind(imageView.getTag()), true);
    }

    /**
     * Check long time push state.
     * @param imageView button view
     */
    public void onLongTapAssign(ImageView imageView) {
        if (!longTapAssign) {
            LOG.warn("Is not long tap assign button.");
            return;
        }
        applyAssign(getAssignKind(imageView.getTag()), false);
    }

    /**
     * Change assign state.
     * @param kind target
     * @param longTapAssign new long tap assign state
     */
    private void applyAssign(AssignableButton kind, boolean longTapAssign) {
        // The mode passed in becomes the new tap mode, and the listener receives that same value.
        this.longTapAssign = longTapAssign;
        listener.updateEntryState(kind, longTapAssign);
    }

    /**
     * Tag attached to an assignable panel.
     */
    public class AssignableLayoutTag {
        /**
         * This is a non-static inner class, so it can only be created through a
         * Monitor2AssignableLayout instance.
         */
        int mIndex;
        AssignableButton mAssignKind;

        /**
         * Constructor
         * @param index index
         * @param assignKind kind
         */
        public AssignableLayoutTag(int index, AssignableButton assignKind) {
            mIndex = index;
            mAssignKind = assignKind;
        }

        /**
         * @return index
         */
        public int getIndex() {
            return mIndex;
        }

        /**
         * @return AssignableButton
         */
        public AssignableButton getAssignKind() {
            return mAssignKind;
        }

        /**
         * Two tags are equal when both index and kind match. Two null kinds count as equal.
         */
        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof AssignableLayoutTag)) {
                return false;
            }
            AssignableLayoutTag other = (AssignableLayoutTag) o;
            // canEqual lets a subclass refuse equality with a plain tag, which keeps equals
            // symmetric.
            if (!other.canEqual((Object) this)) {
                return false;
            }
            if (this.getIndex() != other.getIndex()) {
                return false;
            }
            Object this$mAssignKind = this.getAssignKind();
            Object other$mAssignKind = (Object) other.getAssignKind();
            if (this$mAssignKind == null ? other$mAssignKind != null : !((Object) ((AssignableButton) this$mAssignKind)).equals(other$mAssignKind)) {
                return false;
            }
            return true;
        }

        protected boolean canEqual(Object other) {
            return other instanceof AssignableLayoutTag;
        }

        @Override
        public int hashCode() {
            // Uses the same fields as equals. Example: index 2 with a null kind gives
            // (1*59+2)*59+43 = 3642.
            int PRIME = 59;
            int result = 1;
            result = result * PRIME + this.getIndex();
            Object $mAssignKind = this.getAssignKind();
            result = result * PRIME + ($mAssignKind == null ? 43 : $mAssignKind.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "Monitor2AssignableLayout.AssignableLayoutTag(mIndex=" + this.getIndex() + ", mAssignKind=" + this.getAssignKind() + ")";
        }
    }
}
