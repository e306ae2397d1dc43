/*
 * Runs as a thread that waits in JoblistStore.takeNextJob for the next job of one model and serial
 * number, transfers it and stores its final status, looping until interrupted. transfer picks a
 * StorageTarget, settles each link's file name against existing files, and has download stream the
 * link into a key-prefixed work file that is renamed once complete. The volatile aborted flag and
 * connection field are shared with abort(), which another thread may call: the flag stops the read
 * loop and turns the stored status into ABORTED, and the disconnect unblocks a waiting read. The
 * revision counter and onJoblistChanged are bumped together through changed() on queue events, at
 * job start and end, and at each new percent.
 */
package app.joblist;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;

import com.draratro.promobile.ctbm.common.data.classes.JoblistData;
import com.draratro.promobile.ctbm.common.data.classes.JoblistDestination;
import com.draratro.promobile.ctbm.common.data.classes.JoblistDuplicateMode;
import com.draratro.promobile.ctbm.common.data.classes.JoblistStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the download jobs of one connected camera: takes each waiting job from the store, copies
 * its files over HTTP into the job's destination (a work file renamed when complete) and records
 * the outcome. Every change is reported through onJoblistChanged and counted in the revision.
 */
public abstract class JoblistWorker extends Thread {

    private static final Logger log = LoggerFactory.getLogger(JoblistWorker.class);

    /**
     * Used for both the connect and the read timeout, so a silent camera fails a download after 10
     * seconds.
     */
    private static final int TIMEOUT_MS = 10000;

    private final Context context;
    private final JoblistStore store;
    private final String modelName;
    private final String serialNumber;

    /**
     * Incremented by changed() alongside each onJoblistChanged call, so two readings that differ
     * show that something changed in between.
     */
    private volatile int revision;
    private volatile boolean aborted;
    /**
     * The connection of the download in progress, kept so abort() can disconnect it; download sets
     * it to null when it finishes.
     */
    private volatile HttpURLConnection connection;

    protected JoblistWorker(Context context, JoblistStore store, String modelName, String serialNumber) {
        super("JoblistWorker");
        this.context = context;
        this.store = store;
        this.modelName = modelName;
        this.serialNumber = serialNumber;
    }

    /** Called after every change of a job's state or progress. */
    protected abstract void onJoblistChanged();

    public int getRevision() {
        return revision;
    }

    /** Stops the job being transferred; it ends as ABORTED. */
    public void abort() {
        aborted = true;
        // Reads the field once, so the null check and the disconnect act on the same connection
        // even if download clears the field in between.
        HttpURLConnection current = connection;
        if (current != null) {
            current.disconnect();
        }
    }

    /** The destination URIs of the given jobs, where their destination can name one. */
    public List<Uri> getUris(List<JoblistData> infos) {
        List<Uri> uris = new ArrayList<>();
        for (JoblistData info : infos) {
            try {
                List<String> links = info.getUriList();
                // A job with exactly one link is named as transfer names it, e.g. destination name
                // "clip" and link ".../A001.MXF" give "clip.MXF"; otherwise the destination name
                // alone is used.
                Uri uri = targetOf(info).getUri(links != null && links.size() == 1 ? fileName(info, links.get(0)) : info.getDestinationName());
                if (uri != null) {
                    uris.add(uri);
                }
            } catch (IOException e) {
                log.warn(e.getMessage(), e);
            }
        }
        return uris;
    }

    @Override
    public void run() {
        JoblistStore.Listener queueListener = new JoblistStore.Listener() {
            @Override
            public void onQueueEmpty() {
                changed();
            }

            @Override
            public void onQueueReady() {
                changed();
            }
        };
        try {
            while (!isInterrupted()) {
                JoblistData job = store.takeNextJob(modelName, serialNumber, true, queueListener);
                // Clears an abort left over from the previous job, so it cannot end this one; an
                // abort() made while waiting for a job is dropped here too.
                aborted = false;
                changed();
                JoblistStatus result = transfer(job);
                // An abort wins over the transfer result, e.g. the FAILED caused by the
                // disconnect's exception is stored as ABORTED.
                store.setJobStatus(job, aborted ? JoblistStatus.ABORTED : result);
                changed();
            }
        } catch (InterruptedException e) {
            log.debug("joblist worker stopped");
        }
    }

    private void changed() {
        revision++;
        onJoblistChanged();
    }

    private StorageTarget targetOf(JoblistData job) throws IOException {
        // From Android 10, videos go through the media store; other destinations, and all of them
        // on older versions, use file storage.
        if (job.getDestination() == JoblistDestination.VIDEOS && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new MediaStoreTarget(context);
        }
        return new FileStorageTarget(context, job.getDestination());
    }

