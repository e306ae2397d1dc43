/*
 * Keeps device service logs in two lists. serviceLogs is persisted as a JSON string under one
 * PreferenceStore key and reloaded by the constructor, while testLogs lives only in memory.
 * addServiceLog writes a log's data into its directory and appends it to one of the lists, and
 * uploadLogs hands one list to a LogUploadTask. canAddLog caps persisted logs at 5 and rejects a
 * repeated model/serial pair. addServiceLog does not check either rule itself, so the cap holds
 * only if callers ask first.
 */
package app.servicelog;

import android.content.Context;

import androidx.annotation.NonNull;

import app.connector.model.ServiceLogInfo;
import app.device.connect.ServiceLogGetResult;
import c.c.b.a.c.d.PreferenceStore;
import app.task2.LogUploadTask;
import app.util.RegionHelper;
import app.util.VersionChecker;

import com.draratro.promobile.ctbm.common.data.classes.Key;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * サービスログの管理。
 *
 * 最大5つのサービスログを保持可能。
 */
public class ServiceLogManager {

	private static final Logger logger = LoggerFactory.getLogger(ServiceLogManager.class);

	private Context context;
	private List<ServiceLogInfo> serviceLogs = new ArrayList<>();
	private List<ServiceLogInfo> testLogs = new ArrayList<>();

	public ServiceLogManager(Context context) {
		this.context = context;

		// 既存サービスログを配列追加
		serviceLogs = loadServiceLogs();
		testLogs = new ArrayList<>();
	}

	/**
	 * PreferenceStore内のサービスログを読み出す
	 *
	 * @return 各サービスログ情報のリスト
	 */
	@NonNull
	private List<ServiceLogInfo> loadServiceLogs() {
		List<ServiceLogInfo> logInfo = new ArrayList<>();

		Serializable serviceLogStr = PreferenceStore.get(Key.SERVICE_LOG_LIST, false);
		// An absent or non-String stored value leaves the returned list empty.
		if (serviceLogStr instanceof String) {
			String serviceLogInfoStr = (String) serviceLogStr;
			try {
				JSONArray array = new JSONArray(serviceLogInfoStr);
				// A JSONException ends the loop, and the entries read before it are still
				// returned.
				for (int idx = 0; idx < array.length(); idx++) {
					ServiceLogInfo info = new ServiceLogInfo(context);

					JSONObject entry = (JSONObject) array.get(idx);
					String modelName = (String) entry.get("modelName");
					String modelSerial = (String) entry.get("serialNumber");
					Boolean optDev = (Boolean) entry.get("systemLogOptionDevelopment");
					String systemLogSerialNumberStr = (String) entry.get("systemLogSerialNumber");

					info.setDevelopmentMode(optDev);
					info.setSystemLogSerialID(systemLogSerialNumberStr);

					info.setProductName(modelName);
					info.setModelSerialID(modelSerial);

					// The log path is computed only when both model name and serial are non-empty;
					// other entries are kept without it.
					if (!modelName.isEmpty() && !modelSerial.isEmpty()) {
						info.updateLogPath();
					}
					logInfo.add(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return logInfo;
	}

	/**
	 * ログの保持状態をPreferenceStoreに反映させる
	 */
	private void saveServiceLogs() {
		try {
			JSONArray array = new JSONArray();
			for (ServiceLogInfo info : serviceLogs) {
				JSONObject entry = new JSONObject();
				// A failure on one key is only printed, so the entry is still stored with whatever
				// keys were set.
				try {
					entry.put("modelName", info.getProductName());
					entry.put("serialNumber", info.getModelSerialID());
					entry.put("systemLogSerialNumber", info.getSystemLogSerialID());
					entry.put("systemLogOptionDevelopment", info.isDevelopmentMode());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				array.put(entry);
			}
			// Only serviceLogs is written, so test logs never survive a restart.
			PreferenceStore.put(Key.SERVICE_LOG_LIST, array.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * サービスログアップロードタスクの起動。
	 *
	 * @param listener アップロード完了時の処理
	 * @param serverUrl null でない場合はテストログを送信する
	 */
	public void uploadLogs(LogUploadTask.UploadListener listener, String serverUrl) {
		LogUploadTask task = new LogUploadTask();
		// A non-null serverUrl selects the in-memory test list; null selects the persisted service
		// list.
		task.setLogs((serverUrl != null) ? testLogs : serviceLogs);
		task.setListener(listener);
		task.setServerUrl(serverUrl);
		task.execute();
	}

	/**
	 * テストログクリア
	 */
	public void deleteTestLogs() {
		if (testLogs != null) {
			for (ServiceLogInfo info : testLogs) {
				boolean result = info.deleteLogDir();
				logger.debug("ServiceLog(Test) delete work : " + (result ? "success" : "fail"));
			}
			// Test logs were never persisted, so deleting their directories and clearing the list
			// is all the cleanup needed.
			testLogs.clear();
		}
	}

    public boolean hasServiceLogs() {
		return !serviceLogs.isEmpty();
	}

	public boolean canSend() {
		// Returns false inside China or before the privacy policy has been agreed.
		return !RegionHelper.isInChina() && VersionChecker.isPrivacyPolicyAgreed(context);
	}

	public void clear() {
		deleteAll();
	}

	/**
	 * ログデータを保持リストに追加する。
	 *
	 * @param logGetResult 各パラメータを持つログデータ
	 * @param isTest テストかどうか
	 */
	public void addServiceLog(ServiceLogGetResult logGetResult, boolean isTest) {
		ServiceLogInfo info = new ServiceLogInfo(context);
		info.setProductName(logGetResult.getModelName());
		info.setModelSerialID(logGetResult.getModelSerialId());
		info.setSystemLogSerialID(logGetResult.getSystemLogSerialId());
		info.updateLogPath();
		info.createLogDir();
		info.writeDataFile(logGetResult.getLog());
		info.setDevelopmentMode(logGetResult.isDevelopmentMode());
		if (isTest) {
			testLogs.add(info);
		} else {
			serviceLogs.add(info);
		}
		// Saves even when the log went to the test list, which rewrites the stored service list
		// unchanged.
		saveServiceLogs();
	}

	/**
	 * モデルとシリアルのセットがログ保持リストに未登録か
	 *
	 * 5つ以上保持していた場合は false を返す。
	 *
	 * @param productName モデル名
	 * @param modelSerialID シリアル
	 * @return 保持リストに未登録か True/False
	 */
	public boolean canAddLog(String productName, String modelSerialID) {
		// Test logs do not count toward this limit of 5.
		if (serviceLogs.size() >= 5) return false;

		if (!serviceLogs.isEmpty()) {
			for (ServiceLogInfo info : serviceLogs) {
				if (info.getProductName().equals(productName) &&
						info.getModelSerialID().equals(modelSerialID)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * PreferenceStoreに保持しているサービスログ状態をクリアする。
	 */
	public void deleteAll() {
		try {
			// The stored key is removed before any directory is deleted, so a failed deletion
			// still leaves nothing to reload.
			PreferenceStore.remove(Key.SERVICE_LOG_LIST);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (serviceLogs != null) {
			for (ServiceLogInfo info : serviceLogs) {
				boolean result = info.deleteLogDir();
				logger.debug("ServiceLog[" + info.getProductName() + "_" + info.getModelSerialID() +"]"
						+ "delete work : " + (result ? "success" : "fail"));
			}
			serviceLogs.clear();
		}
	}

}
