/*
 * Converts between Android Bitmaps and Base64 text, encoding a bitmap as lossless PNG and decoding
 * Base64 back through BitmapFactory.
 */
package com.ixnodor.agent.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {
	public static Bitmap base64ToBitmap(String base64) {
		// Flag 0 is Base64.DEFAULT. decodeByteArray returns null when the bytes are not a
		// decodable image.
		byte[] decode = Base64.decode(base64, 0);
		return BitmapFactory.decodeByteArray(decode, 0, decode.length);
	}


	public static String bitmapToBase64(Bitmap bitmap) {
		String result = null;
		ByteArrayOutputStream bos = null;
		try {
			if (bitmap != null) {
				bos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);

				bos.flush();
				bos.close();
				byte[] bitmapByte = bos.toByteArray();
				// DEFAULT encoding inserts line breaks into the output. The result stays null for
				// a null bitmap or when compression throws.
				result = Base64.encodeToString(bitmapByte, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.flush();
					bos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
