package app.timesync;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Logs every message to logcat under "LibTcSync". When file logging is enabled, lines at or below
 * the set level are also queued, and LogWriter appends them to the file.
 */
public class TcLogger {

	private FileWriter writer;
	private boolean enabled = false;
	private LogWriter writerThread;
	/**
	 * Static, so it outlives the singleton, which is set to null on disable and when the writer
	 * stops.
	 */
	public static ConcurrentLinkedQueue logQueue = new ConcurrentLinkedQueue<String>();
	// 0 means no file logging
	private int level = 0;

	private static TcLogger instance;

	private TcLogger() {
	}

	public static synchronized TcLogger getInstance() {
		if (instance == null) {
			instance = new TcLogger();
		}
		return instance;
	}

	/**
	 * write warning log.
	 * 
	 * @param tag
	 * @param content
	 */
	public void warn(String tag, String content) {
		Log.w("LibTcSync", tag + "_" + content);

		if (enabled) {
			enqueue(2, tag, content);
		}
	}

	/**
	 * write exception logs.
	 * 
	 * @param tag
	 * @param content
	 */
	public void error(String tag, String content) {
		Log.e("LibTcSync", tag + "_" + content);

		if (enabled) {
			enqueue(1, tag, content);
		}
	}

	/**
	 * Enables or disables writing the log to a file.
	 * 
	 * @param level
	 *            , the highest message level to write; 0 disables file logging
	 * @param logPath
	 *            , the log file path; if it is a directory, a yyyyMMdd.log file in it is used. An empty path disables file logging.
	 */
	protected void setLogPath(int level, String logPath) {
		// if need enable log file, but has already enabled, just return
		if (!TextUtils.isEmpty(logPath) && level != 0) {
			// While a writer is running, a second enable is ignored. Disable first to switch to
			// another file.
			if (writerThread != null && writerThread.isAlive()) {
				this.error("LibTcSync", "log is writing because setLogPath already called, ignore this time. If " + " you want to change the log file, please " + "call setLogPath(TcConstant.LOG_C, null) first!");
				return;
			}

			this.enabled = true;
			this.level = level;

			Date nowtime = new Date();
			SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyyMMdd");
			String dateStr = timeFormatter.format(nowtime);
			// The date name is appended without a separator, so a directory path needs a trailing
			// one: "logs/" gives "logs/yyyyMMdd.log".
			if ((new File(logPath)).isDirectory()) {
				logPath += dateStr + ".log";
			}

			try {
				// Opened in append mode, so later enables on the same day extend the same file.
				this.writer = new FileWriter(logPath, true);
				if (writerThread == null) {
					writerThread = this.new LogWriter();
				}
				writerThread.start();
			} catch (IOException e) {
				this.enabled = false;
				this.level = 0;
				this.error("LibTcSync", "Create log file path " + logPath + " error! error reason: " + e.toString());
			}
			return;

		}
		// If call setLogPath to disable log, those operation should run
		else {
			this.debug("LibTcSync", "Call setLogPath to disable log, enableLog == " + this.enabled);
			// Disabling stops the writer loop, interrupts its sleep and waits at most 20 ms. The
			// writer then drains the queue and closes the file itself.
			if (this.enabled) {
				this.enabled = false;
				if (this.writerThread != null) {
					stopWriter();
				}
			}
			// even this.enabled == false, but still need to make sure stop this log
			if (this.writerThread != null && this.writerThread.isAlive()) {
				this.writerThread.interrupt();
			}
			try {
				if (this.writerThread != null) {
					this.debug("LibTcSync", "Call mWriterThread.join(), to wait logger thread to close");
					this.writerThread.join(20);

					writerThread = null;
					// The next getInstance() builds a fresh logger with file logging off.
					instance = null;
				}

			} catch (InterruptedException e) {
				this.warn("LibTcSync", "Call setLogPath InterruptedException");
			}

			this.level = 0;

			return;
		}
	}

	/**
	 * write info log.
	 * 
	 * @param tag
	 * @param content
	 */
	public void info(String tag, String content) {
		Log.i("LibTcSync", tag + "_" + content);
		if (enabled) {
			enqueue(3, tag, content);
		}
	}

	/**
	 * Writes the queued lines and closes the log file.
	 */
	private void closeLog() {
		this.info("LibTcSync", "closeLog! ");
		// Drains the queue first so lines queued before the stop still reach the file.
		while (!logQueue.isEmpty()) {
			String logAlready = (String) logQueue.poll();
			writeToFile(logAlready);
		}
		enabled = false;

		if (writer == null) {
			return;
		}
		try {
			writer.close();
		} catch (IOException e) {
			error("LibTcSync", "Close log error! error reason: " + e.toString());
		}
		// clear it, getInstance() creates a new one
		clearInstance();
	}

