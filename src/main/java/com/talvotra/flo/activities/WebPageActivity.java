/*
 * Shows one web page in a WebView, with the url and title read from the EXTRA_URL and EXTRA_TITLE
 * intent extras. The page runs with JavaScript and zoom enabled. The custom client stops every
 * link from navigating, so the view stays on the first page. Back and the action bar's up button
 * both finish the activity.
 */
package com.talvotra.flo.activities;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvotra.flo.R;

public class WebPageActivity extends BaseActivity
{
	private WebView webView;
	private String url;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms_of_agreement);

		// This order is required: extras are read before use, and bindViews assigns webView
		// before loadWebPage configures and loads it.
		loadIntentExtras();
		updateTitle();
		bindViews();
		loadWebPage();
		eventOpenScreen();
	}

	/**
	 * Returns true without inflating anything, so the options menu is allowed but empty.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		boolean handleEvent = true;

		int id = item.getItemId();

		switch (id)
		{
			case android.R.id.home:
				finish();
				break;
			default:
				handleEvent = super.onOptionsItemSelected(item);
				break;
		}
		return handleEvent;
	}

	/**
	 * Back closes the screen directly instead of stepping through WebView history.
	 */
	@Override
	public void onBackPressed()
	{

		finish();
	}

	private void bindViews()
	{
		ActionBar actionBar = getActionBar();

		if (actionBar != null)
		{

			actionBar.setTitle(title);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
		}

		webView = (WebView)findViewById(R.id.webView);

	}

	private void loadWebPage()
	{
		webView.setWebViewClient(new UrlOverrideWebViewClient());
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		// Pinch zoom stays available while the on-screen zoom buttons are hidden.
		webSettings.setDisplayZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webView.loadUrl(url);
	}

	private void loadIntentExtras()
	{
		// getExtras returns null when the intent carries no extras, so this activity must be
		// started with its extras set.
		url = getIntent().getExtras().getString("EXTRA_URL");
		title = getIntent().getExtras().getString("EXTRA_TITLE");
	}

	private void updateTitle()
	{
		setTitle(title);
	}

	// blocks navigation away from the loaded page
	private class UrlOverrideWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			return true;
		}
	}

}
