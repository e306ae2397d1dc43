/*
 * Runs on its own thread and, for one device or for a list of DeviceCommand entries, repeatedly
 * queries each device's clock through SocketUtility.queryNtp until a reply's delay is at or below
 * TcSync's getMeasureCount() value. It then sends the last measured offset to that device over
 * TCP. Single mode reports failures to the TcSync singleton through failSyncTc. Batch mode writes
 * each failure into its command and calls completeGetTc when no command is still pending or after
 * a cancel. cancel() may be called from another thread, and the loops poll the volatile flags it
 * sets.
 */
package app.timesync;

import android.text.TextUtils;

import app.clocksync.TimeSyncResult;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

/**
 * Measures the clock offset to remote devices with Cristian's algorithm and sends it to them, either for a single device or for a batch of
 * commands.
 */
class CristianSyncTask implements Runnable {
	private String tag = CristianSyncTask.class.getSimpleName();
	/**
	 * Written by cancel() on another thread and polled by the measuring loops and again after the
	 * offset is sent; volatile so the change is seen without locking.
	 */
	private volatile boolean cancelled = false; 
	/**
	 * Chooses between the user-cancel and the timeout error text; cancel() writes it before
	 * cancelled, so a thread that sees cancelled true also sees this value.
	 */
	private volatile boolean byUser = false; 
	/**
	 * Time budget in milliseconds for one device, counted from the start of its measurement;
	 * whatever is left also becomes the connect timeout. Only a positive constructor argument
	 * replaces the 7000 default.
	 */
	private int timeoutMillis = 7000;
	/**
	 * Set only by the batch constructor; null in single mode.
	 */
	private ArrayList<DeviceCommand> commands; 
	/**
	 * Chosen by each constructor and read by run(), so the initializer value never decides
	 * anything.
	 */
	private boolean batchMode = true;

	private void dispatchCommands(){
		boolean allDeviceComplete = false;
		for (int i = 0; i < commands.size(); i++) {
			DeviceCommand c = commands.get(i);

			// After a cancel, each remaining command is marked failed with the matching text
			// without its device being contacted.
			if (this.cancelled) {
				c.setDone(false);
				if (byUser) {
					c.setErrorMessage("Canceled by user.");
				} else {
					c.setErrorMessage("Timeout when get operation result from remote device");
				}
				continue;
			}

			// startTimeout() is called just before the last command is synced, not at the start of
			// the batch.
			if (i == commands.size() - 1) {
				TcSync.getInstance().startTimeout();
			}

			this.syncCommand(c);
			continue;
		}

		// syncCommand leaves a successfully sent command neither done nor with an error, so it
		// counts as pending here and completeGetTc is not called from this path unless something
		// else marks it done.
		if (!cancelled) {
			allDeviceComplete = true;
			for (DeviceCommand c : this.commands) {
				// a command that is neither done nor failed is still pending
				if (!c.isDone() && TextUtils.isEmpty(c.getErrorMessage())) {
					allDeviceComplete = false;
					break;
				}
			}

			if (allDeviceComplete) {
				TcLogger.getInstance().debug(tag, "All sync/preset command send failed! return!");
				TcSync.getInstance().completeGetTc();
			}
		} else {
			// On cancel, completeGetTc is called whatever state the commands are in.
			TcSync.getInstance().completeGetTc();
		}
	}

