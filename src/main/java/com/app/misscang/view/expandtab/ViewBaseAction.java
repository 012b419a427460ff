/*
 * Show and hide hooks that each drop-down panel implements.
 */
package com.app.misscang.view.expandtab;

public interface ViewBaseAction {
	/** 展开 */
	public void show();

	/** 隐藏 */
	public void hide();
}
