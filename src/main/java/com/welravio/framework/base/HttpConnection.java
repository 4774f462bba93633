/*
 * Runs one HTTP request on whatever thread calls run and reports progress to a Handler. A caller
 * first picks the method, URL and body through create or one of its shortcuts, then runs the
 * object, usually on a worker thread. run posts a start message, sends the request with a
 * 25-second socket timeout, and then posts the response body as a String, a decoded Bitmap, or the
 * thrown exception. Message codes are 0 for start, 1 for error and 2 for success; the error and
 * success codes come from Status ordinals, which line up with DID_ERROR and DID_SUCCEED.
 */
package com.welravio.framework.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class HttpConnection implements Runnable {

    /** 状态常量 */
    public static final int DID_START = 0;
    public static final int DID_ERROR = 1;
    public static final int DID_SUCCEED = 2;

    /** Http方法枚举 */
    public enum Method {
        GET, POST, PUT, DELETE, BITMAP
    };

    /**
     * The ordinals START 0, ERROR 1 and SUCEEED 2 are the what codes of the messages sent by run,
     * so reordering these constants changes the codes that receivers see.
     */
    public enum Status {
        START, ERROR, SUCEEED
    };

    /** 处理类 */
    private Handler handler;

    /** Http客户端 */
    private HttpClient httpClient;

    private Method method;
    private String url;
    private String data;

    /** 构造函数 - 公用 */
    public HttpConnection() {
        // new Handler() binds to the looper of the constructing thread, so this constructor must
        // run on a thread that has one, such as the main thread; messages are then delivered
        // there.
        this(new Handler());
    }

    /** 构造函数 */
    public HttpConnection(Handler handler) {
        this.handler = handler;
    }

    /** 创建连接 */
    public void create(Method method, String url, String data) {
        this.method = method;
        // The given URL is passed through ServerUrl.of, and only the result is requested.
        this.url = com.welravio.framework.net.ServerUrl.of(url);
        this.data = data;
    }

    /** Get */
    public void get(String url) {
        create(Method.GET, url, null);
    }

    /** post */
    public void post(String url, String data) {
        create(Method.POST, url, data);
    }

    /** put */
    public void put(String url, String data) {
        create(Method.PUT, url, data);
    }

    /** delete */
    public void delete(String url) {
        create(Method.DELETE, url, null);
    }

    /** bitmap */
    public void bitmap(String url) {
        create(Method.BITMAP, url, null);
    }

    /** 执行 */
    @Override public void run() {

        // Do start
        handler.sendMessage(Message.obtain(handler, HttpConnection.DID_START));

        // 创建Http客户端
        httpClient = new DefaultHttpClient();
        // Read timeout of 25000 ms; no connect timeout is set here.
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), 25000);

        HttpResponse httpResponse = null;
        try {

            // 根据方法来做post或get等
            switch (method) {
            case GET:
                httpResponse = httpClient.execute(new HttpGet(url));
                break;
            case POST:
                HttpPost httpPost = new HttpPost(url);
                // POST and PUT send data as a UTF-8 string body, so data must be set for these
                // methods.
                httpPost.setEntity(new StringEntity(data, "UTF-8"));
                httpResponse = httpClient.execute(httpPost);
                break;
            case PUT:
                HttpPut httpPut = new HttpPut(url);
                httpPut.setEntity(new StringEntity(data, "UTF-8"));
                httpResponse = httpClient.execute(httpPut);
                break;
            case DELETE:
                httpResponse = httpClient.execute(new HttpDelete(url));
                break;
            case BITMAP:
                httpResponse = httpClient.execute(new HttpGet(url));
                // The bitmap case posts its own success message, which is why the text processing
                // below is skipped for it.
                processBitmapEntity(httpResponse.getEntity());
                break;
            default:
                break;
            }

            // 处理返回值
            if (method != Method.BITMAP)
                processEntity(httpResponse.getEntity());

        } catch (Exception e) {
            // Any exception, including network and decoding failures, becomes a message whose obj
            // is the exception.
            handler.sendMessage(Message.obtain(handler, Status.ERROR.ordinal(),
                    e));
        } finally {
            // Releases the client's connections whether the request succeeded or failed; each run
            // makes a fresh client.
            httpClient.getConnectionManager().shutdown();
        }
    }

    /** 处理返回的响应，将内容读取为字符串 */
    private void processEntity(HttpEntity entity)
            throws IllegalStateException, IOException {
        // 逐行读取数据
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                entity.getContent()));
        String line;
        String result = "";
        try {
            // Lines are joined with no separator, so line breaks in the body are dropped; for
            // example "a\nb" becomes "ab". The reader decodes with the default charset.
            while ((line = reader.readLine()) != null) {
                result += line;
            }
        } finally {
            reader.close();
        }
        // 利用handler将结果返回给调用方
        Message message = Message.obtain(handler, Status.SUCEEED.ordinal(),
                result);
        handler.sendMessage(message);
    }

    /** 处理返回图片 */
    private void processBitmapEntity(HttpEntity entity) throws IOException {

        // Buffers the whole entity before decoding; if the bytes are not an image, decodeStream
        // returns null and that null is still sent with the success code.
        BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(entity);
        Bitmap bitmap = BitmapFactory.decodeStream(bufferedHttpEntity
                .getContent());
        handler.sendMessage(Message.obtain(handler, Status.SUCEEED.ordinal(),
                bitmap));
    }
}
