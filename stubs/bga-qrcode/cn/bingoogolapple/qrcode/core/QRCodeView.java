// Stand-in for bingoogolapple's QRCodeView: the camera preview is a device and is not rebuilt here. The
// view draws the scan frame; starting the camera tells the delegate that no camera could be opened.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public abstract class QRCodeView extends View {
	private final Paint frame = new Paint();
	private Delegate delegate;
	private boolean scanRect;

	public QRCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
		frame.setColor(Color.WHITE);
		frame.setStyle(Paint.Style.STROKE);
		frame.setStrokeWidth(4);
	}

	public void setDelegate(Delegate delegate) {
		this.delegate = delegate;
	}

	public void startCamera() {
		if (delegate != null) {
			delegate.onScanQRCodeOpenCameraError();
		}
	}

	public void stopCamera() {
	}

	public void startSpot() {
		showScanRect();
	}

	public void showScanRect() {
		scanRect = true;
		invalidate();
	}

	public void openFlashlight() {
	}

	public void closeFlashlight() {
	}

	public void onDestroy() {
		delegate = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (scanRect) {
			int side = Math.min(getWidth(), getHeight()) * 2 / 3;
			int left = (getWidth() - side) / 2;
			int top = (getHeight() - side) / 2;
			canvas.drawRect(left, top, left + side, top + side, frame);
		}
	}

	public interface Delegate {
		void onScanQRCodeSuccess(String result);

		void onScanQRCodeOpenCameraError();
	}
}
