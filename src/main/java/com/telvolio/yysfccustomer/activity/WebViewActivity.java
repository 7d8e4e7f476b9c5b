/*
 * Shows a web page whose address arrives in the starting intent's "imageUrl" extra, inside a
 * WebView under the shared title bar. A progress bar follows loading and hides at 100, and the
 * title bar's left area closes the screen.
 */
package com.telvolio.yysfccustomer.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.telvolio.yysfccustomer.R;
import com.telvolio.yysfccustomer.base.BaseActivity;
import com.telvolio.yysfccustomer.base.TitleView;

/**
 * 网页
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

	private ProgressBar mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity);
		TitleView title = (TitleView) findViewById(R.id.title);
		title.setTitleLeftText("返回");
		title.setTitleLeftImg(R.drawable.title_back);
		title.findViewById(R.id.title_left_ll).setOnClickListener(this);
		mProgress = (ProgressBar) findViewById(R.id.mProgress);
		WebView web = (WebView) findViewById(R.id.web);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		web.setWebViewClient(new WebViewClient());
		web.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgress.setProgress(newProgress);
				// Progress runs from 0 to 100: at 100 GONE takes the bar out of the layout, and
				// any lower value, such as 40 on a reload, shows it again.
				mProgress.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
			}
		});
		web.loadUrl(getIntent().getStringExtra("imageUrl"));
	}

	@Override
	public void onClick(View v) {
		// Only the title's left area is registered with this listener, so any click here means
		// going back.
		finish();
	}
}
