/*
 * Gates app start on storage permissions and one-time data upgrades. onStart asks PermissionHelper
 * for permissions under request code 1. Once they are granted, either there or in
 * onRequestPermissionsResult, checkUpgrade compares the last executed version with the installed
 * one. runUpgrades then applies each versioned step in ascending order, records the current
 * version, opens MainActivity and finishes this activity. The step for version 19 may run as a
 * background task whose callback re-enters runUpgrades, and the upgrading flag keeps repeated
 * onStart calls from starting a second pass meanwhile.
 */
package com.draratro.promobile.ctbm.permission.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppConstants;
import app.util.PermissionHelper;
import app.util.VersionChecker;
import app.cache.thumbnail.ThumbnailCache;
import app.task3.BaseTask;
import app.task3.ResultCallback;
import app.task3.TaskFactory;
import app.task3.TaskResult;

import com.draratro.promobile.ctbm.common.ui.parts.dialog.DialogBuilder;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.ProgressDialog;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.main.activities.MainActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * permission activity.
 */
public class PermissionActivity extends AppCompatActivity {
    private static final Logger LOG =
            LoggerFactory.getLogger(PermissionActivity.class);
    /**
     * Stays set for the whole upgrade pass, including while the asynchronous migration runs;
     * checkUpgrade starts no upgrades while it is true.
     */
    private Boolean upgrading = false;
    /**
     * Host frame for the progress dialog; it is assigned in onCreate, which runs before any
     * upgrade can start.
     */
    private FrameLayout migrationDialogFrame;

    /**
     * Each step runs only when lastVersion is below that step's version, so a user coming from
     * version 6 gets steps 7, 11 and 19, in that order.
     */
    private void runUpgrades(int lastVersion) {
        upgrading = true;

        // When re-entered as runUpgrades(19) from the migration callback, no step qualifies, so
        // control falls through to recording the version.
        if (VersionChecker.getCurrentVersion(getApplicationContext()) > lastVersion) {

            // Migrate planning files from private local storage to external storage
            if (needsUpgrade(lastVersion, 5)) {
                migratePlanningFiles();
            }

            // Rename the v1.5 storage directory to the v2.0 one
            if (needsUpgrade(lastVersion, 6)) {
                renameStorageToV2();
            }

            // Initialize the thumbnail cache
            if (needsUpgrade(lastVersion, 7)) {
                runBackgroundInit();
            }

            // Delete legacy database files
            if (needsUpgrade(lastVersion, 11)) {
                deleteLegacyDatabases();
            }

            if (needsUpgrade(lastVersion, 19)) {
                // Returns early without recording the version or opening the main screen; the task
                // callback does both by calling runUpgrades again.
                if (runMigrationTask()) {
                    return;  //When migration is executed, it returns to the callback.
                }
            }

        }
        upgrading = false;
        // Recording the version before leaving means the next launch goes straight to
        // MainActivity.
        VersionChecker.updateLastExecutedVersion(getApplicationContext());
        openMainActivity();
    }

    /**
     * check upgrade and do it if needed.
     */
    private void checkUpgrade() {

        int lastExecuted = VersionChecker.getLastExecutedVersion();
        int currentVersion = VersionChecker.getCurrentVersion(getApplicationContext());
        LOG.debug("checkUpgrade lastExecuteVersion=" + lastExecuted
                + " currentExecuteVersion=" + currentVersion);
        if (currentVersion > lastExecuted) {
            // A pass already in progress opens the main screen itself, so nothing is done here.
            if (!upgrading) {
                runUpgrades(lastExecuted);
            }

        } else {
            openMainActivity();
        }

    }

