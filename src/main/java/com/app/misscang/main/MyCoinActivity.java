/*
 * Shows the user's coin balance and a list of coin records. onCreate wires up the back button and
 * the rules link, sets the empty view, then calls getCoinList. getCoinList requests user_coin_url
 * with the user id through APIManager.data, showing a loading dialog, and its doing() callback
 * fills the balance text and a SimpleAdapter of records.
 */
package com.app.misscang.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.app.misscang.R;
import com.app.misscang.net.APIManager;
import com.app.misscang.net.JSONObjectHandler;
import com.app.misscang.ui.CustomDialog;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的女神币：余额和收支记录
 */
public class MyCoinActivity extends BaseActivity {
	private TextView txt_coin;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycoin_dl_view);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 女神币规则
		findViewById(R.id.txt_link).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyCoinActivity.this, AboutusActivity.class);
				intent.putExtra("from_coin", 9);
				startActivity(intent);
			}
		});
		txt_coin = (TextView) findViewById(R.id.textView1);
		listView = (ListView) findViewById(R.id.listView1);
		// text_no is shown while the list has no adapter or when the adapter has no rows.
		listView.setEmptyView(findViewById(R.id.text_no));
		getCoinList();
	}

	void getCoinList() {
		String url = new MessageFormat(getString(R.string.user_coin_url))
				.format(new Object[] { MainApp.getAppInstance().getUser_id() });
		APIManager.data(url, this, new JSONObjectHandler() {
			@Override
			public void doing() throws Exception {
				// Any result other than 1 shows the server message and stops, leaving the balance
				// text and list as they were.
				if (getData().getInt("result") != 1) {
					showToast(getData().getString("message"));
					return;
				}
				JSONObject jsb = getData().getJSONObject("data");
				txt_coin.setText(jsb.getString("coin"));
				JSONArray list = jsb.getJSONArray("list");
				List<Map<String, String>> items = new ArrayList<Map<String, String>>();
				// Each record becomes a two-key map; for example, content "sign in" and coin "+5"
				// become "sign in  +5", joined by two spaces. A missing key makes getString throw
				// before the adapter is set.
				for (int i = 0; i < list.length(); i++) {
					JSONObject item = list.getJSONObject(i);
					Map<String, String> map = new HashMap<String, String>();
					map.put("content", item.getString("content") + "  " + item.getString("coin"));
					map.put("time", item.getString("time"));
					items.add(map);
				}
				// Uses the platform's two-line list item, with content in text1 and time in text2.
				listView.setAdapter(new SimpleAdapter(MyCoinActivity.this, items,
						android.R.layout.simple_list_item_2, new String[] { "content", "time" },
						new int[] { android.R.id.text1, android.R.id.text2 }));
			}
		}, CustomDialog.createDialog(this), getString(R.string.loading));
	}
}
