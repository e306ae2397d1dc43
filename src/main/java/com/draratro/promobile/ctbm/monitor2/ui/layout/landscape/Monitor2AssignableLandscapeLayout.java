/*
 * Drives the landscape list of assignable panels and their icons. setPanel fills the first N
 * panels from the AssignData info list and tags each panel and its icon with the same
 * AssignableLayoutTag (index plus kind); it then hides the unused panels. Panel clicks resolve
 * that tag back to an index and select the panel. Icon click, long click and touch release pass
 * the icon at that index to the base-class handlers. setPanelState clears and disables everything
 * while locked, and rebuilds from data when unlocked. onFinishInflate must bind the views before
 * any other method touches mPanelList.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout.landscape;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.camera.params.AssignData;
import app.camera.params.AssignInfo;
import c.c.b.a.c.d.PreferenceStore;
import camera.monitor.status.AssignableButton;

import com.draratro.promobile.ctbm.common.data.classes.Key;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2AssignableLayout;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2AssignableParts;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the class for the landscape layout of assignable.
 */
public class Monitor2AssignableLandscapeLayout extends Monitor2AssignableLayout {

    /**
     * List index i is the panel index stored in the tag and read back by getIndex. The list has
     * eleven entries, so setPanel expects at most eleven infos, because mPanelList.get(i) throws
     * IndexOutOfBoundsException past index 10.
     */
    @BindViews({R.id.monitor2_landscape_assignable1, R.id.monitor2_landscape_assignable2,
            R.id.monitor2_landscape_assignable3, R.id.monitor2_landscape_assignable4,
            R.id.monitor2_landscape_assignable5, R.id.monitor2_landscape_assignable6,
            R.id.monitor2_landscape_assignable7, R.id.monitor2_landscape_assignable8,
            R.id.monitor2_landscape_assignable9, R.id.monitor2_landscape_assignable10,
            R.id.monitor2_landscape_assignablef})
    List<Monitor2AssignableParts> mPanelList;

    /**
     * Rebuilt by initAssignableIcons on every setPanel, in mPanelList order. It can hold null
     * entries for panels without an icon, which keeps positions aligned with mPanelList.
     */
    List<ImageView> assignableIcons;

    /**
     * The constructor.
     * @param context Context.
     */
    public Monitor2AssignableLandscapeLayout(Context context) {
        super(context);
    }

