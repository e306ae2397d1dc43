/*
 * Drives an in-app WebView for a settings page whose URL fragment selects what the page shows,
 * swapping that fragment between the page's own value and SysSetMenu depending on device type and
 * orientation. loadPage saves the requested fragment in originalFragment, rewrites the URL, and
 * installs clients that answer HTTP auth, show JavaScript confirms as dialogs and update header
 * visibility after each load; applyFragment later puts the saved fragment back.
 * onConfigurationChanged and reloadSysSetMenu reload the current or last URL. PageCallback reports
 * header and loading state to the host; callback is never null because setCallback falls back to a
 * no-op implementation.
 */
package nordarel.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import app.ui.menu.ClipMenu;
import app.util.ScreenUtil;

import com.draratro.promobile.ctbm.common.ui.controllers.BaseUiController;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.BaseDialog;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.NotifyDialog;
import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dev Setting WebViewを使う画面で使用するController 横向きのアプリ内 WebViewの表示等を制御するクラス.
 */
public class NordaRelWebController extends BaseUiController {

    /** LOGGER. */
    private static final Logger LOG = LoggerFactory.getLogger(NordaRelWebController.class);
    /** WebView.*/
    private WebView webView;
    /** 前回のURL.*/
    private String lastUrl;
    /** URLのFragment.*/
    private String originalFragment;
    /** PageCallback.*/
    private PageCallback callback;

    /**
     * Constructor.
     * @param context Context
     * @param contentFrame FrameLayout
     * @param layoutId int
     * @param menu ClipMenu
     */
    @SuppressLint("SetJavaScriptEnabled")
    public NordaRelWebController(Context context, FrameLayout contentFrame, int layoutId, ClipMenu menu) {
        super(context, contentFrame, layoutId, menu);

        // Installs the no-op callback first, so the WebView clients and updateMenuVisibility can
        // call it before a host supplies its own.
        setCallback(null);

        webView = (WebView) findViewById(R.id.nordarel_webview);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Keeps text scaling at 100% regardless of the system font size setting.
        webView.getSettings().setTextZoom(100);
        webView.setBackgroundColor(getColor(R.color.prounifiedui_background));

        lastUrl = null;

        LOG.debug("initialized.");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops any pending load before releasing the WebView; after destroy no method that
        // touches webView may be called.
        webView.stopLoading();
        webView.destroy();
    }

