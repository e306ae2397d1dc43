/*
 * Builds the job list screen: a tab strip for upload and download, three layouts (an upload web
 * page, a native upload list and a download list) and a dynamic action menu. Tab choices, page
 * load events, selection changes and menu button clicks all go to one Listener, which
 * setListener(null) replaces with a no-op until a caller sets a real one. Callers pick the visible
 * layout with setDirection, feed snapshots with setSnapshot (upload) and updateSnapshot
 * (download), and add buttons with addAction. Every selection change clears the dynamic menu
 * before the listener hears of it, so buttons from addAction are gone until they are added again.
 */
package jobs.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.joblist.JoblistSnapshot;
import app.joblist.model.JoblistAction;
import app.joblist.model.JoblistDirection;
import app.joblist.model.RenderMode;
import app.ui.menu.ClipMenu;
import jobs.ui.panel.DownloadJobPanel;
import jobs.ui.panel.JobListPanel;
import jobs.ui.panel.UploadJobPanel;
import jobs.ui.panel.WebJobPanel;

import com.draratro.promobile.ctbm.common.ui.controllers.BaseUiController;
import com.draratro.promobile.ctbm.common.ui.parts.DynamicMenu;
import com.draratro.promobile.ctbm.joblist.ui.parts.JobListTab;
import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Collections;
import java.util.List;

public class JobListController extends BaseUiController {

    private static final Logger LOG = LoggerFactory.getLogger(JobListController.class);

    /**
     * Holds the tab selection that getDirection reports, independent of which layout setDirection
     * made visible.
     */
    private JobListTab jobListTab;

    private RelativeLayout uploadWebLayout;
    private RelativeLayout uploadListLayout;
    private RelativeLayout downloadListLayout;

    /**
     * Shows the action buttons and the item count; notifyItemsChanged empties it on every
     * selection change.
     */
    private final DynamicMenu dynamicMenu;

    private WebJobPanel webPanel;
    private Listener listener;
    private UploadJobPanel uploadPanel;
    private DownloadJobPanel downloadPanel;

    public JobListController(Context context, FrameLayout rootView, int layout, ClipMenu menu) {
        super(context, rootView, layout, menu);
        // Runs before any callback below is created, so the listener field is never null when a
        // tab, page, item or button callback fires.
        setListener(null);
        jobListTab = findViewById(R.id.joblist_tab_view);
        jobListTab.setCallback(new JobListTab.OnJobTypeSelectedListener() {
            @Override
            public void onJobTypeSelected(JoblistDirection jobType) {
                // Clearing both lists first means the listener gets two onItemsSelected calls,
                // upload then download, before onTabSelected.
                setAllUploadSelected(false);
                setAllDownloadSelected(false);
                listener.onTabSelected(jobType);
            }
        });
        // Tabs are added upload first, then download.
        jobListTab.addTab(JoblistDirection.UPLOAD, getContext().getString(R.string.upload));
        jobListTab.addTab(JoblistDirection.DOWNLOAD, getContext().getString(R.string.download_nl));

        uploadWebLayout = findViewById(R.id.uploadjoblist_webview_layout);
        uploadListLayout = findViewById(R.id.uploadjoblist_layout);
        downloadListLayout = findViewById(R.id.donloadjoblist_layout);
        // The web panel renders into the upload web layout, which setDirection shows only for
        // uploads in WebView mode.
        webPanel = new WebJobPanel(getContext(), uploadWebLayout);

        webPanel.setPageListener(new WebJobPanel.PageListener() {
            @Override
            public void onPageLoading() {
                listener.onWebPageLoading();
            }

            @Override
            public void onPageLoaded() {
                listener.onWebPageLoaded();
            }
        });

        // Each panel's selection callback is tagged with its own direction before it reaches
        // notifyItemsChanged.
        uploadPanel = new UploadJobPanel(uploadListLayout, new JobListPanel.ItemsListener() {
            @Override
            public void onItemsChanged(List<JoblistSnapshot.SnapshotItem> items) {
                notifyItemsChanged(JoblistDirection.UPLOAD, items);
            }
        });
        downloadPanel = new DownloadJobPanel(downloadListLayout, new JobListPanel.ItemsListener() {
            @Override
            public void onItemsChanged(List<JoblistSnapshot.SnapshotItem> items) {
                notifyItemsChanged(JoblistDirection.DOWNLOAD, items);
            }
        });

        // Looked up in rootView itself; it is assigned once and used by setJobCount, addAction and
        // notifyItemsChanged.
        dynamicMenu = rootView.findViewById(R.id.joblist_dynamicmenu);

        LOG.debug("initialized.");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release stops loading and destroys the WebView, so no web panel call works after this.
        if (webPanel != null) {
            webPanel.release();
        }
    }