    /**
     * The constructor called from layout xml.
     * @param context Context.
     * @param attrs AttributeSet.
     */
    public Monitor2AssignableLandscapeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The constructor called from layout xml.
     * @param context Context.
     * @param attrs AttributeSet.
     * @param defStyleAttr int.
     */
    public Monitor2AssignableLandscapeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressWarnings("checkstyle:FinalClass")
    private class AssignableOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The listener keeps no state of its own; the index comes from the tag that setPanel
            // put on the icon.
            int index = getIndex(v.getTag());
            onAssignButtonClick(assignableIcons.get(index));
        }
    }

    @SuppressWarnings("checkstyle:FinalClass")
    private class AssignableOnLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            int index = getIndex(v.getTag());
            onTapAssign(assignableIcons.get(index));
            // Returning true consumes the long press, so it does not also produce a click.
            return true;
        }
    }

    @SuppressWarnings("checkstyle:FinalClass")
    private class AssignableOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            // Release and cancel both end a press. Returning false below leaves the icon's own
            // click and long-click detection running alongside this call.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                int index = getIndex(v.getTag());
                onLongTapAssign(assignableIcons.get(index));
            }
            return false;
        }
    }

    @Override
    public void resetPanels() {
        for (Monitor2AssignableParts panel : mPanelList) {
            panel.setSelected(false);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // mPanelList is null until this bind, so the loop below depends on it running first.
        ButterKnife.bind(this);

        // Initialize buttons
        for (Monitor2AssignableParts panel : mPanelList) {
            panel.initialize();
            panel.setTextSize(R.dimen.monitor2_assignable_panel_text_landscape);
        }
    }

    @Override
    public void setBackground(int assignableSize) {
        for (int i = 0; i < assignableSize; i++) {
            Monitor2AssignableParts panel = mPanelList.get(i);
            // Zero-based index 0 gets the odd drawable and index 1 gets the even one, so rows
            // alternate by their one-based position: row 1 is odd, row 2 is even.
            if (i % 2 != 0) {
                panel.setBackgroundResource(R.drawable.monitor2_selector_list_background_even);
            } else {
                panel.setBackgroundResource(R.drawable.monitor2_selector_list_background_odd);
            }
        }
    }

    @Override
    public void setDisableInvalidButton(int assignableSize) {
        // Shows panels below assignableSize and hides and deselects every panel from
        // assignableSize up. For example, with size 4, panels 4 to 10 (assignable5 to
        // assignablef) become GONE.
        for (int i = 0; i < mPanelList.size(); i++) {
            Monitor2AssignableParts panel = mPanelList.get(i);
            panel.setVisibility(i < assignableSize ? VISIBLE : GONE);
            panel.setSelected(i < assignableSize && panel.isSelected());
        }
    }

    public void initAssignableIcons() {
        assignableIcons = new ArrayList<>();
        for (int i = 0; i < mPanelList.size(); i++) {
            ImageView icon = mPanelList.get(i).getAssignableIcon();
            // An icon-less panel gets no listeners but is still added below, so
            // assignableIcons.get(i) keeps matching panel i.
            if (icon != null) {
                icon.setOnClickListener(new AssignableOnClickListener());
                icon.setOnLongClickListener(new AssignableOnLongClickListener());
                icon.setOnTouchListener(new AssignableOnTouchListener());
            }
            assignableIcons.add(icon);
        }
    }

    @Override
    public void setPanelState(boolean lockState, AssignData data) {
        // When locking, the view selection is cleared first and then the data's selection, so both
        // agree. When unlocking, setPanel restores selection from the info list.
        setEnabled(!lockState);
        if (lockState) {
            resetPanels();
            if (data != null) {
                data.clearSelection();
            }
        }
        for (Monitor2AssignableParts panel : mPanelList) {
            panel.setEnabled(!lockState);
        }
        if (!lockState && data != null) {
            setPanel(data);
        }
    }

    @Override
    public void setPanel(AssignData data) {
        // With MONITOR_LOCK set, every filled panel is shown unselected and unavailable whatever
        // the info says, while its on/off activation is still shown.
        boolean lockMode = PreferenceStore.getBoolean(Key.MONITOR_LOCK, false);
        List<AssignInfo> infoList = data.getAssignInfos();
        int listSize = infoList.size();
        setBackground(listSize);
        // This must run before the loop, because the loop tags assignableIcons.get(i). Each call
        // attaches fresh listener instances to the icons.
        initAssignableIcons();
        for (int i = 0; i < listSize; i++) {
            AssignInfo info = infoList.get(i);
            AssignableButton kind = info.getKind();
            // One tag object is shared by the panel and its icon, so a click on either resolves to
            // the same index i and the same kind.
            AssignableLayoutTag tag = new AssignableLayoutTag(i, kind);

            Monitor2AssignableParts panel = mPanelList.get(i);
            panel.setTag(tag);
            panel.setText(info.getPanelName());
            panel.setButtonIcon(kind);
            panel.setSelected(info.isSelected() && !lockMode);
            panel.setAvailable(info.isAvailable() && !lockMode);
            panel.setActivated(info.isOn());

            assignableIcons.get(i).setTag(tag);
        }

        // Runs after the loop, so panels from listSize upward are hidden and deselected even if an
        // earlier call had filled them.
        setDisableInvalidButton(listSize);
    }

    @Override
    protected Monitor2AssignableParts getSelectedPanel() {
        // Returns the first selected panel in list order, or null when none is selected.
        for (Monitor2AssignableParts panel : mPanelList) {
            if (panel.isSelected()) {
                return panel;
            }
        }
        return null;
    }

    /**
     * @return If there is a selected item, return the type, otherwise return null.
     */
    @Override
    public AssignableButton getSelectedPanelKind() {
        LinearLayout panel = getSelectedPanel();
        AssignableButton kind = null;
        if (panel != null) {
            // The kind comes from the tag that setPanel stored, not from the panel's text or icon.
            kind = getAssignKind(panel.getTag());
        }
        return kind;
    }

    /**
     * @param view View.
     */
    @OnClick({
            R.id.monitor2_landscape_assignable1,
            R.id.monitor2_landscape_assignable2,
            R.id.monitor2_landscape_assignable3,
            R.id.monitor2_landscape_assignable4,
            R.id.monitor2_landscape_assignable5,
            R.id.monitor2_landscape_assignable6,
            R.id.monitor2_landscape_assignable7,
            R.id.monitor2_landscape_assignable8,
            R.id.monitor2_landscape_assignable9,
            R.id.monitor2_landscape_assignable10,
            R.id.monitor2_landscape_assignablef
    })
    public void onClickAssignPanel(View view) {
        int index = getIndex(view.getTag());
        // Only a non-negative index from getIndex selects a panel; negative results are ignored.
        if (index > -1) {
            selectPanel(mPanelList.get(index));
        }
    }
}
