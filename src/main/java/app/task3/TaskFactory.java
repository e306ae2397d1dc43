/*
 * Creates new, unexecuted task objects from the task2 package, one fresh instance per call, each
 * bound to the factory's activity and its current host fragment. setHost() changes the host passed
 * to tasks created after it and returns the factory, so it can be chained before a creation call.
 * cleanupOldSyncFiles() and storageInit() are built from the context field, which only the Context
 * constructor sets. The other methods read the activity, which only the MainActivity constructor
 * sets.
 */
package app.task3;

import android.content.Context;

import app.task2.ServerCheckTask;
import app.task2.ProfileLoadTask;
import app.task2.ProductStatusTask;
import app.task2.SelectedProductTask;
import app.task2.FetchSetTask;
import app.task2.ListLoadTask;
import app.task2.PanelButtonTask;
import app.task2.JoblistTask;
import app.task2.SettingTask;
import app.task2.ParameterCommand;
import app.task2.JoblistSubmitCommand;
import app.task2.SearchCommand;
import app.task2.LensControlCommand;
import app.task2.JoblistAddCommand;
import app.task2.JoblistValidateCommand;
import app.task2.RecordingFlagCommand;
import app.task2.JoblistClearCommand;
import app.task2.StatusQueryCommand;
import app.task2.CameraReleaseCommand;
import app.task2.DeleteItemsTask;
import app.task2.ClearJoblistTask;
import app.task2.ServiceRequestTask;
import app.task2.ContentListTask;
import app.task2.CleanupOldSyncFilesTask;
import app.task2.UploadStatusTask;
import app.task2.SearchTask;
import app.task2.ExportLogcatTask;
import app.task2.IsItemAvailableTask;
import app.task2.NetworkStateCheckTask;
import app.task2.ProcessItemTask;
import app.task2.StoryboardUploadTask;
import app.task2.RequestListTask;
import app.task2.FetchJoblistTask;
import app.task2.SetRecordModeTask;
import app.task2.StreamInfoTask;
import app.task2.GetModeTask;
import app.task2.ResetTask;
import app.task2.ClipListTask;
import app.task2.ClipSourceTask;
import app.task2.CacheFlushTask;
import app.task2.ClipRefreshTask;
import app.task2.ClipMapTask;
import app.task2.ClipIdListTask;
import app.task2.ClipClearTask;
import app.task2.ClipFetchTask;
import app.task2.StorageResetTask;
import app.task2.ClipRemoveTask;
import app.task2.StorageInitTask;
import app.task2.ClipTypeListTask;
import app.task2.ConnectTask;
import app.task2.FetchCameraInfoTask;
import app.task2.DisconnectTask;
import app.task2.FtpDirectoryListTask;
import app.task2.DisconnectSingleTask;
import app.task2.ClipSetSaveTask;
import app.task2.ClipSearchTask;
import app.task2.MediaInfoTask;
import app.task2.ClipInfoTask;
import app.task2.NrtUploadTask;
import app.task2.ProjectCheckTask;
import app.task2.FileLoadTask;
import app.task2.LookupTask;
import app.task2.ItemDeleteTask;
import app.task2.PlanningMetadataTask;
import app.task2.MetadataLoadTask;
import app.task2.PlanningMetadataLoadTask;
import app.task2.MetadataSaveTask;
import app.task2.ClipQueryTask;
import app.task2.ClipLoadTask;
import app.task2.ProjectCommitTask;
import app.task2.ProjectSaveTask;
import app.task2.ReleaseConnectorTask;
import app.task2.RequestStatusTask;
import app.ui.function.BaseFunctionFragment;

import com.draratro.promobile.ctbm.main.activities.MainActivity;

import org.slf4j.LoggerFactory;

public class TaskFactory {

    private final MainActivity activity;
    /**
     * Starts null and is passed unchanged to each task created before setHost() is called.
     */
    private BaseFunctionFragment host;
    /**
     * Set only by the Context constructor; read by the two context-only creation methods.
     */
    private Context context;

    static {
        LoggerFactory.getLogger(TaskFactory.class);
    }

