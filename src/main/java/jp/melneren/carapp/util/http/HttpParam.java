/*
 * Collects a request's URL and two separate lists of name/value pairs, one for GET data and one
 * for POST data. AsyncHttpClient reads only url and the POST list. The getters return the live
 * lists, while the clear methods swap in new lists, so a list obtained earlier keeps its old
 * entries.
 */
package jp.melneren.carapp.util.http;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpParam {
	public String url = null;

	private ArrayList<NameValuePair> getParams = new ArrayList<NameValuePair>();

	public void addGetData(String key, String value){
		getParams.add(new BasicNameValuePair(key, value));
	}

	public void clearGetData(){
		getParams = new ArrayList<NameValuePair>();
	}

	public ArrayList<NameValuePair> getGetParams(){
		return getParams;
	}

	private ArrayList<NameValuePair> postParams = new ArrayList<NameValuePair>();

	public void addPostData(String key, String value){
		postParams.add(new BasicNameValuePair(key, value));
	}

	public void clearPostData(){
		postParams = new ArrayList<NameValuePair>();
	}

	public ArrayList<NameValuePair> getPostParams(){
		return postParams;
	}
}
