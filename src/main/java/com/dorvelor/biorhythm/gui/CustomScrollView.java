/*
 * A ScrollView whose touch scrolling can be switched off at run time: while the flag is false,
 * both touch hooks return false, so touches are neither taken from children nor used to scroll.
 */
package com.dorvelor.biorhythm.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

	public boolean scrollingEnabled = true;

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isScrollingEnabled() {
		return scrollingEnabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When disabled, the && short-circuits, so the superclass never sees the event and cannot
		// start a drag.
		return isScrollingEnabled() && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return isScrollingEnabled() && super.onTouchEvent(ev);
	}

	public void setEnableScrolling(boolean allowScroll) {
		scrollingEnabled = allowScroll;
	}
}
