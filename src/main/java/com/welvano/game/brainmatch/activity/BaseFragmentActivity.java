/*
 * Fragment-capable counterpart of BaseActivity, with the same typefaces, UserDao, Flurry session
 * and page-view event, but it does not set the volume-control stream. Subclasses provide the page
 * name through getPageName, which onStart uses to name the logged event.
 */
package com.welvano.game.brainmatch.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.welvano.commons.database.dao.UserDao;
import com.welvano.utils.BGSManager;
import com.flurry.android.FlurryAgent;

public abstract class BaseFragmentActivity  extends FragmentActivity {

	protected Typeface typeFace;
	protected Typeface typeFaceBold;
	protected UserDao userDao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		typeFace = Typeface.createFromAsset(getAssets(), "fonts/VAGRoundedStd-Light.otf");
	    typeFaceBold = Typeface.createFromAsset(getAssets(), "fonts/VAGRoundedStd-Black.otf");
	    userDao = new UserDao(this);
	}
	
    @Override
    protected void onStart() {
       super.onStart();
       try {
     	     ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
     	     // The key comes from the application's manifest meta-data under "flurryKey".
     	     String flurryKey = ai.metaData.getString("flurryKey");
     	     FlurryAgent.onStartSession(this, flurryKey);
	      	FlurryAgent.setAge(userDao.getAge());
	      	FlurryAgent.setGender(userDao.getGenderByte());
	      	FlurryAgent.onStartSession(this, flurryKey);      	
	      	// Inicio el BGS
	      	BGSManager.init(getApplicationContext(), "bgs/local/", "bgs.properties");
	      	String userId = BGSManager.getUserId(getApplicationContext());
	      	// The user id is passed on only when BGSManager has one.
	      	if (userId != null)
	      		FlurryAgent.setUserId(userId);	    
	        // The event is logged as "PageView_" plus the page name, for example "PageView_Game".
	        FlurryAgent.logEvent("PageView_"+getPageName());
     	} catch (PackageManager.NameNotFoundException e) {
          // A NameNotFoundException skips everything after the failing lookup, so no session is
          // started and no event is logged.
          e.printStackTrace();
      	}
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	// Closes the analytics session begun in onStart.
    	FlurryAgent.onEndSession(this);
    }
    
	protected abstract String getPageName();
	
}
