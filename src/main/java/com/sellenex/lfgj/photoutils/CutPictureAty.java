/*
 * Crops a picture. onCreate decodes the image at the path extra and shows it. The confirm button
 * runs cut, which takes the centred square, shrinks it to at most 400 pixels a side, writes it as
 * JPEG in the cache directory and returns the new path. The back arrow finishes without a result.
 */
package com.sellenex.lfgj.photoutils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.activity.BaseActivity;
import com.sellenex.lfgj.constant.Futil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪图片：取传入路径（extra path）图片中间的正方形，存成新文件，把它的路径作为 extra path 返回。
 */
public class CutPictureAty extends BaseActivity {
    /**
     * Largest output side in pixels; smaller squares keep their own size and are not enlarged.
     */
    private static final int SIZE = 400;
    /**
     * Source image, decoded once in onCreate and read by cut on confirm.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cut_picture);
        bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("path"));
        // A missing or undecodable file closes the screen at once, before any header is set up.
        if (bitmap == null) {
            Futil.showToast(context, "图片没找到");
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.cut_picture_image)).setImageBitmap(bitmap);
        RelativeLayout header = (RelativeLayout) findViewById(R.id.cut_picture_header);
        setMiddleTextview(header, "裁剪");
        setLeftImageView1(header, R.drawable.mlgj_1x59, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, true);
        setRightTextView(header, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cut();
            }
        }, true);
    }

    private void cut() {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // For a 1200x800 image the side is 800 and the square starts at (200, 0).
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        // That 800 square is scaled to 400x400; a 300 square stays 300x300.
        Bitmap out = Bitmap.createScaledBitmap(square, Math.min(side, SIZE), Math.min(side, SIZE), true);
        // A timestamp in the name gives each crop its own file.
        File file = new File(getCacheDir(), "cut_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (IOException e) {
            Futil.showToast(context, "保存图片失败");
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("path", file.getPath()));
        finish();
    }
}
