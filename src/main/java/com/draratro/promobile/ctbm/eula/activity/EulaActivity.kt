/*
 * Shows the EULA with a region picker and, when the user agrees, stores the picked region and
 * opens the next screen. selectedRegion is the shared state: it starts as the device country and
 * is restored from the saved Bundle in onCreate. The spinner updates it, and the agree-button
 * listener set in onStart reads it at click time. populateRegions runs on every onResume,
 * rebuilding the spinner and reselecting the current region. Picking "CN" marks the EULA agreed
 * and the privacy policy not agreed, stops service logging and goes straight to the main screen;
 * any other region goes to the privacy policy screen.
 */
package com.draratro.promobile.ctbm.eula.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import app.servicelog.ServiceLogManager
import app.util.RegionHelper
import app.util.VersionChecker
import com.draratro.promobile.ctbm.common.logic.managers.BackgroundService
import com.draratro.promobile.ctbm.eula.ui.parts.EulaLayout
import com.draratro.promobile.ctbm.main.R
import com.draratro.promobile.ctbm.main.activities.MainActivity
import com.draratro.promobile.ctbm.privacypolicy.activity.PrivacyPolicyActivity

/**
 * EULA確認画面
 */
class EulaActivity : AppCompatActivity() {
    /**
     * 地域選択スピナー
     */
    private lateinit var spinner: Spinner

    /**
     * 地域情報リスト
     */
    private lateinit var regionCodes: MutableList<String>

    /**
     * 地域コード
     */
    private var selectedRegion = RegionHelper.defaultCountry

    /**
     * 地域選択スピナーに地域をセットする
     */
    private fun populateRegions() {
        val codeToName = RegionHelper.getRegionNames(applicationContext)
        val regionNames = ArrayList<String>()
        val invalidRegionCodes = ArrayList<String>()
        // Codes and names are built in the same order, so spinner position i maps to
        // regionCodes[i]; the selection handler relies on this.
        regionCodes = ArrayList(codeToName.keys)

        // 国名が設定されていないコードは無視リストに格納
        regionCodes.forEach {
            val name: String? = codeToName[it]
            if (name == null)
                invalidRegionCodes.add(it)
            else
                regionNames.add(name)
        }

        // 無視リストが存在する場合は対応する地域コードのデータを削除
        if (invalidRegionCodes.size > 0) {
            // Removing the nameless codes keeps the two lists aligned, since their names were
            // never added to regionNames.
            regionCodes.removeAll(invalidRegionCodes.toTypedArray())
        }
        spinner = findViewById(R.id.eula_region_spinner)
        val adapter = ArrayAdapter(applicationContext,
                R.layout.layout_initial_spinner_parts, regionNames.toTypedArray())
        adapter.setDropDownViewResource(R.layout.layout_initial_spinner_dropdown_item)
        spinner.adapter = adapter
        val indexRegionCode: Int = regionCodes.indexOf(selectedRegion)
        // A region absent from the list, such as a device country that no available locale
        // carries, falls back to position 0, the alphabetically first name.
        spinner.setSelection(if (indexRegionCode == -1) 0 else indexRegionCode)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?,
                                        position: Int, id: Long) {
                // The adapter holds only names, so the code is looked up by position in
                // regionCodes.
                selectedRegion = regionCodes[spinner.selectedItemPosition]
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_eula)
        val window = window
        window.setBackgroundDrawable(ColorDrawable(Color.BLACK))

        if (savedInstanceState != null) {
            val region = savedInstanceState.getString(KEY_REGION)
            // Only overrides the default when a region was saved, so a fresh start keeps the
            // device country.
            if (region != null) {
                selectedRegion = region
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds the list on every resume and reselects selectedRegion, so an earlier pick is
        // shown again on return to this screen.
        populateRegions()
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        // Saved so the pick survives recreation, such as a rotation; onCreate reads it back.
        savedInstanceState.putString(KEY_REGION, selectedRegion)
    }

    override fun onStart() {
        super.onStart()
        val eulaLayout = findViewById<View>(R.id.eula_layout) as EulaLayout

        // 同意ボタン押下時に次画面（中国の場合はメイン画面、それ以外はプライバシーポリシー画面）へ遷移する
        eulaLayout.showEulaWithListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // EULA同意時に国情報の保存を行う
                RegionHelper.setRegion(selectedRegion)
                val nextIntent: Intent
                if (RegionHelper.isChinaCode(selectedRegion)) {
                    VersionChecker.saveEulaAgreedVersion(applicationContext)
                    VersionChecker.savePrivacyPolicyAgreed(applicationContext, false)
                    // On the CN path, stored service logs are cleared and their background job is
                    // cancelled.
                    ServiceLogManager(this@EulaActivity).clear()
                    BackgroundService(this@EulaActivity)
                            .cancelJob(BackgroundService.JobId.SERVICE_LOG)
                    nextIntent = Intent(this@EulaActivity, MainActivity::class.java)
                } else {
                    nextIntent = Intent(this@EulaActivity, PrivacyPolicyActivity::class.java)
                }
                startActivity(nextIntent)
                overridePendingTransition(R.anim.right_in, R.anim.left_out)
                // Finishing removes the EULA from the back stack, so Back on the next screen does
                // not return here.
                finish()
            }
        })
    }

    companion object {
        /**
         * 保存状態キー: 地域情報
         */
        private const val KEY_REGION = "REGION_CODE"
    }
}
