/*
 * Callback interface with one method that receives a StartResponce.
 */
package com.app.misscang.bean;

public interface StartCallBack {
	public void onResult(StartResponce response);
}
