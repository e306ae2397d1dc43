/*
 * Builds a working copy of a storyboard and switches each of its clip entries to the proxy or the
 * high-res source for a given clip source. The copy's clips are then indexed by device key and
 * clip type. load uses high-res and loadSelected uses proxy; both return a LoadResult holding the
 * copy and whether any switch returned false. If anything throws, the result holds the original
 * storyboard with changed set to true.
 */
package com.draratro.promobile.ctbm.storyboard.ui.controllers;

import app.connector.model.ClipInfo;
import app.connector.model.ClipInfo.ClipSource;
import app.clip.Clip;
import app.clip.Clip.VideoClipType;
import app.storage.clip.StoryboardData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Storyboard loader.
 *
 */
public class StoryboardLoader {

	private static final Logger LOG = LoggerFactory.getLogger(StoryboardLoader.class);
	private final StoryboardData storyboard;
	private final ClipSource selectionTarget;

	/**
	 * Constructor.
	 * @param storyboard Storyboard model.
	 * @param selectionTarget Selection target.
	 */
	public StoryboardLoader(StoryboardData storyboard,
							ClipSource selectionTarget) {
		this.storyboard = storyboard;
		this.selectionTarget = selectionTarget;
	}

	/**
	 * Load clips.
	 * @return Load result.
	 */
	public LoadResult load() {
		return loadClips(false);
	}

	/**
	 * Load selected clips.
	 * @return Load result.
	 */
	public LoadResult loadSelected() {
		return loadClips(true);
	}

	private LoadResult loadClips(boolean useProxy) {
		// Becomes true once any switch call returns false, and the loop still switches every
		// remaining clip after that. Example: switch results true, false, true give changed true.
		boolean changed = false;
		StoryboardData data = null;
		try {
			data = new StoryboardData(this.storyboard);
			List<ClipInfo> clipInfos = data.getClips();
			Map<String, Map<VideoClipType, List<Clip>>> clipsByDeviceKey = new HashMap<String, Map<VideoClipType, List<Clip>>>();
			for (ClipInfo clipInfo : clipInfos) {
				changed |= useProxy ? !clipInfo.switchToProxy(selectionTarget)
						: !clipInfo.switchToHighRes(selectionTarget);
				Clip clip = clipInfo.getClip();
				// Entries with no Clip stay in the clip list but are left out of the index.
				if (clip != null) {
					String deviceKey = clip.getDriveKey();
					VideoClipType type = clip.getVideoClipType();
					// Nested map and list entries are created on first use for each device key and
					// clip type.
					if (!clipsByDeviceKey.containsKey(deviceKey)) {
						clipsByDeviceKey.put(deviceKey, new HashMap<VideoClipType, List<Clip>>());
					}
					Map<VideoClipType, List<Clip>> typeMap = clipsByDeviceKey
							.get(deviceKey);
					if (!typeMap.containsKey(type)) {
						typeMap.put(type, new ArrayList<Clip>());
					}
					List<Clip> clips = typeMap.get(type);
					// Example: clips A, B, A for the same device and type give the list B, A.
					clips.remove(clip); // keep a single entry, moved to the end.
					clips.add(clip);
				}
			}
			data.setClips(clipInfos);
			data.setDriveClipMap(clipsByDeviceKey);
		} catch (Exception e) {
			LOG.debug(e.getMessage(), e);
			// On failure the original storyboard instance is returned, marked as changed.
			return new LoadResult(true, this.storyboard);
		}
		return new LoadResult(changed, data);
	}

	/**
	 * Load result.
	 *
	 */
	public static class LoadResult {

		private final boolean changed;
		private final StoryboardData storyboard;

		public LoadResult(boolean changed, StoryboardData storyboard) {
			super();
			this.changed = changed;
			this.storyboard = storyboard;
		}

		/**
		 * Get storyboard model.
		 * @return Storyboard model.
		 */
		public StoryboardData getStoryboard() {
			return storyboard;
		}

		/**
		 * Is storyboard changed.
		 * @return true / false.
		 */
		public boolean isChanged() {
			return changed;
		}
	}
}
