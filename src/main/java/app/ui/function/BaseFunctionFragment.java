/*
 * A base screen fragment that stacks overlay layers over a content frame: two submenu frames, a
 * context menu, a popup menu, a simple clip player and a toast. It also routes back, header and
 * tap events among these layers. onActivityCreated must run first, because it looks up these views
 * and creates the listener list and the connector list. onStart registers with the host
 * MonitorActivity and loads the connector list and the menu feature set synchronously. It then
 * either sends the user to the connector screen or starts the registered callbacks, and onStop
 * undoes this. Monitor events are passed on to registered TaskListener observers, and device
 * reports replace the shared connector list that the device-count helpers read.
 */
package app.ui.function;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.browser.BrowserFragment;
import app.clip.Clip;
import app.connector.model.CameraConnectionInfo;
import app.connector.model.ClipUploadStatus;
import app.connector.model.SelectionMode;
import camera.monitor.status.CameraControlStatus;
import camera.monitor.status.ConnectorStatus;
import app.joblist.JoblistSnapshot;
import app.menu.GlobalMenuProvider;
import app.monitor.MonitorActivity;
import app.monitor.MonitorListener;
import app.monitor.ui.MonitorFragment;
import app.monitor2.main.Monitor2MainFragment;
import app.player.nrt.PlayerFragment;
import app.evtavia.task.PlanningMetaFragment;
import app.storyboard.fragment.StoryboardFragment;
import app.task.TaskListener;
import app.task2.ProjectCheckTask;
import app.task3.BaseTask;
import app.task3.ResultCallback;
import app.task3.TaskFactory;
import app.task3.TaskHandle;
import app.task3.TaskResult;
import app.tclink.ConnectorTcState;
import app.tclink.TcSyncManager;
import app.tclink.view.TimeCodeLinkFragment;
import app.joblist.ui.JoblistFragment;
import app.nordarel.ui.DeviceSettingFragment;
import app.ui.animation.ViewFader;
import app.ui.callbacks.ScreenCallbacks;
import app.ui.menu.ClipMenu;
import app.util.AppConstants;
import connector.ui.fragment.ConnectorFragment;
import com.draratro.promobile.ctbm.common.ui.controllers.ContextMenuController;
import com.draratro.promobile.ctbm.common.ui.controllers.HeaderViewController;
import com.draratro.promobile.ctbm.common.ui.parts.SimplePlayer;
import com.draratro.promobile.ctbm.common.ui.parts.ToastView;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.BaseDialog;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.DialogBuilder;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.NotifyDialog;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.main.activities.MainActivity;
import com.draratro.promobile.ctbm.main.common.menu.GlobalMenuItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Subclasses fill contentFrame; the empty overrides further down give no-op defaults for the
 * listener interfaces, so a subclass overrides only the callbacks it uses.
 */
public class BaseFunctionFragment extends Fragment implements ClipMenu, ContextMenuController.ContextMenuListener, MonitorListener, HeaderViewController.HeaderListener {

  private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(BaseFunctionFragment.class);

  /**
   * Behaviour for a submenu.
   */
  public interface MenuCallback {

    /**
     * This will be called right after showSubmenu.
     *
     * @param context context to get resources.
     * @param builder used to build content of the submenu.
     * @param creator the creator of this submenu.
     */
    void attach(Context context, ViewGroup builder, ClipMenu creator);

    /**
     * This method will be called to make decision.
     *
     * @return return true if submenu should be hidden when clicked.
     */
    boolean isDismissable();

    /**
     * This method will be called right after hideSubmenuContent.
     */
    void onDismiss();
  }

  /**
   * Built in onActivityCreated as an anonymous subclass whose click interception closes an open
   * context menu first.
   */
  protected HeaderViewController headerViewController;

  /**
   * Stays null until onActivityCreated, and the lifecycle callbacks iterate it without a null
   * check, so they depend on that method having run.
   */
  private List<ScreenCallbacks> listeners;

  private ToastView toastView;

  protected ContextMenuController contextMenuController;
  /**
   * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
   * postToHandler queues work there.
   */
  private final Handler handler = new Handler();

  protected FrameLayout contentFrame;
  private FrameLayout submenuFrame;
  /**
   * While a submenu is shown, its tag holds the MenuCallback passed to showSubmenuAt.
   */
  private ViewGroup submenuContent;
  private FrameLayout additionalSubmenuFrame;
  private ViewGroup additionalSubmenuContent;

  private FrameLayout simplePlayerFrame;
  private FrameLayout contextMenuFrame;
  /**
   * Last connector report, replaced on each onStart load and each onDeviceInfo; entries can be in
   * any state, so the helpers below filter by state.
   */
  private List<CameraConnectionInfo> connectorList;
  /**
   * Holds the clip as passed to playClip (before resolveClip); getVisibleClip returns it only
   * while the player frame is visible.
   */
  private Clip currentClip;

