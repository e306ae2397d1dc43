/*
 * Shows up to eleven assignable panels in portrait, fills them from an AssignData and sends taps
 * on panels and on their icons to the base layout's handlers. After inflation, ButterKnife fills
 * mPanelList and each panel is initialized. setPanel then runs in order: it colors the used
 * panels, rebuilds the icon list with its listeners, tags each used panel and its icon with an
 * AssignableLayoutTag holding its index, and hides the rest. These tags are the shared state,
 * because clicks, selection lookups and icon handlers all turn a view's tag back into a list
 * index. setPanelState locks or unlocks the whole bar and reruns setPanel on unlock.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout.portrait;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.camera.params.AssignData;
import app.camera.params.AssignInfo;
import camera.monitor.status.AssignableButton;

import c.c.b.a.c.d.PreferenceStore;

import com.draratro.promobile.ctbm.common.data.classes.Key;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2AssignableLayout;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2AssignableParts;

import java.util.ArrayList;
import java.util.List;

/**
 * Monitor Assignable Layout (Portrait).
 *
 */
public class Monitor2AssignablePortraitLayout extends Monitor2AssignableLayout {

    /** Assignable Panel List. */
    @BindViews({R.id.monitor2_portrait_assignable1, R.id.monitor2_portrait_assignable2,
            R.id.monitor2_portrait_assignable3, R.id.monitor2_portrait_assignable4,
            R.id.monitor2_portrait_assignable5, R.id.monitor2_portrait_assignable6,
            R.id.monitor2_portrait_assignable7, R.id.monitor2_portrait_assignable8,
            R.id.monitor2_portrait_assignable9, R.id.monitor2_portrait_assignable10,
            R.id.monitor2_portrait_assignablef})
    List<Monitor2AssignableParts> mPanelList;

    // Assignable Icon List
    List<ImageView> assignableIcons;

    static {
        org.slf4j.LoggerFactory.getLogger(Monitor2AssignablePortraitLayout.class);
    }

    /**
     * The constructor.
     * @param context the Context.
     */
    public Monitor2AssignablePortraitLayout(Context context) {
        super(context);
    }

    /**
     * The constructor.
     * @param context the Context.
     * @param attrs the AttributeSet.
     */
    public Monitor2AssignablePortraitLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The constructor.
     * @param context the Context.
     * @param attrs the AttributeSet.
     * @param defStyleAttr the default style attribute.
     */
    public Monitor2AssignablePortraitLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void resetPanels() {
        // Only the selection is cleared; visibility, enabled state, tags and text stay as they
        // are.
        for (Monitor2AssignableParts panel : mPanelList) {
            panel.setSelected(false);
        }
    }

    @Override
    public AssignableButton getSelectedPanelKind() {
        // Reads the kind back from the tag that setPanel stored on the first selected panel, and
        // returns null when no panel is selected.
        Monitor2AssignableParts panel = getSelectedPanel();
        if (panel != null) {
            return getAssignKind(panel.getTag());
        }
        return null;
    }

    public void setupIconListeners() {

        // The list is rebuilt on every call, so each setPanel replaces the previous icon list, and
        // the listeners below are set again on the same icon views.
        assignableIcons = new ArrayList<>();

        // A null icon is still added at the end of the loop, so index i in assignableIcons always
        // matches index i in mPanelList.
        for (int i = 0; i < mPanelList.size(); i = i + 1) {
            final ImageView assignableIcon = mPanelList.get(i).getAssignableIcon();

            // AssignableIconのクリックリスナ登録
            if (assignableIcon != null) {
                assignableIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The handler finds its icon through the view's tag index rather than the
                        // loop variable, so it relies on setPanel having tagged the icon after
                        // this method ran.
                        onAssignButtonClick(assignableIcons.get(getIndex(v.getTag())));
                    }
                });

