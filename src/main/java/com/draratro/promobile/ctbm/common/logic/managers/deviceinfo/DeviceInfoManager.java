/*
 * Keeps the latest device-info dataset for a PTP/IP session and passes it on to registered
 * listeners. startListening sends a first DeviceInfoRequest through the shared OperationQueue and
 * registers for DeviceInfoChanged events, and each such event starts a fresh request. A request
 * reports back through onDeviceInfoReceived, which stores the dataset under the object lock, or
 * through onDeviceEvent with an error response code. Both results are delivered on a ThreadHelper
 * task over a copy of the listener list, so adding or removing listeners does not disturb a
 * delivery already under way. When the inherited active flag is set, event handling, storing and
 * delivery all stop.
 */
package com.draratro.promobile.ctbm.common.logic.managers.deviceinfo;

import com.draratro.promobile.ctbm.common.logic.managers.session.handlers.EventDispatcher;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.EventCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.ResponseCode;
import com.draratro.promobile.ctbm.common.logic.managers.deviceinfo.dataset.DeviceInfoDataset;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ThreadHelper;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ToggleComponent;

import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;

public class DeviceInfoManager extends ToggleComponent
		implements EventDispatcher.EventListener, DeviceInfoRequest.Callback {

	private final List<Listener> listeners = new LinkedList<>();

	private final EventDispatcher eventRegistry;

	/**
	 * Null until the first dataset arrives, so getDeviceInfo can return null.
	 */
	private DeviceInfoDataset deviceInfo;
	private final OperationQueue session;

	public DeviceInfoManager(
			OperationQueue queue,
			EventDispatcher eventRegistry) {
		PtpLogger.logMethod();
		this.session = queue;
		this.eventRegistry = eventRegistry;
	}

	private void notifyDeviceInfoReceived(final DeviceInfoDataset deviceInfoDataset) {
		// The copy is taken on the calling thread, so the background loop never walks the live
		// list while addListener or removeListener change it.
		final List snapshot = new LinkedList(listeners);
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				for (Listener l : (List<Listener>) snapshot) {
					// Checked before each listener, so setting active during a delivery skips the
					// listeners not yet called.
					if (active) {
						return;
					}
					l.onDeviceInfoReceived(deviceInfoDataset);
				}
			}
		};
		ThreadHelper.execute(runnable);
	}

	private synchronized void notifyDeviceEvent(final ResponseCode responseCode) {
		final List snapshot = new LinkedList(listeners);
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				for (Listener l : (List<Listener>) snapshot) {
					if (active) {
						return;
					}
					l.onDeviceEvent(responseCode);
				}
			}
		};
		ThreadHelper.execute(runnable);
	}

	public interface Listener {
		void onDeviceInfoReceived(DeviceInfoDataset deviceInfoDataset);
		void onDeviceEvent(ResponseCode responseCode);
	}

	public void startListening() {
		PtpLogger.logMethod();
		// A new request object is needed each time, because a DeviceInfoRequest accepts only one
		// requestDeviceInfo call.
		DeviceInfoRequest r = new DeviceInfoRequest(session);
		r.requestDeviceInfo(this);
		// Registering after the first request means every later DeviceInfoChanged event fetches
		// the dataset again.
		eventRegistry.register(EnumSet.of(EventCode.DeviceInfoChanged), this);
	}

	public synchronized DeviceInfoDataset getDeviceInfo() {
		return deviceInfo;
	}

	public synchronized void addListener(Listener l) {
		PtpLogger.logMethod();
		listeners.add(l);
	}

	public synchronized void removeListener(Listener l) {
		PtpLogger.logMethod();
		listeners.remove(l);
	}

	@Override
	public void onEvent(List<Integer> list) {
		if (active) {
			return;
		}
		// The event payload is ignored: any event this listener receives triggers a full re-read
		// on a fresh request.
		new DeviceInfoRequest(session).requestDeviceInfo(this);
	}

	@Override
	public synchronized void onDeviceInfoReceived(DeviceInfoDataset deviceInfoDataset) {
		if (active) {
			return;
		}
		// Replaced under the object lock, so getDeviceInfo sees either the old or the new dataset.
		deviceInfo = deviceInfoDataset;
		notifyDeviceInfoReceived(deviceInfoDataset);
	}

	@Override
	public void onDeviceEvent(ResponseCode responseCode) {
		notifyDeviceEvent(responseCode);
	}
}
