/*
 * Drives the risk map screen end to end under Robolectric, against the stub server that the
 * StubServer rule starts for each test, and the GeocoderResults shadow for place search. Each test
 * opens the map through the menu. It then acts as a user through the fake map's long-click,
 * marker-click and camera calls and through dialog list clicks. Background tasks run inline, but
 * what they post back waits on the paused main looper, so idle() must follow any step that loads
 * or saves. Results are read from the map, views, toasts, dialogs, started intents and the
 * server's stored points and images.
 */
package th.co.dratevio.transafetymap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import co.th.insane.transafetymap.R;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderResults.class)
public class WarnningActivityTest {
    @Rule
    public StubServer server = new StubServer();

    /** A real JPEG: the stand-in's picture of point 1. */
    private byte[] jpeg;

    @Before
    public void setUp() throws Exception {
        // Each AsyncTask's background work runs directly on the calling thread, so loads finish
        // within the click, while their results posted to the main looper still wait for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // These bytes need the server already up; the gallery and camera tests feed them back as
        // the chosen photo, which the server must then store.
        jpeg = StubServer.fetchBytes("getwarningpoint_image/1", null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The risk map as the menu opens it. */
    static WarnningActivity openMap() {
        MainActivity menu = Robolectric.setupActivity(MainActivity.class);
        menu.findViewById(R.id.buttonWarnning).performClick();
        WarnningActivity map = Robolectric.buildActivity(WarnningActivity.class, shadowOf(menu).getNextStartedActivity())
                .setup().get();
        // Flushing the looper lets the initial centre, markers and routes arrive before any
        // assertion.
        idle();
        return map;
    }

    /**
     * Every camera check also requires zoom 14, whether the centre came from the fallback, a GPS
     * fix, a search or a reopened map.
     */
    private static void assertCamera(WarnningActivity map, double latitude, double longitude) {
        CameraPosition camera = map.googleMap.getCameraPosition();
        assertEquals(latitude, camera.target.latitude, 1e-9);
        assertEquals(longitude, camera.target.longitude, 1e-9);
        assertEquals(14, camera.zoom, 0);
    }

    private static ListView dialogList() {
        return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Long-press, then pick the second petition type and tick the first and third causes. */
    private static void fillReport(WarnningActivity map) {
        // The long press opens the report form with a pending marker, which the picks below rely
        // on.
        map.googleMap.longClick(new LatLng(13.7500, 100.5000));
        map.findViewById(R.id.EditTextPetition).performClick();
        // Item 1 is the second petition type, whose text and type id 2 the send tests expect.
        shadowOf(dialogList()).performItemClick(1);
        map.findViewById(R.id.EditTextCauseDesc).performClick();
        ListView causes = dialogList();
        // Without populating, the list has no child views to click, since Robolectric does not lay
        // it out.
        shadowOf(causes).populateItems();
        // Ticking rows 0 and 2 gives two cause names joined by a comma, and selected flags true,
        // false, true on the server.
        causes.getChildAt(0).performClick();
        causes.getChildAt(2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btConfirm).performClick();
    }

    /** The photo choice under the report form's camera icon: 0 gallery, 1 camera. */
    private static Intent pickPhoto(WarnningActivity map, int choice) {
        map.findViewById(R.id.imvTakePhoto).performClick();
        shadowOf(dialogList()).performItemClick(choice);
        return shadowOf(map).getNextStartedActivityForResult().intent;
    }

    private static JSONObject lastPoint() throws Exception {
        JSONArray points = StubServer.warningPoints();
        // The newest point is taken to be the last in the list. With points 1 and 2 inside this
        // box and point 3 outside it, a report saved inside the box is number 4 but third in the
        // list.
        return points.getJSONObject(points.length() - 1);
    }

    @Test
    public void opensWithTypesPointsAndRoutesAtTheFallbackCentre() throws Exception {
        WarnningActivity map = openMap();

        // Opening the type picker before any long press shows that the three types are ready as
        // soon as the map opens.
        map.findViewById(R.id.EditTextPetition).performClick();
        ListView types = dialogList();
        assertEquals(3, types.getAdapter().getCount());
        assertEquals("ไฟส่องสว่างไม่เพียงพอ", ((TextView) types.getAdapter().getView(1, null, types)).getText().toString());

        // With no location permission granted, the map opens on this fixed centre.
        assertCamera(map, 13.756071, 100.50911);
        List<Marker> markers = map.googleMap.getMarkers();
        // Only points 1 and 2 fall in the area loaded around the centre; point 3 shows up only
        // after panning away, as the last test checks.
        assertEquals(2, markers.size());
        assertEquals("1", markers.get(0).getSnippet());
        assertEquals("สมชาย : หลุมลึกกลางถนน", markers.get(0).getTitle());
        assertEquals(R.drawable.point_map_warnning_confirm, markers.get(0).getIcon().getResourceId());
        assertEquals(R.drawable.point_map_warnning, markers.get(1).getIcon().getResourceId());

        List<Integer> colours = new ArrayList<>();
        // Routes are read back in drawing order, so the list checks both the colours and their
        // order.
        for (Polyline line : map.googleMap.getPolylines()) {
            colours.add(line.getColor());
        }
        assertEquals(Arrays.asList(Color.RED, Color.YELLOW, Color.GREEN), colours);
    }

    @Test
    public void startsAtTheGpsFix() {
        // The permission is granted and a last-known GPS fix is set before the map opens, so the
        // camera should start on the fix rather than the fallback centre.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(13.8000);
        fix.setLongitude(100.5500);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(
                android.content.Context.LOCATION_SERVICE);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        assertCamera(openMap(), 13.8000, 100.5500);
    }

    @Test
    public void longPressShowsThePendingMarkerAndTheForm() {
        WarnningActivity map = openMap();
        map.googleMap.longClick(new LatLng(13.7500, 100.5000));

        // The long press leaves just the pending marker on the map, with the add icon at the
        // pressed spot.
        Marker pending = map.googleMap.getMarkers().get(0);
        assertEquals(1, map.googleMap.getMarkers().size());
        assertEquals(R.drawable.point_map_warnning_add, pending.getIcon().getResourceId());
        assertEquals(13.7500, pending.getPosition().latitude, 1e-9);
        View form = map.findViewById(R.id.linearLayoutAddData);
        assertEquals(View.VISIBLE, form.getVisibility());

        map.findViewById(R.id.ButtonCancel).performClick();
        assertEquals(View.GONE, form.getVisibility());
    }

    @Test
    public void petitionTypeAndCausesFillTheirFields() {
        WarnningActivity map = openMap();
        fillReport(map);

        assertEquals("ไฟส่องสว่างไม่เพียงพอ", text(map, R.id.EditTextPetition));
        assertEquals("ทางโค้ง,มืด", text(map, R.id.EditTextCauseDesc));
    }

    @Test
    public void causesThatFailedToLoadLeaveTheCauseTextEmpty() {
        // The extra path segment makes the cause request miss. Confirming the empty cause list
        // must then leave the field empty instead of failing.
        CallHTTPPost.Host += "no_such_server/";
        WarnningActivity map = openMap();
        map.googleMap.longClick(new LatLng(13.7500, 100.5000));
        map.findViewById(R.id.EditTextCauseDesc).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btConfirm).performClick();

        assertEquals("", text(map, R.id.EditTextCauseDesc));
    }

    @Test
    public void badPhoneOrNoTypeSendsNothing() throws Exception {
        WarnningActivity map = openMap();
        map.googleMap.longClick(new LatLng(13.7500, 100.5000));
        type(map, R.id.EditTextContactTel, "0812345678");
        // The first confirm has a valid phone but no petition type, and the second has a type but
        // the two-digit phone "12". Neither may reach the server, which still holds two points in
        // the box afterwards.
        map.findViewById(R.id.ButtonConfirm).performClick();

        map.findViewById(R.id.EditTextPetition).performClick();
        shadowOf(dialogList()).performItemClick(0);
        type(map, R.id.EditTextContactTel, "12");
        map.findViewById(R.id.ButtonConfirm).performClick();

        assertEquals(2, StubServer.warningPoints().length());
        // The bad phone is cleared and its rule is shown as the hint, while the petition field
        // keeps the hint from the first refusal.
        assertEquals("", text(map, R.id.EditTextContactTel));
        assertEquals("กรุณาใส่เบอร์ติดต่อให้ถูกต้อง", ((EditText) map.findViewById(R.id.EditTextContactTel)).getHint());
        assertEquals("กรุณาเลือก ประเภทเรื่องร้องเรียน", ((EditText) map.findViewById(R.id.EditTextPetition)).getHint());
    }

    @Test
    public void confirmSendsTheReportWithAGalleryPhoto() throws Exception {
        WarnningActivity map = openMap();
        fillReport(map);
        type(map, R.id.EditTextContactName, "สมศรี");
        type(map, R.id.EditTextContactTel, "0812345678");
        type(map, R.id.EditTextComment, "ทางเท้าทรุด");
        Intent picker = pickPhoto(map, 0);
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // Registering the JPEG under the picked URI lets the activity read the photo through the
        // content resolver.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(jpeg));
        shadowOf(map).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));

        map.findViewById(R.id.ButtonConfirm).performClick();
        idle();

        JSONObject point = lastPoint();
        // Points 1 to 3 already exist, so the new one is number 4.
        assertEquals(4, point.getInt("warningpoint_no"));
        assertEquals(2, point.getInt("petition_type_id"));
        assertEquals("ไฟส่องสว่างไม่เพียงพอ", point.getString("petition_desc"));
        assertEquals("ทางโค้ง,มืด", point.getString("cause_desc"));
        assertEquals("สมศรี", point.getString("contact_name"));
        assertEquals("0812345678", point.getString("contact_tel"));
        assertEquals("ทางเท้าทรุด", point.getString("comment"));
        assertEquals(13.75, point.getDouble("location_latitude"), 1e-9);
        JSONArray causes = point.getJSONArray("cause_array_id");
        // Each cause goes to the server as an object with a selected flag, in list order.
        assertEquals(Arrays.asList(true, false, true), Arrays.asList(causes.getJSONObject(0).getBoolean("selected"),
                causes.getJSONObject(1).getBoolean("selected"), causes.getJSONObject(2).getBoolean("selected")));
        // A picture is now served for point 4, so the photo went up with the report.
        assertNotNull(StubServer.fetchBytes("getwarningpoint_image/4", null));

        assertEquals("เพิ่มข้อมูลสำเร็จ", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, map.findViewById(R.id.linearLayoutAddData).getVisibility());
        // After saving, the new point's marker is the last one on the map, and the comments screen
        // opens for it.
        assertEquals("4", map.googleMap.getMarkers().get(map.googleMap.getMarkers().size() - 1).getSnippet());
        Intent comments = shadowOf(map).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("4", comments.getStringExtra("id_warnningpoint"));
    }

