/*
 * Presents the player's training history. Streak counters and session totals are read through DAOs
 * in onCreate, this week's per-day results fill a seven-day table, and the success and failure
 * totals are drawn as a pie chart. The chart is built in onResume, not onCreate, so a series and
 * renderer restored by onRestoreInstanceState, which runs in between, are used in place of the
 * fresh ones. successSessions and failedSessions carry the counts from onCreate to that later
 * build, and the series and renderer are saved to the instance state to survive recreation.
 */
package com.welvano.game.brainmatch.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.welvano.brainmatch.R;
import com.welvano.commons.database.dao.TrainingSessionDao;
import com.welvano.commons.database.dao.UserCounterDao;
import com.welvano.game.brainmatch.training.TrainingManager;

import java.util.Calendar;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class TrainingResumeActivity extends BaseActivity {

	/**
	 * Pie data and its styling; replaced by the saved copies in onRestoreInstanceState and filled
	 * at most once by initPerformanceGraph.
	 */
	private CategorySeries series = new CategorySeries("");
	private DefaultRenderer renderer = new DefaultRenderer();
	/**
	 * Null until the first chart build; after that onResume only repaints it.
	 */
	private GraphicalView chartView;
	private int successSessions;
	private int failedSessions;
	
	private static final String PAGE_NAME = "TrainingResume";
	@Override
	protected String getPageName() {
		return PAGE_NAME;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		setContentView(R.layout.activity_training_resume);
		UserCounterDao counterDao = new UserCounterDao (getApplicationContext());
		Integer consecutiveDays = counterDao.getUserCounterValue(UserCounterDao.COUNTER_TRAIING_CONSECUTIVE_SUCCESS);
		Integer consecutiveDaysHistoric = counterDao.getUserCounterValue(UserCounterDao.COUNTER_TRAIING_CONSECUTIVE_SUCCESS_HISTORIC);
		
		TrainingSessionDao trainingSessionDao = new TrainingSessionDao(getApplicationContext());
		Integer totalSessions = trainingSessionDao.getTrainingSessionsCount();
		successSessions = trainingSessionDao.getTrainingSessionsSuccessCount();
		// The failed count is derived rather than queried: e.g. 10 sessions with 7 successes give
		// 3 failures.
		failedSessions  = totalSessions - successSessions;
		// Read by initWeekPerfomanceTable with key 0 for Sunday and 1 to 6 for Monday to Saturday.
		Map<Integer, Boolean> thisWeekResults = trainingSessionDao.getThisWeekTraining();
		
		TrainingManager trainingManager = TrainingManager.getInstance(this);
		// Passed on so that today is left unmarked while a session can still be played.
		boolean todayAvailable = trainingManager.isTrainingAvailable();
		
		initCurrentConsecutiveCircle(consecutiveDays);
		initHistoricalConsecutiveCircle(consecutiveDaysHistoric);
		initWeekPerfomanceTable(thisWeekResults, todayAvailable);
		
	}



	@Override
	protected void onResume() {
		super.onResume();
		// Runs after any onRestoreInstanceState call, so a restored series is already in place
		// when the chart is first built.
		initPerformanceGraph(successSessions, failedSessions);
	}

	private void initWeekPerfomanceTable(
			Map<Integer, Boolean> resultsMap, boolean todayAvailable) {
		//Highlight day
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		//set today label
		getWeekTextView(day).setText(getString(R.string.performance_week_today));
		//hightlight cell
		LinearLayout cell = getWeekCell(day);
		TableRow.LayoutParams params = (TableRow.LayoutParams) cell.getLayoutParams();
		// Today's cell is set off with a 5 dp top margin converted to pixels for the screen's
		// density.
		params.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
		cell.setLayoutParams(params);
		cell.requestLayout();		
		
		// auxDay is the last loop index that gets an icon; the loop runs Monday as 2 through
		// Sunday as 8, so Sunday (1) becomes 8 to cover the whole week.
		int auxDay = day;
		if (auxDay <= 1){
			auxDay = 1+7;
		}
		// A day whose session is still available is not marked yet, so the cut-off moves back one
		// day.
		if (todayAvailable){
			auxDay--;
		}
		
		// Example: on Wednesday (4) with training still available, auxDay is 3, so Monday and
		// Tuesday get icons and Wednesday to Sunday are cleared; on a Sunday already trained,
		// auxDay is 8 and all seven days get icons.
		for ( int i = 2; i <= 7 + 1; i++ ) {
			// j wraps loop index 8 to Sunday (1); ourDay turns the index into the results key, 1
			// to 6 for Monday to Saturday and 0 for Sunday.
			int j = ((i <= 7 ) ? i : i % 7);
			int ourDay =  (i - 1)%7 ;
			if ( i <= auxDay ) {
				// Each day up to the cut-off is read from the map; true shows the right icon and
				// false the wrong one.
				if ( resultsMap.get(ourDay)){
					getWeekImageView(j).setImageResource(R.drawable.result_right);
				}
				else{
					getWeekImageView(j).setImageResource(R.drawable.result_wrong);
				}
			} else {
				// Days after the cut-off get no image.
				getWeekImageView(j).setImageDrawable(null);
			}
			
			
		}
		
	}

	/**
	 * Maps a Calendar day constant to its label view; any other value gives null.
	 */
	private TextView getWeekTextView(int day) {
		TextView view = null;
		switch (day) {
		case Calendar.MONDAY:
			view = (TextView) findViewById(R.id.textWeekPerformanceMonday);
			break;
		case Calendar.TUESDAY:
			view = (TextView) findViewById(R.id.textWeekPerformanceTuesday);
			break;
		case Calendar.WEDNESDAY:
			view = (TextView) findViewById(R.id.textWeekPerformanceWednesday);
			break;
		case Calendar.THURSDAY:
			view = (TextView) findViewById(R.id.textWeekPerformanceThursday);
			break;
		case Calendar.FRIDAY:
			view = (TextView) findViewById(R.id.textWeekPerformanceFriday);
			break;
		case Calendar.SATURDAY:
			view = (TextView) findViewById(R.id.textWeekPerformanceSaturday);
			break;
		case Calendar.SUNDAY:
			view = (TextView) findViewById(R.id.textWeekPerformanceSunday);
			break;
		}
		return view;
	}

	/**
	 * Maps a Calendar day constant to its result icon view; any other value gives null.
	 */
	private ImageView getWeekImageView(int day) {
		ImageView view = null;
		switch (day) {
		case Calendar.MONDAY:
			view = (ImageView) findViewById(R.id.imageWeekPerformanceMonday);
			break;
		case Calendar.TUESDAY:
			view = (ImageView) findViewById(R.id.imageWeekPerformanceTuesday);
			break;
		case Calendar.WEDNESDAY:
			view = (ImageView) findViewById(R.id.imageWeekPerformanceWednesday);
			break;
		case Calendar.THURSDAY:
			view = (ImageView) findViewById(R.id.imageWeekPerformanceThursday);
			break;
		case Calendar.FRIDAY:
			view = (ImageView) findViewById(R.id.imageWeekPerformanceFriday);
			break;
		case Calendar.SATURDAY:
			view = (ImageView) findViewById(R.id.imageWeekPerformanceSaturday);
			break;
		case Calendar.SUNDAY:
			view = (ImageView) findViewById(R.id.imageWeekPerformanceSunday);
			break;
		}
		return view;
	}
	
	/**
	 * Maps a Calendar day constant to its table cell, whose layout params must be
	 * TableRow.LayoutParams for the margin change above.
	 */
	private LinearLayout getWeekCell(int day) {
		LinearLayout view = null;
		switch (day) {
		case Calendar.MONDAY:
			view = (LinearLayout) findViewById(R.id.cellWeekPerformanceMonday);
			break;
		case Calendar.TUESDAY:
			view = (LinearLayout) findViewById(R.id.cellWeekPerformanceTuesday);
			break;
		case Calendar.WEDNESDAY:
			view = (LinearLayout) findViewById(R.id.cellWeekPerformanceWednesday);
			break;
		case Calendar.THURSDAY:
			view = (LinearLayout) findViewById(R.id.cellWeekPerformanceThursday);
			break;
		case Calendar.FRIDAY:
			view = (LinearLayout) findViewById(R.id.cellWeekPerformanceFriday);
			break;
		case Calendar.SATURDAY:
			view = (LinearLayout)findViewById(R.id.cellWeekPerformanceSaturday);
			break;
		case Calendar.SUNDAY:
			view = (LinearLayout) findViewById(R.id.cellWeekPerformanceSunday);
			break;
		}
		return view;
	}

	private void initHistoricalConsecutiveCircle(Integer consecutiveDaysHistoric) {
		TextView textView = (TextView)findViewById(R.id.textHistoricalConsecutives);
		textView.setText(consecutiveDaysHistoric.toString());		
	}

	private void initCurrentConsecutiveCircle(Integer consecutiveDays) {
		TextView textView = (TextView)findViewById(R.id.textCurrentConsecutives);
		textView.setText(consecutiveDays.toString());
		
	}

	private void initPerformanceGraph(int success, int fail) {

		// The series and renderer are filled only on the first build, so repeated resumes do not
		// add duplicate slices; a series restored after rotation already holds them.
		if (chartView == null) {
			boolean filled = series.getItemCount() > 0;
			LinearLayout layout = (LinearLayout) findViewById(R.id.performance_chart);
			chartView = ChartFactory.getPieChartView(this, series, renderer);
			renderer.setClickEnabled(false);
			// A slice is added only for a non-zero count, and each gets its own
			// SimpleSeriesRenderer added in the same order, pairing green with accomplished and
			// red with failed; with both counts zero the series stays empty.
			if (success != 0 && !filled) {
				series.add(getString(R.string.performance_challenges_accomplished), success);
				SimpleSeriesRenderer rendererSuccess = new SimpleSeriesRenderer();
				rendererSuccess.setColor(getResources().getColor(R.color.btn_green_lateral ));
				renderer.addSeriesRenderer(rendererSuccess);
			}
			if (fail != 0 && !filled) {
				series.add(getString(R.string.performance_challenges_failed), fail);
				SimpleSeriesRenderer rendererFailed = new SimpleSeriesRenderer();
				rendererFailed.setColor(getResources().getColor(R.color.btn_red));
				renderer.addSeriesRenderer(rendererFailed);
			}
			renderer.setBackgroundColor(getResources().getColor(R.color.background_blue));
			renderer.setApplyBackgroundColor(true);
			renderer.setZoomButtonsVisible(false);
			renderer.setZoomEnabled(false);
			renderer.setExternalZoomEnabled(false);
			renderer.setPanEnabled(false);
			renderer.setAntialiasing(true);
			renderer.setShowLabels(false);
			renderer.setDisplayValues(true);
			renderer.setShowAxes(false);
			renderer.setShowLegend(false);
			// The pie starts drawing at 270 degrees, and value labels use a 30 sp size converted
			// to pixels.
			renderer.setStartAngle(270);
			renderer.setScale(1.3f);
			renderer.setLabelsColor(Color.WHITE);
			
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			renderer.setLabelsTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, metrics));
			chartView.repaint();
			// The view is attached only in this first-build branch, so the layout holds a single
			// chart.
			layout.addView(chartView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
		} else {
			chartView.repaint();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
		super.onRestoreInstanceState(savedState);
		// The casts rely on onSaveInstanceState having stored both objects under these keys.
		series = (CategorySeries) savedState.getSerializable("current_series");
		renderer = (DefaultRenderer) savedState.getSerializable("current_renderer");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both objects go in as Serializable so the chart data survives recreation, e.g. on
		// rotation.
		outState.putSerializable("current_series", series);
		outState.putSerializable("current_renderer", renderer);
	}

	public void onClickHome(View view) {
		Intent homeIntent = new Intent(this, MainActivity.class);
		homeIntent.setAction(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// REORDER_TO_FRONT brings an existing MainActivity instance to the front instead of
		// creating another.
		homeIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(homeIntent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		// Returning false keeps the inflated menu from being shown.
		return false;
	}
}
