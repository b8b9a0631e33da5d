/*
 * Downloads a file into a cache under the external storage directory. setFile maps path to a
 * location under the mlgj folder and refuses any location that resolves outside it. It returns
 * that File at once; if the file is absent, it makes its folders and starts loadFileTask. The task
 * writes to a temporary file and renames it when the body is complete, so the returned File may
 * not exist yet.
 */
package com.sellenex.lfgj.Utils;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileUtils {
    private static String Spath = Environment.getExternalStorageDirectory() + "/mlgj";
    public static File setFile(String url, String path) {
        System.out.println(url+path);
        File file = null;
        // A null or empty argument returns null without touching the disk.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            return file;
        }
            // path must contain a '/', or substring(0, -1) throws. For 'voice/2/a.amr' the folder
            // is Spath/voice/2 and the file is a.amr.
            File filetext = new File(Spath + "/" + path.substring(0, path.lastIndexOf("/")));
        file=new File(filetext, path.substring(path.lastIndexOf("/") + 1, path.length()));
        // Checked before any mkdirs, so a path whose '..' segments lead out of Spath creates
        // nothing and returns null.
        if (!isInsideBase(file)) {
            return null;
        }

                if (file.exists()) {

                    return file;
                } else {
                    filetext.mkdirs();
                    new loadFileTask(url, path, file).execute();
                }

        return file;

    }

    /**
     * Compares canonical paths, which resolve '..' and symbolic links. The appended separator
     * keeps a sibling such as Spath plus 'x' out and also rejects Spath itself. An IOException
     * counts as outside.
     */
    private static boolean isInsideBase(File file) {
        try {
            String base = new File(Spath).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static class loadFileTask extends AsyncTask<Void, Void, Void> {
        File file;
        String urls;
        String path;

        public loadFileTask(String url, String path, File file) {
            this.urls = url;
            this.path = path;
            this.file = file;
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                Log.d("this is voice path",path);
                URL url = new URL(path);
                try {
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    int c = conn.getResponseCode();
                    // Any other response writes nothing, so a later setFile call starts the
                    // download again.
                    if (c == 200) {
                        // The final name appears only after the whole body is stored, so
                        // file.exists() in setFile never sees a partial download.
                        File tmp = new File(file.getPath() + ".tmp");
                        InputStream is = conn.getInputStream();
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(tmp);
                            int len = 0;
                            byte[] by = new byte[1024 * 4];
                            while ((len = is.read(by)) != -1) {
                                fos.write(by, 0, len);
                                fos.flush();
                            }
                        } finally {
                            // The nested finally closes the output even if closing the input
                            // throws.
                            try {
                                is.close();
                            } finally {
                                if (fos != null) {
                                    fos.close();
                                }
                            }
                        }
                        // If the rename fails, the temporary copy is removed and the target stays
                        // absent.
                        if (!tmp.renameTo(file)) {
                            tmp.delete();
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
            super.onPostExecute(result);
        }
    }
}