    /**
     * SysSetMenuを読み込む.
     */
    public void reloadSysSetMenu() {
        // Drops the fragment from the current URL and loads the base with SysSetMenu, so
        // base#Foo&x becomes base#SysSetMenu; the header is then hidden at once, without waiting
        // for onPageFinished.
        String[] split = webView.getUrl().split("#", 0);
        if (split != null) {
            LOG.debug("split url[0] =" + split[0]);
            webView.loadUrl(split[0] + "#SysSetMenu");
        }
        callback.setHeaderVisible(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Handles three cases: the WebView still has a URL, only lastUrl from loadPage is known,
        // or neither is available.
        String currentUrl = webView.getUrl();
        String url;

        if (currentUrl != null) {

            // 保存したフラグメントを付け直して再読み込み
            if (isLandscapeMenuUrl(currentUrl, newConfig)) {

                // Covers a phone turned to landscape while SysSetMenu is shown: the saved fragment
                // replaces it, so base#SysSetMenu becomes base#Foo when originalFragment is Foo.
                url = applyFragment(currentUrl);
                webView.loadUrl(url);

            } else {
                // Otherwise the page stays loaded and only the header visibility is recomputed.
                updateMenuVisibility(currentUrl);
            }

        } else if (lastUrl != null) {

            try {
                // Repeats loadPage's rewrite on lastUrl, with newConfig used for the orientation
                // check; originalFragment is overwritten with the fragment found in lastUrl.
                Uri uri = Uri.parse(lastUrl);
                originalFragment = uri.getFragment();
                String replaceUrl = lastUrl.replace(originalFragment, "SysSetMenu");

                // タブレットの無条件適用
                if (ScreenUtil.isTablet(getContext()) || isLandscapeMenuUrl(replaceUrl,newConfig)) {
                    url = applyFragment(replaceUrl);
                } else {
                    url = replaceUrl;
                }
                webView.loadUrl(url);
            } catch (Exception ex) {
                // If lastUrl has no fragment, replace throws; the exception is only logged and
                // nothing is loaded.
                LOG.debug(ex.getMessage(), ex);
            }

        } else {
            LOG.error("URL is null.");
        }
    }

    /**
     * コールバックを設定する. nullの場合は何もしないコールバックを使う.
     *
     * @param chk PageCallback
     */
    public void setCallback(PageCallback chk) {
        if (chk != null) {
            callback = chk;
        } else {
            // The empty implementation lets every call site use callback without a null check.
            callback = new PageCallback() {
                @Override
                public void setHeaderVisible(boolean visible) {

                }

                @Override
                public void showLoading() {

                }

                @Override
                public void hideLoading() {

                }
            };
        }
    }

    /**
     * 指定されたURL及びユーザ名とパスワードでWebページを読み込む.
     *
     * @param url String
     * @param user String
     * @param password String
     */
    public void loadPage(String url, final String user, final String password) {
        try {
            Uri uri = Uri.parse(url);
            originalFragment = uri.getFragment();
            // Example: base#Foo becomes base#SysSetMenu and originalFragment becomes Foo. On a tablet or
            // a landscape phone, applyFragment turns it back into base#Foo. If url has no
            // fragment, replace throws and url is loaded unchanged.
            String replaceUrl = url.replace(originalFragment, "SysSetMenu");

            // タブレットの無条件適用
            if (ScreenUtil.isTablet(getContext()) || needsFragmentRewrite(replaceUrl)) {
                url = applyFragment(replaceUrl);
            } else {
                url = replaceUrl;
            }
        } catch (Exception ex) {
            LOG.debug(ex.getMessage(), ex);
        }

        // Takes the host of the URL actually loaded, after any rewrite, and captures it for the
        // auth handler; a null url gives a null host, so every auth challenge is then cancelled.
        final String authHost = url == null ? null : Uri.parse(url).getHost();

        // Each loadPage call installs new clients, replacing the previous ones together with their
        // captured credentials.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Navigation to a URL without a fragment triggers a load of the current URL with
                // originalFragment applied, e.g. base#SysSetMenu becomes base#Foo; returning false
                // still leaves the requested URL to the WebView.
                String url = String.valueOf(request.getUrl());
                LOG.debug("shouldOverrideUrlLoading url=" + url);
                if (hasNoFragment(url)) {

                    webView.loadUrl(applyFragment(webView.getUrl()));
                    return false;
                }

                // Blocks navigation only when the whole query is exactly noheader: page?noheader
                // is blocked, while page?noheader&x=1 is not.
                if (hasNoHeaderQuery(url)) {
                    return true;
                }

                return false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Any reported resource error, not only one for the main page, hides the loading
                // indicator.
                callback.hideLoading();

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The loading indicator shown here is hidden again in onPageFinished or
                // onReceivedError.
                callback.showLoading();
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                // Only HTTP auth challenges from the host of the loaded page are answered with the
                // credentials given to loadPage.
                if (authHost != null && authHost.equalsIgnoreCase(host)) {
                    handler.proceed(user, password);
                } else {
                    handler.cancel();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LOG.debug("onPageFinished url=" + url + "," + view.getUrl());

                // Header state follows view.getUrl(), the WebView's current URL, rather than the
                // url argument.
                updateMenuVisibility(view.getUrl());
                callback.hideLoading();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {

                // Shows a JavaScript confirm() as the app's notify dialog; returning true tells
                // the WebView the dialog is handled, and the JsResult is completed by the positive
                // or negative button.
                NotifyDialog dialog = getPartsView().buildNotify();
                dialog.setConfirmationIcon();
                dialog.setMessage(message);

                dialog.setPositiveButton(new BaseDialog.Condition() {

                    @Override
                    public boolean onButtonClick() {
                        result.confirm();
                        return true;
                    }
                });
                dialog.setNegativeButton(new BaseDialog.Condition() {

                    @Override
                    public boolean onButtonClick() {
                        result.cancel();
                        return true;
                    }
                });
                dialog.show();
                return true;
            }

        });

        webView.loadUrl(url);

        // lastUrl keeps the rewritten URL for onConfigurationChanged, for when the WebView reports
        // no URL.
        lastUrl = url;
    }

