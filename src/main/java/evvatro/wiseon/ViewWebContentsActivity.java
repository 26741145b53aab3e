/*
 * Shows a web page in an in-app WebView, with a title chosen by a view type. The intent extras
 * WEB_URL and VIEW_TYPE drive the screen. The back arrow and the system back key both close the
 * activity. The hooks inherited from the base activity for readiness, JSON results and the popup
 * title are left empty.
 */
package evvatro.wiseon;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import evvatro.common.Activity.EvvatroCommonActivity;

@SuppressLint("SetJavaScriptEnabled")
public class ViewWebContentsActivity extends EvvatroCommonActivity {
	private TextView txtTitle = null;
	private ImageView btnBack = null;
	
	private WebView viewWebView = null;
	
	@Override
	protected void onReady() throws Exception {}

	@Override
	protected void execOnCreate(Bundle savedInstanceState) throws Exception {
		setContentView(R.layout.view_web_contents);
		
		final String webUrl = this.getIntent().getStringExtra("WEB_URL");
		// A missing VIEW_TYPE extra gives null, and the equals call below would then throw.
		String type = this.getIntent().getStringExtra("VIEW_TYPE");
		this.txtTitle = (TextView)findViewById(R.id.view_web_title);
		// Exactly "DART" selects the DART title; any other value selects the company title.
		this.txtTitle.setText(type.equals("DART") ? R.string.viewWebTitleDart : R.string.viewWebTitleCompany);
		
		this.btnBack = (ImageView)findViewById(R.id.view_web_back);
		this.btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View view) {
				finish();
			}
        });
		
		this.viewWebView = (WebView)findViewById(R.id.viewWebView);
		
		// JavaScript, overview-width layout, wide viewport and DOM storage are turned on so pages
		// built for desktop or scripts render inside the view.
		this.viewWebView.getSettings().setJavaScriptEnabled(true);
		this.viewWebView.getSettings().setLoadWithOverviewMode(true);
		this.viewWebView.getSettings().setUseWideViewPort(true);
		this.viewWebView.getSettings().setDomStorageEnabled(true);
		
		// A default WebViewClient keeps link navigation inside this WebView instead of handing it
		// to an external browser.
		this.viewWebView.setWebViewClient(new WebViewClient());
		this.viewWebView.loadUrl(webUrl);
		// Clears cached content and back history, and sets later loads to bypass the cache.
		viewWebView.clearCache(true);
		viewWebView.clearHistory();
		viewWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	@Override
	public void onBackPressed() {
		this.finish();
	}

	@Override
	protected void getJsonResult(String result) throws Exception {}
	
	/**
	 * No popup menu title view is supplied for this screen.
	 */
	@Override
	protected View initPopupMenuTitleView() {
		return null;
	}
}
