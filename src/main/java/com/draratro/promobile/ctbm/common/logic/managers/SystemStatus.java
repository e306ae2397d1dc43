/*
 * Parses an XML status response, in the constructor, into four holder objects reached through
 * getters. Only the first System, DeckStatus, MediaInformation and CurrentPlanningMetadata child
 * of the root is read, and only the values these holders keep are stored: system kind, deck fps
 * and video type, per-slot status, sizes and media id, the active slot, and the planning file
 * name. All four holders are created before parsing, so the getters return non-null objects even
 * when the input is null or parsing fails; a failure leaves every field not yet set as null.
 */
package com.draratro.promobile.ctbm.common.logic.managers;

import app.connector.model.NrtDocument;
import app.util.XmlDocumentParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;

/**
 * Helper-class for parsing System Status
 */
public class SystemStatus {

    private static final Logger logger = LoggerFactory.getLogger(SystemStatus.class);

    /**
     * Filled from the systemKind attribute of the first System element; systemKind stays null when
     * that element or attribute is absent.
     */
    public static class SystemInfo {
        private String systemKind;

        /**
         * Get system kind
         * @return system kind
         */
        public String getSystemKind() {
            return systemKind;
        }
        public void setSystemId(String systemId) {
        }

        public void setSystemKind(String systemKind) {
            this.systemKind = systemKind;
        }
    }
    /**
     * fps and videoType keep the attribute text as given, with no parsing or checking.
     */
    public static class DeckStatus {
        public void setStatus(String status) {
        }

        public void setType(String type) {
        }

        public void setFps(String fps) {
            this.fps = fps;
        }

        public void setChannels(String channels) {
        }

        public void setAudioType(String audioType) {
        }

        public void setVideoType(String videoType) {
            this.videoType = videoType;
        }

        /**
         * Get fps
         * @return fps
         */
        public String getFps() {
            return this.fps;
        }

        /**
         * Get video type
         * @return video type
         */
        public String getVideoType() {
            return this.videoType;
        }

        private String fps;
        private String videoType;
    }

    /**
     * slotA and slotB are chosen by each slot's "A" or "B" attribute; slots with other letters are
     * not kept, and a later element with the same letter replaces an earlier one.
     */
    public static class MediaInfo {
        private SlotInformation slotA;
        private SlotInformation slotB;
        private String activeSlot;

        public void setSlotA(SlotInformation slot) {
            this.slotA = slot;
        }

        public void setSlotB(SlotInformation slot) {
            this.slotB = slot;
        }

        public void setActiveSlot(String slot) {
            this.activeSlot = slot;
        }

        /**
         * Get A-slot status
         * @return A-slot
         */
        public SlotInformation getSlotA() {
            return this.slotA;
        }

        /**
         * Get B-slot status
         * @return B-slot
         */
        public SlotInformation getSlotB() {
            return this.slotB;
        }

        /**
         * Get media status
         * @return active slot
         */
        public String getActiveSlot() {
            return this.activeSlot;
        }
    }

    /**
     * Sizes are kept as attribute strings and parsed only when getTotal or getRemain is called.
     */
    public static class SlotInformation {
        private String slot;

        private String status;
        private String total;
        private String remain;
        private String mediaId;

        public String getMediaId() {
            return mediaId;
        }

        /**
         * Parses remain only when status is exactly "mounted", for example "mounted" with remain
         * "1024" gives 1024, while any other status gives 0. A mounted slot with a missing or
         * non-numeric remain makes Long.parseLong throw NumberFormatException to the caller.
         */
        public long getRemain() {
            return (status != null && status.equals("mounted")) ? Long.parseLong(remain) : 0L;
        }

        public void setProtect(String protect) {
        }

        public String getSlot() {
            return slot;
        }

        public void setSlot(String slot) {
            this.slot = slot;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public void setMediaId(String mediaId) {
            this.mediaId = mediaId;
        }

        public void setRemain(String mRemain) {
            this.remain = mRemain;
        }

        public String getStatus() {
            return status;
        }

        /**
         * Same rule as getRemain: the total is parsed only for status "mounted" and is 0
         * otherwise, with the same NumberFormatException when a mounted slot's total is missing or
         * not numeric.
         */
        public long getTotal() {
            return (status != null && status.equals("mounted")) ? Long.parseLong(total) : 0;
        }
    }

    /**
     * fileName comes from the fileName attribute of the first CurrentPlanningMetadata element.
     */
    public static class PlanningMetadata {
        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setStatus(String status) {
        }

        /**
         * Get  file name of planning metadata
         * @return file name
         */
        public String getFileName() {
            return fileName;
        }

        private String fileName;
    }

    /**
     * Created here, before the constructor parses, so each getter always returns an object even
     * for empty or invalid input.
     */
    private SystemInfo system = new SystemInfo();
    private DeckStatus deck = new DeckStatus();
    private MediaInfo media = new MediaInfo();
    private PlanningMetadata planning = new PlanningMetadata();
    /**
     * Planning metadata
     * @return PlanningMetadata
     */
    public PlanningMetadata getPlanning() {
        return planning;
    }

