/*
 * Edits bar assignments held in a Monitor2BarAssignData: a control type and reverse flag for a
 * left and a right bar, plus the focus display unit and the focus area frame color. attach copies
 * the settings into working label strings and widgets. Each selector button opens one shared
 * selection list in an additional submenu, and a choice changes only the working strings. OK
 * converts the labels back with fromLabel, writes them into the settings and passes the object to
 * applySettings, unless both bars are Off or both are the same. Cancel calls onCancelled;
 * subclasses implement both hooks.
 */
package com.draratro.promobile.ctbm.monitor2.ui.controllers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import app.ui.menu.ClipMenu;
import app.ui.menu.PartsHolder;
import app.camera.params.Monitor2BarAssignData;
import app.camera.params.Monitor2BarAssignData.FocusColor;
import app.camera.params.Monitor2BarAssignData.FocusUnit;
import app.camera.params.Monitor2BarInfo.AdvancedControlType;
import app.monitor.ui.adapter.Monitor2ListUIAdapter;

import com.draratro.promobile.ctbm.common.ui.parts.BasePart;
import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Monitor2BarAssign option controller.
 */
public abstract class Monitor2BarAssignController extends BasePart implements PartsHolder, View.OnClickListener {
    private static final Logger log = LoggerFactory.getLogger(Monitor2BarAssignController.class);

    @BindColor(R.color.monitor2_advanced_focus_bar_assign_list_background)
    int mListUiBackgroundColor;

    @BindView(R.id.monitor2_bar_assign_layout)
    ViewGroup mBaseLayout;

    @BindView(R.id.monitor2_left_bar_assign_select_button)
    Button mLeftBarAssignSelectButton;
    @BindView(R.id.monitor2_left_bar_assign_reverse_check)
    CheckBox mLeftBarAssignReverseCheck;
    @BindView(R.id.monitor2_right_bar_assign_select_button)
    Button mRightBarAssignSelectButton;
    @BindView(R.id.monitor2_right_bar_assign_reverse_check)
    CheckBox mRightBarAssignReverseCheck;
    @BindView(R.id.monitor2_bar_assign_error_text)
    TextView mBarAssignErrorText;
    @BindView(R.id.monitor2_focus_display_unit_button)
    Button mFocusDisplayUnitButton;
    @BindView(R.id.monitor2_focus_area_frame_color_button)
    Button mFocusAreaFrameColorButton;
    @BindView(R.id.monitor2_bar_assign_button_ok)
    Button mOkButton;
    @BindView(R.id.monitor2_bar_assign_button_cancel)
    Button mCancelButton;

    private final Context context;
    private Monitor2BarAssignData settings;
    /**
     * Which setting the open list edits; the shared item listener reads it on each click, so a
     * reused list follows the latest button pressed.
     */
    private BarAssignTarget selectedTarget;
    /**
     * Rows of the open list; onItemClick indexes into it by position.
     */
    private List<String> options;
    /**
     * Working values kept as localized labels, compared as strings and turned into enum values
     * through fromLabel.
     */
    private String leftAssign;
    private String rightAssign;
    private String focusUnit;
    private String focusColor;
    private Boolean leftReverse;
    private Boolean rightReverse;
    /**
     * Non-null while the list submenu is open; cleared together with focusListController in
     * onDismiss.
     */
    Monitor2ListUIAdapter selectionList;
    AdvancedFocusListController focusListController;

    /**
     * Constructor.
     *
     * @param src context.
     * @param settings of BarAssign.
     */
    public Monitor2BarAssignController(Context src, Monitor2BarAssignData settings) {
        this.context = src;
        this.settings = settings;
        // An empty string stands for no current selection, which showSelector maps to index -1.
        leftAssign = "";
        rightAssign = "";
        focusUnit = "";
        focusColor = "";
        leftReverse = false;
        rightReverse = false;
        selectedTarget = BarAssignTarget.NONE;
        options = new ArrayList<String>();
    }

    /**
     * Cancel BarAssign options.
     */
    @OnClick(R.id.monitor2_bar_assign_button_cancel)
    public void onCancel(View v) {
        onCancelled();
    }

