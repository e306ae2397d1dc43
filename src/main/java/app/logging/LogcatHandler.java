package app.logging;

import g.a.b.b_2;
import g.a.b.i;
import g.a.b.p;
import g.a.b.z.j;

/**
 * LogcatHandler
 * <br>
 *
 */
public class LogcatHandler extends b_2 {

	/** Formatter of the logcat tag */
	protected i formatter;

	/**
	 * Constructor
	 *
	 * @param layout the message layout
	 * @param formatter the tag layout
	 */
	public LogcatHandler(i layout, i formatter) {
		super();
		// The tag formatter is kept apart from the message layout and applied to each event in b.
		this.formatter = formatter;
		a(layout);
	}

	/**
	 * Writes the event to logcat
	 */
	@Override
	protected void b(j event) {
		// Map the log priority to the logcat level
		switch (event.a().a()) {
		// Each value maps to one android.util.Log call, from v up to wtf. Any other value writes
		// nothing. When event.i() is set, its a() result is passed as the third argument.
		case 5000:
			if (event.i() != null) {
				android.util.Log.v(getFormatter().a(event), d().a(event), event.i().a());
			} else {
				android.util.Log.v(getFormatter().a(event), d().a(event));
			}
			break;
		case 10000:
			if (event.i() != null) {
				android.util.Log.d(getFormatter().a(event), d().a(event), event.i().a());
			} else {
				android.util.Log.d(getFormatter().a(event), d().a(event));
			}
			break;
		case 20000:
			if (event.i() != null) {
				android.util.Log.i(getFormatter().a(event), d().a(event), event.i().a());
			} else {
				android.util.Log.i(getFormatter().a(event), d().a(event));
			}
			break;
		case 30000:
			if (event.i() != null) {
				android.util.Log.w(getFormatter().a(event), d().a(event), event.i().a());
			} else {
				android.util.Log.w(getFormatter().a(event), d().a(event));
			}
			break;
		case 40000:
			if (event.i() != null) {
				android.util.Log.e(getFormatter().a(event), d().a(event), event.i().a());
			} else {
				android.util.Log.e(getFormatter().a(event), d().a(event));
			}
			break;
		case 50000:
			if (event.i() != null) {
				android.util.Log.wtf(getFormatter().a(event), d().a(event), event.i().a());
			} else {
				android.util.Log.wtf(getFormatter().a(event), d().a(event));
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
	public i getFormatter() {
		return this.formatter;
	}

	/**
	 * Constructor
	 *
	 * @param layout the message layout
	 */
	public LogcatHandler(i layout) {
		// Without a tag formatter, the tag comes from a p built with "%c".
		this(layout, new p("%c"));
	}

	@Override
	public boolean a() {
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
