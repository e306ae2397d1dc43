/*
 * Drives a three-tab panel for one plan meta document: a header tab and a marks tab edited through
 * list adapters, and a material tab listing items that can be checked, played or transferred.
 * updateEvtaVia stores the document, the material list and the file type, reloads each adapter and
 * redraws the bottom dynamic menu. collectEvtaVia and buildEvtaVia read the edits back out into a
 * new PlanningMetadata. The dynamic menu offers load and transfer buttons depending on the
 * connector flag, the current tab, the file type and how many material items are enabled. User
 * actions go out through EvtaViaCallbacks, which is never null because setCallbacks substitutes an
 * implementation that does nothing.
 */
package app.evtavia.ui;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import app.clip.Clip;
import app.connector.model.ModuleHolder;
import app.connector.model.PlanningMetadata;
import app.ui.menu.ClipMenu;
import app.ui.evtavia.adapter.IndexedPropertyAdapter;
import app.ui.evtavia.adapter.MaterialListAdapter;
import app.ui.evtavia.adapter.EvtaViaListAdapter;

import com.draratro.promobile.ctbm.common.ui.controllers.BaseUiController;
import com.draratro.promobile.ctbm.common.ui.parts.DynamicMenu;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.DialogBuilder;
import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * タブ形式のプランメタ・ファイルリスト表示画面
 */
public class EvtaViaFileInfoPanel extends BaseUiController {

    private static final Logger LOG = LoggerFactory.getLogger(EvtaViaFileInfoPanel.class);

    public interface EvtaViaCallbacks {
        void onLoad(PlanningMetadata evtaVia);
        void onTransfer(PlanningMetadata preEvtaVia, PlanningMetadata editedEvtaVia);
        void playMaterial(Clip clip);
        Clip getPlayingMaterial();
        void onApply(PlanningMetadata evtaVia, List<ModuleHolder> items);
        void onCurrentTabChanged();
        void showError(int messageId);
    }

    /**
     * Plan meta last passed to updateEvtaVia; while it is null, hasChanges is false and
     * buildEvtaVia returns null.
     */
    private PlanningMetadata evtaVia;
    /**
     * May be null; rebuildTabs adds the material tab only when it is not.
     */
    private List<ModuleHolder> clips;
    /**
     * File type from updateEvtaVia; transfer is offered only when it starts with "ext".
     */
    private String sourceType;

    /**
     * Read only in updateDynamicMenu, so a change made through setConnectorConnected shows up only
     * when the menu is next rebuilt.
     */
    private boolean connectorConnected;

    // Header Tab view
    private final EvtaViaListAdapter propertyAdapter;// ヘッダタブ（プランメタ）

    // Shot mark Tab view
    private final IndexedPropertyAdapter shotmarkAdapter;// マークタブ（マークデータ）

    // Dynamic Menu view
    private final DynamicMenu dynamicMenu;

    // Material Tab view
    private final MaterialListAdapter materialAdapter;
    private ListView materialList;

    // Tabs
    private TabHost tabHost;
    private final TabSpec headerTab;
    private final TabSpec marksTab;
    private final TabSpec materialTab;

    // root view
    private final ViewGroup root;
    private EvtaViaCallbacks callbacks;
    private Context context;

