/*
 * Sends the app's HTTP calls through one shared OkHttp client. The client's SignatureInterceptor
 * rewrites every request aimed at the API host into a signed query string. The async methods build
 * a URL from the stored API address plus a token and enqueue the call. Results come back through a
 * Handler as ResponseCallback or LoadCallback calls, with the caller's mode echoed unchanged.
 * requestJson and fetchBody block the calling thread instead. Downloads go through xUtils and call
 * the callback directly. State shared by all instances is the lazily built static client; each
 * instance owns its handler and its last downloadHandler.
 */
package com.elvivio.boluobelle.common;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.elvivio.boluobelle.entity.BasicInfo;
import com.elvivio.boluobelle.entity.ChatGroupPostEntityInfo;
import com.elvivio.boluobelle.entity.Entity;
import com.elvivio.boluobelle.entity.LoadInfo;
import com.elvivio.boluobelle.net.HttpUtilsProvider;
import com.elvivio.boluobelle.storage.ApiConfig;
import com.elvivio.boluobelle.storage.AppLogger;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.utils.JsonTextUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * http请求(post,get,download)工具类
 */
public class HttpRequester {
	/**
	 * Mode values are never read here; whatever mode a caller passes travels in msg.arg1 and
	 * returns as the mode argument of the callback.
	 */
	public static final int MODE_PLAIN = 0;
	public static final int MODE_JSON = 1;
	public static final int MODE_BODY = 2;

	/**
	 * The ret value written into every LoadInfo result from uploads and download progress.
	 */
	public static final String STATUS_DONE = "3";

	/**
	 * Built on the first getClient() call and then reused by every HttpRequester instance, so all
	 * requests share its timeouts and the signing interceptor.
	 */
	private static OkHttpClient httpClient = null;
	/**
	 * Message codes for ResponseHandler. The first two carry a StringPayload for a
	 * ResponseCallback; the extra pair carries a ResultPayload for a LoadCallback.
	 */
	private final int whatSuccess = 1001;
	private final int whatFailure = 1002;
	private final int whatExtraSuccess = 1003;
	private final int whatExtraFailure = 1004;
	private final Gson gson = new Gson();

	public static OkHttpClient getClient() {
		if (httpClient == null)
			httpClient =new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
						.writeTimeout(20, TimeUnit.SECONDS)
						.readTimeout(20, TimeUnit.SECONDS)

						.addInterceptor(new SignatureInterceptor())
						.build();
		return httpClient;
	}

