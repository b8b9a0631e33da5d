/*
 * Shows a remote image in an ImageView through a flat disk cache under the mlgj folder. setImages
 * looks for a cached copy named by the last segment of path and shows a readable one at once.
 * Otherwise it sets the placeholder plc and starts loadImageTask. The task fetches url plus path,
 * saves it as JPEG under that name, and back on the UI thread loads it into the view. getimage
 * does every display, sampling the bitmap down to roughly 320x480.
 */
package com.sellenex.lfgj.Utils;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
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

public class ImageUtils {
    private static String Spath = Environment.getExternalStorageDirectory() + "/mlgj";

    public static void setImages(String url, String path, ImageView iv, int plc) {

        // Null or empty arguments only show the placeholder, with no download.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            iv.setImageResource(plc);
            return;
        }

        File filetext = new File(Spath);
        // A missing cache folder means nothing is cached, so the file check is skipped and a
        // download starts.
        if (!filetext.exists()) {
            filetext.mkdirs();
            iv.setImageResource(plc);
            new loadImageTask(url, path, iv).execute();
        } else {
            // The cache name keeps only what follows the last '/', so 'img/a.jpg' and
            // 'other/a.jpg' share one file. This full decode only tests that the file is readable;
            // getimage then decodes it again at a reduced size.
            Bitmap bm = BitmapFactory.decodeFile(Spath + "/" + path.substring(path.lastIndexOf("/") + 1, path.length()));
            if (bm != null) {
                getimage(Spath + "/" + path.substring(path.lastIndexOf("/") + 1, path.length()), iv);
            } else {
                iv.setImageResource(plc);
                new loadImageTask(url, path, iv).execute();
            }
        }
    }

    private static class loadImageTask extends AsyncTask<Void, Void, Void> {
        ImageView v;
        String urls;
        String path;
        Bitmap bms;

        public loadImageTask(String url, String path, ImageView v) {
            this.urls = url;
            this.path = path;
            this.v = v;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Creates the parent folders of Spath plus path, while the image itself is stored
                // flat under Spath.
                File Filedir = new File(Spath + path).getParentFile();
                if (!Filedir.exists()) {
                    Filedir.mkdirs();
                }
                // The address is url and path joined exactly as given, with nothing inserted
                // between them.
                URL url = new URL(urls + path);
                try {
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    InputStream is = conn.getInputStream();
                    bms = BitmapFactory.decodeStream(is);
                    is.close();
                    // Re-encoded as JPEG at quality 100 whatever the source format, so any
                    // transparency is lost.
                    CompressFormat format = Bitmap.CompressFormat.JPEG;
                    OutputStream stream = null;
                    File file = new File(Spath + "/" + path.substring(path.lastIndexOf("/") + 1, path.length()));
                    try {
                        stream = new FileOutputStream(file);
                        // The output file is already opened at this point, so a response that does
                        // not decode leaves an empty file. setImages then finds it unreadable and
                        // downloads again.
                        if (bms != null) bms.compress(format, 100, stream);
                        stream.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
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
            // Runs on the UI thread, and also after a failed download. In that case the view is
            // left as it is when the decode returns nothing.
            getimage(Spath + "/" + path.substring(path.lastIndexOf("/") + 1, path.length()), v);

            super.onPostExecute(result);
        }
    }

    /**
     * The first pass reads only the dimensions, and the second decodes with inSampleSize. A square
     * image is treated as landscape.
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
            // The ratio to the target size. For a 1000 px wide landscape image, (int)(1000/320) =
            // 3. The decoder rounds this down to a power of two, 2.
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            // Portrait images are compared against the 480 height. For example, 600x1500 gives
            // (int)(1500/480) = 3, which the decoder rounds down to 2.
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0) be = 1;

        System.out.println(be + "");
        newOpts.inSampleSize = be;
        Bitmap bitmap1 = BitmapFactory.decodeFile(srcPath, newOpts);
        if (bitmap1 != null) v.setImageBitmap(bitmap1);
    }

}
