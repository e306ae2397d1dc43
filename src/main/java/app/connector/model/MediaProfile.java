/*
 * Turns a parsed media-profile document tree into a read-only model. The constructor rejects null,
 * and parseContents then walks the root's Contents element, building one Material per Material
 * child together with its Component, Proxy and RelevantInfo children, and afterwards copies the
 * mediaId and mediaKind attributes of Properties/Attached into the shared Attached object.
 * Component, Proxy and RelevantInfo are inner classes, so each is created through its owning
 * Material. Callers read the result through the getters and ask a Material or Proxy to pick a
 * format or video type, or to assemble file paths by cutting each URI at its first File.separator
 * and prepending a prefix.
 */
package app.connector.model;

import app.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/** Represents media profile information. */
public class MediaProfile
{
    /**
     * Shared with the nested Material class, whose constructor logs every attribute it receives at
     * debug level.
     */
    private static final Logger log = LoggerFactory.getLogger(MediaProfile.class);

    /** Represents data consisting with a document tree. */
    private final NrtDocument data;
    /**
     * Filled once by parseContents in document order; getMaterials hands out this same list, so
     * changes made by a caller show up in the profile.
     */
    private List<Material> materials;
    /**
     * Created before parsing, so getAttached returns a non-null object with empty-string id and
     * kind even when Contents or Properties is absent.
     */
    private Attached attached;

    /**
     *
     * @param mediaProfile NrtDocument to construct MediaProfile.
     * @throws IllegalArgumentException The media profile is a null.
     */
    public MediaProfile(final NrtDocument mediaProfile)
    {
        // A null document is rejected at once, because parseContents dereferences data without
        // further checks.
        if (mediaProfile == null)
        {
            throw new IllegalArgumentException("The data is not MediaProfile.");
        }

        this.data = mediaProfile;
        // Init objects to XML elements.
        this.materials = new ArrayList<>();
        this.attached = new Attached();

        // Must run last: it needs data assigned and both materials and attached created; parsing
        // happens only here, so later changes to the document are not reflected.
        parseContents();
    }

