package org.achartengine;

import android.content.Context;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

/**
 * Stand-in for AChartEngine's chart factory: only the pie chart is made.
 */
public class ChartFactory {

	public static GraphicalView getPieChartView(Context context, CategorySeries dataset,
			DefaultRenderer renderer) {
		// Unlike AChartEngine, item and renderer counts go unchecked.
		return new GraphicalView(context, dataset, renderer);
	}
}