    @Test
    public void confirmSendsTheCameraPhoto() throws Exception {
        WarnningActivity map = openMap();
        fillReport(map);
        type(map, R.id.EditTextContactTel, "0812345678");
        Intent camera = pickPhoto(map, 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent names a file to write to. Writing the JPEG there plays the camera's
        // part, which is why the result carries no data intent.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream file = new FileOutputStream(output.getPath())) {
            file.write(jpeg);
        }
        shadowOf(map).receiveResult(camera, Activity.RESULT_OK, null);

        map.findViewById(R.id.ButtonConfirm).performClick();
        idle();

        assertEquals(4, lastPoint().getInt("warningpoint_no"));
        assertNotNull(StubServer.fetchBytes("getwarningpoint_image/4", null));
    }

    @Test
    public void refusedSaveOffersARetry() throws Exception {
        WarnningActivity map = openMap();
        fillReport(map);
        type(map, R.id.EditTextContactTel, "0812345678");
        // Host is saved so it can be restored before reading the server's points, which the
        // refused/ path would also miss.
        String host = CallHTTPPost.Host;
        CallHTTPPost.Host += "refused/";
        map.findViewById(R.id.ButtonConfirm).performClick();
        idle();

        assertEquals("ข้อมูลไม่สามารถบันทึกได้ กรุณากรอกข้อมูลใหม่อีกครั้ง",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        CallHTTPPost.Host = host;
        assertEquals(2, StubServer.warningPoints().length());
    }

    @Test
    public void markerTapOpensItsComments() {
        WarnningActivity map = openMap();
        // Tapping the second marker opens its comments with the id as a string, plus all loaded
        // points, two here, as a serializable list.
        map.googleMap.clickMarker(map.googleMap.getMarkers().get(1));

        Intent comments = shadowOf(map).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("2", comments.getStringExtra("id_warnningpoint"));
        assertEquals(2, ((ArrayList<?>) comments.getSerializableExtra("warningpoints")).size());
    }

    @Test
    public void searchPansToTheMatch() {
        WarnningActivity map = openMap();
        // The static results must be set before the search runs; this one match is returned
        // whatever the query.
        GeocoderResults.results = Arrays.asList(GeocoderResults.place("อนุสาวรีย์ชัยฯ", 13.7650, 100.5383));
        type(map, R.id.EditTextSearchAcWarnning, "อนุสาวรีย์ชัยฯ");
        map.findViewById(R.id.ImageButtonSearchAcWarnning).performClick();
        idle();

        assertCamera(map, 13.7650, 100.5383);
    }

    @Test
    public void panOutOfTheBoxReloadsAndReopeningKeepsTheCentre() {
        WarnningActivity map = openMap();
        // Moving to 12.93, 100.88 leaves the loaded area, so the screen loads points and routes
        // for the new one.
        map.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(12.9300, 100.8800), 14));
        idle();

        // Only point 3 lies there and there are no routes, so the earlier markers and routes have
        // been cleared.
        assertEquals(1, map.googleMap.getMarkers().size());
        assertEquals("3", map.googleMap.getMarkers().get(0).getSnippet());
        assertTrue(map.googleMap.getPolylines().isEmpty());

        // A second map opened through the menu starts at the last centre instead of the fallback.
        assertCamera(openMap(), 12.9300, 100.8800);
    }
}