    /**
     * Reads Contents first and Properties second. A missing Contents returns before Properties is
     * looked at, leaving materials empty and attached at its defaults.
     */
    private void parseContents()
    {
        // Materials.
        final NrtDocument.XmlElement contents = this.data.getRootElement().getChild("Contents");
        // The list is new at this point, so clearing it only matters if parsing were ever repeated
        // on the same instance.
        this.materials.clear();
        if (contents != null)
        {
            // Each Material child yields exactly one Material, added after all of its children
            // have been attached.
            for (final NrtDocument.XmlElement material: contents.getChildrenByName("Material"))
            {
                String[] audios;
                try {
                    // The audio array repeats one audioType for each channel. For example, ch="2"
                    // with audioType "X" gives ["X", "X"]. A missing or non-numeric ch makes
                    // parseInt throw NumberFormatException, and a negative one makes the array
                    // allocation throw NegativeArraySizeException. Both are caught below.
                    final int audioChannel = Integer.parseInt(material.getAttributeValue("ch"));
                    final String audioType = material.getAttributeValue("audioType");
                    audios = new String[audioChannel];
                    for (int i = 0; i < audioChannel; i++) {
                        audios[i] = audioType;
                    }
                } catch (Exception e) {
                    // Any failure while building the audio list is only logged at debug level, and
                    // the material gets a zero-length array instead of null, so parsing continues.
                    log.debug(e.getMessage(), e);
                    audios = new String[0];
                }

                // The Material must exist before its children, because Component, Proxy and
                // RelevantInfo are inner classes that need an enclosing Material instance.
                final Material elem = new Material(
                        material.getAttributeValue("uri"),
                        material.getAttributeValue("type"),
                        material.getAttributeValue("videoType"),
                        audios,
                        material.getAttributeValue("dur"),
                        material.getAttributeValue("umid"),
                        material.getAttributeValue("status"),
                        material.getAttributeValue("fps"),
                        material.getAttributeValue("chunkingRec"));

                // Components.
                final List<Material.Component> modelComponents = new ArrayList<>();
                // Component children keep their document order; the resolve and build methods rely
                // on that order, because the last matching component wins.
                for (final NrtDocument.XmlElement component: material.getChildrenByName("Component")) {
                    modelComponents.add(
                            elem.new Component(
                                    component.getAttributeValue("type"),
                                    component.getAttributeValue("videoType"),
                                    component.getAttributeValue("uri"),
                                    component.getAttributeValue("umid")));
                }
                // Every parsed Material gets a non-null list, possibly empty, which the loops in
                // resolveVideoType, resolveFormat and buildAllPaths iterate without a null check.
                elem.setComponents(modelComponents);

                // ProxyMaterial.
                final List<Material.Proxy> modelProxies = new ArrayList<>();
                // Proxy children get the same audio handling as the material itself: ch copies of
                // audioType, or an empty array when that fails.
                for (final NrtDocument.XmlElement proxy: material.getChildrenByName("Proxy"))
                {
                    String[] proxyAudios;
                    try {
                        final int audioChannel = Integer.parseInt(proxy.getAttributeValue("ch"));
                        final String audioType = proxy.getAttributeValue("audioType");
                        proxyAudios = new String[audioChannel];
                        for (int i = 0; i < audioChannel; i++) {
                            proxyAudios[i] = audioType;
                        }
                    } catch (Exception e) {
                        log.debug(e.getMessage(), e);
                        proxyAudios = new String[0];
                    }

                    // elem was just constructed, so requireNonNull always passes here; the
                    // qualified new binds each Proxy to this Material.
                    modelProxies.add(
                            Objects.requireNonNull(elem).new Proxy(
                                    proxy.getAttributeValue("type"),
                                    proxy.getAttributeValue("videoType"),
                                    proxy.getAttributeValue("uri"),
                                    proxyAudios,
                                    proxy.getAttributeValue("dur"),
                                    proxy.getAttributeValue("umid"),
                                    proxy.getAttributeValue("status"),
                                    proxy.getAttributeValue("fps")));
                }
                elem.setProxies(modelProxies);

                // RelevantInfo.
                final List<Material.RelevantInfo> modelRelevantInfos = new ArrayList<>();
                // Only the type and uri attributes are kept. Paths are later built only from
                // entries whose type is exactly "XML".
                for (final NrtDocument.XmlElement relevantInfo: material.getChildrenByName("RelevantInfo")) {
                    modelRelevantInfos.add(elem.new RelevantInfo(
                            relevantInfo.getAttributeValue("type"),
                            relevantInfo.getAttributeValue("uri")));
                }
                // As with components, an empty list rather than null is stored when there are no
                // RelevantInfo children.
                elem.setRelevantInfos(modelRelevantInfos);

                // Add to material list.
                this.materials.add(elem);
            }
        } else {
            // This early return skips Properties entirely, so mediaId and mediaKind stay at their
            // empty-string defaults.
            log.warn("Not Contents element.");
            return;
        }

        // Attached
        final NrtDocument.XmlElement properties = this.data.getRootElement().getChild("Properties");
        if (properties != null)
        {
            // Attached
            String mediaId = "";
            // Both values stay "" when Properties has no Attached child. When Attached exists,
            // whatever getAttributeValue returns is stored as is.
            String mediaKind = "";
            final NrtDocument.XmlElement attached = properties.getChild("Attached");
            if (attached != null) {
                mediaId = attached.getAttributeValue("mediaId");
                mediaKind = attached.getAttributeValue("mediaKind");
            }
            // Logged before storing, so the debug output shows exactly the values placed into
            // attached.
            log.debug("mediaId = " + mediaId + " mediaKind = " + mediaKind);
            this.attached.setMediaId(mediaId);
            this.attached.setMediaKind(mediaKind);
        } else {
            // With Properties missing, attached keeps the values it had when it was constructed.
            log.warn("Not Properties element.");
        }
    }

    /**
     * Returns the instance created in the constructor, never a copy.
     */
    public Attached getAttached() {
        return this.attached;
    }

    /**
     * Returns the internal list directly, not a copy.
     */
    public List<Material> getMaterials() {
        return this.materials;
    }

