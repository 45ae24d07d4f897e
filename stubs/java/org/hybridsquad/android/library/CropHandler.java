// Stand-in for the CropHelper library's CropHandler (org.hybridsquad.android.library), which no
// registry here serves: the screen that CropHelper.handleResult reports to.
package org.hybridsquad.android.library;

import android.app.Activity;
import android.net.Uri;

public interface CropHandler {

	void onPhotoCropped(Uri uri);

	void onCropCancel();

	void onCropFailed(String message);

	CropParams getCropParams();

	Activity getContext();
}
