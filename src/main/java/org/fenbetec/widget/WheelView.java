package org.fenbetec.widget;

import android.content.Context;
import android.view.View;

/**
 * The wheel view that the wheel listener types name. Nothing in the app shows a wheel, so this is
 * only the View class those types compile against.
 */
public class WheelView extends View {

	public WheelView(Context context) {
		super(context);
	}
}
