package com.weldabex.writepre.weight;

import android.content.Context;

import org.fenbetec.widget.WheelView;

/**
 * The app's name for {@link WheelView}, used by the wheel changed and scroll listeners.
 */
public class MyWheelView extends WheelView {

	public MyWheelView(Context context) {
		super(context);
	}
}
