/*
 * Loads a URL into a WebView with JavaScript switched on.
 */
package net.synevan.utils.apptool;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Loads pages in a WebView, links included.
 */
public class WebViewUtil {

	public static void loadWeb(WebView web, String url) {
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps it in this WebView instead of
				// handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		web.loadUrl(url);
	}
}
