/*
 * Drives CallHTTPPost against the server of the StubServer rule and records every callback in
 * heard, so each test checks which callback fired and in what order. A reply body reaches
 * doPostHTTP as the raw JSON string; a path the server lacks reaches doErrorClient, for GET and
 * POST alike. The tests read heard right after each call, so they rely on the callback arriving
 * before the call returns.
 */
package th.co.dratevio.transafetymap;

import static org.junit.Assert.assertEquals;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallHTTPPostTest {
    @Rule
    public StubServer server = new StubServer();

    /**
     * Each callback appends one entry: the reply body, or a fixed label per error kind.
     */
    private final List<String> heard = new ArrayList<>();

    private final CallBackHttp call_back = new CallBackHttp() {
        @Override
        public void doPostHTTP(String json_data) {
            heard.add(json_data);
        }

        @Override
        public void doErrorClient() {
            heard.add("client error");
        }

        @Override
        public void doErrorIO() {
            heard.add("io error");
        }
    };

    @Test
    public void postSendsTheFormAndHandsOnTheReply() throws Exception {
        // Four corners of a small box around the map's start centre; the server answers with the
        // one point inside it.
        List<NameValuePair> box = Arrays.<NameValuePair>asList(
                new BasicNameValuePair("top_right_lat", "13.76"), new BasicNameValuePair("top_right_lon", "100.51"),
                new BasicNameValuePair("bottom_left_lat", "13.75"), new BasicNameValuePair("bottom_left_lon", "100.50"));
        new CallHTTPPost().getHttpPost(CallHTTPPost.Host + "warningpoint_on_map", box, call_back);

        JSONArray points = new JSONArray(heard.get(0));
        assertEquals(1, points.length());
        assertEquals("หลุมลึกกลางถนน", points.getJSONObject(0).getString("comment"));
    }

    @Test
    public void getHandsOnTheReply() throws Exception {
        new CallHTTPPost().getHttpGet(CallHTTPPost.Host + "codecomment/DOH2026", call_back);

        assertEquals("กรมทางหลวง", new JSONArray(heard.get(0)).getJSONObject(0).getString("agency_name"));
    }

    @Test
    public void notFoundIsAClientError() throws Exception {
        new CallHTTPPost().getHttpGet(CallHTTPPost.Host + "no_such_thing", call_back);
        // The POST here gets a null form list, and its not-found reply must still come back as a
        // client error, in call order after the GET's.
        new CallHTTPPost().getHttpPost(CallHTTPPost.Host + "no_such_thing", null, call_back);

        assertEquals(Arrays.asList("client error", "client error"), heard);
    }
}
