/*
 * Collects free text and up to nine camera photos. A text watcher keeps content in step with the
 * input box. Each camera tap points the camera app at a fresh file under IMAGE_DIR through a
 * FileProvider URI. On return, the photo is downscaled and recompressed by cQuality, then added
 * both to images as a File and to pics as a file URI for the grid adapter. The static
 * writtenFragment points at the most recently created instance, and the pending photo path
 * survives activity recreation through the saved state.
 */
package com.sellenex.lfgj.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.SharePreferenceUtil;
import com.sellenex.lfgj.adapter.ImageAdapter3;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;
import com.sellenex.lfgj.view.MyGridView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 文字和图片：输入的文字在 content，拍的照片（压缩后）在 images
 */
public class writtenWordsFragment extends Fragment implements View.OnClickListener {
	public static writtenWordsFragment writtenFragment;
	public List<File> images = new ArrayList<>();
	public String content = "";
	private ArrayList<String> pics = new ArrayList<>();
	private ImageAdapter3 adapter;
	private File tempFile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		writtenFragment = this;
		// Restores the path chosen before the camera app ran, since the activity can be recreated
		// while the camera is in front and onActivityResult still needs the file.
		if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
			tempFile = new File(savedInstanceState.getString("tempFile"));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (tempFile != null) {
			outState.putString("tempFile", tempFile.getPath());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_written_words, container, false);
		EditText etWords = (EditText) view.findViewById(R.id.et_written_words);
		etWords.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				content = s.toString();
			}
		});
		adapter = new ImageAdapter3(pics, getActivity(), new SharePreferenceUtil(getActivity(), "mlgj_cache"));
		((MyGridView) view.findViewById(R.id.gv_written_pic)).setAdapter(adapter);
		view.findViewById(R.id.tv_written_camera).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// images and pics grow together, so the count of images caps the grid at nine.
		if (images.size() >= 9) {
			Futil.showToast(getActivity(), "最多9张图片");
			return;
		}
		new File(Command.IMAGE_DIR).mkdirs();
		tempFile = new File(Command.IMAGE_DIR, "IMG_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The authority must match a FileProvider declared for the app, or getUriForFile throws
		// IllegalArgumentException.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), "com.sellenex.lfgj.fileprovider", tempFile));
		// Lets the camera app write into the content URI.
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		startActivityForResult(intent, 102);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != 102 || resultCode != Activity.RESULT_OK) {
			return;
		}
		// 照片按长边缩到1280以内再压缩保存
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(tempFile.getPath(), opts);
		opts.inJustDecodeBounds = false;
		int sample = 1;
		// Sample sizes are powers of two, doubled until the long side fits. For a 4000×3000 photo,
		// sample goes 1, 2, 4 (4000/2 = 2000 > 1280, 4000/4 = 1000), so the decode is about
		// 1000×750. If the bounds decode fails, outWidth is -1, sample stays 1 and the null bitmap
		// leads to the toast.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > 1280) {
			sample *= 2;
		}
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(tempFile.getPath(), opts);
		// A timestamp name makes the saved copy a separate file from tempFile.
		File file = bitmap == null ? null : cQuality(bitmap, System.currentTimeMillis() + "");
		if (file == null) {
			Futil.showToast(getActivity(), "照片读取失败");
			return;
		}
		images.add(file);
		pics.add(Uri.fromFile(file).toString());
		adapter.notifyDataSetChanged();
	}

	/**
	 * 把图片压缩成不超过200K的JPEG，存为 IMAGE_DIR/name.jpg；失败返回null
	 */
	public static File cQuality(Bitmap bitmap, String name) {
		// Starts at quality 90 and steps down by 10 while the output is over 200 KiB, stopping at
		// 10 even if it is still larger. For example, results of 350 KB at 90, 260 KB at 80 and
		// 190 KB at 70 mean the file is written at 70.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() > 200 * 1024 && quality > 10) {
			out.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		File dir = new File(Command.IMAGE_DIR);
		dir.mkdirs();
		// An existing file with the same name is overwritten.
		File file = new File(dir, name + ".jpg");
		try (FileOutputStream fos = new FileOutputStream(file)) {
			out.writeTo(fos);
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
