// Stand-in for the CropHelper library (org.hybridsquad.android.library), which no registry here
// serves: builds the camera and crop intents (the system's image-crop extras, a 1:1 picture of 300
// pixels written to CropParams.uri) and turns their results into CropHandler calls.
package org.hybridsquad.android.library;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class CropHelper {

	public static final int REQUEST_CROP = 127;
	public static final int REQUEST_CAMERA = 128;

	/**
	 * Fixed at 300 pixels and 1:1 in this stub; the library reads the crop's output size and
	 * aspect from CropParams.
	 */
	private static final int OUTPUT_SIZE = 300;

	public static Intent buildCaptureIntent(Uri uri) {
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri);
	}

	/** Picks an image from the gallery and crops it into params.uri. */
	public static Intent buildCropFromGalleryIntent(CropParams params) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		return putCropExtras(intent, params.uri);
	}

	public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_CANCELED) {
			handler.onCropCancel();
		} else if (resultCode == Activity.RESULT_OK) {
			Uri uri = handler.getCropParams().uri;
			if (requestCode == REQUEST_CAMERA) {
				// The camera wrote the picture to uri; crop it in place.
				Intent crop = new Intent("com.android.camera.action.CROP");
				crop.setDataAndType(uri, "image/*");
				try {
					handler.getContext().startActivityForResult(putCropExtras(crop, uri), REQUEST_CROP);
				} catch (ActivityNotFoundException e) {
					handler.onCropFailed("没有可以裁剪图片的应用");
				}
			} else if (requestCode == REQUEST_CROP) {
				if (new File(uri.getPath()).isFile()) {
					handler.onPhotoCropped(uri);
				} else {
					handler.onCropFailed("图片裁剪失败");
				}
			}
		}
	}

	private static Intent putCropExtras(Intent intent, Uri output) {
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", OUTPUT_SIZE);
		intent.putExtra("outputY", OUTPUT_SIZE);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		return intent;
	}
}
