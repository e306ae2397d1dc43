/*
 * Checks VersionChecker's agreement flags on a fresh Application context. The EULA reads false
 * until saveEulaAgreedVersion is called, and privacy-policy agreement follows the last boolean
 * saved.
 */
package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import c.c.b.a.c.d.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The EULA and privacy policy count as agreed only after the user's answer is recorded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VersionCheckerTest {

    @Test
    public void agreementsNeedTheUsersAnswer() {
        Context context = RuntimeEnvironment.getApplication();
        // PreferenceStore is initialised before any VersionChecker call in this test.
        PreferenceStore.init(context);
        assertFalse(VersionChecker.isEulaAgreed(context));
        VersionChecker.saveEulaAgreedVersion(context);
        assertTrue(VersionChecker.isEulaAgreed(context));

        VersionChecker.savePrivacyPolicyAgreed(context, true);
        assertTrue(VersionChecker.isPrivacyPolicyAgreed(context));
        // Saving false after true turns agreement back off, so the latest answer wins.
        VersionChecker.savePrivacyPolicyAgreed(context, false);
        assertFalse(VersionChecker.isPrivacyPolicyAgreed(context));
    }
}
