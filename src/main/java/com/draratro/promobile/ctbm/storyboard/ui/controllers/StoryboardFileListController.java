/*
 * Drives the storyboard file list: an adapter shows the items of the shared PlaylistState, and a
 * dynamic menu offers copy, rename and delete for the current selection. The adapter's callbacks
 * and the menu buttons forward to abstract hooks that the subclass implements. Each selection
 * change reruns updateMenu so the menu matches the selected count. The public select, clear and
 * refresh methods change the shared selection, then resync the menu and redraw the rows.
 */
package com.draratro.promobile.ctbm.storyboard.ui.controllers;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import app.ui.menu.ClipMenu;
import app.storage.clip.StoryboardData;
import app.task3.TaskFactory;
import app.playlist.state.PlaylistState;
import app.storyboard.filelist.StoryboardFileListAdapter;

import com.draratro.promobile.ctbm.common.ui.controllers.BaseUiController;
import com.draratro.promobile.ctbm.common.ui.parts.DynamicMenu;
import com.draratro.promobile.ctbm.main.R;

import java.util.List;

/**
 * Controller for file list for storyboard.
 *
 */
public abstract class StoryboardFileListController extends BaseUiController {
    /**
     * Shared model whose selection holds the items and which of them are selected. Every button
     * and menu update reads it at the moment of use.
     */
    private final PlaylistState storyboard;
    private final DynamicMenu dynamicMenu;
    private final ListView listView;
    private final StoryboardFileListAdapter adapter;

    /**
     * Constructor.
     * @param context Context.
     * @param container View container.
     * @param clipMenu Top menu.
     * @param storyboard Storyboard model.
     */
    public StoryboardFileListController(Context context, View container,
                                        ClipMenu clipMenu, PlaylistState storyboard) {
        super(context, container, clipMenu);
        this.storyboard = storyboard;

        // Dynamic menu
        dynamicMenu = (DynamicMenu) findViewById(R.id.storyboard_filelist_dynamic_menu);
        // The menu is cleared before the three buttons are added. Each label string is reused by
        // updateMenu as the key to hide or show that button.
        dynamicMenu.clearMenu();

        dynamicMenu.addLeftImageButton("Storyboard Copy", R.drawable.ic_icon_duplicate,
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<StoryboardData> selectItemList =
                        StoryboardFileListController.this.storyboard.getSelection().getSelectedItems();
                // Copy acts only when exactly one item is selected; with two or more items the
                // click does nothing, and Rename below follows the same rule.
                if (selectItemList.size() == 1) {
                    onItemCopyRequested(selectItemList.get(0));
                }
            }
        });

        dynamicMenu.addRightImageButton("Storyboard Rename", R.drawable.ic_icon_rename,
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<StoryboardData> selectItemList =
                        StoryboardFileListController.this.storyboard.getSelection().getSelectedItems();
                if (selectItemList.size() == 1) {
                    onItemRenamed(selectItemList.get(0));
                }
            }
        });

        dynamicMenu.addRightImageButton("Storyboard Delete", R.drawable.ic_icon_delete,
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<StoryboardData> selectItemList =
                        StoryboardFileListController.this.storyboard.getSelection().getSelectedItems();
                // Delete passes the whole selected list, so it handles one or many items and does
                // nothing when none is selected.
                if (selectItemList.size() > 0) {
                    onItemsDeleted(selectItemList);
                }
            }
        });

        // List view
        listView = (ListView) findViewById(R.id.storyboard_filelist_listview);

        // An invisible footer as tall as the dynamic menu adds blank space after the last row.
        View footer = new View(context);
        footer.setMinimumHeight(dynamicMenu.getMenuHeight());
        footer.setVisibility(View.INVISIBLE);
        listView.addFooterView(footer);

        // The adapter's hooks forward to this controller: item taps and creation go to the
        // abstract callbacks, task creation uses the base controller's factory, and selection
        // changes refresh the menu.
        adapter = new StoryboardFileListAdapter(context, storyboard) {

            @Override
            protected void onItemSelected(StoryboardData data) {
                StoryboardFileListController.this.onItemSelected(data);
            }

            @Override
            protected void onCreateItem() {
                StoryboardFileListController.this.onCreateRequested();
            }

            @Override
            protected TaskFactory createTaskBuilder() {
                return StoryboardFileListController.this.getTaskFactory();
            }

            @Override
            protected void onSelectionChanged() {
                StoryboardFileListController.this.updateMenu();
            }
        };
        listView.setAdapter(adapter);
    }

    private void updateMenu() {
        // Example: 3 selected shows the menu, hides Rename and Copy and sets R.string.items with
        // 3; 1 selected shows both buttons with R.string.item; 0 hides the menu.
        int selectedCount = storyboard.getSelection().getSelectedCount();
        if (selectedCount > 0) {
            dynamicMenu.show();
            if (1 < selectedCount) {
                dynamicMenu.dismissButton("Storyboard Rename");
                dynamicMenu.dismissButton("Storyboard Copy");
                String message = getString(R.string.items, selectedCount);
                dynamicMenu.setText(message);
            } else {
                dynamicMenu.showButton("Storyboard Rename");
                dynamicMenu.showButton("Storyboard Copy");
                String message = getString(R.string.item, selectedCount);
                dynamicMenu.setText(message);
            }
        } else {
            dynamicMenu.hide();
        }
    }


    /**
     * Called when create new storyboard file.
     */
    protected abstract void onCreateRequested();

    /**
     * Called when the copy button is pressed for one item.
     * @param item Storyboard item.
     */
    protected abstract void onItemCopyRequested(StoryboardData item);

    /**
     * Called when delete storyboard file.
     * @param selectItemList Selected storyboard file list.
     */
    protected abstract void onItemsDeleted(List<StoryboardData> selectItemList);

    /**
     * Called when item selected.
     * @param item Storyboard item.
     */
    protected abstract void onItemSelected(StoryboardData item);

    /**
     * Called when update item name.
     * @param item Storyboard item.
     */
    protected abstract void onItemRenamed(StoryboardData item);

    /**
     * Select every storyboard file of the list.
     */
    public void selectAllItems() {
        storyboard.getSelection().selectAllItems();
        // The menu is updated afterwards because the selection count has changed.
        updateMenu();
        // invalidateViews redraws the visible rows so they show the new selection state.
        listView.invalidateViews();
    }

    /**
     * Clear current selection.
     */
    public void clearItemSelection() {
        // Clearing runs before updateMenu, so the menu sees a count of 0 and hides.
        storyboard.getSelection().clearSelection();
        updateMenu();
        listView.invalidateViews();
    }

    /**
     * Reload item List.
     */
    public void refreshItems() {
        // Leaves the selection unchanged and only resyncs the menu with the current count and
        // redraws the rows, for example after an item has been added to the model.
        updateMenu();
        listView.invalidateViews();
    }
}