    public JoblistDirection getDirection() {
        return jobListTab.getCurrentJobType();
    }

    /*
     ** Upload Download Jobs
     **
     */
    public List<JoblistSnapshot.SnapshotItem> getCompletedDownloadJobs() {
        // Panel getCompletedItems is the adapter's completed entries. With no panel, the result is the
        // immutable shared empty list, so callers must not add to it.
        return (downloadPanel == null) ? Collections.EMPTY_LIST : downloadPanel.getCompletedItems();
    }

    public List<JoblistSnapshot.SnapshotItem> getDownloadJobs() {
        // Panel getItems is the adapter's full getEntries list.
        return downloadPanel == null ? Collections.EMPTY_LIST : downloadPanel.getItems();
    }

    public List<JoblistSnapshot.SnapshotItem> getSelectedDownloadJobs() {
        // Panel getSelectedItems is the adapter's selected entries.
        return (downloadPanel == null) ? Collections.EMPTY_LIST : downloadPanel.getSelectedItems();
    }

    public List<JoblistSnapshot.SnapshotItem> getCompletedUploadJobs() {
        return (uploadPanel == null) ? Collections.EMPTY_LIST : uploadPanel.getCompletedItems();
    }

    /**
     * Only the upload panel takes this snapshot; refreshing it also recomputes its progress text.
     */
    public void setSnapshot(JoblistSnapshot snapshot) {
        if (uploadPanel != null) {
            uploadPanel.refreshJobs(snapshot);
        }
    }

    public List<JoblistSnapshot.SnapshotItem> getUploadJobs() {
        return (uploadPanel == null) ? Collections.EMPTY_LIST : uploadPanel.getItems();
    }

    public List<JoblistSnapshot.SnapshotItem> getSelectedUploadJobs() {
        return (uploadPanel == null) ? Collections.EMPTY_LIST : uploadPanel.getSelectedItems();
    }

    /**
     * Only the download list is redrawn here.
     */
    public void refresh() {
        if (downloadPanel != null) {
            downloadPanel.refresh();
        }
    }

    /**
     * Runs script in whatever page the web panel currently shows.
     */
    public void showUploadMenu() {
        if (webPanel != null) {
            webPanel.togglePopup();
        }
    }

    /**
     * After changing the selection, the panel's selection as read back is reported, which also
     * clears the dynamic menu.
     */
    public void setAllDownloadSelected(boolean isSelect) {
        if (downloadPanel != null) {
            downloadPanel.setSelectAll(isSelect);
            notifyItemsChanged(JoblistDirection.DOWNLOAD, downloadPanel.getSelectedItems());
        }
    }

