/*
 * Lets the user pick gallery images up to a remaining quota and returns their paths as
 * "photo_bundle". All image paths are read from MediaStore, newest first, into allPaths, and the
 * grid positions match those indexes. The tap listener edits selectPaths, and the adapter reads
 * the same list to draw check marks. A full redraw follows every tap.
 */
package com.app.misscang.photo;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.app.misscang.R;
import com.app.misscang.main.BaseActivity;
import com.app.misscang.main.MainApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 相册多选图片,选中的路径以"photo_bundle"返回
 */
public class SelectPhotoActivity extends BaseActivity {

	private static final int MAX_NUM = 6;// 晒单最多6张图片

	private ArrayList<String> allPaths = new ArrayList<String>();
	private ArrayList<String> selectPaths = new ArrayList<String>();
	private int maxNum;
	private PhotoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectphoto);
		// The quota is 6 minus the photos the app already holds. For example, 2 held leaves 4. At
		// 6 or more held the quota is 0 or less, so every new pick only shows the limit toast.
		maxNum = MAX_NUM - MainApp.getAppInstance().getPhotoNum();

		// Only the file path column is read. It is sorted by modification date descending, so
		// index 0 is the newest image.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				allPaths.add(cursor.getString(0));
			}
			cursor.close();
		}

		GridView gridView = (GridView) findViewById(R.id.gridView);
		adapter = new PhotoAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = allPaths.get(position);
				// An already selected path is always removed, even when the limit has been
				// reached.
				if (selectPaths.contains(path)) {
					selectPaths.remove(path);
				} else if (selectPaths.size() < maxNum) {
					selectPaths.add(path);
				} else {
					showToast(getString(R.string.photo_max, maxNum));
				}
				adapter.notifyDataSetChanged();
			}
		});

		findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// Paths come back in the order they were chosen. With nothing selected, an empty
				// list still comes back with RESULT_OK.
				data.putStringArrayListExtra("photo_bundle", selectPaths);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return allPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return allPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so both the image and the check mark are set again on every call.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_selectphoto, parent, false);
			}
			ImageView img = (ImageView) convertView.findViewById(R.id.img);
			ImageView check = (ImageView) convertView.findViewById(R.id.iv_check);
			String path = allPaths.get(position);
			ImageLoader.getInstance().displayImage("file://" + path, img);
			check.setImageResource(selectPaths.contains(path) ? R.drawable.login_checkbox_press
					: R.drawable.login_checkbox);
			return convertView;
		}
	}
}