    /**
     * Apply BarAssign options.
     */
    @OnClick(R.id.monitor2_bar_assign_button_ok)
    public void onBarAssign(View v) {
        // Example: left Focus with right Off passes; both Off, or both Iris, is rejected and
        // nothing is written or applied.
        if (!isBothOff() && !isSameAssign()) {
            // The settings object given to the constructor is changed in place and then handed to
            // applySettings.
            settings.getLeftBarAssignInfo().setAdvancedControlType(AdvancedControlType.fromLabel(leftAssign, context));
            settings.getLeftBarAssignInfo().setReverse(leftReverse);
            settings.getRightBarAssignInfo().setAdvancedControlType(AdvancedControlType.fromLabel(rightAssign, context));
            settings.getRightBarAssignInfo().setReverse(rightReverse);
            settings.setFocusUnit(FocusUnit.fromLabel(focusUnit, context));
            settings.setFocusColor(FocusColor.fromLabel(focusColor, context));
            applySettings(settings);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.monitor2_left_bar_assign_select_button) {
            // Both bar buttons offer the same four labels from getBarAssignOptions.
            List<String> itemList = java.util.Arrays.asList(getBarAssignOptions());
            showSelector(BarAssignTarget.CONTROL_LEFT, itemList, leftAssign);
        } else if (id == R.id.monitor2_right_bar_assign_select_button) {
            List<String> itemList = java.util.Arrays.asList(getBarAssignOptions());
            showSelector(BarAssignTarget.CONTROL_RIGHT, itemList, rightAssign);
        } else if (id == R.id.monitor2_left_bar_assign_reverse_check) {
            // A checkbox click only updates the working flag; it reaches the settings on OK.
            leftReverse = mLeftBarAssignReverseCheck.isChecked();
        } else if (id == R.id.monitor2_right_bar_assign_reverse_check) {
            rightReverse = mRightBarAssignReverseCheck.isChecked();
        } else if (id == R.id.monitor2_focus_display_unit_button) {
            List<String> itemList = java.util.Arrays.asList(FocusUnit.Meter.getLabel(context), FocusUnit.Feet.getLabel(context));
            showSelector(BarAssignTarget.FOCUS_UNIT, itemList, focusUnit);
        } else if (id == R.id.monitor2_focus_area_frame_color_button) {
            List<String> itemList = java.util.Arrays.asList(FocusColor.White.getLabel(context), FocusColor.Red.getLabel(context));
            showSelector(BarAssignTarget.FOCUS_COLOR, itemList, focusColor);
        }
    }

    /**
     * @return return if leftBarAssign and RightBarAssign is off, return true else false.
     */
    public Boolean isBothOff() {
        // Compares enum values obtained through fromLabel, so the stored strings must be labels
        // produced by getLabel for the same context.
        return AdvancedControlType.fromLabel(leftAssign, context) == AdvancedControlType.Off
                && AdvancedControlType.fromLabel(rightAssign, context) == AdvancedControlType.Off;
    }

    /**
     * @return return if leftBarAssign is tha same as RightBarAssign, return true else false.
     */
    public Boolean isSameAssign() {
        return AdvancedControlType.fromLabel(leftAssign, context)
                == AdvancedControlType.fromLabel(rightAssign, context);
    }

    @Override
    public void attach(Context src, ViewGroup parent, ClipMenu pcm) {
        super.attach(src, parent, pcm);
        // The select buttons, checkboxes and unit and color buttons go through onClick here, while
        // OK and Cancel are wired by the binding class.
        mLeftBarAssignSelectButton.setOnClickListener(this);
        mLeftBarAssignReverseCheck.setOnClickListener(this);
        mRightBarAssignSelectButton.setOnClickListener(this);
        mRightBarAssignReverseCheck.setOnClickListener(this);
        mFocusDisplayUnitButton.setOnClickListener(this);
        mFocusAreaFrameColorButton.setOnClickListener(this);
        leftAssign = settings.getLeftBarAssignInfo().getAdvancedControlType().getLabel(context);
        mLeftBarAssignSelectButton.setText(leftAssign);
        leftReverse = settings.getLeftBarAssignInfo().isReverse();
        mLeftBarAssignReverseCheck.setChecked(leftReverse);
        rightAssign = settings.getRightBarAssignInfo().getAdvancedControlType().getLabel(context);
        mRightBarAssignSelectButton.setText(rightAssign);
        rightReverse = settings.getRightBarAssignInfo().isReverse();
        mRightBarAssignReverseCheck.setChecked(rightReverse);
        focusUnit = settings.getFocusUnit().getLabel(context);
        mFocusDisplayUnitButton.setText(focusUnit);
        focusColor = settings.getFocusColor().getLabel(context);
        mFocusAreaFrameColorButton.setText(focusColor);
        // Only the error text reflects the loaded state; the OK button's enabled state is changed
        // only after a list choice.
        mBarAssignErrorText.setVisibility(isBothOff() ? View.VISIBLE : View.INVISIBLE);
        blockTouches(mBaseLayout);
    }

