/*
 * Generic base for handlers holding a context and a typed data value given through setup;
 * subclasses implement doing and may override the empty before, after and fail hooks and
 * convertToData.
 */
package com.app.misscang.net;

import android.content.Context;

import java.io.InputStream;

public abstract class DataHandler<DATATYPE> {
	protected String LogTag = "HTTP";
	protected Context context;
	private DATATYPE data;

	public void setup(Context context, DATATYPE data) {
		this.context = context;
		this.data = data;
	}

	public void before() throws Exception {
	}

	public abstract void doing() throws Exception;

	public void after() throws Exception {
	}

	public void fail(){
	}
	protected DATATYPE convertToData(InputStream stream) {
		return null;
	}

	public DATATYPE getData() {
		return data;
	}
}