    /**
     * メディア種別がProfessionalMemoryCardかどうか判定する。
     *
     * @return ProfessionalMemoryCardの場合、true。それ以外の場合false。
     */
    public boolean isProfessionalMemoryCard() {
        final MediaProfile.Attached attachedInfo = this.getAttached();
        // The comparison is exact and case-sensitive, so a kind such as "professionalmemorycard"
        // yields false. The null check guards the getter result, although the constructor always
        // creates attached.
        return attachedInfo != null && "ProfessionalMemoryCard".equals(attachedInfo.getMediaKind());
    }

    public void setSource(final String src) {
    }


    /**
     * Immutable attributes taken from one Material element, plus three child lists set after
     * construction. The child lists stay null until their setters are called, and the resolve and
     * build methods iterate them without checks.
     */
    public static class Material {
        private final String uri;
        private final String type;
        private final String videoType;
        private final String[] audioTypes;
        private final String dur;
        private final String umid;
        private final String status;
        private final String fps;
        private final String chunkingRec;
        private List<Component> components;
        private List<Proxy> proxies;
        private List<RelevantInfo> relevantInfos;

        public Material(
                final String uri,
                final String type,
                final String videoType,
                final String[] audioTypes,
                final String dur,
                final String umid,
                final String status,
                final String fps,
                final String chunkingRec)
        {
            // Every attribute is logged at debug level, including nulls, which appear as "null".
            log.debug("Material uri=" + uri + " type=" + type + " videoType=" + videoType + " dur=" + dur
                    + " umid=" + umid + " status=" + status + " fps=" + fps + " chunkingRec=" + chunkingRec);
            this.uri = uri;
            this.type = type;
            this.videoType = videoType;
            // The array is copied, so a caller that later changes its own array cannot alter this
            // material's channel list.
            this.audioTypes = audioTypes != null ? Arrays.copyOf(audioTypes, audioTypes.length) : null;
            this.dur = dur;
            this.umid = umid;
            this.status = status;
            this.fps = fps;
            this.chunkingRec = chunkingRec;
        }

        public void setComponents(final List<Component> components) {
            this.components = components;
        }

        public String getChunkingRec() {
            return chunkingRec;
        }

        public List<Component> getComponents() {
            return components;
        }

        public String getDur() {
            return dur;
        }

        public String getFps() {
            return fps;
        }

        public List<Proxy> getProxies() {
            return proxies;
        }

        public List<RelevantInfo> getRelevantInfos() {
            return relevantInfos;
        }

        public String getStatus() {
            return status;
        }

        public String getType() {
            return type;
        }

        public String getUmid() {
            return umid;
        }

        public String getUri() {
            return uri;
        }

        public String getVideoType() {
            return videoType;
        }

        public boolean isChunkingRec() {
            // True only for the exact, case-sensitive string "true". Null, "TRUE" and "1" all give
            // false.
            return chunkingRec != null && chunkingRec.compareTo("true") == 0;
        }

        /**
         * Returns the given videoType unless a match overrides it. A material whose type is MP4,
         * MP4-protected, MXF, MOV or AVI (any case) substitutes its own videoType. Then each
         * component of MP4, MP4-protected, MXF or MOV type overrides again, so the last match
         * wins. For example, material type "mxf" with videoType "A" and components [MOV with "B"]
         * gives "B". Requires setComponents to have been called.
         */
        public String resolveVideoType(String videoType) {
            if ("MP4".equalsIgnoreCase(this.type)
                    || "MP4-protected".equalsIgnoreCase(this.type)
                    || "MXF".equalsIgnoreCase(this.type)
                    || "MOV".equalsIgnoreCase(this.type)
                    || "AVI".equalsIgnoreCase(this.type)) {
                videoType = this.videoType;
            }

            // AVI is not among the component types checked, so an AVI component never overrides
            // the result.
            for (final Component component: getComponents()) {
                final String type = component.getType();
                if ("MP4".equalsIgnoreCase(type)
                        || "MP4-protected".equalsIgnoreCase(type)
                        || "MXF".equalsIgnoreCase(type)
                        || "MOV".equalsIgnoreCase(type)) {
                    videoType = component.getVideoType();
                }
            }
            return videoType;
        }