    /**
     * Leaves context null, so this factory suits the tasks built from the activity and host.
     */
    public TaskFactory(MainActivity activity) {
        this.activity = activity;
        this.host = null;
        this.context = null;
    }

    /**
     * Each creation method returns a new task that has not been executed; the caller configures it
     * and calls execute().
     */
    public ProductStatusTask productStatusTask() {
        return new ProductStatusTask(activity, host);
    }

    public FetchSetTask fetchSet() {
        return new FetchSetTask(activity, host);
    }

    public JoblistTask joblist() {
        return new JoblistTask(activity, host);
    }

    public JoblistSubmitCommand joblistSubmit() {
        return new JoblistSubmitCommand(activity, host);
    }

    public JoblistAddCommand joblistAdd() {
        return new JoblistAddCommand(activity, host);
    }

    public JoblistClearCommand joblistClear() {
        return new JoblistClearCommand(activity, host);
    }

    public ClearJoblistTask clearJoblist() {
        return new ClearJoblistTask(activity, host);
    }

    /**
     * Built from context alone, so it needs a factory made with the Context constructor.
     */
    public CleanupOldSyncFilesTask cleanupOldSyncFiles() {
        return new CleanupOldSyncFilesTask(context);
    }

    public ExportLogcatTask exportLogcat() {
        return new ExportLogcatTask(activity, host);
    }

    public IsItemAvailableTask isItemAvailable() {
        return new IsItemAvailableTask(activity, host);
    }

    public NetworkStateCheckTask networkStateCheck() {
        return new NetworkStateCheckTask(activity, host);
    }

    public RequestStatusTask requestStatus() {
        return new RequestStatusTask(activity, host);
    }

    public ClipInfoTask clipInfo() {
        return new ClipInfoTask(activity, host);
    }

    public NrtUploadTask nrtUpload() {
        return new NrtUploadTask(activity, host);
    }

    public ProjectCheckTask projectCheck() {
        return new ProjectCheckTask(activity, host);
    }

    public FileLoadTask fileLoad() {
        return new FileLoadTask(activity, host);
    }

    public LookupTask lookup() {
        return new LookupTask(activity, host);
    }

    public ItemDeleteTask itemDelete() {
        return new ItemDeleteTask(activity, host);
    }

    public PlanningMetadataTask planningMetadata() {
        return new PlanningMetadataTask(activity, host);
    }

    public MetadataLoadTask metadataLoad() {
        return new MetadataLoadTask(activity, host);
    }

    public PlanningMetadataLoadTask planningMetadataLoad() {
        return new PlanningMetadataLoadTask(activity, host);
    }

    public MetadataSaveTask metadataSave() {
        return new MetadataSaveTask(activity, host);
    }

    public ClipQueryTask clipQuery() {
        return new ClipQueryTask(activity, host);
    }

    public ClipLoadTask clipLoad() {
        return new ClipLoadTask(activity, host);
    }

    public ProjectCommitTask projectCommit() {
        return new ProjectCommitTask(activity, host);
    }

    public SelectedProductTask selectedProduct() {
        return new SelectedProductTask(activity, host);
    }

    /**
     * Affects only tasks created after this call; tasks already returned keep the host they were
     * given.
     */
    public TaskFactory setHost(BaseFunctionFragment host) {
        this.host = host;
        return this;
    }

    public ProjectSaveTask projectSave() {
        return new ProjectSaveTask(activity, host);
    }

    public PanelButtonTask panelButton() {
        return new PanelButtonTask(activity, host);
    }

    public ReleaseConnectorTask releaseConnector() {
        return new ReleaseConnectorTask(activity, host);
    }

    public ParameterCommand parameter() {
        return new ParameterCommand(activity, host);
    }

    public ListLoadTask listLoad() {
        return new ListLoadTask(activity, host);
    }

    public LensControlCommand lensControl() {
        return new LensControlCommand(activity, host);
    }

    public SettingTask setting() {
        return new SettingTask(activity, host);
    }

    public RecordingFlagCommand recordingFlag() {
        return new RecordingFlagCommand(activity, host);
    }

    public SearchCommand searchCommand() {
        return new SearchCommand(activity, host);
    }

