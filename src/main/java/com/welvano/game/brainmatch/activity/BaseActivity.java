/*
 * Base for the game's plain activities. On create it loads the two shared typefaces and a UserDao,
 * and it wraps each visible period in a Flurry analytics session. onStart reads the key from
 * manifest meta-data, sends age, gender and user id, then logs a page view named by the subclass's
 * getPageName.
 */
package com.welvano.game.brainmatch.activity;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;

import com.welvano.commons.database.dao.UserDao;
import com.welvano.utils.BGSManager;
import com.flurry.android.FlurryAgent;

public abstract class BaseActivity extends Activity {

	protected Typeface typeFace;
	protected Typeface typeFaceBold;
	protected UserDao userDao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// While this activity is in front, the volume keys adjust the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		typeFace = Typeface.createFromAsset(getAssets(), "fonts/VAGRoundedStd-Light.otf");
	    typeFaceBold = Typeface.createFromAsset(getAssets(), "fonts/VAGRoundedStd-Black.otf");
	    userDao = new UserDao(this);
	}
	
    @Override
    protected void onStart() {
       super.onStart();
       try {
     	     ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
     	     String flurryKey = ai.metaData.getString("flurryKey");
       
	        FlurryAgent.setAge(userDao.getAge());
	      	FlurryAgent.setGender(userDao.getGenderByte());
	      	FlurryAgent.onStartSession(this, flurryKey);
	      	
	      	// Inicio el BGS
	      	BGSManager.init(getApplicationContext(), "bgs/local/", "bgs.properties");
	      	String userId = BGSManager.getUserId(getApplicationContext());
	      	// The user id is sent only when BGSManager returns one.
	      	if (userId != null)
	      		FlurryAgent.setUserId(userId);
	        // For example, a subclass returning "Game" logs "PageView_Game".
	        FlurryAgent.logEvent("PageView_"+getPageName());
     	} catch (PackageManager.NameNotFoundException e) {
          // Only getApplicationInfo throws this. When it does, the session, the user data and the
          // page view are all skipped.
          e.printStackTrace();
      	}
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	// Ends the session opened in onStart.
    	FlurryAgent.onEndSession(this);
    }
    
	protected abstract String getPageName();
}
