// Stand-in for PhotoSelector's PhotoSelectorActivity (com.photoselector.ui), which no registry here
// serves: lists the device's images (from MediaStore) by file name, lets the user tick several and
// returns them as RESULT_OK with the extra "photos", an ArrayList<PhotoModel>. Its views are built
// in code; it draws no thumbnails.
package com.photoselector.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.photoselector.model.PhotoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoSelectorActivity extends Activity {

	private final List<String> mPaths = new ArrayList<String>();
	private ListView mListView;
	private Button mBtnOk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadImagePaths();

		List<String> names = new ArrayList<String>();
		for (String path : mPaths) {
			names.add(new File(path).getName());
		}

		mBtnOk = new Button(this);
		mBtnOk.setText("确定");
		mBtnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnChecked();
			}
		});

		TextView empty = new TextView(this);
		empty.setText("没有图片");

		mListView = new ListView(this);
		// The library's selector caps the selection at the count passed in the "key_max" extra,
		// while this one reads no extra from the starting intent, so any number of images can be
		// ticked and returned.
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		mListView.setEmptyView(empty);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int checked = mListView.getCheckedItemCount();
				mBtnOk.setText(checked == 0 ? "确定" : "确定(" + checked + ")");
			}
		});

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(mBtnOk, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}

	/** The images' file paths, newest first. */
	private void loadImagePaths() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path != null && new File(path).isFile()) {
					mPaths.add(path);
				}
			}
		} finally {
			cursor.close();
		}
	}

	private void returnChecked() {
		ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
		SparseBooleanArray checked = mListView.getCheckedItemPositions();
		for (int i = 0; i < mPaths.size(); i++) {
			if (checked.get(i)) {
				photos.add(new PhotoModel(mPaths.get(i)));
			}
		}
		Intent data = new Intent();
		data.putExtra("photos", photos);
		setResult(RESULT_OK, data);
		finish();
	}
}
