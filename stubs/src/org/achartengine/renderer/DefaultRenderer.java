package org.achartengine.renderer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AChartEngine's chart renderer. It keeps what the stand-in pie draws with: the
 * series colours, the background and the start angle; the other settings are accepted and
 * ignored.
 */
public class DefaultRenderer implements Serializable {

	private List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
	private int backgroundColor;
	private boolean applyBackgroundColor;
	private float startAngle;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setApplyBackgroundColor(boolean apply) {
		applyBackgroundColor = apply;
	}

	public boolean isApplyBackgroundColor() {
		return applyBackgroundColor;
	}

	public void setStartAngle(float startAngle) {
		this.startAngle = startAngle;
	}

	public float getStartAngle() {
		return startAngle;
	}

	public void setClickEnabled(boolean enabled) {
	}

	public void setZoomButtonsVisible(boolean visible) {
	}

	public void setZoomEnabled(boolean enabled) {
	}

	public void setExternalZoomEnabled(boolean enabled) {
	}

	public void setPanEnabled(boolean enabled) {
	}

	public void setAntialiasing(boolean antialiasing) {
	}

	public void setShowLabels(boolean showLabels) {
	}

	public void setDisplayValues(boolean display) {
	}

	public void setShowAxes(boolean showAxes) {
	}

	public void setShowLegend(boolean showLegend) {
	}

	public void setScale(float scale) {
	}

	public void setLabelsColor(int color) {
	}

	public void setLabelsTextSize(float textSize) {
	}
}
