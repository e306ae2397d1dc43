/*
 * Keeps one JSON-RPC client per module type and a worker thread that executes queued ApiRequests
 * one at a time. startApis opens the clients, waits until each has opened or closed, and only then
 * starts the worker. submit and submitAndWait go through enqueue, which keeps at most one queued
 * request per API name. The worker runs each entry with execute, which blocks until the request
 * calls release, and then frees any submitAndWait caller. checkVersions fills the version map that
 * getVersion reads.
 */
package com.draratro.promobile.ctbm.common.logic.managers.mexi;

import android.util.Pair;

import com.draratro.promobile.ctbm.common.logic.managers.remote.ModuleType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.socket.transport.ConnectionListener;
import app.socket.transport.JsonRpcClient;
import app.camera.methods.EnableMethodsCommand;
import app.camera.commands.CameraApi;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;

public class MexiManager extends Thread implements ConnectionListener {

    private static final Logger logger = LoggerFactory.getLogger(MexiManager.class);
    private final String serialNumber;
    private final String modelName;
    private final Map<ModuleType, JsonRpcClient> apis;
    /**
     * Maps a running request to the latch that execute waits on. release counts it down, and
     * execute removes the entry when done.
     */
    private final Map<ApiRequest, CountDownLatch> pendingLatches;
    /**
     * Each entry pairs a request with the latch of a submitAndWait caller, or null for submit.
     * Capacity is 1024.
     */
    private final BlockingQueue<Pair<ApiRequest, CountDownLatch>> queue;
    private final Map<String, Float> versions;

    public MexiManager(String modelName, String serialNumber) {
        this.modelName = modelName;
        this.serialNumber = serialNumber;
        queue = new ArrayBlockingQueue<>(1024);
        pendingLatches = new HashMap<>();
        apis = new HashMap<>();
        versions = new HashMap<>();
    }

    @SafeVarargs
    public final void startApis(Pair<ModuleType, String>... hosts) {
        JsonRpcClient client;
        // One count per host. Each client counts it down once, on its first open or on a close
        // that came before any open.
        CountDownLatch latch = new CountDownLatch(hosts.length);
        try {
            for (Pair<ModuleType,String> host : hosts) {
                client = null;
                switch (host.first) {
                case ACCESS_CONTROL:
                    client = new AccessControlApi(host.second, latch);
                    break;
                case CAMERA:
                    client = new CameraConnection(host.second, latch);
                    break;
                default:
                    break;
                }
                if (client != null) {
                    apis.put(host.first, client);
                    client.open(this);
                }
            }
            // Waits until every client reports onOpen or closes without opening, so no queued
            // request runs before its connection settles; an interrupt skips the wait and starts anyway.
            latch.await();
        } catch (InterruptedException e) {
            logger.info(e.getMessage(), e);
        }
        start();
    }

    public CameraApi getCameraApi() {
        return (CameraApi) apis.get(ModuleType.CAMERA);
    }