    /**
     * Deck status
     * @return DeckStatus
     */
    public DeckStatus getDeck() {
        return deck;
    }

    /**
     * Media status
     * @return MediaInfo
     */
    public MediaInfo getMedia() {
        return media;
    }

    /**
     * System status
     * @return SystemInfo
     */
    public SystemInfo getSystem() {
        return system;
    }

    /**
     * SystemStatus
     *
     * @param inData xml response body
     */
    public SystemStatus(String inData) {
        // Parsing happens once; the object never re-reads data, so a fresh status needs a new
        // instance.
        parse(inData);
    }

    private void parse(String inData) {
        // A null body leaves all four holders with their fields unset.
        if (inData == null) return;
        try {
            // response is XML
            NrtDocument doc = XmlDocumentParser.parseString(inData);
            NrtDocument.XmlElement element = doc.getRootElement();

            {
                List<NrtDocument.XmlElement> children = element.getChildrenByName("System");
                // Only the first System element is read; later ones are ignored.
                if (children != null && children.size() > 0) {
                    NrtDocument.XmlElement ele = children.get(0);
                    String value = ele.getAttributeValue("systemId");
                    system.setSystemId(value);
                    value = ele.getAttributeValue("systemKind");
                    system.setSystemKind(value);
                }
            }

            {
                List<NrtDocument.XmlElement> children = element.getChildrenByName("DeckStatus");
                if (children != null && children.size() > 0) {
                    NrtDocument.XmlElement ele = children.get(0);
                    String value = ele.getAttributeValue("status");
                    deck.setStatus(value);
                    value = ele.getAttributeValue("type");
                    deck.setType(value);
                    value = ele.getAttributeValue("fps");
                    deck.setFps(value);
                    value = ele.getAttributeValue("videoType");
                    deck.setVideoType(value);
                    value = ele.getAttributeValue("ch");
                    deck.setChannels(value);
                    value = ele.getAttributeValue("audioType");
                    deck.setAudioType(value);
                }
            }

            {
                List<NrtDocument.XmlElement> children = element.getChildrenByName("MediaInformation");
                if (children != null && children.size() > 0) {
                    NrtDocument.XmlElement ele = children.get(0);

                    {
                        // Every SlotInformation element becomes a new SlotInformation before being
                        // sorted into slot A or B.
                        List<NrtDocument.XmlElement> mediaInfo = ele.getChildrenByName("SlotInformation");
                        if (mediaInfo != null) {
                            for (int i = 0; i < mediaInfo.size(); i++) {
                                NrtDocument.XmlElement mediaStatus = mediaInfo.get(i);

                                SlotInformation newMedia = new SlotInformation();

                                String value = mediaStatus.getAttributeValue("slot");
                                newMedia.setSlot(value);
                                value = mediaStatus.getAttributeValue("status");
                                newMedia.setStatus(value);
                                value = mediaStatus.getAttributeValue("total");
                                newMedia.setTotal(value);
                                value = mediaStatus.getAttributeValue("remain");
                                newMedia.setRemain(value);
                                value = mediaStatus.getAttributeValue("protect");
                                newMedia.setProtect(value);
                                value = mediaStatus.getAttributeValue("mediaId");
                                newMedia.setMediaId(value);

                                // getSlot returns null when the slot attribute is missing, and the
                                // resulting NullPointerException is caught by the outer handler,
                                // so the remaining slots, ActiveSlot and the planning metadata are
                                // then left unparsed.
                                if (newMedia.getSlot().equals("A")) {
                                    media.setSlotA(newMedia);
                                } else if (newMedia.getSlot().equals("B")) {
                                    media.setSlotB(newMedia);
                                }
                            }
                            // ActiveSlot is read only inside the check that the SlotInformation
                            // list is non-null.
                            List<NrtDocument.XmlElement> activeSlotInfo = ele.getChildrenByName("ActiveSlot");
                            if (activeSlotInfo != null && activeSlotInfo.size() > 0) {
                                NrtDocument.XmlElement activeSlot = activeSlotInfo.get(0);
                                String value = activeSlot.getAttributeValue("slot");
                                media.setActiveSlot(value);
                            }
                        }
                    }
                }
            }

            {
                List<NrtDocument.XmlElement> children = element.getChildrenByName("CurrentPlanningMetadata");
                if (children != null && children.size() > 0) {
                    NrtDocument.XmlElement ele = children.get(0);
                    String value = ele.getAttributeValue("status");
                    planning.setStatus(value);
                    value = ele.getAttributeValue("fileName");
                    planning.setFileName(value);
                }
            }
        } catch (Exception e) {
            // Any failure is logged at debug level and not rethrown, so callers cannot tell a
            // partial parse from a complete one except by null fields.
            logger.debug(e.getMessage(), e);
        }
    }
}