	/**
	 * Runs on the Looper thread that created this instance's handler, moving OkHttp background
	 * results onto that thread before any callback runs.
	 */
	class ResponseHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int mode = msg.arg1;
			switch (msg.what) {
			case whatSuccess:// 请求成功
				StringPayload data = (StringPayload) msg.obj;
				data.callback.onSuccess2(data.json, mode);
				break;
			case whatFailure:// 请求失败
				StringPayload data2 = (StringPayload) msg.obj;
				// For failures, the payload text holds an exception's hash code as a string, so
				// parsing it back always yields an int; that number is the error passed to
				// onFailure2.
				data2.callback.onFailure2(Integer.parseInt(data2.json),mode);
				break;
			case whatExtraSuccess: // 附加参数请求成功
				ResultPayload data3 = (ResultPayload) msg.obj;
				data3.callback.onComplete(data3.body,mode,data3.extra,data3.tag);
				break;
			case whatExtraFailure: // 附加参数请求失败
				ResultPayload data4 = (ResultPayload) msg.obj;
				// Failures of extra-parameter requests are delivered through onProgress, carrying
				// the same hash-code number.
				data4.callback.onProgress(Integer.parseInt(data4.body),mode);
				break;
			default:
				break;
			}
		}

	}

	private void enqueue(final Request request,
						 final ResponseCallback callback, final int mode) {
		// Any HTTP status, including error codes, reaches onResponse and is reported as success
		// with the raw body; only transport errors and body read errors become whatFailure.
		getClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				AppLogger.error("onFailure request = " + request.url() + "\n msg = "
						+ e.getMessage());
				Message msg = new Message();
				msg.what = whatFailure;
				StringPayload data = new StringPayload();
				data.callback = callback;
				data.json = String.valueOf(e.hashCode());
				msg.obj = data;
				msg.arg1 = mode;
				handler.sendMessage(msg);
			}

			@Override
			public void onResponse(Call call, Response response) {
				// The log prints the body object rather than its text because the body can be read
				// only once and string() is needed below.
				AppLogger.info("onSuccess request = " + request.url()
						+ "\n response = " + response.body());
				try {
					Message msg = new Message();
					msg.what = whatSuccess;
					StringPayload data = new StringPayload();
					data.callback = callback;
					data.json = response.body().string();
					msg.obj = data;
					msg.arg1 = mode;
					handler.sendMessage(msg);
				} catch (IOException e) {
					AppLogger.error("onFailure request = " + request.url()
							+ "\n msg = " + e.getMessage());
					Message msg = new Message();
					msg.what = whatFailure;
					StringPayload data = new StringPayload();
					data.callback = callback;
					data.json = String.valueOf(e.hashCode());
					msg.obj = data;
					msg.arg1 = mode;
					handler.sendMessage(msg);
				}
			}
		});
	}

    /**
     * Same flow as enqueue, but both outcomes also carry the caller's extra and body strings,
     * which arrive as extra and tag in onComplete.
     */
    private void enqueueWithExtras(final Request request,
								   final LoadCallback callback, final int mode, final String extra, final String body) {
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AppLogger.error("onFailure request = " + request.url() + "\n msg = "
                        + e.getMessage());
                Message msg = new Message();
                msg.what = whatExtraFailure;
                ResultPayload data = new ResultPayload();
                data.callback = callback;
                data.body = String.valueOf(e.hashCode());
                data.extra = extra;
                data.tag = body;
                msg.obj = data;
                msg.arg1 = mode;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    AppLogger.info("onSuccess request = " + request.url()
                            + "\n response = " + response.body());
                    Message msg = new Message();
                    msg.what = whatExtraSuccess;
                    ResultPayload data = new ResultPayload();
                    data.callback = callback;
                    data.body = response.body().string();
                    data.extra = extra;
                    data.tag = body;
                    msg.obj = data;
                    msg.arg1 = mode;
                    handler.sendMessage(msg);
                } catch (IOException e) {
                    AppLogger.error("onFailure request = " + request.url()
                            + "\n msg = " + e.getMessage());
                    Message msg = new Message();
                    msg.what = whatExtraFailure;
                    ResultPayload data = new ResultPayload();
                    data.callback = callback;
                    data.body = String.valueOf(e.hashCode());
                    data.extra = extra;
                    data.tag = body;
                    msg.obj = data;
                    msg.arg1 = mode;
                    handler.sendMessage(msg);
                }
            }
        });
    }

	/**
	 * 上传请求，失败时回调 ret 为 -1 的结果；messageId 不为空时回调加载完成信息
	 */
	private void enqueueLoad(final Request request,
							 final ResponseCallback callback, final int mode, final String messageId) {
		// Upload variant: a transport or read failure is reported through onSuccess2 as JSON with
		// ret -1, never through onFailure2. With a messageId, the response is rewritten into a
		// finished LoadInfo for that message.
		getClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				AppLogger.error("onFailure request = " + request.url() + "\n msg = "
						+ e.getMessage());
				Message msg = new Message();
				msg.what = whatSuccess;
				StringPayload data = new StringPayload();
				data.callback = callback;
				BasicInfo basicInfo = new BasicInfo();
				basicInfo.setRet("-1");
				data.json = gson.toJson(basicInfo);
				msg.obj = data;
				msg.arg1 = mode;
				handler.sendMessage(msg);
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					AppLogger.info("onSuccess request = " + request.url()
							+ "\n response = " + response.body());
					Message msg = new Message();
					msg.what = whatSuccess;
					StringPayload data = new StringPayload();
					data.callback = callback;
					if (TextUtils.isEmpty(messageId)) {
						data.json = response.body().string();
					} else {
						LoadInfo loadInfo;
						try {
							loadInfo = gson.fromJson(response.body().string(), LoadInfo.class);
							// Gson returns null for an empty body, and any parse error is caught,
							// so a reply without valid JSON still produces a LoadInfo with ret,
							// messageId and load filled in.
							if (loadInfo == null) loadInfo = new LoadInfo();
						} catch (Exception e) {
							loadInfo = new LoadInfo();
						}
						loadInfo.setRet(STATUS_DONE);
						loadInfo.setMessageId(messageId);
						loadInfo.setLoad(0);
						data.json = gson.toJson(loadInfo);
					}
					msg.obj = data;
					msg.arg1 = mode;
					handler.sendMessage(msg);
				} catch (IOException e) {
					AppLogger.error("onFailure request = " + request.url()
							+ "\n msg = " + e.getMessage());
					Message msg = new Message();
					msg.what = whatSuccess;
					StringPayload data = new StringPayload();
					data.callback = callback;
					BasicInfo basicInfo = new BasicInfo();
					basicInfo.setRet("-1");
					data.json = gson.toJson(basicInfo);
					msg.obj = data;
					msg.arg1 = mode;
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * 发送
	 * 
	 * @param url
	 * @param json
	 * @param callback
	 * @param mode
	 */
	public void postJson(String url, String json,
						 final ResponseCallback callback, final int mode) {
        // json must already be a query string: the token is added as "&token=...". The host falls
        // back to ApiConfig when either stored part is empty. Example: url "a/b", json "x=1",
        // token T gives "<ip>:<port>/a/b?x=1&token=T".
        json = appendToken(json);

		String ip = Prefs.getString("api","");
		String port = Prefs.getString("api_port","");
		if(TextUtils.isEmpty(ip)||TextUtils.isEmpty(port)){
			ip = ApiConfig.HOST;
			port = ApiConfig.PORT;
		}
		url = ip+":"+port+"/" + url + "?" + json;
		AppLogger.info("sendPost:url--" + url);

        // No body or method is set, so OkHttp sends this as a GET; parameters travel only in the
        // query.
        Request request = new Request.Builder()
				.url(url)
				.addHeader("Content-Type", "application/json")
				.build();
		enqueue(request, callback,mode);
	}
	public void postGroupInfo(String url, String json, Entity entity,
							  final ResponseCallback callback, final int mode) {
        json = appendToken(json);

		String ip = Prefs.getString("api","");
		String port = Prefs.getString("api_port","");
		if(TextUtils.isEmpty(ip)||TextUtils.isEmpty(port)){
			ip = ApiConfig.HOST;
			port = ApiConfig.PORT;
		}
		url = ip+":"+port+"/" + url + "?" + json;
		AppLogger.info("sendPost:url--" + url);
		FormBody.Builder formBuilder=new FormBody.Builder();
		// The cast throws ClassCastException for any other Entity type. Both fields are sent as a
		// form POST body while the other parameters stay in the URL.
		ChatGroupPostEntityInfo info=(ChatGroupPostEntityInfo)entity;
		formBuilder.add("nicknames",info.getNicknames());
		formBuilder.add("uids",info.getUids());
		Request request = new Request.Builder()
				.url(url)
				.post(formBuilder.build()).build();
		enqueue(request, callback,mode);
	}

    /**
     * 发送
     *
     * @param url
     * @param json
     * @param callback
     * @param mode
     */
    public void postWithExtras(String url, String json,
							   final LoadCallback callback, final int mode, String extra, String body) {
        // Same URL building as postJson; the response goes to a LoadCallback together with extra
        // and body.
        json = appendToken(json);

		String ip = Prefs.getString("api","");
		String port = Prefs.getString("api_port","");
		if(TextUtils.isEmpty(ip)||TextUtils.isEmpty(port)){
			ip = ApiConfig.HOST;
			port = ApiConfig.PORT;
		}
		url = ip+":"+port+"/" + url + "?" + json;
		AppLogger.info("sendPost:url--" + url);

        Request request = new Request.Builder()
                .url(url)
                .build();
        enqueueWithExtras(request, callback,mode,extra,body);
    }

	public void sendGet(String url, final ResponseCallback callback,
						final int mode) {
		// The URL is used as given: no token, no stored host and no port are added, though the
		// interceptor still signs it if its host matches ApiConfig.HOST.
		AppLogger.info("sendGet:url--" + url);
		Request request = new Request.Builder()
				.url(url)
				.build();
        enqueue(request, callback,mode);
	}

	/**
	 * Blocking call, so it cannot run on Android's main thread. It returns null for a non-2xx
	 * status, a network error or a body that is not a JSON object.
	 */
	public JSONObject requestJson(String url, String json) {
        json = appendToken(json);

		String ip = Prefs.getString("api","");
		String port = Prefs.getString("api_port","");
		if(TextUtils.isEmpty(ip)||TextUtils.isEmpty(port)){
			ip = ApiConfig.HOST;
			port = ApiConfig.PORT;
		}
		url = ip+":"+port+"/" + url + "?" + json;
		Request request = new Request.Builder()
				.url(url)
				.build();
		try {
			Response response = getClient().newCall(request).execute();
			if (response.isSuccessful()) {
				return new JSONObject(response.body().string());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 发送
	 *
	 * @param url
	 *
	 */
	public String fetchBody(String url) {
		// The empty default is what callers get back on any failure or non-2xx status.
		String body = "";
		Request request = new Request.Builder()
				.url(url)
				.build();
		try {
			Response response = getClient().newCall(request).execute();
			if (response.isSuccessful()) {
				body = response.body().string();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return body;
	}

	/**
	 * Builds the progress JSON for downloadFile. Example: 512 of 2048 bytes arrives as load 1 with
	 * percentage 25.
	 */
	private String buildLoadJson(int load, int percentage, String localImage,
								 String messageId) {
		LoadInfo loadInfo = new LoadInfo();
		loadInfo.setLoad(load);
		loadInfo.setPercentage(percentage);
		loadInfo.setLocalImage(localImage);
		loadInfo.setMessageId(messageId);
		loadInfo.setRet(STATUS_DONE);
		return gson.toJson(loadInfo);
	}

	private HttpHandler<File> downloadHandler;

	public void downloadFile(final String url, final String path,
			final ResponseCallback callback, final int mode) {
		// Each call replaces the stored downloadHandler, so only the most recent download stays
		// reachable through it. Success and failure both reach onSuccess2, with ret "0" or "-1".
		downloadHandler = HttpUtilsProvider.getHttpUtils().download(url, path, true,
                true, new RequestCallBack<File>() {
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						AppLogger.info("total:" + total + "current:" + current);
						String json = buildLoadJson(1,
								(int) (current / (float) total * 100), null,
								null);
						if (callback != null) {
							callback.onSuccess2(JsonTextUtils.convert(json), mode);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						BasicInfo basicInfo = new BasicInfo();
						basicInfo.setRet("0");
						String json = gson.toJson(basicInfo);
						if (callback != null) {
							callback.onSuccess2(JsonTextUtils.convert(json), mode);
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						BasicInfo basicInfo = new BasicInfo();
						basicInfo.setRet("-1");
						String json = gson.toJson(basicInfo);
						if (callback != null) {
							callback.onSuccess2(JsonTextUtils.convert(json), mode);
						}
					}
				});
	}

	public boolean uploadFiles(String urlPath, String params,
			final ResponseCallback callback, final int mode, String messageId) {
		// params must look like "query&path1,path2". The text after the last '&' is the file list.
		// Example: "a=1&b=2&/x.jpg,/y.jpg" gives header "a=1&b=2" and two files. Without '&'
		// nothing is sent, yet true is still returned.
		if (!TextUtils.isEmpty(params) && params.contains("&")) {
			String header = params.substring(0, params.lastIndexOf("&"));
			header = appendToken(header);
			String files = params.substring(params.lastIndexOf("&") + 1);

			String ip = Prefs.getString("api","");
			String port = Prefs.getString("api_port","");
			// Unlike the post methods, there is no ApiConfig fallback here; a missing stored
			// address is the only case that returns false.
			if(TextUtils.isEmpty(ip)||TextUtils.isEmpty(port)){
				return false;
			}

			String url = ip+":"+port+"/" +urlPath+ "?" + header;
			AppLogger.info("url------:" + url);
			MediaType MEDIA_TYPE = MediaType.parse("application/octet-stream");
			MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder()
					.setType(MultipartBody.FORM);
			if (!TextUtils.isEmpty(files)) {
				final String[] fileList = files.split(",");
				for (int i = 0; i < fileList.length; i++) {
					File file=new File(fileList[i]);
                    if(!file.exists()) continue;
					// Part names are the file's position in the list starting at "1", so skipped
					// missing files leave gaps in the numbering.
					requestBodyBuilder.addFormDataPart("" + (i + 1),
							fileList[i], RequestBody.create(MEDIA_TYPE,
									file));
				}
			}
			Request request = new Request.Builder().url(
					url).post(requestBodyBuilder.build()).build();
			enqueueLoad(request, callback, mode, messageId);
		}
		return true;
	}

	/**
	 * Hex-encodes the MD5 digest with two lowercase digits per byte; a byte value 10 is padded to
	 * "0a", so the result is always 32 characters.
	 */
	private static String md5(String password) {
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		}
		assert digest != null;
		byte[] Md5Bytes = digest.digest(password.getBytes());
		StringBuffer buffer = new StringBuffer();
		for (byte byteValue : Md5Bytes) {
			int value = byteValue & 0xff;
			if (value < 16) {
				buffer.append(0);
			}
			buffer.append(Integer.toHexString(value));
		}
		return buffer.toString();
	}

	/**
	 * Keys and values are kept raw (still URL-encoded). Pairs without '=' are dropped and a
	 * repeated key keeps its last value: "a=1&b&a=2" gives {a=2}. The TreeMap sorts keys, which
	 * fixes the order used for signing.
	 */
	public static Map<String, String> parseQuery(java.net.URL url) throws UnsupportedEncodingException {
		final Map<String, String> query_pairs = new TreeMap<String, String>();
		final String queryString = url.getQuery();
		if (queryString == null) return query_pairs;
		final String[] pairs = queryString.split("&");
		for (String pair : pairs) {
			final int idx = pair.indexOf("=");
			if (idx < 0) continue;
			query_pairs.put(pair.substring(0, idx),pair.substring(idx+1));
		}
		return query_pairs;
	}

	/**
	 * Same as parseQuery but URL-decodes keys and values, so the signature is computed over
	 * decoded text while the URL keeps the encoded form.
	 */
	public static Map<String, String> parseQueryDecoded(java.net.URL url) throws UnsupportedEncodingException {
		final Map<String, String> query_pairs = new TreeMap<String, String>();
		final String queryString = url.getQuery();
		if (queryString == null) return query_pairs;
		final String[] pairs = queryString.split("&");
		for (String pair : pairs) {
			final int idx = pair.indexOf("=");
			if (idx < 0) continue;
			query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"),URLDecoder.decode(pair.substring(idx+1), "UTF-8"));
		}
		return query_pairs;
	}

	private static final SecureRandom NONCE_RANDOM = new SecureRandom();

	/**
	 * Each picked character is removed from seed, so no character repeats in the nonce. size must
	 * not exceed the number of distinct seed characters, or nextInt receives 0 and throws.
	 */
	private static String randomNonce(int size){
		String seed = "0123456789abcdefghigklmnopqrstuvwxyz";
		String randomStr = "";
		for(int i=0;i<size;i++){
			int index = NONCE_RANDOM.nextInt(seed.length());
			String randomString=String.valueOf(seed.charAt(index));
			randomStr+=randomString;
			seed=seed.replaceAll(randomString,"");
		}
		return randomStr;
	}

	/**
	 * Mutates the given map. The fixed keys overwrite any same-named query parameters, and entries
	 * with empty values are left out. Example: {a=1, b=""} plus the fixed keys gives
	 * "a=1&nonce=...&publickey=...", with keys in sorted order and no trailing '&'.
	 */
	private static String buildSignedParams(Map<String, String> params,long timestamp,String randomStr) {
		params.put("ver","201801121001");
		params.put("timestamp",String.valueOf(timestamp));
		params.put("nonce",randomStr);
		params.put("sys_ver",String.valueOf(Build.VERSION.RELEASE));
		params.put("publickey","3.9");
		String signatureStr = "";
		for (Map.Entry<String,String> item : params.entrySet()) {
			signatureStr = (TextUtils.isEmpty(item.getValue()))?signatureStr:signatureStr.concat(item.getKey()+"="+item.getValue()+"&");
		}
		return signatureStr.substring(0,signatureStr.length()-1);
	}

	/**
	 * Returns the input unchanged when no token is stored or it is blank.
	 */
	protected static String appendToken(String url) {
		String token = Prefs.getString("user_token","");
		if(token==null || token.trim().length()<=0) return url;
		url+="&token="+token;
		return url;
	}

	static class SignatureInterceptor implements Interceptor {

		@Override
		public Response intercept(Interceptor.Chain chain) throws IOException {
			Response response;
			Request request = chain.request();
			if (request != null) {
				URL url= request.url().url();
				// Only hosts that are substrings of ApiConfig.HOST are rewritten; every other
				// request passes through untouched.
				if(!ApiConfig.HOST.contains(url.getHost())) return chain.proceed(request);
				// The rebuilt URL always uses ApiConfig.PORT and drops the original query; the
				// query is then replaced by the signed parameter string.
				String newUrl = url.getProtocol() +"://"+ url.getHost()+ ":" +ApiConfig.PORT+ url.getPath();
				long timestamp = System.currentTimeMillis() / 1000;
				String randomStr = HttpRequester.randomNonce(10);
				Map<String, String> params = HttpRequester.parseQuery(url);
				String signatureHeader = HttpRequester.buildSignedParams(params,timestamp,randomStr);
				// Both strings share one timestamp and nonce, so the digest covers exactly the
				// parameters sent. The digest input uses decoded values plus a constant suffix.
				String signedStr = HttpRequester.buildSignedParams(HttpRequester.parseQueryDecoded(url),timestamp,randomStr)+"YOUR_SIGNATURE_SALT";
				signatureHeader = signatureHeader+"&signature="+HttpRequester.md5(signedStr);
				Request.Builder builder = request.newBuilder();
				builder.url(newUrl+"?"+signatureHeader);
				AppLogger.info("url------:" + newUrl+"?"+signatureHeader);
				request = builder.build();
			}
			response = chain.proceed(request);
			return response;
		}
	}

	/**
	 * 回调
	 */
	public interface ResponseCallback {
		/**请求返回*/
		void onSuccess2(String response, int mode);

		/**请求失败*/
		void onFailure2(int error, int mode);
	}

	/**
	 * 回调
	 */
	public interface LoadCallback {
		/**LoadCallback 完成*/
		void onComplete(String response, int mode, String extra,String tag);

		/**LoadCallback 失败*/
		void onProgress(int progress, int mode);
	}

	/**
	 * Handler message bodies; each holds the callback to call and the text it receives.
	 */
	public class StringPayload {
		public ResponseCallback callback;
		public String json;
	}

    public class ResultPayload {
        public LoadCallback callback;
        public String body;
        public String extra;
        public String tag;
    }
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs HttpRequester, so
	 * construction must happen on a Looper thread such as the main thread.
	 */
	ResponseHandler handler = new ResponseHandler();
}
