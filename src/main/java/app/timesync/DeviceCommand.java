/*
 * Holds one device's address, offset and result state for a batch sync. CristianSyncTask reads the
 * address and writes done and errorMessage into it. The volatile fields let those writes be seen
 * from other threads. The done and error setters are protected, so only this package or subclasses
 * set outcomes.
 */
package app.timesync;

public class DeviceCommand {
	private volatile boolean done = false;
	private volatile String errorMessage = "";

	public DeviceCommand() {
	}

	public int getIndex() {
		return index;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public double getTcOffset() {
		return tcOffset;
	}

	public void setRepeat(int repeat) {
	}

	public int getStatus() {
		return status;
	}

	public String getResultText() {
		return resultText;
	}

	protected boolean isCanceled() {
		return canceled;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public boolean isDone() {
		return done;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getAddress() {
		return address;
	}

	protected void setResultText(String resultText) {
		this.resultText = resultText;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	protected void setDone(boolean done) {
		this.done = done;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	protected void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setTcOffset(double tcOffset) {
		this.tcOffset = tcOffset;
	}

	protected void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}

	private int status;
	private int index;
	private volatile String address;
	private long timestamp;
	private volatile double tcOffset;
	private volatile String resultText = "";
	private volatile boolean canceled = false;
	
	/**
	 * Copies only address and tcOffset, and resets canceled, done, errorMessage and resultText to
	 * their defaults; status, index and timestamp keep this object's values.
	 */
	protected void copyFrom(DeviceCommand device){
		this.address = device.getAddress();
		this.tcOffset = device.getTcOffset();
		this.setCanceled(false);
		this.setDone(false);
		this.setErrorMessage("");
		this.setResultText("");
	}

}
