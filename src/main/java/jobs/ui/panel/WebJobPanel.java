/*
 * Wraps the WebView that shows the upload job list as a web page. loadUrl installs a fresh client
 * that keeps navigation on the requested page, answers HTTP auth for that page's host and reports
 * the start and end of each load to the PageListener. currentUrl is shared by loadUrl and the
 * client callbacks, while togglePopup runs jQuery Mobile script in the loaded page.
 * setPageListener has to be called before the first load, because the client calls pageListener
 * without a null check.
 */
package jobs.ui.panel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebJobPanel {

    private static final Logger LOG = LoggerFactory.getLogger(WebJobPanel.class);

    /**
     * Found in rootView by id and set up with built-in zoom, JavaScript enabled and text zoom
     * fixed at 100 percent.
     */
    private WebView webView;

    private PageListener pageListener;

    /**
     * The URL navigation is held to; loadUrl sets it and onPageStarted may replace it with a
     * redirect target.
     */
    private String currentUrl;

    @SuppressLint("SetJavaScriptEnabled")
    public WebJobPanel(Context context, View rootView) {
        webView = rootView.findViewById(R.id.uploadjoblist_webview);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setTextZoom(100);
        webView.setBackgroundColor(context.getColor(R.color.prounifiedui_background));
        LOG.debug("initialized.");
    }

    /**
     * Replaces the WebViewClient on each call. This call's credentials answer the HTTP auth
     * requests of its URL's host until the next loadUrl.
     */
    public void loadUrl(final String url, final String name, final String password) {
        LOG.debug("loadUrl url=" + url);
        webView.setWebViewClient(new WebViewClient() {
            // Belongs to one client, so each loadUrl starts with it false. Trace: load A, start at
            // B sends back to A, a second start at C keeps C as current.
            private boolean sentBack;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Navigation away from the requested page is sent back to it; if the page sent
                // back starts elsewhere again before it finishes (it redirects), that URL is kept
                // as the current one
                if (currentUrl != null && !url.equals(currentUrl)) {
                    if (!sentBack) {
                        sentBack = true;
                        // The replaced url is what super and the listener see for this start.
                        url = currentUrl;
                        webView.loadUrl(url);
                    } else {
                        sentBack = false;
                        currentUrl = url;
                    }
                }

                super.onPageStarted(view, url, favicon);
                pageListener.onPageLoading();

            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                // Compares against the host of the URL given to loadUrl, ignoring case, not
                // against the page shown now; any other host is cancelled.
                if (host.equalsIgnoreCase(Uri.parse(url).getHost())) {
                    handler.proceed(name, password);
                } else {
                    handler.cancel();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Reaching the current URL ends the send-back cycle, so a later navigation away is
                // sent back again.
                if (url.equals(currentUrl)) {
                    sentBack = false;
                }
                super.onPageFinished(view, url);
                pageListener.onPageLoaded();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors also report loaded so the loading state ends; this overload can fire for
                // sub-resources, so it may run several times per page.
                pageListener.onPageLoaded();
            }
        });
        // Set after the new client is installed and before loading, so the client's first
        // onPageStarted compares against this URL.
        currentUrl = url;
        webView.loadUrl(url);

    }

    public interface PageListener {
        void onPageLoading();

        void onPageLoaded();
    }

    /**
     * Reloads the page now shown, which the controller does after a configuration change.
     */
    public void reload() {
        webView.reload();
    }

    public void release() {
        // Loading is stopped before the WebView is destroyed, and the WebView cannot be used
        // afterwards.
        webView.stopLoading();
        webView.destroy();
    }

    public void togglePopup() {
        // Closes the page's job list popup when it is open, otherwise opens it
        String check = "javascript:!!($.mobile.activePage.find(\".ui-popup-active #_job_list_right_popup\")[0])";
        ValueCallback<String> callback = new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                String js;
                // The "!!" in the check turns the lookup into a boolean, so the result arrives as
                // the string "true" or "false".
                if (s.equals("true")) {
                    js = "javascript:$('#_job_list_right_popup').popup('close');";
                } else {
                    js = "javascript:$('#_job_list_right_popup').popup('open', {positionTo: $('#JobList [data-icon=arrow-d]')[0]});";
                }
                webView.evaluateJavascript(js, null);
            }
        };
        // The check runs first and its callback then sends either the close or the open script.
        webView.evaluateJavascript(check, callback);
    }

    /**
     * A null listener is replaced by a no-op, so the client callbacks never need a null check once
     * this has been called.
     */
    public void setPageListener(PageListener pageListener) {
        if (pageListener != null) {
            this.pageListener = pageListener;
        } else {
            this.pageListener = new PageListener() {
                @Override
                public void onPageLoading() {
                }

                @Override
                public void onPageLoaded() {
                }
            };
        }
    }
}