	private void clearInstance() {
		synchronized (TcLogger.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	private void writeToFile(String content) {
		// other threads may still log after the writer is gone, so check it first
		if (writer != null) {
			try {
				writer.write(content);
				writer.flush();
			} catch (IOException e) {
				this.debug("LibTcSync", "write log IOException " + e.toString());
			}
		} else {
			this.error("LibTcSync", "ERROR to write logfile, file already closed!!!");
		}
	}

	private void enqueue(int msgLevel, String tag, String content) {
		// Levels are 1 Error, 2 Warn, 3 Info, 4 Debug, 5 Verbose. Level 3 keeps error, warn and
		// info and drops debug; level 0 drops everything.
		if (msgLevel > this.level) {
			return;
		}
		Calendar nowtime = Calendar.getInstance();
		Date time = new Date();

		nowtime.setTime(time);

		int month = nowtime.get(Calendar.MONTH);
		String monthStr = "";
		if (month + 1 < 10) {
			monthStr = "0" + (month + 1);
		} else {
			monthStr = "" + (month + 1);
		}

		int day = nowtime.get(Calendar.DAY_OF_MONTH);
		String dayStr = "";
		if (day < 10) {
			dayStr = "0" + day;
		} else {
			dayStr = "" + day;
		}

		int hour = nowtime.get(Calendar.HOUR_OF_DAY);
		String hourResultStr = "";
		if (hour < 10) {
			hourResultStr = "0" + hour;
		} else {
			hourResultStr = "" + hour;
		}

		int minute = nowtime.get(Calendar.MINUTE);
		String minStr = "";
		if (minute < 10) {
			minStr = "0" + minute;
		} else {
			minStr = "" + minute;
		}

		int sec = nowtime.get(Calendar.SECOND);
		String secStr = "";
		if (sec < 10) {
			secStr = "0" + sec;
		} else {
			secStr = "" + sec;
		}

		int millsec = nowtime.get(Calendar.MILLISECOND);
		String millsecStr = "";
		if (millsec < 10) {
			millsecStr = "00" + millsec;
		} else if (millsec < 100) {
			millsecStr = "0" + millsec;
		} else {
			millsecStr = "" + millsec;
		}

		// The format is MM-dd HH:mm:ss.SSS. Calendar.MONTH counts from 0, hence the +1, and
		// milliseconds are padded to three digits, so 7 becomes 007.
		String timeStr = monthStr + "-" + dayStr + " " + hourResultStr + ":" + minStr + ":" + secStr + "." + millsecStr;

		String levelLog = " ";
		switch (msgLevel) {
		case 5:
			levelLog = " Verbose ";
			break;
		case 4:
			levelLog = " Debug ";
			break;
		case 3:
			levelLog = " Info ";
			break;
		case 2:
			levelLog = " Warn ";
			break;
		case 1:
			levelLog = " Error ";
			break;
		default:
			break;
		}
		// put element into queue
		String toLog = timeStr + levelLog + "LibTcSync " + tag + "_" + content + "\n";
		logQueue.add(toLog);
	}

	public void debug(String tag, String content) {
		Log.d("LibTcSync", tag + "_" + content);

		if (enabled) {
			enqueue(4, tag, content);
		}
	}

	protected void stopWriter() {
		if (this.writerThread != null && this.writerThread.isAlive()) {
			this.writerThread.stopRunning();
		}
	}

	class LogWriter extends Thread {
		private boolean running = false;

		public LogWriter() {

		}

		public boolean isRunning() {
			return running;
		}

		public void stopRunning() {
			this.running = false;
		}

		@Override
		public void run() {
			running = true;
			TcLogger.this.info("LibTcSync", "start writing log to file! ");
			// Polls every 5 ms while the queue is empty. An interrupt only ends the sleep; the
			// loop exits once stopRunning() clears running.
			while (running) {
				if (!logQueue.isEmpty()) {
					String logAlready = (String) logQueue.poll(); // remove top element
					writeToFile(logAlready);
				} else {
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						TcLogger.this.error("LibTcSync", " sleep interrupted!");
					}
				}
			}
			clearInstance();
			// save all log into file before stop log, better as the last operation on stopping
			closeLog();
		}
	}
}
