package com.app.misscang.net;

class APIManager$HttpManager$6 implements Runnable {
	final APIManager.HttpManager manager;

	APIManager$HttpManager$6(APIManager.HttpManager manager) {
		this.manager = manager;
	}

	public void run() {
		if(!APIManager.isShow) {
			APIManager.showErrorDialog(APIManager.HttpManager.ctx);
		}

	}
}
