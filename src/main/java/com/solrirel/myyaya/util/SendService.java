/*
 * POSTs a fixed JSON body with Id and Password fields to an endpoint made of a base address plus
 * the action name, then reads the reply. receiveData sends the JSON as an application/json entity
 * and returns the body text, or an empty string for any non-200 status. receiveData2 sends the
 * same JSON as a form field named jsonString and only prints the URL-decoded reply or a status
 * message to standard output. Both block the calling thread and wrap any exception in a
 * RuntimeException.
 */
package com.solrirel.myyaya.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONObject;

public class SendService {
	public static Context context;

	/**
	 * Copies the stream into memory in 1024-byte chunks and decodes it with the platform default
	 * charset. A null stream gives an empty string, and an IOException mid-read returns what was
	 * read so far. The stream is left open.
	 */
	public static String streamToString(InputStream is) {
		if (is == null)
			return "";
		ByteArrayOutputStream sb = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int length = 0;
		try {
			while ((length = is.read(b)) != -1) {
				sb.write(b, 0, length);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	public static String receiveData(String action, List<NameValuePair> data) {
		String url = "http://service.example:8080/wsdl/IMyYaya/" + action;
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);

		try {
			URL url2 = new URL(url);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Id", 0);
			jsonObject.put("Password", "PASSWORD");
			StringEntity entity = new StringEntity(jsonObject.toString());
			entity.setContentType("application/json");
			post.setEntity(entity);
			HttpResponse httpResponse = client.execute(post);

			InputStream inputStream = null;

			// For a non-200 status inputStream stays null, so streamToString returns an empty
			// string rather than raising an error.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				try {
					inputStream = httpResponse.getEntity().getContent();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			String returnContent = streamToString(inputStream);
			return returnContent;

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void receiveData2(String action, List<NameValuePair> data) {
		String url = "http://service.example:8080/wsdl/IMyYaya/" + action;
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);

		try {
			HttpPost httpPost = new HttpPost(url);
			BasicHttpParams params = new BasicHttpParams();

			List<NameValuePair> nvps = new ArrayList<NameValuePair>();

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Id", 0);
			jsonObject.put("Password", "PASSWORD");
			String SendData = jsonObject.toString();

			nvps.add(new BasicNameValuePair("jsonString", SendData));
			// UrlEncodedFormEntity percent-encodes the JSON text, so the server receives it as the
			// value of jsonString in a form body.
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
			httpPost.setParams(params);
			HttpResponse response = client.execute(httpPost);
			StatusLine statusLine = response.getStatusLine();// 获取响应行对象
			if (statusLine != null && statusLine.getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity resEntity = response.getEntity();
				if (resEntity != null) {
					System.out
							.println("服务器处理返回结果："
									+ readInputStream(resEntity.getContent()));
				} else {
					System.out.println("没有返回相关数据");
				}
			} else {
				System.out.println("发送失败，可能服务器忙，请稍后再试");
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Unlike streamToString, this closes the stream, lets IOException propagate and returns null
	 * for a null stream. It builds the text with the default charset and then URL-decodes it as
	 * UTF-8, so a plus sign in the reply becomes a space.
	 */
	private static String readInputStream(InputStream is) throws IOException {
		if (is == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = is.read(buffer)) != -1) {
			baos.write(buffer, 0, len);
		}
		is.close();
		String result = new String(baos.toByteArray());
		result = URLDecoder.decode(result, "utf-8");
		return result;
	}
}
