/*
 * A Gallery subclass that adds only the two constructors, so layouts and code can refer to it by
 * its own type.
 */
package com.weldabex.writepre.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The category gallery of the word picker (AddWordsActivity.SlideImageAdapter).
 */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
