/*
 * Sends HTTP POST requests with Apache HttpClient and returns the whole response body. The public
 * methods differ in the entity they build and in how they hand back the bytes. That entity is
 * either a UTF-8 url-encoded form or a multipart body of text parts plus one binary part named
 * file. The bytes come back either decoded as UTF-8 text or wrapped in an in-memory stream. All
 * three go through execute, which opens a new default client for each call and closes it with the
 * response once the body has been read.
 */
package chinatelecom.feilong.scheduler.utils;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * HTTP请求工具，使用Apache HttpClient
 *
 */
public class HttpUtils {

	private HttpUtils() {
	}

	/**
	 * 以UTF-8表单提交参数
	 *
	 * @param uri    地址
	 * @param params 参数
	 * @return 应答内容
	 */
	public static String post(String uri, Map<String, String> params) throws IOException {
		return new String(execute(uri, formEntity(params)), StandardCharsets.UTF_8);
	}

	/**
	 * 以multipart/form-data上传文件，文件部分名为file
	 *
	 * @param uri         地址
	 * @param params      参数，每个作为UTF-8文本部分
	 * @param inputStream 文件内容
	 * @param fileName    文件名
	 * @return 应答内容
	 */
	public static String uploadFile(String uri, Map<String, String> params, InputStream inputStream, String
		fileName) throws IOException {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		// Text parts carry a UTF-8 charset, so non-ASCII parameter values keep their characters.
		ContentType text = ContentType.create("text/plain", StandardCharsets.UTF_8);
		for (Map.Entry<String, String> param : params.entrySet()) {
			builder.addTextBody(param.getKey(), param.getValue(), text);
		}
		// fileName becomes the filename in the part header; the stream is read only when the
		// request is written.
		builder.addBinaryBody("file", inputStream, ContentType.DEFAULT_BINARY, fileName);
		return new String(execute(uri, builder.build()), StandardCharsets.UTF_8);
	}

	/**
	 * 以UTF-8表单提交参数，返回应答内容的字节流
	 *
	 * @param uri    地址
	 * @param params 参数
	 * @return 应答内容的字节流
	 */
	public static InputStream postReturnStream(String uri, Map<String, String> params) throws IOException {
		// The body is already in memory, so the returned stream outlives the closed connection.
		return new ByteArrayInputStream(execute(uri, formEntity(params)));
	}

	private static HttpEntity formEntity(Map<String, String> params) {
		List<NameValuePair> pairs = new ArrayList<>(params.size());
		for (Map.Entry<String, String> param : params.entrySet()) {
			pairs.add(new BasicNameValuePair(param.getKey(), param.getValue()));
		}
		return new UrlEncodedFormEntity(pairs, StandardCharsets.UTF_8);
	}

	private static byte[] execute(String uri, HttpEntity entity) throws IOException {
		HttpPost httpPost = new HttpPost(uri);
		httpPost.setEntity(entity);
		try (CloseableHttpClient client = HttpClients.createDefault();
			 CloseableHttpResponse response = client.execute(httpPost)) {
			// The body must be read inside the try, since closing the response and client
			// afterwards ends the connection; an HTTP error status still returns its body.
			return EntityUtils.toByteArray(response.getEntity());
		}
	}
}
