// Stand-in for Apache Cordova 2.x's CordovaWebView (org.apache.cordova), which no registry here
// serves in this package layout: a plain WebView with JavaScript on that keeps the pages it opens;
// no Cordova bridge or plugins (the app only shows a web page in it).
package org.apache.cordova;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CordovaWebView extends WebView {

	public CordovaWebView(Context context) {
		super(context);
		init();
	}

	public CordovaWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient());
	}
}
