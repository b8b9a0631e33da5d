// Stand-in for bingoogolapple's ZXingView: the scanner view of a layout, a QRCodeView without a camera.
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {
	public ZXingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
