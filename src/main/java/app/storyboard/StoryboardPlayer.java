/*
 * Plays a list of storyboard clips on one surface. It keeps a current player and also a lookahead
 * player, prepared for the following item, so that completion can hand over without a fresh load.
 * Each player records its item position in the "StoryboardIndex" attribute, and list edits rewrite
 * that attribute and rebuild the lookahead player so both match items. PlayerListener callbacks
 * drive surface attachment, the loading and offline icons, timecode, retries and hand-over.
 * Unavailable sources get a PlaybackController carrying a message and available ones a
 * VideoPlayer, while subclasses supply the UI through the abstract hooks.
 */
package app.storyboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Size;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.connector.model.ClipInfo;
import app.connector.model.Timecode;
import app.storage.clip.StoryboardData;
import app.util.DrawableConverter;

import com.draratro.promobile.ctbm.common.utilities.player.Clip;
import com.draratro.promobile.ctbm.common.utilities.player.PlaybackController;
import com.draratro.promobile.ctbm.common.utilities.player.PlayerControl;
import com.draratro.promobile.ctbm.common.utilities.player.PlayerListener;
import com.draratro.promobile.ctbm.common.utilities.player.VideoPlayer;
import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

import ui.video.RatioSurfaceView;

public abstract class StoryboardPlayer implements PlayerListener {

	private static final Logger LOG = LoggerFactory.getLogger(StoryboardPlayer.class);

