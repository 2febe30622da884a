/*
 * Screen that plays one level. The level arrives as a serialized LevelDefinition extra, a how-to
 * popup for it is shown first, and a tutorial flag chooses between a tutorial and a regular
 * GameController. Lifecycle calls are forwarded to that controller: pause on onPause, resume on
 * onResume, and stop on both onStop and onDestroy. A from_landing extra makes Back also open
 * MainActivity.
 */
package com.welvano.game.brainmatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvano.brainmatch.R;
import com.welvano.game.brainmatch.game.GameController;
import com.welvano.game.brainmatch.game.RegularGameController;
import com.welvano.game.brainmatch.game.model.LevelDefinition;
import com.welvano.game.brainmatch.game.tutorial.TutorialController;

public class GameActivity extends BaseActivity {

	private static final String PAGE_NAME = "Game";

	/**
	 * Intent extra keys. The two boolean extras default to false when absent.
	 */
	public final static String LEVEL_DEFINITION = "level_definition";

	public final static String FROM_LANDING = "from_landing";
	
	public final static String TUTORIAL = "is_tutorial";
	
	private GameController controller;

	private boolean fromLanding;
	
	private PopupWindow resultPopup;

	/**
	 * Only closes the popup; the controller is not called.
	 */
	private View.OnClickListener result_popup_close = new View.OnClickListener() 
	{
	    public void onClick(View v) 
	    {
	    	resultPopup.dismiss();
	    }
	};

	protected String getPageName() {
		return PAGE_NAME;
	}

	
	private void initGame(LevelDefinition level){
		controller = new RegularGameController(this, level);
	}
	
	private void initTutorial(LevelDefinition level){
		controller = new TutorialController(this, level);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		setContentView(R.layout.activity_game);
		

		Button button = (Button) findViewById(R.id.button_start);
		button.setTypeface(typeFaceBold);

		Button button1 = (Button) findViewById(R.id.button_skip);
		button1.setTypeface(typeFaceBold);

		Button button2 = (Button) findViewById(R.id.button_not);
		button2.setTypeface(typeFaceBold);

		Button button3 = (Button) findViewById(R.id.button_match);
		button3.setTypeface(typeFaceBold);

		Intent intent = getIntent();
		LevelDefinition level = (LevelDefinition) intent
				.getSerializableExtra(LEVEL_DEFINITION);
		
		boolean isTutorial = intent.getBooleanExtra(TUTORIAL, false);

		fromLanding = intent.getBooleanExtra(FROM_LANDING, false);

		// Popup de comienzo para explicación del nivel

		initiatePopupWindow(level);
		
		// The controller is created here, after the popup is built, and onStop, onPause, onDestroy
		// and onResume all dereference it.
		if (isTutorial)
			initTutorial(level);
		else
			initGame(level);
	}
	
	@Override
	public void onBackPressed() {
		// MainActivity is started before super.onBackPressed() finishes this screen, so Back leads
		// to the main screen.
		if (fromLanding) {
			Intent mainIntent = new Intent(GameActivity.this,
					MainActivity.class);
			mainIntent.setAction(Intent.ACTION_MAIN);
			mainIntent.addCategory(Intent.CATEGORY_DEFAULT);
			startActivity(mainIntent);
		}

		super.onBackPressed();
	}

	protected void onStop() {
		super.onStop();
		controller.stop();
	}
	
	public void onPause() {
		super.onPause();	
		controller.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing the popup here keeps its window from outliving the activity.
		controller.stop();
		if (resultPopup != null) {
			resultPopup.dismiss();
		}
	}
	
	protected void onResume() {
		super.onResume();
		controller.resume();
	}
	

	private void setAlphaBackground() {
	}

	private void initiatePopupWindow(LevelDefinition levelDefinition) {
		try {

			// We need to get the instance of the LayoutInflater
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.howto_popup,
					(ViewGroup) findViewById(R.id.popup_element_2));

			Display display = getWindowManager().getDefaultDisplay();

			// The popup covers the full display size, and passing true makes it focusable, so it
			// takes touches and Back first.
			int logicPopupHeight = display.getHeight();
			int logicPopupWidth = display.getWidth();
			

			// Creating the PopupWindow
			resultPopup = new PopupWindow(layout, logicPopupWidth, logicPopupHeight, true);
		
			TextView title = (TextView) layout
					.findViewById(R.id.level_title);
			title.setTypeface(typeFaceBold);
			// Resources are looked up by name. A level code "x" gives levelScreen.x.title, and
			// level number 3 gives tutorial.popup.3.
			title.setText(getResources().getIdentifier("levelScreen." + levelDefinition.getCode() + ".title",
							"string", getPackageName()));
		
			TextView message = (TextView) layout
					.findViewById(R.id.resultPopupText);
			message.setTypeface(typeFace);
			
			message.setText(getResources().getIdentifier("tutorial.popup." + Integer.toString(levelDefinition.getNum()),
							"string", getPackageName()));
			

			// Obtengo la imagen del mainImage del levelDefinition
			ImageView imageView = (ImageView) layout.findViewById(R.id.level_image);
			int imgResourceId = getResources().getIdentifier(levelDefinition.getMainImage(),"drawable", getPackageName());
			// A name with no matching drawable yields id 0, which makes getDrawable throw. The
			// catch below then prints the trace and the popup is never shown.
			imageView.setImageDrawable(getResources().getDrawable(imgResourceId));
		
			Button btnClosePopup = (Button) layout.findViewById(R.id.resultPopupClose);
			btnClosePopup.setOnClickListener(result_popup_close);

			// Showing is posted to the decor view because a popup cannot be attached until the
			// activity window has a token.
			getWindow().getDecorView().post(new Runnable() {
				public void run() {
					resultPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
				}
			});
		} catch (Exception e) {
			// Any failure while building only prints the trace. The game still starts afterwards,
			// just without the how-to popup.
			e.printStackTrace();
		}
	}
}