    public EvtaViaFileInfoPanel(Context context, View view, ClipMenu menu) {
        super(context, view, menu);

        this.context = context;

        root = (ViewGroup) view;
        // Installs the callbacks that do nothing, so the code below and the listeners can call
        // callbacks without null checks until a real implementation is set.
        setCallbacks(null);

        evtaVia = null;
        clips = null;

        connectorConnected = false;

        // 「ヘッダタブ」設定
        propertyAdapter = new EvtaViaListAdapter(context) {
            @Override
            public DialogBuilder getPartsView() {
                return EvtaViaFileInfoPanel.this.getPartsView();
            }
        };
        ListView propView = (ListView) findViewById(R.id.evtavia_property_list);
        propView.addFooterView(propertyAdapter.createDescriptionView());
        propView.setAdapter(propertyAdapter);

        // 「マークタブ」設定
        shotmarkAdapter = new IndexedPropertyAdapter(context) {
            @Override
            public DialogBuilder getPartsView() {
                return EvtaViaFileInfoPanel.this.getPartsView();
            }
        };
        ListView markView = (ListView) findViewById(R.id.evtavia_shotmark_list);
        markView.addFooterView(shotmarkAdapter.createSeparatorView());
        markView.setAdapter(shotmarkAdapter);

        // Dynamic Menu 設定
        dynamicMenu = (DynamicMenu) findViewById(R.id.evtavia_fileinfo_dynamicmenu);

        // 「マテリアルタブ」設定
        materialList = (ListView) findViewById(R.id.evtavia_material_list);
        // An invisible view as tall as the dynamic menu is added as the material list's footer,
        // leaving that much empty space after the last row.
        View footerView = new View(context);
        footerView.setMinimumHeight(dynamicMenu.getMenuHeight());
        footerView.setVisibility(View.INVISIBLE);
        materialList.addFooterView(footerView);

        // setup TableTabs
        tabHost = (TabHost) findViewById(R.id.evtavia_tabhost);
        // setup must run before tabs are added when the TabHost comes from a layout rather than
        // from a TabActivity.
        tabHost.setup();
        // Fires on every tab switch, including the ones rebuildTabs causes. The menu is redrawn
        // after the refresh, so isMaterialTab already reports the new tab. materialAdapter is
        // assigned later in this constructor, but no tab is added before rebuildTabs, so this
        // cannot run earlier.
        tabHost.setOnTabChangedListener(new OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                LOG.debug("onTabChanged tag=" + tabId);
                hideKeyboard();
                materialAdapter.clearChecks();
                refreshMaterialView();
                updateDynamicMenu(clips);
                callbacks.onCurrentTabChanged();
            }
        });
        // The tags Header, Marks and Material are the strings that rebuildTabs and isMaterialTab
        // match against.
        headerTab = tabHost.newTabSpec("Header");
        View headerView = View.inflate(getContext(), R.layout.layout_custom_tab, null);
        ((TextView) headerView.findViewById(R.id.custom_tab_title)).setText(R.string.property);
        headerTab.setIndicator(headerView);
        headerTab.setContent(R.id.evtavia_tab_header);

        marksTab = tabHost.newTabSpec("Marks");
        View marksView = View.inflate(getContext(), R.layout.layout_custom_tab, null);
        ((TextView) marksView.findViewById(R.id.custom_tab_title)).setText(R.string.marks);
        marksTab.setIndicator(marksView);
        marksTab.setContent(R.id.evtavia_tab_marks);

        materialTab = tabHost.newTabSpec("Material");
        View materialView = View.inflate(getContext(), R.layout.layout_custom_tab, null);
        ((TextView) materialView.findViewById(R.id.custom_tab_title)).setText(R.string.material);
        materialTab.setIndicator(materialView);
        materialTab.setContent(R.id.evtavia_tab_material);

        // タイトル列の幅 = サムネイル幅 + タイトルマージン
        LinearLayout bodyView = (LinearLayout) findViewById(R.id.evtavia_list_title_order_created);
        bodyView.getLayoutParams().width = context.getResources().getDimensionPixelSize(
                R.dimen.clip_thumbnail_width)
                + context.getResources().getDimensionPixelSize(R.dimen.title_margin);

        // adapter for material list
        materialAdapter = new MaterialListAdapter(context, listener);
        materialAdapter.setTaskBuilder(getTaskFactory());
        materialList.setAdapter(materialAdapter);


        LOG.debug("initialized.");
    }

    /**
     * Drops the current plan meta, so hasChanges is false and buildEvtaVia returns null until
     * updateEvtaVia runs again. Also closes any open editor in the header and marks tabs.
     */
    public void resetState() {
        evtaVia = null;
        propertyAdapter.dismissEditor();
        shotmarkAdapter.dismissEditor();
    }

    /**
     * view(Tab) の状態からプランメタ情報を得る
     *
     * @return プランメタ情報
     */
    public PlanningMetadata.PlanningUpdate collectEvtaVia() {

        // Header pairs and mark pairs are merged into one MetaList, header first. Both come from
        // the current editor state, not from evtaVia.
        String assignId = propertyAdapter.getAssignId();
        String title1 = propertyAdapter.getTitle1();
        String title2 = propertyAdapter.getTitle2();

        PlanningMetadata.MetaList metaList =
                new PlanningMetadata.MetaList();

        // Headerタブ（プランメタ）
        for (Pair<String, String> v : propertyAdapter.getPairs()) {
            metaList.addItem(v.first, v.second);
        }

        // マークタブ（マークデータ）
        for (Pair<String, String> v : shotmarkAdapter.getPairs()) {
            metaList.addItem(v.first, v.second);
        }

        return new PlanningMetadata.PlanningUpdate(assignId, title1, title2, metaList);
    }

    /**
     * マテリアルリストの選択状態をクリア
     */
    public void clearMaterialChecks() {
        materialAdapter.clearChecks();
    }

    public void resetMaterialList() {
        materialAdapter.refresh();
    }

    /**
     * プランメタ情報を構築
     *
     * @return プランメタ情報
     */
    public PlanningMetadata buildEvtaVia() {
        // Returns null when no plan meta is shown. Otherwise edits are applied to new
        // PlanningMetadata(evtaVia), and only when hasChanges is true.
        PlanningMetadata updatedEvtaVia = null;
        if (evtaVia != null) {
            updatedEvtaVia = new PlanningMetadata(evtaVia);
            // A new PlanningMetadata is returned even when nothing was edited, so callers never
            // receive the stored evtaVia object itself.
            if (hasChanges()) {
                updatedEvtaVia.applyUpdate(collectEvtaVia());
            }
        }
        return updatedEvtaVia;
    }

    public boolean isMaterialSelected() {
        return materialAdapter.hasChecked();
    }

    // material list state
    public boolean isMaterialTab() {
        String currentTag = tabHost.getCurrentTabTag();
        // Before any tab exists the current tag is null, which counts as not being the material
        // tab.
        return (currentTag != null)
                && currentTag.equals("Material");
    }

    // plan meta state
    public boolean hasChanges() {
        // Collects the whole editor state on every call, reading all pairs from both adapters.
        return (evtaVia != null)
                && evtaVia.hasChanges(collectEvtaVia());
    }

    public boolean hasSelectableMaterial() {
        return materialAdapter.hasPlayable();
    }

    /**
     * マテリアルリスト再読み込み
     */
    public void refreshMaterialView() {
        materialAdapter.refresh();
    }

    public void selectAllMaterials() {
        materialAdapter.checkAllSelectable();
    }

    // タブを再構築
    public void rebuildTabs() {
        // Each setCurrentTabByTag right after an addTab makes that tab current in turn.
        // setCurrentTab(0) then selects the first tab: Material when clips is non-null, otherwise
        // Header.
        tabHost.clearAllTabs();
        if (clips != null) {
            tabHost.addTab(materialTab);
            tabHost.setCurrentTabByTag("Material");
        }

        tabHost.addTab(headerTab);
        tabHost.setCurrentTabByTag("Header");

        tabHost.addTab(marksTab);
        tabHost.setCurrentTabByTag("Marks");
        tabHost.setCurrentTab(0);
        callbacks.onCurrentTabChanged();

    }

    /**
     * コネクタの接続状態をセット
     *
     * @param isConnectorConnected true: 接続中, false: 切断中
     */
    public void setConnectorConnected(boolean isConnectorConnected) {
        connectorConnected = isConnectorConnected;
    }

    /**
     * Proxyボタン状態をセット
     *
     * @param isProxy true: Proxy, false: HighRes
     */
    public void setProxyMode(boolean isProxy) {
        // The label text and the adapter mode are both set from the same flag.
        final TextView tv = (TextView) findViewById(R.id.evtavia_list_material_type);
        String typeSt =
                (isProxy ? getString(R.string.proxy) : getString(R.string.high_res));
        tv.setText(typeSt);
        materialAdapter.setProxyMode(isProxy);
    }

    /**
     * コールバックを指定
     * <p/>
     * null を渡した場合は何もしない実装を使用
     *
     * @param callbacks コールバック
     */
    public void setCallbacks(EvtaViaCallbacks callbacks) {

        if (callbacks != null) {
            this.callbacks = callbacks;
        } else {
            this.callbacks = new EvtaViaCallbacks() {
                @Override
                public void onLoad(PlanningMetadata evtaVia) {
                }

                @Override
                public void onTransfer(PlanningMetadata preEvtaVia, PlanningMetadata anotherEvtaVia) {
                }

                @Override
                public void onApply(PlanningMetadata evtaVia, List<ModuleHolder> items) {
                }

                @Override
                public void onCurrentTabChanged() {
                }

                @Override
                public Clip getPlayingMaterial() {
                    return null;
                }

                @Override
                public void playMaterial(Clip material) {
                }

                @Override
                public void showError(int messageId) {
                }
            };
        }
    }

    /**
     * プランナーデータを表示
     *
     * @param meta プランメタ情報
     */
    public void setEvtaVia(PlanningMetadata meta) {
        // Replaces only the plan meta and keeps the current material list and file type.
        updateEvtaVia(meta, clips, sourceType);
    }

    /**
     * @param meta     プランメタ情報
     * @param items    マテリアル一覧
     * @param fileType ファイルタイプ
     */
    public void updateEvtaVia(PlanningMetadata meta, List<ModuleHolder> items, String fileType) {
        // All three fields are stored before the branch, so a null meta still replaces clips and
        // sourceType.
        evtaVia = meta;
        clips = items;
        sourceType = fileType;

        if (meta != null) {
            root.setVisibility(View.VISIBLE);

            // ヘッダ情報
            propertyAdapter.reload(meta);
            // マーク情報
            shotmarkAdapter.reload(meta);
            // タブ選択ファイル情報
            List<ModuleHolder> aux = (clips != null) ? clips : new ArrayList<ModuleHolder>();
            materialAdapter.setItems(aux);
            // Newly set items start unchecked.
            materialAdapter.clearChecks();
            callbacks.onApply(meta, items);

            // ダイナミックメニューと連動して下部アイコン切替え
            updateDynamicMenu(aux);
        } else {

            // With no plan meta the panel is hidden and all three lists are emptied; this branch
            // neither calls onApply nor redraws the dynamic menu.
            root.setVisibility(View.INVISIBLE);
            propertyAdapter.reload(null);
            shotmarkAdapter.reload(null);
            materialAdapter.setItems(new ArrayList<ModuleHolder>());

        }
    }

    /**
     * Routes material adapter events: a change of items redraws the dynamic menu, while selection,
     * the playing-clip query and errors go to callbacks, which is read at event time so a later
     * setCallbacks takes effect.
     */
    private MaterialListAdapter.MaterialListListener listener = new MaterialListAdapter.MaterialListListener() {

        @Override
        public void onItemsChanged(List<ModuleHolder> items) {
            updateDynamicMenu(items);
        }

        @Override
        public void onClipSelected(Clip clip) {
            callbacks.playMaterial(clip);
        }

        @Override
        public Clip getSelectedClip() {
            return callbacks.getPlayingMaterial();
        }

        @Override
        public void showError(int in) {
            callbacks.showError(in);
        }
    };

    /**
     * ダイナミックメニューを更新
     *
     * @param items
     */
    private void updateDynamicMenu(List<ModuleHolder> items) {

        LOG.debug("setDynamicMenu");
        // Only enabled items are counted, and a null list counts as 0.
        int numEnabled = 0;
        if (items != null) {
            for (ModuleHolder item : items) {
                if (item.isEnabled()) {
                    numEnabled++;
                }
            }
        }

        // The menu is rebuilt from empty each time, so no button from an earlier state remains. In
        // the load rule below, && binds tighter than ||: load shows when connected on a
        // non-material tab, or on the material tab with no enabled item. For example, disconnected
        // on the material tab with 0 enabled items shows load, while connected there with 2
        // enabled does not.
        dynamicMenu.clearMenu();

        // ロード判定
        // 条件 接続中かつマテリアルタブ以外、またはマテリアルタブで有効なクリップなし
        boolean loadEnable = (connectorConnected && !isMaterialTab()) || isMaterialTab()
                && (numEnabled == 0);

        LOG.debug("mIsConnectorConnected = " + (connectorConnected ? "true" : "false"));
        LOG.debug("isMaterialTab = " + (isMaterialTab() ? "true" : "false"));
        LOG.debug("clipCount = " + numEnabled);
        LOG.debug("loadEnable = " + (loadEnable ? "true" : "false"));

        if (loadEnable) {
            // ロードボタンのクリックイベント
            dynamicMenu.addLeftTextButton("load", getString(R.string.load),
                    new OnClickListener() {
                        public void onClick(View v) {
                            LOG.debug("Click Dynamic Menu Button " + v.getTag());
                            // buildEvtaVia is evaluated at click time and is null if no plan meta
                            // is set by then.
                            callbacks.onLoad(buildEvtaVia());
                        }
                    });
        }

        // ファイル転送判定
        // 条件 ext ファイル、プランメタあり、マテリアルタブ、接続中、有効なクリップあり
        boolean isExtendedSource = (sourceType != null)
                && sourceType.startsWith("ext");
        // Example: a file type starting with "ext", a plan meta, the material tab, a connection
        // and 3 enabled items show transfer, and any missing condition hides it. Load and transfer
        // never show together, since on the material tab one needs 0 enabled items and the other
        // needs more.
        boolean transferEnable = isExtendedSource
                && evtaVia != null && isMaterialTab() && connectorConnected
                && (numEnabled > 0);

        if (transferEnable) {
            // ファイル転送ボタンのクリックイベント
            dynamicMenu.addLeftImageButton("transfer", R.drawable.ic_icon_upload,
                    new OnClickListener() {
                        public void onClick(View v) {
                            LOG.debug("Click Dynamic Menu Button " + v.getTag());
                            // Passes the stored plan meta together with a separate object, built
                            // at click time, that has the current edits applied.
                            callbacks.onTransfer(
                                    evtaVia, buildEvtaVia());
                        }
                    });
        }

        // ロード・ファイル転送用のステータステキスト
        String statusText = transferEnable ? getString(
                (numEnabled > 1) ? R.string.items : R.string.item, numEnabled) : "";
        // The count text appears only with the transfer button: 1 enabled item uses the singular
        // string and 3 use the plural one, each formatted with the number; otherwise the text is
        // empty.
        dynamicMenu.setText(statusText);

        // ボタンが無い場合は Menu全体を非表示
        if (!loadEnable && !transferEnable) {
            // Hidden when neither button was added, for example on the header tab while
            // disconnected.
            dynamicMenu.hide();
        } else {
            dynamicMenu.show();
        }

    }

}
