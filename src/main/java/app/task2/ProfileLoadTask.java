/*
 * Runs in the background and refreshes the controller for the manager's connection info. The info
 * is fetched only on an instance's first run and reused afterwards.
 */
package app.task2;

import app.connector.model.CameraConnectionInfo;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;

import com.draratro.promobile.ctbm.main.activities.MainActivity;

/**
 * 接続情報を取得し、読み込み処理を実行するタスク
 */
public class ProfileLoadTask extends BaseTask<ProfileLoadTask, Void> {

	/** 取得済みの接続情報 */
	private CameraConnectionInfo cachedResult = null;

	/**
	 * コンストラクタ
	 *
	 * @param activity MainActivity
	 * @param fragment BaseFunctionFragment
	 */
	public ProfileLoadTask(MainActivity activity, BaseFunctionFragment fragment) {
		super(activity, fragment);
	}

	@Override protected Void compute() {
		// 初回のみ接続情報を取得する
		if (this.cachedResult == null) {
			this.cachedResult = getManager().getConnectionInfo();
		}
		// Every run refreshes, even with cached info, so a later change in the manager's
		// connection info is not seen by the same instance.
		getManager().getController(this.cachedResult).refresh();
		return null;
	}
}
