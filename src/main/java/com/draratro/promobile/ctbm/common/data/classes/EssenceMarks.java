package com.draratro.promobile.ctbm.common.data.classes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Essence mark class.
 */
public final class EssenceMarks implements Serializable {

    static final long serialVersionUID = 1L;

    /** All Essence mark count. */
    private static final int ESSENCE_MARK_NUM = 10;

    /** Default essence mark text. */
    private static final String DEFAULT_TEXT = "ShotMark";

    /**
     * Entry i holds mark i. The default constructor fills ten entries, all non-custom with empty
     * text.
     */
    private final List<EssenceMarkData> mDataList;

    /**
     * Essence mark data class.
     */
    public static class EssenceMarkData implements Serializable {

        static final long serialVersionUID = 1L;

        private boolean mCustom;

        private String mCustomText;

        /**
         * Constructor.
         *
         * @param custom Custom flag
         * @param customText Custom text
         */
        public EssenceMarkData(boolean custom, String customText) {
            mCustom = custom;
            mCustomText = customText;
        }

        /**
         * Get custom text.
         *
         * @return Custom text
         */
        public String getCustomText() {
            return this.mCustomText;
        }

        /**
         * Get custom flag.
         *
         * @return true:custom. false:default.
         */
        public boolean isCustom() {
            return this.mCustom;
        }

        /**
         * Set custom.
         *
         * @param custom Custom flag true:custom. false:default.
         */
        public void setCustom(boolean custom) {
            this.mCustom = custom;
        }

        /**
         * Set custom text.
         *
         * @param text Custom text
         */
        public void setCustomText(String text) {
            this.mCustomText = text;
        }
    }

    /**
     * Default constructor.
     */
    private EssenceMarks() {

        // Initialize.
        mDataList = new ArrayList<>();
        for (int i = 0; i < ESSENCE_MARK_NUM; i++) {
            mDataList.add(new EssenceMarkData(false, ""));
        }
    }

    /**
     * Constructor.
     *
     * @param list    Data list.
     */
    public EssenceMarks(List<EssenceMarkData> list) {
        // Keeps the given list itself, without copying. Its size sets the valid index range, which
        // may differ from ten.
        mDataList = list;
    }

    /**
     * Get default instance.
     *
     * @return {@link EssenceMarks}.
     */
    public static EssenceMarks getDefault() {
        return new EssenceMarks();
    }

    /**
     * Get default text.
     *
     *  Ex. Default text = "ShotMark" + index.
     */
    public static String getDefaultText(int index) {
        // Example: index 3 gives "ShotMark3". Index 10 or above gives "".
        String result = "";
        if (index < ESSENCE_MARK_NUM) {
            result = DEFAULT_TEXT + String.valueOf(index);
        }
        return result;
    }

    /**
     * Get custom text.
     *
     * @param index index(Position).
     */
    public String getCustomText(int index) {
        String text = "";
        // Indices at or past the list size return "" instead of throwing.
        if (index < mDataList.size()) {
            text = mDataList.get(index).getCustomText();
        }
        return text;
    }

    /**
     * Get text.
     *
     * @param index index(Position).
     */
    public String getText(int index) {
        String text = "";
        if (index < mDataList.size()) {
            EssenceMarkData data = mDataList.get(index);
            // A non-custom mark shows the default name even when custom text is stored, so
            // switching custom back on brings the old text back.
            if (data.isCustom()) {
                text = data.getCustomText();
            } else {
                text = DEFAULT_TEXT + String.valueOf(index);
            }
        }
        return text;
    }

    /**
     * Get custom flag.
     *
     * @param index index(Position).
     */
    public boolean isCustom(int index) {
        boolean custom = false;
        if (index < mDataList.size()) {
            custom = mDataList.get(index).isCustom();
        }
        return custom;
    }

    /**
     * Set data.
     *
     * @param index    index(Position)
     * @param custom   Custom flag.
     */
    public void setData(int index, boolean custom) {
        // Out-of-range indices are ignored silently, as in the other setters.
        if (index < mDataList.size()) {
            mDataList.get(index).setCustom(custom);
        }
    }

    /**
     * Set data.
     *
     * @param index  index(Position)
     * @param text   Custom text.
     */
    public void setData(int index, String text) {
        if (index < mDataList.size()) {
            mDataList.get(index).setCustomText(text);
        }
    }

    /**
     * Set data
     *
     * @param index      index(Position)
     * @param custom     Custom flag.
     * @param customText Custom text.
     */
    public void setData(int index, boolean custom, String customText) {
        if (index < mDataList.size()) {
            mDataList.get(index).setCustom(custom);
            mDataList.get(index).setCustomText(customText);
        }
    }
}
