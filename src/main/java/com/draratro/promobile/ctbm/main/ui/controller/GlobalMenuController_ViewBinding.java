/*
 * Connects a GlobalMenuController to the views inside a source view and clears those links again.
 * The constructor finds each required view by id, assigns it to the controller's matching field,
 * and attaches listeners that call the controller's click and touch methods. The views that got
 * listeners are kept in fields so that unbind() can detach them. unbind() may be called once; it
 * nulls the controller's view fields, removes every listener, and throws if bindings were already
 * cleared.
 */
package com.draratro.promobile.ctbm.main.ui.controller;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.main.R;

/**
 * Implements ButterKnife's Unbinder, so the owner of the returned binding can release the views
 * later.
 */
public class GlobalMenuController_ViewBinding implements Unbinder {

    /**
     * Null after unbind(); unbind() checks this to detect a second call.
     */
    private GlobalMenuController m_target;

    /**
     * One field per view that got a listener: m_view is the overlap layer, and m_view2 to m_view11
     * are the ten clickable menu items, in the order they are bound.
     */
    private View m_view, m_view2, m_view3, m_view4, m_view5,
            m_view6, m_view7, m_view8, m_view9, m_view10,
            m_view11;

    /**
     * Instantiates a new global menu controller view binding.
     *
     * @param target
     *            the target
     * @param source
     *            the source
     */
    @SuppressLint("ClickableViewAccessibility")
    public GlobalMenuController_ViewBinding(final GlobalMenuController target, final View source) {

        // Kept so that unbind() can clear the same controller's fields.
        m_target = target;

        View view;

        // Throws if the id is missing from source or the view is not a ViewGroup, so a layout
        // without it fails at binding time.
        target.mContentsLayout = Utils.findRequiredViewAsType(source, R.id.frame_function, "field 'mContentsLayout'", ViewGroup.class);

        // One lookup serves both the field and the touch listener; the description string names
        // both in any error.
        view = Utils.findRequiredView(source, R.id.frame_overlap, "field 'mOverlapLayout' and method 'touchOverlap'");

        target.mOverlapLayout = view;

        m_view = view;

        // A plain touch listener with no performClick, which is why the constructor carries the
        // ClickableViewAccessibility suppression.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                // The controller's return value decides whether the touch is consumed;
                // touchOverlap always consumes it.
                return target.touchOverlap(v, event);
            }
        });

        target.mGlobalMenuLayout = Utils.findRequiredViewAsType(source, R.id.frame_global_menu, "field 'mGlobalMenuLayout'", ViewGroup.class);

        view = Utils.findRequiredView(source, R.id.globalmenu_connector, "field 'mConnectorMenu' and method 'clickConnector'");

        // castView checks that the view found above is a TextView before it is stored.
        target.mConnectorMenu = Utils.castView(view, R.id.globalmenu_connector, "field 'mConnectorMenu'", TextView.class);

        // Saved for unbind(); each of the nine clickable items bound below follows the same steps
        // of lookup, cast, save and click listener.
        m_view2 = view;

        // DebouncingOnClickListener drops further clicks until a posted reset runs, so a double
        // tap across menu items calls at most one handler per frame.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.clickConnector(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.globalmenu_monitor, "field 'mMonitorMenu' and method 'clickMonitor'");

        target.mMonitorMenu = Utils.castView(view, R.id.globalmenu_monitor, "field 'mMonitorMenu'", TextView.class);

        m_view3 = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.clickMonitor(v);
            }
        });


        view = Utils.findRequiredView(source, R.id.globalmenu_monitor2, "field 'mMonitor2Menu' and method 'clickMonitor2'");

        target.mMonitor2Menu = Utils.castView(view, R.id.globalmenu_monitor2, "field 'mMonitor2Menu'", TextView.class);

        m_view4 = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
            target.clickMonitor2(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.globalmenu_tc_link, "field 'mTcLinkMenu' and method 'clickTcLink'");

        target.mTcLinkMenu = Utils.castView(view, R.id.globalmenu_tc_link, "field 'mTcLinkMenu'", TextView.class);

        m_view5 = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.clickTcLink(v);
            }
        });


        view = Utils.findRequiredView(source, R.id.globalmenu_browser, "field 'mBrowserMenu' and method 'clickBrowser'");

        target.mBrowserMenu = Utils.castView(view, R.id.globalmenu_browser, "field 'mBrowserMenu'", TextView.class);

        m_view6 = view;

        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(final View v) {
                target.clickBrowser(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.globalmenu_evtavia, "field 'mPlanningMetadataMenu' and method 'clickPlanningMetadata'");

        target.mPlanningMetadataMenu = Utils.castView(view, R.id.globalmenu_evtavia, "field 'mPlanningMetadataMenu'", TextView.class);

        m_view7 = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.clickPlanningMetadata(v);
            }
        });


        view = Utils.findRequiredView(source, R.id.globalmenu_storyboard, "field 'mStoryboardMenu' and method 'clickStoryboard'");

        target.mStoryboardMenu = Utils.castView(view, R.id.globalmenu_storyboard, "field 'mStoryboardMenu'", TextView.class);

        m_view8 = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.clickStoryboard(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.globalmenu_joblist, "field 'mJobListMenu' and method 'clickDownloadJobList'");

        target.mJobListMenu = Utils.castView(view, R.id.globalmenu_joblist, "field 'mJobListMenu'", TextView.class);

        m_view9 = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.clickDownloadJobList(v);
            }
        });



        // The settings title only gets a field and no listener, so unbind() has nothing to detach
        // from it.
        target.mSettingsTitle = Utils.findRequiredViewAsType(source, R.id.globalmenu_settings_title, "field 'mSettingsTitle'", TextView.class);

        view = Utils.findRequiredView(source, R.id.globalmenu_nordarel, "field 'mDeviceSettingMenu' and method 'clickDeviceSetting'");

        target.mDeviceSettingMenu = Utils.castView(view, R.id.globalmenu_nordarel, "field 'mDeviceSettingMenu'", TextView.class);

        m_view10 = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.clickDeviceSetting(v);
            }
        });


        view = Utils.findRequiredView(source, R.id.globalmenu_appsetting, "field 'mAppSettingMenu' and method 'clickAppSetting'");

        target.mAppSettingMenu = Utils.castView(view, R.id.globalmenu_appsetting, "field 'mAppSettingMenu'", TextView.class);

        m_view11 = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.clickAppSetting(v);
            }
        });

        // The separator is stored as a plain View, with no cast.
        target.mSettingSeparator = Utils.findRequiredView(source, R.id.globalmenu_separator_settings, "field 'mSettingSeparator'");

        // getDimension returns the resource scaled to pixels, the unit the x animations use.
        target.mGlobalMenuWidth = source.getContext().getResources().getDimension(R.dimen.global_menu_width);
    }

    @Override
    public void unbind() {

        // Copied into a local so that m_target can be nulled before the fields are cleared.
        GlobalMenuController target = m_target;

        // A second unbind() ends here, because the first one set m_target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        m_target = null;

        // mGlobalMenuWidth is a primitive and keeps its value; only the view references are
        // cleared.
        target.mContentsLayout = null;
        target.mOverlapLayout = null;
        target.mGlobalMenuLayout = null;
        target.mConnectorMenu = null;
        target.mMonitorMenu = null;
        target.mMonitor2Menu = null;
        target.mTcLinkMenu = null;
        target.mBrowserMenu = null;
        target.mPlanningMetadataMenu = null;
        target.mStoryboardMenu = null;
        target.mJobListMenu = null;
        target.mSettingsTitle = null;
        target.mDeviceSettingMenu = null;
        target.mAppSettingMenu = null;
        target.mSettingSeparator = null;

        // Removes the overlap's touch listener, which holds a reference to the controller, before
        // the view reference is dropped.
        m_view.setOnTouchListener(null);
        m_view = null;

        m_view2.setOnClickListener(null);
        m_view2 = null;

        m_view3.setOnClickListener(null);
        m_view3 = null;


        m_view4.setOnClickListener(null);
        m_view4 = null;

        m_view5.setOnClickListener(null);
        m_view5 = null;

        m_view6.setOnClickListener(null);
        m_view6 = null;

        m_view7.setOnClickListener(null);
        m_view7 = null;

        m_view8.setOnClickListener(null);
        m_view8 = null;

        m_view9.setOnClickListener(null);
        m_view9 = null;

        m_view10.setOnClickListener(null);
        m_view10 = null;

        // The last clickable item; after this, no bound view still calls into the controller.
        m_view11.setOnClickListener(null);
        m_view11 = null;
    }
}
