// Stand-in for Netroid (com.duowan.mobile.netroid), which no registry here serves: GETs the url into
// storeFilePath (through a ".tmp" file renamed at the end), reporting progress as it goes.
package com.duowan.mobile.netroid.request;

import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class FileDownloadRequest extends Request<Void> {

	private static final long PROGRESS_INTERVAL_MS = 200;

	private final String mStoreFilePath;

	public FileDownloadRequest(String storeFilePath, String url) {
		super(url, null);
		mStoreFilePath = storeFilePath;
	}

	@Override
	protected Void perform() throws IOException, NetroidError {
		File target = new File(mStoreFilePath);
		File temp = new File(mStoreFilePath + ".tmp");
		HttpURLConnection connection = openConnection("GET");
		try {
			checkStatus(connection);
			long fileSize = parseLength(connection.getHeaderField("Content-Length"));
			long downloaded = 0;
			long lastReport = 0;
			InputStream in = connection.getInputStream();
			// The .tmp file is always rewritten from byte 0 and dropped on cancel, unlike Netroid,
			// which resumes a partial .tmp with a Range header.
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					if (isCanceled()) {
						break;
					}
					out.write(buffer, 0, n);
					downloaded += n;
					long now = System.currentTimeMillis();
					if (fileSize > 0 && (now - lastReport >= PROGRESS_INTERVAL_MS || downloaded == fileSize)) {
						lastReport = now;
						deliverProgress(fileSize, downloaded);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (isCanceled()) {
				temp.delete();
				return null;
			}
			if (fileSize > 0 && downloaded != fileSize) {
				temp.delete();
				throw new NetroidError("download incomplete: " + downloaded + " of " + fileSize + " bytes");
			}
			target.delete();
			if (!temp.renameTo(target)) {
				throw new NetroidError("cannot write " + mStoreFilePath);
			}
			return null;
		} finally {
			connection.disconnect();
		}
	}

	private static long parseLength(String value) {
		try {
			return value == null ? -1 : Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