                // AssignableIconの長押しリスナ登録
                assignableIcon.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Returning true consumes the long press, so no click is delivered after
                        // it.
                        onTapAssign(assignableIcons.get(getIndex(v.getTag())));
                        return true;
                    }
                });

                // AssignableIconの離された時の動作
                assignableIcon.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // Fires on release or cancel whether or not a long press happened, so
                            // this call follows both kinds of tap.
                            onLongTapAssign(assignableIcons.get(getIndex(v.getTag())));
                        default:
                            break;
                        }
                        // Returning false leaves the event unconsumed, so the click and long-click
                        // listeners above still receive it.
                        return false;
                    }
                });
            }

            // Assignable Icon List に追加
            assignableIcons.add(assignableIcon);

        }
    }

    @Override
    public void setPanelState(boolean lock, AssignData assignData) {
        // Locking disables the layout, deselects every panel and clears the selection kept in
        // assignData, so no panel stays selected while disabled.
        setEnabled(!lock);
        if (lock) {
            resetPanels();
            if (assignData != null) {
                assignData.clearSelection();
            }
        }
        for (Monitor2AssignableParts panel : mPanelList) {
            panel.setEnabled(!lock);
        }
        // On unlock the panels are rebuilt from assignData; setPanel reads MONITOR_LOCK itself, so
        // selection and availability come out false if that preference is still true.
        if (!lock && assignData != null) {
            setPanel(assignData);
        }
    }

    /**
     * Selected panel.
     * @return Assignable Panel.
     */
    @Override
    protected Monitor2AssignableParts getSelectedPanel() {
        // Returns the first selected panel in list order, or null if none is selected.
        for (Monitor2AssignableParts panel : mPanelList) {
            if (panel.isSelected()) {
                return panel;
            }
        }
        return null;
    }

    /**
     * Assignable panel on click.
     * @param view Assignable
     */
    @OnClick({ R.id.monitor2_portrait_assignable1, R.id.monitor2_portrait_assignable2,
            R.id.monitor2_portrait_assignable3, R.id.monitor2_portrait_assignable4,
            R.id.monitor2_portrait_assignable5, R.id.monitor2_portrait_assignable6,
            R.id.monitor2_portrait_assignable7, R.id.monitor2_portrait_assignable8,
            R.id.monitor2_portrait_assignable9, R.id.monitor2_portrait_assignable10,
            R.id.monitor2_portrait_assignablef })
    public void onClickAssignPanel(View view) {
        int index = getIndex(view.getTag());
        // A negative index from getIndex is ignored and the selection stays as it was.
        if (index > -1) {
            selectPanel(mPanelList.get(index));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding must come before the loop, because only the ButterKnife binding fills
        // mPanelList.
        ButterKnife.bind(this);
        for (Monitor2AssignableParts panel : mPanelList) {
            panel.initialize();
            panel.setTextSize(R.dimen.monitor2_assignable_panel_text_portrait);
        }
    }

    /**
     * Set background color to Assignable Buttons by usedNum.
     * @param usedNum Assigned keys number
     */
    @Override
    public void setBackground(int usedNum) {
        int i = 0;
        while (i < usedNum) {
            // Colors repeat in the pattern odd, even, even, odd: usedNum 6 gives index 0 odd, 1
            // even, 2 even, 3 odd, 4 odd, 5 even. Panels at or above usedNum keep their previous
            // background.
            int modNum = i % 4;
            switch (modNum) {
            case 0:
            case 3:
                mPanelList.get(i).setBackgroundResource(
                        R.drawable.prounifiedui_assignable_background_odd);
                break;
            case 1:
            case 2:
                mPanelList.get(i).setBackgroundResource(
                        R.drawable.prounifiedui_assignable_background_even);
                break;
            default:
                break;
            }
            i = i + 1;
        }
    }

    /**
     * Make Unavailable to display.
     * @param usedNum Assigned keys number
     */
    @Override
    public void setDisableInvalidButton(int usedNum) {
        // Hides the slots from usedNum to the end; for example, usedNum 6 hides indices 6 to 10.
        // Slots below usedNum are made visible again, and hidden slots are deselected.
        for (int j = 0; j < usedNum; j++) {
            mPanelList.get(j).setVisibility(VISIBLE);
        }
        int i = usedNum;
        while (i < mPanelList.size()) {
            // Deselecting hidden panels keeps getSelectedPanel from returning a panel that can no
            // longer be seen.
            mPanelList.get(i).setSelected(false);
            mPanelList.get(i).setVisibility(GONE);
            i = i + 1;
        }
    }

    @Override
    public void setPanel(AssignData aData) {
        // The preference defaults to false; when it is true, every panel shows unselected and
        // unavailable, whatever assignData says.
        boolean monitorLock = PreferenceStore.getBoolean(Key.MONITOR_LOCK, false);
        List<AssignInfo> assignInfoList = aData.getAssignInfos();
        // usedNum must not exceed the eleven bound panels, since panels are fetched by index
        // without a bounds check.
        int usedNum = assignInfoList.size();
        setBackground(usedNum);
        // Must run before the loop, which tags entries of the newly built assignableIcons list.
        setupIconListeners();
        for (int i = 0; i < usedNum; i++) {
            AssignInfo assignInfo = assignInfoList.get(i);
            AssignableButton assignType = assignInfo.getKind();
            // The same tag object goes on the panel and on its icon, so a tap on either one
            // resolves to index i.
            AssignableLayoutTag tag = new AssignableLayoutTag(i, assignType);
            Monitor2AssignableParts panel = mPanelList.get(i);
            panel.setTag(tag);
            panel.setText(assignInfo.getPanelName());
            panel.setButtonIcon(assignType);
            panel.setSelected(assignInfo.isSelected() && !monitorLock);
            panel.setAvailable(assignInfo.isAvailable() && !monitorLock);
            panel.setActivated(assignInfo.isOn());
            assignableIcons.get(i).setTag(tag);
        }
        // Runs last, so after the refresh panels 0 to usedNum-1 are visible and the rest are
        // hidden and deselected.
        setDisableInvalidButton(usedNum);
    }

}
