package com.weldabex.writepre.listener;

public class MyCourseChangeListener {

	public static OnMyCourseChangeListener mMyCourseChangeListener;

	
	public void setOnOrderDataChangeListener(OnMyCourseChangeListener listener) {
		MyCourseChangeListener.mMyCourseChangeListener = listener;
	}
	
	   public interface OnMyCourseChangeListener{
			void onMyCourseChange();
		}
	
}
