package com.zalritor.charades.application;

import com.zalritor.charades.R;

/**
 * Tutorial pages listed in display order, each with an image and a caption.
 */
public enum TutorialPagerEnum {
	STEP1(R.drawable.step1, R.string.step1),
	STEP2(R.drawable.step2, R.string.step2),
	STEP3(R.drawable.step3, R.string.step3),
	STEP4(R.drawable.step4, R.string.step4),
	STEP5(R.drawable.step5, R.string.step5);
	
	private int imageID;
	private int textID;
	
	/**
	 * @return The resource id of the image corresponding to the enum
	 */
	public int getImageID() {
		return imageID;
	}
	
	/**
	 * @return The resource id of the text corresponding to the enum
	 */
	public int getTextID() {
		return textID;
	}
	
	TutorialPagerEnum(int _imageID, int _textID) {
		imageID = _imageID;
		textID = _textID;
	}
	
	/**
	 * @return The id for the generic layout resource.
	 */
	public int getGenericLayoutID() {
		// Every page uses the same layout, so the constant does not depend on the entry.
		return R.layout.tutorial_page;
	}
}
