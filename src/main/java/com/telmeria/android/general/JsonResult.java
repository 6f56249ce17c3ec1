package com.telmeria.android.general;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResult
{
	/**
	 * This is in milliseconds and converted to whole seconds: 60000 gives 60 s. A value below 1000
	 * gives 0, which OkHttp treats as no timeout.
	 */
	static int TIMEOUT_MILLISEC = 60000;
	
	public JSONObject GetJSONObjectFromUrl(String url) 
	{
		// Only "" is rejected here. A null url fails inside the request and ends up as null too.
		if("".equals(url))
		{
			return null;
		}

		// A failed request gives "", which fails to parse, so null is returned.
		String response = GetResponseFromUrl(url, true);
		JSONObject jsonObject = null;
		try 
		{
			jsonObject = new JSONObject(response);
		} 
		catch (JSONException e) 
		{
			Log.e("OkHttp/GetJsonObject", "Unable to parse JSON String: " + e.toString());
		}
		return jsonObject;
	}

	public String GetStringFromUrl(String url)
	{
		return GetResponseFromUrl(url, false);
	}

	/**
	 * Fetches the body of the given url, or an empty string if the request fails.
	 *
	 * @param url the url to request
	 * @param jsonresult whether to request a JSON response
	 * @return the response body
	 */
	private String GetResponseFromUrl(String url, boolean jsonresult)
	{
		String responseBody = "";

		try {

			OkHttpClient client = new OkHttpClient.Builder()
					.connectTimeout(TIMEOUT_MILLISEC / 1000, TimeUnit.SECONDS)
					.writeTimeout(TIMEOUT_MILLISEC / 1000, TimeUnit.SECONDS)
					.readTimeout(TIMEOUT_MILLISEC / 1000, TimeUnit.SECONDS)
					.build();

			// parse returns null for a malformed url, and the toString call then throws. The catch
			// below turns that into "".
			HttpUrl requestUrl = HttpUrl.parse(url);
			Log.i("OKHttp/HttpURL: ", requestUrl.toString());

			Request request = new Request.Builder().url(requestUrl).build();

			// JSON requests are rebuilt with an accept header and a "json" header that carries the
			// version object.
			if (jsonresult)
			{
				JSONObject json = new JSONObject();
				json.put("version", "1.0.0.0");

				request = new Request.Builder()
						.addHeader("accept", "application/json")
						.addHeader("json", json.toString())
						.url(requestUrl)
						.build();

			}

			Response response = client.newCall(request).execute();
			// Non-2xx responses are closed and throw, so they reach the same catch and callers see "".
			if (!response.isSuccessful())
			{
				response.close();
				throw new IOException("Unexpected HttpResponse " + response);
			}

			responseBody = response.body().string();

		} catch (Throwable t) {
			Log.e("OKHttp/String Response", "Request Failed: " + t.toString());
		}

		return responseBody;
	}

	private String getSchemeFromUrl(String url)
	{
		String scheme = "https";
		if(url.startsWith("http://"))
		{
			scheme = "http";
		}
		return scheme;
	}

	private String removeSchemeFromUrl(String url)
	{
		url = url.replace("https://", "");
		url = url.replace("http://", "");
		return url;
	}
}
