/*
 * Disk-cached image loading like ImageUtils, with a loading animation and larger display bounds.
 * When a download is needed, setImages starts the imageloader animation and shows the placeholder.
 * loadImageTask fetches url plus path and writes the JPEG only if the response decoded. On the UI
 * thread it stops the animation and shows the cached file through getimage, which samples it to
 * roughly 480x800. If nothing decodes, the placeholder stays.
 */
package com.sellenex.lfgj.Utils;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.httptools.AppcationHome;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageUtils2 {
    private static String Spath = Environment.getExternalStorageDirectory() + "/mlgj";
    public static void setImages(String url, String path, ImageView iv, int plc) {
        AppcationHome.getInstance();
        // Loaded from the context that AppcationHome returns. This runs before the argument check,
        // so the animation is loaded even when no download follows.
        Animation animation= AnimationUtils.loadAnimation(AppcationHome.getContext(), R.anim.imageloader);
        // Null or empty arguments show the placeholder, with no animation and no download.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
               iv.setImageResource(plc);
            return;
        }
        File filetext = new File(Spath);
        if (!filetext.exists()) {
            filetext.mkdirs();
            // The calling thread sleeps 200 ms after the animation starts. The finally block sets
            // the placeholder even if the sleep is interrupted.
            iv.startAnimation(animation);
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }finally {
                iv.setImageResource(plc);
            }
            new loadImageTask(url, path, iv,animation).execute();
        } else {
            // As in ImageUtils, the cache file is named by the last segment of path and fully
            // decoded here only to test that it is readable.
            Bitmap bm = BitmapFactory.decodeFile(Spath + "/" + path.substring(path.lastIndexOf("/") + 1, path.length()));
            if (bm != null) {
                getimage(Spath + "/" + path.substring(path.lastIndexOf("/") + 1, path.length()), iv);
            } else {
                iv.startAnimation(animation);
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }finally {
                    iv.setImageResource(plc);
                }
                new loadImageTask(url, path, iv,animation).execute();
            }
        }

    }

    private static class loadImageTask extends AsyncTask<Void, Void, Void> {
        ImageView v;
        String urls;
        String path;
        Bitmap bms;
        Animation animation;
        public loadImageTask(String url, String path, ImageView v,Animation animation) {
            this.urls = url;
            this.path = path;
            this.v = v;
            this.animation=animation;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                File Filedir = new File(Spath + path).getParentFile();
                if (!Filedir.exists()) {
                    Filedir.mkdirs();
                }
                URL url = new URL(urls + path);
                try {
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // The nested finally blocks close the stream and disconnect even when decoding
                    // throws.
                    try {
                        InputStream is = conn.getInputStream();
                        try {
                            bms = BitmapFactory.decodeStream(is);
                        } finally {
                            is.close();
                        }
                    } finally {
                        conn.disconnect();
                    }
                    // Returning before the output file is opened leaves no empty cache file. bms
                    // stays null, so onPostExecute keeps the placeholder.
                    if (bms == null) {
                        return null;
                    }
                    CompressFormat format = Bitmap.CompressFormat.JPEG;
                    OutputStream stream = null;
                    File file = new File(Spath + "/" + path.substring(path.lastIndexOf("/") + 1, path.length()));
                    try {
                        stream = new FileOutputStream(file);
                        // JPEG at quality 100. The finally block closes the stream even if
                        // compress throws.
                        bms.compress(format, 100, stream);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        if (stream != null) {
                            stream.close();
                        }
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
             // Cleared on success and on failure alike.
             v.clearAnimation();
            // Only bms decides this. If writing the file failed, getimage decodes nothing and
            // passes null to the view.
            if (bms != null) {
                getimage(Spath + "/" + path.substring(path.lastIndexOf("/") + 1, path.length()), v);
            }

            super.onPostExecute(result);
        }
    }

    private static void getimage(String srcPath, ImageView v){
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(srcPath, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;

        // A 1080x1920 portrait image gives (int)(1920/800) = 2. A 1200x900 landscape image gives
        // (int)(1200/480) = 2.
        float hh = 800f;
        float ww = 480f;

        int be = 1;
        if (w >= h && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0) be = 1;
        System.out.println(be+"");
        newOpts.inSampleSize = be;
        Bitmap bitmap1 = BitmapFactory.decodeFile(srcPath, newOpts);
        // A null result from decodeFile is still passed to the view.
        v.setImageBitmap(bitmap1);
    }

}