    /**
     * open main activity and finish my execution
     */
    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing destroys this activity, so pressing back from the main screen does not return
        // here.
        finish();
    }

    /**
     * Migrate from private local storage to external storage location
     */
    private void migratePlanningFiles() {
        LOG.debug("upgradeToV1.5");
        File source = new File(getFilesDir().getAbsolutePath() + File.separator +
                "Private" + File.separator +
                "PXROOT" + File.separator +
                "General" + File.separator +
                "Sony" + File.separator +
                "Planning" + File.separator);
        File dest = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator + AppConstants.CBM_DIR + "Planning" + File.separator);

        // Files are copied and left in place; when the source folder is absent, nothing happens.
        if (source.exists()) {
            // A failed mkdirs is only logged; the copies below then fail one by one and are logged
            // as well.
            if (!dest.exists() && !dest.mkdirs()) {
                LOG.warn("warning planning metadata mkdir.");
            }

            File[] files = source.listFiles();
            // listFiles returns null on an I/O error or when source is not a directory;
            // substituting an empty array makes the loop run zero times.
            if (files == null) {
                files = new File[0];
            }
            for (File file : files) {
                // skip directories
                if (file.isFile()) {
                    String outFileString = dest.getAbsolutePath() + File.separator + file.getName();
                    FileInputStream inStream = null;
                    FileOutputStream outStream = null;

                    // A failure on one file is logged and the loop continues with the next, so the
                    // migration never aborts.
                    try {
                        inStream = new FileInputStream(file);
                        outStream = new FileOutputStream(new File(outFileString));
                        FileChannel inChannel = inStream.getChannel();
                        FileChannel outChannel = outStream.getChannel();
                        inChannel.transferTo(0, inChannel.size(), outChannel);
                        inChannel.close();
                        outChannel.close();
                    } catch (IOException e) {
                        LOG.debug(e.getMessage(), e);
                    } finally {
                        // The streams are closed here too, so they are released on the error path;
                        // closing a stream that is already closed has no effect.
                        if (inStream != null) {
                            try {
                                inStream.close();
                            } catch (IOException e) {
                                LOG.debug(e.getMessage(), e);
                            }
                        }
                        if (outStream != null) {
                            try {
                                outStream.close();
                            } catch (IOException e) {
                                LOG.debug(e.getMessage(), e);
                            }
                        }
                    }
                }
            }
        }
    }

    private void renameStorageToV2() {
        LOG.debug("upgradeToV2.0");
        File oldDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator + AppConstants.CBM_DIR);
        File newDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator + AppConstants.CONTENT_BROWSER_DIR);
        // Skipping when the new folder already exists avoids merging into it or overwriting it; a
        // failed rename is only logged.
        if (oldDir.exists() && !newDir.exists()) { // old exists and new does not exist.
            if (!oldDir.renameTo(newDir)) {
                LOG.warn("warning rename v1.5 -> v2.0 local storage path");
            }
        }
    }

    private void runBackgroundInit() {
        LOG.debug("upgradeToV2.1");
        // Runs on a separate thread, so runUpgrades moves on without waiting and may open the main
        // screen before the cleanup finishes.
        new Thread() {
            @Override
            public void run() {
                ThumbnailCache.deleteOldFiles(getApplicationContext());
            }
        }.start();
    }

    private void deleteLegacyDatabases() {
        LOG.debug("upgradeToV3.0");
        File connectorDatabaseFile =
                getApplicationContext().getDatabasePath("connector.db");
        LOG.debug("CONNECTOR_DATABASE_FILE," + connectorDatabaseFile.exists());
        // A missing file is not an error; only a failed delete of an existing file is logged.
        if (connectorDatabaseFile.exists() &&
                !connectorDatabaseFile.delete()) {
            LOG.warn("failed to delete file. "
                    + connectorDatabaseFile.getAbsolutePath());
        }

        File joblistDatabaseFile =
                getApplicationContext().getDatabasePath("joblist.db");
        LOG.debug("JOBLIST_DATABASE_FILE," + joblistDatabaseFile.exists());
        if (joblistDatabaseFile.exists()
                && !joblistDatabaseFile.delete()) {
            LOG.warn("failed to delete file. "
                    + joblistDatabaseFile.getAbsolutePath());
        }
        // Empties the preferences file rather than deleting it.
        clearSharedPreferences("LocalSetting");

    }

    private boolean runMigrationTask() {
        LOG.debug("upgradeToV3.5.1");
        String contentBrowser = Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator + AppConstants.CONTENT_BROWSER_DIR;

        File contentBrowserFile = new File(contentBrowser);
        // Only an existing content folder needs migrating; otherwise returning false lets
        // runUpgrades finish at once.
        if (contentBrowserFile.isDirectory()) {
            final DialogBuilder progressDialogBuilder = createProgressDialog();
            final ProgressDialog progressDialog =
                    progressDialogBuilder.buildProgress();
            progressDialog.setMessageResource(R.string.info_starting);
            progressDialog.show();
            TaskFactory migrationTaskRunner = createMigrationRunner();

            BaseTask migrationTask = migrationTaskRunner.storageInit();
            // The callback ignores the task's Boolean result: the progress dialog is dismissed and
            // the upgrade pass resumes either way.
            migrationTask.setCallback(new ResultCallback<TaskResult<Boolean>>() {
                @Override
                public void onResult(TaskResult<Boolean> booleanTaskResult) {
                    progressDialog.dismiss();
                    // Passing 19 makes every step check false, so this call only records the
                    // version and opens MainActivity.
                    runUpgrades(19);
                }
            });
            migrationTask.execute();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.debug("initializePermission");
        setContentView(R.layout.activity_permission);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        migrationDialogFrame=(FrameLayout) findViewById(R.id.frame_data_migration_dialog);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LOG.debug("onRequestPermissionsResult requestCode=" + requestCode + " grantResults.length="
                + grantResults.length);

        // An empty result array comes back when the request was cancelled; the activity then waits
        // without showing any message.
        if (grantResults.length == 0) {
            LOG.error("grantResults 0 !");
            return;
        }

        switch (requestCode) {
            // Matches the request code passed to checkAndRequestPermission in onStart.
            case 1:
                if (PermissionHelper.checkGrantResults(grantResults, permissions)) {
                    LOG.debug("onRequestPermissionsResult OK");
                    checkUpgrade();
                } else {
                    LOG.debug("onRequestPermissionsResult NG");
                    // On denial the user stays on this screen with a button that opens this app's
                    // system settings page, and the activity finishes when it is pressed.
                    findViewById(R.id.permission_message).setVisibility(View.VISIBLE);
                    Button settingButton = (Button) findViewById(R.id.setting_button);
                    settingButton.setVisibility(View.VISIBLE);
                    settingButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LOG.debug("onClickSettingButton");
                            Intent intent = new Intent();
                            intent.setAction(
                                    "android.settings.APPLICATION_DETAILS_SETTINGS");
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                            finish();
                        }
                    });
                }
                break;

            default:
                LOG.info("onRequestPermissionsResult : invalid requestCode.");
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity becomes visible, so this check may fire again during
        // a pending migration; the upgrading flag absorbs that.
        if (PermissionHelper.checkAndRequestPermission(this, 1)) {
            checkUpgrade();
        }
    }


    public DialogBuilder createProgressDialog(){
        return new DialogBuilder(migrationDialogFrame);
    }

    public final TaskFactory createMigrationRunner() {
        return new TaskFactory(this);
    }


    /**
     * An unknown desired version falls to the default case, logs a warning and returns false, so
     * no step runs.
     */
    private Boolean needsUpgrade(final int lastVersion, final int desiredVersion){
        Boolean result = false;
        switch ( desiredVersion ) {
            case 5:
            case 6:
            case 7:
            case 11:
                result = lastVersion < desiredVersion;
                break;
            case 19:
                result = lastVersion < desiredVersion;
                // Example: lastVersion 0, installed version 20 and SDK 30 give false, so a fresh
                // install skips the migration; the same values on SDK 29 give true.
                if (result && VersionChecker.getCurrentVersion(getApplicationContext()) >= desiredVersion
                        && lastVersion == 0 && Build.VERSION.SDK_INT >= 30) {
                    // fresh install on Android 11 or later: nothing to migrate
                    result = false;
                }
                break;
            default:
                LOG.warn( "Upgrade cannot be confirmed because the target version is unknown." );
                break;
        }

        return result;
    }


    private void clearSharedPreferences( final String filename ) {
        LOG.debug("deleteSharedPreferencesDirectory");
        // apply writes asynchronously, so the cleared values are visible in memory at once but
        // reach disk later.
        getApplicationContext()
            .getSharedPreferences( filename, MODE_PRIVATE )
            .edit().clear().apply();
    }
}
