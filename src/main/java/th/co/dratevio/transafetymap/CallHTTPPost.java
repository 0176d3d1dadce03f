/*
 * Sends blocking HTTP POST and GET requests with the Apache client and reports the outcome through
 * a CallBackHttp. A 200 status delivers the full body; other outcomes go to one of the two error
 * callbacks. Each call builds its own client, sets timeouts and reads the response inside a
 * ResponseHandler on the calling thread, then shuts the client down. Nothing is shared between
 * calls except the static Host prefix.
 */
package th.co.dratevio.transafetymap;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;

class CallHTTPPost {
    /**
     * Base URL that callers prefix to request paths; it is a mutable static, so a change affects
     * every later request built from it.
     */
    public static String Host="http://maps.example:3001/";



    /**
     * Runs synchronously in the calling thread and calls the callback from that same thread before
     * returning.
     */
    public void getHttpPost(final String url, final List<NameValuePair> params, final CallBackHttp call_back_http) throws Exception {
        StringBuilder responseBuilder = new StringBuilder();

        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost=new HttpPost(url);
        // Connect and read timeouts are both 20000 ms, 20 seconds each.
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),20000);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), 20000);
        // With null params the POST is sent without a form body; otherwise the pairs are
        // URL-encoded as UTF-8.
        if (params!=null)
        {
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

        }
        try {
                httpClient.execute(httpPost,  new ResponseHandler<HttpResponse>() {
                    @Override
                    public HttpResponse handleResponse(HttpResponse httpResponse) {
                        StatusLine statusLine = httpResponse.getStatusLine();
                        int statusCode = statusLine.getStatusCode();
                        Log.d("stausCode", "" + statusCode);
                        try {
                            // Only status 200 reaches doPostHTTP; any other code, including other
                            // 2xx values, goes to doErrorClient without reading the body.
                            if (statusCode == 200) {
                                HttpEntity entity = httpResponse.getEntity();
                                InputStream content = entity.getContent();
                                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                                String line;
                                // readLine drops line breaks, so a body of two lines a and b
                                // reaches the callback as ab.
                                while ((line = reader.readLine()) != null) {
                                    responseBuilder.append(line);
                                }
                                String json_data = responseBuilder.toString();

                                    try {
                                        call_back_http.doPostHTTP(json_data);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // A JSONException thrown by the callback's own parsing is
                                        // reported back to it as a client error.
                                        call_back_http.doErrorClient();
                                    }

                            } else {
                                call_back_http.doErrorClient();

                            }
                        } catch (ClientProtocolException e) {
                            call_back_http.doErrorClient();
                        } catch (IOException e) {
                            // Read failures inside the handler become doErrorIO; connection
                            // failures other than a connect timeout are not caught here and leave
                            // through throws Exception.
                            call_back_http.doErrorIO();

                        }
                        return null;
                    }
                });
        }catch (ConnectTimeoutException e1) {

            // A connect timeout is reported as a client error, not as an I/O error.
            call_back_http.doErrorClient();
        }
        httpClient.getConnectionManager().shutdown();



    }

    /**
     * Same flow as getHttpPost but with a GET and no body; no connect-timeout catch wraps the call
     * here, so connection failures propagate to the caller.
     */
    public void getHttpGet(String url, final CallBackHttp call_back_http) throws Exception {
        StringBuilder responseBuilder = new StringBuilder();

        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet=new HttpGet(url);

        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),20000);
        // Read timeout is 16000 ms, shorter than the 20000 ms connect timeout.
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), 16000);





        httpClient.execute(httpGet,new ResponseHandler<HttpResponse>()
        {
            @Override
            public HttpResponse handleResponse(HttpResponse httpResponse) throws ClientProtocolException, IOException {
                StatusLine statusLine= httpResponse.getStatusLine();
                int statusCode=statusLine.getStatusCode();
                Log.d("stausCode", ""+statusCode);
                try {

                    if (statusCode == 200) {

                        HttpEntity entity = httpResponse.getEntity();
                        InputStream content = entity.getContent();
                        InputStreamReader input_stream_reader=new InputStreamReader(content);
                        BufferedReader reader = new BufferedReader(input_stream_reader);
                        String line;
                        try{

                        while ((line = reader.readLine()) != null) {
                            responseBuilder.append(line);
                        }


                        }catch (OutOfMemoryError e)
                        {
                            // On running out of memory while reading, the length read so far is
                            // logged and doErrorIO is called. The handler then returns before
                            // doPostHTTP, so the callback sees only the error.
                            Log.d("OutOfMemoryError",""+responseBuilder.length());
                            call_back_http.doErrorIO();
                            return null;
                        }catch (RuntimeException e)
                        {
                            Log.d("OutOfMemoryError",""+reader.readLine());
                            call_back_http.doErrorIO();
                            return null;
                        }
                        String json_data=responseBuilder.toString();

                        try {
                            call_back_http.doPostHTTP(json_data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            call_back_http.doErrorClient();
                        }

                    } else {
                        call_back_http.doErrorClient();
                    }
                } catch (ClientProtocolException e) {
                    call_back_http.doErrorClient();
                } catch ( IOException | RuntimeException e) {
                    // Runtime exceptions, including any thrown by the callback's doPostHTTP, are
                    // reported as doErrorIO here.
                    call_back_http.doErrorIO();
                }
                return null;
            }
        });
        httpClient.getConnectionManager().shutdown();
    }
}
