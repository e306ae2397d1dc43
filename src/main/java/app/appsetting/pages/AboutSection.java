/*
 * Builds the About settings page from an already inflated parent view, wrapping each row in a
 * SettingItem and setting its title from resources. Rows that lead somewhere get a click listener
 * that asks the PageHost to inflate a content layout, then passes that view and a new SettingPage
 * section to showPage. The privacy policy and privacy setting rows are hidden when
 * RegionHelper.isInChina() is true. The accessibility row is shown only when the default language
 * is French. Subclasses supply the DialogBuilder through getDialogHost, which the privacy setting
 * sub-page reaches through an anonymous subclass. All setup happens in the constructor, and onShow
 * does nothing.
 */
package app.appsetting.pages;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import app.task3.TaskFactory;
import app.util.ActivityLauncher;
import app.util.DeviceIdUtil;
import app.util.RegionHelper;

import com.draratro.promobile.ctbm.common.ui.parts.dialog.DialogBuilder;
import com.draratro.promobile.ctbm.main.R;

import java.util.Locale;

public abstract class AboutSection implements SettingPage {

    private final SettingItem eulaItem;
    private final SettingItem privacyPolicyItem;
    private final SettingItem privacySettingItem;
    private final SettingItem licenseItem;
    private final SettingItem idItem;
    private final SettingItem accessibilityItem;

    private final Context context;
    /**
     * Kept so the click listeners can reach the host when a row is tapped, long after the
     * constructor has returned.
     */
    private final AppSettingController.PageHost navigator;

    public AboutSection(
            final Context context,
            ViewGroup parent,
            final AppSettingController.PageHost navigator,
            final TaskFactory taskFactory) {

        this.context = context;
        this.navigator = navigator;

        // EULA
        eulaItem = new SettingItem(
                context, (ViewGroup) parent.findViewById(R.id.appsetting_top_end_user_license_agreement));
        eulaItem.setTitle(this.context.getString(R.string.eula));
        eulaItem.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page is inflated on every click, so each visit gets a fresh view and a fresh
                // section rather than reusing an earlier one.
                ViewGroup page = (ViewGroup) navigator.inflatePage(R.layout.layout_eula_content);
                EulaSection section = new EulaSection(page);
                AboutSection.this.navigator.showPage(page, section);
            }
        });

        // Privacy Policy
        privacyPolicyItem = new SettingItem(
                context, (ViewGroup) parent.findViewById(R.id.appsetting_top_privacy_policy));
        privacyPolicyItem.setTitle(this.context.getString(R.string.privacy_policy));
        privacyPolicyItem.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewGroup page = (ViewGroup) navigator.inflatePage(R.layout.layout_privacy_policy_content);
                PrivacyPolicySection section = new PrivacyPolicySection(page);
                AboutSection.this.navigator.showPage(page, section);
            }
        });
        // SettingItem.setVisibility acts only on VISIBLE or GONE, so GONE is passed here to remove
        // the row from layout.
        if (RegionHelper.isInChina()) {
            privacyPolicyItem.setVisibility(View.GONE);
        }

        // Privacy Setting
        privacySettingItem = new SettingItem(
                context, (ViewGroup) parent.findViewById(R.id.appsetting_top_privacy_setting));
        privacySettingItem.setTitle(this.context.getString(R.string.privacy_setting));
        privacySettingItem.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewGroup page = (ViewGroup) navigator.inflatePage(R.layout.layout_privacy_setting_content);
                // The anonymous subclass overrides getController to forward to this class's
                // getDialogHost, so dialogs opened from the privacy setting page use the builder
                // chosen by AboutSection's concrete subclass.
                PrivacySettingPage section = new PrivacySettingPage(page, context, taskFactory) {

                    @Override
                    protected DialogBuilder getController() {
                        return AboutSection.this.getDialogHost();
                    }
                };
                AboutSection.this.navigator.showPage(page, section);
            }
        });
        if (RegionHelper.isInChina()) {
            privacySettingItem.setVisibility(View.GONE);
        }

        // License
        licenseItem = new SettingItem(
                context, (ViewGroup) parent.findViewById(R.id.appsetting_top_license_information));
        licenseItem.setTitle(this.context.getString(R.string.license_info));
        licenseItem.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewGroup page = (ViewGroup) navigator.inflatePage(R.layout.layout_license_information_content);
                LicenseInformationSection section = new LicenseInformationSection(page);
                AboutSection.this.navigator.showPage(page, section);
            }
        });

        // Accessibility
        accessibilityItem = new SettingItem(
                context, (ViewGroup) parent.findViewById(R.id.appsetting_top_accessibility));
        // Only the language codes are compared, so any French locale passes, for example fr_CA as
        // well as fr_FR.
        if (Locale.getDefault().getLanguage().equals(Locale.FRANCE.getLanguage())) {
            accessibilityItem.setTitle(this.context.getString(R.string.accessibility));
            accessibilityItem.setValue(this.context.getString(R.string.conformity_status));
            // In the French case the row acts as a link: the arrow is hidden, the value text is
            // coloured and underlined, and only the value view gets a click listener, which opens
            // the URI read from the accessibility_url resource.
            accessibilityItem.setNextIconVisible(false);
            accessibilityItem.setValueVisible(true);
            accessibilityItem.styleAsLink();
            accessibilityItem.setValueClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri uri = Uri.parse(AboutSection.this.context.getString(R.string.accessibility_url));
                    ActivityLauncher.openUri(AboutSection.this.context, uri);
                }
            });
        } else {
            // The else branch hides the row's view directly, without going through
            // accessibilityItem, which is still built above so the field is never null.
            parent.findViewById(R.id.appsetting_top_accessibility).setVisibility(View.GONE);
        }

        // ID
        idItem = new SettingItem(
                context, (ViewGroup) parent.findViewById(R.id.appsetting_top_id));
        idItem.setTitle(this.context.getString(R.string.id));
        // The device ID is shown as a read-only value: the row gets no click listener and its
        // arrow is hidden.
        idItem.setValue(DeviceIdUtil.getDeviceId());
        idItem.setNextIconVisible(false);
        idItem.setValueVisible(true);
    }

    @Override
    public void onShow() {
        // Nothing to do
    }

    /**
     * Implemented by subclasses and called only when the privacy setting sub-page asks for its
     * controller.
     */
    protected abstract DialogBuilder getDialogHost();

    @Override
    public String getTitle() {
        // The title is read from resources on every call rather than cached at construction as in
        // the other sections.
        return context.getString(R.string.about);
    }

    @Override
    public boolean canGoBack() {
        return true;
    }

}