        public void setProxies(final List<Proxy> proxies) {
            this.proxies = proxies;
        }

        public void setRelevantInfos(final List<RelevantInfo> relevantInfos) {
            this.relevantInfos = relevantInfos;
        }

        /**
         * 答えとなるパス一覧を作成する。
         *
         * @param prefix パスに付与するprefix文字列
         * @return ファイルパス一覧
         */
        public List<String> buildFilePaths(final String prefix) {
            // Collects the material's own URI only for MP4 or MP4-protected types, then the URI of
            // every RelevantInfo whose type is exactly "XML", in list order. Components and
            // proxies are not included.
            final List<String> buildData = new ArrayList<>();
            if ("MP4".equalsIgnoreCase(this.type)
                    || "MP4-protected".equalsIgnoreCase(this.type)) {
                final String uri = getUri();
                // Keeps the URI from its first File.separator onward and prepends the prefix. With
                // separator "/", uri "C/clip.mp4" and prefix "/mnt" give "/mnt/clip.mp4". A URI
                // without the separator makes indexOf return -1, and substring then throws
                // StringIndexOutOfBoundsException.
                buildData.add(prefix + uri.substring(uri.indexOf(File.separator)));
            }
            for (final RelevantInfo relevantInfo: getRelevantInfos()) {
                if ("XML".equals(relevantInfo.getType())) {
                    final String uri = relevantInfo.getUri();
                    buildData.add(prefix + uri.substring(uri.indexOf(File.separator)));
                }
            }
            return buildData;
        }

        /**
         * メディアタイプを解決する。
         *
         * @param format 現在のタイプ
         * @return フィルタリングされた最終的なタイプ
         */
        public String resolveFormat(String format) {
            // Same selection as resolveVideoType, but it returns the type string itself, spelled
            // as stored. A material of type "mov" with no matching components returns "mov". The
            // given format comes back only when nothing matches.
            if ("MP4".equalsIgnoreCase(this.type)
                    || "MP4-protected".equalsIgnoreCase(this.type)
                    || "MXF".equalsIgnoreCase(this.type)
                    || "MOV".equalsIgnoreCase(this.type)
                    || "AVI".equalsIgnoreCase(this.type)) {
                format = this.type;
            }

            for (final Component component: getComponents()) {
                final String type = component.getType();
                if ("MP4".equalsIgnoreCase(type)
                        || "MP4-protected".equalsIgnoreCase(type)
                        || "MXF".equalsIgnoreCase(type)
                        || "MOV".equalsIgnoreCase(type)) {
                    format = type;
                }
            }
            return format;
        }

        /**
         * 音声チャンネルを取得する。
         *
         * @return 音声チャンネル
         */
        public String[] getAudioTypes()
        {
            // Hands out a fresh copy on every call, so callers cannot modify the stored channel
            // list; null is returned only if null was passed to the constructor.
            return this.audioTypes != null ? Arrays.copyOf(this.audioTypes, this.audioTypes.length) : null;
        }

