/*
 * Runs one GetDeviceInfo operation on the OperationQueue and turns its data phase into a
 * DeviceInfoDataset. requestDeviceInfo stores the callback and enqueues the operation. The
 * transaction then passes data chunks to onData, which collects them in a little-endian
 * ByteBuffer. It finishes with onSuccess, which flips the buffer and parses it, or with onError,
 * which forwards the response code. An instance serves only one request, because a second call
 * finds the callback already set.
 */
package com.draratro.promobile.ctbm.common.logic.managers.deviceinfo;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.GetDeviceInfoOperation;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.ResponseCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction;
import com.draratro.promobile.ctbm.common.logic.managers.deviceinfo.dataset.DeviceInfoDataset;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ToggleComponent;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class DeviceInfoRequest extends ToggleComponent implements OperationTransaction.ResponseCallback {

	private final OperationQueue session;
	private Callback callback;
	/**
	 * Created on the first chunk and replaced whenever it has to grow.
	 */
	private ByteBuffer deviceInfoBuffer;

	public DeviceInfoRequest(OperationQueue session) {
		PtpLogger.logMethod();
		this.session = session;
	}

	public void requestDeviceInfo(Callback callback) {
		// a request may only be started once
		if (!Assertions.assertNull(this.callback, "mDeviceInfoCallback")) {
			return;
		}
		this.callback = callback;
		session.enqueueIfAbsent(GetDeviceInfoOperation.create(this));
	}

	@Override
	public void onSuccess(OperationCode operationCode) {
		PtpLogger.logMethod();
		// Expects the buffer to be filled exactly, meaning the bytes received equal its final
		// capacity.
		Assertions.assertTrue(deviceInfoBuffer.position() == deviceInfoBuffer.capacity(), "mDeviceInfoDataset.position()[" + deviceInfoBuffer.position() + "] == mDeviceInfoDataset.capacity()[" + deviceInfoBuffer.capacity() + "]");
		((Buffer) deviceInfoBuffer).flip();
		callback.onDeviceInfoReceived(DeviceInfoDataset.read(deviceInfoBuffer));
	}

	@Override
	public void onError(OperationCode operationCode, ResponseCode responseCode) {
		PtpLogger.logValues(responseCode);
		callback.onDeviceEvent(responseCode);
	}

	@Override
	public void onData(OperationCode operationCode, long offset, long total, byte[] data) {
		PtpLogger.logValues(offset, total);
		// Buffer sizes are ints, so a total that is negative or larger than Integer.MAX_VALUE is
		// refused.
		if (total < 0 || total > Integer.MAX_VALUE) {
			throw new IllegalArgumentException("total=" + total);
		}
		if (deviceInfoBuffer == null) {
			// The first chunk sizes the buffer to the smaller of total and the chunk; for example,
			// total 1000 with a 512-byte chunk gives 512 bytes, and later chunks grow it.
			deviceInfoBuffer = ByteBuffer.allocate((int) Math.min(total, (long) data.length));
			// DeviceInfoDataset.read reads its shorts and ints in this byte order.
			deviceInfoBuffer.order(ByteOrder.LITTLE_ENDIAN);
		} else if (deviceInfoBuffer.remaining() < data.length) {
			deviceInfoBuffer = grow(deviceInfoBuffer, data.length, (int) total);
		}
		deviceInfoBuffer.put(data);
	}

	/**
	 * The new capacity is the larger of double the capacity and what is needed, capped at limit.
	 * For example, capacity 512, position 512, 256 needed and limit 2000 gives max(1024, 768) =
	 * 1024. flip followed by put copies only the bytes already written and leaves the new buffer
	 * positioned after them.
	 */
	private static ByteBuffer grow(ByteBuffer buffer, int needed, int limit) {
		long required = (long) buffer.position() + needed;
		long capacity = Math.min(Math.max((long) buffer.capacity() * 2, required), (long) limit);
		ByteBuffer grown = ByteBuffer.allocate((int) capacity);
		grown.order(buffer.order());
		((Buffer) buffer).flip();
		grown.put(buffer);
		return grown;
	}

	/**
	 * Implemented by DeviceInfoManager; it receives the parsed dataset on success or the response
	 * code on failure.
	 */
	public interface Callback {
		void onDeviceEvent(ResponseCode responseCode);
		void onDeviceInfoReceived(DeviceInfoDataset deviceInfoDataset);
	}

}