    private void showSelector(BarAssignTarget barAssignTarget, List<String> itemList, String currentSelection) {
        // Ignore a new target while the open list is being touched, so target, options and rows
        // stay in step.
        if (focusListController != null && focusListController.getListUiLayout().isTouching()) {
            return;
        }
        // Target and options are replaced before the list is created or refilled, so the shared
        // listener sees the new ones.
        selectedTarget = barAssignTarget;
        options = new ArrayList<String>(itemList);
        int selection;
        // Example: with options Meter and Feet and current Feet, selection is 1; a label not in
        // the list also gives -1 from indexOf.
        if (currentSelection.isEmpty()) {
            selection = -1;
        } else {
            selection = options.indexOf(currentSelection);
        }
        if (selectionList == null) {
            // to show "selected" button
            Button targetButton = getButtonFor(barAssignTarget);
            // Only the button that opens the list is marked selected; switching target while the
            // list is open reuses it, and onDismiss unselects the button captured when the submenu
            // was created.
            targetButton.setSelected(true);
            selectionList = Monitor2ListUIAdapter.create(context, options, selection, null, null);
            selectionList.setListener(new Monitor2ListUIAdapter.ItemActionListener() {
                @Override
                public void onItemClick(int position) {
                    String selectedString;
                    // The submenu is hidden before the choice is stored.
                    getModel().hideAdditionalSubmenu();
                    selectedString = options.get(position);
                    switch (selectedTarget) {
                        case CONTROL_LEFT:
                            // Picking a different control resets that bar's reverse flag and
                            // checkbox; picking the same one again keeps them.
                            if (!selectedString.equals(leftAssign)) {
                                leftAssign = selectedString;
                                mLeftBarAssignSelectButton.setText(leftAssign);
                                leftReverse = false;
                                mLeftBarAssignReverseCheck.setChecked(false);
                            }
                            break;
                        case CONTROL_RIGHT:
                            if (!selectedString.equals(rightAssign)) {
                                rightAssign = selectedString;
                                mRightBarAssignSelectButton.setText(rightAssign);
                                rightReverse = false;
                                mRightBarAssignReverseCheck.setChecked(false);
                            }
                            break;
                        case FOCUS_UNIT:
                            focusUnit = selectedString;
                            mFocusDisplayUnitButton.setText(focusUnit);
                            break;
                        case FOCUS_COLOR:
                            focusColor = selectedString;
                            mFocusAreaFrameColorButton.setText(focusColor);
                            break;
                        default:
                            break;
                    }
                    // Checked after every choice: any choice that leaves both bars equal,
                    // including both Off, shows the error and disables OK.
                    if (isBothOff() || isSameAssign()) {
                        mBarAssignErrorText.setVisibility(View.VISIBLE);
                        mOkButton.setEnabled(false);
                    } else {
                        mBarAssignErrorText.setVisibility(View.INVISIBLE);
                        mOkButton.setEnabled(true);
                    }
                }

                @Override
                public void onHeaderClick() {
                    // do nothing.
                }

                @Override
                public void onHeaderLongClick() {
                    // do nothing.
                }

                @Override
                public void onItemLongClick(int position) {
                    // do nothing.
                }

                @Override
                public void onInfoIconClick(int position) {
                    // do nothing.
                }
            });
        } else {
            // The list is already open, so its rows and selection are swapped in place.
            selectionList.setItems(options, false, null, selection, -1);
        }
        // The submenu is shown once per open list; later calls only refill the adapter above.
        if (focusListController == null) {
            focusListController = new AdvancedFocusListController() {
                @Override
                public void onDismiss() {
                    // Clearing both references lets the next button press build a new list and
                    // submenu.
                    focusListController = null;
                    selectionList = null;
                    getButtonFor(barAssignTarget).setSelected(false);
                }
            };
            ClipMenu model = getModel();
            int width = context.getResources().getDimensionPixelSize(R.dimen.monitor2_advanced_focus_list_ui_width);
            model.showAdditionalSubmenu(R.layout.layout_monitor2_list_ui, focusListController, width);
            // Gives the list view its adapter along with the initial selection index.
            focusListController.getListUiLayout().setFirstListAdapterAndCenter(selectionList, selection, true);
        }
    }

    private Button getButtonFor(BarAssignTarget barAssignTarget) {
        // Stays null for NONE.
        Button button = null;

        switch (barAssignTarget) {
            case CONTROL_LEFT:
                button = mLeftBarAssignSelectButton;
                break;
            case CONTROL_RIGHT:
                button = mRightBarAssignSelectButton;
                break;
            case FOCUS_UNIT:
                button = mFocusDisplayUnitButton;
                break;
            case FOCUS_COLOR:
                button = mFocusAreaFrameColorButton;
                break;
            default:
                break;
        }

        return button;
    }

    /**
     * Receives the settings instance passed to the constructor, already updated from the working
     * values.
     */
    protected abstract void applySettings(Monitor2BarAssignData settings);

    protected abstract void onCancelled();

    private String[] getBarAssignOptions() {
        // This order sets the row order and the index that selection refers to.
        String labels[] = {AdvancedControlType.Focus.getLabel(context),
                AdvancedControlType.Iris.getLabel(context),
                AdvancedControlType.Iris_Relative.getLabel(context),
                AdvancedControlType.Off.getLabel(context)};
        return labels;
    }

    private enum BarAssignTarget {
        CONTROL_LEFT,
        CONTROL_RIGHT,
        FOCUS_UNIT,
        FOCUS_COLOR,
        NONE
    }
}
