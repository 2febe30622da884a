/*
 * Second about page. It applies the shared typefaces to its texts, opens a web page, and returns
 * to the first about page either by button or by a rightward swipe. A GestureDetector fed by the
 * root layout's touch listener decides which fling counts as a swipe.
 */
package com.welvano.game.brainmatch.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welvano.brainmatch.R;

public class AboutUs2Activity extends BaseActivity {
	
	/**
	 * Fling thresholds in pixels and pixels per second. A swipe must travel over 120 horizontally,
	 * drift at most 250 vertically and move faster than 200.
	 */
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private GestureDetector gestureDetector;
	
	private static final String PAGE_NAME = "AboutUs2";
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        setContentView(R.layout.activity_aboutus2);
        
        gestureDetector = new GestureDetector(getBaseContext(), new MyGestureDetector());

		View mainview = findViewById(R.id.aboutUs2Layout);
		mainview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The detector's result decides whether the layout keeps receiving the rest of the
				// gesture.
				return gestureDetector.onTouchEvent(event);
			}
		});
        
        TextView about2_us_txt_1 = (TextView) findViewById(R.id.about_us2_txt_1);
        about2_us_txt_1.setTypeface(typeFace);
        
        TextView about_us2_txt_2 = (TextView) findViewById(R.id.about_us2_txt_2);
        about_us2_txt_2.setTypeface(typeFace);
        
        TextView about_us2_txt_3 = (TextView) findViewById(R.id.about_us2_txt_3);
        about_us2_txt_3.setTypeface(typeFace);
        
        TextView about_us2_txt_4 = (TextView) findViewById(R.id.about_us2_txt_4);
        about_us2_txt_4.setTypeface(typeFace);
        
        TextView url_ineco = (TextView) findViewById(R.id.url_ineco);
        url_ineco.setTypeface(typeFaceBold);
 
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        // Returning false keeps the inflated menu from being shown.
        return false;
    }
    
    @Override
    protected String getPageName() {
    	return PAGE_NAME;
    }
	
	public void onVolver(View view){
		Intent aboutUs = new Intent(this, AboutUsActivity.class);
		aboutUs.setAction(Intent.ACTION_MAIN);
	    startActivity(aboutUs);
	}
	
	public void onOpenIneco(View view){
		// Opens the page in whatever app handles ACTION_VIEW for that URI.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.foundation.example"));
		startActivity(browserIntent);
	}
	
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			
			// Example: a fling from x=100 to x=300 with 10 px of vertical drift and a velocityX of
			// 800 passes the right-swipe test (200 > 120) and opens AboutUsActivity. The same
			// distance leftward matches the empty branch and does nothing.
			Intent intent = new Intent(AboutUs2Activity.this.getBaseContext(), AboutUsActivity.class);
			
			// Only a swipe to the right goes back to the previous page.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
				return false;
			} else if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {			
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				
				
				AboutUs2Activity.this.startActivity(intent);
			}
			// False is returned even after navigating, so the fling is not reported as consumed.
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Claiming ACTION_DOWN is required. Otherwise the touch listener returns false, the
			// view gets no later events, and no fling is detected.
			return true;
		}
	}
}
