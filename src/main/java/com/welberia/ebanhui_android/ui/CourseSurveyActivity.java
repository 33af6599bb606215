/*
 * Shows a survey page in a WebView inside a window sized to 80% of the display. onCreate reads the
 * URL, course data and flags from the intent, binds views, applies cookies and sends a set of
 * device and authorization headers with the first load. The shared webClient watches every
 * resource request; when one mentions "fillsave", the survey ends, and unless the course was
 * already live the activity first opens CourseDetailLiveActivity with details from
 * courseDetailEntity. Finished pages also have the same four elements stripped by script.
 */
package com.welberia.ebanhui_android.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.constance.AppConstance;
import com.welberia.ebanhui_android.entity.CourseDetailEntity;
import com.welberia.ebanhui_android.util.CookUtil;
import com.welberia.ebanhui_android.util.LogUtils;
import com.welberia.ebanhui_android.util.SharePreUtil;
import com.welberia.ebanhui_android.util.SystemUtil;

import java.util.HashMap;
import java.util.Map;

public class CourseSurveyActivity extends Activity {
	@InjectView(R.id.web_modular_webview)
	WebView web_modular_webview;
	@InjectView(R.id.iv_page_title)
	TextView iv_page_title;
	@InjectView(R.id.iv_page_back)
	ImageView iv_page_back;
	private CourseDetailEntity courseDetailEntity;
	/**
	 * crid and the key read from preferences are forwarded unchanged to the live course screen.
	 */
	private String crid;
	/**
	 * When true, a "fillsave" request only closes the survey and no live course screen is started;
	 * it defaults to false.
	 */
	private boolean lived;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_survey);
		ButterKnife.inject(this);

		// Runs after setContentView so the window attributes apply to the inflated layout.
		setWindowSize();

		String url = null;
		Intent intent = getIntent();
		if (intent != null) {
			url = intent.getStringExtra("http_url");
			crid = intent.getStringExtra("crid");
			lived = intent.getBooleanExtra("lived", false);
			courseDetailEntity = (CourseDetailEntity) intent
					.getSerializableExtra("courseDetailEntity");
		}

		LogUtils.w("url: " + url);

		CookUtil.initWebViewSettings(web_modular_webview);
		Map<String, String> extraHeaders = setHeaders();
		CookUtil.setCookieHeader(CourseSurveyActivity.this, url);

		WebSettings mWebSettings = web_modular_webview.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		// The extra headers go only with this first request, not with later navigations inside the
		// page.
		web_modular_webview.loadUrl(url, extraHeaders);
		web_modular_webview.setWebViewClient(webClient);
		web_modular_webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url,String message, JsResult result) {
				LogUtils.w("    ------11111111111111---- ");
				return super.onJsAlert(view, url, message, result);
			};
		});
	}

	/**
	 * Builds the headers for the first page load. authorization carries the stored JWT, which is
	 * empty when none is saved, and version, os and broversion all carry the same OS version
	 * value.
	 */
	private Map<String, String> setHeaders() {
		String jwt = (String) SharePreUtil.getData(this, AppConstance.JWT, "");
		Map<String, String> extraHeaders = new HashMap<String, String>();

		extraHeaders.put("version", "" + SystemUtil.getOsVersion());
		extraHeaders.put("os", "" + SystemUtil.getOsVersion());
		extraHeaders.put("ostype", SystemUtil.OSTYPE);
		extraHeaders.put("authorization", jwt);
		extraHeaders.put("system", "android");
		extraHeaders.put("systemversion", "" + SystemUtil.getSystemversion());
		extraHeaders.put("browser", SystemUtil.OSTYPE);
		extraHeaders.put("broversion", "" + SystemUtil.getOsVersion());
		extraHeaders.put("vendor", "" + SystemUtil.getVendor());
		extraHeaders.put("screen", "" + SystemUtil.getScrrenSize(this));

		return extraHeaders;
	}

	/**
	 * For example, a 1080×1920 display yields a centered window of 864×1536, since both sides are
	 * multiplied by 0.8 and truncated to int.
	 */
	private void setWindowSize() {
		WindowManager wm = this.getWindowManager();

		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		WindowManager.LayoutParams params = getWindow().getAttributes();
		float widthrate = 0.8f;
		float heightrate = 0.8f;
		params.height = (int) (height * heightrate);
		params.width = (int) (width * widthrate);
		getWindow().setAttributes(params);
		getWindow().setGravity(Gravity.CENTER);
	}

	/**
	 * As a field initializer this exists before onCreate runs, but it reads lived, crid and
	 * courseDetailEntity only when callbacks fire, after onCreate has set them.
	 */
	private WebViewClient webClient = new WebViewClient() {
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			LogUtils.w(" --url: " + url);
			LogUtils.w("    ------onPageStarted---- ");
		}

		// WebView calls this off the main thread for each resource. Any URL containing "fillsave"
		// triggers the exit, and the request is still passed to super, so it is loaded as usual.
		public android.webkit.WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			LogUtils.e("shouldInterceptRequest: " +url);
			android.webkit.WebResourceResponse response = null;
			if(url.contains("fillsave")){
				if(!lived){
					toLiveCourse(courseDetailEntity.getData().getCwid()
						, courseDetailEntity.getData().getFolderid()
						, courseDetailEntity.getData().getNotice()
						, courseDetailEntity.getData().getTitle());
				}
				finish();
				response = super.shouldInterceptRequest(view, url);
			}else{
				response = super.shouldInterceptRequest(view, url);
			}
			return response;
		};

		// Same element removal as the recharge page; each id is removed by its own script, so a
		// missing one does not stop the rest.
		public void onPageFinished(WebView view, String url) {
			view.loadUrl("javascript:document.getElementById('statusholder').remove();");
			view.loadUrl("javascript:document.getElementById('progresstextholder').remove();");
			view.loadUrl("javascript:document.getElementById('ftsiappholder').remove();");
			view.loadUrl("javascript:document.getElementById('tlbstoolbar').remove();");
		};

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtils.w(" --url: " + url);
			return super.shouldOverrideUrlLoading(view, url);
		};

		// Stops any remaining loading after an error, leaving the current content in place.
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			view.stopLoading();// 停止加载
		}
	};

	/**
	 * Packs the course fields, the stored key (empty if unset) and crid into extras for
	 * CourseDetailLiveActivity.
	 */
	private void toLiveCourse(String cwid, String folderid, String notice, String courseName) {
		Intent intent = new Intent(CourseSurveyActivity.this, CourseDetailLiveActivity.class);
		intent.putExtra("cwid", cwid);
		intent.putExtra("folderid", folderid);
		intent.putExtra("notice", notice);
		intent.putExtra("courseName", courseName);
		intent.putExtra("key", (String) SharePreUtil.getData(CourseSurveyActivity.this, AppConstance.KEY, ""));
		intent.putExtra("crid", crid);
		startActivity(intent);
	}
}
