/*
 * First about page. It styles its texts with the shared typefaces and navigates onward to the
 * second about page or back home. Root layout touches go to a GestureDetector, where only a
 * leftward fling opens the second page; the button handlers do the same by click.
 */
package com.welvano.game.brainmatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welvano.brainmatch.R;

public class AboutUsActivity extends BaseActivity {
	
	/**
	 * These are the same fling thresholds as on the second page, so both directions between the
	 * two pages behave alike.
	 */
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private GestureDetector gestureDetector;
	
	private static final String PAGE_NAME = "AboutUs";
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        setContentView(R.layout.activity_aboutus);
  
        gestureDetector = new GestureDetector(getBaseContext(), new MyGestureDetector());

		View mainview = findViewById(R.id.aboutUsLayout);
		mainview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Forwarding every layout touch lets the detector see the whole gesture.
				return gestureDetector.onTouchEvent(event);
			}
		});
        
        TextView aboutUsHeader = (TextView) findViewById(R.id.about_us_header);
        aboutUsHeader.setTypeface(typeFaceBold);
        
        TextView about_us_txt_1 = (TextView) findViewById(R.id.about_us_txt_1);
        about_us_txt_1.setTypeface(typeFace);
        
        TextView about_us_txt_1_2 = (TextView) findViewById(R.id.about_us_txt_1_2);
        about_us_txt_1_2.setTypeface(typeFace);
        
        TextView about_us_txt_5 = (TextView) findViewById(R.id.about_us_txt_5);
        about_us_txt_5.setTypeface(typeFace);
           
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        // Returning false keeps the menu from showing.
        return false;
    }
    
    @Override
    protected String getPageName() {
    	return PAGE_NAME;
    }
    
    public void onSeguirLeyendo(View view) {
    	Intent aboutUs2 = new Intent(this, AboutUs2Activity.class);
    	aboutUs2.setAction(Intent.ACTION_MAIN);
    	startActivity(aboutUs2);
    }  
    
    public void onClickHome(View view) {
		Intent homeIntent = new Intent(this, MainActivity.class);
	    homeIntent.setAction(Intent.ACTION_MAIN);
	    homeIntent.addCategory(Intent.CATEGORY_DEFAULT);
	    // REORDER_TO_FRONT brings an existing MainActivity in the task to the front instead of
	    // starting a new copy.
	    homeIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	    startActivity(homeIntent);
	}
	
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			
			// Example: a fling from x=400 to x=200 with a velocityX of -900 gives 400 - 200 = 200
			// > 120 and |-900| > 200, so the second page opens. A rightward fling of the same size
			// falls into the empty branch and does nothing.
			Intent intent = new Intent(AboutUsActivity.this.getBaseContext(), AboutUs2Activity.class);
			
			// Aqui he puesto las que podrian ser opciones varias -> ir hacia otra vista segun el fling
			// De momento solo hay fling a una izquierda.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
				return false;
			} else if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {			
				AboutUsActivity.this.startActivity(intent);
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				
			}
			// False is returned even after navigating, leaving the fling unconsumed.
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Accepting the down event keeps the later events of the gesture arriving at the
			// detector.
			return true;
		}
	}
}
