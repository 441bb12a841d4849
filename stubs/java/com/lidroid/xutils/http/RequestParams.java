/* Replacement for xUtils 2 (com.lidroid.xutils), written for this app's calls only. */
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Query-string parameters go on the URL; file body parameters make a multipart/form-data body. */
public class RequestParams {
	private List<NameValuePair> queryStringParams;
	private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

	public void addQueryStringParameter(String name, String value) {
		if (queryStringParams == null) {
			queryStringParams = new ArrayList<NameValuePair>();
		}
		queryStringParams.add(new BasicNameValuePair(name, value));
	}

	public void addBodyParameter(String name, File file) {
		fileParams.put(name, file);
	}

	/** null while no query-string parameter was added. */
	public List<NameValuePair> getQueryStringParams() {
		return queryStringParams;
	}

	public Map<String, File> getFileParams() {
		return fileParams;
	}
}
