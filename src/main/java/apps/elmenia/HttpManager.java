package apps.elmenia;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpManager {

	public static String getData(String uri) {
		// The query may carry credentials, so only the part before it is logged
		Log.d("URL", uri.split("\\?")[0]);
		BufferedReader reader = null;
		String response = null;
		try {

			URL url = new URL(uri.replaceAll(" ", "%20"));
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			reader = new BufferedReader(new InputStreamReader(
					con.getInputStream(), "UTF8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}

			response = sb.toString();
			Log.d("Response", ">>" + sb.toString());
		} catch (Exception e) {
			Log.e(">>", e.toString());
		}
		return response;
	}

	/** No reply, an empty one or "error": the server did not take the command. */
	public static boolean failed(String reply) {
		return reply == null || reply.trim().equals("") || reply.trim().equals("error");
	}

	public String makeHttpRequest(String url) {
		return getData(url);
	}

	public String makeHttpRequest(String url, String method) {
		return getData(url);
	}
}
