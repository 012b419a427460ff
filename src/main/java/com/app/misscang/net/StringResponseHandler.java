/*
 * Text response handler that decodes each body with DataEncoderImpl before passing it to the
 * shorter callbacks, so subclasses see decoded JSON text, or null when decoding fails.
 */
package com.app.misscang.net;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public abstract class StringResponseHandler extends TextHttpResponseHandler {
	private DataEncoder encoder;

	public StringResponseHandler() {
		encoder = new DataEncoderImpl();
	}

	@Override
	public void onFailure(int requestCode, Header[] header, String responseString, Throwable throwable) {
		// Failure bodies go through the same decoding as successful ones.
		onFailure(requestCode, encoder.decrypt(responseString), throwable);
	}

	@Override
	public void onSuccess(int requestCode, Header[] headers, String responseString) {

		onSuccess(requestCode, encoder.decrypt(responseString));
	}

	public abstract void onFailure(int requestCode, String responseString, Throwable throwable);

	public abstract void onSuccess(int requestCode, String responseString);

}
