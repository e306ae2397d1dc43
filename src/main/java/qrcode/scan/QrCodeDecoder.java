/*
 * Parses scanned barcode text of the form CONNECT: followed by semicolon-separated key:value
 * entries into a QrCodeData, and classifies the scan as a ScanResult.
 */
package qrcode.scan;

import com.journeyapps.barcodescanner.BarcodeResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lombok.EqualsAndHashCode;
import lombok.Getter;

import qrcode.data.QrCodeData;
import qrcode.data.ScanResult;

@EqualsAndHashCode
public class QrCodeDecoder {
	private static final Logger log = LoggerFactory.getLogger(QrCodeDecoder.class);

	@Getter
	private QrCodeData qrCodeData = new QrCodeData();

	public QrCodeDecoder() {
	}

	@Override
	public String toString() {
		return "QrCodeDecoderModel(qrCodeData=" + getQrCodeData() + ")";
	}


	public ScanResult decode(BarcodeResult result) {

		// Replaced at the start of every call, so after a rejected scan getQrCodeData holds only
		// fields parsed before the rejection.
		qrCodeData = new QrCodeData();
		// スキャンデータ分割処理
		// 「;」で区切り、各要素を「:」でキーと値に分ける

		String code = result.getText();
		// Empty text is illegal, not empty; EMPTY_DATA means a well-formed code lacked a required
		// field.
		if (code.isEmpty())
			return ScanResult.ILLEGAL_DATA;


		if (!code.startsWith("CONNECT:"))
			return ScanResult.ILLEGAL_DATA;

		// 頭の「CONNECT:」を取る
		code = code.replace("CONNECT:", "");

		// 「;」ごとに区切る
		String[] strings = code.split(";");
		// Example: CONNECT:M:[AB];U:x gives M value AB after trimming its first and last
		// characters, ignores x as too short, and returns EMPTY_DATA; bare CONNECT: leaves one
		// empty entry and returns ILLEGAL_DATA.
		for (String entry : strings) {

			// 空の要素がある場合は終了
			if (entry.isEmpty()) {
				return ScanResult.ILLEGAL_DATA;
			}

			// A value containing a colon splits into more than two parts and makes the whole scan
			// illegal.
			var splitStr = entry.split(":");


			// 「:」区切りがおかしい場合は終了
			if (splitStr.length != 2) {
				log.error("Unexpected format");
				return ScanResult.ILLEGAL_DATA;
			}

			// 値が2文字以下の場合は無視する
			if (splitStr[1].length() > 2) {
				// 先頭と末尾の1文字を削除
				StringBuilder sb = new StringBuilder(splitStr[1]);
				sb.delete(0, 1);
				sb.delete(sb.length() - 1, sb.length());

				switch (splitStr[0]) {

					case "M" -> qrCodeData.setModelName(String.valueOf(sb));

					case "S" -> qrCodeData.setSerialNo(String.valueOf(sb));

					case "U" -> qrCodeData.setUserName(String.valueOf(sb));

					case "P" -> qrCodeData.setPassword(String.valueOf(sb));

					case "F" -> qrCodeData.setFingerPrint(String.valueOf(sb));
					default -> {
						log.info("unknown data {} : {})", splitStr[0], splitStr[1]);
					}
				}

			}

		}


		if (isDataEmpty()) {
			return ScanResult.EMPTY_DATA;
		}

		return ScanResult.SCAN_SUCCESS;
	}

	// 機種名・シリアル番号・ユーザー名・パスワードのいずれかが空の場合trueを返却する
	private boolean isDataEmpty() {
		// Fingerprint is not checked, so a code without an F entry can still succeed.
		return qrCodeData.getModelName().isEmpty() ||
				qrCodeData.getSerialNo().isEmpty() ||
				qrCodeData.getUserName().isEmpty() ||
				qrCodeData.getPassword().isEmpty();
	}
}
