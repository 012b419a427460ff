/*
 * Turns AQuery response bytes into an object of the requested type. The bytes become a string in
 * the platform charset, APIManager.decryptStr processes it, and fastjson parses the result; any
 * exception yields null.
 */
package com.app.misscang.util;

import com.alibaba.fastjson.JSON;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.Transformer;
import com.app.misscang.net.APIManager;

public class FastJsonTransformer implements Transformer {

	@Override
	public <T> T transform(String url, Class<T> type, String encoding, byte[] data, AjaxStatus status) {
		T result = null;
		try {
			String ss = new String(data);
			result = JSON.parseObject(APIManager.decryptStr(ss),type);
			
		} catch (Exception e) {
		}
		
		return result;
	}

}