    public void setAllUploadSelected(boolean isSelect) {
        if (uploadPanel != null) {
            uploadPanel.setSelectAll(isSelect);
            notifyItemsChanged(JoblistDirection.UPLOAD, uploadPanel.getSelectedItems());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (webPanel != null) {
            webPanel.reload();
        }
    }

    /**
     * Receives every event the controller forwards; a null listener is replaced by the no-op one
     * in setListener.
     */
    public interface Listener {
        void onTabSelected(JoblistDirection direction);

        void onWebPageLoading();

        void onWebPageLoaded();

        void onDownloadStart();

        void onDownloadDelete();

        void onUploadStart();

        void onUploadDelete();

        /**
         * Carries the selected items of a single direction only.
         */
        void onItemsSelected(JoblistDirection direction, List<JoblistSnapshot.SnapshotItem> items);
    }

    public void setListener(Listener listener) {
        if (listener != null) {
            this.listener = listener;
        } else {
            this.listener = new Listener() {
                @Override
                public void onTabSelected(JoblistDirection direction) {
                }

                @Override
                public void onWebPageLoading() {
                }

                @Override
                public void onWebPageLoaded() {
                }

                @Override
                public void onDownloadStart() {
                }
                @Override
                public void onDownloadDelete() {
                }
                @Override
                public void onUploadStart() {
                }
                @Override
                public void onUploadDelete() {
                }

                @Override
                public void onItemsSelected(JoblistDirection direction, List<JoblistSnapshot.SnapshotItem> items) {
                }
            };
        }
    }

    /**
     * With count 1 the singular string is used, with 3 the plural string formatted with 3; zero or
     * a negative count hides the menu.
     */
    public void setJobCount(int count) {
        if (count > 0) {
            dynamicMenu.show();
            int resourceId = count > 1 ? R.string.items : R.string.item;
            dynamicMenu.setText(getString(resourceId, count));
        } else {
            dynamicMenu.hide();
        }
    }

    /**
     * For uploads, Native shows only the list and WebView only the web layout; any other render
     * mode leaves visibility as it was. Downloads ignore renderMode and show only the download
     * list.
     */
    public void setDirection(JoblistDirection direction, RenderMode renderMode) {
        switch (direction) {
            case UPLOAD:
                if (renderMode == RenderMode.Native) {
                    uploadWebLayout.setVisibility(View.GONE);
                    downloadListLayout.setVisibility(View.GONE);
                    uploadListLayout.setVisibility(View.VISIBLE);
                } else if (renderMode == RenderMode.WebView) {
                    downloadListLayout.setVisibility(View.GONE);
                    uploadListLayout.setVisibility(View.GONE);
                    uploadWebLayout.setVisibility(View.VISIBLE);
                }
                break;
            case DOWNLOAD:
                uploadListLayout.setVisibility(View.GONE);
                uploadWebLayout.setVisibility(View.GONE);
                downloadListLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Only the download panel takes this snapshot; its onJobsChanged hook does nothing extra.
     */
    public void updateSnapshot(JoblistSnapshot snapshot) {
        if (null != downloadPanel)
            downloadPanel.refreshJobs(snapshot);
    }

    /**
     * The web panel uses name and password to answer HTTP auth requests from this URL's host.
     */
    public void loadWebView(String joblistUrl, String name, String password) {
        if (webPanel != null) {
            webPanel.loadUrl(joblistUrl, name, password);
        }
    }

    /**
     * Start actions go on the left, deletes on the right, each keyed by action.toString(). The
     * click handlers read the listener field when clicked, so a listener set later still receives
     * them. Other action values add nothing.
     */
    public void addAction(JoblistAction action) {
        switch (action) {
            case DownloadStart:
                dynamicMenu.addLeftImageButton(action.toString(), R.drawable.ic_icon_download, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onDownloadStart();
                    }
                });
                break;
            case DownloadDelete:
                dynamicMenu.addRightImageButton(action.toString(), R.drawable.ic_icon_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onDownloadDelete();
                    }
                });
                break;
            case UploadStart:
                dynamicMenu.addLeftImageButton(action.toString(), R.drawable.ic_icon_upload, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onUploadStart();
                    }
                });
                break;
            case UploadDelete:
                dynamicMenu.addRightImageButton(action.toString(), R.drawable.ic_icon_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onUploadDelete();
                    }
                });
                break;
        }
    }

    /**
     * The menu is cleared before the listener runs, so buttons the listener adds in response
     * survive.
     */
    private void notifyItemsChanged(JoblistDirection direction, List<JoblistSnapshot.SnapshotItem> items) {
        dynamicMenu.clearMenu();
        listener.onItemsSelected(direction, items);
    }
}
