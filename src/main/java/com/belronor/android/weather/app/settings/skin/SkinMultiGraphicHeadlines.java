/*
 * Holds the title and description SkinColors; public getters, while package-private setters let
 * only same-package code fill it.
 */
package com.belronor.android.weather.app.settings.skin;

import com.belronor.android.framework.app.settings.skin.SkinColors;

public class SkinMultiGraphicHeadlines  {

	private SkinColors mTitleColorBG;
	private SkinColors mDescriptionColorBG;
	
	public SkinColors getTitleColor() { return mTitleColorBG; }
	public SkinColors getDescriptionColor() { return mDescriptionColorBG; }
	
	void setTitleColor(SkinColors titleColorBG) {
		mTitleColorBG = titleColorBG;
	}
	void setDescriptionColor(SkinColors descriptionColorBG) {
		mDescriptionColorBG = descriptionColorBG; 
	}
	
}
