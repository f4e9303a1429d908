/*
 * Looks up coordinates for a free-text address with the Google Geocoding web API and reports them
 * asynchronously through a listener. getLatLng builds the request URL with the address
 * percent-encoded as UTF-8 and hands it to AsyncHttpClient. The callback reads the downloaded
 * response file, parses it with Gson into the nested result classes and uses the first result.
 * When a listener is given, each outcome ends in one onResult call: "NG" with 0,0 on an HTTP error
 * or an unreadable or empty response, otherwise the API status and the first location.
 */
package jp.melneren.carapp.map;

import android.content.Context;

import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import jp.melneren.carapp.util.Util;
import jp.melneren.carapp.util.http.AsyncHttpClient;
import jp.melneren.carapp.util.http.AsyncHttpClientCallback;
import jp.melneren.carapp.util.http.AsyncHttpClientResult;
import jp.melneren.carapp.util.http.HttpParam;

public class InvGeoCooding {

	/**
	 * Gson mapping of the response; only status and results[].geometry.location.lat/lng are read,
	 * other JSON fields are ignored, and a missing lat or lng stays 0.0.
	 */
	class InvGeoResults {
		public String status;
		public List<Results> results;
		class Results {
			public Geometry geometry;
			class Geometry {
				public Location location;
				class Location {
				    public double lat = 0.0;
				    public double lng = 0.0;
				}
			}
		}
	}

	public interface InvGeoCoodingListener {
		public void onResult(String status, double lat, double lng);
	}

	public static void getLatLng(Context context, String address, final InvGeoCoodingListener listener)  {
		HttpParam param = new HttpParam();
		// A null address becomes an empty address value.
		param.url = String.format("https://maps.googleapis.com/maps/api/geocode/json?address=%s&sensor=false", encodeQueryValue(address));
		AsyncHttpClientCallback callback = new AsyncHttpClientCallback() {

			@Override
			public void onProgressUpdate(Integer progress) {
			}

			@Override
			public void onSuccess(AsyncHttpClientResult result) {
				String responseJson = null;
				try {
					// Any failure while reading leaves responseJson null, which leads to an "NG"
					// result with 0,0.
					final FileInputStream lStream = new FileInputStream(result.downloadFile);

					responseJson = Util.inputStreamToString(lStream, "UTF-8");
					lStream.close();
				} catch (Exception e) {
				}

				String status = "NG";
				double lat = 0;
				double lng = 0;

				if (responseJson != null) {
					Gson gson = new Gson();
					InvGeoResults results = gson.fromJson(responseJson, InvGeoResults.class);

					// The status is taken from the response only when at least one result exists;
					// with zero results it stays "NG" and the coordinates stay 0,0.
					if (results != null && results.results != null && results.results.size() > 0) {
						lat = results.results.get(0).geometry.location.lat;
						lng = results.results.get(0).geometry.location.lng;
						status = results.status;
					}

					try {
						// The downloaded file is deleted after its contents have been read and
						// parsed; a failed delete is ignored.
						result.downloadFile.delete();
					} catch (Exception e) {
					}

				}
				if (listener != null) {
					listener.onResult(status, lat, lng);
				}
			}

			@Override
			public void onError(AsyncHttpClientResult result) {
				if (listener != null) {
					listener.onResult("NG", 0, 0);
				}
			}

			@Override
			public void onComplete(AsyncHttpClientResult result) {
			}
		};

		AsyncHttpClient client = new AsyncHttpClient(context, callback , null);

		client.execute(param);

	}

	/**
	 * Returns "" for null or if UTF-8 is unavailable; otherwise form-encodes the value, so for
	 * example "a b" becomes "a+b".
	 */
	private static String encodeQueryValue(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
