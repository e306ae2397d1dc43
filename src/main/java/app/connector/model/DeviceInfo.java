/*
 * Holds the identity and login details of one device (model, serial number, user name, password,
 * fingerprint) plus a connected flag; DeviceInfoStore keys these records by model name and serial
 * number.
 */
package app.connector.model;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceInfo {
	private static final Logger log = LoggerFactory.getLogger(DeviceInfo.class);

	private String modelName;
	private String serialNumber;
	private String userName;
	private String password;
	private boolean userConnected;
	private String fingerPrint;

	/**
	 * Logs every argument except the password.
	 */
	public DeviceInfo(String modelName, String serialNumber, String userName,
			String password, boolean userConnected, String fingerPrint) {
		log.debug("modelName = "+modelName+" ,serialNumber = "+serialNumber+" ,userName = "+userName+" ,userConnected = "+userConnected+" ,fingerPrint = "+fingerPrint);
		this.modelName = modelName;
		this.serialNumber = serialNumber;
		this.userName = userName;
		this.password = password;
		this.userConnected = userConnected;
		this.fingerPrint = fingerPrint;
	}

	public String getModelName() {
		return modelName;
	}

	public String getPassword() {
		return password;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public String getUserName() {
		return userName;
	}
	public boolean isUserConnected() {
		return userConnected;
	}

	/**
	 * userConnected is the only field that can change after construction.
	 */
	public void setUserConnected(boolean userConnected) {
		this.userConnected = userConnected;
	}

	public String getFingerPrint() {
		return fingerPrint;
	}
}
