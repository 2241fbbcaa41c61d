/*
 * Holds one course-change callback in a static field, so every instance's setter replaces the same
 * shared listener.
 */
package com.weldabex.writepre.listener;

public class MyCourseChangeListener {

	public static OnMyCourseChangeListener mMyCourseChangeListener;

	
	public void setOnMyCourseChangeListener(OnMyCourseChangeListener listener) {
		MyCourseChangeListener.mMyCourseChangeListener = listener;
	}
	
	   public interface OnMyCourseChangeListener{
			void onMyCourseChange();
		}
	
}
