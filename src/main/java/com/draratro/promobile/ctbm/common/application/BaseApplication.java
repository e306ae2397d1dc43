/*
 * Runs process-wide start-up when the application is created. It first initializes a fixed
 * sequence of app-wide components in the written order, passing each the application context, and
 * starts the network interface manager. It then writes a block of device and build details to the
 * log. Last, it runs a task that cleans up old sync files.
 */
package com.draratro.promobile.ctbm.common.application;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import app.connector.model.DeviceInfoManager;
import app.monitor.ListenerDispatcher;
import c.c.b.a.c.d.PreferenceStore;
import app.servicelog.ClipSet;
import app.util.AppConfig;
import app.util.LogConfig;
import app.util.SecureStore;
import app.util.VersionChecker;
import net.taldevex.NetworkInterfaceManager;
import app.storage.file.AppDirectory;
import app.task3.TaskFactory;
import app.evtavia.model.PlanningMetadataManager;
import app.tclink.TcLinkManager;
import app.tclink.TimeCodeSettings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base application of the CTBM.
 */
public class BaseApplication extends Application {

    private static final Logger logger = LoggerFactory.getLogger(BaseApplication.class);

    /**
     * Builds a new TaskFactory bound to the application context; each call returns a fresh
     * instance.
     */
    private TaskFactory createComponent() {
        return new TaskFactory(getApplicationContext());
    }

    /**
     * Suppresses lint's API-level check for the Build fields read below, such as SUPPORTED_ABIS.
     */
    @SuppressLint("NewApi")
    private void logDeviceInfo() {
        logger.info("==================================================================");
        logger.info(getApplicationContext().getPackageName() + " : " + VersionChecker.getVersionName(getApplicationContext()));
        logger.info("BOARD:" + Build.BOARD);
        logger.info("BOOTLOADER:" + Build.BOOTLOADER);
        logger.info("BRAND:" + Build.BRAND);
        // Writes one log line for each ABI the device supports, in the order Build reports them.
        for(String abi : Build.SUPPORTED_ABIS) {
            logger.info("SUPPORTED ABI:" + abi);
        }
        // Read from the Java system properties rather than from Build.
        logger.info("os.arch:" + System.getProperty("os.arch"));
        logger.info("DEVICE:" + Build.DEVICE);
        logger.info("DISPLAY:" + Build.DISPLAY);
        logger.info("FINGERPRINT:" + Build.FINGERPRINT);
        logger.info("HARDWARE:" + Build.HARDWARE);
        logger.info("HOST:" + Build.HOST);
        logger.info("ID:" + Build.ID);
        logger.info("MANUFACTURER:" + Build.MANUFACTURER);
        logger.info("MODEL:" + Build.MODEL);
        logger.info("PRODUCT:" + Build.PRODUCT);
        logger.info("RADIO:" + Build.RADIO);
        logger.info("TAGS:" + Build.TAGS);
        logger.info("TIME:" + Build.TIME);
        logger.info("TYPE:" + Build.TYPE);
        logger.info("UNKNOWN:" + Build.UNKNOWN);
        logger.info("USER:" + Build.USER);
        logger.info("VERSION.CODENAME:" + Build.VERSION.CODENAME);
        logger.info("VERSION.INCREMENTAL:" + Build.VERSION.INCREMENTAL);
        logger.info("VERSION.RELEASE:" + Build.VERSION.RELEASE);
        logger.info("VERSION.SDK:" + Build.VERSION.SDK);
        logger.info("VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Every init call below receives this same application context.
        Context context = getApplicationContext();
        AppConfig.init(context);
        LogConfig.init(context);
        AppDirectory.init(context);
        SecureStore.init(context);
        PreferenceStore.init(context);
        DeviceInfoManager.getInstance().initialize(context);
        ClipSet.init(context);
        TcLinkManager.createInstance();
        TimeCodeSettings.createInstance();
        PlanningMetadataManager.init();
        ListenerDispatcher.init();

        // Started after all the init calls above and before the device details are logged.
        NetworkInterfaceManager.startInstance(context);

        logDeviceInfo();

        TaskFactory task = createComponent();
        // Runs as the last start-up step, after logging.
        task.cleanupOldSyncFiles().execute();
    }
}