    /**
     * フラグメントを設定する.
     *
     * @param url String
     * @return String
     */
    private String applyFragment(String url) {
        // Puts originalFragment in place of url's fragment, or appends #originalFragment when url
        // has none, so base becomes base#Foo. replaceAll treats the fragment as a regular
        // expression and replaces every match in the whole URL; on any exception url is returned
        // unchanged.
        try {
            Uri uri = Uri.parse(url);
            String fragment = uri.getFragment();
            if (fragment != null) {
                url = url.replaceAll(fragment, originalFragment);
            } else {
                url += '#' + originalFragment;
            }
        } catch (Exception ex) {
            LOG.debug(ex.getMessage(), ex);
        }
        return url;
    }

    /**
     * フラグメント部分が無いかどうかをチェックする.
     *
     * @param url String
     * @return boolean
     */
    private boolean hasNoFragment(String url) {
        // If parsing throws, the result stays false and the URL is not treated as fragment-less.
        boolean result = false;
        try {
            Uri uri = Uri.parse(url);
            result = (uri.getFragment() == null);
        } catch (Exception ex) {
            LOG.debug(ex.getMessage(), ex);
        }
        return result;
    }

    /**
     * ヘッダーなし.
     * @param url String
     * @return boolean
     */
    private boolean hasNoHeaderQuery(String url) {
        boolean result = false;
        try {
            Uri uri = Uri.parse(url);
            String param = uri.getQuery();
            if (param != null) {
                // The match is exact and case-sensitive.
                result = param.equals("noheader");
            }
        } catch (Exception ex) {
            LOG.debug(ex.getMessage(), ex);
        }
        return result;
    }

    /**
     * 横画面適用するかどうかを判定する.
     *
     * @param url String
     * @return boolean
     */
    private boolean needsFragmentRewrite(String url) {
        // Reads the resources' current configuration, whereas onConfigurationChanged passes the
        // new one in.
        return isLandscapeMenuUrl(url, getContext().getResources().getConfiguration());
    }

    /**
     * SysSetMenu表示中で、タブレット以外かつ横向きかどうかを判定する.
     *
     * @param url String
     * @param conf Configuration
     * @return boolean
     */
    private boolean isLandscapeMenuUrl(String url, Configuration conf) {
        // All three conditions must hold: the fragment is exactly SysSetMenu, the device is not a
        // tablet, and the orientation is landscape; base#SysSetMenu on a landscape phone gives
        // true, and the same URL in portrait gives false.
        return isSysSetMenuFragment(url)
                && !ScreenUtil.isTablet(getContext())
                && conf.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * SysSetMenu遷移時かどうかを判定する.
     *
     * @param url String
     * @return boolean
     */
    private boolean isSysSetMenuFragment(String url) {
        boolean result = false;
        try {
            Uri uri = Uri.parse(url);
            String fragment = uri.getFragment();
            if (fragment != null) {
                // Compared case-sensitively against the whole fragment, unlike
                // updateMenuVisibility, which ignores case and checks only the part before the
                // first &.
                result = fragment.equals("SysSetMenu");
            }
        } catch (Exception ex) {
            LOG.debug(ex.getMessage(), ex);
        }
        return result;
    }

    /**
     * ヘッダー表示の切り替え。縦向きで、フラグメントの"&"より前がSysSetMenu以外のとき表示 タブレット利用時は常に非表示.
     *
     * @param url String
     */
    private void updateMenuVisibility(String url) {
        // The header is shown only on a portrait phone whose fragment's first &-separated part is
        // not SysSetMenu: base#Foo&a=1 shows it, base#sysSetMenu&a=1 hides it, and a URL with no
        // fragment hides it, as does any tablet or landscape case.
        boolean needHeaderButton = false;
        if (!ScreenUtil.isTablet(getContext())
                && getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            try {
                Uri uri = Uri.parse(url);
                String fragment = uri.getFragment();
                LOG.debug("Url Fragment:" + fragment);
                if (fragment != null) {
                    needHeaderButton = !"SysSetMenu".equalsIgnoreCase(fragment.split("&")[0]);
                }
            } catch (Exception ex) {
                LOG.debug(ex.getMessage(), ex);
            }
        }
        // The callback is called on every pass, so the header is also hidden explicitly whenever
        // these checks fail.
        callback.setHeaderVisible(needHeaderButton);
    }

    /**
     * PageCallback.
     */
    public interface PageCallback {

        /**
         * ヘッダーの表示を切り替えるコールバック.
         *
         * @param visible boolean
         */
        void setHeaderVisible(boolean visible);

        /**
         * ローディング表示.
         */
        void showLoading();

        /**
         * ローディングを非表示にするコールバック.
         */
        void hideLoading();
    }
}