	private final Context context;
	/**
	 * Keeps surfaceReady in step with the surface. A new surface goes straight to the current
	 * player and a destroyed one makes it wait, while the lookahead player gets a surface only
	 * once it is promoted.
	 */
	private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			LOG.debug("SurfaceChanged " + width + "," + height);
			updateIconVisibility();
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			LOG.debug("SurfaceCreated.");
			surfaceReady = true;
			if (null != currentPlayer) {
				currentPlayer.attachSurface(surfaceView);
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			LOG.debug("SurfaceDestroyed.");
			surfaceReady = false;
			if (null != currentPlayer) {
				currentPlayer.waitForSurface();
			}
		}
	};

	private RatioSurfaceView surfaceView;
	/**
	 * True only between creation and destruction of the present surface view; cleared whenever a
	 * new view replaces it.
	 */
	private boolean surfaceReady;
	private List<ClipInfo> items;
	private PlayState playState;
	private PlayerControl currentPlayer;
	/**
	 * Player for the item after the current one, or null when the current item is last or none is
	 * prepared.
	 */
	private PlayerControl nextPlayer;
	private ImageView dummyImage;
	private ImageView loadingImage;
	private ConstraintLayout storyboardScreen;
	/**
	 * Invalid-resolution retries of the current player; cleared on a current player's first frame,
	 * on fallback to a PlaybackController and on reset.
	 */
	private int retryCount;
	/**
	 * When false, new players get clip mode off, completion does not advance to the next item and
	 * play never jumps to the in point.
	 */
	private boolean playEnabled;

	public StoryboardPlayer(Context context, ViewGroup parent) {
		this.context = context;
		surfaceReady = false;
		items = new ArrayList<>();
		playState = PlayState.PAUSE;
		currentPlayer = null;
		nextPlayer = null;
		dummyImage = parent.findViewById(R.id.storyboard_player_dummy_image);
		loadingImage = parent.findViewById(R.id.storyboard_player_loading_image);
		storyboardScreen = parent.findViewById(R.id.story_board_screen);
		playEnabled = true;
		// reset calls setPlayingUi, setTimecode and, through icon sizing, isLandscape, so subclass
		// overrides run before the subclass's own fields are initialized; items must exist first
		// because reset clears it.
		reset();
	}

	private void recreateSurface() {
		if (null != surfaceView) {
			// Detaching the callback first keeps the old surface's destroy event from clearing
			// surfaceReady once the new view is up.
			surfaceView.getHolder().removeCallback(surfaceCallback);
			storyboardScreen.removeView(surfaceView);
		}
		surfaceReady = false;
		surfaceView = new RatioSurfaceView(context);
		surfaceView.getHolder().addCallback(surfaceCallback);
		RelativeLayout.LayoutParams sLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		sLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		storyboardScreen.addView(surfaceView, 0, sLayout);
	}

	private Size computeIconSize() {
		final ConstraintLayout parentLayout = (ConstraintLayout) storyboardScreen.getParent();
		final float parentW = parentLayout.getWidth();
		final float parentH = parentLayout.getHeight();
		// 16:9 の比率からのずれ(0:一致、正:縦長、負:横長)
		final float deviation = 16f / 9f / (parentW / parentH) - 1.0f;
		final float sW;
		final float sH;
		// Example, portrait parent 1080x1920: 16/9 divided by 0.5625 is about 3.16, deviation
		// 2.16, so the area is 1080x607.5 and the icon 118x97. Landscape 2400x1080: deviation
		// -0.2, area 1920x1080, icon 192x162. Within 1% the parent size is used as is.
		if (deviation > 0.01f) {
			sW = parentW;
			sH = parentW / (16f / 9f);
		} else if (deviation < -0.01f) {
			sW = parentH * (16f / 9f);
			sH = parentH;
		} else {
			sW = parentW;
			sH = parentH;
		}
		LOG.debug("getIconImageSize SLayout W=" + sW + ",H=" + sH);
		float mul_w, mul_h;
		if (isLandscape()) {
			mul_w = 0.1f;
			mul_h = 0.15f;
		} else {
			mul_w = 0.11f;
			mul_h = 0.16f;
		}
		float resultW = sW * mul_w;
		float resultH = sH * mul_h;
		LOG.debug("getIconImageSize icon W=" + resultW + ",H=" + resultH);
		// Before layout the parent is 0 by 0, the ratio is NaN, both comparisons fail and the
		// result is 0 by 0, which callers treat as keeping the old bitmap.
		if (0 < resultH && 0 < resultW) {
			return new Size((int) resultW, (int) resultH);
		} else {
			return new Size(0, 0);
		}
	}

	/**
	 * Replaces the lookahead player with one for the item after the current one, picking the
	 * player type as loadItem does, and starts preparing it; nextPlayer ends null with no current
	 * player or when the current item is last.
	 */
	private void prepareNextPlayer() {

		// 前のネクストプレイヤーを破棄する
		if (nextPlayer != null) {
			nextPlayer.release();
			nextPlayer = null;
		}

		if (currentPlayer == null) return;

		// 次の再生アイテムを求める
		int nextIndex = ((Integer) currentPlayer.getAttribute("StoryboardIndex")) + 1;
		if (nextIndex < items.size()) {
			Clip source = createPlayerSource(items.get(nextIndex));
			if (source.isAvailable()) {
				nextPlayer = new VideoPlayer(context, source, this);
			} else {
				PlaybackController controller = new PlaybackController(context, source, this);
				if (source.isSeekable()) {
					// Only a seekable unavailable source gets the proxy message.
					controller.setMessage("error proxy take");
				}
				nextPlayer = controller;
			}
			int storyboardIndex = ((Integer) currentPlayer.getAttribute("StoryboardIndex")) + 1;
			nextPlayer.setAttribute("StoryboardIndex", storyboardIndex);
			nextPlayer.setClipMode(playEnabled);
			nextPlayer.prepare();
		} else {
			nextPlayer = null;
		}
	}

	private void updateIconVisibility() {
		setDummyVisibility(dummyImage.getVisibility());
		setLoadingVisibility(loadingImage.getVisibility());
	}

	protected abstract void setTimecode(Timecode timecode);

	protected abstract void showMessage(String message);

	protected abstract void setPlayingUi(boolean isPlaying);

	protected abstract boolean isLandscape();

	protected abstract void onIndexChanged(int index);

	/**
	 * Both players are released so no stale index survives. Example: removing index 2 of three
	 * items leaves two, so index is clamped to 1 and that item is loaded and reported; removing
	 * the only item resets everything.
	 */
	public void removeItem(int index) {
		pause();
		releasePlayers();
		items.remove(index);
		if (0 < items.size()) {
			if (index == items.size()) index = items.size() - 1;
			loadItem(index, false);
			onIndexChanged(index);
		} else {
			reset();
		}
	}

	public boolean getPlayEnabled() {
		return playEnabled;
	}

	/**
	 * Pauses, loads the item unless the current player already holds it, and resumes through
	 * togglePlay with a jump to the in point only while playEnabled.
	 */
	public void selectItem(int index) {
		boolean isPlayState = isPlayState();
		if (isPlayState) pause();
		if (currentPlayer != null) {
			int storyboardIndex = (Integer) currentPlayer.getAttribute("StoryboardIndex");
			if (storyboardIndex != index) {
				loadItem(index, false);
			}
		} else {
			loadItem(index, false);
		}
		if (isPlayState && playEnabled) togglePlay(true);
	}

	public boolean isPlaying() {
		boolean isPlaying = false;
		try {
			isPlaying = currentPlayer.isStarted();
		} catch (Exception ex) {
			LOG.debug(ex.getMessage(), ex);
		}
		return isPlaying;
	}

	public void pause() {
		if (currentPlayer != null) {
			switch (playState) {
				case PLAY:
					playState = PlayState.PAUSE;
					currentPlayer.pause();
					break;
				case PAUSE:
					break;
			}
		} else {
			playState = PlayState.PAUSE;
		}
		setPlayingUi(false);
	}

	public void play() {
		if (currentPlayer != null) {
			playState = PlayState.PLAY;
			setPlayingUi(true);
			currentPlayer.play();
		}
	}

	public void reset() {
		items.clear();
		releasePlayers();
		playState = PlayState.PAUSE;
		// 空紙のサーフェイスを生成
		if (null != surfaceView) {
			surfaceView.getHolder().removeCallback(surfaceCallback);
			surfaceReady = false;
		}
		recreateSurface();
		// UI状態の更新
		setDummyVisibility(View.INVISIBLE);
		setPlayingUi(false);
		setTimecode(null);
		retryCount = 0;
	}

	public void prepareCurrent() {
		if (this.currentPlayer != null) {
			this.currentPlayer.prepare();
		}
	}

	/**
	 * 1フレーム送り
	 */
	public void stepForward() {
		if (currentPlayer != null) {
			currentPlayer.seekRelative(+1);
		}
	}

	/**
	 * 1フレーム戻し
	 */
	public void stepBackward() {
		if (currentPlayer != null) {
			currentPlayer.seekRelative(-1);
		}
	}

	public void setPlayEnabled(boolean enabled) {
		playEnabled = enabled;
	}

	/**
	 * Returns -1 with nothing loaded and passes a negative player position through; otherwise the
	 * position becomes a frame count via the player's timecode.
	 */
	public int getPosition() {
		int result = -1;
		if (currentPlayer != null) {
			int position = currentPlayer.getPosition();
			result = position;
			if (0 <= position) {
				result = currentPlayer.getTimecodeAt(position).getFrames();
			}
		}
		return result;
	}

	/**
	 * position is a frame count in the current item, converted to milliseconds with that item's
	 * start timecode and fps.
	 */
	public void seekTo(int position) {
		if (currentPlayer != null) {
			int storyboardIndex = (Integer) currentPlayer.getAttribute("StoryboardIndex");
			ClipInfo item = items.get(storyboardIndex);
			Timecode newTimecode = new Timecode(position, item.getStartTC(), item.getFps());
			currentPlayer.seekTo(newTimecode.getMillis());
		}
	}

	/**
	 * Makes the item at index current: a lookahead player already holding index is promoted, a
	 * current player already holding it is kept, and otherwise both players are released and a new
	 * one is built and prepared. A negative index does nothing; an index past the end only
	 * releases the players.
	 */
	private void loadItem(int index, boolean isIgnoreProxyMessage) {

		// 初期設定
		LOG.debug("initial " + index);

		int playerIndex = -1;
		// 再生制御を作成する。
		if (0 <= index) {
			PlayerControl cPlayer = currentPlayer;
			playerIndex = (null != cPlayer) ? ((Integer) cPlayer.getAttribute("StoryboardIndex")) : -1;
			int nPlayerIndex = (null != nextPlayer) ? ((Integer) nextPlayer.getAttribute("StoryboardIndex")) : -1;
			if (nPlayerIndex == index) {
				if (currentPlayer != null) currentPlayer.release();
				currentPlayer = nextPlayer;
				nextPlayer = null;
				if (currentPlayer.isPlayable()) {
					currentPlayer.attachSurface(surfaceView);
				} else {
					updateVisibility(true);
				}
			} else if (playerIndex != index) {
				releasePlayers();
				if (index < items.size()) {
					updateVisibility(true);
					Clip source = createPlayerSource(items.get(index));
					if (source.isAvailable()) {
						currentPlayer = new VideoPlayer(context, source, this);
					} else {
						PlaybackController playbackController = new PlaybackController(context, source, this);
						// Unlike prepareNextPlayer, this path can suppress the proxy message
						// through isIgnoreProxyMessage.
						if ((source.isSeekable() == true) && (isIgnoreProxyMessage == false)) {
							playbackController.setMessage("error proxy take");
						}
						currentPlayer = playbackController;
					}
					currentPlayer.setAttribute("StoryboardIndex", index);
					currentPlayer.setClipMode(playEnabled);
					currentPlayer.prepare();
				}
			}
		}
	}

	private void releasePlayers() {
		if (currentPlayer != null) {
			currentPlayer.release();
			currentPlayer = null;
		}
		if (nextPlayer != null) {
			nextPlayer.release();
			nextPlayer = null;
		}
	}

	/**
	 * The offline bitmap is rescaled only for a non-zero icon size; the visibility is applied
	 * regardless.
	 */
	private void setDummyVisibility(int visibility) {
		Size size = computeIconSize();
		if (0 < size.getHeight() && 0 < size.getWidth()) {
			Bitmap bitmap = DrawableConverter.loadBitmap(context, R.drawable.ic_icon_offline);
			bitmap = Bitmap.createScaledBitmap(bitmap, size.getWidth(), size.getHeight(), true);
			dummyImage.setImageBitmap(bitmap);
		}
		dummyImage.setVisibility(visibility);
	}

	/**
	 * Any player's release swaps in a new surface view, so surfaceReady stays false until that
	 * surface is created.
	 */
	@Override
	public void onReleased() {
		recreateSurface();
	}

	protected abstract void onFrameChanged(int frames);

	/**
	 * Starting play with isJumpToIn and playEnabled seeks to the in point first; with no player
	 * the state is forced to PAUSE, and the UI follows the resulting state.
	 */
	public void togglePlay(boolean isJumpToIn) {
		if (currentPlayer != null) {
			switch (playState) {
				case PLAY:
					playState = PlayState.PAUSE;
					currentPlayer.pause();
					break;
				case PAUSE:
					playState = PlayState.PLAY;
					if (isJumpToIn && playEnabled) {
						LOG.debug("play seek in");
						currentPlayer.seekToInPoint();
					}
					currentPlayer.play();
					break;
			}
		} else {
			playState = PlayState.PAUSE;
		}
		boolean isP = isPlayState();
		setPlayingUi(isP);
	}

	/**
	 * When the current player finishes while a lookahead player exists and playEnabled, the
	 * lookahead becomes current, is attached if a surface is ready (otherwise surfaceCreated
	 * attaches it) and its index is reported, with the play state left as it is; otherwise
	 * playback pauses on the finished clip.
	 */
	@Override
	public void onCompletion(PlayerControl player) {
		LOG.debug("onPlayComplete.");
		if(player.equals(currentPlayer)) {
			LOG.debug("Current onPlayComplete.");
			if(nextPlayer!=null && playEnabled) {
				LOG.debug("start NextPlayer.");
				currentPlayer.release();
				currentPlayer = nextPlayer;
				nextPlayer = null;
				if(surfaceReady) {
					if(currentPlayer.isPlayable()) {
						currentPlayer.attachSurface(surfaceView);
					} else {
						updateVisibility(true);
					}
				}
				onIndexChanged((Integer)currentPlayer.getAttribute("StoryboardIndex"));
			} else {
				playState = PlayState.PAUSE;
				currentPlayer.pause();
				setPlayingUi(false);
			}
		} else {
			LOG.warn("unexpected event.");
		}
	}

	private void updateViews(boolean showDummy) {
		if(showDummy) {
			setLoadingVisibility(View.INVISIBLE);
			setDummyVisibility(View.VISIBLE);
		} else {
			setLoadingVisibility(View.INVISIBLE);
			setDummyVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The loading icon wins when requested; otherwise the offline icon shows only while the
	 * current player is a PlaybackController.
	 */
	private void updateVisibility(boolean showLoading) {
		if(showLoading) {
			setLoadingVisibility(View.VISIBLE);
			setDummyVisibility(View.INVISIBLE);
		} else if(currentPlayer instanceof PlaybackController) {
			updateViews(true);
		} else {
			setLoadingVisibility(View.INVISIBLE);
			setDummyVisibility(View.INVISIBLE);
		}
	}

	private void setLoadingVisibility(int visibility) {
		Size size = computeIconSize();
		if(0 < size.getHeight() && 0 < size.getWidth()) {
			Bitmap bitmap = DrawableConverter.loadBitmap(context, R.drawable.ic_icon_loading);
			bitmap = Bitmap.createScaledBitmap(bitmap, size.getWidth(), size.getHeight(), true);
			loadingImage.setImageBitmap(bitmap);
		}
		loadingImage.setVisibility(visibility);
	}

	public boolean isPlayState() {
		return (PlayState.PLAY.equals(playState));
	}

	/**
	 * Icons are finally set from the reporting player's type, overriding updateVisibility's choice
	 * from the current player. For the current player, a PlaybackController that is ready or
	 * carries a message forces pause and shows that message; a player still in PLAY state starts
	 * playing.
	 */
	@Override
	public void onFirstFrame(PlayerControl player) {
		LOG.debug("onReadyForPlay.");
		updateVisibility(false);
		boolean isPlaybackController = player instanceof PlaybackController;
		updateViews(isPlaybackController);
		if(player.equals(currentPlayer)) {
			if(isPlaybackController) {
				PlaybackController pController = (PlaybackController)player;
				if(pController.isReady() || pController.getMessage()!=null) {
					playState = PlayState.PAUSE;
					setPlayingUi(false);
					showMessage(pController.getMessage());
				}
			}
			if(isPlayState()) {
				player.play();
			}
			retryCount = 0;
		}
		prepareNextPlayer();
	}

	/**
	 * Only the current player is attached, and only while a surface exists.
	 */
	@Override
	public void onPrepared(PlayerControl player) {
		LOG.debug((player.equals(currentPlayer)?"Current ":"Next ")+"onPrepared.");
		if(player.equals(currentPlayer) && surfaceReady) {
			player.attachSurface(surfaceView);
		}
	}

	/**
	 * items holds whatever list getClips returns, or a new empty list for null; players are not
	 * released, so loadItem keeps a current player already holding index.
	 */
	public void setStoryboard(StoryboardData storyboard, int index, boolean isIgnoreProxyMessage) {
		items = (storyboard != null) ? storyboard.getClips() : new ArrayList<>();
		loadItem(index, isIgnoreProxyMessage);
	}

	public int getCurrentIndex() {
		PlayerControl player = currentPlayer;
		return (player != null) ? ((Integer)player.getAttribute("StoryboardIndex")) : -1;
	}

	/**
	 * Sets the item's range and pushes it to whichever player holds index. Example: in 100, out
	 * 250 gives in point 100 and duration 150; onOutPointSet is called only with isNoSurface.
	 */
	public void updateItem(int index, ClipInfo clipInfo, boolean isNoSurface) {
		int in = clipInfo.getInPoint();
		int out = clipInfo.getOutPoint();
		ClipInfo item = items.get(index);
		item.setRange(in, out);
		PlayerControl player = currentPlayer;
		if(player != null && ((Integer) player.getAttribute("StoryboardIndex"))==index) {
			// カレントの再生クリップの更新
			player.setInPoint(in);
			player.setDuration(out - in);
			if(isNoSurface) {
				player.onOutPointSet();
			}
		}
		player = nextPlayer;
		if(player != null && ((Integer) player.getAttribute("StoryboardIndex"))==index) {
			// ネクストの再生クリップの更新
			player.setInPoint(in);
			player.setDuration(out - in);
			if(isNoSurface) {
				player.onOutPointSet();
			}
		}
	}

	/**
	 * Playback pauses, both players switch clip mode, and play resumes with a jump to the in point
	 * only when enabling and isIgnoreJumpToIn is false.
	 */
	public void applyPlayEnabled(boolean b, boolean isIgnoreJumpToIn) {
		boolean isPlayState = isPlayState();
		if(isPlayState) pause();
		playEnabled = b;
		if(currentPlayer != null) currentPlayer.setClipMode(b);
		if(nextPlayer != null) nextPlayer.setClipMode(b);
		if(isPlayState) {
			togglePlay( (b && !isIgnoreJumpToIn) );
		}
	}

	/**
	 * Duplicates the item: the copy goes in at index and the original moves to index + 1. Example:
	 * with the current player at 2, inserting at 1 renumbers it to 3 and rebuilds the lookahead
	 * player; inserting at 2 keeps it at 2 and rebuilds the lookahead for the item now at 3; a
	 * current player before index is left alone.
	 */
	public void insertItem(int index) {
		pause();
		ClipInfo itemRef = items.get(index);
		ClipInfo item = new ClipInfo(itemRef);
		items.add(index, item);
		PlayerControl currentPlayer = this.currentPlayer;
		if (currentPlayer != null) {
			if (((Integer) currentPlayer.getAttribute("StoryboardIndex")) == index) {
				if (nextPlayer != null) {
					nextPlayer.release();
					nextPlayer = null;
				}
				prepareNextPlayer();
			} else if (((Integer) currentPlayer.getAttribute("StoryboardIndex")) > index) {
				currentPlayer.setAttribute("StoryboardIndex", ((Integer) currentPlayer.getAttribute("StoryboardIndex")) + 1);
				prepareNextPlayer();
			}
		}
	}

	/**
	 * Renumbers the current player to follow its clip. Example: moving 1 to 3 with current 2 gives
	 * 1; moving 3 to 1 with current 2 gives 3; moving the current item itself gives to. The
	 * lookahead player is rebuilt and the index reported.
	 */
	public void moveItem(int from, int to) {
		pause();
		ClipInfo item = items.get(from);
		items.remove(item);
		items.add(to, item);
		if (currentPlayer != null) {
			if (from == (Integer) currentPlayer.getAttribute("StoryboardIndex")) {
				currentPlayer.setAttribute("StoryboardIndex", to);
				if (nextPlayer != null) {
					nextPlayer.release();
					nextPlayer = null;
				}
				prepareNextPlayer();
			} else {
				int current = (Integer) currentPlayer.getAttribute("StoryboardIndex");
				if (from < current && current <= to) {
					currentPlayer.setAttribute("StoryboardIndex", current - 1);
				} else if (to <= current && current < from) {
					currentPlayer.setAttribute("StoryboardIndex", current + 1);
				}
				if (nextPlayer != null) {
					nextPlayer.release();
					nextPlayer = null;
				}
				prepareNextPlayer();
			}
			if (null != currentPlayer) {
				onIndexChanged((Integer) currentPlayer.getAttribute("StoryboardIndex"));
			}
		}
	}

	/**
	 * The int named duration is used as the position whose timecode is shown; lookahead events are
	 * ignored.
	 */
	@Override
	public void onPositionChanged(PlayerControl player, int duration) {
		if(player.equals(currentPlayer)) {
			setTimecode(player.getTimecodeAt(duration));
		}
	}

	@Override
	public void onSeekFinished(PlayerControl player) {
		LOG.debug("onSeekComplete.");
		if(player.equals(currentPlayer)) {
			onFrameChanged(player.getTimecode().getFrames());
		}
	}

	/**
	 * For the current player, an invalid-resolution error is retried with a fresh VideoPlayer
	 * while retryCount is 0 to 3; the error seen at 4, or any other error, falls back to a
	 * PlaybackController with a message and clears the count. A lookahead error swaps in a
	 * message-less PlaybackController. Each replacement keeps the failed player's index, gets clip
	 * mode and is prepared.
	 */
	@Override
	public void onError(PlayerControl player, boolean invalidResolution) {
		LOG.debug("onError.");
		int newStoryboardIndex = ((Integer)player.getAttribute("StoryboardIndex"));
		if(player.equals(currentPlayer)) {
			if(invalidResolution && retryCount < 4) {
				LOG.debug("CurrentPlayer Retry.");
				currentPlayer = new VideoPlayer(context, createPlayerSource(items.get(newStoryboardIndex)), this);
				retryCount++;
				updateVisibility(true);
				updateViews(false);
			} else {
				LOG.debug("CurrentPlayer Error.");
				PlaybackController playController = new PlaybackController(context, createPlayerSource(items.get(newStoryboardIndex)), this);
				// The interlace message is used only after the retries are used up and the source
				// is interlaced; every other failure gets the generic one.
				if ((4 <= retryCount) && (playController.isSourceReady() == true)) {
					playController.setMessage("error interlace");
				}
				else{
					playController.setMessage("error other");
				}
				currentPlayer = playController;
				retryCount = 0;
			}
			currentPlayer.setAttribute("StoryboardIndex", newStoryboardIndex);
			currentPlayer.setClipMode(playEnabled);
			currentPlayer.prepare();
		} else if(player.equals(nextPlayer)) {
			LOG.debug("NextPlayer Error.");
			nextPlayer = new PlaybackController(context, createPlayerSource(items.get(newStoryboardIndex)), this);
			nextPlayer.setAttribute("StoryboardIndex", newStoryboardIndex);
			nextPlayer.setClipMode(playEnabled);
			nextPlayer.prepare();
		}
	}

	/**
	 * URL, credentials and duration come from the clip when ready, else from its ready
	 * counterpart, and stay null with isReady false without one; metadata URI and proxy flag come
	 * from the original clip. The segment length is outPoint minus inPoint, e.g. in 100, out 250
	 * gives 150.
	 */
	private Clip createPlayerSource(ClipInfo clipInfo) {
		Clip source = null;
		try {
			String url=null;
			String username = null;
			String password = null;
			String metadataUri = null;
			long duration = 0;
			boolean isReady = false;
			boolean hasProxy = false;
			app.clip.Clip clip = clipInfo.getClip();
			if (clip != null) {
				app.clip.Clip refClip;
				if(clip.isReady()) {
					refClip = clip;
				} else {
					refClip = clip.getReadyClip();
				}
				if(refClip != null) {
					isReady = true;
					url 		= refClip.getClipUriResolved(false, true);
					username 	= refClip.getUserName();
					password 	= refClip.getPassword();
					// The clip's duration string parsed as a frame value, minus one, at the clip's
					// fps, converted to milliseconds; a non-numeric string ends in the catch
					// below.
					app.connector.model.Timecode timecode = new Timecode(Integer.parseInt(refClip.getDuration()) - 1, "00000000", refClip.getFps());
					duration 	= timecode.getMillis();
				}
				metadataUri 	= clip.getMetadataUriResolved(false, true);
				hasProxy 		= clip.hasProxy();
			}
			// Any exception while building the source is logged and a source without a clip is returned.
			source = new Clip(url, isReady, username, password, metadataUri,
					clipInfo.getStartTC(), clipInfo.getFps(), clipInfo.getInPoint(),
					clipInfo.getOutPoint() - clipInfo.getInPoint(), clipInfo.getLength(),
					duration, hasProxy);
		} catch (Exception ex) {
			LOG.debug(ex.getMessage(), ex);
			source = new Clip(null, false, null, null, null,
					clipInfo.getStartTC(), clipInfo.getFps(), clipInfo.getInPoint(),
					clipInfo.getOutPoint() - clipInfo.getInPoint(), clipInfo.getLength(),
					0, false);
		}
		return source;
	}

}
