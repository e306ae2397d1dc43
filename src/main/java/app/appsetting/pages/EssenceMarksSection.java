/*
 * List page showing essence marks 0 to 9, one SettingItem row each, with the stored text as the
 * row's value. Tapping a row inflates the detail layout and shows an EssenceMarkSettingSection for
 * that index. The detail section is an anonymous subclass that forwards getDialogHost to this
 * class's own subclass. onShow re-reads EssenceMarks from PreferenceStore, so text committed by
 * the detail page's canGoBack appears the next time onShow runs. The constructor calls it once for
 * the first display.
 */
package app.appsetting.pages;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import c.c.b.a.c.d.PreferenceStore;
import app.util.PartialUploadSettings;

import com.draratro.promobile.ctbm.common.data.classes.EssenceMarks;
import com.draratro.promobile.ctbm.common.data.classes.Key;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.DialogBuilder;
import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class EssenceMarksSection implements SettingPage {

    @SuppressWarnings("unused")
    private static final Logger LOG = LoggerFactory.getLogger(EssenceMarksSection.class);

    private final SettingItem[] items;
    private final String title;
    private final Context context;
    private final PartialUploadSettings settingsHost;
    private final AppSettingController.PageHost navigator;

    public EssenceMarksSection(Context context, ViewGroup parent,
                               PartialUploadSettings settingsHost,
                               final AppSettingController.PageHost navigator) {

        this.context = context;
        title = context.getString(R.string.essence_marks);
        this.settingsHost = settingsHost;
        this.navigator = navigator;

        // The position in this array is the mark index, so row i is bound to itemViewIds[i]; for
        // example, info_3 is mark 3.
        int[] itemViewIds = {
                R.id.appsetting_essensemark_info_0,
                R.id.appsetting_essensemark_info_1,
                R.id.appsetting_essensemark_info_2,
                R.id.appsetting_essensemark_info_3,
                R.id.appsetting_essensemark_info_4,
                R.id.appsetting_essensemark_info_5,
                R.id.appsetting_essensemark_info_6,
                R.id.appsetting_essensemark_info_7,
                R.id.appsetting_essensemark_info_8,
                R.id.appsetting_essensemark_info_9
        };

        // The array length of 10 must match the number of ids above, because the loop indexes
        // itemViewIds with items.length.
        items = new SettingItem[10];
        for (int i = 0; i < items.length; i++) {
            SettingItem item = new SettingItem(this.context, (ViewGroup) parent.findViewById(itemViewIds[i]));
            item.setNextIconVisible(false);
            // Titles use the same mark_x format as the detail page, with the index as a string.
            item.setTitle(context.getString(R.string.mark_x, ""+i));
            item.setValueVisible(true);
            // Each row gets its own listener holding its index, so a tap opens the matching mark.
            item.setItemClickListener(new EssenceMarkClickListener(i));
            item.setNextIconVisible(true);
            items[i] = item;
        }

        onShow();
    }

    @Override
    public void onShow() {

        // Uses the default marks when nothing has been stored yet.
        EssenceMarks essenceMarks = PreferenceStore.get(
                Key.ESSENCE_MARK, EssenceMarks.getDefault());
        for (int i = 0; i < items.length; i++) {
            // Each row shows the text that EssenceMarks returns for its index.
            items[i].setValue(essenceMarks.getText(i));
        }
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean canGoBack() {
        return true;
    }

    protected abstract DialogBuilder getDialogHost();

    /**
     * Click handler bound to one mark index. It needs the enclosing section for the context,
     * settingsHost, navigator and dialog host.
     */
    private class EssenceMarkClickListener implements View.OnClickListener {
        private final int index;

        /**
         * Constructor.
         *
         * @param index Essence mark index.
         */
        EssenceMarkClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            // A new page and detail section are built on each tap, so the detail always starts
            // from the currently stored mark.
            ViewGroup page = (ViewGroup) navigator.inflatePage(R.layout.layout_appsetting_content_essencemark_setting);
            EssenceMarkSettingSection section =
                    new EssenceMarkSettingSection(context, page, settingsHost, index, navigator) {
                @Override
                protected DialogBuilder getDialogHost() {
                    return EssenceMarksSection.this.getDialogHost();
                }
            };
            navigator.showPage(page, section);
        }
    }

}
