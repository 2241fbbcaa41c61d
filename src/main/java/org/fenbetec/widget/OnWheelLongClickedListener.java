package org.fenbetec.widget;

/**
 * Wheel long clicked listener interface.
 * <p>
 * The onItemLongClicked() method is called for Wheel long clicked event
 */
public interface OnWheelLongClickedListener {
	/**
	 * Callback method to be invoked when current item long clicked
	 * @param wheel the wheel view
	 * @param itemIndex the index of clicked item
	 */
	void onItemLongClicked(WheelView wheel, int itemIndex);
}