	/**
	 * Single-device form of syncCommand: the same measuring loop and send, but outcomes go to
	 * TcSync.failSyncTc instead of into a command.
	 */
	private void syncTime() {
		long currentNowTime = System.currentTimeMillis();
		int getResultCount = 0;
		int networkErrorCount = 0;
		TcLogger.getInstance().debug(tag, " ------ start ------");
		// Keeps the offset of the latest non-null reply; stays 0 if every reply was null.
		long offset = 0;
		boolean isCanceled = false;
		boolean isNetworkError = false;
		boolean isTotallyTimeout = false;
		boolean isCristianMaxCount = false;
		while (true) {
			// Stops as canceled when the flag is set or when the time left falls to the
			// getMeasureCount() value or below; e.g. with a 7000 ms budget and a value of 50, this
			// trips once 6950 ms have passed.
			if (this.cancelled || (timeoutMillis - (System.currentTimeMillis() - currentNowTime)) <= TcSync.getInstance().getMeasureCount()) {
				isCanceled = true;
				break;
			} else if (getResultCount >= TcSync.getInstance().getTcTimeoutMs()) {
				TcLogger.getInstance().debug(tag, " cristian count >= MaxCristianTime(" + TcSync.getInstance().getTcTimeoutMs() + "), break!");
				isCristianMaxCount = true;
				break;
			} else {
				TcLogger.getInstance().debug(tag, "do cristian ....");
				TimeSyncResult result = SocketUtility.queryNtp(this.deviceAddress);

				// A null reply is given a delay of 1000, so it is retried only when the threshold
				// is below 1000; otherwise the loop ends and keeps the previous offset.
				long delayInMs = result != null? result.getDelay() : 1000;

				if (result != null) {
					offset = result.getOffset();
					TcLogger.getInstance().debug(tag, "getCusNTPInfo" + "  delay == " + result.getDelay() + " offset == " + result.getOffset());
				} else {
					networkErrorCount++;
					// Null replies are counted in total, not in a row; reaching
					// getPresetTimeoutMs() of them ends the loop as a network error.
					if (networkErrorCount >= TcSync.getInstance().getPresetTimeoutMs()) {
						isNetworkError = true;
						TcLogger.getInstance().debug(tag, " cristian continue error, con not connect to remote device, break!");
						break;
					}
				}

				// getResultCount counts every attempt, null replies included, and the loop stops
				// once it reaches getTcTimeoutMs().
				getResultCount++;

				// retry while the measured delay is above the threshold
				if (delayInMs > TcSync.getInstance().getMeasureCount()) {
					continue;
				} else {
					break;
				}
			}
		}

		TcLogger.getInstance().debug(tag, "Cristian count == " + getResultCount + "; timeout count == " + networkErrorCount);
		// Recomputed after the loop. When this path goes on to connect, the value is positive, so
		// Socket.connect never gets 0, which would mean no timeout.
		int remainingMillis = (int) (timeoutMillis + currentNowTime - (System.currentTimeMillis()));
		if (remainingMillis <= 0) {
			isTotallyTimeout = true;
		}

		// running out of the time budget is handled like a cancel
		if (isCanceled || isTotallyTimeout) {
			TcLogger.getInstance().error(tag, "Canceled by User, current device is " + this.deviceAddress);
			TcSync.getInstance().failSyncTc(true, this.deviceAddress);
			return;
		} else if (!(isNetworkError || isCristianMaxCount)) {
			// Reached only when the loop ended on a delay at or below the threshold.
			Socket clientSocket = new Socket();

			try {
				// bind(null) picks an ephemeral local port and any local address before
				// connecting.
				clientSocket.bind(null);
				clientSocket.connect((new InetSocketAddress(this.deviceAddress, 63211)), remainingMillis);
				String tcStr = String.format("%d", offset);

				TcLogger.getInstance().info(tag, "offsetStr = " + tcStr);
				byte[] strBytes = tcStr.getBytes();
				int strLen = strBytes.length;
				// The frame is 0x02, a one-byte length, then the decimal offset text; e.g. offset
				// -125 gives "-125", length 4, and the six bytes 0x02, 4, '-', '1', '2', '5'. A
				// long's decimal form has at most 20 characters, so the length fits in one byte.
				byte[] revBytes = new byte[strLen + 2];
				revBytes[0] = 0x02;
				revBytes[1] = (byte) strLen;
				System.arraycopy(strBytes, 0, revBytes, 2, strLen);

				TcLogger.getInstance().debug(tag, "Client socket - " + clientSocket.isConnected());
				clientSocket.getOutputStream().write(revBytes);

				TcLogger.getInstance().debug(tag, " send gettc command " + new String(revBytes) + "success for SyncTc, wait receive tc result");

				// A cancel that arrives after the write is still reported as a failure; otherwise
				// the method returns without calling TcSync.
				if (this.cancelled) {
					TcLogger.getInstance().error(tag, "Get command already send out! Canceled by User, current device is " + this.deviceAddress);
					TcSync.getInstance().failSyncTc(true, this.deviceAddress);
					return;
				} else {
					return;
				}
			} catch (IOException e) {
				TcLogger.getInstance().error(tag, "Can't connect to remote 54321 port, please check if device " + this.deviceAddress + " is still connect with smart phone! " + e.toString());
				// Covers both the connect and the write; a cancel seen here is reported as a
				// cancel rather than as a send error.
				if (this.cancelled) {
					TcSync.getInstance().failSyncTc(true, this.deviceAddress);
					return;
				} else {
					TcSync.getInstance().failSyncTc(false, "Send command error, can not send command to selected device: " + this.deviceAddress);
					return;
				}
			} finally {
				// close socket
				if (!clientSocket.isClosed()) {
					try {
						clientSocket.close();
					} catch (IOException e) {
						TcLogger.getInstance().error(tag, "Exception when close GetTc socket!");
					}
				}
			}
		} else {
			// Reached when the loop ended on the network-error count or on the attempt cap.
			TcLogger.getInstance().error(tag, "Cristian error, please check if device " + deviceAddress + " is still connect with smart phone! ");
			TcSync.getInstance().failSyncTc(false, "Network error when getTc from selected device!" + this.deviceAddress);
			return;
		}
	}

