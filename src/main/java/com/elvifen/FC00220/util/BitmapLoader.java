/*
 * Decodes a downsampled bitmap from a stream and closes the stream afterwards, whether or not
 * decoding worked.
 */
package com.elvifen.FC00220.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {

	/** Decodes the stream with the given inSampleSize (2 gives half the width and height) and closes it. */
	public Bitmap loadBitmap(InputStream is, int sampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
		// The stream is closed after decoding; a close failure is only printed, and the bitmap,
		// null if the data could not be decoded, is still returned.
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
