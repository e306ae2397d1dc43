package app.ui.callbacks;

import android.content.res.Configuration;

/**
 * Android Activityのライフサイクルメソッドのコールバック<br>
 * メソッドの詳しい説明はActivityを参照
 */
public interface ScreenCallbacks {

	public void onCreate();

	public void onResume2();

	public void onPause2();

	public void onStop();

	public void onDestroy();

	/**
	 * Receives the new configuration, mirroring the Activity callback of the same name.
	 */
	public void onConfigurationChanged(Configuration newConfig);

}
