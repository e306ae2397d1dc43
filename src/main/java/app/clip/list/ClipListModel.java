/*
 * Holds the edit state of one clip: title, creator, description, in and out points, duration and
 * up to 126 timed marks, kept next to the parsed metadata they were loaded from. loadFromXml
 * parses the document into player and copies its values into the editable fields. Setters,
 * setRange, addMark and removeMark then change those copies, and isChanged rebuilds the marks from
 * player and compares them with the edits. Timecodes are built with player's LTC table once it is
 * loaded and with null before that. Events go out through a ClipListListener, which reset and
 * clearListener replace with one that does nothing.
 */
package app.clip.list;

import android.content.Context;
import android.os.Handler;

import app.clip.Clip;
import app.connector.model.CameraConnectionInfo;
import app.connector.model.ClipUploadData;
import app.connector.model.FlaggedText;
import app.connector.model.MetadataItem;
import app.connector.model.MetadataItemFactory;
import app.connector.model.NrtMetadata;
import app.connector.model.Timecode;
import app.connector.model.NrtDocument;
import c.c.b.a.c.d.PreferenceStore;
import app.util.XmlDocumentParser;

import com.draratro.promobile.ctbm.common.data.classes.Key;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ClipListModel {

    private static final Logger logger = LoggerFactory.getLogger(ClipListModel.class);
    /**
     * Shared by loadFromXml, addMark and isChanged, so the edited list and the rebuilt list are
     * ordered the same way before they are compared index by index.
     */
    private final ClipOrderComparator comparator = new ClipOrderComparator();
    private final Clip material;
    private final long timestamp;
    private boolean cancelled;
    /**
     * Kept sorted by tag, with at most one entry per frame after addMark; loadFromXml stops adding
     * at 126 entries.
     */
    private List<MetadataItemFactory> marks;
    /**
     * Parsed document from loadFromXml; it is null before that and after reset, and it must be set
     * before addMark is called, because addMark reads its LTC table.
     */
    private NrtMetadata player;
    private boolean busy;
    /**
     * Starts true; setActive can only clear it, and reset clears it as well.
     */
    private boolean active;
    private boolean selectable;

    private String name;
    private String creator;
    private String description;
    private Timecode position;
    private Timecode inPoint;
    private Timecode outPoint;
    private Timecode duration;
    private Timecode maxDuration;
    private boolean livePreview;
    private boolean uploadPending;
    private boolean transferEnabled;

    private ClipListListener listener;
    private CameraConnectionInfo connection;

    /**
     * Until loadFromXml runs, timecodes have no LTC table and hold placeholder frames: outPoint
     * and duration are 1, maxDuration is 1000.
     */
    public ClipListModel(Handler handler, Context context, Clip clip, long timeMillis,
                         boolean enabled, ClipListListener listener) {
        material = clip;
        active = true;
        busy = false;
        position = new Timecode(0, null);
        inPoint = new Timecode(0, null);
        outPoint = new Timecode(1, null);
        duration = new Timecode(1, null);
        maxDuration = new Timecode(1000, null);
        selectable = true;
        marks = new ArrayList<>();

        name = "";
        creator = "";
        description = "";
        livePreview = false;
        uploadPending = false;
        cancelled = false;
        transferEnabled = true;

        timestamp = timeMillis;

        this.listener = listener;
        connection = null;
    }

    /**
     * Swaps in a listener whose four methods do nothing, so notifyRefresh, notifyError, notifyInfo
     * and setActive still run after a reset but no longer reach the old listener.
     */
    public void clearListener() {
        listener = new ClipListListener() {
            @Override
            public void onStop() {
            }

            @Override
            public void onRefresh() {
            }

            @Override
            public void onError(String message) {
            }

            @Override
            public void onInfo(String message) {
            }
        };
    }

    public NrtMetadata getPlayer() {
        return player;
    }

    /**
     * loadFromXml calls this before anything else reads player.
     */
    public void setPlayerData(NrtDocument playerData) {
        player = new NrtMetadata(playerData);
    }

    /**
     * Treats null and the empty string as equal, so a null title in the document and an empty
     * edited title count as unchanged; for example (null, "") gives true and ("a", null) gives
     * false.
     */
    private boolean sameString(String v1, String v2) {
        String v1cp = ((v1 == null) ? "" : v1);
        String v2cp = ((v2 == null) ? "" : v2);

        return v1cp.equals(v2cp);
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setLivePreview(boolean livePreview) {
        this.livePreview = livePreview;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Timecode getPosition() {
        return position;
    }

    public void setPosition(Timecode position) {
        this.position = position;
    }

    public Timecode getInPoint() {
        return inPoint;
    }

    public String getCreator() {
        return creator;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public Timecode getOutPoint() {
        return outPoint;
    }

    public Timecode getDuration() {
        return duration;
    }

    public void updateDuration() {
        // Example: out point 100 and in point 30 give a duration of 70 frames; an in point at or
        // past the out point gives 0. Without a loaded player there is no LTC table.
        int durationFrames = inPoint.getFrames() < outPoint.getFrames() ? outPoint.getFrames()
                - inPoint.getFrames() : 0;
        duration = new Timecode(durationFrames, (player != null) ? player.getLtcTable() : null);
    }

    public Timecode getMaxDuration() {
        return maxDuration;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public List<MetadataItemFactory> getMarks() {
        return marks;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isLivePreview() {
        return livePreview;
    }

    public boolean isLiveLoggingEnabled() {
        // All three must hold: the stored preference (true when it was never set), an active
        // model, and transfer allowed by the loaded flag.
        return PreferenceStore.getBoolean(Key.PLAYER_LIVELOGGING, true) && isActive()
                && isTransferEnabled();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isUploadPending() {
        return uploadPending;
    }

    public boolean isTransferEnabled() {
        return transferEnabled;
    }

    public boolean isChanged() {
        try {
            // A cancelled or inactive model always reports no change; if player is null here, the
            // call throws, the catch below logs it and the result is false.
            if (isActive() && !isCancelled()) {
                if (!sameString(player.getTitle(), name) || !sameString(player.getCreator(), creator)
                        || !sameString(player.getDescription(), description)) {
                    return true;
                }

                List<MetadataItemFactory> items = new ArrayList<>();
                // marks 一覧
                for (MetadataItem item : player.getKlvPacketTable().getItems()) {
                    // Built the same way loadFromXml builds marks, with the same cap of 126, so an
                    // unedited model compares equal.
                    Timecode time = new Timecode(item.getTag(), player.getLtcTable());
                    items.add(new MetadataItemFactory(time, item.decodeValue()));
                    // 最大126個まで
                    if (126 <= items.size()) {
                        break;
                    }
                }

                Collections.sort(items, comparator);

                // Example: after addMark at a new frame, marks holds one entry more than the
                // rebuilt list, so true is returned without comparing any values.
                if (items.size() != marks.size()) {
                    return true;
                }

                int size = marks.size();
                for (int index = 0; index < size; ++index) {
                    MetadataItemFactory item1 = marks.get(index);
                    MetadataItemFactory item2 = items.get(index);
                    // Both lists are sorted by tag, so equal lists match pair by pair; a changed
                    // value at one frame, or a mark moved to another frame, fails here.
                    if (item1.getTag() != item2.getTag()
                            || !sameString(item1.getValue(), item2.getValue())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is logged and then counts as unchanged.
            logger.debug(e.getMessage(), e);
        }

        return false;
    }

    public boolean hasPlayer() {
        return player != null;
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public void notifyRefresh() {
        listener.onRefresh();
    }

    /**
     * Entries are appended to marks as it stands; the constructor and reset leave it empty.
     */
    public void loadFromXml(FlaggedText xmlData) {
        logger.debug("Player Clip Nrt NrtDocument:" + xmlData.getText());

        // player has to be set first, since every step below reads it.
        setPlayerData(XmlDocumentParser.parseString(xmlData.getText()));
        // The flag carried with the text decides transferEnabled, which isLiveLoggingEnabled also
        // requires.
        setTransferEnabled(xmlData.isFlag());

        for (MetadataItem item : player.getKlvPacketTable().getItems()) {
            Timecode time = new Timecode(item.getTag(), player.getLtcTable());
            marks.add(new MetadataItemFactory(time, item.decodeValue()));
            // 最大126個まで
            if (126 <= marks.size()) {
                break;
            }
        }

        // True only when the document held more marks than were copied: for example, 130 items
        // give 126 marks and livePreview true, while exactly 126 items give false.
        setLivePreview(126 < player.getKlvPacketTable().getItems().size());

        // The edit fields start out equal to the document, so isChanged is false right after
        // loading.
        name = player.getTitle();
        creator = player.getCreator();
        description = player.getDescription();
        position = new Timecode(0, player.getLtcTable());
        inPoint = new Timecode(0, player.getLtcTable());
        // outPoint counts frames up to the last frame index; maxDuration uses that index directly.
        int outFrames = player.getKlvPacketTable().adjustTag(player.getLastFrameIndex(), true);
        outPoint = new Timecode(outFrames, player.getLtcTable());
        maxDuration = new Timecode(player.getLastFrameIndex(), player.getLtcTable());
        // Recomputes duration from in point 0 and the new out point, now with the LTC table.
        updateDuration();

        // Sorting by tag keeps marks in the same order that isChanged rebuilds.
        Collections.sort(marks, comparator);
    }

    public void removeMark(int frame) {
        // Removes only the first mark at that frame; the break ends the for-each loop right after
        // the remove, so iteration never goes on over the changed list. A frame with no mark
        // leaves the list as it is.
        for (MetadataItemFactory item : marks) {
            if (item.getTag() == frame) {
                marks.remove(item);
                break;
            }
        }
    }

    public void addMark(int frame, String value) {
        // Removing first keeps one mark per frame, so calling addMark again for the same frame
        // replaces its value. The cap of 126 is not applied here; canAddMark reports whether a
        // frame fits.
        removeMark(frame);

        Timecode time = new Timecode(frame, player.getLtcTable());
        marks.add(new MetadataItemFactory(time, value));

        // Re-sorting puts the new mark at its tag position, which isChanged's index-by-index
        // comparison relies on.
        Collections.sort(marks, comparator);
    }

    // 既に存在する、または126個未満なら true
    public boolean canAddMark(int frame) {
        boolean exists = false;
        for (MetadataItemFactory item : marks) {
            if (item.getTag() == frame) {
                exists = true;
                break;
            }
        }

        // Example: with 126 marks, a frame that is already marked returns true and any other frame
        // returns false.
        return exists || (marks.size() < 126);
    }

    public void setRange(int in, int out) {
        // Example: in 10 and out 5 give a duration of 0 through updateDuration.
        inPoint = new Timecode(in, (getPlayer() != null) ? getPlayer().getLtcTable() : null);
        outPoint = new Timecode(out, (getPlayer() != null) ? getPlayer().getLtcTable() : null);
        updateDuration();
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setActive(boolean active) {
        // Only a true value can change, so once the model is inactive, setActive(true) leaves it
        // inactive.
        if (this.active) {
            this.active = active;
        }

        // onStop fires on every call made while inactive, including repeated setActive(false)
        // calls; reset clears active without calling it.
        if (!this.active) {
            listener.onStop();
        }
    }

    public void notifyError(String message) {
        listener.onError(message);
    }

    public void notifyInfo(String message) {
        listener.onInfo(message);
    }

    public void setUploadPending(boolean uploadPending) {
        this.uploadPending = uploadPending;
    }

    public Clip getMaterial() {
        return material;
    }

    public void setConnection(CameraConnectionInfo connection) {
        this.connection = connection;
    }

    public CameraConnectionInfo getConnection() {
        return connection;
    }

    /**
     * Writes the shared preference rather than a field, so isLiveLoggingEnabled changes for every
     * model that reads this key.
     */
    public void setLiveLogging(boolean enable) {
        PreferenceStore.setBoolean(Key.PLAYER_LIVELOGGING, enable);

    }

    public void setTransferEnabled(boolean transferEnabled) {
        this.transferEnabled = transferEnabled;
    }

    /**
     * Uses only the given clips, not this model's state: one ClipUploadData per clip in the same
     * order, and an empty list for empty input.
     */
    public List<ClipUploadData> toTransferClips(List<Clip> clips) {
        List<ClipUploadData> data = new ArrayList<>();

        for (Clip clip : clips) {
            logger.debug("transferClip clipName=" + clip.getName()
                    + " pathList=" + clip.getTransferUris()
                    + " dur=" + clip.getDuration()
                    + " totalChunkNum=" + clip.getChunkCount());

            data.add(new ClipUploadData(clip.getName(), clip.getDriveKey(), clip.getTransferUris(),
                    clip.getDuration(), clip.getChunkCount()));
        }

        return data;
    }

    public void reset() {
        // cancelled stays true after reset, so isChanged returns false from then on.
        cancelled = true;
        player = null;
        active = false;
        busy = false;
        position = new Timecode(0, null);
        inPoint = new Timecode(0, null);
        outPoint = new Timecode(1, null);
        duration = new Timecode(1, null);
        maxDuration = new Timecode(1000, null);
        selectable = true;
        marks = new ArrayList<>();

        name = "";
        creator = "";
        description = "";
        livePreview = false;
        uploadPending = false;

        // The listener is detached last; transferEnabled, connection, material and timestamp keep
        // their values.
        clearListener();
    }

    private static class ClipOrderComparator implements Comparator<MetadataItemFactory> {
        public int compare(MetadataItemFactory lft, MetadataItemFactory rgt) {
            // Ascending by tag; comparing with > and == instead of subtracting means tags far
            // apart cannot overflow the result.
            return lft.getTag() > rgt.getTag() ? 1 : (lft.getTag() == rgt.getTag()) ? 0 : -1;
        }
    }
}
