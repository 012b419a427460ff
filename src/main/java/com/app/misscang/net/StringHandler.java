/*
 * DataHandler that returns the response stream as plain text, logging under "API".
 */
package com.app.misscang.net;

import com.app.misscang.util.StringUtils;

import java.io.InputStream;

public abstract class StringHandler extends DataHandler<String> {
	public StringHandler() {
		LogTag = "API";
	}

	@Override
	protected String convertToData(InputStream stream) {
		String result = StringUtils.stream2String(stream);
		return result;
	}
}
