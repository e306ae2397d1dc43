/*
 * Mirrors the Activity lifecycle callbacks, so an object can receive start, stop, pause, resume,
 * destroy and configuration-change events forwarded to it.
 */
package app.ui.callbacks;

import android.content.res.Configuration;

/**
 * Android Activityのライフサイクルメソッドのコールバック<br>
 * メソッドの詳しい説明はActivityを参照
 */
public interface ScreenCallbacks {

	public void onStart();

	public void onDestroy();

	public void onPause();

	public void onResume();

	public void onStop();

	public void onConfigurationChanged(Configuration newConfig);

}
