/*
 * Keeps one storyboard as a JSON object holding version, dates, description and an ordered
 * clipList, and edits it in place. Clip editing goes through a list round-trip: getClips reads
 * every entry, the caller's change is applied to that list, and setClips rewrites the whole array.
 * Alongside the JSON it keeps driveClipMap, a lookup of drive clips. Each ClipInfo read from the
 * JSON is linked to a Clip from that lookup. setDriveClipMap should therefore run before reads
 * whose ClipInfo must carry a resolved clip.
 */
package app.storage.clip;

import android.annotation.SuppressLint;

import app.connector.model.ClipInfo;
import app.connector.model.JsonHelper;
import app.clip.Clip;
import app.util.StringUtils;

import com.draratro.promobile.cbmexternal.edl.StoryBoard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoryboardData extends JsonHelper {

  /* constants ================================================================================== */
  private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(StoryboardData.class);

  private String filename;
  private JSONObject baseData;
  /**
   * Nested lookup from slot key to video clip type to UMID to Clip. It is filled by
   * setDriveClipMap and registerDriveClip, and read by registerClipSlot.
   */
  private Map<String, Map<Clip.VideoClipType, Map<String, Clip>>> driveClipMap;

  /**
   * Builds a new, empty storyboard with version "1.00", an empty clipList and an empty
   * description. The created and modified dates come from one timestamp, so they start out equal.
   */
  public StoryboardData(String filename) throws JSONException {
    this.filename = filename;

    this.baseData = new JSONObject();
    this.baseData.put("version", "1.00");
    String date = StringUtils.currentIsoTimestamp();
    this.baseData.put("dateCreated", date);
    this.baseData.put("dateModified", date);
    this.baseData.put("clipList", new JSONArray());
    this.baseData.put("description", "");

    this.driveClipMap = new HashMap<>();
  }

  /**
   * Text that does not parse leaves an empty object behind. isValid then rejects that object
   * because the required keys are missing.
   */
  public StoryboardData(String filename, String data) {
    this.filename = filename;

    this.baseData = JsonHelper.parseObject(data);

    this.driveClipMap = new HashMap<>();
  }

  /**
   * The outer drive map is a new HashMap, but its inner type and UMID maps are the same objects as
   * the source's. Changing them through either storyboard changes both. The JSON, however, is an
   * independent copy made through a string round-trip.
   */
  public StoryboardData(StoryboardData src) throws JSONException {
    this.filename = src.getFileName();
    this.baseData = new JSONObject(src.toJsonString());

    this.driveClipMap = new HashMap<>(src.getDriveClipMap());
  }

  /** Whether the text parses as a JSON object, which parseObject does not tell (it gives an empty one). */
  public static boolean parses(String data) {
    return JsonHelper.parseObjectOr(data, null) != null;
  }

  public void setDateCreated(String date) {
    JsonHelper.putValue(this.baseData, "dateCreated", date);
  }

  public String getDateCreated() {
    return JsonHelper.getStringSafe(this.baseData, "dateCreated");
  }

  public void setDateModified(String date) {
    JsonHelper.putValue(this.baseData, "dateModified", date);
  }

  @SuppressWarnings("unused")
  public String getFileName() {
    return this.getFileName(true);
  }

  @SuppressWarnings("WeakerAccess")
  public String getFileName(boolean includeExt) {
    if (includeExt) {
      return this.filename;
    }

    // The match is case-sensitive and anchored at the end. For example, "a.json" becomes "a",
    // "a.JSON" is unchanged, and "b.json.json" becomes "b.json".
    return this.filename.replaceFirst("\\.json$", "");
  }

  public String toJsonString() {
    return this.baseData.toString();
  }

  @SuppressWarnings("unused")
  public int getClipCount() {
    // Returns 0 when the clip list cannot be read; the exception is only logged at debug level.
    int count = 0;
    try {
      JSONArray clips = JsonHelper.getArraySafe(this.baseData, "clipList");
      count = clips.length();
    } catch (Exception ex) {
      LOG.debug(ex.getMessage(), ex);
    }
    return count;
  }

  /**
   * Each entry is wrapped in a new ClipInfo and resolved against driveClipMap. That makes the
   * result depend on the drive map that was set before the call.
   */
  public List<ClipInfo> getClips() {
    List<ClipInfo> clips = new ArrayList<>();

    JSONArray jClips = JsonHelper.getArraySafe(this.baseData, "clipList");
    for (int i = 0; i < jClips.length(); i++) {
      ClipInfo clipInfo = new ClipInfo(JsonHelper.getObjectAt(jClips, i));
      registerClip(clipInfo);
      clips.add(clipInfo);
    }
    return clips;
  }

  public void setClips(List<ClipInfo> clipInfoList) {
    JSONArray jClips = new JSONArray();
    for (ClipInfo clipInfo : clipInfoList) {
      // Each clip is serialized and parsed again, so the stored array holds fresh JSONObjects
      // rather than the ClipInfo's own state.
      jClips.put(parseObject(clipInfo.toJsonString()));
    }
    JsonHelper.putValue(this.baseData, "clipList", jClips);
  }

  @SuppressLint("DefaultLocale")
  public String getDurationString() {
    String durationString;
    try {
      durationString = StoryBoard.durationWithData(this.toJsonString());
    } catch (Exception ex) {
      LOG.error(ex.getMessage());
      // Fallback shown whenever the external duration calculation throws.
      durationString = "00:00:00:00";
    }
    return durationString;
  }

  public boolean isValid() {
    // Check fundamental attributes
    if (this.baseData.isNull("version") || this.baseData.isNull("dateCreated") ||
        this.baseData.isNull("dateModified") || this.baseData.isNull("clipList")
        || this.baseData.isNull("description")) {
      return false;
    }

    // Check all clip data
    JSONArray clips = JsonHelper.getArraySafe(this.baseData, "clipList");
    for (int i = 0; i < clips.length(); i++) {
      ClipInfo clipInfo = new ClipInfo(JsonHelper.getObjectAt(clips, i));
      if (!clipInfo.isValid()) {
        return false;
      }
    }

    return true;
  }

  @SuppressWarnings("unused")
  public ClipInfo getFirstClip() {
    return this.getClipInfo(0);
  }

  public ClipInfo getClipInfo(int index) {
    ClipInfo clipInfo = null;

    JSONArray clips = JsonHelper.getArraySafe(this.baseData, "clipList");
    // An index at or past the end returns null instead of throwing.
    if (index < clips.length()) {
      clipInfo = new ClipInfo(JsonHelper.getObjectAt(clips, index));
      registerClip(clipInfo);
    }
    return clipInfo;
  }

  @SuppressWarnings("UnusedReturnValue")
  private ClipInfo registerClip(ClipInfo clipInfo) {
    if ("proxy".equals(clipInfo.getMaterialType())) {
      registerClipSlot(clipInfo, "intsd", Clip.VideoClipType.Proxy);
      if (clipInfo.getClip() == null) {
        registerClipSlot(clipInfo, "extslota", Clip.VideoClipType.Proxy);
      }
      if (clipInfo.getClip() == null) {
        registerClipSlot(clipInfo, "extslotb", Clip.VideoClipType.Proxy);
      }
    } else {
      registerClipSlot(clipInfo, "extslota", Clip.VideoClipType.HighRes);
      if (clipInfo.getClip() == null) {
        registerClipSlot(clipInfo, "extslotb", Clip.VideoClipType.HighRes);
      }
      if (clipInfo.getClip() == null) {
        registerClipSlot(clipInfo, "extdisc", Clip.VideoClipType.HighRes);
      }
    }
    return clipInfo;
  }

  private void registerClipSlot(ClipInfo clipInfo, String slot, Clip.VideoClipType videoClipType) {
    if (this.driveClipMap.containsKey(slot)) {
      Map<Clip.VideoClipType, Map<String, Clip>> drive = this.driveClipMap.get(slot);
      if (drive.containsKey(videoClipType)) {
        // setClip runs whenever the slot has this type, even if the UMID is absent and the lookup
        // gives null. In that case the caller's null check moves on to the next slot.
        clipInfo.setClip(drive.get(videoClipType).get(clipInfo.getUmid()));
      }
    }
  }

  private void registerDriveClip(Clip clip) {
    try {
      // A null clip throws NullPointerException here. The exception is caught below, so insertClip
      // and insertClips still store the ClipInfo; it just is not added to the drive map.
      String drive = clip.getDriveKey();
      Clip.VideoClipType videoClipType = clip.getVideoClipType();

      if (!this.driveClipMap.containsKey(drive)) {
        this.driveClipMap.put(drive, new HashMap<>());
      }

      Map<Clip.VideoClipType, Map<String, Clip>> driveTypes = this.driveClipMap.get(drive);
      if (!driveTypes.containsKey(videoClipType)) {
        driveTypes.put(videoClipType, new HashMap<>());
      }

      driveTypes.get(videoClipType).put(clip.getUmid(), clip);
    } catch (Exception ex) {
      LOG.debug(ex.getMessage(), ex);
    }
  }

  /**
   * Replaces the whole lookup, turning each clip list into a map keyed by UMID. If two clips share
   * a UMID, the later one wins, and a null list or type map becomes an empty map. ClipInfos
   * already handed out are not re-resolved; the new lookup applies from the next getClips or
   * getClipInfo call.
   */
  public void setDriveClipMap(Map<String, Map<Clip.VideoClipType, List<Clip>>> clips) {
    this.driveClipMap.clear();
    for (Map.Entry<String, Map<Clip.VideoClipType, List<Clip>>> entry : clips.entrySet()) {
      Map<Clip.VideoClipType, Map<String, Clip>> types = new HashMap<>();
      if (entry.getValue() != null) {
        for (Map.Entry<Clip.VideoClipType, List<Clip>> type : entry.getValue().entrySet()) {
          Map<String, Clip> umids = new HashMap<>();
          if (type.getValue() != null) {
            for (Clip clip : type.getValue()) {
              umids.put(clip.getUmid(), clip);
            }
          }
          types.put(type.getKey(), umids);
        }
      }
      this.driveClipMap.put(entry.getKey(), types);
    }
  }

  public Map<String, Map<Clip.VideoClipType, Map<String, Clip>>> getDriveClipMap() {
    return this.driveClipMap;
  }

  public void setVersion(String version) {
    JsonHelper.putValue(this.baseData, "version", version);
  }

  public void setDescription(String description) {
    JsonHelper.putValue(this.baseData, "description", description);
  }

  public String getDescription() {
    return JsonHelper.getStringSafe(this.baseData, "description");
  }

  @SuppressWarnings("unused")
  public void setClipDescription(int index, String description) {
    try {
      // An index outside clipList makes org.json throw. The exception is logged and nothing
      // changes.
      JSONObject jClip = getClipJson(index);
      jClip.remove("description");
      jClip.put("description", description);
    } catch (Exception ex) {
      LOG.debug(ex.getMessage(), ex);
    }
  }

  private JSONObject getClipJson(int index) throws JSONException {
    JSONArray clips = this.baseData.getJSONArray("clipList");
    return clips.getJSONObject(index);
  }

  /**
   * Expects the marks to be sorted by ascending frameCount and keeps them that way. For example,
   * with marks at 10 and 30, setting 20 gives 10, 20, 30; setting 30 renames that mark; setting 40
   * appends it at the end. A clip without an essenceMarks array throws inside the try block, so
   * nothing changes.
   */
  public void setEssenceMark(int index, int frameCount, String name) {
    try {
      JSONObject jClip = getClipJson(index);
      JSONArray marks = jClip.getJSONArray("essenceMarks");
      JSONArray newMarks = new JSONArray();
      int added = 0;
      for (int i = 0; i < marks.length(); i++) {
        JSONObject mark = marks.getJSONObject(i);
        int count = mark.getInt("frameCount");
        if (count < frameCount) {
          newMarks.put(mark);
        } else if (count == frameCount) {
          // replace the existing mark
          mark.remove("name");
          mark.put("name", name);
          newMarks.put(mark);
          added = 1;
        } else {
          // Add the new mark before the current mark
          if (added == 0) {
            JSONObject nMark = new JSONObject();
            nMark.put("frameCount", frameCount);
            nMark.put("name", name);
            newMarks.put(nMark);
            added = 1;
          }
          newMarks.put(mark);
        }
      }
      // No existing mark was equal or later, so the new mark goes at the end. This also covers an
      // empty list.
      if (added == 0) {
        JSONObject nMark = new JSONObject();
        nMark.put("frameCount", frameCount);
        nMark.put("name", name);
        newMarks.put(nMark);
      }

      jClip.remove("essenceMarks");
      jClip.put("essenceMarks", newMarks);
    } catch (Exception ex) {
      LOG.debug(ex.getMessage(), ex);
    }
  }

  public void removeEssenceMark(int index, int frameCount) {
    try {
      JSONObject jClip = this.baseData.getJSONArray("clipList").getJSONObject(index);
      JSONArray marks = jClip.getJSONArray("essenceMarks");
      JSONArray newMarks = new JSONArray();
      for (int i = 0; i < marks.length(); i++) {
        JSONObject mark = marks.getJSONObject(i);
        // Removes every mark at that frame count. If there is none, the array is rebuilt
        // unchanged.
        if (mark.getInt("frameCount") != frameCount) {
          newMarks.put(mark);
        }
      }

      jClip.remove("essenceMarks");
      jClip.put("essenceMarks", newMarks);
    } catch (Exception ex) {
      LOG.debug(ex.getMessage(), ex);
    }
  }

  public void removeClip(int index) {
    List<ClipInfo> clipInfoList = this.getClips();
    // An index out of range throws IndexOutOfBoundsException before anything is written back.
    clipInfoList.remove(index);
    this.setClips(clipInfoList);
  }

  public void insertClip(int index, ClipInfo clipInfo) {
    List<ClipInfo> clipInfoList = this.getClips();
    // The index may equal the current size, which appends the clip.
    clipInfoList.add(index, clipInfo);
    this.registerDriveClip(clipInfo.getClip());
    this.setClips(clipInfoList);
  }

  public void insertClips(int index, List<ClipInfo> clipInfoList) {
    List<ClipInfo> currentClipInfoList = this.getClips();
    currentClipInfoList.addAll(index, clipInfoList);
    for (ClipInfo clipInfo : clipInfoList) {
      this.registerDriveClip(clipInfo.getClip());
    }
    this.setClips(currentClipInfoList);
  }

  public void moveClip(int fromIndex, int toIndex) {
    List<ClipInfo> clipInfoList = this.getClips();
    // toIndex counts positions after the removal. For example, moving index 0 to 2 in [A, B, C]
    // gives [B, C, A].
    ClipInfo movedClip = clipInfoList.get(fromIndex);
    clipInfoList.remove(movedClip);
    clipInfoList.add(toIndex, movedClip);
    this.setClips(clipInfoList);
  }

  /*
   * Returns true only if there are clips and every clip has a resolved clip that passes the filter.
   */
  public boolean hasClipMatching(ClipFilter filter) {
    // Clips are resolved against driveClipMap here, so a clip missing from the lookup fails the
    // check.
    List<ClipInfo> clipInfoList = this.getClips();
    try {
      if (clipInfoList.size() > 0) {
        for (ClipInfo clipInfo : clipInfoList) {
          if (clipInfo.getClip() == null || !filter.matches(clipInfo.getClip())) {
            return false;
          }
        }
        return true;
      }
    } catch (Exception ex) {
      LOG.debug(ex.getMessage(), ex);
    }

    return false;
  }


  /*
   * Returns true if the clip lists differ; false if they are equal or comparison fails.
   */
  public boolean isDifferentFrom(StoryboardData storyboard) {
    try {
      List<ClipInfo> clips = getClips();
      List<ClipInfo> otherClips = storyboard.getClips();
      // Dates and the storyboard description are not compared; only the clip fields checked below
      // are.
      if (clips.size() != otherClips.size()) {
        return true;
      }
      for (int i = 0; i < clips.size(); i++) {
        ClipInfo clipInfo = clips.get(i);
        ClipInfo otherClipInfo = otherClips.get(i);
        if (!StringUtils.equalsNullSafe(clipInfo.getMaterialType(), otherClipInfo.getMaterialType()) ||
            !clipInfo.getUmid().equals(otherClipInfo.getUmid()) ||
            clipInfo.getInPoint() != otherClipInfo.getInPoint() ||
            clipInfo.getDuration() != otherClipInfo.getDuration() ||
            !StringUtils.equalsNullSafe(clipInfo.getDescription(), otherClipInfo.getDescription())) {
          return true;
        }
        List<ClipInfo.EssenceMark> marks = clipInfo.getEssenceMarks();
        List<ClipInfo.EssenceMark> otherMarks = otherClipInfo.getEssenceMarks();
        if (marks.size() != otherMarks.size()) {
          return true;
        }

        for (int j = 0; j < otherMarks.size(); j++) {
          ClipInfo.EssenceMark mark = marks.get(j);
          ClipInfo.EssenceMark otherMark = otherMarks.get(j);
          if (mark.getFrameCount() != otherMark.getFrameCount() ||
              !StringUtils.equalsNullSafe(mark.getName(), otherMark.getName())) {
            return true;
          }
        }
      }
    } catch (Exception ex) {
      LOG.debug(ex.getMessage(), ex);
      return false;
    }
    return false;
  }

  @Override
  public String toString() {
    return "StoryboardData(mFilename=" + this.filename + ", mBaseData=" + this.baseData +
        ", mDriveClipMap=" + this.getDriveClipMap() + ")";
  }

  /**
   * Predicate that hasClipMatching applies to each resolved Clip.
   */
  public interface ClipFilter {

    boolean matches(Clip clip);
  }

}