    public CameraReleaseCommand cameraRelease() {
        return new CameraReleaseCommand(activity, host);
    }

    public JoblistValidateCommand joblistValidate() {
        return new JoblistValidateCommand(activity, host);
    }

    public DeleteItemsTask deleteItems() {
        return new DeleteItemsTask(activity, host);
    }

    public StatusQueryCommand statusQuery() {
        return new StatusQueryCommand(activity, host);
    }

    public ContentListTask contentList() {
        return new ContentListTask(activity, host);
    }

    public ServiceRequestTask serviceRequest() {
        return new ServiceRequestTask(activity, host);
    }

    public SearchTask search() {
        return new SearchTask(activity, host);
    }

    public UploadStatusTask uploadStatus() {
        return new UploadStatusTask(activity, host);
    }

    public ProcessItemTask processItem() {
        return new ProcessItemTask(activity, host);
    }

    public StoryboardUploadTask storyboardUpload() {
        return new StoryboardUploadTask(activity, host);
    }

    public RequestListTask requestList() {
        return new RequestListTask(activity, host);
    }

    public FetchJoblistTask fetchJoblist() {
        return new FetchJoblistTask(activity, host);
    }

    public SetRecordModeTask setRecordMode() {
        return new SetRecordModeTask(activity, host);
    }

    public StreamInfoTask streamInfo() {
        return new StreamInfoTask(activity, host);
    }

    public GetModeTask getMode() {
        return new GetModeTask(activity, host);
    }

    public ResetTask reset() {
        return new ResetTask(activity, host);
    }

    public ClipListTask clipList() {
        return new ClipListTask(activity, host);
    }

    public ClipSourceTask clipSource() {
        return new ClipSourceTask(activity, host);
    }

    public CacheFlushTask cacheFlush() {
        return new CacheFlushTask(activity, host);
    }

    public ClipRefreshTask clipRefresh() {
        return new ClipRefreshTask(activity, host);
    }

    public ClipMapTask clipMap() {
        return new ClipMapTask(activity, host);
    }

    public ClipIdListTask clipIdList() {
        return new ClipIdListTask(activity, host);
    }

    public ClipClearTask clipClear() {
        return new ClipClearTask(activity, host);
    }

    public ClipFetchTask clipFetch() {
        return new ClipFetchTask(activity, host);
    }

    public StorageResetTask storageReset() {
        return new StorageResetTask(activity, host);
    }

    public ClipRemoveTask clipRemove() {
        return new ClipRemoveTask(activity, host);
    }

    public StorageInitTask storageInit() {
        // Like cleanupOldSyncFiles(), this reads context, which only the Context constructor sets.
        return new StorageInitTask(context);
    }

    public ClipTypeListTask clipTypeList() {
        return new ClipTypeListTask(activity, host);
    }

    public ConnectTask connect() {
        return new ConnectTask(activity, host);
    }

    public FetchCameraInfoTask fetchCameraInfo() {
        return new FetchCameraInfoTask(activity, host);
    }

    public DisconnectTask disconnect() {
        return new DisconnectTask(activity, host);
    }

    public FtpDirectoryListTask ftpDirectoryList() {
        return new FtpDirectoryListTask(activity, host);
    }

    public DisconnectSingleTask disconnectSingle() {
        return new DisconnectSingleTask(activity, host);
    }

    public ClipSetSaveTask clipSetSave() {
        return new ClipSetSaveTask(activity, host);
    }

    public ClipSearchTask clipSearch() {
        return new ClipSearchTask(activity, host);
    }

    public MediaInfoTask mediaInfo() {
        return new MediaInfoTask(activity, host);
    }

    public ServerCheckTask serverCheck() {
        return new ServerCheckTask(activity, host);
    }

    public ProfileLoadTask profileLoad() {
        return new ProfileLoadTask(activity, host);
    }

    /**
     * コンテキストのみで生成できるタスク用のファクトリを作成します．
     *
     * @param context コンテキスト
     */
    public TaskFactory(final Context context) {
        // The activity stays null here, so only the context-based creation methods suit this
        // factory.
        this.activity = null;
        this.host = null;
        this.context = context;
    }
}