	/**
	 * Set only by the single-mode constructor; null in batch mode.
	 */
	private String deviceAddress;

	// single mode
	CristianSyncTask(final String deviceAddress, int timeout) {
		this.deviceAddress = deviceAddress;
		this.batchMode = false;
		// A timeout of zero or less keeps the 7000 ms default.
		if (timeout > 0) {
			this.timeoutMillis = timeout;
		}
	}


	/**
	 * Syncs one command of a batch; the outcome is stored in the command itself.
	 */
	private void syncCommand(DeviceCommand command){
		// Each command takes its own start time, so the timeoutMillis budget restarts for every
		// device in a batch instead of covering the whole batch.
		long currentNowTime = System.currentTimeMillis();
		int getResultCount = 0;
		int networkErrorCount = 0;

		TcLogger.getInstance().debug(tag, " ------ start ------");

		long offset = 0;
		boolean isCanceled = false;
		boolean isNetworkError = false;
		boolean isTotallyTimeout = false;
		boolean isCristianMaxCount = false;
		while (true) {
			if (this.cancelled || (timeoutMillis - (System.currentTimeMillis() - currentNowTime)) <= TcSync.getInstance().getMeasureCount()) {
				isCanceled = true;
				break;
			} else if (getResultCount >= TcSync.getInstance().getTcTimeoutMs()) {
				TcLogger.getInstance().debug(tag, " cristian count >= MaxCristianTime(" + TcSync.getInstance().getTcTimeoutMs() + "), break!");
				isCristianMaxCount = true;
				break;
			} else {
				TcLogger.getInstance().debug(tag, "do cristian ....");
				// The loop matches syncTime step for step but queries command.getAddress().
				TimeSyncResult result = SocketUtility.queryNtp(command.getAddress());

				long delayInMs = result != null? result.getDelay() : 1000;

				if (result != null) {
					offset = result.getOffset();
					TcLogger.getInstance().debug(tag, "getCusNTPInfo" + "  delay == " + result.getDelay() + " offset == " + result.getOffset());
				} else {
					networkErrorCount++;
					if (networkErrorCount >= TcSync.getInstance().getPresetTimeoutMs()) {
						isNetworkError = true;
						TcLogger.getInstance().debug(tag, " cristian continue error, con not connect to remote device, break!");
						break;
					}
				}

				getResultCount++;

				// retry while the measured delay is above the threshold
				if (delayInMs > TcSync.getInstance().getMeasureCount()) {
					continue;
				} else {
					break;
				}
			}
		}

		TcLogger.getInstance().debug(tag, "Cristian count == " + getResultCount + "; timeout count == " + networkErrorCount);
		int remainingMillis = (int) (timeoutMillis + currentNowTime - (System.currentTimeMillis()));
		if (remainingMillis <= 0) {
			isTotallyTimeout = true;
		}


		// running out of the time budget is handled like a cancel
		if (isCanceled || isTotallyTimeout) {
			TcLogger.getInstance().error(tag, "Canceled by User/Timeout, current device is " + command.getAddress());
			// Failures are recorded as done=false with a non-empty message, which dispatchCommands
			// treats as finished.
			command.setDone(false);
			if (this.byUser) {
				command.setErrorMessage("Canceled by user.");
			} else {
				command.setErrorMessage("Timeout when get operation result from remote device");
			}

			return;
		} else if (!(isNetworkError || isCristianMaxCount)) {
			Socket clientSocket = new Socket();

			try {
				clientSocket.bind(null);
				clientSocket.connect((new InetSocketAddress(command.getAddress(), 63211)), remainingMillis);
				String tcStr = String.format("%d", offset);

				TcLogger.getInstance().info(tag, "offsetStr = " + tcStr);
				byte[] strBytes = tcStr.getBytes();
				int strLen = strBytes.length;
				byte[] revBytes = new byte[strLen + 2];
				revBytes[0] = 0x02;
				revBytes[1] = (byte) strLen;
				System.arraycopy(strBytes, 0, revBytes, 2, strLen);

				TcLogger.getInstance().debug(tag, "Client socket - " + clientSocket.isConnected());
				clientSocket.getOutputStream().write(revBytes);

				TcLogger.getInstance().debug(tag, " send gettc command " + new String(revBytes) + " success for GetTcList, wait receive tc result");

				if (cancelled) {
					TcLogger.getInstance().error(tag, "Get command already send out! Canceled by User/Timeout, current device is " + command.getAddress());

					command.setDone(false);
					if (this.byUser) {
						command.setErrorMessage("Canceled by user.");
					} else {
						command.setErrorMessage("Timeout when get operation result from remote device");
					}

					return;
				} else {
					// On success the command is left untouched: not done, and with whatever
					// message it already had.
					return;
				}
			} catch (IOException e) {
				TcLogger.getInstance().error(tag, "Can't connect to remote port, please check if device " + command.getAddress() + " is still connect with smart phone! " + e.toString());
				if (this.cancelled) {
					command.setDone(false);
					if (this.byUser) {
						command.setErrorMessage("Canceled by user.");
					} else {
						command.setErrorMessage("Timeout when get operation result from remote device");
					}
					
					return;
				} else {
					command.setDone(false); 
					command.setErrorMessage("Send command error, can not send command to selected device: ");
					return;
				}
			} finally {
				// close socket
				if (!clientSocket.isClosed()) {
					try {
						clientSocket.close();
					} catch (IOException e) {
						TcLogger.getInstance().error(tag, "Exception when close GetTc socket!");
					}
				}
			}
		} else {
			TcLogger.getInstance().error(tag, "Cristian error, please check if device " + command.getAddress() + " is still connect with smart phone! ");
			// The network-error count and the attempt cap share this one message.
			command.setDone(false);
			command.setErrorMessage("Do cristian time out, the selected device can not be connected: ");
			return;
		}
	}

	/**
	 * Batch mode starts the TcSync timeout inside dispatchCommands before the last command; single
	 * mode starts it before measuring.
	 */
	@Override
	public void run() {
		if (batchMode) {
			this.dispatchCommands();
		} else {
			TcSync.getInstance().startTimeout();
			this.syncTime();
		}
	}

	/**
	 * The list is stored as passed, not copied, and outcomes are written into its commands.
	 */
	CristianSyncTask(ArrayList<DeviceCommand> commands, int timeout) {
		this.commands = commands;
		this.batchMode = true;
		if (timeout > 0) {
			this.timeoutMillis = timeout;
		}
	}

	/**
	 * Sets byUser before cancelled so the volatile write of cancelled also publishes it. The
	 * cancel takes effect at the next check in a loop or after the send, not during a query.
	 */
	public void cancel(boolean isByUser) {
		this.byUser = isByUser;
		this.cancelled = true;
	}
}