  /**
   * Access is guarded by synchronizing on the list itself. onStop cancels the non-blocking entries and
   * empties the list.
   */
  private final List<TaskHandle> pendingRequests = new ArrayList<>();

  /**
   * Filled by registerCallbacks and walked in registration order for lifecycle and monitor events;
   * unlike pendingRequests it is not synchronized.
   */
  private final List<TaskListener> observers = new ArrayList<>();

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // attachToRoot is false because the fragment machinery adds the returned view to the container
    // itself.
    return inflater.inflate(R.layout.fragment_function, container, false);
  }

  @Override
  @CallSuper
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // The list is created here, so registerController must not be called before onActivityCreated has run.
    listeners = new ArrayList<ScreenCallbacks>();

    // findViewInHost relies on getView(), which is non-null here because onCreateView has already
    // returned the inflated layout.
    contentFrame = (FrameLayout) findViewInHost(R.id.frame_content);

    submenuFrame = (FrameLayout) findViewInHost(R.id.frame_submenu);
    // Tapping the dimmed area closes the submenu unless the tagged MenuCallback says it is not
    // dismissable; hideSubmenu then also closes the additional submenu.
    submenuFrame.setOnClickListener(v -> {
      LOG.debug("SubMenuLayout clicked.");
      if (BaseFunctionFragment.this.canDismiss(submenuContent)) {
        LOG.debug("SubMenuLayout Dismiss");
        hideSubmenu();
      }
    });

    // Both frames use the id frame_submenu_content for their own content view, so each lookup is
    // scoped to its frame rather than the whole layout.
    submenuContent = (ViewGroup) submenuFrame.findViewById(R.id.frame_submenu_content);
    submenuContent.setOnClickListener(v -> {
      LOG.debug("mSubMenuContentLayout clicked.");
      if (BaseFunctionFragment.this.canDismiss(submenuContent)) {
        LOG.debug("mSubMenuContentLayout Dismiss");
        hideSubmenu();
      }
    });

    additionalSubmenuFrame = (FrameLayout) findViewInHost(R.id.frame_additional_submenu);
    // A tap here closes only the additional submenu and leaves the main submenu open.
    additionalSubmenuFrame.setOnClickListener(v -> {
      LOG.debug("mAdditionalSubMenuLayout clicked.");
      if (BaseFunctionFragment.this.canDismiss(additionalSubmenuContent)) {
        LOG.debug("mAdditionalSubMenuLayout Dismiss");
        hideAdditionalSubmenu();
      }
    });

    additionalSubmenuContent = (ViewGroup) additionalSubmenuFrame.findViewById(R.id.frame_submenu_content);
    additionalSubmenuContent.setOnClickListener(v -> {
      LOG.debug("mAdditionalSubMenuContentLayout clicked.");
      if (BaseFunctionFragment.this.canDismiss(additionalSubmenuContent)) {
        LOG.debug("mAdditionalSubMenuContentLayout Dismiss");
        hideAdditionalSubmenu();
      }
    });

    contextMenuFrame = (FrameLayout) findViewInHost(R.id.frame_context_menu);
    contextMenuController = new ContextMenuController(contextMenuFrame, (RelativeLayout) findViewInHost(R.id.context_menu_background));

    headerViewController = new HeaderViewController((ViewGroup) findViewInHost(R.id.header_layout)) {

      @Override
      protected boolean isClickIntercepted() {
        // Returning true reports the click as intercepted, so a header tap while the context menu
        // is open only closes that menu.
        if (isContextMenuShown()) {
          hideContextMenu();
          return true;
        }
        return false;
      }
    };

    simplePlayerFrame = (FrameLayout) findViewInHost(R.id.frame_simple_player);
    // Any tap on the player frame closes the player through hideSimplePlayer.
    simplePlayerFrame.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        hideSimplePlayer();
      }
    });
    currentClip = null;

    toastView = (ToastView) findViewInHost(R.id.alsace_toast_view);

    connectorList = new ArrayList<CameraConnectionInfo>();
    // Each screen starts with the system bars visible and a black window background behind its
    // views.
    exitImmersiveMode();
    getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
  }

  /**
   * A content view without a MenuCallback tag always counts as dismissable; for example, a
   * callback whose isDismissable returns false keeps its submenu open on taps.
   */
  private boolean canDismiss(View view) {
    MenuCallback callback = view.getTag() != null && view.getTag() instanceof MenuCallback ? (MenuCallback) view.getTag() : null;
    return callback == null || callback.isDismissable();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void onStart() {
    super.onStart();

    LOG.debug(getClass().getSimpleName() + " onStart.");
    // The host activity must be a MonitorActivity, or the cast throws. The listener registered
    // here is removed again in onStop.
    MonitorActivity monitorActivity = (MonitorActivity) getActivity();
    monitorActivity.addListener(this);

    connectorList.clear();
    // Both loads run synchronously on the calling thread before the screen decides whether to
    // stay; null data leaves connectorList empty.
    List<CameraConnectionInfo> list = createTaskFactory().clipList().executeSync().getData();
    if (list != null) {
      connectorList.addAll(list);
    }

    // A null feature set skips the feature check entirely; PlayerFragment and BrowserFragment both
    // depend on the BROWSE feature.
    Set<GlobalMenuProvider.MenuFeature> menuItems = createTaskFactory().fetchSet().executeSync().getData();

    // Screens whose function is not available go back to the connector screen.
    if (menuItems != null && (this instanceof MonitorFragment && !menuItems.contains(GlobalMenuProvider.MenuFeature.MONITORING)
        || this instanceof Monitor2MainFragment && !menuItems.contains(GlobalMenuProvider.MenuFeature.MONITORING2)
        || this instanceof BrowserFragment && !menuItems.contains(GlobalMenuProvider.MenuFeature.BROWSE)
        || this instanceof PlayerFragment && !menuItems.contains(GlobalMenuProvider.MenuFeature.BROWSE)
        || this instanceof PlanningMetaFragment && !menuItems.contains(GlobalMenuProvider.MenuFeature.PLANNINGMETADATA)
        || this instanceof StoryboardFragment && !menuItems.contains(GlobalMenuProvider.MenuFeature.STORYBOARD)
        || this instanceof TimeCodeLinkFragment && !menuItems.contains(GlobalMenuProvider.MenuFeature.TCLINK)
        || this instanceof JoblistFragment && !menuItems.contains(GlobalMenuProvider.MenuFeature.JOBLIST)
        || this instanceof DeviceSettingFragment && !menuItems.contains(GlobalMenuProvider.MenuFeature.SETTINGS_DEVICE))) {
      // The redirect message is chosen by the current selection mode, read again through
      // applyConnectionMode.
      applyConnectionMode();
    } else if (shouldConnect() && !(this instanceof ConnectorFragment)) {
      // Example: the arguments carry "device connected." as true, but the loaded list holds two
      // entries and neither is connected; the count is 0, shouldConnect is true, and the screen
      // redirects. ConnectorFragment is excluded because it is the redirect target.
      applyConnectionMode();
    } else {

      if (!(this instanceof ConnectorFragment)) {
        LOG.debug("onStart networkInterfaceStatusRequest execute");
        // Only screens that stay, apart from the connector screen itself, fire this asynchronous
        // status request.
        createTaskFactory().requestStatus().execute();
      }

      // Listeners and observers are started only when the screen stays. On either redirect branch,
      // onStart and onScreenStarted are not called for this start.
      for (ScreenCallbacks listener : listeners) {
        listener.onStart();
      }

      for (TaskListener observer : observers) {
        observer.onScreenStarted();
      }
    }

    // getArguments() is dereferenced without a check, so every instance must be created with an
    // arguments Bundle.
    Bundle arguments = getArguments();
    boolean showError = arguments.containsKey("show error dialog");

    if (showError) {
      NotifyDialog dialog = getPartsView().buildNotify();
      dialog.setErrorIcon();
      dialog.setMessage(arguments.getString("show error dialog"));
      dialog.addPositiveCloseButton();
      dialog.setDismissListener(new BaseDialog.DismissListener() {
        @Override
        public void onDismiss() {
          BaseFunctionFragment.this.onErrorDismissed();
        }
      });
      dialog.show();
      // Removing the key after showing the dialog keeps a later onStart on the same arguments from
      // showing the same error again.
      arguments.remove("show error dialog");
    }

    // Runs on every start, including the redirect branches, with true only when the error dialog
    // was shown this time.
    onErrorDialogChecked(showError);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onResume() {
    super.onResume();

    for (ScreenCallbacks listener : listeners) {
      listener.onResume();
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onStop() {

    LOG.debug(getClass().getSimpleName() + " onStop.");
    // Closing the player first lets onSimplePlayerHidden run while the screen is still started.
    hideSimplePlayer();
    // Blocking tasks are left running but are still dropped from tracking by the clear, so
    // hasPendingRequest no longer sees them.
    synchronized (pendingRequests) {
      for (TaskHandle task : pendingRequests) {
        if (!task.isBlocking()) {
          task.cancel();
        }
      }
      pendingRequests.clear();
    }

    for (TaskListener observer : observers) {
      observer.cancelAll();
    }

    // getMainActivity casts the host, so the host must be a MainActivity as well as the
    // MonitorActivity cast in onStart.
    getMainActivity().clearDialogFor(this);

    for (ScreenCallbacks listener : listeners) {
      listener.onStop();
    }

    MonitorActivity monitorActivity = (MonitorActivity) getActivity();
    // Pairs with addListener in onStart, so monitor events reach this screen only between onStart
    // and onStop.
    monitorActivity.removeListener(this);

    super.onStop();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onConfigurationChanged(@NonNull final Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // An open popup is dismissed on rotation, and the system bars are shown again.
    dismissPopupMenu();
    exitImmersiveMode();
    for (ScreenCallbacks listener : listeners) {
      listener.onConfigurationChanged(newConfig);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onDestroy() {
    // Listeners are notified before super here, but after super in onPause.
    for (ScreenCallbacks listener : listeners) {
      listener.onDestroy();
    }
    super.onDestroy();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onPause() {
    super.onPause();
    dismissPopupMenu();
    for (ScreenCallbacks listener : listeners) {
      listener.onPause();
    }
  }

  /**
   * Hide simple player.
   */
  protected final void hideSimplePlayer() {
    // The visibility guard means onSimplePlayerHidden fires only when a player was actually
    // showing, so repeated calls are harmless.
    if (isSimplePlayerShown()) {
      currentClip = null;

      simplePlayerFrame.removeAllViews();
      simplePlayerFrame.setVisibility(View.GONE);

      onSimplePlayerHidden();
    }
  }

  /**
   * Whether the screen is in landscape orientation.
   *
   * @return true in landscape
   */
  @Override
  public final boolean isLandscape() {
    return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
  }

  /**
   * Dismiss a submenu created with 'showSubmenu'.
   */
  public final void hideSubmenu() {
    // Closing the main submenu also closes the additional one.
    hideSubmenuContent(submenuFrame, submenuContent, false);
    hideAdditionalSubmenu();
  }

  /**
   * check simple player shown.
   *
   * @return true if showed.
   */
  public final boolean isSimplePlayerShown() {
    return simplePlayerFrame.getVisibility() == View.VISIBLE;
  }

  /**
   * Dismiss the additional submenu.
   */
  @Override
  public final void hideAdditionalSubmenu() {
    // The true flag makes hideSubmenuContent clear the additional content view instead of the main
    // one.
    hideSubmenuContent(additionalSubmenuFrame, additionalSubmenuContent, true);
  }

  /**
   * Get the playable clip for a clip.
   *
   * @param clip the clip object.
   * @return the clip itself when ready, otherwise its ready clip.
   */
  private Clip resolveClip(Clip clip) {
    // A clip that is not ready is swapped for its ready clip, which may be null; playClip then
    // shows nothing.
    return !clip.isReady() ? clip.getReadyClip() : clip;
  }

  /**
   * Get header view controller.
   *
   * @return header view controller.
   */
  public HeaderViewController getHeaderViewController() {
    return headerViewController;
  }

  /**
   * Get context menu controller.
   *
   * @return the controller.
   */
  public ContextMenuController getContextMenuController() {
    return contextMenuController;
  }

  /**
   * Register a callback for the screen's lifecycle.
   *
   * @param listener the callback.
   */
  @Override
  public final void registerController(ScreenCallbacks listener) {
    // The list only grows, so each registered callback receives every later lifecycle event of
    // this fragment.
    listeners.add(listener);
  }

  /**
   * Reads the device connected flag from the arguments.
   *
   * @return true if the device was connected.
   */
  protected boolean isDeviceConnected() {
    // An absent key counts as false, so screens opened without it never trigger the
    // lost-connection redirect in onStart.
    return getArguments().getBoolean("device connected.", false);
  }

  public final boolean isSubmenuShown() {
    return submenuFrame.getVisibility() == View.VISIBLE;
  }

  public final boolean isAdditionalSubmenuShown() {
    return additionalSubmenuFrame.getVisibility() == View.VISIBLE;
  }

  public boolean isContextMenuShown() {
    return contextMenuController.isShowing();
  }

  public boolean isPopupMenuShown() {
    // The field is cleared by the popup's dismiss listener, so this stays true until that callback
    // has run.
    return popupMenu != null;
  }

  /**
   * Closes the topmost overlay.
   *
   * @return true if nothing was closed.
   */
  public boolean handleBackPressed() {
    // Closes one layer per call, in the order player, additional submenu, submenu, context menu;
    // with both submenus open, the first back press closes the additional one and the second
    // closes the main one. A false result means the press was consumed.
    exitImmersiveMode();
    if (isSimplePlayerShown()) {
      hideSimplePlayer();
      return false;
    } else if (isAdditionalSubmenuShown()) {
      hideAdditionalSubmenu();
      return false;
    } else if (isSubmenuShown()) {
      hideSubmenu();
      return false;
    } else if (isContextMenuShown()) {
      hideContextMenu();
      return false;
    }

    return true;
  }

  @Override
  public void onGlobalMenuClick() {
    // While the context menu is open, the global menu button only closes it and does not toggle
    // the global menu.
    if (!isContextMenuShown()) {
      toggleGlobalMenu();
    } else {
      hideContextMenu();
    }
  }

  @Override
  public void onBackClick() {
    // The result is ignored, so a header back click with no overlay open does nothing further
    // here.
    handleBackPressed();
  }

  /**
   * Checks the network state after a network interface change.
   */
  @Override
  public void onRefresh() {
    LOG.debug("onNetworkInterfaceChanged");

    {
      // The connector screen skips the check, since a detected change would only navigate to
      // itself.
      if (!(this instanceof ConnectorFragment)) {
        LOG.debug("onNetworkInterfaceChanged not ConnectorFragment");
        final BaseTask networkStateCheck = createTaskFactory().networkStateCheck();
        networkStateCheck.setCallback(new ResultCallback<TaskResult<Boolean>>() {
          @Override
          public void onResult(TaskResult<Boolean> result) {
            // Only a successful result whose data is TRUE counts as a network change; failures and
            // FALSE are ignored.
            if (result.isSuccess() && Boolean.TRUE.equals(result.getData())) {
              handleNetworkChanged();
            }
          }
        });
        networkStateCheck.execute();
      }
    }
  }

  /**
   * Whether the screen is in portrait orientation.
   *
   * @return true in portrait
   */
  @Override
  public final boolean isPortrait() {
    return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
  }

  public final void applyTouchBlocker(View view) {
    ViewFader.showView(view);
  }

  /**
   * Remove touch blocker from a view.
   *
   * @param view the view to remove blocker.
   */
  public final void removeTouchBlocker(View view) {
    ViewFader.hideView(view);
  }

  public final boolean hasPendingRequest(BaseTask task) {
    synchronized (pendingRequests) {
      // Membership is checked under the same lock that onStop uses for cancelling and clearing.
      return pendingRequests.contains(task);
    }
  }

  public final void addPendingRequest(BaseTask task) {
    synchronized (pendingRequests) {
      pendingRequests.add(task);
    }
  }

  /**
   * Remove a pending request.
   *
   * @return true if the request was pending.
   */
  public final boolean removePendingRequest(BaseTask task) {
    // contains and remove run under one lock, so onStop cannot clear the list between the check
    // and the removal.
    synchronized (pendingRequests) {
      boolean hit = false;
      if (pendingRequests.contains(task)) {
        pendingRequests.remove(task);
        hit = true;
      }
      return hit;
    }
  }

  public final void showSubmenu(@LayoutRes int layoutResource, MenuCallback callback) {
    // Uses the standard submenu width rather than the narrower time-code width.
    showSubmenuSized(layoutResource, callback, false);
  }

  public final void showSubmenuSized(@LayoutRes int layoutRes, MenuCallback callback, boolean shortened) {

    showSizedSubmenu(layoutRes, callback, shortened, submenuFrame, submenuContent);
  }

  @Override
  public final void showAdditionalSubmenu(int layoutRes, MenuCallback callback, int width) {
    // The width is in pixels and is written straight into the content view's layout params.
    showSubmenuAt(layoutRes, callback, width, additionalSubmenuFrame, additionalSubmenuContent);
  }

  protected void registerCallbacks(TaskListener observer) {
    observers.add(observer);
  }

  public final void navigateTo(GlobalMenuItem item) {

    // Navigates with an empty argument bundle.
    navigateTo(item, new Bundle());
  }

  public final void navigateTo(GlobalMenuItem item, Bundle params) {

    // getActivity() returns null once the fragment is detached; casting null gives null, so
    // navigation is skipped then.
    MainActivity activity = getMainActivity();
    if (activity != null) {
      activity.showContents(item, params, true);
    }
  }

  @Override
  public void onJoblistChanged(JoblistSnapshot snapshot) {
    for (TaskListener observer : observers) {
      observer.onJoblistChanged(snapshot);
    }
  }

  @Override
  public void onDeviceInfo(SelectionMode mode, List<CameraConnectionInfo> infoList) {

    // The old count is taken before the list is replaced, because the transition test below
    // compares old and new.
    int existing = getConnectedDeviceNum();
    List<CameraConnectionInfo> newList = new ArrayList<CameraConnectionInfo>();
    for (CameraConnectionInfo newInfo : infoList) {
      if (newInfo.isConnected()) {
        newList.add(newInfo);
      }
    }
    // True only when at least one device was connected and none is now. Example: 2 connected
    // before, a new report of 3 entries with none connected gives true; a second such report finds
    // 0 before and gives false, so the redirect is not repeated.
    boolean disconnected = newList.size() <= 0 && existing > 0;

    // The whole report is stored, including entries that are not connected, because
    // countRetryingDevices and getConnectedDevice read it later.
    connectorList.clear();
    // The whole report is stored, including entries that are not connected; the disconnect check
    // above counts only connected entries.
    connectorList.addAll(infoList);

    if (disconnected && !(this instanceof ConnectorFragment)) {
      showDisconnectedNavigation(mode);
    }
  }

  @Override
  public void onStatusChanged(CameraConnectionInfo info, ConnectorStatus status) {

    for (TaskListener observer : observers) {
      observer.onConnectorStatusChanged(info, status);
    }
  }

  @Override
  public void onResult(CameraControlStatus.ProcessState status) {
    for (TaskListener observer : observers) {
      observer.onProcessStateChanged(status);
    }
  }

  @Override
  public void onMetricsLoaded(List<ClipUploadStatus> tasks) {
    for (TaskListener observer : observers) {
      observer.onTaskListChanged(tasks);
    }
  }

  /**
   * Navigates to the connector screen with the disconnected message for the current selection mode.
   */
  private void applyConnectionMode() {
    TaskResult<SelectionMode> result = createTaskFactory().getMode().executeSync();
    // A failed mode query falls back to SINGLE, which selects the single-device disconnected
    // message.
    SelectionMode mode = result.isSuccess() ? result.getData() : SelectionMode.SINGLE;
    showDisconnectedNavigation(mode);
  }

  private void handleNetworkChanged() {
    LOG.info("all network changed detected.");
    // The subclass hook runs before navigation, while this screen is still current.
    onNetworkChanged();

    Bundle args = new Bundle();
    args.putBoolean("network changed", true);
    navigateTo(GlobalMenuItem.CONNECTOR, args);
  }

  private void showDisconnectedNavigation(SelectionMode mode) {
    LOG.info("all device disconnected.");
    Bundle args = new Bundle();
    args.putBoolean("connector disconnected", true);
    args.putString("connector disconnected message",
            getString(SelectionMode.SINGLE.equals(mode) ? R.string.info_disconnected : R.string.info_disconnected_all));

    navigateTo(GlobalMenuItem.CONNECTOR, args);
  }

  public void hideContextMenu() {
    contextMenuController.hide();
  }

  public void enterImmersiveMode() {
    // These flags hide the navigation bar and lay content out behind it; IMMERSIVE_STICKY lets a
    // swipe show the bars for a moment without leaving the mode.
    getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
  }

  public void exitImmersiveMode() {
    // SYSTEM_UI_FLAG_VISIBLE is zero, so this clears every flag set by enterImmersiveMode.
    getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
  }

  public final void setSubmenuBackground(@ColorRes int color) {
    // setViewBackground also calls applyTouchBlocker on the frame, not only recolouring it.
    setViewBackground(color, submenuFrame);
  }

  public final void setDefaultSubmenuBackground() {
    setSubmenuBackground(R.color.alsace_background_transparency_black);
  }

  public final void showSubmenuWithWidth(int layoutResource, MenuCallback callback, int width) {

    showSubmenuAt(layoutResource, callback, width, submenuFrame, submenuContent);
  }

  public final ViewGroup inflateSubmenuContent(int layoutRes) {
    // View.inflate with a root attaches the layout and returns that root, so the result is
    // submenuContent itself rather than the inflated layout's top view.
    return (ViewGroup) View.inflate(getContext(), layoutRes, submenuContent);
  }

  public void toggleGlobalMenu() {
    FragmentActivity activity = getActivity();
    // On any host other than MainActivity this does nothing.
    if (activity instanceof MainActivity) {
      ((MainActivity) activity).toggleGlobalMenu();
    }
  }

  /**
   * Called from handleNetworkChanged just before the jump to the connector screen.
   */
  public void onNetworkChanged() {
    // OVERRIDE IT.
  }

  public final void dismissProgressDialog() {
    LOG.debug("dismissProgressDialog");
    MainActivity activity = getMainActivity();
    if (activity != null) {
      // Skipped when the fragment is no longer attached to a MainActivity.
      activity.dismissProgressDialogFor(BaseFunctionFragment.this);
    }
  }

  private void hideSubmenuContent(View background, View content, boolean additional) {
    // onDismiss runs before the content views are removed, so the callback can still read them;
    // clearing the tag then makes canDismiss treat the frame as untagged.
    Object menu = content.getTag();
    if (menu instanceof MenuCallback) {
      ((MenuCallback) menu).onDismiss();
      content.setTag(null);
    }
    removeTouchBlocker(background);

    if (additional) {
      clearAdditionalSubmenu();
    } else {
      clearSubmenu();
    }
  }

  @Override
  public void onButtonClick(String tag) {

    // Only the "context menu" tag toggles the context menu, with shownByApplication false.
    if (tag.equals("context menu")) {
      setContextMenuShown(false);
    }
  }

  protected void onSimplePlayerHidden() {
    // override it.
  }

  protected void onErrorDialogChecked(boolean hasError) {
  }

  protected void onErrorDismissed() {
  }

  protected final void showToast(String message) {
    toastView.showMessage(message);
  }

  /**
   * Show a popup menu anchored to the given view.
   */
  @Override
  public void showMenu(int res, @NonNull View anchor, @NonNull PopupMenu.OnMenuItemClickListener menuClickListener) {
    // An existing popup is dismissed before being replaced, so at most one popup is tracked.
    if (this.popupMenu != null) {
      popupMenu.dismiss();
    }
    // The theme wrapper applies R.style.PopupMenu to the popup.
    Context wrap = new ContextThemeWrapper(getActivity(), R.style.PopupMenu);
    this.popupMenu = new PopupMenu(wrap, anchor);
    popupMenu.getMenuInflater().inflate(res, popupMenu.getMenu());
    popupMenu.setOnMenuItemClickListener(menuClickListener);
    popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
      @Override
      public void onDismiss(@NonNull PopupMenu popupMenu) {
        clearPopupMenu(popupMenu);
      }
    });
    popupMenu.show();
  }

  private PopupMenu popupMenu = null;

  /***
   * Dismiss the popup menu.
   */
  public void dismissPopupMenu() {
    if (popupMenu != null) {
      popupMenu.dismiss();
    }
  }

  private void clearPopupMenu(PopupMenu menu) {
    // The identity check keeps a late dismiss of a replaced popup from clearing the field that now
    // holds the newer one.
    if (menu.equals(popupMenu)) {
      this.popupMenu = null;
    }
  }

  protected final void postToHandler(Runnable runnable) {
    // Work posted here runs on the looper the handler was created on.
    getHandler().post(runnable);
  }

  public Handler getHandler() {
    return handler;
  }

  /**
   * No-op default; subclasses override the callbacks they need.
   */
  @Override
  public void onTasksFinished(List<TcSyncManager.TcInfo> taskList, boolean allComplete, String syncPath) {

  }

  @Override
  public void onTaskSelectionChanged(List<TcSyncManager.TcInfo> allCollected, List<TcSyncManager.TcInfo> checkedCollected, TcSyncManager.TcInfo current, boolean allSelected) {

  }

  @Override
  public void onReportEntry(ConnectorTcState.CameraStateChange bundle) {

  }

  @Override
  public void onCheckChanged(String item, boolean checked) {

  }

  @Override
  public void onTextClicked(String tag) {

  }

  @Override
  public boolean isVisible(String tag) {
    // By default every tag is reported invisible, and isChecked reports every item unchecked.
    return false;
  }

  @Override
  public boolean isChecked(String item) {
    return false;
  }

  /**
   * Runs the project check for the given clip.
   *
   * @param clip the clip.
   * @return true if the check succeeded.
   */
  public final boolean matchesClip(Clip clip) {
    // The clip's type and codec are used as the key for the project check.
    return matchesName(clip.getType(), clip.getCodec());
  }

  @Override
  public boolean matchesName(String type, String codec) {
    // Runs the project check synchronously on the calling thread; any exception, or a result that
    // is not a successful TRUE, gives false. The device passed in may be null when no entry is
    // CONNECTED.
    boolean result = false;
    try {
      ProjectCheckTask task = createTaskFactory().projectCheck();
      task.setItem(getConnectedDevice());
      task.setKeyValue(type, codec);
      TaskResult<Boolean> response = task.executeSync();
      if (response.isSuccess() && Boolean.TRUE.equals(response.getData())) {
        result = true;
      }
    } catch (Exception e) {
      LOG.debug(e.getMessage(), e);
    }
    return result;
  }

  /**
   * Counts entries from the last stored report, whatever their connection state.
   */
  protected final int countRetryingDevices() {
    int result = 0;
    for (CameraConnectionInfo info : connectorList) {
      if (info.isRetrying()) {
        result++;
      }
    }
    return result;
  }

  protected final boolean hasConnectedDevices() {
    return getConnectedDeviceNum() > 0;
  }

  protected final int getConnectedDeviceNum() {
    // connectorList is null until onActivityCreated has run, and 0 is returned then.
    if (connectorList == null) {
      LOG.debug("getConnectedDeviceNum mConnectorList null!");
      return 0;
    }

    int cnt = 0;
    // Counts entries whose isConnected is true; for example, a report with 3 entries of which 1 is
    // connected gives 1.
    for (CameraConnectionInfo info : connectorList) {
      if (info.isConnected()) {
        cnt++;
      }
    }
    return cnt;
  }

  protected final boolean shouldConnect() {
    // True when the arguments say a device was connected but the current list has none connected;
    // this drives the redirect in onStart.
    return !hasConnectedDevices() && isDeviceConnected();
  }

  protected final CameraConnectionInfo getConnectedDevice() {
    for (CameraConnectionInfo deviceInfo : connectorList) {
      // Matches on the CONNECTED connection state and returns the first such entry in report
      // order, or null if there is none.
      if (AppConstants.ConnectionState.CONNECTED.equals(deviceInfo.getConnectionState())) {
        return deviceInfo;
      }
    }
    return null;
  }

  @Override
  public void onTaskListChanged(List<TcSyncManager.TcInfo> selection) {

  }

  @Override
  public void onTaskBatchChanged(List<TcSyncManager.TcInfo> all, List<TcSyncManager.TcInfo> checkedItems, TcSyncManager.TcInfo current, boolean allChecked) {

  }

  @Override
  public void onEventInfo(CameraConnectionInfo info) {

  }

  private void clearSubmenu() {
    submenuContent.removeAllViews();
  }

  private void clearAdditionalSubmenu() {
    additionalSubmenuContent.removeAllViews();
  }

  /**
   * Sets the width, inflates the layout into content, tags the callback, then dims and shows the
   * frame. Inflating appends to existing children, so showing again without hiding first adds a
   * second layout. A detached fragment logs and returns without showing anything.
   */
  private void showSubmenuAt(int layoutRes, MenuCallback callback, int width, ViewGroup background, ViewGroup content) {
    Context context = getContext();
    if (context == null) {

      LOG.error("Fragment " + this + " not attached to a context.");
      return;
    }

    // The cast requires content to sit inside a FrameLayout, as both content views do in the
    // inflated layout.
    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getLayoutParams();
    params.width = width;
    content.setLayoutParams(params);

    // attach receives content itself, since View.inflate returns the root, and at that point the
    // new callback is not yet the content's tag.
    callback.attach(getContext(), (ViewGroup) View.inflate(context, layoutRes, content), this);

    content.setTag(callback);

    // Each show resets the frame to the default translucent colour, so setSubmenuBackground must
    // be called after showing to take effect.
    background.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.alsace_background_transparency_black));
    applyTouchBlocker(background);
  }

  private void showSizedSubmenu(int layoutRes, MenuCallback callback, boolean shortened, ViewGroup background, ViewGroup content) {
    Context context = getContext();
    if (context == null) {

      LOG.error("Fragment " + this + " not attached to a context.");
      return;
    }

    // shortened selects the narrower time-code width dimension.
    int width = getResources().getDimensionPixelSize(shortened ? R.dimen.screen_menu_width_time_code : R.dimen.screen_menu_width);
    showSubmenuAt(layoutRes, callback, width, background, content);
  }

  public void setContextMenuShown(boolean shownByApplication) {
    // The flag sets the landscape top margin before toggling, so the same call either opens or
    // closes the menu.
    contextMenuController.setLandscapeTopMargin(shownByApplication);
    contextMenuController.toggle();
  }

  private void setViewBackground(@ColorRes int color, View background) {
    background.setBackgroundColor(ContextCompat.getColor(getContext(), color));
    applyTouchBlocker(background);
  }

  protected final Clip getVisibleClip() {
    // Returns null whenever the player frame is not visible, even if currentClip is still set.
    return simplePlayerFrame.getVisibility() == View.VISIBLE ? currentClip : null;
  }

  protected final void playClip(Clip clip) {
    // Ignored while a player is already shown, so callers must hide the current player before
    // playing another clip.
    if (!isSimplePlayerShown()) {
      Clip playable = resolveClip(clip);
      if (playable != null) {
        SimplePlayer.attachPlayer(simplePlayerFrame, playable, new SimplePlayer.ReconnectListener() {
          @Override
          public void onReconnectDecided(boolean unsupported) {
            // On a reconnect decision the player closes first, then an error dialog explains why:
            // interlaced content when unsupported is true, otherwise failure to get the clip.
            hideSimplePlayer();
            NotifyDialog dialog = getPartsView().buildNotify();
            dialog.setErrorIcon();
            dialog.setMessageResource(
                    unsupported ? R.string.error_unable_to_play_interlace
                            : R.string.error_failed_to_get_clip
            );
            dialog.addPositiveCloseButton();
            dialog.show();
          }
        });
        simplePlayerFrame.setVisibility(View.VISIBLE);
        // Stores the clip as passed, not the resolved ready clip.
        currentClip = clip;
      }
    }
  }

  protected final void showStringToast(@StringRes int stringId) {
    showToast(getString(stringId));
  }

  protected final MainActivity getMainActivity() {
    return (MainActivity) getActivity();
  }

  @Override
  public final DialogBuilder getPartsView() {
    MainActivity activity = getMainActivity();
    DialogBuilder builder = null;
    if (activity != null) {
      // The builder is tied to this fragment as its owner; when the fragment is detached the
      // method returns null instead.
      builder = activity.createDialogBuilder();
      builder.setOwner(this);
    }
    return builder;
  }

  protected final View findViewInHost(@IdRes int resId) {
    // getView() is null before onCreateView and after the view is destroyed, so this may only be
    // called while the view exists.
    return getView().findViewById(resId);
  }

  @Override
  public final TaskFactory createTaskFactory() {
    // Each call asks the host MainActivity for a session and sets this fragment as its host, so
    // tasks created through it are tied to this screen.
    TaskFactory root = getMainActivity().createSession();
    root.setHost(BaseFunctionFragment.this);
    return root;
  }
}
