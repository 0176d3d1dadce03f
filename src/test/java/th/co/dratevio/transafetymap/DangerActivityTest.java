/*
 * Exercises DangerActivity, the accident map, opened from the menu against the StubServer rule's
 * server, with GeocoderResults shadowing the geocoder so searches return chosen places. setUp
 * reads every accident once into accidents; expected marker sets are computed from that map and
 * compared with the markers' snippets, which carry accident numbers. Tasks run inline and the main
 * looper is idled after each move or click so loads have landed. The tests cover the intro, icons
 * per tab, filters, road lines, failed loads, the detail dialog, search, map type and reloading on
 * pan.
 */
package th.co.dratevio.transafetymap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import co.th.insane.transafetymap.R;

import com.github.paolorotolo.appintro.AppIntroBase;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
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

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderResults.class)
public class DangerActivityTest {
    @Rule
    public StubServer server = new StubServer();

    /**
     * Indexed by vehicle_type_id minus 1, so the ids run from 1 to 10.
     */
    private static final int[] VEHICLE_ICONS = {R.drawable.point_vehicle_0, R.drawable.point_vehicle_1,
            R.drawable.point_vehicle_2, R.drawable.point_vehicle_3, R.drawable.point_vehicle_4, R.drawable.point_vehicle_5,
            R.drawable.point_vehicle_6, R.drawable.point_vehicle_7, R.drawable.point_vehicle_8, R.drawable.point_vehicle_9};
    /**
     * Rows follow patient_type_id minus 1, for ids 1 to 4; columns follow cause_type_id minus 1,
     * for ids 1 to 5.
     */
    private static final int[][] PATIENT_CAUSE_ICONS = {
            {R.drawable.circles_0, R.drawable.circles_1, R.drawable.circles_2, R.drawable.circles_3, R.drawable.circles_4},
            {R.drawable.triangles_0, R.drawable.triangles_1, R.drawable.triangles_2, R.drawable.triangles_3, R.drawable.triangles_4},
            {R.drawable.squares_0, R.drawable.squares_1, R.drawable.squares_2, R.drawable.squares_3, R.drawable.squares_4},
            {R.drawable.hexagons_0, R.drawable.hexagons_1, R.drawable.hexagons_2, R.drawable.hexagons_3, R.drawable.hexagons_4}};

