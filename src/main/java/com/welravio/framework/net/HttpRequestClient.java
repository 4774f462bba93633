/*
 * Sends HTTP GET and POST requests to addresses that ServerUrl.of resolves, and hands back the
 * body as a decoded Bitmap, as returned text, or appended to a caller's StringBuilder. Several
 * methods share one lazily built, pooled Apache HttpClient from getHttpClient. The
 * GET-into-StringBuilder method makes and shuts down its own DefaultHttpClient, and the
 * String-body post uses HttpURLConnection directly. A status other than 200 becomes an
 * HttpRequestException, a BusinessException or an error text, depending on the method, and error
 * bodies are consumed first. The class is a singleton reached through getInstance, and that
 * instance also holds the retry counter used by the list-based post.
 */
package com.welravio.framework.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welravio.framework.BusinessException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * 功能：网络连接基础库
 */
public class HttpRequestClient
{
    /**
     * Null until the first call to getHttpClient, then kept for the life of the singleton.
     */
    private HttpClient m_httpClient;

    /**
     * Created lazily by getInstance and then returned on every later call.
     */
    private static HttpRequestClient m_instance;

    /**
     * Set as the User-Agent header in the shared client's parameters.
     */
    private static final String USER_AGENT = "Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1";

    private static final String CHARSET = "UTF-8";

    /**
     * Only exactly 200 counts as success. A 201 or 204 reply therefore takes each method's failure
     * path.
     */
    private static final int OK = 200;

    /**
     * Maximum wait, in milliseconds (60 s), for a free connection from the pool manager.
     */
    private static final int GET_CONNECTION_TIMEOUT = 60 * 1000;

    /**
     * The shared client uses this as its connect timeout, but post(String, String) uses it as the
     * read timeout.
     */
    private static final int REQUEST_TIMEOUT = 60 * 1000;

    /**
     * The shared client uses this as its socket read timeout, but post(String, String) uses it as
     * the connect timeout. Both constants are 60 s, so each limit is the same either way.
     */
    private static final int CONNECT_TIMEOUT= 60*1000;

    /**
     * Number of repeat attempts after a failed execute in the four-argument list post. With 3,
     * that method tries at most four times before it throws.
     */
    private static final int RETRY_TOTAL = 3;

    /**
     * 当前重试总次数
     */
    private int m_retryCount = 0;

    /**
     * Private, so the only instance is the one getInstance makes.
     */
    private HttpRequestClient() {
    }

    /**
     * 功能：获取客户端单例
     * @return HttpRequestClient：客户端实例
     */
    public static HttpRequestClient getInstance() {
        if (m_instance == null) {
            m_instance = new HttpRequestClient();
        }
        return m_instance;
    }

    /**
     * 功能：获得图片
     * @param bitMapUrl
     * @return Bitmap：图片封装实例
     * @throws Exception
     */
    public Bitmap get(String bitMapUrl) throws Exception{
        // Runs on the shared pooled client, so its timeouts and User-Agent apply.
        HttpGet request = new HttpGet(ServerUrl.of(bitMapUrl));
        HttpResponse response = getHttpClient().execute(request);

        // 检查返回状态
        if (response.getStatusLine().getStatusCode() != OK) {
            // The error body is read off so the pooled connection is released before the exception
            // leaves.
            consumeEntity(response);
            throw new Exception("取得图片失败!");
        }
        Bitmap bitmap = null;
        InputStream input = response.getEntity().getContent();
        // BitmapFactory.decodeStream returns null when the bytes are not a decodable image, so a
        // 200 reply can still give back null.
        bitmap = BitmapFactory.decodeStream(input);
        input.close();
        return bitmap;
    }

