package app.logging;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * LogcatHandler
 * <br>
 *
 */
public class LogcatHandler extends AppenderSkeleton {

	/** Formatter of the logcat tag */
	protected Layout formatter;

	/**
	 * Constructor
	 *
	 * @param layout the message layout
	 * @param formatter the tag layout
	 */
	public LogcatHandler(Layout layout, Layout formatter) {
		super();
		// The tag formatter is kept apart from the message layout and applied to each event in append.
		this.formatter = formatter;
		setLayout(layout);
	}

	/**
	 * Writes the event to logcat
	 */
	@Override
	protected void append(LoggingEvent event) {
		// Map the log priority to the logcat level
		switch (event.getLevel().toInt()) {
		// Each value maps to one android.util.Log call, from v up to wtf. Any other value writes
		// nothing. When the event carries a throwable, it is passed as the third argument.
		case 5000:
			if (event.getThrowableInformation() != null) {
				android.util.Log.v(getFormatter().format(event), getLayout().format(event), event.getThrowableInformation().getThrowable());
			} else {
				android.util.Log.v(getFormatter().format(event), getLayout().format(event));
			}
			break;
		case 10000:
			if (event.getThrowableInformation() != null) {
				android.util.Log.d(getFormatter().format(event), getLayout().format(event), event.getThrowableInformation().getThrowable());
			} else {
				android.util.Log.d(getFormatter().format(event), getLayout().format(event));
			}
			break;
		case 20000:
			if (event.getThrowableInformation() != null) {
				android.util.Log.i(getFormatter().format(event), getLayout().format(event), event.getThrowableInformation().getThrowable());
			} else {
				android.util.Log.i(getFormatter().format(event), getLayout().format(event));
			}
			break;
		case 30000:
			if (event.getThrowableInformation() != null) {
				android.util.Log.w(getFormatter().format(event), getLayout().format(event), event.getThrowableInformation().getThrowable());
			} else {
				android.util.Log.w(getFormatter().format(event), getLayout().format(event));
			}
			break;
		case 40000:
			if (event.getThrowableInformation() != null) {
				android.util.Log.e(getFormatter().format(event), getLayout().format(event), event.getThrowableInformation().getThrowable());
			} else {
				android.util.Log.e(getFormatter().format(event), getLayout().format(event));
			}
			break;
		case 50000:
			if (event.getThrowableInformation() != null) {
				android.util.Log.wtf(getFormatter().format(event), getLayout().format(event), event.getThrowableInformation().getThrowable());
			} else {
				android.util.Log.wtf(getFormatter().format(event), getLayout().format(event));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * getFormatter
	 *
	 * @return formatter
	 */
	public Layout getFormatter() {
		return this.formatter;
	}

	/**
	 * Constructor
	 *
	 * @param layout the message layout
	 */
	public LogcatHandler(Layout layout) {
		// Without a tag formatter, the tag comes from a PatternLayout built with "%c".
		this(layout, new PatternLayout("%c"));
	}

	@Override
	public boolean requiresLayout() {
		return true;
	}

	/**
	 * Nothing to release: output goes through static Log calls.
	 */
	@Override
	public void close() {
		// NOP
	}

}
