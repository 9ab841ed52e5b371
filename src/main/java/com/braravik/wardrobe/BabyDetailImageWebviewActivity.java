/*
 * Shows a full-screen WebView page built from the image URLs passed in the intent, with each image
 * stacked vertically at full width. onCreate builds the HTML, loads it, and registers a picture
 * listener; onNewPicture then scrolls once to the "scrollY" extra and unregisters itself. Every
 * touch goes through a GestureDetector before normal dispatch, and a confirmed single tap closes
 * the activity with a fade-out. Zoom follows the "zoom" extra, which defaults to on, and the
 * on-screen zoom buttons are hidden through reflection.
 */
package com.braravik.wardrobe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Picture;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class BabyDetailImageWebviewActivity extends Activity implements
        GestureDetector.OnGestureListener ,WebView.PictureListener{
    /**
     * Intent extra key read in onCreate; when the extra is absent, zoom is enabled.
     */
    public static final String EXTRA_ZOOM = "zoom";

    private static final String mimeType = "text/html";
    private static final String Encoding = "utf-8";
    private WebView mWebView;
    private GestureDetector mGestureDetector;

    private boolean shouldSupportZoom = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the window is full screen when the layout is first shown.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_detailweb);
        shouldSupportZoom = getIntent().getBooleanExtra(EXTRA_ZOOM, true);
        mWebView = (WebView) findViewById(R.id.bd_webview);
        mWebView.setDrawingCacheEnabled(true);
        mWebView.setDrawingCacheQuality(WebView.DRAWING_CACHE_QUALITY_HIGH);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = mWebView.getSettings();
        // Wide viewport plus overview mode lay the page out at its own width and zoom out to fit,
        // so the width="100%" images span the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(false);  //是否使用缓存
        
        // Pinch zoom stays on, but disableControls hides the built-in zoom buttons.
        if (shouldSupportZoom) {
            webSettings.setBuiltInZoomControls(true);
            webSettings.setSupportZoom(true);
            disableControls(mWebView);
        }
        // Each "imgs" entry is inserted unescaped into an img src attribute.
        ArrayList<String> images=getIntent().getStringArrayListExtra("imgs");
        String bodyHtml="<html><head><title>宝贝详情</title></head><body style=\"margin: 0; padding: 0\">";
        // Example: a list of two URLs yields two div blocks, each holding one img, in list order.
        for(int i=0;i<images.size();i++){
        	String img=images.get(i);
        	bodyHtml+="<div style=\"width:100%; background-color:#ffffff; padding:0 0; text-align:center; margin:0 auto; \"><img src=\""+img+"\" width=\"100%\" /></div>";
        }
        bodyHtml+="</body></html>";
        mWebView.loadDataWithBaseURL(null, bodyHtml, mimeType,
                Encoding, "");

        // Registered after loading starts, so the first picture of this page triggers
        // onNewPicture.
        mWebView.setPictureListener(this);
        mGestureDetector = new GestureDetector(this, this);

        // onSingleTapConfirmed fires only once the double-tap timeout passes with no second tap,
        // so a double tap never closes the page.
        mGestureDetector
                .setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        finish();
                        return true;
                    }

                    @Override
                    public boolean onDoubleTapEvent(MotionEvent e) {
                        return false;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        return false;
                    }
                });

    }

    /**
     * Routes every close, including back and the single tap, through the fade-out.
     */
    @Override
    public void finish() {
        finishWithAnimation();
    }

    /**
     * 结束自己，同时播放淡出的动画
     */
    private void finishWithAnimation() {
        // overridePendingTransition must follow finish; 0 means the screen shown next gets no
        // enter animation.
        super.finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

    /**
     * Before Honeycomb it fetches the WebView's zoom controller reflectively and hides its
     * container; from Honeycomb on it calls setDisplayZoomControls(false) reflectively. Any
     * exception is printed and ignored, which leaves the buttons visible while zoom still works.
     */
    @SuppressLint("NewApi")
	private void disableControls(WebView webView) {
        try {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                Class<?> webViewClass = WebView.class;
                Method m = webViewClass
                        .getDeclaredMethod("getZoomButtonsController");
                m.setAccessible(true);
                ZoomButtonsController zoom = (ZoomButtonsController) m
                        .invoke(webView);
                if (zoom != null) {
                    zoom.getContainer().setVisibility(View.GONE);
                }
            } else {
                Class<?> settingClass = mWebView.getSettings().getClass();
                Method m = settingClass.getDeclaredMethod(
                        "setDisplayZoomControls", boolean.class);
                m.setAccessible(true);
                m.invoke(mWebView.getSettings(), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These callbacks' return values have no effect, because dispatchTouchEvent discards the
     * detector's result.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2,
            float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
            float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees each event first, but its result is ignored, so the WebView still
        // receives scroll and zoom gestures.
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

	@Override
	public void onNewPicture(WebView view, Picture picture) {
		 // Runs on the first picture only; the default scroll is 0.
		 mWebView.scrollTo(0, this.getIntent().getIntExtra("scrollY", 0));
		 // Unregistering keeps later redraws, such as zooms and scrolls, from jumping back to the
		 // saved position.
		 mWebView.setPictureListener(null);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check and the reset to null limit teardown to one run per instance.
		if(mWebView!=null){
			mWebView.removeAllViews();
			mWebView.setVisibility(View.GONE);
			mWebView.destroy();
			mWebView=null;
		}
	}
	

}
