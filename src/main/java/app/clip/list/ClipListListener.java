package app.clip.list;

/**
 * Receives ClipListModel notifications; clearListener swaps in a no-op implementation.
 */
public interface ClipListListener {

	void onNameChanged(String clipName);

	void onDetailChanged(String clipDetail);

	void onRefresh();

	void onStop();

}
