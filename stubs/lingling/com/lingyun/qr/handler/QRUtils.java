// Stand-in for the Lingling QR SDK's QRUtils: the text of a door-opening QR code. The door reading it
// is a device and is not rebuilt, so there is no configuration to load; the text carries the Lingling
// id, the three numbers and the code as given, and the keys: "LLQR:<id>:<n1>:<n2>:<n3>:<code>:<key>,<key>…".
package com.lingyun.qr.handler;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class QRUtils {
	public static void loadConfig(Context context) {
	}

	public static String createDoorControlQR(Context context, String lingLingId, List<String> keys, int n1, int n2, int n3,
			String code) {
		return "LLQR:" + lingLingId + ":" + n1 + ":" + n2 + ":" + n3 + ":" + code + ":" + TextUtils.join(",", keys);
	}
}
