package org.achartengine.renderer;

import java.io.Serializable;

/**
 * Stand-in for AChartEngine's series renderer: the colour of one series.
 */
public class SimpleSeriesRenderer implements Serializable {

	/**
	 * Starts at 0, which is transparent, unlike AChartEngine's blue default.
	 */
	private int color;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}
}
