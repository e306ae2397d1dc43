/*
 * Shows the privacy policy between the EULA and privacy settings screens. Back, from the system or
 * the on-screen button, returns to EulaActivity; the layout's next button moves on to
 * PrivacySettingActivity. Each move starts the next activity, plays a slide animation and finishes
 * this one, so it does not stay in the back stack.
 */
package com.draratro.promobile.ctbm.privacypolicy.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.draratro.promobile.ctbm.eula.activity.EulaActivity;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.privacypolicy.ui.parts.PrivacyPolicyLayout;
import com.draratro.promobile.ctbm.privacysetting.activity.PrivacySettingActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrivacyPolicyActivity extends AppCompatActivity {

    private static final Logger logger =
            LoggerFactory.getLogger(PrivacyPolicyActivity.class);

    /**
     * The left-in, right-out animation marks a move backward, opposite to the forward transition
     * in onStart.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(PrivacyPolicyActivity.this,
                EulaActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        logger.debug("initializePrivacyPolicy");
        setContentView(R.layout.activity_privacy_policy);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));

        // The on-screen back button runs the same path as the system back key.
        findViewById(R.id.privacy_policy_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The layout is set up on every start, so the policy text is read again and the next listener
     * is set again each time the activity becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        PrivacyPolicyLayout layout = (PrivacyPolicyLayout) findViewById(R.id.privacy_policy_layout);
        // A non-null listener also makes the layout show its extra view parts.
        layout.setupView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.debug("Privacy policy Click Next");
                Intent intent = new Intent(PrivacyPolicyActivity.this,
                        PrivacySettingActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                finish();
            }
        });
    }
}
