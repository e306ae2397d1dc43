/*
 * Wraps a parsed NRT XML document, first checking that it declares a nonRealTimeMeta namespace of
 * version 1.3 or higher and a namespace with the "lib" prefix. It then copies the title, creator,
 * dates, duration, video format, LTC change table, KLV packet table and audio ports into fields.
 * Getters return those cached values. Setters write each change both to the field and to the
 * matching document element, creating the element at a schema-ordered position among the root's
 * children when it is missing. setFrameRateAndDuration rebuilds the LTC table and empties the KLV
 * table, so KLV packets have to be set after it.
 */
package app.connector.model;

import app.util.StringUtils;
import app.util.XmlDocumentParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NrtMetadata {
    private static final Logger log = LoggerFactory.getLogger(NrtMetadata.class);
    /**
     * The wrapped document, which every setter edits in place, so the cached fields and the XML
     * stay in step.
     */
    private final NrtDocument document;
    private String creator;
    private String creationDate;
    private String status;
    private String description;
    private String title;
    private String language;
    private String lastUpdate;
    private String duration;
    /**
     * Built in loadFields from the LtcChange elements and rebuilt by setFrameRateAndDuration;
     * getFirstTimecode reads its first entry.
     */
    private FrameRateInfo ltcTable;
    private String videoCodec;
    private String frameRate;
    private String resolution;
    /**
     * Never null once loaded: it holds an empty list when the document has no KlvPacketTable.
     */
    private MetadataItemList klvTable;
    private String umidRef;
    /**
     * The nonRealTimeMeta namespace URI found by isValidDocument; every element the setters
     * create, apart from Alias, is placed in it.
     */
    private String namespaceVersion;
    /**
     * URI declared with the "lib" prefix, used as the namespace of the Alias elements that
     * setTitle creates.
     */
    private String libNamespace;
    /**
     * Stays null when the document has no AudioFormat element, and getSamplingRate then returns
     * null.
     */
    private List<AudioRecPort> audioRecPorts;

    /**
     * isValidDocument also fills namespaceVersion and libNamespace as a side effect. An
     * unsupported document raises IllegalArgumentException and is never loaded.
     */
    public NrtMetadata(NrtDocument document) {
        if (isValidDocument(document)) {
            this.document = document;
            loadFields();
        } else {
            throw new IllegalArgumentException("The data is not NrtMetadata.");
        }
    }

    /**
     * TargetMaterial, CreationDate, Duration and LtcChangeTable are read without null checks, so
     * they are treated as required. The other elements fall back to "" when absent.
     */
    private void loadFields() {
        NrtDocument.XmlElement targetMaterialNode = document.getRootElement().getChild("TargetMaterial");
        status = targetMaterialNode.getAttributeValue("status");
        umidRef = targetMaterialNode.getAttributeValue("umidRef");

        // The locale's language is the default and is replaced only when Title has a lib:Alias
        // child. A Title without an Alias leaves title as "".
        language = Locale.getDefault().getLanguage();
        title = "";
        NrtDocument.XmlElement titleNode = document.getRootElement().getChild("Title");
        if (titleNode != null) {
            NrtDocument.XmlElement aliasNode = titleNode.getChildByNamespace("lib", "Alias");
            if (aliasNode != null) {
                language = aliasNode.getAttributeValueByNamespace("xml", "lang");
                title = aliasNode.getText();
            }
        }

        NrtDocument.XmlElement creatorNode = document.getRootElement().getChild("Creator");
        if (creatorNode != null) {
            creator = creatorNode.getAttributeValue("name");
        } else {
            creator = "";
        }

        NrtDocument.XmlElement descriptionNode = document.getRootElement().getChild("Description");
        if (descriptionNode != null) {
            description = descriptionNode.getText();
        } else {
            description = "";
        }

        creationDate = document.getRootElement().getChild("CreationDate").getAttributeValue("value");

        NrtDocument.XmlElement lastUpdateNode = document.getRootElement().getChild("LastUpdate");
        if (lastUpdateNode != null) {
            lastUpdate = lastUpdateNode.getAttributeValue("value");
        } else {
            lastUpdate = "";
        }
        duration = document.getRootElement().getChild("Duration").getAttributeValue("value");

        NrtDocument.XmlElement videoFormatNode = document.getRootElement().getChild("VideoFormat");
        if (videoFormatNode != null) {
            // Once VideoFormat is present, its VideoFrame child is read without a null check.
            NrtDocument.XmlElement videoFrameNode = videoFormatNode.getChild("VideoFrame");
            videoCodec = videoFrameNode.getAttributeValue("videoCodec");
            frameRate = videoFrameNode.getAttributeValue("formatFps");
            NrtDocument.XmlElement videoLayoutNode = videoFormatNode.getChild("VideoLayout");
            int width = -1;
            int height = -1;
            if (videoLayoutNode != null) {
                // Joins the raw attribute texts, for example pixel "1920" and numOfVerticalLine
                // "1080" give "1920 x 1080". Non-numeric values are kept as they are.
                resolution = videoLayoutNode.getAttributeValue("pixel") + " x " + videoLayoutNode.getAttributeValue("numOfVerticalLine");
                try {
                    width = Integer.parseInt(videoLayoutNode.getAttributeValue("pixel"));
                    height = Integer.parseInt(videoLayoutNode.getAttributeValue("numOfVerticalLine"));
                } catch (NumberFormatException ne) {
                }
            } else {
                resolution = "";
            }
        } else {
            videoCodec = "";
            frameRate = "";
            resolution = "";
        }

        // halfStep is read from the table element itself and copied into every entry as well as
        // into the FrameRateInfo.
        NrtDocument.XmlElement ltcChangeTableNode = document.getRootElement().getChild("LtcChangeTable");
        List<LtcChangeEntry> ltcChanges = new ArrayList<LtcChangeEntry>();
        for (NrtDocument.XmlElement ltcChange : ltcChangeTableNode.getChildrenByName("LtcChange")) {
            // A frameCount that fails to parse becomes 0 instead of aborting the load.
            ltcChanges.add(new LtcChangeEntry(
                    parseIntOr(ltcChange.getAttributeValue("frameCount"), 0),
                    ltcChange.getAttributeValue("value"),
                    ltcChange.getAttributeValue("status"),
                    Boolean.parseBoolean(ltcChangeTableNode.getAttributeValue("halfStep"))
            ));
        }
        // The rate passes through parseFrames, so "59.94i" is stored as 29.97, and an empty
        // frameRate (no VideoFormat) gives 0.
        ltcTable = new FrameRateInfo(
                parseFrames(frameRate, 0),
                Boolean.parseBoolean(ltcChangeTableNode.getAttributeValue("halfStep")),
                ltcChanges
        );

        log.debug("readXml"
                + " status=" + status
                + " title=" + title
                + " creator=" + creator
                + " description=" + description
                + " dateCreated=" + creationDate
                + " dateModified=" + lastUpdate
                + " dur=" + duration
                + " codec=" + videoCodec
                + " frameRate=" + frameRate
                + " resolution=" + resolution);

        NrtDocument.XmlElement klvPacketTableNode = document.getRootElement().getChild("KlvPacketTable");
        // The flag comes from isFrameRateBelow50, which means frameRate must already be loaded at
        // this point.
        klvTable = new MetadataItemList(isFrameRateBelow50());

        if (klvPacketTableNode != null) {
            for (NrtDocument.XmlElement klvPacketNode : klvPacketTableNode.getChildrenByName("KlvPacket")) {
                klvTable.add(new MetadataItem(
                        klvPacketNode.getAttributeValue("frameCount"),
                        klvPacketNode.getAttributeValue("key"),
                        klvPacketNode.getAttributeValue("lengthValue"),
                        klvPacketNode.getAttributeValue("status")
                ));
            }
        }

        NrtDocument.XmlElement audioFormatNode = document.getRootElement().getChild("AudioFormat");
        if (audioFormatNode != null) {
            // Keeps the element order of the AudioRecPort children, one object per element.
            audioRecPorts = new ArrayList<AudioRecPort>();
            for (NrtDocument.XmlElement audioRecPort : audioFormatNode.getChildrenByName("AudioRecPort")) {
                audioRecPorts.add(new AudioRecPort(
                        audioRecPort.getAttributeValue("audioCodec"),
                        audioRecPort.getAttributeValue("samplingRate")
                ));
            }
        }
    }

    /**
     * Serializes the current document and parses it again, which returns a separate NrtMetadata
     * that is validated and loaded like a new one.
     */
    public NrtMetadata getAudioCodec() {
        return new NrtMetadata(XmlDocumentParser.parseString(document.toXmlString()));
    }

    /**
     * Returns the shared list itself, or null when there was no AudioFormat.
     */
    public List<AudioRecPort> getSamplingRate() {
        return audioRecPorts;
    }

    public String getVideoCodec() {
        return videoCodec;
    }

    /**
     * Sets a lastUpdate attribute on the root and then hands off to storeLastUpdate, which updates
     * the field and the LastUpdate element.
     */
    public void setLastUpdate(String isoTimestamp) {
        document.getRootElement().setAttribute("lastUpdate", isoTimestamp);
        storeLastUpdate(isoTimestamp);
    }

    public String getCreator() {
        return creator;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public String getDescription() {
        return description;
    }

    public String getDuration() {
        return duration;
    }

    public String getFrameRate() {
        return frameRate;
    }

    public MetadataItemList getKlvPacketTable() {
        return klvTable;
    }

    /**
     * A duration that is not a plain integer, such as "" or "10s", counts as 0 frames.
     */
    public int getDurationFrames() {
        return parseIntOr(duration, 0);
    }

    public FrameRateInfo getLtcTable() {
        return ltcTable;
    }

    public String getResolution() {
        return resolution;
    }

    public String getFirstTimecode() {
        List<LtcChangeEntry> changeList = ltcTable.getLtcChangeList();
        // "00000000" is returned when the LTC change list is empty.
        return changeList.size() > 0 ? changeList.get(0).getTimecode() : "00000000";
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getUmidRef() {
        return umidRef;
    }

    public NrtDocument getDocument() {
        return document;
    }

    /**
     * Compares the parsed rate against 50, so "59.94i" gives 29.97 and returns true, while "50p"
     * gives 50 and returns false.
     */
    public boolean isFrameRateBelow50() {
        return 50 > parseFrames(getFrameRate(), 0d);
    }

    public void updateLastUpdateNow() {
        setLastUpdate(StringUtils.currentIsoTimestamp());
    }

    /**
     * Only a lowercase i matches, so "60I" does not count as marked.
     */
    private boolean containsLetterI(String text) {
        Pattern pattern = Pattern.compile("[i]");
        Matcher matcher = pattern.matcher(text);
        return matcher.find();
    }

    /**
     * An existing Creator element only has its name attribute overwritten. Otherwise a new one is
     * built and inserted.
     */
    public void setCreator(String creatorValue) {
        this.creator = creatorValue;
        NrtDocument.XmlElement creatorNode = document.getRootElement().getChild("Creator");
        if (creatorNode != null) {
            creatorNode.setAttribute("name", this.creator);
        } else {
            List<NrtDocument.XmlElement> children = document.getRootElement().getChildren();
            // insert after the last of the elements that come before it
            int index = 0;
            // index ends one past the last listed sibling, for example children [CreationDate,
            // LastUpdate, Duration] give index 2. If none of the listed names appear, it stays 0
            // and Creator becomes the first child.
            for (int i = 0; i < children.size(); i++) {
                NrtDocument.XmlElement child = children.get(i);
                if (child.getName().equals("CreationDate")
                        || child.getName().equals("LastUpdate")
                        || child.getName().equals("TypicalUbit")
                        || child.getName().equals("KeyFrame")
                        || child.getName().equals("BodyUmidBasicChangeTable")
                        || child.getName().equals("BodyUmidWhenChangeTable")
                        || child.getName().equals("BodyUmidWhereChangeTable")
                        || child.getName().equals("BodyUmidWhoChangeTable")
                        || child.getName().equals("KlvPacketTable")
                        || child.getName().equals("VideoFormat")
                        || child.getName().equals("AudioFormat")
                        || child.getName().equals("SubStream")
                        || child.getName().equals("Device")
                        || child.getName().equals("Camera")
                        || child.getName().equals("Lens")
                ) {
                    index = i + 1;
                }
            }
            // The new element gets the versioned namespace found during validation and an
            // un-namespaced name attribute.
            NrtDocument.XmlElement creator = document.new XmlElement();
            creator.setName("Creator");
            creator.setNamespace(document.findNamespace(namespaceVersion));
            creator.addAttribute(creator.new XmlAttribute(null, "name", this.creator));
            children.add(index, creator);
        }
    }

    /**
     * Changes only the field and the LastUpdate element, unlike setLastUpdate, which also writes
     * the root attribute.
     */
    public void storeLastUpdate(String isoTimestamp) {
        this.lastUpdate = isoTimestamp;
        NrtDocument.XmlElement lastUpdateNode = document.getRootElement().getChild("LastUpdate");
        if (lastUpdateNode != null) {
            lastUpdateNode.setAttribute("value", this.lastUpdate);
        } else {
            List<NrtDocument.XmlElement> children = document.getRootElement().getChildren();
            // The new LastUpdate goes directly after the last CreationDate, or first when there is
            // none.
            int index = 0;
            for (int i = 0; i < children.size(); i++) {
                NrtDocument.XmlElement child = children.get(i);
                if (child.getName().equals("CreationDate")) {
                    index = i + 1;
                }
            }
            NrtDocument.XmlElement lastUpdate = document.new XmlElement();
            lastUpdate.setName("LastUpdate");
            lastUpdate.setNamespace(document.findNamespace(namespaceVersion));
            lastUpdate.addAttribute(lastUpdate.new XmlAttribute(null, "value", this.lastUpdate));
            children.add(index, lastUpdate);
        }
    }

    /**
     * An existing Description has its text replaced. A missing one is created with that text.
     */
    public void setDescription(String descriptionValue) {
        this.description = descriptionValue;
        NrtDocument.XmlElement descriptionNode = document.getRootElement().getChild("Description");
        if (descriptionNode != null) {
            descriptionNode.setText(this.description);
        } else {
            List<NrtDocument.XmlElement> children = document.getRootElement().getChildren();
            int index = 0;
            // This list also contains Creator and Title, so a new Description is always placed
            // after both of them.
            for (int i = 0; i < children.size(); i++) {
                NrtDocument.XmlElement child = children.get(i);
                if (child.getName().equals("CreationDate")
                        || child.getName().equals("LastUpdate")
                        || child.getName().equals("TypicalUbit")
                        || child.getName().equals("KeyFrame")
                        || child.getName().equals("BodyUmidBasicChangeTable")
                        || child.getName().equals("BodyUmidWhenChangeTable")
                        || child.getName().equals("BodyUmidWhereChangeTable")
                        || child.getName().equals("BodyUmidWhoChangeTable")
                        || child.getName().equals("KlvPacketTable")
                        || child.getName().equals("VideoFormat")
                        || child.getName().equals("AudioFormat")
                        || child.getName().equals("SubStream")
                        || child.getName().equals("Device")
                        || child.getName().equals("Camera")
                        || child.getName().equals("Lens")
                        || child.getName().equals("Creator")
                        || child.getName().equals("Title")
                ) {
                    index = i + 1;
                }
            }
            NrtDocument.XmlElement description = document.new XmlElement();
            description.setName("Description");
            description.setNamespace(document.findNamespace(namespaceVersion));
            description.setText(this.description);
            children.add(index, description);
        }
    }

    /**
     * The language is reset to the locale default on every call, so an existing Alias loses
     * whatever xml:lang it had before.
     */
    public void setTitle(String titleValue) {
        this.title = titleValue;
        this.language = Locale.getDefault().getLanguage();
        NrtDocument.XmlElement titleNode = document.getRootElement().getChild("Title");
        if (titleNode != null) {
            NrtDocument.XmlElement aliasNode = titleNode.getChildByNamespace("lib", "Alias");
            if (aliasNode != null) {
                aliasNode.setNamespacedAttribute("xml", "lang", language);
                aliasNode.setText(title);
            } else {
                NrtDocument.XmlElement aliasEl = document.new XmlElement();
                aliasEl.setName("Alias");
                aliasEl.setNamespace(document.findNamespace(libNamespace));
                // xml:lang is created with the namespace the document maps to the standard XML
                // namespace URI.
                aliasEl.addAttribute(aliasEl.new XmlAttribute(document.findNamespace("http://www.w3.org/XML/1998/namespace"), "lang", language));
                aliasEl.setText(this.title);
                titleNode.addChild(aliasEl);
            }
        } else {
            List<NrtDocument.XmlElement> children = document.getRootElement().getChildren();
            int index = 0;
            // Creator is in the list but Description is not, so a new Title lands after Creator
            // and ahead of a Description that follows it.
            for (int i = 0; i < children.size(); i++) {
                NrtDocument.XmlElement child = children.get(i);
                if (child.getName().equals("CreationDate")
                        || child.getName().equals("LastUpdate")
                        || child.getName().equals("TypicalUbit")
                        || child.getName().equals("KeyFrame")
                        || child.getName().equals("BodyUmidBasicChangeTable")
                        || child.getName().equals("BodyUmidWhenChangeTable")
                        || child.getName().equals("BodyUmidWhereChangeTable")
                        || child.getName().equals("BodyUmidWhoChangeTable")
                        || child.getName().equals("KlvPacketTable")
                        || child.getName().equals("VideoFormat")
                        || child.getName().equals("AudioFormat")
                        || child.getName().equals("SubStream")
                        || child.getName().equals("Device")
                        || child.getName().equals("Camera")
                        || child.getName().equals("Lens")
                        || child.getName().equals("Creator")
                ) {
                    index = i + 1;
                }
            }
            NrtDocument.XmlElement title = document.new XmlElement();

            title.setName("Title");
            title.setNamespace(document.findNamespace(namespaceVersion));
            // The new Title is given an empty usAscii attribute, and its Alias child carries the
            // text and the language.
            title.addAttribute(title.new XmlAttribute(null, "usAscii", ""));

            NrtDocument.XmlElement alias = document.new XmlElement();
            alias.setName("Alias");
            alias.setNamespace(document.findNamespace(libNamespace));
            alias.addAttribute(alias.new XmlAttribute(document.findNamespace("http://www.w3.org/XML/1998/namespace"), "lang", language));
            alias.setText(this.title);
            title.addChild(alias);
            children.add(index, title);
        }
    }

    public int getLastFrameIndex() {
        // Zero-based index of the final frame, for example a duration of "300" gives 299. An
        // unparseable duration gives -1.
        return getDurationFrames() - 1;
    }

    private double parseNumber(String text, double defaultValue) {
        try {
            // Takes the first run of digits and dots, so "59.94i" yields 59.94. A run such as
            // "1.2.3" fails Double.parseDouble and returns the default, as does text with no
            // digits.
            Pattern numPattern = Pattern.compile("[\\d.]+");
            Matcher matcher = numPattern.matcher(text);
            if (matcher.find()) {
                return Double.parseDouble(matcher.group());
            }
        } catch (NumberFormatException ne) {
        }
        return defaultValue;
    }

    /**
     * VideoFormat, VideoFrame, Duration and LtcChangeTable must exist, because they are
     * dereferenced without null checks.
     */
    public void setFrameRateAndDuration(String frameRate, String duration) {
        this.frameRate = frameRate;
        document.getRootElement().getChild("VideoFormat").getChild("VideoFrame").setAttribute("formatFps", this.frameRate);

        this.duration = duration;
        document.getRootElement().getChild("Duration").setAttribute("value", this.duration);

        // getFirstTimecode runs before the assignment, so the new sequence starts from the old
        // table's first timecode and spans the new duration.
        ltcTable = new Timecode(getDurationFrames(), getFirstTimecode(), frameRate).getSequence();
        NrtDocument.XmlElement ltcChangeTableNode = document.getRootElement().getChild("LtcChangeTable");
        // The old LtcChange elements are cleared before the new ones are appended, which keeps the
        // table from mixing the two sequences.
        ltcChangeTableNode.removeChildren("LtcChange");

        for (LtcChangeEntry ltcChange : ltcTable.getLtcChangeList()) {
            NrtDocument.XmlElement ltcChangeNode = document.new XmlElement();
            ltcChangeNode.setName("LtcChange");
            ltcChangeNode.setNamespace(document.findNamespace(namespaceVersion));
            ltcChangeNode.setAttribute("frameCount", "" + ltcChange.getFrameCount());
            ltcChangeNode.setAttribute("status", ltcChange.getStatus());
            ltcChangeNode.setAttribute("value", ltcChange.getTimecode());
            ltcChangeTableNode.addChild(ltcChangeNode);
        }

        // An empty list is passed here, so setKlvPacketTable removes any KlvPacketTable element
        // from the document.
        setKlvPacketTable(new MetadataItemList(ltcTable.isHalfStep()));
    }

    /**
     * There are four cases. A non-empty table with an existing element replaces its children, and
     * an empty table removes the element. A missing element is created only for a non-empty table,
     * and an empty table with no element changes nothing in the XML.
     */
    public void setKlvPacketTable(MetadataItemList table) {
        this.klvTable = table;
        NrtDocument.XmlElement klvPacketTableNode = document.getRootElement().getChild("KlvPacketTable");
        if (klvPacketTableNode != null) {
            if (!klvTable.getItems().isEmpty()) {
                List<NrtDocument.XmlElement> klvPacketNodes = new ArrayList<NrtDocument.XmlElement>();
                for (MetadataItem packet : klvTable.getItems()) {
                    NrtDocument.XmlElement klvPacketNode = document.new XmlElement();
                    klvPacketNode.setName("KlvPacket");
                    klvPacketNode.setNamespace(document.findNamespace(namespaceVersion));
                    // Attribute mapping: frameCount comes from the tag string, lengthValue from
                    // the value, and status from the category.
                    klvPacketNode.addAttribute(klvPacketNode.new XmlAttribute(null, "frameCount", packet.getTagString()));
                    klvPacketNode.addAttribute(klvPacketNode.new XmlAttribute(null, "key", packet.getKey()));
                    klvPacketNode.addAttribute(klvPacketNode.new XmlAttribute(null, "lengthValue", packet.getValue()));
                    klvPacketNode.addAttribute(klvPacketNode.new XmlAttribute(null, "status", packet.getCategory()));
                    klvPacketNodes.add(klvPacketNode);
                }
                // Existing MetadataItem children are replaced as a whole, not merged.
                klvPacketTableNode.setChildren(klvPacketNodes);
            } else {
                document.getRootElement().getChildren().remove(klvPacketTableNode);
            }
        } else {
            if (!klvTable.getItems().isEmpty()) {
                List<NrtDocument.XmlElement> children = document.getRootElement().getChildren();
                // A new KlvPacketTable goes after the last header or BodyUmid change table, so it
                // comes before VideoFormat and AudioFormat.
                int index = 0;
                for (int i = 0; i < children.size(); i++) {
                    NrtDocument.XmlElement child = children.get(i);
                    if (child.getName().equals("CreationDate")
                            || child.getName().equals("LastUpdate")
                            || child.getName().equals("TypicalUbit")
                            || child.getName().equals("KeyFrame")
                            || child.getName().equals("BodyUmidBasicChangeTable")
                            || child.getName().equals("BodyUmidWhenChangeTable")
                            || child.getName().equals("BodyUmidWhereChangeTable")
                            || child.getName().equals("BodyUmidWhoChangeTable")
                    ) {
                        index = i + 1;
                    }
                }
                NrtDocument.XmlElement klvPacketTable = document.new XmlElement();
                klvPacketTable.setName("KlvPacketTable");
                klvPacketTable.setNamespace(document.findNamespace(namespaceVersion));
                List<NrtDocument.XmlElement> klvPacketNodes = new ArrayList<NrtDocument.XmlElement>();
                for (MetadataItem packet : klvTable.getItems()) {
                    NrtDocument.XmlElement klvPacketNode = document.new XmlElement();
                    klvPacketNode.setName("KlvPacket");
                    klvPacketNode.setNamespace(document.findNamespace(namespaceVersion));
                    klvPacketNode.addAttribute(klvPacketNode.new XmlAttribute(null, "frameCount", packet.getTagString()));
                    klvPacketNode.addAttribute(klvPacketNode.new XmlAttribute(null, "key", packet.getKey()));
                    klvPacketNode.addAttribute(klvPacketNode.new XmlAttribute(null, "lengthValue", packet.getValue()));
                    klvPacketNode.addAttribute(klvPacketNode.new XmlAttribute(null, "status", packet.getCategory()));
                    klvPacketNodes.add(klvPacketNode);
                }
                klvPacketTable.setChildren(klvPacketNodes);
                children.add(index, klvPacketTable);
            }
        }
    }

    /**
     * Any text Integer.parseInt rejects, including values beyond the int range such as
     * "3000000000", returns the default.
     */
    private int parseIntOr(String text, int defaultValue) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException ne) {
            return defaultValue;
        }
    }

    /**
     * The halving follows the number, so "50i" gives 25 and "25p" gives 25. Text without digits
     * gives the default, halved only if the text contains an i.
     */
    public double parseFrames(String input, double defaultValue) {
        double n = parseNumber(input, defaultValue);
        // a rate marked with 'i' is halved
        return containsLetterI(input) ? n / 2 : n;
    }

    /**
     * The loop stops once both URIs are found. A version below 1.3, such as "ver.1.2", is skipped.
     * A suffix that is not a number makes Double.parseDouble throw, and that exception leaves the
     * constructor.
     */
    private boolean isValidDocument(NrtDocument document) {
        namespaceVersion = "";
        libNamespace = "";
        for (NrtDocument.XmlNamespace namespace : document.getNamespaces()) {
            if (namespace.getUri().contains("urn:schemas-professionalDisc:nonRealTimeMeta:ver.")) {
                String numberTxt = namespace.getUri().replace("urn:schemas-professionalDisc:nonRealTimeMeta:ver.", "");
                // Only the text after the prefix is parsed, for example "...ver.1.40" gives 1.40,
                // which is accepted.
                double numberDbl = Double.parseDouble(numberTxt);
                if (numberDbl >= 1.3d) {
                    namespaceVersion = namespace.getUri();
                }
            }

            if ("lib".equals(namespace.getPrefix())) {
                libNamespace = namespace.getUri();
            }
            if (!namespaceVersion.isEmpty() && !libNamespace.isEmpty()) {
                break;
            }
        }
        // Every declared URI is logged on failure so that the rejected version can be seen.
        if (namespaceVersion.isEmpty() || libNamespace.isEmpty()) {
            StringBuffer namespaces = new StringBuffer();
            for (NrtDocument.XmlNamespace ns : document.getNamespaces()) {
                namespaces.append(ns.getUri() + " ");
            }
            String nsStr = namespaces.toString();
            log.error("NRT Version is invalid. " + nsStr);
            return false;
        }

        return true;
    }
    /**
     * Inner class holding the codec and sampling-rate strings of a single AudioRecPort element as
     * they were read.
     */
    public class AudioRecPort {
        private final String audioCodec;
        private final String samplingRate;

        public AudioRecPort(String audioCodec, String samplingRate) {
            this.audioCodec = audioCodec;
            this.samplingRate = samplingRate;
        }

        public String getAudioCodec() {
            return audioCodec;
        }

        public String getSamplingRate() {
            return samplingRate;
        }
    }
}
