/*
 * Callback contract for HTTP results: body on success, client error, or I/O error.
 */
package th.co.dratevio.transafetymap;

import org.json.JSONException;

public interface CallBackHttp {
     void doPostHTTP(String json_data) throws JSONException;
     void doErrorClient();
     void doErrorIO();
}
