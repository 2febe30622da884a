/*
 * Button that moves its content down by 15 pixels of top padding while pressed, reports press and
 * release to an optional listener, and can be made unpressable.
 */
package com.welvano.commons.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class BGButton extends Button {

	private boolean isDown = false;
	private BGButtonReleaseListener listener;
	private boolean isPressable = true;
	
	public BGButton(Context context) {
		super(context);
	}

	public BGButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BGButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When the button is not pressable, ACTION_DOWN is consumed without reaching Button, so
		// the pressed state and the click never start.
		return (event.getActionMasked() == MotionEvent.ACTION_DOWN && !isPressable) ? true : super.onTouchEvent(event);
	}
	
	
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
	    if (isPressed() && isEnabled()) {
	    	// isDown makes each press shift the padding once, even if the drawable state changes
	    	// repeatedly. For example, a top padding of 10 becomes 25 and then returns to 10.
	    	if(!isDown){
	    		setPadding(getPaddingLeft(), getPaddingTop() + 15, getPaddingRight(), getPaddingBottom());
	    		isDown = true;
	    		if (listener != null)
	    			listener.onPress();
	    	}
	    } else {
	    	// This branch also runs when the button is disabled while held, which restores the
	    	// padding and fires onRelease.
	    	if (isDown){
	    		setPadding(getPaddingLeft(), getPaddingTop() - 15, getPaddingRight(), getPaddingBottom());
	    		isDown = false;
	    		if (listener != null)
	    			listener.onRelease();
	    	}
	    }
	}
	
	public void registerReleaseListener(BGButtonReleaseListener l){
		this.listener = l;
	}
	
	public void unregisterReleaseListener(){
		this.listener = null;
	}
	
	public void setPressable(boolean pressable){
		this.isPressable = pressable;
	}
	
	public interface BGButtonReleaseListener {

		public void onRelease();
		public void onPress();
		
	}
	
}