    public String getModelName() {
        return modelName;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void shutdown() {
        // Clearing and interrupting under the same lock as enqueue keeps a new request from being
        // queued between the two steps. The worker then ends at its take or at its isInterrupted
        // check.
        synchronized (this) {
            queue.clear();
            interrupt();
        }
        for (Map.Entry<ModuleType, JsonRpcClient> api : apis.entrySet()) {
            api.getValue().close();
        }
        apis.clear();
    }

    @Override
    public void run() {
        logger.debug("Mexi Thread Started.");
        try {
            do {
                // take blocks until a request is queued. An interrupt while waiting ends the loop
                // through the catch below.
                Pair<ApiRequest,CountDownLatch> set = queue.take();
                if (set != null) {
                    // Runs on this thread with a callback, so the next entry starts only after the
                    // current request calls release.
                    set.first.execute(true);
                    // Counting down only after execute returns lets submitAndWait return once the
                    // request has finished.
                    if (set.second != null) {
                        set.second.countDown();
                    }
                }
            } while (!isInterrupted());
        } catch (InterruptedException ex) {
            logger.debug(ex.getMessage(), ex);
        }
        logger.debug("Mexi Thread Finished.");
    }

    void submitAndWait(ApiRequest apiRequest) {
        enqueue(apiRequest, true);
    }

    public void release(ApiRequest apiRequest) {
        if (pendingLatches.containsKey(apiRequest)) {
            pendingLatches.get(apiRequest).countDown();
        }
    }

    private void enqueue(ApiRequest api, boolean wait) {

        CountDownLatch latch = null;
        Pair<ApiRequest, CountDownLatch> found = null;
        synchronized (this) {
            // If a StatusRequest is queued and another StatusRequest arrives, the older one is
            // dropped without running and its waiting caller, if any, is released. Only the newest
            // request per name runs.
            for (Pair<ApiRequest,CountDownLatch> item : queue) {
                if (item.first.getApiName().equals(api.getApiName())) {
                    found = item;
                    break;
                }
            }
            if (found != null) {
                queue.remove(found);
                if (found.second != null) {
                    found.second.countDown();
                }
            }
            if (wait) {
                latch = new CountDownLatch(1);
            }
            // offer fails instead of blocking when 1024 entries are queued, and the failure is
            // only logged.
            if (!queue.offer(new Pair<>(api, latch))) {
                logger.warn("Mexi Api Queuing is failed.");
            }
        }
        // The wait happens outside the lock, so other enqueue and shutdown calls are not held up
        // while this caller waits.
        if (latch != null) {
            try {
                latch.await();
            } catch (InterruptedException ex) {
                logger.info(ex.getMessage(), ex);
            }
        }
    }

    EnableMethodsCommand getAccessControlApi() {
        return (EnableMethodsCommand) apis.get(ModuleType.ACCESS_CONTROL);
    }

    /**
     * Any numeric entry of at least 1.8 records EventDataCallback at 1.8, e.g. "2.0" gives 1.8;
     * non-numeric entries are logged and skipped.
     */
    public void checkVersions(String[] availableMethods) {

        // Cleared first, so a method list without a qualifying entry leaves only the 1.0 default.
        // buffer builds a log line such as ",1.0,2.0".
        versions.clear();
        StringBuilder buffer = new StringBuilder();
        for (String method : availableMethods) {
            buffer.append(",");
            buffer.append(method);
            try {
                float version = Float.parseFloat(method);
                if (1.8F <= version) {
                    versions.put(EventDataCallback.class.getSimpleName(), 1.8F);
                }
            } catch (NumberFormatException e) {
                logger.info(e.getMessage(), e);
            }
        }
        logger.info("versions=" + buffer.toString());
        for (Map.Entry<String,Float> entry : versions.entrySet()) {
            logger.info(entry.getKey() + " version=" + entry.getValue());
        }
    }

    @Override
    public void onOpen(JsonRpcClient client) {
        ((ConnectionListener) client).onOpen(client);
    }

    @Override
    public void onClose(JsonRpcClient client) {
        ((ConnectionListener) client).onClose(client);
    }

    /* package */ float getVersion(Class targetModel) {
        Float versionNumber = versions.get(targetModel.getSimpleName());
        if (versionNumber != null) {
            return versionNumber;
        }
        return 1.0F;
    }

    void submit(ApiRequest apiRequest) {
        enqueue(apiRequest, false);
    }

    /* package */ void execute(ApiRequest request, boolean hasCallback) {
        try {
            if (hasCallback) {
                // Registered before run, so a release from a callback that fires during run still
                // finds the latch.
                CountDownLatch latch = new CountDownLatch(1);
                pendingLatches.put(request, latch);
            }
            request.run();
            if (pendingLatches.containsKey(request)) {
                // With hasCallback false nothing is registered, so execute returns as soon as run
                // does.
                pendingLatches.get(request).await();
            }
        } catch (InterruptedException e) {
            logger.info(e.getMessage(), e);
            // Restoring the interrupt flag lets the worker loop's isInterrupted check end it.
            Thread.currentThread().interrupt();
        } finally {
            // Removed in every case, so a later release for this request does nothing.
            pendingLatches.remove(request);
        }
    }

    /**
     * Counts the startApis latch down once: on open, or on a close with no earlier open. opened
     * keeps a close after an open from taking another host's count.
     */
    private static final class AccessControlApi extends EnableMethodsCommand implements ConnectionListener {
        private final String url;
        private final CountDownLatch latch;
        private volatile boolean opened;

        private AccessControlApi(String url, CountDownLatch latch) {
            super(URI.create(url));
            this.url = url;
            this.latch = latch;
        }

        @Override
        public void onOpen(JsonRpcClient client) {
            logger.info("Mexi API Opened. URL=" + url);
            opened = true;
            latch.countDown();
        }

        @Override
        public void onClose(JsonRpcClient client) {
            logger.info("Mexi API Closed. URL=" + url);
            if (!opened) {
                latch.countDown();
            }
        }
    }

    private static final class CameraConnection extends CameraApi implements ConnectionListener {
        private final String url;
        private final CountDownLatch latch;
        private volatile boolean opened;

        private CameraConnection(String url, CountDownLatch latch) {
            super(URI.create(url));
            this.url = url;
            this.latch = latch;
        }

        @Override
        public void onOpen(JsonRpcClient client) {
            logger.info("Mexi API Opened. URL=" + url);
            opened = true;
            latch.countDown();
        }

        @Override
        public void onClose(JsonRpcClient client) {
            logger.info("Mexi API Closed. URL=" + url);
            if (!opened) {
                latch.countDown();
            }
        }
    }
}
