/*
 * Runs the privacy consent screen. On start it gives the PrivacySettingLayout this activity as the
 * link callback, plus one click listener shared by the agree and disagree buttons. Either button
 * saves the EULA agreed version and the agreement choice. Disagree also clears the service log and
 * cancels its background job. Then MainActivity opens and this activity finishes. The clickEnabled
 * flag, set again in onResume, lets only the first button press after each resume go through.
 * Tapping the link in the text calls onUpdated, which shows the privacy policy dialog inside
 * dialogContainer.
 */
package com.draratro.promobile.ctbm.privacysetting.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.servicelog.ServiceLogManager;
import app.util.VersionChecker;
import app.video.listener.ChangeListener;

import com.draratro.promobile.ctbm.common.logic.managers.BackgroundService;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.DialogBuilder;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.main.activities.MainActivity;
import com.draratro.promobile.ctbm.privacypolicy.activity.PrivacyPolicyActivity;
import com.draratro.promobile.ctbm.privacysetting.ui.parts.PrivacySettingLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Privacy setting activity.
 */
public class PrivacySettingActivity extends AppCompatActivity implements ChangeListener {

    private static final Logger LOG = LoggerFactory.getLogger(PrivacySettingActivity.class);
    /**
     * Set in onCreate; getDialogController passes it to every DialogBuilder, so dialogs requested
     * before onCreate would be given null.
     */
    private FrameLayout dialogContainer;
    /**
     * Guards the agree/disagree handler against repeated taps; cleared by the first accepted click
     * and set true again only in onResume.
     */
    private boolean clickEnabled;

    @Override
    public void onUpdated() {
        // Reached from the clickable span built by PrivacySettingLayout.buildLinkText; a new
        // DialogBuilder is created on every call.
        getDialogController().buildPrivacyPolicy().show();
    }

    @Override
    public void onBackPressed() {

        // Back replaces this screen with PrivacyPolicyActivity rather than returning to whatever
        // started it, and finish removes this instance.
        Intent intent = new Intent(this, PrivacyPolicyActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.debug("initializePrivacySetting");
        setContentView(R.layout.activity_privacy_setting);
        // Set background
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));

        dialogContainer = (FrameLayout) findViewById(R.id.frame_privacy_policy_dialog);

        findViewById(R.id.privacy_setting_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back button shares the hardware back behaviour.
                onBackPressed();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        clickEnabled = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Wiring is redone on every onStart; a non-null listener makes applyMode pick launch mode,
        // with the buttons shown.
        PrivacySettingLayout settingLayout = (PrivacySettingLayout) findViewById(R.id.privacy_setting_layout);
        settingLayout.setCallback(this);
        settingLayout.applyMode(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clickEnabled) {
                    return;
                }

                // Cleared before any work, so a second tap arriving before finish takes effect is
                // ignored.
                clickEnabled = false;

                // The EULA agreed version is saved for either button, before the choice is known.
                VersionChecker.saveEulaAgreedVersion(
                        PrivacySettingActivity.this.getApplicationContext());
                int id = v.getId();
                if (id == R.id.privacy_setting_agree_button) {
                    LOG.debug("Privacy setting Click Agree");
                    VersionChecker.savePrivacyPolicyAgreed(PrivacySettingActivity.this, true);
                } else if (id == R.id.privacy_setting_disagree_button) {
                    LOG.debug("Privacy setting Click Disagree");
                    // Disagree also discards collected service log data and cancels the job that
                    // gathers it.
                    VersionChecker.savePrivacyPolicyAgreed(PrivacySettingActivity.this, false);
                    // Clear service log data
                    new ServiceLogManager(PrivacySettingActivity.this).clear();
                    new BackgroundService(PrivacySettingActivity.this).cancelJob(BackgroundService.JobId.SERVICE_LOG);
                }
                // Both choices end the same way: open MainActivity and finish this activity.
                Intent intent = new Intent(PrivacySettingActivity.this, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                finish();
            }
        });
    }

    /**
     * Get custom dialog controller.
     *
     * @return custom dialog
     */
    public DialogBuilder getDialogController() {
        // Returns a fresh builder on each call; nothing is cached.
        return new DialogBuilder(dialogContainer);
    }
}
