/*
 * Picks photos by querying the media store once into albums, then reusing one grid and adapter for
 * two modes chosen by the bucket field: null lists albums, and an album name lists that album's
 * images. Taps open an album or toggle an image in the selected path list, capped at the count
 * passed in. Back returns from an album to the album list before leaving the screen. The done
 * button wraps each selected path in an ImageItem and returns them as the result.
 */
package com.sellenex.lfgj.image;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.IntentConstants;
import com.sellenex.lfgj.Utils.ToastUtil;
import com.sellenex.lfgj.activity.BaseActivity;
import com.sellenex.lfgj.entity.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从手机相册选图片：先列出相册，点开一个相册后点图片选中或取消（最多can_add_image_size张），
 * "完成"把选中的图片以 image_list（List<ImageItem>）返回
 */
public class ImageBucketChooseActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Album name to its image paths in query order, newest first; LinkedHashMap keeps albums in
	 * the order first met, and bucketNames mirrors that order so grid positions map to names.
	 */
	private Map<String, List<String>> buckets = new LinkedHashMap<String, List<String>>();
	private List<String> bucketNames = new ArrayList<String>();
	/**
	 * Selected paths in tap order; they survive switching albums because they are kept by path,
	 * not by grid position.
	 */
	private ArrayList<String> selected = new ArrayList<String>();
	/** 正在看的相册；null 时列出相册 */
	private String bucket;
	/**
	 * Upper bound on selections; without the extra it is Integer.MAX_VALUE, which in practice
	 * means no limit.
	 */
	private int canAdd;
	private RelativeLayout header;
	private GridAdapter adapter = new GridAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_bucket_choose);
		canAdd = getIntent().getIntExtra(IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE, Integer.MAX_VALUE);
		header = (RelativeLayout) findViewById(R.id.image_bucket_header);
		setLeftImageView1(header, R.drawable.left, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		}, true);
		setMiddleTextview(header, "相册");
		setRightTextView(header, "完成", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<ImageItem> items = new ArrayList<ImageItem>();
				for (String path : selected) {
					items.add(new ImageItem(path));
				}
				setResult(RESULT_OK, new Intent().putExtra(IntentConstants.EXTRA_IMAGE_LIST, items));
				finish();
			}
		}, true);
		// Images are loaded before the adapter is attached, since the adapter reads buckets and
		// bucketNames directly.
		loadImages();
		GridView grid = (GridView) findViewById(R.id.gv_image_bucket);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
	}

	/**
	 * 按相册分组读出手机上的图片，新的在前
	 */
	private void loadImages() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME}, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves both collections empty, so the grid shows nothing.
		if (cursor == null) {
			return;
		}
		// Column 1 is the album name and column 0 the file path, matching the projection order
		// above.
		while (cursor.moveToNext()) {
			String name = cursor.getString(1);
			// An album is created on its first image seen; with the date-descending sort that
			// image is the album's newest, which the album grid uses as its cover.
			if (!buckets.containsKey(name)) {
				buckets.put(name, new ArrayList<String>());
				bucketNames.add(name);
			}
			buckets.get(name).add(cursor.getString(0));
		}
		cursor.close();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In album mode the tapped position names an album; the refresh below then shows its
		// images.
		if (bucket == null) {
			bucket = bucketNames.get(position);
			setMiddleTextview(header, bucket);
		} else {
			String path = buckets.get(bucket).get(position);
			// Deselecting always works, even at the limit; only new picks are refused once
			// selected.size() reaches canAdd. With canAdd 3, a fourth new tap shows the toast.
			if (selected.contains(path)) {
				selected.remove(path);
			} else if (selected.size() >= canAdd) {
				ToastUtil.show("最多选择" + canAdd + "张图片");
			} else {
				selected.add(path);
			}
			((TextView) header.findViewById(R.id.headerview_right_textview))
					.setText(selected.isEmpty() ? "完成" : "完成(" + selected.size() + ")");
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		// Back from an album returns to the album list and keeps the selection; only from the
		// album list does it leave the activity.
		if (bucket == null) {
			super.onBackPressed();
		} else {
			bucket = null;
			setMiddleTextview(header, "相册");
			adapter.notifyDataSetChanged();
		}
	}

	/** 相册格显示首图和"相册名(张数)"，图片格显示图片和选中标记 */
	private class GridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Count and items switch on the bucket field, so every mode change must be followed by
			// notifyDataSetChanged.
			return bucket == null ? bucketNames.size() : buckets.get(bucket).size();
		}

		@Override
		public String getItem(int position) {
			// In album mode the item is the album's first path, its cover; no album is empty,
			// because one is created only when an image is added to it.
			return bucket == null ? buckets.get(bucketNames.get(position)).get(0) : buckets.get(bucket).get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_image_bucket, parent, false);
			}
			String path = getItem(position);
			// Paths are turned into file URIs for the image loader.
			ImageLoader.getInstance().displayImage(Uri.fromFile(new File(path)).toString(),
					(ImageView) convertView.findViewById(R.id.iv_image_bucket));
			TextView name = (TextView) convertView.findViewById(R.id.tv_image_bucket);
			// The name shows only for albums and the check mark only for selected images; both are
			// set on every call, so recycled cells from the other mode are reset.
			name.setVisibility(bucket == null ? View.VISIBLE : View.GONE);
			if (bucket == null) {
				String bucketName = bucketNames.get(position);
				name.setText(bucketName + "(" + buckets.get(bucketName).size() + ")");
			}
			convertView.findViewById(R.id.iv_image_bucket_check).setVisibility(
					bucket != null && selected.contains(path) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
