/*
 * Upload list panel that also shows a progress area: two text lines and a bar summarising all jobs
 * in each snapshot. On every refresh onJobsChanged sums transferred bytes, total bytes and
 * completed jobs, then uses the time and byte count from the previous refresh, kept in fields, to
 * derive the data rate and remaining minutes.
 */
package jobs.ui.panel;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.joblist.JoblistSnapshot;

import com.draratro.promobile.ctbm.common.data.classes.JoblistData;
import com.draratro.promobile.ctbm.common.data.classes.JoblistStatus;
import com.draratro.promobile.ctbm.main.R;

import java.util.List;

public class UploadJobPanel extends JobListPanel {

    private TextView firstLineText;
    private TextView secondLineText;
    private ProgressBar progressBar;
    private LinearLayout progressLayout;

    /**
     * Zero until the first refresh, so the first snapshot always shows 0 Mbps and 0 min.
     */
    private long lastUpdateTime;
    private long lastTransferredBytes;

    public UploadJobPanel(View rootView, ItemsListener listener) {
        super(rootView, listener);
        progressLayout = rootView.findViewById(R.id.upload_progress_view);
        firstLineText = rootView.findViewById(R.id.progress_text_first_raw);
        secondLineText = rootView.findViewById(R.id.progress_text_second_raw);
        progressBar = rootView.findViewById(R.id.upload_progress_bar);

        progressLayout.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onJobsChanged(JoblistSnapshot snapshot) {
        long uINT64TransferredBytes = 0;
        long uINT64TotalBytes = 0;
        int completedCount = 0;
        int percent = 0;
        int dataRateMBPS=0;
        double dataRateBPS=0;
        int remainMin = 0;
        List<JoblistSnapshot.SnapshotItem> items = snapshot.getItems();
        for (JoblistData item : items) {
            if (item.getStatus() == JoblistStatus.COMPLETED) {
                completedCount++;
            }
            uINT64TransferredBytes += item.getUINT64TransferredBytes();
            uINT64TotalBytes += item.getUINT64TotalBytes();
        }

        int total = items.size();
        if (uINT64TotalBytes != 0) {
            // Unsigned division of the summed bytes; for example 30 of 120 bytes gives 3000 / 120
            // = 25 percent.
            percent = (int) Long.divideUnsigned(uINT64TransferredBytes * 100, uINT64TotalBytes);
        }
        
        long currentTime = System.currentTimeMillis();
        // Seconds since the previous refresh, with fractions, for example 2.0 after 2000 ms.
        double timeInterval = (currentTime - lastUpdateTime) / 1000f;
        
        // The rate is only measured once a previous sample exists and the transferred amount has grown
        if (lastUpdateTime > 0 && timeInterval > 0) {
            long bytesDiff = uINT64TransferredBytes - lastTransferredBytes;
            if (Long.compareUnsigned(uINT64TransferredBytes, lastTransferredBytes) > 0) {
                // Bits per second, reported in units of 1024 × 1024; for example 2,621,440 new
                // bytes over 2 s give 20,971,520 / 2 = 10,485,760 bps, shown as 10 Mbps.
                dataRateBPS = (bytesDiff * 8) / timeInterval;
                dataRateMBPS = (int) (dataRateBPS / (1024 * 1024));
            }
        }

        if (dataRateBPS > 0) {
            // Remaining bits divided by the rate, truncated to whole minutes; for example
            // 78,643,200 bytes left at 10,485,760 bps take 60 s, shown as 1 min.
            long remainingBytes = uINT64TotalBytes - uINT64TransferredBytes;
            double remainingSeconds = (remainingBytes * 8) / dataRateBPS;
            remainMin = (int) (remainingSeconds / 60);
        }

        updateProgressText(percent, dataRateMBPS, completedCount, total, remainMin);

        // Saved after the text is shown, so the next refresh measures its rate from this one.
        lastUpdateTime = currentTime;
        lastTransferredBytes = uINT64TransferredBytes;
    }

    /**
     * Builds lines such as "<total>: 25%  <rate>: 10Mbps" and "<status>: 2/5  <remain>: 1min." and
     * moves the bar to the same percent, animated.
     */
    private void updateProgressText(int percent, int dataRate, int completed, int total, int remainMin) {
        String first;
        String second;
        first = context.getResources().getString(R.string.total) + String.format(": %d%%  ", percent)
                + context.getResources().getString(R.string.transfer_data_rate) + String.format(": %dMbps", dataRate);
        second = context.getResources().getString(R.string.status_nl) + String.format(": %d/%d  ", completed, total)
                + context.getResources().getString(R.string.remain_time) + String.format(": %dmin.", remainMin);
        firstLineText.setText(first);
        secondLineText.setText(second);
        progressBar.setProgress(percent, true);
    }
}
