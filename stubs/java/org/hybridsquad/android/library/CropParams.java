// Stand-in for the CropHelper library's CropParams (org.hybridsquad.android.library), which no
// registry here serves: where the camera and the cropper write the picture.
package org.hybridsquad.android.library;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class CropParams {

	/**
	 * This stub holds only the output Uri, while the library's CropParams also carries crop
	 * options such as aspect and output size.
	 */
	public Uri uri;

	public CropParams() {
		uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "crop_cache_file.jpg"));
	}
}
