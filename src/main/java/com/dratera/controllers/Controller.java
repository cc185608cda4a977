/*
 * Keeps one lazily created shared Controller holding a main-page RelativeLayout; getMainPage
 * returns null until setMainPage is called.
 */
package com.dratera.controllers;

import android.widget.RelativeLayout;

public class Controller {

	private RelativeLayout mMainPage;

	public static Controller getInstance() {
		return ControllerHolder.INSTANCE;
	}
	
	public void setMainPage(RelativeLayout mainPage){
		this.mMainPage = mainPage;
	}
	
	public RelativeLayout getMainPage(){
		return mMainPage;
	}

	private static final class ControllerHolder {
		private static final Controller INSTANCE = new Controller();
	}
}
