// Stand-in for Netroid (com.duowan.mobile.netroid), which no registry here serves: POSTs the JSON
// body (GET when it is null) and parses the answer into a JSONObject.
package com.duowan.mobile.netroid.request;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.Request;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectRequest extends Request<JSONObject> {

	private final JSONObject mBody;

	public JsonObjectRequest(String url, JSONObject body, Listener<JSONObject> listener) {
		super(url, listener);
		mBody = body;
	}

	@Override
	protected JSONObject perform() throws IOException, NetroidError {
		HttpURLConnection connection = openConnection(mBody != null ? "POST" : "GET");
		try {
			if (mBody != null) {
				byte[] body = mBody.toString().getBytes("UTF-8");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				connection.setFixedLengthStreamingMode(body.length);
				OutputStream out = connection.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
			}
			checkStatus(connection);
			String text = new String(readAll(connection.getInputStream()), charset(connection.getContentType()));
			return new JSONObject(text);
		} catch (JSONException e) {
			throw new NetroidError(e);
		} finally {
			connection.disconnect();
		}
	}

	private static String charset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring(8).replace("\"", "");
				}
			}
		}
		return "UTF-8";
	}
}
