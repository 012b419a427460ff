package com.app.misscang.net;

import android.widget.ImageView;
import android.widget.Toast;

import com.app.misscang.R;

class APIManager$LoadingJsonHandler$2 implements Runnable {
	final APIManager.LoadingJsonHandler handler;

	APIManager$LoadingJsonHandler$2(APIManager.LoadingJsonHandler handler) {
		this.handler = handler;
	}

	public void run() {
		if(this.handler.gf != null) {
			this.handler.gf.setVisibility(8);
		}

		ImageView timeoutView = null;
		if(this.handler.view != null) {
			timeoutView = (ImageView)this.handler.view.findViewById(R.id.text_Timeout);
			this.handler.view.setVisibility(0);
			this.handler.view.setOnClickListener(new APIManager$LoadingJsonHandler$2$1(this));
		}

		if(timeoutView != null) {
			timeoutView.setVisibility(0);
		}

		if(this.handler.progressDialog != null) {
			this.handler.progressDialog.dismiss();
			this.handler.progressDialog = null;

			try {
				Toast.makeText(this.handler.context, this.handler.context.getString(R.string.no_network), 0).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
