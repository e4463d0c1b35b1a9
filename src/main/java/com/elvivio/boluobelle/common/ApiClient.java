/*
 * Sends POST requests to a server whose base address and port come from Prefs, and turns a 200 or
 * 206 reply body into a JSONObject. request sends a fixed set of upload endpoints to upload. Every
 * other call gets the saved user token appended and goes out as a UTF-8 form body. upload splits
 * its parameter string at the last "&": the text before it becomes the query string, and the text
 * after it is a local file path whose bytes become the body. Both methods return null when the
 * status is anything else, when the body is missing, when the file is absent, or when an exception
 * is thrown and logged.
 */
package com.elvivio.boluobelle.common;

import android.text.TextUtils;

import com.elvivio.boluobelle.storage.AppLogger;
import com.elvivio.boluobelle.storage.Prefs;

import java.io.File;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ApiClient {

    public static int counter=0;
    /**
     * Used as both the socket and the connection timeout, so each is 200 seconds.
     */
    private static final int TIMEOUT_MS=200000;

    protected static String appendToken(String param){
        // A blank or whitespace-only token leaves param unchanged; otherwise "id=5" with token
        // "abc" becomes "id=5&token=abc".
        String token=Prefs.getString("user_token","");
        if (token!=null && token.trim().length()>0)
            param += "&token="+token;
        return param;
    }

    /*请求接口返回数据*/
    public static JSONObject request(String url,String param) {
        JSONObject json = null;
        HttpResponse response=null;
        HttpClient client = null;
        AppLogger.info("运行 doRequest");
        // These upload endpoints bypass appendToken, so their parameters reach upload exactly as
        // the caller passed them.
        if("msg/upload".equals(url)||"user/upload_avatar".equals(url)||"user/add_image".equals(url)||"user/edit_theme_user".equals(url)||"active/upload_image".equals(url)
        		||"qun/add_image".equals(url)||"qun/upload_avatar".equals(url)||"feedback/upload_image".equals(url)||"active/upload_voice".equals(url)||"active/upload_report".equals(url)||
        		"user/upload_report".equals(url)){
        	json = upload(url,param);
        }else{
        	param=appendToken(param);
	        try {
	            // Each call builds a new DefaultHttpClient, so no connection or cookie state
	            // carries over between requests.
	            client = new DefaultHttpClient();
	            client.getParams().setIntParameter("http.socket.timeout", TIMEOUT_MS);
	            client.getParams().setIntParameter("http.connection.timeout", TIMEOUT_MS);
	            client.getParams().setParameter("http.protocol.content-charset", "UTF-8");
	
	            String api = Prefs.getString("api", "http://api.example/");
	            String api_port = Prefs.getString("api_port", "80");
	            api = api+":"+api_port+"/";
	            String strurl = api+url;
	            AppLogger.info("请求url="+api+url);
	            HttpPost post = new HttpPost(strurl);
	            // The parameters, the token among them, go in the form body and not in the address.
	            StringEntity form = new StringEntity(param, "UTF-8");
	            form.setContentType("application/x-www-form-urlencoded");
	            post.setEntity(form);
	            response = client.execute(post);
	
	            if (response == null) {
	                return null;
	            }
	            int code = response.getStatusLine().getStatusCode();
	            AppLogger.info("请求服务器返回code:" + code + " response=" + response);
	            // A 206 status is accepted like 200; any other status leaves json null.
	            if (code == HttpStatus.SC_OK || code == HttpStatus.SC_PARTIAL_CONTENT) {
	                final HttpEntity httpEntity = response.getEntity();
	                if (httpEntity == null) {
	                    return null;
	                }
	                final String responseString = EntityUtils.toString(httpEntity);
	                AppLogger.info("Recv:"+responseString);
	                json = new JSONObject(responseString);
	                if (null == json) {
	                    json = new JSONObject();
	                }
	            }
	        } catch (Exception ex) {
	            ex.printStackTrace();
	            AppLogger.info("请求Exception  " + ex.toString());
	        }
	        }
        return json;
    }
    /*上传文件接口返回数据*/
    public static JSONObject upload(String url,String param) {
        JSONObject json = null;
        HttpResponse response=null;
        HttpClient client = null;
        try {
        	// For param "uid=3&type=1&/sdcard/a.jpg", s is "uid=3&type=1" and f is
        	// "/sdcard/a.jpg". An empty param, or one without "&", returns null without any
        	// request.
        	if(!TextUtils.isEmpty(param)&&param.contains("&")){
	        	int i = param.lastIndexOf("&");
	        	String f = param.substring(i+1);
	        	String s = param.substring(0, i);
	        	AppLogger.info("上传文件名="+f+" json="+s);
	        	File file = new File(f);
		        // A missing file also returns null, with only the file-name log line to show the
		        // attempt.
		        if (file != null && file.exists()) {
		            client = new DefaultHttpClient();
		            client.getParams().setIntParameter("http.socket.timeout", TIMEOUT_MS);
		            client.getParams().setIntParameter("http.connection.timeout", TIMEOUT_MS);
		            client.getParams().setParameter("http.protocol.content-charset", "UTF-8");
		
		            String api = Prefs.getString("api", "http://api.example/");
		            String api_port = Prefs.getString("api_port", "80");
		            // Here the parameters travel in the query string, while the body carries the
		            // raw file bytes labelled binary/octet-stream.
		            String strurl = api+":"+api_port+"/"+url+"?"+s;
		            AppLogger.info("上传url="+strurl);
		            HttpPost post = new HttpPost(strurl);
		            // The local file path is also sent to the server as a "file" header.
		            post.addHeader("file", f);
		            FileEntity entity = new FileEntity(file, "binary/octet-stream");
		            post.setEntity(entity);
		            
		            response = client.execute(post);
		
		            if (response == null) {
		                return null;
		            }
		            int code = response.getStatusLine().getStatusCode();            
		            AppLogger.info("上传服务器返回code:"+code+" response=" + response);
		            if (code == HttpStatus.SC_OK || code == HttpStatus.SC_PARTIAL_CONTENT) {
		            	final HttpEntity httpEntity = response.getEntity();
		            	AppLogger.info("上传httpentity="+httpEntity);
		            	if(httpEntity != null){
			                final String responseString = EntityUtils.toString(httpEntity);
			                AppLogger.info("上传receive="+responseString);
			                json = new JSONObject(responseString);
			                // This logs the query part s again, not the parsed reply, which was
			                // logged just above.
			                AppLogger.info("上传回来json="+s);
			                if(null == json) {
			                	json = new JSONObject();
			                } 
		            	}
		            }
		        }
        	}
        }catch (Exception ex) {
            ex.printStackTrace();
            AppLogger.info("上传Exception  " + ex.toString());
        }
        return json;
    }  
}
