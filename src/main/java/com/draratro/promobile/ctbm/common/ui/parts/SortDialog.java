/*
 * Fills two radio groups inside a caller-supplied layout and wires that layout's positive button
 * to report the checked pair to an OnSortSelectedListener. The first group gets one button per
 * entry of the target map and the second gets ascending and descending. The buttons matching the
 * current target and condition start checked. All work happens in the constructor and the object
 * keeps no state of its own: the click handler reaches the radio groups, root and listener only
 * through captured variables. The root must already contain the two radio groups, the positive
 * button and the touch-blocking layout with these ids.
 */
package com.draratro.promobile.ctbm.common.ui.parts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.draratro.promobile.ctbm.main.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class SortDialog
{
    /**
     * Constructor.
     * @param root ルートレイアウト
     */
    @SuppressLint("RtlHardcoded")
    public SortDialog(Context context, Map<String, String> targetMap, final String strTarget, final int condition, final ViewGroup root, final OnSortSelectedListener listener) {

        final RadioGroup rgSortTarget = (RadioGroup) root.findViewById(R.id.radiogroup_sort_dialog_sort_target);
        final RadioGroup rgSortCondition = (RadioGroup) root.findViewById(R.id.radiogroup_sort_dialog_sort_condition);

        // Target
        RadioButton selectButton = null;
        // Buttons are added in the map's iteration order, so the on-screen order is whatever order
        // the supplied Map gives; each button's tag holds the key while its visible text is the
        // value.
        for(Entry<String, String> target : targetMap.entrySet()) {
            RadioButton radioButton = new RadioButton(context, null, R.attr.radioButton);
            radioButton.setText(target.getValue());
            radioButton.setTag(target.getKey());
            radioButton.setClickable(true);
            radioButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            radioButton.setPadding(
                    context.getResources().getDimensionPixelSize(R.dimen.radiobutton_paddingleft),
                    radioButton.getPaddingTop(), radioButton.getPaddingRight(),
                    radioButton.getPaddingBottom());
            // Adding a button to a RadioGroup gives it a generated id when it has none, and
            // check() below and getCheckedRadioButtonId() in the click handler rely on that id.
            rgSortTarget.addView(radioButton);

            if(strTarget.equals(target.getKey())) {
                selectButton = radioButton;
            }
        }
        // If no key equals strTarget, nothing is pre-checked and the target group starts empty.
        if(null != selectButton) {
            rgSortTarget.check(selectButton.getId());
        }

        // Condition: 1 = ascending, -1 = descending
        List<Integer> listCondition = new ArrayList<Integer>();
        // Each int here becomes the button's tag through autoboxing, and the click handler reads
        // it back as an Integer.
        listCondition.add(1);
        listCondition.add(-1);

        selectButton = null;
        for (int conditionTmp : listCondition) {
            RadioButton radioButton = new RadioButton(context, null, R.attr.radioButton);

            if (conditionTmp == 1) {
                radioButton.setText(context.getString(R.string.ascending));
            } else {
                radioButton.setText(context.getString(R.string.descending));
            }
            radioButton.setTag(conditionTmp);
            radioButton.setClickable(true);
            radioButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            radioButton.setPadding(
                    context.getResources().getDimensionPixelSize(R.dimen.radiobutton_paddingleft),
                    radioButton.getPaddingTop(), radioButton.getPaddingRight(),
                    radioButton.getPaddingBottom());
            rgSortCondition.addView(radioButton);

            // A condition other than 1 or -1, such as 0, leaves both condition buttons unchecked.
            if (condition == conditionTmp) {
                selectButton = radioButton;
            }
        }
        if (null != selectButton) {
            rgSortCondition.check(selectButton.getId());
        }

        Button button = (Button) root.findViewById(R.id.positive_button_sort_dialog);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                int checkedId = rgSortTarget.getCheckedRadioButtonId();
                String strTarget;
                // RadioGroup reports -1 when no button is checked, and the target then falls back
                // to an empty string.
                if (checkedId != -1) {
                    strTarget = (String)root.findViewById(checkedId).getTag();
                } else {
                    strTarget = "";
                }

                checkedId = rgSortCondition.getCheckedRadioButtonId();
                int condition;
                if (checkedId != -1) {
                    condition = (Integer)root.findViewById(checkedId).getTag();
                } else {
                    // With nothing checked the condition defaults to ascending, so a dialog opened
                    // with condition 0 and confirmed untouched reports 1.
                    condition = 1;
                }

                listener.onSortSelected(strTarget, condition);
            }
        });

        // Returning true consumes every touch on this layout, so taps on empty parts of the dialog
        // never reach views underneath it.
        root.findViewById(R.id.layout_sort_dialog).setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }

        });
    }

    /**
     * Sort選択通知リスナー
     */
    public interface OnSortSelectedListener
    {
        /**
         * Sortが選択されたことを通知する
         */
        public void onSortSelected(final String strTarget, final int condition);
    }
}
