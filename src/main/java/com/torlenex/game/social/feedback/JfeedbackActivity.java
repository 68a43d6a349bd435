/*
 * Shows a feedback web page and lets that page close the screen. onCreate sets up a close button
 * and turns on JavaScript and DOM storage. It then exposes this activity to page scripts as
 * closeInfoMessage and loads a URL built from the bundle id, the analytics distinct id and the
 * language. The back key steps back through the page history and finishes the activity only when
 * there is no earlier page.
 */
package com.torlenex.game.social.feedback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.zaldetec.juggle.common.utils.AptLog;
import com.zaldetec.juggle.common.utils.EmmInitInfoUtils;
import com.zaldetec.juggle.datareport.core.api.GlDataManager;
import com.alvivex.game.R;

public class JfeedbackActivity extends FragmentActivity {
	private static final String TAG = "JfeedbackActivity";
	private Activity mActivity;
	private Context mContext;
	WebView webView;
	String[] webjsArr;
	private final static int fileChooserRequestCode = 1;
	private final static int FILE_CHOOSER_RESULT_CODE = 10000;
	private ValueCallback<Uri> uploadMessage;
	private ValueCallback<Uri[]> uploadMessageAboveL;
	private ValueCallback<Uri> uploadCallback;
	private ValueCallback<Uri[]> uploadCallbackAboveL;
	private String cameraMessage;
	private Activity activity2 = null;
	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface"})
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.j_feedback_layout);

		Button closeBtn = (Button) findViewById(R.id.j_feedback_close_btn);
		closeBtn.setVisibility(View.VISIBLE);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.j_feedback_web);
		//初始化WebView设置
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setAlpha(1.0f);
		WebSettings settings = webView.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

		// Page scripts call closeInfoMessageAction through this name. Only methods marked
		// @JavascriptInterface can be reached this way.
		webView.addJavascriptInterface(this, "closeInfoMessage");

		// Setting even an empty WebViewClient keeps link navigation inside this WebView instead of
		// handing it to another app.
		webView.setWebViewClient(new WebViewClient() {
		});

		String bid = EmmInitInfoUtils.getBundleId(this);
		String uid = GlDataManager.thinking.distinctId();
		String local = EmmInitInfoUtils.getLanguage(this);

		// The values are joined without encoding. For example, bid com.a.b, uid u1 and language en
		// give "/feedbackI18N/?bid=com.a.b&distinct_id=u1&language=en" after the base address.
		String url = ssServerUrl() + "/feedbackI18N/?bid=" + bid +"&distinct_id=" + uid+"&language="+local;
		webView.loadUrl(url);
		AptLog.d(TAG, url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down action is handled. Returning true consumes the back press, so the
		// default handling does not also finish the activity.
		if (event.getAction() == KeyEvent.ACTION_DOWN){
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					if( webView.canGoBack()){
						webView.goBack();
						AptLog.d(TAG, "goBack");
					}else{
						finish();
						AptLog.d(TAG, "finish");
					}
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Page scripts call this on a WebView background thread, not the UI thread. Any message
	 * containing "close", such as "closeWindow", matches.
	 */
	@JavascriptInterface
	public void closeInfoMessageAction(String obj) {
		//网页发来包含close的消息时关闭页面
		if (obj.contains("close")) {
			AptLog.d(TAG, "关闭");
			finish();
		}
	}


	/**
	 * Base address that onCreate adds the feedback path and query to.
	 */
	private String ssServerUrl() {
		return "https://feedback-server.example";
	}

	public class Callback extends WebViewClient{
		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
									String failingUrl) {
		}
	}
}