    /** Copies every file of the job; the first failure ends the job as FAILED. */
    private JoblistStatus transfer(JoblistData job) {
        List<String> uris = job.getUriList();
        if (uris == null || uris.isEmpty()) {
            job.setStatusDetail("no file");
            return JoblistStatus.FAILED;
        }
        try {
            StorageTarget target = targetOf(job);
            for (String uri : uris) {
                String name = resolveDuplicate(target, fileName(job, uri), job.getDuplicateMode());
                if (name == null) {
                    job.setStatusDetail("duplicated");
                    return JoblistStatus.FAILED;
                }
                // E.g. job key "42" and name "clip.MXF" give "42_clip.MXF"; the file gets its
                // final name only after a full download, and on failure deleteMatching removes
                // what carries the key.
                String workFile = job.getKey() + "_" + name;
                if (!download(job, uri, target, workFile) || !target.rename(workFile, name)) {
                    target.deleteMatching(job.getKey());
                    return JoblistStatus.FAILED;
                }
            }
            return JoblistStatus.COMPLETED;
        } catch (IOException | RuntimeException e) {
            log.warn(e.getMessage(), e);
            job.setStatusDetail(e.getMessage());
            return JoblistStatus.FAILED;
        }
    }

    /** The name a link is saved under: a job's single link takes the job's name and the link's extension. */
    private static String fileName(JoblistData job, String uri) {
        String last = Uri.parse(uri).getLastPathSegment();
        int dot = last.lastIndexOf('.');
        // For a single link, "clip" plus ".../A001.MXF" gives "clip.MXF", and a link without a dot
        // gives just "clip"; with several links each keeps its own last segment.
        return job.getUriList().size() == 1 ? job.getDestinationName() + (dot >= 0 ? last.substring(dot) : "") : last;
    }

    /**
     * The name to write under: OVER_WRITE removes the existing file, RENAME picks the first free
     * "name_n.ext", CANCEL gives null when the name is taken.
     */
    private static String resolveDuplicate(StorageTarget target, String name, JoblistDuplicateMode mode) {
        if (!target.exists(name)) {
            return name;
        }
        switch (mode) {
            case OVER_WRITE:
                target.deleteFile(name);
                return name;
            case RENAME: {
                int dot = name.lastIndexOf('.');
                // Requiring dot > 0 keeps a name like ".xyz" whole as the base, giving ".xyz_1".
                String base = dot > 0 ? name.substring(0, dot) : name;
                String ext = dot > 0 ? name.substring(dot) : "";
                // E.g. with "clip.MXF" and "clip_1.MXF" both taken, this returns "clip_2.MXF".
                for (int n = 1; ; n++) {
                    String candidate = base + "_" + n + ext;
                    if (!target.exists(candidate)) {
                        return candidate;
                    }
                }
            }
            // CANCEL, and any other mode, give null, which transfer reports as "duplicated".
            default:
                return null;
        }
    }

    private boolean download(JoblistData job, String uri, StorageTarget target, String workFile) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
        connection = conn;
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        if (job.getUsername() != null) {
            // Basic authentication of "user:password", with an empty password when none is set;
            // NO_WRAP keeps the encoded value on a single header line.
            String credentials = job.getUsername() + ":" + (job.getPassword() != null ? job.getPassword() : "");
            conn.setRequestProperty("Authorization",
                    "Basic " + Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        }
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                job.setStatusDetail("HTTP " + conn.getResponseCode());
                return false;
            }
            // This is -1 when the response gives no length; the percent then stays 0.
            long total = conn.getContentLengthLong();
            job.setUINT64TotalBytes(total);
            long done = 0;
            int percent = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = target.openOutput(workFile)) {
                byte[] buffer = new byte[64 * 1024];
                int n;
                // The loop ends at end of stream or once aborted is seen between reads.
                while (!aborted && (n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    job.setUINT64TransferredBytes(done);
                    // E.g. 250 of 1000 bytes gives 25; changed() runs only when the percent moves,
                    // so a file reports at most 101 steps.
                    int now = total > 0 ? (int) (done * 100 / total) : 0;
                    if (now != percent) {
                        percent = now;
                        job.setTransferredPercent(now);
                        changed();
                    }
                }
            }
            // An abort during the copy returns false, so transfer deletes the partial work file.
            return !aborted;
        } finally {
            conn.disconnect();
            // Clearing the field keeps a later abort() from disconnecting a connection that has
            // already finished.
            connection = null;
        }
    }
}
