/*
 * Receives error and info messages, refresh requests and the stop notice that ClipListModel sends
 * out.
 */
package app.clip.list;

public interface ClipListListener {

	void onError(String message);

	void onInfo(String message);

	void onRefresh();

	void onStop();

}