    /** The stand-in's accidents by number. */
    private final Map<String, JSONObject> accidents = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The box from -90,-180 to 90,180 covers the whole globe, so this is the server's full
        // accident list.
        JSONArray all = new JSONArray(StubServer.fetch("accident_on_map",
                "top_right_lat=90&top_right_lon=180&bottom_left_lat=-90&bottom_left_lon=-180"));
        for (int i = 0; i < all.length(); i++) {
            accidents.put(all.getJSONObject(i).getString("accidentpoint_no"), all.getJSONObject(i));
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The accident map as the menu opens it. */
    private static Intent fromMenu() {
        MainActivity menu = Robolectric.setupActivity(MainActivity.class);
        menu.findViewById(R.id.buttonDanger).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    private static DangerActivity openMap() {
        // Marks the intro as seen so the map opens directly; without it the map starts the intro
        // and finishes, as the first test shows.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("firstStart_danger", false).commit();
        DangerActivity map = Robolectric.buildActivity(DangerActivity.class, fromMenu()).setup().get();
        // Idling lets the first load around the start centre draw its markers.
        idle();
        return map;
    }

    private int field(Marker marker, String name) throws Exception {
        // A marker's snippet is the accident number, which finds the record behind the marker.
        return accidents.get(marker.getSnippet()).getInt(name);
    }

    private static TreeSet<String> snippets(GoogleMap map) {
        TreeSet<String> snippets = new TreeSet<>();
        for (Marker marker : map.getMarkers()) {
            snippets.add(marker.getSnippet());
        }
        return snippets;
    }

    private TreeSet<String> accidentsWhere(String name, int... excluded) throws Exception {
        TreeSet<String> numbers = new TreeSet<>();
        for (JSONObject accident : accidents.values()) {
            // Only accidents south of latitude 14 count, as the tests expect the load around the
            // start centre to draw exactly those. An accident passes when its field matches none
            // of the excluded values; optInt gives 0 for a missing field.
            if (accident.getDouble("location_latitude") < 14
                    && Arrays.stream(excluded).noneMatch(value -> value == accident.optInt(name))) {
                numbers.add(accident.getString("accidentpoint_no"));
            }
        }
        return numbers;
    }

    private static float alphaOf(View view) {
        Transformation transformation = new Transformation();
        // Samples the view's current animation at time 0 for the alpha it applies; the view must
        // already have an animation, so call this only after a toggle.
        view.getAnimation().getTransformation(0, transformation);
        return transformation.getAlpha();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void firstStartShowsTheIntroOnce() throws Exception {
        // No preference is written first, so this open counts as a first start.
        DangerActivity map = Robolectric.buildActivity(DangerActivity.class, fromMenu()).setup().get();
        Intent intro = null;
        // The intro appears some time after setup, so this polls up to 250 times at 20 ms, waiting
        // at most five seconds.
        for (int i = 0; i < 250 && intro == null; i++) {
            Thread.sleep(20);
            intro = shadowOf(map).getNextStartedActivity();
        }
        assertEquals(DangerAppIntro.class.getName(), intro.getComponent().getClassName());
        assertTrue(map.isFinishing());

        AppIntroBase slides = Robolectric.buildActivity(DangerAppIntro.class, intro).setup().get();
        assertTrue(slides.getSlides().get(0) instanceof DangerFristIntro);
        // Skip and done each lead back to the map.
        slides.findViewById(com.github.paolorotolo.appintro.R.id.skip).performClick();
        assertEquals(DangerActivity.class.getName(), shadowOf(slides).getNextStartedActivity().getComponent().getClassName());
        slides.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();
        assertEquals(DangerActivity.class.getName(), shadowOf(slides).getNextStartedActivity().getComponent().getClassName());

        // A later open must neither finish nor start anything; the sleep gives a delayed start
        // time to show up.
        DangerActivity again = Robolectric.buildActivity(DangerActivity.class).setup().get();
        Thread.sleep(300);
        assertFalse(again.isFinishing());
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void pointsLoadAsVehicleMarkersAroundTheStartCentre() throws Exception {
        DangerActivity map = openMap();

        CameraPosition camera = map.googleMap.getCameraPosition();
        assertEquals(13.756071, camera.target.latitude, 1e-9);
        assertEquals(100.50911, camera.target.longitude, 1e-9);
        assertEquals(12, camera.zoom, 0);
        assertEquals(accidentsWhere("vehicle_type_id"), snippets(map.googleMap));
        for (Marker marker : map.googleMap.getMarkers()) {
            // On the default tab each marker's icon follows its vehicle type.
            assertEquals(VEHICLE_ICONS[field(marker, "vehicle_type_id") - 1], marker.getIcon().getResourceId());
        }
    }

    @Test
    public void noAccidentsInTheBoxToasts() {
        DangerActivity map = openMap();
        // A view around a place with no accidents: the empty reply clears every marker and brings
        // the toast.
        map.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(8.0, 97.0), 12));
        idle();

        assertTrue(map.googleMap.getMarkers().isEmpty());
        assertEquals("ไม่พบข้อมูล หรืออาจขาดการเชื่อมต่อ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverErrorShowsTheConnectionDialog() {
        // Host is a static field; appending a path segment makes every later request miss on the
        // server, so the map's first load fails.
        CallHTTPPost.Host += "no_such_server/";
        openMap();

        assertEquals("การเชื่อมต่อขัดข้อง", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void vehicleButtonTogglesItsType() throws Exception {
        DangerActivity map = openMap();
        View motorcycles = map.findViewById(R.id.textView10tab1AcDanger);

        // The first press turns off vehicle type 1, removing its markers and dimming the button to
        // alpha 0.45; the second press restores both.
        motorcycles.performClick();
        assertEquals(0.45f, alphaOf(motorcycles), 1e-6);
        assertEquals(accidentsWhere("vehicle_type_id", 1), snippets(map.googleMap));

        motorcycles.performClick();
        assertEquals(1f, alphaOf(motorcycles), 1e-6);
        assertEquals(accidentsWhere("vehicle_type_id"), snippets(map.googleMap));
    }

    @Test
    public void causeTabDrawsPushedCausesAndPatients() throws Exception {
        DangerActivity map = openMap();
        // The cause tab redraws the same accidents with icons chosen by patient and cause type.
        map.findViewById(R.id.causeButtonAcDanger).performClick();
        idle();

        assertEquals(accidentsWhere("vehicle_type_id"), snippets(map.googleMap));
        for (Marker marker : map.googleMap.getMarkers()) {
            assertEquals(PATIENT_CAUSE_ICONS[field(marker, "patient_type_id") - 1][field(marker, "cause_type_id") - 1],
                    marker.getIcon().getResourceId());
        }

        // Each filter removes its own type and the filters combine: after both presses only
        // accidents with cause not 2 and patient not 1 remain.
        map.findViewById(R.id.textView1tab2AcDanger).performClick();
        assertEquals(accidentsWhere("cause_type_id", 2), snippets(map.googleMap));

        map.findViewById(R.id.LinearLayout4tab2AcDanger).performClick();
        TreeSet<String> shown = accidentsWhere("cause_type_id", 2);
        shown.retainAll(accidentsWhere("patient_type_id", 1));
        assertEquals(shown, snippets(map.googleMap));
    }

    @Test
    public void frequencyTabColoursRoadsByAccidentCount() {
        DangerActivity map = openMap();
        // The frequency tab removes markers and draws road lines from the server, here coloured
        // red, yellow and fully transparent.
        map.findViewById(R.id.violenceButtonAcDanger).performClick();
        idle();

        List<Integer> colours = new ArrayList<>();
        for (Polyline line : map.googleMap.getPolylines()) {
            colours.add(line.getColor());
        }
        assertEquals(Arrays.asList(Color.RED, Color.YELLOW, 0x00000000), colours);
        // The fifth point of the first line must carry the server's coordinates unchanged.
        LatLng end = map.googleMap.getPolylines().get(0).getPoints().get(4);
        assertEquals(13.73, end.latitude, 1e-9);
        assertEquals(100.56, end.longitude, 1e-9);
        assertTrue(map.googleMap.getMarkers().isEmpty());
    }

    @Test
    public void aNewRouteLoadCancelsTheRunningOne() {
        DangerActivity map = openMap();
        List<Runnable> queued = new ArrayList<>();
        // Tasks are queued instead of run, so the tab's load and the zoom's load are both pending
        // at once.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        map.findViewById(R.id.violenceButtonAcDanger).performClick();
        map.googleMap.moveCamera(CameraUpdateFactory.zoomTo(13));
        idle();
        // Both queued loads run in order, yet three lines remain rather than six, so the earlier
        // load must not draw once the later one starts.
        queued.forEach(Runnable::run);
        idle();

        assertEquals(3, map.googleMap.getPolylines().size());
    }

    /** A loopback address that answers one request with 200 and a body cut short, then is closed. */
    private static String cutShortReply() throws IOException {
        // Port 0 takes any free port; a backlog of 1 is enough for the single request.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (ServerSocket server = socket; Socket client = server.accept()) {
                // Reads the request once, then announces 100 bytes but sends one before the socket
                // closes, so the client sees a 200 status and then a failed read.
                client.getInputStream().read(new byte[8192]);
                client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n[".getBytes());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }).start();
        return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    /** The messages of the dialogs shown while the map reloads its road lines at zoom. */
    private static List<String> alertsOnZoom(DangerActivity map, float zoom) {
        // Clears the shown-dialog record so only dialogs from this zoom are counted.
        ShadowDialog.reset();
        map.googleMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
        idle();
        List<String> messages = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            messages.add(shadowOf((AlertDialog) dialog).getMessage().toString());
        }
        return messages;
    }

    @Test
    public void failedRouteLoadsShowTheConnectionDialog() throws Exception {
        DangerActivity map = openMap();
        // The map opened normally; only loads started after this line fail.
        CallHTTPPost.Host += "no_such_server/";
        map.findViewById(R.id.violenceButtonAcDanger).performClick();
        idle();
        assertEquals("การเชื่อมต่อขัดข้อง", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // A 200 with a broken body must also bring exactly one connection dialog; the socket
        // serves a single request, so the zoom to 14 cannot connect at all and must still bring
        // exactly one.
        CallHTTPPost.Host = cutShortReply();
        assertEquals(Arrays.asList("การเชื่อมต่อขัดข้อง"), alertsOnZoom(map, 13));
        assertEquals(Arrays.asList("การเชื่อมต่อขัดข้อง"), alertsOnZoom(map, 14));
    }

    @Test
    public void markerTapShowsCountsDateAndTime() throws Exception {
        DangerActivity map = openMap();
        // Markers are found by snippet, which is the accident number.
        for (Marker marker : map.googleMap.getMarkers()) {
            if (marker.getSnippet().equals("1012")) {
                map.googleMap.clickMarker(marker);
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(accidents.get("1012").getString("people_wound"), text(dialog, R.id.TextViewCountCasualty));
        assertEquals(accidents.get("1012").getString("people_dead"), text(dialog, R.id.TextViewCountDie));
        // The dialog shows the accident's date as dd/MM/yyyy and its time as HH:mm.
        assertEquals("13/01/2026", text(dialog, R.id.TextView1Date));
        assertEquals("12:24", text(dialog, R.id.TextView1Time));

        for (Marker marker : map.googleMap.getMarkers()) {
            if (marker.getSnippet().equals("1005")) {
                map.googleMap.clickMarker(marker);
            }
        }
        dialog = ShadowDialog.getLatestDialog();
        // Accident 1005 must leave both fields empty rather than fail.
        assertEquals("", text(dialog, R.id.TextView1Date));
        assertEquals("", text(dialog, R.id.TextView1Time));
    }

    @Test
    public void searchPansToOneMatchOrOffersSeveral() {
        DangerActivity map = openMap();
        ((EditText) map.findViewById(R.id.EditTextSearchAcDanger)).setText("สนามหลวง");
        // A single geocoder result pans straight to it at zoom 16.
        GeocoderResults.results = Arrays.asList(GeocoderResults.place("สนามหลวง", 13.7548, 100.4925));
        map.findViewById(R.id.ButtonSearchAcDanger).performClick();
        idle();
        assertEquals(13.7548, map.googleMap.getCameraPosition().target.latitude, 1e-9);
        assertEquals(16, map.googleMap.getCameraPosition().zoom, 0);

        // Several results open a list and leave the camera where it was until one is picked.
        GeocoderResults.results = Arrays.asList(GeocoderResults.place("สนามหลวง", 13.7548, 100.4925),
                GeocoderResults.place("สนามหลวง 2", 13.8000, 100.5500));
        map.findViewById(R.id.ButtonSearchAcDanger).performClick();
        idle();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(13.7548, map.googleMap.getCameraPosition().target.latitude, 1e-9);
        shadowOf(list).performItemClick(1);
        idle();
        assertEquals(13.8000, map.googleMap.getCameraPosition().target.latitude, 1e-9);
        assertEquals(100.5500, map.googleMap.getCameraPosition().target.longitude, 1e-9);

        // No results still open a list, empty, and the camera stays.
        GeocoderResults.results = new ArrayList<>();
        map.findViewById(R.id.ButtonSearchAcDanger).performClick();
        idle();
        assertEquals(0, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).getAdapter().getCount());
        assertEquals(13.8000, map.googleMap.getCameraPosition().target.latitude, 1e-9);

        // A null result also opens a new empty list, distinct from the previous dialog.
        GeocoderResults.results = null;
        Dialog before = ShadowDialog.getLatestDialog();
        map.findViewById(R.id.ButtonSearchAcDanger).performClick();
        idle();
        assertNotSame(before, ShadowDialog.getLatestDialog());
        assertEquals(0, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void mapTypeManualAndBack() {
        DangerActivity map = openMap();
        // The two map-type buttons swap visibility, so only the other type is ever offered.
        map.findViewById(R.id.mapSatellite).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.googleMap.getMapType());
        assertEquals(View.VISIBLE, map.findViewById(R.id.mapRoad).getVisibility());
        assertEquals(View.GONE, map.findViewById(R.id.mapSatellite).getVisibility());
        map.findViewById(R.id.mapRoad).performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.googleMap.getMapType());
        assertEquals(View.VISIBLE, map.findViewById(R.id.mapSatellite).getVisibility());

        map.findViewById(R.id.btManualAcDanger).performClick();
        assertEquals(DialogManualActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
        // Back starts the menu and finishes the map.
        map.findViewById(R.id.btBackAcDanger).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
        assertTrue(map.isFinishing());
    }

    @Test
    public void panningReloadsOnlyOutsideTheLoadedBox() {
        DangerActivity map = openMap();
        // Kept to check by identity whether a later move reloaded the list.
        ArrayList<AccidentOnMap> loaded = map.accident_on_maps;

        // A move whose view stays inside the loaded box keeps the same list object, so no reload
        // ran.
        map.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(13.80, 100.55), 12));
        idle();
        assertSame(loaded, map.accident_on_maps);

        // A move far north, outside that box, reloads and shows only the accident there.
        map.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(18.79, 98.98), 12));
        idle();
        assertEquals(new TreeSet<>(Arrays.asList("1035")), snippets(map.googleMap));
    }
}
