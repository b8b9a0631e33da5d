/*
 * Static stream helpers: reading a whole stream into bytes, closing several streams, writing a
 * byte buffer to a file and creating a file. Each one catches IOException and prints it instead of
 * throwing.
 */
package com.sellenex.lfgj.tools;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * IO操作工具类
 * */
public class IOUtil {
	
	static final String TAG = "IOUtil";
	
	/**
	 * Copies the stream in 1024-byte chunks; an IOException makes it return null, and the input
	 * stream is closed in either case.
	 */
	public static byte[] readStream(InputStream inStream) {
        byte[] buffer = new byte[1024];
        int len = -1;
        byte[] returnByte = null;
        ByteArrayOutputStream outSteam = null;
        try {
            outSteam = new ByteArrayOutputStream();
            while ((len = inStream.read(buffer)) != -1) {
                outSteam.write(buffer, 0, len);
            }
            returnByte = outSteam.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The caller's input stream is closed here too, so it cannot be read again after this
            // call.
            IOUtil.close(outSteam, inStream);
        }
        return returnByte;
    }

    /**
     * Null entries are skipped and each close failure is only printed, so one failure does not
     * stop the rest from closing.
     */
    public static void close(Closeable... ios) {
        for (Closeable io : ios) {
            try {
                if (io != null) {
                    io.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void writeTo(ByteArrayOutputStream baos,File file){
		FileOutputStream fos = null;
		try {
			// false opens the file to overwrite its contents instead of appending.
			fos = new FileOutputStream(file, false);
			baos.writeTo(fos);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtil.close(fos);
		}
	}
   
	
	public static void createNewFile(File file){
		try {
			// Returns false without an error when the file already exists; this result is not
			// checked.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
