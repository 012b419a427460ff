package com.app.misscang.net;

import android.view.View;

class APIManager$LoadingJsonHandler$2$1 implements View.OnClickListener {
	final APIManager$LoadingJsonHandler$2 outer;

	APIManager$LoadingJsonHandler$2$1(APIManager$LoadingJsonHandler$2 outer) {
		this.outer = outer;
	}

	public void onClick(View v) {
		this.outer.handler.hasFail = false;
		APIManager.urlData(APIManager.HOST + this.outer.handler.url, this.outer.handler.context, this.outer.handler);
		this.outer.handler.view.setOnClickListener((View.OnClickListener)null);
	}
}