        /**
         * 答えとなるパス一覧を作成する。
         *
         * @param prefix パスに付与するprefix文字列
         * @param isCheckSum trueの場合、prefixを付与しない
         * @return ファイルパス一覧
         */
        public List<String> buildAllPaths(
                final String prefix,
                final boolean isCheckSum)
        {
            // Wider than buildFilePaths: the material's URI counts for all five container types,
            // each matching component's URI is added in order, and then the XML RelevantInfo URIs
            // follow. Each entry is the URI from its first separator onward, with the prefix
            // prepended only when isCheckSum is false.
            final List<String> buildData = new ArrayList<>();
            if ("MP4".equalsIgnoreCase(this.type)
                    || "MP4-protected".equalsIgnoreCase(this.type)
                    || "MXF".equalsIgnoreCase(this.type)
                    || "MOV".equalsIgnoreCase(this.type)
                    || "AVI".equalsIgnoreCase(this.type)) {
                final String uri = getUri();
                // With isCheckSum true, the prefix is ignored entirely. For example, uri "C/a.mxf"
                // with separator "/" yields "/a.mxf".
                buildData.add(isCheckSum ? uri.substring(uri.indexOf(File.separator)) : prefix + uri.substring(uri.indexOf(File.separator)));
            }

            // Component URIs face the same precondition: each needs a File.separator, or substring
            // throws.
            for (final Component component: getComponents()) {
                final String type = component.getType();
                if ("MP4".equalsIgnoreCase(type)
                        || "MP4-protected".equalsIgnoreCase(type)
                        || "MXF".equalsIgnoreCase(type)
                        || "MOV".equalsIgnoreCase(type)) {
                    final String uri = component.getUri();
                    buildData.add(isCheckSum ? uri.substring(uri.indexOf(File.separator)) : prefix + uri.substring(uri.indexOf(File.separator)));
                }
            }

            for (final RelevantInfo relevantInfo: getRelevantInfos()) {
                if ("XML".equals(relevantInfo.getType())) {
                    final String uri = relevantInfo.getUri();
                    buildData.add(isCheckSum ? uri.substring(uri.indexOf(File.separator)) : prefix + uri.substring(uri.indexOf(File.separator)));
                }
            }
            return buildData;
        }

        /**
         * XMLファイルのパスを解決する。
         *
         * @param prefix パスに付与するprefix文字列
         * @param xmlPath 現在のパス
         * @return フィルタリングされた最終的なパス
         */
        public String resolveXmlPath(final String prefix, String xmlPath)
        {
            // Each RelevantInfo of type "XML" replaces xmlPath, so the last one in document order
            // wins. Without any, the given xmlPath is returned unchanged.
            for (RelevantInfo relevantInfo: getRelevantInfos()) {
                if ("XML".equals(relevantInfo.getType())) {
                    String resultPath = relevantInfo.getUri();
                    xmlPath = prefix + resultPath.substring(resultPath.indexOf(File.separator));
                }
            }
            return xmlPath;
        }

        /**
         * Non-static inner class, so each instance is created through a Material, as parseContents
         * does with elem.new Component.
         */
        public class Component {
            private final String type;
            private final String videoType;
            private final String uri;
            private final String umid;

            public Component(
                    final String type,
                    final String videoType,
                    final String uri,
                    final String umid)
            {
                this.type = type;
                this.videoType = videoType;
                this.uri = uri;
                this.umid = umid;
            }

            public String getType() {
                return type;
            }

            public String getUmid() {
                return umid;
            }

            public String getUri() {
                return uri;
            }

            public String getVideoType() {
                return videoType;
            }
        }

        /**
         * Inner class holding one proxy element's attributes, bound to its Material. Its resolve
         * methods check the same five container types as Material, but only against the proxy's
         * own type.
         */
        public class Proxy {
            private final String type;
            private final String videoType;
            private final String uri;
            private final String dur;
            private final String umid;
            private final String status;
            private final String fps;
            private final String[] audioTypes;

            public Proxy(
                    final String type,
                    final String videoType,
                    final String uri,
                    final String[] audioTypes,
                    final String dur,
                    final String umid,
                    final String status,
                    final String fps)
            {
                this.type = type;
                this.videoType = videoType;
                this.uri = uri;
                // Defensive copy, as in Material; getAudioTypes copies again on the way out.
                this.audioTypes = audioTypes != null ? Arrays.copyOf(audioTypes, audioTypes.length) : null;
                this.dur = dur;
                this.umid = umid;
                this.status = status;
                this.fps = fps;
            }

            /**
             * Returns the proxy's own videoType when its type is one of the five containers (any
             * case); otherwise returns the argument unchanged.
             */
            public String resolveVideoType(final String videoType) {
                return "MP4".equalsIgnoreCase(this.type)
                        || "MP4-protected".equalsIgnoreCase(this.type)
                        || "MXF".equalsIgnoreCase(this.type)
                        || "MOV".equalsIgnoreCase(this.type)
                        || "AVI".equalsIgnoreCase(this.type) ? this.videoType : videoType;
            }

            public String getDur() {
                return dur;
            }

            public String getFps() {
                return fps;
            }

            public String getStatus() {
                return status;
            }

