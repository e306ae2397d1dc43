/*
 * Wraps an XML planning-metadata document that has an assignment ID, an original Properties
 * section and an optional modified Properties section, whose titles and Meta entries override the
 * original. Readers such as getTitle, getMeta and getMergedMetaItems look in the modified section
 * first and fall back to the original. applyUpdate either writes incoming values as overrides in
 * the modified section or, once the updated flag is set, writes them straight into the original.
 * Construction checks the document against size and character limits, and create builds a fresh
 * document that starts in updated mode. Instances are Parcelables that carry their bookkeeping
 * flags beside the serialized document.
 */
package app.connector.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.connector.model.NrtDocument.XmlElement;
import app.connector.model.NrtDocument.XmlNamespace;
import app.util.SchemaValidator;
import app.util.StringUtils;
import app.util.XmlDocumentParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PlanningMetadata implements Parcelable {
	private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(PlanningMetadata.class);

	private final NrtDocument document;
	private String fileName;
	/**
	 * Stored exactly as the caller passes it; it is not the result of validateDocument.
	 */
	private boolean validated;
	private boolean loaded;
	/**
	 * Cached from the root lastUpdate attribute at construction. applyUpdate rewrites the
	 * attribute but not this field, which changes only through setLastUpdate or copying.
	 */
	private String lastUpdate;
	private boolean modified;
	/**
	 * When true, applyUpdate overwrites the original section instead of building a modified one,
	 * and it leaves the root lastUpdate attribute alone; create sets this flag.
	 */
	private boolean updated;
	/**
	 * Rebuilds instances through the Parcel constructor, which must read values in the same order
	 * writeToParcel writes them.
	 */
	public static final Parcelable.Creator<PlanningMetadata> CREATOR = new Parcelable.Creator<PlanningMetadata>() {
		@Override
		public PlanningMetadata createFromParcel(Parcel source) {
			return new PlanningMetadata(source);
		}

		@Override
		public PlanningMetadata[] newArray(int size) {
			return new PlanningMetadata[size];
		}
	};

	/**
	 * Rejects a null context, null file name, null document or failed schema check with
	 * IllegalArgumentException; the schema check runs only when validate is true. After the fields
	 * are set, the cached lastUpdate is read and validate() applies the length and character
	 * rules, which also throw IllegalArgumentException.
	 */
	public PlanningMetadata(Context context, NrtDocument document, String fileName, boolean validated, boolean validate) {
		if (context == null)
			throw new IllegalArgumentException("context is null.");
		if (fileName == null)
			throw new IllegalArgumentException("fileName is null.");

		boolean validateResult = validateDocument(context, document, validate);
		if (!validateResult) {
			throw new IllegalArgumentException("The data is not Planning Metadata.");
		}
		this.document = document;
		this.fileName = fileName;
		this.validated = validated;
		this.modified = false;
		this.updated = false;
		this.loaded = false;

		// readLastUpdate and validate both read the document field, so they run only after it is
		// assigned.
		lastUpdate = readLastUpdate();
		validate();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(document);
		dest.writeString(fileName);
		dest.writeString(validated ? "true" : "false");
		dest.writeString(modified ? "true" : "false");
		dest.writeString(updated ? "true" : "false");
		dest.writeString(loaded ? "true" : "false");
		dest.writeString(lastUpdate);
	}

	/**
	 * Limits count UTF-8 bytes, so non-ASCII text weighs more: 64 two-byte characters make 128
	 * bytes and pass the Title text check, while 65 make 130 and fail. A null attribute or text
	 * passes both the length and the ASCII checks.
	 */
	private void validate() {
		try {
			XmlElement root = document.getRootElement();
			String assignId = root.getAttributeValue("assignId");
			if (!hasByteLengthBetween(0, 128, assignId)) {
				throw new IllegalArgumentException("Error AssignId size.");
			}
			if (!isAsciiOnly(assignId)) {
				throw new IllegalArgumentException("Error AssignId included non ascii character.");

			}
			// The original and modified assignment sections get the same Title and Meta checks,
			// and either may be null.
			XmlElement properties[] = {
					findAssignmentProperty("original"), findAssignmentProperty("modified")
			};
			for (XmlElement element : properties) {
				if (element == null) {
					// 1つは含まれないかもしれない
					continue;
				}
				List<XmlElement> titleList = element.getChildrenByName("Title");
				// Only the first Title child is checked.
				if (titleList.size() > 0) {
					XmlElement titleElement = titleList.get(0);
					String title1 = titleElement.getAttributeValue("usAscii");
					if (!hasByteLengthBetween(0, 128, title1)) {
						throw new IllegalArgumentException("Error Title1 size.");
					}
					if (!isAsciiOnly(title1)) {
						throw new IllegalArgumentException("Error Title1 included non ascii character.");
					}
					String title2 = titleElement.getText();
					if (!hasByteLengthBetween(0, 128, title2)) {
						throw new IllegalArgumentException("Error Title2 size.");
					}
				}
				List<XmlElement> metaList = element.getChildrenByName("Meta");
				for (XmlElement meta : metaList) {
					String metaName = meta.getAttributeValue("name");
					// Meta names have a tighter 64-byte limit than Meta contents, which may reach
					// 128.
					if (!hasByteLengthBetween(0, 64, metaName)) {
						throw new IllegalArgumentException("Error Meta Name.");
					}
					if (!hasByteLengthBetween(0, 128, meta.getAttributeValue("content"))) {
						throw new IllegalArgumentException("Error Meta Content.");
					}
				}
			}
		} catch (IllegalArgumentException e) {
			// Rethrown unchanged so its message survives; any other failure, such as a missing
			// root, is wrapped in an IllegalArgumentException below.
			throw e;
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Builds its document by parsing the source document's XML text rather than sharing the
	 * source's document reference, and copies every parcelled field; checked is not carried over.
	 */
	public PlanningMetadata(PlanningMetadata metadata) {
		this.document = XmlDocumentParser.parseString(metadata.getDocument().toXmlString());
		this.fileName = metadata.getFileName();
		this.validated = metadata.isValidated();
		this.modified = metadata.isModified();
		this.updated = metadata.isUpdated();
		this.loaded = metadata.isLoaded();
		this.lastUpdate = metadata.getLastUpdate();
	}

	/**
	 * Leaves document and fileName null and lastUpdate empty. findProperty returns null for a null
	 * document, and the root-attribute getters catch the failure and return "".
	 */
	public PlanningMetadata() {
		this.document = null;
		this.fileName = null;
		this.validated = false;
		this.modified = false;
		this.updated = false;
		this.loaded = false;
		this.lastUpdate = "";
	}

	/**
	 * Reads in the order writeToParcel writes; any string other than "true", including null,
	 * becomes false.
	 */
	public PlanningMetadata(Parcel source) {
		this.document = (NrtDocument) source.readSerializable();
		this.fileName = source.readString();
		this.validated = "true".equals(source.readString());
		this.modified = "true".equals(source.readString());
		this.updated = "true".equals(source.readString());
		this.loaded = "true".equals(source.readString());
		this.lastUpdate = source.readString();
	}

	/**
	 * Calls toXmlString, so it also sets the root load attribute. If conversion or encoding
	 * throws, the failure is logged at debug level and an empty array is returned.
	 */
	public byte[] toBytes(boolean load) {
		byte[] result = new byte[0];
		try {
			result = toXmlString(load).getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			LOG.debug(e.getMessage(), e);
		}
		return result;
	}

	/**
	 * Sets the load attribute on the live root before serializing, so the document keeps that
	 * value after the call and later output shows the last load passed.
	 */
	public String toXmlString(boolean load) {
		XmlElement root = document.getRootElement();
		if (root != null) {
			root.setAttribute("load", load ? "true" : "false");
		}
		return document.toXmlString();
	}

	public String getFileName() {
		return fileName;
	}

	public NrtDocument getDocument() {
		return document;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public void setUpdated(boolean updated) {
		this.updated = updated;
	}

	/**
	 * Uses the first Title from the modified section when there is one, else from the original; a
	 * missing Title or usAscii attribute yields "".
	 */
	public String getTitle() {
		XmlElement child = findFirst("Title");
		String attribute = "";
		if (child != null) {
			attribute = child.getAttributeValue("usAscii");
		}
		return (attribute != null) ? attribute : "";
	}

	/**
	 * Uses the same Title lookup as getTitle but returns the element's text, or "" when it is
	 * absent.
	 */
	public String getSecondaryTitle() {
		XmlElement child = findFirst("Title");
		String text = "";
		if (child != null) {
			text = child.getText();
		}

		return (text != null) ? text : "";
	}

	public boolean isValidated() {
		return validated;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public boolean isUpdated() {
		return updated;
	}

	/** Selection mark of the planning metadata list; kept on this object only, not parcelled. */
	private boolean checked;

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * Accepts only printable ASCII from space (0x20) to tilde (0x7E). An empty or null string
	 * passes; a tab or newline fails.
	 */
	private boolean isAsciiOnly(String src) {
		if (src != null) {
			if (!src.matches("^[\\x20-\\x7E]*$")) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A null string counts as within range; callers pass a min of 0, so only the upper bound can
	 * fail.
	 */
	private boolean hasByteLengthBetween(int min, int max, String src) {
		if (src != null) {
			byte[] bytes = src.getBytes(StandardCharsets.UTF_8);
			return min <= bytes.length && bytes.length <= max;
		}
		return true;
	}

	/**
	 * Returns false for a null document or when no validator for PlanningMetadata.xsd can be
	 * obtained; with validate false, any non-null document is accepted without a schema check.
	 */
	private boolean validateDocument(Context context, NrtDocument document, boolean validate) {
		if (document == null) {
			return false;
		} else if (validate == false) {
			LOG.debug("validateXml not SchemaCheck");
		} else {
			LOG.debug("validateXml SchemaCheck");
			SchemaValidator validator = SchemaValidator.getInstance(context, "PlanningMetadata.xsd");
			if (validator == null) {
				return false;
			}
			return validator.validate(document);
		}
		return true;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public void setLastUpdate(String update) {
		this.lastUpdate = update;
	}

	@SuppressLint({"DefaultLocale", "SimpleDateFormat"})
	public static PlanningMetadata create(Context context, String filePath, String timestamp) {
		NrtDocument data = new NrtDocument();
		XmlNamespace namespace = data.new XmlNamespace(null, "http://xmlns.vendor.example/pro/metadata/planningmetadata");
		data.ignoreRootName("UTF-8");
		data.addNamespace(namespace);

		XmlElement root = data.getRootElement();
		root.addNamespace(namespace);
		root.setName("PlanningMetadata");
		root.setNamespace(namespace);

		root.addAttribute(root.new XmlAttribute(null, "assignId", UUID.randomUUID().toString().toUpperCase()));
		root.addAttribute(root.new XmlAttribute(null, "creationDate", timestamp));
		root.addAttribute(root.new XmlAttribute(null, "lastUpdate", timestamp));
		root.addAttribute(root.new XmlAttribute(null, "load", "false"));
		root.addAttribute(root.new XmlAttribute(null, "version", "1.00"));

		root.addChild(createOriginalProperties(data, timestamp));

		PlanningMetadata metadata = new PlanningMetadata(context, data, filePath, false, false);
		metadata.setUpdated(true);

		return metadata;
	}

	/**
	 * Removes every child with the given tag from the modified section so that readers fall back
	 * to the original; does nothing when there is no modified section.
	 */
	private void clearModifiedSection(String propertyId) {
		XmlElement modified = findAssignmentProperty("modified");
		if (modified != null) {
			modified.removeChildren(propertyId);
		}
	}

	/**
	 * Reads the Material children of MaterialGroup and takes "shot category" and "location" from
	 * their Meta entries. A location must split on commas into exactly two parts: "35.6,139.7"
	 * gives latitude "35.6" and longitude "139.7", while "1,2,3" leaves both null.
	 */
	public List<MaterialInfo> getMaterials() {
		List<MaterialInfo> result = new ArrayList<>();
		try {
			XmlElement root = document.getRootElement();

			XmlElement group = root.getChild("MaterialGroup");
			if (group != null) {
				List<XmlElement> materials = group.getChildrenByName("Material");
				for (XmlElement element : materials) {
					String umidRef = element.getAttributeValue("umidRef");
					String type = element.getAttributeValue("type");
					List<XmlElement> metas = element.getChildrenByName("Meta");
					String shotCategory = null;
					String latitude = null;
					String longitude = null;
					for (XmlElement meta : metas) {
						String name = meta.getAttributeValue("name");
						String content = meta.getAttributeValue("content");
						if (name != null && content != null) {
							if (name.equals("shot category")) {
								shotCategory = content;
							} else if (name.equals("location")) {
								String[] parts = content.split(",");
								if (parts.length == 2) {
									latitude = parts[0];
									longitude = parts[1];
								}
							}
						}
					}
					MaterialInfo info = new MaterialInfo(umidRef, type, shotCategory, latitude, longitude);
					result.add(info);
				}
			}
		} catch(NullPointerException e) {
			// A NullPointerException is logged, and the materials gathered before it are still
			// returned.
			LOG.debug(e.getMessage(),e);
		}
		return result;
	}

	/**
	 * Any failure reaching the root, or a missing attribute, yields "".
	 */
	public String getCreationDate() {
		String date = "";
		try {
			XmlElement root = document.getRootElement();
			date = root.getAttributeValue("creationDate");
		} catch (Exception er) {
			LOG.warn("getDateCreated catches null.");
		}
		return (date != null) ? date : "";
	}


	/**
	 * Reads the root attribute directly, unlike getLastUpdate, which returns the cached field; a
	 * failure or a missing attribute gives "".
	 */
	public String readLastUpdate() {
		String strLastUpdate = "";
		try {
			XmlElement root = document.getRootElement();
			strLastUpdate = root.getAttributeValue("lastUpdate");
		} catch (Exception er) {
			LOG.debug(er.getMessage(), er);
			LOG.error("Evtavia FileName=" + getFileName());
		}
		return (strLastUpdate != null) ? strLastUpdate : "";
	}

	public String getLastUpdate() {
		return lastUpdate;
	}

	/**
	 * Reads modifiedBy from the original assignment section; gives "" when the section or the
	 * attribute is missing.
	 */
	public String getOriginalModifiedBy() {
		XmlElement props = findAssignmentProperty("original");
		String modifiedBy = "";
		if (props != null) {
			modifiedBy = props.getAttributeValue("modifiedBy");
		}
		return (modifiedBy != null) ? modifiedBy : "";
	}

	/**
	 * Same lookup as getOriginalModifiedBy, but against the modified section.
	 */
	public String getModifiedBy() {
		XmlElement props = findAssignmentProperty("modified");
		String modifiedBy = "";
		if (props != null) {
			modifiedBy = props.getAttributeValue("modifiedBy");
		}
		return (modifiedBy != null) ? modifiedBy : "";
	}

	public boolean isModified() {
		return modified;
	}

	/**
	 * Builds an unattached Properties element that matches what findAssignmentProperty("original")
	 * looks for. The update attribute must be non-null, or findProperty would skip the element.
	 */
	private static XmlElement createOriginalProperties(NrtDocument document, String timestamp) {
		XmlElement props = document.new XmlElement();
		props.setName("Properties");
		props.addAttribute(props.new XmlAttribute(null, "propertyId", "assignment"));
		props.addAttribute(props.new XmlAttribute(null, "update", timestamp));
		props.addAttribute(props.new XmlAttribute(null, "modifiedBy", ""));
		props.addAttribute(props.new XmlAttribute(null, "class", "original"));

		return props;
	}

	public static class MaterialInfo {
		private final String umidRef;

		public MaterialInfo(String umidRef, String type , String shotCategory, String latitude, String longitude) {
			this.umidRef = umidRef;
		}

		public String getUmidRef() {
			return umidRef;
		}
	}

	/**
	 * Keeps MetaItems in insertion order; names may repeat, and lookups return the first match.
	 */
	public static class MetaList extends ArrayList<MetaItem> {

		public MetaItem addItem(String name, String value) {
			// MetaItem's constructor stores the first argument in its value field, read back by
			// getName, and the second in maxLength, read back by getValue.
			add(new MetaItem(name, value));
			return get(size() - 1);
		}

		/**
		 * name must be non-null because equals is called on it; returns null when no item matches.
		 */
		public String findValue(String name) {
			for (MetaItem item : this) {
				if (name.equals(item.getName())) {
					return item.getValue();
				}
			}
			return null;
		}

		/**
		 * Always returns ten entries, for _ShotMark0 through _ShotMark9 in index order, with ""
		 * for any missing mark.
		 */
		public String[] getShotMarkValues() {
			List<String> shotMarks = new ArrayList<String>();
			for (int i = 0; i < 10; i++) {
				String value = findValue("_ShotMark" + i);
				if (value == null) {
					value = "";
				}
				shotMarks.add(value);
			}
			return shotMarks.toArray(new String[shotMarks.size()]);
		}
	}

	/**
	 * The field value holds the meta name and maxLength holds its content, as the getters show;
	 * getMaxLength returns a fixed limit rather than that field.
	 */
	public static class MetaItem {
		private final String value;
		private String maxLength;

		public MetaItem(String value, String maxLength) {
			this.value = value;
			this.maxLength = maxLength;
		}

		public String getValue() {
			return maxLength;
		}

		/**
		 * "MediaName" is limited to 127, every other name to 128.
		 */
		public int getMaxLength() {
			return ("MediaName".equals(value)) ? 127 : 128;
		}

		public String getName() {
			return value;
		}

		public boolean isShotMark() {
			return (getName().startsWith("_ShotMark"));
		}

		@Override
		public boolean equals(Object o) {
			if (o == null) {
				return false;
			}

			if (!(o instanceof MetaItem)) {
				return false;
			}

			MetaItem other = (MetaItem) o;
			boolean result = getName().equals(other.getName());
			if (result) {
				result = isSameMeta(getName(), getValue(), other.getValue());
			}
			return result;
		}

		@Override
		public int hashCode() {
			int result = 17;
			result = 31 * result + ((value == null) ? 0 : value.hashCode());
			return result;
		}

		public void setValue(String value) {
			maxLength = value;
		}

		/**
		 * For _ShotMark names, equalsNullSafe alone decides. For other names, a null on exactly
		 * one side counts as different before equalsNullSafe is consulted, so null against "" is
		 * unequal there.
		 */
		public static boolean isSameMeta(String name, String value1, String value2) {
			if (name.startsWith("_ShotMark")) {
				return StringUtils.equalsNullSafe(value1, value2);
			}
			if ((value1 == null && value2 != null) || (value1 != null && value2 == null)) {
				return false;
			}
			return StringUtils.equalsNullSafe(value1, value2);
		}

		/**
		 * Produces the same names that getShotMarkValues looks up and that isShotMark recognises.
		 */
		public static String shotMarkName(int index) {
			return "_ShotMark" + index;
		}
	}

	/**
	 * Returns null when neither section has the tag.
	 */
	private XmlElement findFirst(String tag) {
		List<XmlElement> elements = findElements(tag);
		return (elements.size() > 0) ? elements.get(0) : null;
	}

	/**
	 * The original section is consulted only when the modified section is absent or has no child
	 * with this tag, so a modified Title hides the original one entirely.
	 */
	private List<XmlElement> findElements(String tag) {
		XmlElement modified = findAssignmentProperty("modified");
		List<XmlElement> children = new ArrayList<XmlElement>();
		if (modified != null) {
			children = modified.getChildrenByName(tag);
		}
		if (children.size() < 1) {
			XmlElement original = findAssignmentProperty("original");
			if (original != null) {
				children = original.getChildrenByName(tag);
			}
		}
		return children;
	}


	/**
	 * Requires a modified section, which applyUpdate creates before calling. A value equal to the
	 * original removes the modified override so the original shows through; otherwise the first
	 * Meta with the same name is updated, or a new one is appended.
	 */
	private void setMeta(String name, String value) {

		XmlElement modified = findAssignmentProperty("modified");
		if (!isSameAsOriginal(name, value)) {

			XmlElement meta = null;
			for (XmlElement element : modified.getChildrenByName("Meta")) {
				if (StringUtils.equalsNullSafe(name, element.getAttributeValue("name"))) {
					meta = element;
					break;
				}
			}
			if (meta == null) {
				meta = document.new XmlElement();
				meta.setName("Meta");
				meta.setAttribute("content", value);
				meta.setAttribute("name", name);

				modified.getChildren().add(meta);
			} else {
				meta.setAttribute("content", value);
			}
		} else {
			modified.removeChildWithAttribute("Meta", "name", name);
		}
	}

	/**
	 * Looks in the modified section first, then the original; within each section the first match
	 * wins, and the result is null when neither section has a Meta of that name.
	 */
	private String getMeta(String name) {
		XmlElement modified = findAssignmentProperty("modified");
		String content = null;
		if (modified != null) {
			List<XmlElement> metas = modified.getChildrenByName("Meta");
			for (XmlElement meta : metas) {
				if (StringUtils.equalsNullSafe(name, meta.getAttributeValue("name"))) {
					content = meta.getAttributeValue("content");
					break;
				}
			}
		}

		if (content == null) {
			XmlElement original = findAssignmentProperty("original");
			if (original != null) {
				List<XmlElement> metas = original.getChildrenByName("Meta");
				for (XmlElement meta : metas) {
					if (StringUtils.equalsNullSafe(name, meta.getAttributeValue("name"))) {
						content = meta.getAttributeValue("content");
						break;
					}
				}
			}
		}
		return content;
	}


	/**
	 * The regex splits only at the last dot followed by non-dot characters, so "a.b.xml" gives
	 * "a.b" and a name without a dot is returned whole.
	 */
	public String getBaseName(boolean includeExtension) {
		String name = fileName;
		if (!includeExtension) {
			String[] parts = name.split("\\.(?=[^\\.]+$)");
			name = parts[0];
		}
		return name;
	}

	public String getAssignId() {

		String assignId = "";
		try {
			XmlElement root = document.getRootElement();
			assignId = root.getAttributeValue("assignId");
		} catch (Exception er) {
			LOG.warn("getAssignId catches null.");
		}

		return (assignId != null) ? assignId : "";
	}

	/**
	 * Original items come first in document order, modified values replace matching ones, and new
	 * names are appended; entries missing a name or content are skipped. Example: original A=1,
	 * B=2 with modified B=3, C=4 gives A=1, B=3, C=4, in that order.
	 */
	public MetaList getMergedMetaItems() {

		MetaList list = new MetaList();

		// Build map of Meta items based on assignment properties's original and modified state.

		Map<String, MetaItem> map = new HashMap<String, MetaItem>();
		XmlElement original = findAssignmentProperty("original");

		if (original != null) {
			for (XmlElement element : original.getChildrenByName("Meta")) {
				String name = element.getAttributeValue("name");
				String value = element.getAttributeValue("content");
				if (name != null && value != null) {
					if (!map.containsKey(name)) {
						MetaItem metaItem = list.addItem(name, value);

						map.put(name, metaItem);
					} else {
						LOG.warn("Duplicate Evtavia MetaItem=" + name);
					}
				}
			}
		}
		XmlElement modified = findAssignmentProperty("modified");

		if (modified != null) {
			for (XmlElement element : modified.getChildrenByName("Meta")) {
				String name = element.getAttributeValue("name");
				String value = element.getAttributeValue("content");

				if (name != null && value != null) {
					if (map.containsKey(name)) {
						MetaItem metaItem = map.get(name);
						if (metaItem != null) {
							// Setting the entry to null marks the name as already overridden, so a
							// second modified Meta with that name is only logged.
							map.put(name, null);
							metaItem.setValue(value);
						} else {
							LOG.warn("Duplicate Evtavia MetaItem=" + name);
						}
					} else {
						// Stored as null as well, so a repeated modified-only name is logged
						// rather than added twice.
						map.put(name, null);
						list.addItem(name, value);
					}
				}
			}
		}

		return list;
	}

	private XmlElement findAssignmentProperty(String type) {
		return findProperty("assignment", type);
	}

	/**
	 * A Properties element matches when propertyId equals id and update is present; one without a
	 * class attribute counts as "original". Update values are compared as strings, ignoring case.
	 */
	private XmlElement findProperty(String id, String type) {
		XmlElement found = null;

		if (document != null) {
			XmlElement element = document.getRootElement();
			List<XmlElement> properties = element.getChildrenByName("Properties");

			for (XmlElement property : properties) {
				final String foundPropertyId = property.getAttributeValue("propertyId");
				final String foundMetadataClass = property.getAttributeValue("class");
				final String update = property.getAttributeValue("update");

				String foundType = foundMetadataClass;
				if (foundType == null) {
					foundType = "original";
				}

				if (foundPropertyId != null && update != null && foundPropertyId.equals(id) && foundType.equals(type)) {
					if ((found == null || found.getAttributeValue("update").compareToIgnoreCase(update) > 0)) {
						// among matching properties, keep the one with the smallest update value
						found = property;
					}
				}
			}
		}

		return found;
	}

	/**
	 * Without the updated flag, changes become overrides in a modified section. That section is
	 * created if absent and inserted before the first non-Properties child of the root, or
	 * appended, and it is removed again if it ends up empty. With the flag set, the original
	 * section's Title and Meta children are replaced outright. When anything changed, an original
	 * section is ensured, the modified section's update and modifiedBy are stamped and, without
	 * the flag, so is the root lastUpdate. Returns whether a change was detected.
	 */
	public boolean applyUpdate(PlanningUpdate evtavia) {
		boolean isChanged = false;

		String timestamp = StringUtils.formatIsoTimestamp(new Date());

		if (!isUpdated()) {
			XmlElement modified = findAssignmentProperty("modified");
			if (modified == null) {
				modified = document.new XmlElement();
				modified.setName("Properties");
				modified.addAttribute(modified.new XmlAttribute(null, "propertyId", "assignment"));
				modified.addAttribute(modified.new XmlAttribute(null, "update", timestamp));
				modified.addAttribute(modified.new XmlAttribute(null, "modifiedBy", ""));
				modified.addAttribute(modified.new XmlAttribute(null, "class", "modified"));

				XmlElement root = document.getRootElement();
				List<XmlElement> children = root.getChildren();
				List<XmlElement> newChildren = new ArrayList<XmlElement>();
				boolean foundModified = false;
				for (XmlElement child : children) {
					if (!foundModified && !"Properties".equals(child.getName())) {
						newChildren.add(modified);
						foundModified = true;
					}
					newChildren.add(child);
				}
				if (!foundModified) {
					newChildren.add(modified);
				}
				root.setChildren(newChildren);
			}

			// Measured before any override is written. The new modified section is still empty, so
			// reads fall back to the original and the incoming values are compared with the
			// current document.
			isChanged = hasChanges(evtavia);

			if (!StringUtils.equalsNullSafe(evtavia.getAssignId(), getAssignId())) {
				document.getRootElement().setAttribute("assignId", evtavia.getAssignId());
			}

			if (!StringUtils.equalsNullSafe(evtavia.getTitle(), getTitle())
					|| !StringUtils.equalsNullSafe(evtavia.getSecondaryTitle(), getSecondaryTitle())) {
				// When the incoming titles equal the original ones, the Title override is dropped
				// rather than stored, so the modified section holds only real differences.
				if (matchesOriginalAttribute("Title", "usAscii", evtavia.getTitle())
						&& matchesOriginal("Title", evtavia.getSecondaryTitle())) {
					clearModifiedSection("Title");
				} else {
					XmlElement title = modified.getChild("Title");

					if (title == null) {
						title = document.new XmlElement();
						title.setName("Title");
						// Inserted at index 0 so Title comes before any Meta children.
						modified.getChildren().add( 0, title); // prepend
					}
					// An empty title removes usAscii rather than storing an empty attribute, and
					// lang is always dropped.
					if (!evtavia.getTitle().isEmpty()) {
						title.setAttribute("usAscii", evtavia.getTitle());
					} else {
						title.removeAttributes("usAscii");
					}
					title.removeAttributes("lang");
					title.setText(evtavia.getSecondaryTitle());
				}
			}

			for (MetaItem item : evtavia.getMetaItems()) {
				setMeta(item.getName(), item.getValue());
			}

			// A modified section left with no children is removed, so an update that only restores
			// original values leaves no empty override behind.
			if (modified.getChildren().size() <= 0) {
				List<XmlElement> newChildren = new ArrayList<XmlElement>();
				for (XmlElement child : document.getRootElement().getChildren()) {
					if (StringUtils.equalsNullSafe("Properties", child.getName()) &&
							StringUtils.equalsNullSafe("modified", child.getAttributeValue("class")) &&
							StringUtils.equalsNullSafe("assignment", child.getAttributeValue("propertyId"))) {
						// ignored
					} else {
						newChildren.add(child);
					}
				}
				document.getRootElement().setChildren(newChildren);
			}
		} else {
			// Overwrite original instead
			isChanged = true;

			// The original's Title and Meta children are all replaced. A Title is written only
			// when at least one of the titles is non-empty, and Meta entries with empty values are
			// dropped.
			XmlElement original = findAssignmentProperty("original");
			document.getRootElement().setAttribute("assignId", evtavia.getAssignId());
			original.removeChildren("Title");
			original.removeChildren("Meta");
			if (!evtavia.getTitle().isEmpty() || !evtavia.getSecondaryTitle().isEmpty()) {
				XmlElement title = document.new XmlElement();
				title.setName("Title");
				if (!evtavia.getTitle().isEmpty()) {
					title.setAttribute("usAscii", evtavia.getTitle());
				}
				title.setText(evtavia.getSecondaryTitle());

				original.addChild(title);
			}
			for (MetaItem item : evtavia.getMetaItems()) {
				if (!item.getValue().isEmpty()) {
					XmlElement meta = document.new XmlElement();
					meta.setName("Meta");
					meta.setAttribute("content", item.getValue());
					meta.setAttribute("name", item.getName());

					original.addChild(meta);
				}
			}
		}

		if (isChanged) {

			// When the document has no original section, one is prepended as the first root child
			// so later reads have something to fall back to.
			if (findAssignmentProperty("original") == null) {
				List<XmlElement> children = document.getRootElement().getChildren();
				List<XmlElement> newChildren = new ArrayList<>();
				newChildren.add(createOriginalProperties(document, timestamp));
				for (XmlElement child : children) {
					newChildren.add(child);
				}
				document.getRootElement().setChildren(newChildren);
			}

			XmlElement modified = findAssignmentProperty("modified");
			if (modified != null) {
				modified.setAttribute("modifiedBy", "");
				modified.setAttribute("update", timestamp);
			}

			// In updated mode the root lastUpdate attribute keeps its value.
			if (!isUpdated()) {
				document.getRootElement().setAttribute("lastUpdate", timestamp);
			}
		}

		return isChanged;
	}

	/**
	 * Starts from the updated flag, so an updated instance always reports a change. Checks the
	 * assignId, then the titles, then each incoming Meta against getMeta, stopping at the first
	 * difference, so only that difference is logged.
	 */
	public boolean hasChanges(PlanningUpdate evtavia) {
		boolean result = isUpdated();

		if (!StringUtils.equalsNullSafe(evtavia.getAssignId(), getAssignId())) {
			LOG.debug("AssignId changed." + getAssignId() + "," + evtavia.getAssignId());
			result = true;

		} else if (!StringUtils.equalsNullSafe(evtavia.getTitle(), getTitle())
				|| !StringUtils.equalsNullSafe(evtavia.getSecondaryTitle(), getSecondaryTitle())) {
			LOG.debug("Title1 or Title2 changed." + getTitle() + "," + evtavia.getTitle() + "," + getSecondaryTitle() + "," + evtavia.getSecondaryTitle());
			result = true;
		} else {
			for (MetaItem item : evtavia.getMetaItems()) {
				if (!MetaItem.isSameMeta(item.getName(), item.getValue(), getMeta(item.getName()))) {
					LOG.debug(item.getName() + " changed. " + item.getValue() + "," + getMeta(item.getName()));
					result = true;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Compares against the original section only. A name absent there gives null content, which
	 * isSameMeta treats as different from any non-null value for names outside _ShotMark.
	 */
	private boolean isSameAsOriginal(String name, String value) {
		XmlElement original = findAssignmentProperty("original");
		String content = null;
		if (original != null) {
			for (XmlElement element : original.getChildrenByName("Meta")) {
				if (StringUtils.equalsNullSafe(name, element.getAttributeValue("name"))) {
					content = element.getAttributeValue("content");
					break;
				}
			}
		}

		return MetaItem.isSameMeta(name, value, content);
	}

	private boolean matchesOriginal(String tag, String text) {
		return matchesOriginalAttribute(tag, null, text);
	}

	/**
	 * Only the first child with the tag is compared, and a null attribute means its text is
	 * compared instead. With no original section or no such child, the value matches only if
	 * equalsNullSafe accepts it against "".
	 */
	private boolean matchesOriginalAttribute(String tag, String attribute, String value) {
		boolean result = false;
		XmlElement original = findAssignmentProperty("original");

		if (original != null) {
			List<XmlElement> children = original.getChildrenByName(tag);

			if (children.size() > 0) {
				XmlElement child = children.get(0);

				if (attribute != null) {
					result = StringUtils.equalsNullSafe(child.getAttributeValue(attribute), value);
				} else {
					result = StringUtils.equalsNullSafe(child.getText(), value);
				}
			} else {
				result = StringUtils.equalsNullSafe("", value);
			}
		} else {
			result = StringUtils.equalsNullSafe("", value);
		}

		return result;
	}


	/**
	 * Carries the incoming assignId, titles and Meta items for applyUpdate and hasChanges;
	 * applyUpdate calls isEmpty on the titles, so both must be non-null.
	 */
	public static class PlanningUpdate {
		private final String assignId;
		private final String title;
		private final String secondaryTitle;
		private final MetaList metaItems;

		public PlanningUpdate(String assignId, String title, String secondaryTitle, MetaList metaItems) {
			this.assignId = assignId;
			this.title = title;
			this.secondaryTitle = secondaryTitle;
			this.metaItems = metaItems;
		}

		public String getAssignId() {
			return assignId;
		}

		public MetaList getMetaItems() {
			return metaItems;
		}

		public String getTitle() {
			return title;
		}

		public String getSecondaryTitle() {
			return secondaryTitle;
		}
	}


	/**
	 * Returns 0 because no file descriptors are written to the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

}
