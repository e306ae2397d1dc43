/*
 * Contract each settings page implements for back permission, show hook and title.
 */
package app.appsetting.pages;

public interface SettingPage {

    boolean canGoBack();

    void onShow();

    String getTitle();
}
