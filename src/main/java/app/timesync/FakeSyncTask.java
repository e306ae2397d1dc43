/*
 * Waits about two seconds, then calls TcSync.fakeReceive(), logging the start and the end.
 */
package app.timesync;

public class FakeSyncTask implements Runnable {

	private String tag = FakeSyncTask.class.getSimpleName();

	@Override
	public void run() {
		TcLogger.getInstance().debug(tag, "fake runnable start!!!");
		
		try {
			Thread.sleep(2 * 1000);
		} catch (InterruptedException e) {
			// An interrupt only prints the stack trace; fakeReceive() is still called.
			e.printStackTrace();
		}

		
		
		TcLogger.getInstance().debug(tag, "fake runnable end!!!");
		TcSync.getInstance().fakeReceive();
	}

}
