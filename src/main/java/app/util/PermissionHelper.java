/*
 * Maps app-level permission kinds to Android manifest permission strings, checks which are granted
 * and requests the missing ones. checkAndRequestPermission first checks only the required storage
 * permission for the running OS version. If that is missing, it requests every denied permission
 * from the wider requested set of storage, camera and notifications, through an Activity. The
 * grant results come back to the Activity's onRequestPermissionsResult, where checkGrantResults
 * decides whether the required permissions were granted.
 */
package app.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.BuildImage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PermissionHelper {

	private static final Logger log = LoggerFactory.getLogger(PermissionHelper.class);

	/**
	 * privateコンストラクタ<br>
	 */
	private PermissionHelper() {
		super();
		log.debug("Constructor");
	}

	/**
	 * 許可権限種類<br>
	 */
	public enum PermissionType {
		/** カメラ */
		CAMERA,
		/** 保存域(Android 12 or earlier) R/W */
		STORAGE_ANDROID12_OR_EARLIER,
		/** 保存域(ビデオのみ R(Android 13 or later) ) */
		STORAGE_ANDROID13_OR_LATER,
		/** マイク */
		MIKE,
		/** ロケーション */
		LOCATION,
		/** 通知 */
		NOTIFICATION
	}
	/**
	 * 許可されていない権限のリスト
	 */
	private static class DeniedPermissionList {

		/**
		 * Mutable list that findDeniedPermissions appends to through getPermissions.
		 */
		private List<String> permissions;

		/**
		 * コンストラクタ
		 */
		DeniedPermissionList() {
			super();
			permissions = new ArrayList<String>();
		}

		/**
		 * 権限リストを返す
		 *
		 * @return 権限リスト
		 */
		public List<String> getPermissions() {
			return permissions;
		}

	}

	/**
	 * 許可権限変換<br>
	 *
	 * @param appPermissions アプリ用権限
	 * @return マニフェスト設定用権限
	 */
	@SuppressLint("InlinedApi")
	private static List<String> toManifestPermissions(final List<PermissionType> appPermissions) {

		// An empty input returns this mutable list directly; any other input gets an unmodifiable
		// result, so callers must not add to it.
		final List<String> manifestPermissions = new ArrayList<String>();
		if (appPermissions.isEmpty()) {
			return manifestPermissions;
		}

		for (final PermissionType appPermission : appPermissions) {

			// One app permission can map to two manifest strings: STORAGE_ANDROID12_OR_EARLIER
			// adds both write and read external storage.
			if (appPermission.equals(PermissionType.STORAGE_ANDROID12_OR_EARLIER)) {
				manifestPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
				manifestPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			} else if(appPermission.equals(PermissionType.STORAGE_ANDROID13_OR_LATER)) {
				manifestPermissions.add(Manifest.permission.READ_MEDIA_VIDEO);
			} else if (appPermission.equals(PermissionType.CAMERA)) {
				manifestPermissions.add(Manifest.permission.CAMERA);
			} else if (appPermission.equals(PermissionType.MIKE)) {
				manifestPermissions.add(Manifest.permission.RECORD_AUDIO);
			} else if (appPermission.equals(PermissionType.LOCATION)) {
				manifestPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
			} else if(appPermission.equals(PermissionType.NOTIFICATION)) {
				manifestPermissions.add(Manifest.permission.POST_NOTIFICATIONS);
			}
		}

		return Collections.unmodifiableList(manifestPermissions);
	}

	/**
	 * 権限情報のチェック<br>
	 *
	 * @param context コンテキスト
	 * @param appPermissions アプリ用権限
	 * @return 対応するすべての権限の設定を満たす場合は{@code true}
	 */
	public static boolean checkPermissions(final Context context, final List<PermissionType> appPermissions) {
		log.debug("checkPermission :" + appPermissions);

		final List<String> manifestPermissions = toManifestPermissions(appPermissions);

		// An empty request counts as not granted, rather than as trivially satisfied.
		if (manifestPermissions.isEmpty()) {
			log.debug("appPermissions Empty");
			return false;
		}

		DeniedPermissionList deniedPermissionList;
		deniedPermissionList = findDeniedPermissions(context, manifestPermissions);

		boolean isOk;
		// True only when every mapped permission is granted; a single denied string makes the
		// whole check fail.
		if (deniedPermissionList.getPermissions().size() > 0) {
			isOk = false;
		} else {
			isOk = true;
		}
		return isOk;
	}

	public static List<PermissionType> getRequiredPermissions() {
		List<PermissionType> requiredPermissionList = new ArrayList<>();

		// Exactly one storage entry is required, chosen by OS version: READ_MEDIA_VIDEO on Android
		// 13 or later, and write plus read external storage before that.
		if(BuildImage.isAndroid13OrLater()){
			requiredPermissionList.add(PermissionType.STORAGE_ANDROID13_OR_LATER);
		} else {
			requiredPermissionList.add(PermissionType.STORAGE_ANDROID12_OR_EARLIER);
		}

		return requiredPermissionList;
	}

	/**
	 * 権限のチェックと権限の取得<br>
	 *
	 * @param context コンテキスト
	 * @param requestCode リクエストコード
	 * @return 必須権限が許可済みの場合は{@code true}
	 */
	public static boolean checkAndRequestPermission(final Context context, final int requestCode) {
		log.debug("checkAndRequestPermission requestCode=" + Integer.toString(requestCode));

		final DeniedPermissionList deniedPermissionList;

		// Only the required storage permission decides this early return, so camera and
		// notification are requested only when storage is also missing.
		if(PermissionHelper.checkPermissions(context, getRequiredPermissions())) {
			log.debug("checkAndRequestPermission OK");
			return true;
		}

		// Example on Android 13 or later: this list is READ_MEDIA_VIDEO, CAMERA and
		// POST_NOTIFICATIONS, and only those not yet granted are requested below.
		final List<String> manifestPermissions = toManifestPermissions(getRequestedPermissions());
		if (manifestPermissions.isEmpty()) {
			log.debug("appPermissions Empty");
			return false;
		}

		deniedPermissionList = findDeniedPermissions(context, manifestPermissions);
		log.info(
				"checkAndRequestPermission disagree :"
						+ deniedPermissionList.getPermissions().size());

		log.debug("checkAndRequestPermission REQUEST");
		// The cast requires context to be an Activity. The result arrives later, so false here
		// means a request is pending, not a final refusal.
		requestPermissions((Activity) context, requestCode, deniedPermissionList.getPermissions());
		return false;
	}

	/**
	 * Reads the two arrays as pairs, permissions[i] with grantResults[i], as Android passes them
	 * to onRequestPermissionsResult.
	 */
	public static boolean checkGrantResults(final int[] grantResults, final String[] permissions) {

		// 結果なしはNG
		int grantResultCount = grantResults.length;
		if (grantResultCount == 0) {
			log.debug("grantResults.length == 0");
			return false;
		}

		// 結果なしはNG
		int permissionCount = permissions.length;
		if (permissionCount == 0) {
			log.debug("permissions.length == 0");
			return false;
		}

		// 結果と同じ権限数ではないのはNG
		if (grantResultCount != permissionCount) {
			log.debug("grantResults.length != permissions.length");
			return false;
		}

		// 必須権限がない場合はOK
		if (PermissionHelper.getRequiredPermissions().isEmpty()) {
			log.debug("requiredPermissionList is empty");
			return true;
		}

		// 権限取得の結果を確認
		boolean isOk = false;
		final List<String> manifestPermissions = toManifestPermissions(PermissionHelper.getRequiredPermissions());
		// Each required permission takes the result of its first match, and the loop stops at the
		// first one not granted. A required permission absent from the results keeps the previous
		// outcome, so it fails only when it is checked first. Example before Android 13: WRITE
		// granted with READ absent gives true.
		for (final String manifestPermission : manifestPermissions) {
			for (int i = 0; i < grantResultCount; i++) {
				if (manifestPermission.equals(permissions[i])) {
					log.info("checkGrantResults permission=" + permissions[i] + " grantResults = " + grantResults[i]);
					isOk = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
					break;
				}
			}
			if (!isOk) {
				break;
			}
		}

		log.debug("checkGrantResults granted=" + isOk);
		return isOk;
	}



	/**
	 * 許可されていない権限をすべて探す<br>
	 *
	 * @param context コンテキスト
	 * @param manifestPermissions マニフェスト設定用権限
	 * @return 未許可権限リスト
	 */
	private static DeniedPermissionList findDeniedPermissions(final Context context, final List<String> manifestPermissions) {

		final DeniedPermissionList deniedPermissionList = new DeniedPermissionList();

		// 権限がないものを検索
		for (final String manifestPermission : manifestPermissions) {
			// Keeps the input order, so the request lists denied permissions in mapping order.
			if (ContextCompat.checkSelfPermission(context, manifestPermission) != PackageManager.PERMISSION_GRANTED) {
				deniedPermissionList.getPermissions().add(manifestPermission);
			}
		}

		return deniedPermissionList;
	}

	/**
	 * 権限の要求をする<br>
	 * 結果は、{@link android.app.Activity#onRequestPermissionsResult(int, String[], int[])}で通知される。
	 *
	 * @param activity アクティビティ
	 * @param requestCode リクエストコード
	 * @param manifestPermissions 要求する権限
	 */
	private static void requestPermissions(final Activity activity, final int requestCode, final List<String> manifestPermissions) {
		// The array is sized to the list, so toArray fills it in place.
		ActivityCompat.requestPermissions(
				activity, manifestPermissions.toArray(new String[manifestPermissions.size()]),
				requestCode);
	}


	/**
	 * 許可権限取得<br>
	 *
	 * @return 許可権限
	 */
	public static List<PermissionType> getRequestedPermissions() {
		// Starts from the required storage entry, then appends camera and notification, giving
		// three app permissions that map to three or four manifest strings.
		List<PermissionType> resultList = new ArrayList<PermissionType>(getRequiredPermissions());

		resultList.add(PermissionType.CAMERA);

		// 通知権限追加
		resultList.add(PermissionType.NOTIFICATION);

		return resultList;
	}
}
