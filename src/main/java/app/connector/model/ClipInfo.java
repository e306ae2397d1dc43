/*
 * Holds a clip's metadata as one JSON object (umid, in point and duration in frames, fps, material
 * type, video and audio details, essence marks) next to an optional Clip. It can be sent through
 * an Android Parcel as the JSON text plus the serialized Clip. All getters and setters read and
 * write keys of that single JSON object through JsonHelper utilities, so that object is the state
 * they share. The switch methods ask a ClipSource for the counterpart clip (proxy or high-res)
 * with the same masked umid. applyClip then rewrites the metadata and rescales in point, duration
 * and essence marks from the old frame rate to the new one. If any step throws, it restores every
 * field it set.
 */
package app.connector.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.clip.Clip;
import app.util.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClipInfo extends JsonHelper implements android.os.Parcelable {
	private static final Logger log = LoggerFactory.getLogger(ClipInfo.class);

	/**
	 * Named marker at a frame position; applyClip rescales frameCount when the clip's frame rate
	 * changes.
	 */
	public static class EssenceMark {
		private final int frameCount;
		private String name;

		public EssenceMark(int frameCount, String name) {
			this.frameCount = frameCount;
			this.name = name;
		}

		public int getFrameCount() {
			return this.frameCount;
		}

		public String getName() {
			return this.name;
		}
	}

	/**
	 * Outer map is keyed by drive name such as "intsd" or "extslota", then by clip type, then by
	 * umid; findSwitchClip accepts only a clip for which isPartialUploadSupported returns true.
	 */
	public interface ClipSource {
		Map<String, Map<Clip.VideoClipType, Map<String, Clip>>> getClipsByDrive();

		boolean isPartialUploadSupported(Clip clip);
	}

	/**
	 * hasSamplingRate tells a track with no rate apart from one whose rate is 0, so setAudioTracks
	 * can leave the key out and getAudioTracks can pick the matching constructor again.
	 */
	public static class AudioTrack {
		private final String codec;
		private final int samplingRate;
		private final boolean hasSamplingRate;

		public AudioTrack(String codec) {
			this.codec = codec;
			this.samplingRate = 0;
			this.hasSamplingRate = false;
		}

		public AudioTrack(String codec, int samplingRate) {
			this.codec = codec;
			this.samplingRate = samplingRate;
			this.hasSamplingRate = true;
		}

		public String getCodec() {
			return this.codec;
		}

		public int getSamplingRate() {
			return this.samplingRate;
		}

		public boolean hasSamplingRate() {
			return this.hasSamplingRate;
		}
	}

	/**
	 * Backing store for every metadata getter and setter; all values except the Clip live here.
	 */
	private JSONObject json;
	/**
	 * The Clip this info currently describes; applyClip replaces it, and Parcels carry it by
	 * serialization.
	 */
	private Clip clip;

	public ClipInfo() {
		this.json = new JSONObject();
	}

	/**
	 * Copies through the JSON text so the new instance gets its own JSONObject; the Clip reference
	 * is shared with the source.
	 */
	public ClipInfo(ClipInfo clipInfo) {
		this.json = JsonHelper.parseObject(clipInfo.toJsonString());
		setClip(clipInfo.getClip());
	}

	/**
	 * Reads in the order writeToParcel writes: JSON string first, then the serialized Clip.
	 */
	public ClipInfo(Parcel source) {
		try {
			this.json = new JSONObject(source.readString());
		} catch (JSONException e) {
			log.debug(e.getMessage(), e);
		}
		this.clip = ((Clip) source.readSerializable());
	}

	public ClipInfo(JSONObject json) {
		this.json = copyObject(json);
	}

	public void setClip(Clip clip) {
		this.clip = clip;
	}

	public Clip getClip() {
		return this.clip;
	}

	/**
	 * Returns "" when no clip is set or reading its name throws.
	 */
	public String getClipName() {
		String clipName = "";
		try {
			if (getClip() != null) {
				clipName = getClip().getName();
			}
		} catch (Exception e) {
			log.debug(e.getMessage(), e);
		}
		return clipName;
	}

	public String getFps() {
		return getStringSafe(this.json, "fps");
	}

	public String getDestinationClipName() {
		return getStringSafe(this.json, "destinationClipName");
	}

	public String getDescription() {
		return getStringSafe(this.json, "description");
	}

	public String getMaterialType() {
		return getStringSafe(this.json, "materialType");
	}

	public int getDuration() {
		return getIntSafe(this.json, "duration");
	}

	/**
	 * Returns an empty list when "essenceMarks" is absent or JSON null, otherwise one mark per
	 * array element.
	 */
	public List<EssenceMark> getEssenceMarks() {
		List<EssenceMark> list = new ArrayList();
		if (this.json.isNull("essenceMarks"))
			return list;
		list = new ArrayList();
		JSONArray jsonArray = getArraySafe(this.json, "essenceMarks");
		for (int j = 0; j < jsonArray.length(); j++) {
			JSONObject jsonObject = getObjectAt(jsonArray, j);
			list.add(new EssenceMark(getIntSafe(jsonObject, "frameCount"),
					getStringSafe(jsonObject, "name")));
		}
		return list;
	}

	public int getInPoint() {
		return getIntSafe(this.json, "inPoint");
	}

	public String getType() {
		return getStringSafe(this.json, "type");
	}

	public String getUmid() {
		return getStringSafe(this.json, "umid");
	}

	/**
	 * Height and width both return 0 when there is no "video" object.
	 */
	public int getVideoHeight() {
		if (this.json.isNull("video"))
			return 0;
		return getIntSafe(getObjectSafe(this.json, "video"), "height");
	}

	public int getVideoWidth() {
		if (this.json.isNull("video"))
			return 0;
		return getIntSafe(getObjectSafe(this.json, "video"), "width");
	}

	/**
	 * Both ends are inclusive: in point 10 with duration 5 gives out point 14.
	 */
	public int getOutPoint() {
		return getInPoint() + getDuration() - 1;
	}

	public int getLength() {
		return getIntSafe(this.json, "length");
	}

	public void setDateCreated(String dateCreated) {
		putValue(this.json, "dateCreated", dateCreated);
	}

	public void setDateModified(String dateModified) {
		putValue(this.json, "dateModified", dateModified);
	}

	public void setDescription(String description) {
		putValue(this.json, "description", description);
	}

	public void setDestinationClipName(String destinationClipName) {
		removeKey(this.json, "destinationClipName");
		putValue(this.json, "destinationClipName", destinationClipName);
	}

	public void setDuration(int duration) {
		putInt(this.json, "duration", duration);
	}

	/**
	 * Rebuilds the whole array from the list; an empty list stores an empty array rather than
	 * dropping the key.
	 */
	public void setEssenceMarks(List<EssenceMark> essenceMarks) {
		JSONArray jarray = new JSONArray();
		for (EssenceMark essenceMark : essenceMarks) {
			JSONObject jobj = new JSONObject();
			putInt(jobj, "frameCount", essenceMark.getFrameCount());
			putValue(jobj, "name", essenceMark.getName());
			jarray.put(jobj);
		}
		removeKey(this.json, "essenceMarks");
		putValue(this.json, "essenceMarks", jarray);
	}

	public void setFps(String fps) {
		putValue(this.json, "fps", fps);
	}

	public void setInPoint(int inPoint) {
		putInt(this.json, "inPoint", inPoint);
	}

	public void setMaterialType(String materialType) {
		putValue(this.json, "materialType", materialType);
	}

	/**
	 * Inverse of getOutPoint: the range (10, 14) stores in point 10 and duration 5.
	 */
	public void setRange(int inPoint, int outPoint) {
		int duration = outPoint - inPoint + 1;
		setInPoint(inPoint);
		setDuration(duration);
	}

	public void setStatus(String status) {
		putValue(this.json, "status", status);
	}

	public void setTitle(String title) {
		putValue(this.json, "title", title);
	}

	public void setTrimUnit(int trimUnit) {
		putInt(this.json, "trimUnit", trimUnit);
	}

	public void setType(String type) {
		putValue(this.json, "type", type);
	}

	public void setUmid(String umid) {
		putValue(this.json, "umid", umid);
	}

	/**
	 * Starts from the existing "video" object when there is one, so width and codec set earlier
	 * are kept, then stores it back under "video".
	 */
	public void setVideoHeight(int videoHeight) {
		JSONObject localJSONObject;
		if (this.json.isNull("video")) {
			localJSONObject = new JSONObject();
		} else
			localJSONObject = getObjectSafe(this.json, "video");
		putInt(localJSONObject, "height", videoHeight);
		putValue(this.json, "video", localJSONObject);
	}

	public void setVideoWidth(int videoWidth) {
		JSONObject localJSONObject;
		if (this.json.isNull("video")) {
			localJSONObject = new JSONObject();
		} else
			localJSONObject = getObjectSafe(this.json, "video");
		putInt(localJSONObject, "width", videoWidth);
		putValue(this.json, "video", localJSONObject);
	}

	public void setLength(int length) {
		putInt(this.json, "length", length);
	}

	public void setStartTC(String startTC) {
		putValue(this.json, "startTC", startTC);
	}

	public void setCreator(String creator) {
		putValue(this.json, "creator", creator);
	}

	/**
	 * True when Timecode.parseDuration, given the fps string and 0.0, returns less than 50.
	 */
	public boolean isLowFrameRate() {
		double fps = 50.0D;
		double seconds = 0.0D;
		if (fps > Timecode.parseDuration(getFps(), seconds)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns null, not an empty list, when "audio" is absent; applyClip relies on that null to
	 * remove the key on rollback. Elements without "samplingRate" use the one-argument
	 * constructor.
	 */
	public List<AudioTrack> getAudioTracks() {
		if (this.json.isNull("audio")) {
			return null;
		}
		List<AudioTrack> audioTracks = new ArrayList();
		JSONArray jarray = getArraySafe(this.json, "audio");
		for (int i = 0; i < jarray.length(); i++) {
			JSONObject jobj = getObjectAt(jarray, i);
			if (jobj.isNull("samplingRate")) {
				audioTracks.add(new AudioTrack(getStringSafe(jobj, "codec")));
			} else
				audioTracks
						.add(new AudioTrack(getStringSafe(jobj, "codec"),
								getIntSafe(jobj, "samplingRate")));
		}
		return audioTracks;
	}

	/**
	 * samplingRate is written only for tracks that have one, matching how getAudioTracks reads it
	 * back.
	 */
	public void setAudioTracks(List<AudioTrack> audioTracks) {
		JSONArray jarray = new JSONArray();
		for (AudioTrack audioTrack : audioTracks) {
			JSONObject jobj = new JSONObject();
			putValue(jobj, "codec", audioTrack.getCodec());
			if (audioTrack.hasSamplingRate()) {
				putInt(jobj, "samplingRate", audioTrack.getSamplingRate());
			}
			jarray.put(jobj);
		}
		putValue(this.json, "audio", jarray);
	}

	public String getStartTC() {
		return getStringSafe(this.json, "startTC");
	}

	/**
	 * Returns null when there is no "video" object.
	 */
	public String getVideoCodec() {
		if (this.json.isNull("video")) {
			return null;
		}
		return getStringSafe(getObjectSafe(this.json, "video"), "codec");
	}

	public void setVideoCodec(String videoCodec) {
		JSONObject video;
		if (this.json.isNull("video")) {
			video = new JSONObject();
		} else {
			video = getObjectSafe(this.json, "video");
		}
		putValue(video, "codec", videoCodec);
		putValue(this.json, "video", video);
	}

	public String toJsonString() {
		return this.json.toString();
	}

	@Override
	public String toString() {
		return "umid:" + getUmid() + ", inPoint:" + getInPoint()
				+ ", duration:" + getDuration() + ", mClip:" + this.clip;
	}

	/**
	 * Only the exact string "proxy" counts; if the comparison throws, for example on a null
	 * material type, the clip is treated as a proxy.
	 */
	public boolean isProxy() {
		try {
			return getMaterialType().equals("proxy");
		} catch (Exception e) {
			log.debug(e.getMessage(), e);
		}
		return true;
	}

	/**
	 * Every listed top-level key must be present and non-null. The video sub-keys are checked only
	 * when a "video" object can be read, and a missing video already makes the result false.
	 */
	public boolean isValid() {
		boolean valid = true;

		valid &= !this.json.isNull("inPoint");
		valid &= !this.json.isNull("duration");
		valid &= !this.json.isNull("materialType");
		valid &= !this.json.isNull("type");
		valid &= !this.json.isNull("umid");
		valid &= !this.json.isNull("dateCreated");
		valid &= !this.json.isNull("dateModified");
		valid &= !this.json.isNull("fps");
		valid &= !this.json.isNull("startTC");
		valid &= !this.json.isNull("length");
		valid &= !this.json.isNull("video");

		JSONObject video = getObjectSafe(this.json, "video");
		if (video != null) {
			valid &= !video.isNull("codec");
			valid &= !video.isNull("width");
			valid &= !video.isNull("height");
		}

		return valid;
	}

	/**
	 * Writes the JSON text and then the Clip; the Parcel constructor must read them back in this
	 * order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.json.toString());
		dest.writeSerializable(this.clip);
	}

	/**
	 * Required by Parcelable; builds each instance through the Parcel constructor.
	 */
	public static final Parcelable.Creator<ClipInfo> CREATOR = new Parcelable.Creator<ClipInfo>() {
		public ClipInfo createFromParcel(Parcel in) {
			return new ClipInfo(in);
		}

		public ClipInfo[] newArray(int size) {
			return new ClipInfo[size];
		}
	};

	/**
	 * Drives are tried in list order. The first candidate wins if its masked umid matches, its
	 * getLength() equals this clip's length converted by Timecode, and it supports partial upload.
	 * Returns null when none matches or any step throws.
	 */
	private Clip findSwitchClip(ClipSource clipSource) {
		try {
			String umid = StringUtils.maskInstanceNumber(getUmid());
			Map<String, Map<Clip.VideoClipType, Map<String, Clip>>> allClips = clipSource
					.getClipsByDrive();

			// Drives to search and the counterpart clip type to look for
			String[] keyList = null;
			Clip.VideoClipType type;
			if (isProxy()) {
				keyList = new String[] { "extslota", "extslotb", "extdisc" };
				type = Clip.VideoClipType.HighRes;
			} else {
				keyList = new String[] { "intsd", "extslota", "extslotb" };
				type = Clip.VideoClipType.Proxy;
			}

			// This clip's length converted with its own fps; the candidate's getLength() is
			// compared with ==, so the two values must agree exactly.
			double time = new Timecode(getFps(), String.valueOf(getLength()))
					.getSeconds();
			log.debug("1 umid = " + umid + " ,time = " + time + "sec");
			for (String driveKey : keyList) {
				if (!allClips.containsKey(driveKey)) {
					continue;
				}
				log.debug("getSwitchClip driveKey=" + driveKey);
				Map<Clip.VideoClipType, Map<String, Clip>> stringMapMap = allClips
						.get(driveKey);
				if (stringMapMap.containsKey(type)) {
					Map<String, Clip> stringClipMap = stringMapMap.get(type);
					// The lookup key is the masked umid, so the map only yields a clip when it is
					// keyed by a masked umid; the check below repeats the match on the clip's own
					// umid.
					if (stringClipMap.containsKey(umid)) {
						Clip clip = stringClipMap.get(umid);

						double clipDurationTime = clip.getLength();
						boolean isSupportedPartialUpload = clipSource.isPartialUploadSupported(clip);

						log.debug("2 umid = " + StringUtils.maskInstanceNumber(clip.getUmid()) + " ,time = " + clipDurationTime + "sec");
						log.debug("SupportedPartialUpload = " + (isSupportedPartialUpload ? "true" : "false"));

						if (StringUtils
								.equalsNullSafe(
										umid,
										StringUtils.maskInstanceNumber(clip
												.getUmid()))
								&& time == clipDurationTime
								&& isSupportedPartialUpload) {
							log.debug("compare !");
							return clip;
						}
					} else {
						log.debug("not key umid=" + umid);
					}
				}
			}
		} catch (Exception e) {
			log.debug(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Rewrites this info to describe clip under materialType and rescales the frame-based fields.
	 * If any step throws, such as a non-numeric clip duration, it restores the old values and
	 * returns false.
	 */
	public boolean applyClip(Clip clip, String materialType) {
		String old_materialType = getMaterialType();
		String old_type = getType();
		String old_umid = getUmid();
		String old_fps = getFps();
		String old_videoCodec = getVideoCodec();
		int old_videoWidth = getVideoWidth();
		int old_videoHeight = getVideoHeight();
		int old_duration = getDuration();
		int old_length = getLength();
		int old_inPoint = getInPoint();

		List<AudioTrack> old_audioTracks = getAudioTracks();
		List<EssenceMark> old_essenceMarks = getEssenceMarks();
		Clip old_clip = this.clip;
		try {
			setMaterialType(materialType);
			setType(clip.getType());
			setUmid(clip.getUmid());

			setFps(clip.getFps());
			setVideoCodec(clip.getCodec());
			setVideoWidth(clip.getWidth());
			setVideoHeight(clip.getHeight());
			// A duration that is not an integer throws NumberFormatException here, which sends
			// control to the rollback.
			int clipLength = Integer.parseInt(clip.getDuration());
			log.debug("clipLength = " + clipLength);
			setLength(clipLength);

			// In point, duration and essence marks are counted in the old frames. They go to
			// seconds with the old fps and length, then back to frames with the clip's fps and
			// duration.
			String sourceFps = old_fps;
			int sourceLength = old_length;
			int sourceDuration = old_duration;
			log.debug("sourceFps = " + sourceFps + " ,sourceLength = "
					+ sourceLength + " ,sourceDuration = " + sourceDuration);
			Timecode sourceTimecode = new Timecode(sourceFps,
					String.valueOf(sourceLength));

			double sourceDurationTime = sourceTimecode
					.toSeconds(sourceDuration);
			log.debug("sourceDurationTime = " + sourceDurationTime + "sec");

			double setInPointTime = sourceTimecode.toSeconds(old_inPoint);
			log.debug("setInPointTime = " + setInPointTime + "sec");

			String destFps = clip.getFps();
			String destLength = clip.getDuration();
			log.debug("destFps = " + destFps + " ,destLength = " + destLength);

			Timecode displayTimecode = new Timecode(clip.getFps(), clip
					.getDuration());

			int setDurationFrameCount = displayTimecode
					.toFrameCount(sourceDurationTime);
			int setInPointFrameCount = displayTimecode
					.toFrameCount(setInPointTime);

			log.debug("setDurationFrameCount = " + setDurationFrameCount);
			log.debug("setInPointFrameCount = " + setInPointFrameCount);
			// Example: in point 99, duration 1, clip length 100 gives duration 2; since 99 + 2
			// exceeds 100, the in point becomes 98. An in point of 0 is never moved.
			if (setDurationFrameCount < 2) {
				// Lengthen by one frame; move the in point back if the range would run past the clip end
				setDurationFrameCount += 1;
				if (setInPointFrameCount + setDurationFrameCount > clipLength
						&& setInPointFrameCount > 0) {
					setInPointFrameCount -= 1;
				}
				log.debug("new setDurationFrameCount = " + setDurationFrameCount);
				log.debug("new setInPointFrameCount = " + setInPointFrameCount);
			}

			setInPoint(setInPointFrameCount);
			setDuration(setDurationFrameCount);

			List<AudioTrack> audioTracks = new ArrayList<ClipInfo.AudioTrack>();
			// New tracks carry only codecs, so any earlier sampling rates are dropped.
			for (String audioCodec : clip.getAudioTypesCopy()) {
				audioTracks.add(new AudioTrack(audioCodec));
			}
			setAudioTracks(audioTracks);

			// Must run before the marks are overwritten, because convertEssenceMarks reads the old
			// marks still stored in the JSON.
			setEssenceMarks(convertEssenceMarks(sourceTimecode, displayTimecode));

			setClip(clip);
		} catch (Exception e) {
			log.debug(e.getMessage(), e);
			// Restores each field set above. The audio key is removed if there was none before,
			// and the essence marks come back as an array that is empty if there were none.
			setMaterialType(old_materialType);
			setType(old_type);
			setUmid(old_umid);
			setFps(old_fps);
			setVideoCodec(old_videoCodec);
			setVideoWidth(old_videoWidth);
			setVideoHeight(old_videoHeight);
			setDuration(old_duration);
			setLength(old_length);
			setInPoint(old_inPoint);
			if (old_audioTracks != null) {
				setAudioTracks(old_audioTracks);
			} else {
				removeKey(this.json, "audio");
			}
			setEssenceMarks(old_essenceMarks);
			setClip(old_clip);
			return false;
		}
		return true;
	}

	/**
	 * Converts each stored mark to seconds with sourceTimecode and back to a frame number with
	 * destTimecode, keeping its name. Returns an empty list when there are no marks.
	 */
	private List<EssenceMark> convertEssenceMarks(Timecode sourceTimecode,
			Timecode destTimecode) {
		List<EssenceMark> list = new ArrayList();
		if (json.isNull("essenceMarks"))
			return list;
		list = new ArrayList();
		JSONArray jsonArray = getArraySafe(json, "essenceMarks");
		for (int j = 0; j < jsonArray.length(); j++) {
			JSONObject jsonObject = getObjectAt(jsonArray, j);
			int frameCount = getIntSafe(jsonObject, "frameCount");
			double time = sourceTimecode.toSeconds(frameCount);
			int convertFrameCount = destTimecode.toFrameCount(time);
			list.add(new EssenceMark(convertFrameCount, getStringSafe(
					jsonObject, "name")));
		}
		return list;
	}

	/**
	 * Already a proxy: returns true with no change. Otherwise it finds the counterpart proxy,
	 * rejects chunk clips and applies it; every failure is logged and returns false.
	 */
	public boolean switchToProxy(ClipSource clipSource) {
		try {
			if (isProxy()) {
				log.debug("Proxy");
			} else {
				/**
				 * find Clip
				 */
				Clip clip = findSwitchClip(clipSource);

				if (clip == null) {
					// Thrown only to reach the shared catch, which logs it and returns false.
					throw new NullPointerException("Failed to getSwitchClip umid="+getUmid());
				}

				if (clip.isChunk()) {
					throw new Exception("Cannot switch to takeClip umid="+getUmid());
				}

				if (!applyClip(clip, "proxy")) {
					throw new Exception("Failed to switchClipInfo umid="+getUmid());
				}
			}
			return true;
		} catch (Exception e) {
			log.debug(e.getMessage(), e);
		}
		return false;
	}

	/**
	 * Same as switchToProxy but for a proxy clip and without the chunk check; a clip that is not a
	 * proxy returns true unchanged.
	 */
	public boolean switchToHighRes(ClipSource clipSource) {
		try {
			if (isProxy()) {
				/**
				 * find Clip
				 */
				Clip clip = findSwitchClip(clipSource);

				if (clip == null) {
					throw new NullPointerException("Failed to getSwitchClip umid="+getUmid());
				}

				if (!applyClip(clip, "high-res")) {
					throw new Exception("Failed to switchClipInfo umid="+getUmid());
				}
			} else {
				log.debug("High-Res");
			}
			return true;
		} catch (Exception e) {
			log.debug(e.getMessage(), e);
		}
		return false;
	}

	/**
	 * No file descriptors or other special objects are written to the Parcel, so the flag is 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

}
