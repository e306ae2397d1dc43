/*
 * Builds the list of selectable regions and reads and writes the app's chosen region code.
 * getRegionNames maps each available locale's country code to a display name. For HK, MO, CN and
 * TW that name comes from string resources, and for every other code from the device's first
 * locale; the entries are then ordered by name. The chosen code is kept in PreferenceStore under
 * Key.REGION_CODE, and currentRegion falls back to the device country while nothing is stored.
 */
package app.util

import android.content.Context
import android.os.LocaleList
import android.text.TextUtils
import c.c.b.a.c.d.PreferenceStore
import com.draratro.promobile.ctbm.common.data.classes.Key
import com.draratro.promobile.ctbm.main.R
import java.util.LinkedList
import java.util.Locale

/**
 * 地域情報取得ヘルパ
 */
object RegionHelper {
    /**
     * Read again on each access; Locale.country is empty when the first default locale names only
     * a language.
     */
    @JvmStatic
    val defaultCountry: String
        /**
         * @return デバイスのデフォルトの地域情報を取得
         */
        get() = LocaleList.getDefault().get(0).country

    /**
     * @param appContext アプリケーションコンテキスト
     * @return 地域コードをキー、対応した地域名称を値に持つLinkedHashMap
     */
    @JvmStatic
    fun getRegionNames(appContext: Context): LinkedHashMap<String, String> {
        return sortByName(collectRegionNames(appContext))
    }

    /**
     * 地域情報を保存
     * @param region 地域コード
     */
    @JvmStatic
    fun setRegion(region: String) {
        PreferenceStore.putValue(Key.REGION_CODE, region)
    }

    /**
     * @return アプリケーション上の地域情報
     */
    @JvmStatic
    fun getRegion(): String? {
        // Null until a region has been stored, which is what lets currentRegion fall back to
        // defaultCountry.
        return PreferenceStore.getValue(Key.REGION_CODE, null) as String?
    }

    /**
     * @return 地域情報がしていされていない場合はデフォルトの地域情報
     */
    @JvmStatic
    val currentRegion: String
        get() = getRegion() ?: defaultCountry

    /**
     * @return 指定した地域が中国か否か
     */
    @JvmStatic
    val isInChina: Boolean
        get() = isChinaCode(currentRegion)

    /**
     * @param regionCode 地域コード
     * @return 中国かどうか
     */
    @JvmStatic
    fun isChinaCode(regionCode: String): Boolean {
        // This is an exact, case-sensitive match, so "cn" gives false, unlike
        // getRegionDisplayName, which upper-cases first.
        return "CN" == regionCode
    }

    /**
     * @param appContext アプリケーションコンテキスト
     * @return 地域コードをキー、地域名称を値に持つMap
     */
    private fun collectRegionNames(appContext: Context): LinkedHashMap<String, String> {
        val locales = Locale.getAvailableLocales()
        val regionMap = LinkedHashMap<String, String>()
        // 地域コードをキーとする国名を取得
        for (locale in locales) {
            val regionCode = locale.country
            // Several locales share one country, and each repeat rewrites the same key with the
            // same name. LinkedHashMap keeps the key's first position, so each country appears
            // once.
            val regionName = getRegionDisplayName(appContext, locale.country)
            // Language-only locales have an empty country and are dropped here.
            if (!TextUtils.isEmpty(regionCode) && !TextUtils.isEmpty(regionName)) {
                regionMap[regionCode] = regionName
            }
        }
        return regionMap
    }

    /**
     * @param orgMap 国名リスト
     * @return 名前順にソートされたMap
     */
    private fun sortByName(orgMap: LinkedHashMap<String, String>): LinkedHashMap<String, String> {
        val sortedMap = LinkedHashMap<String, String>()
        val list = LinkedList(orgMap.entries)

        // 名前順でソート
        if (1 < list.size) {
            // compareValues uses String.compareTo, so names are ordered by UTF-16 code unit, not
            // by locale collation; for example, "Zambia" comes before "Åland Islands".
            list.sortWith(RegionCodeComparator())
        }
        for ((key, value) in list) {
            sortedMap[key] = value
        }
        return sortedMap
    }

    /**
     * 地域コードを元に地域名称を取得する
     * 中国・香港・マカオ・台湾についてはリソースの名称を使用する
     * @param appContext アプリケーションコンテキスト
     * @param regionCode 判定対象国コード
     * @return 対象国（地域）名称
     */
    private fun getRegionDisplayName(appContext: Context, regionCode: String): String {
        val res = appContext.resources
        // Upper-cased first so lower-case codes still reach the four resource-backed names.
        return when (regionCode.toUpperCase()) {
            "HK" -> res.getString(R.string.region_hongkong)
            "MO" -> res.getString(R.string.region_macao)
            "CN" -> res.getString(R.string.region_chaina)
            "TW" -> res.getString(R.string.region_taiwan)
            else -> getCountryName(regionCode)
        }
    }

    /**
     * 対象国（地域）コードの国名を取得する
     * @param regionCode 判定対象国コード
     * @return 国名
     */
    private fun getCountryName(regionCode: String): String {
        // With an empty language only the region remains, and it is named in the device's first
        // locale; for example, "DE" gives "Germany" on an English device.
        return Locale("", regionCode.toUpperCase()).getDisplayCountry(LocaleList.getDefault()[0])
    }

    /**
     * 国名順比較処理
     */
    private class RegionCodeComparator : Comparator<Map.Entry<String, String>> {
        override fun compare(o1: Map.Entry<String, String>, o2: Map.Entry<String, String>): Int {
            return compareValues(o1.value, o2.value)
        }
    }
}