    /**
     * 功能：GET请求
     * @param strUrl
     * @param strJson
     * @throws Exception
     */
    public void get(String strUrl, StringBuilder strJson) throws Exception{
        HttpGet request  = new HttpGet(ServerUrl.of(strUrl));
        // A new client with default parameters is used here instead of getHttpClient, so none of
        // the shared timeouts or the User-Agent apply.
        HttpClient client = new DefaultHttpClient();
        try{
            HttpResponse response = client.execute(request);
            int  status = response.getStatusLine().getStatusCode();
            if(status!= OK){
                // On a non-200 status nothing is appended to strJson, and the message carries the
                // code.
                throw new HttpRequestException(status);
            }

            // With no charset in the reply's Content-Type, EntityUtils.toString falls back to
            // ISO-8859-1.
            String content = EntityUtils.toString(response.getEntity());
            strJson.append(content);

        }
        catch(Exception e){
            throw e;
        }
        finally{
            // Runs on success and on failure, so the per-call client's connections are always shut
            // down.
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * 功能：HttpPost 请求
     * @param strUrl
     * @param params
     * @throws Exception
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public String post(String strUrl,Map<String,?> params)throws Exception{
        HttpPost request = new HttpPost(ServerUrl.of(strUrl));
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // Each value is turned into text with String.valueOf, so {"id": 5} sends id=5 and a null
        // value sends the text "null".
        for(String key : params.keySet()){
            list.add(new BasicNameValuePair(key, String.valueOf(params.get(key))));
        }
        try{
            request.setEntity(new UrlEncodedFormEntity(list, "utf-8"));
            HttpResponse response = getHttpClient().execute(request);
            String responseString = "";
            if (response!=null&&!"".equals(response)){
                // A 200 status returns the body text. Any other status returns "Error Response"
                // followed directly by the code, for example "Error Response404", after the body
                // is consumed.
                if (response.getStatusLine().getStatusCode()==OK){
                    HttpEntity entity = response.getEntity();
                    responseString = EntityUtils.toString(entity);
                }
                else{
                    responseString = "Error Response"+response.getStatusLine().getStatusCode();
                    consumeEntity(response);
                }
            }else{
                responseString = "";
            }
            return responseString;
        }catch (SocketTimeoutException e) {
            e.printStackTrace();
            return "请求超时";
        }catch(ParseException e){
            e.printStackTrace();
            return "解析异常";
        }catch(IOException  e){
            e.printStackTrace();
            return "传输异常";
        }

    }

    /**
     * 功能：HttpPost 请求
     * @param strUrl
     * @param request
     * @return
     * @throws Exception
     */
    public String post(String strUrl,String request)throws Exception{
        byte[] data;
        //Step1.建立Http连接
        HttpURLConnection httpUrlConn = null;
        URL url;
        try
        {
            // openConnection only prepares the connection, so the method and timeouts below can
            // still be set.
            url=new URL(ServerUrl.of(strUrl));
            httpUrlConn=(HttpURLConnection)url.openConnection();
            httpUrlConn.setRequestMethod("POST");
            // 使用URL连接进行输入
            httpUrlConn.setDoInput(true);
            // 使用URL连接进行输出
            httpUrlConn.setDoOutput(true);
        }
        catch (Exception e)
        {
            throw e;
        }

        // Timeouts have to be set before getOutputStream opens the connection.
        httpUrlConn.setConnectTimeout(CONNECT_TIMEOUT);
        httpUrlConn.setReadTimeout(REQUEST_TIMEOUT);

        //Step2.写请求信息
        httpUrlConn.setRequestProperty("Content-Type","text/html");
        try
        {
            // The body is encoded as UTF-8 bytes. Content-Length counts bytes, not characters: "中"
            // is one character but 3 bytes.
            data = request.getBytes("UTF-8");
        }
        catch (Exception e)
        {
            throw e;
        }

        // Headers are sent when the connection opens, so this must come before getOutputStream.
        httpUrlConn.setRequestProperty("Content-Length",Integer.toString(data.length));

        try
        {
            // getOutputStream opens the connection and sends the headers, and then the whole body
            // is written in one go.
            OutputStream out=httpUrlConn.getOutputStream();
            out.write(data);
            out.flush();
            out.close();
        }
        catch (Exception e)
        {
            throw e;
        }

        //Step3.读数据
        try
        {
            // getResponseCode waits for the reply status. A non-200 status throws
            // HttpRequestException before any body is read.
            int response=httpUrlConn.getResponseCode();
            if(response != HttpURLConnection.HTTP_OK)
            {
                throw new HttpRequestException(response);
            }
        }
        catch (Exception e)
        {
            throw e;
        }

        InputStream inputStream = httpUrlConn.getInputStream();
        StringBuffer stringBuffer=new StringBuffer();
        BufferedReader bufferedReader;
        try
        {
            // No charset is given, so the platform default is used, which is UTF-8 on Android.
            bufferedReader=new BufferedReader(new InputStreamReader(inputStream));
            String tmp;
            // readLine strips line endings and the lines are joined with nothing between them, so
            // a body "a\nb" comes back as "ab".
            do{
                tmp=bufferedReader.readLine();
                if(tmp!=null){
                    stringBuffer.append(tmp);
                }
                else{
                    break;
                }
            }while(true);
        }
        catch (Exception e)
        {
            // A read failure is wrapped in a plain Exception that keeps the original message and
            // cause.
            throw new Exception(e.getMessage(), e);
        }
        finally
        {
            // Runs on both paths, closing the body stream and dropping the connection.
            inputStream.close();
            httpUrlConn.disconnect();
        }
        return stringBuffer.toString();
    }

    /**
     * 功能：post请求
     * @param strUrl
     * @param requestParams
     * @param strContent
     * @param charSet
     * @throws Exception
     */
    public void post(String strUrl,List<NameValuePair> requestParams,StringBuilder strContent,String charSet) throws Exception{
        HttpPost request = new HttpPost(ServerUrl.of(strUrl));
        // The caller's charSet applies only to encoding the form body. The reply is decoded
        // further down by EntityUtils' own charset rule.
        request.setEntity(new UrlEncodedFormEntity(requestParams, charSet));

        HttpResponse response = null;
        try{
             response = getHttpClient().execute(request);
        }catch (Exception e){
            // On any failure of execute, the call is repeated through the singleton until
            // m_retryCount reaches RETRY_TOTAL. After that, BusinessException(1) is thrown.
            // The count starts again after a reply or a final failure.
            if (m_retryCount<RETRY_TOTAL){
                m_retryCount++;
                getInstance().post(strUrl, requestParams, strContent, charSet);
                // 重试已写入结果
                return;
            }
            else{
                m_retryCount = 0;
                throw new BusinessException(1);
            }
        }
        m_retryCount = 0;

        // 请求失败
        if (response.getStatusLine().getStatusCode() != OK) {
            // A non-200 reply throws BusinessException(-1), which tells it apart from the code 1
            // thrown when every attempt fails to execute.
            consumeEntity(response);
            throw new BusinessException(-1);
        }
        String content = EntityUtils.toString(response.getEntity());
        // The body is appended only after a 200, so on any exception strContent is left unchanged.
        strContent.append(content);
    }

    /**
     * 功能：post请求方式
     * @param strUrl
     * @param requestParams
     * @param strContent
     * @throws Exception
     */
    public void post(String strUrl,List<NameValuePair> requestParams,StringBuilder strContent) throws Exception{
        // Same as the four-argument form, with the body encoded in UTF-8.
        post(strUrl, requestParams, strContent,CHARSET);
    }

    /**
     * 功能：POST请求方式
     * @param strUrl
     * @param requestParams
     * @param bitmapBytes
     * @throws Exception
     */
    public void post(String strUrl,ArrayList<NameValuePair> requestParams,byte[] bitmapBytes) throws Exception{
        // Declaring old as a typed HttpEntity variable makes the call pick the private
        // post(String, ArrayList, HttpEntity) overload. A bare null would be ambiguous among the
        // three-argument post overloads.
        HttpEntity old = null;

        post(strUrl, requestParams, old);
    }

    /**
     * 功能：POST请求
     * @param strUrl
     * @param bitmapBytes
     * @throws Exception
     */
    public void post(String strUrl,byte[] bitmapBytes) throws Exception{
        // A null parameter list makes the private post send a request with no body entity.
        ArrayList<NameValuePair> requestParams = null;
        HttpEntity old = null;
        post(strUrl, requestParams, old);
    }

    /**
     * 功能：POST请求
     * @param strUrl
     * @param requestParams
     * @param old
     * @throws Exception
     */
    private void post(String strUrl,ArrayList<NameValuePair> requestParams,HttpEntity old) throws Exception{
        HttpPost request = new HttpPost(ServerUrl.of(strUrl));
        // With null params no entity is set, so the POST carries no form body.
        if (requestParams != null) {
            request.setEntity(new UrlEncodedFormEntity(requestParams, CHARSET));
        }
        HttpResponse response = getHttpClient().execute(request);

        int status = response.getStatusLine().getStatusCode();

        if (status != OK) {
            consumeEntity(response);
            throw new HttpRequestException(status);
        }


        // On success the body is read and thrown away so the pooled connection is freed. The
        // caller learns of success only by the method returning normally.
        consumeEntity(response);
    }

    /**
     * Reads off any remaining content so the connection manager can reuse the connection. A
     * response with no entity is skipped.
     */
    private static void consumeEntity(HttpResponse response) throws IOException {
        HttpEntity entity = response.getEntity();
        if (entity != null) {
            entity.consumeContent();
        }
    }

    /**
     * 功能：取得HTTP客户端实例
     * @return HttpClient ：网络链接的客户端
     */
    private synchronized HttpClient getHttpClient() {
        // The method is synchronized, so even with several threads calling it only one client is
        // built and stored.
        if (m_httpClient == null) {
            // HTTP连接信息
            BasicHttpParams params = new BasicHttpParams();

            // 设置HTTP基本情报
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, CHARSET);

            // With Expect: 100-continue the client sends the headers first and waits for the
            // server's go-ahead before sending a request body.
            HttpProtocolParams.setUseExpectContinue(params, true);
            HttpProtocolParams.setUserAgent(params, USER_AGENT);

            // 设置HTTP连接管理器
            ConnManagerParams.setTimeout(params, GET_CONNECTION_TIMEOUT);

            // Connect timeout of 60 s.
            HttpConnectionParams.setConnectionTimeout(params, REQUEST_TIMEOUT);
            // Socket read timeout of 60 s.
            HttpConnectionParams.setSoTimeout(params, CONNECT_TIMEOUT);

            // 设置连接管理器
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            // Plain HTTP goes to port 80 and HTTPS to port 443 through the default SSL socket
            // factory.
            schemeRegistry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", SSLSocketFactory
                    .getSocketFactory(), 443));

            // 创建HTTP客户端
            ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(
                    params, schemeRegistry);

            // The thread-safe connection manager lets this single client be shared by calls from
            // several threads.
            m_httpClient = new DefaultHttpClient(manager, params);
        }

        return m_httpClient;
    }
}
