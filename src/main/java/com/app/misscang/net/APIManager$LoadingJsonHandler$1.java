package com.app.misscang.net;

class APIManager$LoadingJsonHandler$1 implements Runnable {
	final APIManager.LoadingJsonHandler handler;

	APIManager$LoadingJsonHandler$1(APIManager.LoadingJsonHandler handler) {
		this.handler = handler;
	}

	public void run() {
		if(this.handler.view != null) {
			this.handler.view.setVisibility(8);
		}

		if(this.handler.gf != null) {
			this.handler.gf.setVisibility(8);
		}

		if(this.handler.progressDialog != null) {
			try {
				this.handler.progressDialog.dismiss();
			} catch (Exception e) {
				this.handler.jsonObjectHandler.fail();
			}

			this.handler.progressDialog = null;
		}

		try {
			this.handler.jsonObjectHandler.after();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