            public String getType() {
                return type;
            }

            public String getUmid() {
                return umid;
            }

            public String getUri() {
                return uri;
            }

            public String getVideoType() {
                return videoType;
            }

            /**
             * Returns the proxy's own type, spelled as stored, for the five container types;
             * otherwise returns the argument.
             */
            public String resolveType(final String type) {
                return "MP4".equalsIgnoreCase(this.type)
                        || "MP4-protected".equalsIgnoreCase(this.type)
                        || "MXF".equalsIgnoreCase(this.type)
                        || "MOV".equalsIgnoreCase(this.type)
                        || "AVI".equalsIgnoreCase(this.type) ? this.type : type;
            }

            /**
             * 音声チャンネルを取得する。
             *
             * @return 音声チャンネル
             */
            public String[] getAudioTypes()
            {
                return this.audioTypes != null ? Arrays.copyOf(this.audioTypes, this.audioTypes.length) : null;
            }

            /**
             * For the five container types, this yields the proxy path first: mainPrefix plus the
             * URI from its first separator, or no prefix when isCheckSum is true. A non-empty
             * fallbackPrefix is then added as a separate entry. For any other type the list is
             * empty.
             */
            public List<String> buildPaths(
                    final String mainPrefix,
                    final String fallbackPrefix,
                    final boolean isCheckSum)
            {
                final List<String> buildData = new ArrayList<>();
                if ("MP4".equalsIgnoreCase(this.type)
                        || "MP4-protected".equalsIgnoreCase(this.type)
                        || "MXF".equalsIgnoreCase(this.type)
                        || "MOV".equalsIgnoreCase(this.type)
                        || "AVI".equalsIgnoreCase(this.type)) {
                    final String uri = getUri();
                    buildData.add(isCheckSum ? uri.substring(uri.indexOf(File.separator)) : mainPrefix + uri.substring(uri.indexOf(File.separator)));
                    // fallbackPrefix is appended unchanged as its own list element; it is not
                    // joined with the URI.
                    if (!StringUtils.isNullOrEmpty(fallbackPrefix)) {
                        buildData.add(fallbackPrefix);
                    }
                }
                return buildData;
            }

            /**
             * フォールバックファイルのファイルパス一覧を作成する。
             *
             * @param prefix パスに付与するprefix文字列
             * @return ファイルパス一覧
             */
            public List<String> buildFallbackPaths(final String prefix, final String fallback) {
                // Narrower than buildPaths: only MP4 and MP4-protected proxies produce entries,
                // and the prefix is always prepended. For example, prefix "/p", uri "C/x.mp4" with
                // separator "/" and fallback "F" give ["/p/x.mp4", "F"].
                final List<String> buildData = new ArrayList<>();
                if ("MP4".equalsIgnoreCase(this.type)
                        || "MP4-protected".equalsIgnoreCase(this.type)) {
                    final String uri = getUri();
                    buildData.add(prefix + uri.substring(uri.indexOf(File.separator)));
                    if (!StringUtils.isNullOrEmpty(fallback)) {
                        buildData.add(fallback);
                    }
                }
                return buildData;
            }
        }

        /**
         * Inner class holding a RelevantInfo element's type and uri. Path building uses only
         * entries whose type equals "XML".
         */
        public class RelevantInfo {
            private final String type;
            private final String uri;

            public RelevantInfo(final String type, final String uri) {
                this.type = type;
                this.uri = uri;
            }

            public String getType() {
                return type;
            }

            public String getUri() {
                return uri;
            }
        }
    }

    /**
     * Starts with both fields as empty strings, so callers see "" rather than null until
     * parseContents stores values from Properties/Attached.
     */
    public static class Attached {
        private String mediaId = "";
        private String mediaKind = "";

        /**
         * 初期化。
         */
        public Attached() {
        }

        public void setMediaId(final String mediaId) {
            this.mediaId = mediaId;
        }

        public void setMediaKind(final String mediaKind) {
            this.mediaKind = mediaKind;
        }

        public String getMediaId() {
            return this.mediaId;
        }

        public String getMediaKind() {
            return mediaKind;
        }
    }
}
