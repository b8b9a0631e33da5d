/*
 * Disk-cached image loading like ImageUtils, except that path is the full download address and a
 * failed download restores the placeholder. setImages shows a readable cached copy, named by the
 * last segment of path, or sets plc and starts loadImageTask. The task decodes the response and
 * saves it as JPEG in the cache folder. Back on the UI thread it either displays the image through
 * getimage or sets plc again.
 */
package com.sellenex.lfgj.Utils;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageUtils3 {
    private static String Spath = Environment.getExternalStorageDirectory() + "/mlgj";

    public static void setImages(String url, String path, ImageView iv, int plc) {

        // url is only tested here; both arguments must be non-empty, or the placeholder is shown.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            iv.setImageResource(plc);
            return;
        }

        File filetext = new File(Spath);
        if (!filetext.exists()) {
            filetext.mkdirs();
            iv.setImageResource(plc);
            new loadImageTask(url, path, iv,plc).execute();
        } else {
            // A path ending in '/img/a.jpg' maps to Spath/a.jpg. The full decode here only checks
            // that the file is readable.
            Bitmap bm = BitmapFactory.decodeFile(Spath + "/" + path.substring(path.lastIndexOf("/") + 1, path.length()));
            if (bm != null) {
                getimage(Spath + "/" + path.substring(path.lastIndexOf("/") + 1, path.length()), iv);
            } else {
                iv.setImageResource(plc);
                new loadImageTask(url, path, iv,plc).execute();
            }
        }
    }

    private static class loadImageTask extends AsyncTask<Void, Void, Void> {
        ImageView v;
        String urls;
        String path;
        Bitmap bms;
        /**
         * Placeholder resource, kept so onPostExecute can restore it after a failed download.
         */
        int resIds;
        public loadImageTask(String url, String path, ImageView v,int resIds) {
            this.urls = url;
            this.path = path;
            this.v = v;
            this.resIds=resIds;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                File Filedir = new File(Spath + path);
                if (!Filedir.exists()) {
                    Filedir.mkdirs();
                }
                URL url = new URL(path);
                try {
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    InputStream is = conn.getInputStream();
                    bms = BitmapFactory.decodeStream(is);
                    is.close();
                    conn.disconnect();
                    CompressFormat format = Bitmap.CompressFormat.JPEG;
                    OutputStream stream = null;
                    File file = new File(Spath + "/" + path.substring(path.lastIndexOf("/") + 1, path.length()));
                    try {
                        // The output file is opened only after a successful decode, so an
                        // undecodable response creates no cache file.
                        if (bms != null) {
                            stream = new FileOutputStream(file);
                            bms.compress(format, 100, stream);
                            stream.close();
                        }
                    } catch (FileNotFoundException e) {
                        Log.d("this is IOformed","this is IOformed");
                        e.printStackTrace();
                    }
                } catch (MalformedURLException e) {
                    Log.d("this is malformed","this is malformed");
                    e.printStackTrace();
                } catch (IOException e) {
                    Log.d("this is IOformed","this is IOformed");
                    e.printStackTrace();
                }

            } catch (MalformedURLException e) {
                Log.d("this is malformed","this is malformed");
                e.printStackTrace();
            }

            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            // A non-null bms does not prove the file was written. If opening it failed, getimage
            // decodes nothing and passes null to the view.
            if (bms != null) {
                getimage(Spath + "/" + path.substring(path.lastIndexOf("/") + 1, path.length()), v);
            } else {
                // Covers both a failed request and a response that did not decode.
                v.setImageResource(resIds);
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Bounds are 320x480. A 960x400 image gives (int)(960/320) = 3, which the decoder rounds
     * down to 2.
     */
    private static void getimage(String srcPath, ImageView v) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(srcPath, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;

        float hh = 480f;
        float ww = 320f;

        int be = 1;
        if (w >= h && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            // Portrait case: 600x1500 gives (int)(1500/480) = 3, which the decoder rounds down to
            // 2.
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0) be = 1;

        System.out.println(be + "");
        newOpts.inSampleSize = be;
        Bitmap bitmap1 = BitmapFactory.decodeFile(srcPath, newOpts);
        // A null bitmap from a missing or unreadable file is passed on as is.
        v.setImageBitmap(bitmap1);
    }

}
