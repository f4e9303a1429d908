/*
 * Holds one download outcome: the status code, the raw response and the saved body file. Any
 * status other than 200 counts as an error.
 */
package jp.melneren.carapp.util.http;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;

public class AsyncHttpClientResult {
	public Integer statusCode;
	public File downloadFile;
	public HttpResponse response;

	public boolean isError(){
		return statusCode != 200;
	}

	public ArrayList<HashMap<String,Object>> parseXML(){
		//ここにXMLパースルーチン記述
		return null;
	}
}
