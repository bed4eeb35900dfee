// Stand-in for Mobile Vision's BarcodeDetector. It reads no images: it is always operational and
// finds only the Barcodes a test hands it through Detector.detect(..).
package com.google.android.gms.vision.barcode;

import android.content.Context;

import com.google.android.gms.vision.Detector;

public class BarcodeDetector extends Detector<Barcode> {
	private BarcodeDetector() {
	}

	public boolean isOperational() {
		return true;
	}

	public static class Builder {
		public Builder(Context context) {
		}

		public BarcodeDetector build() {
			return new BarcodeDetector();
		}
	}
}
