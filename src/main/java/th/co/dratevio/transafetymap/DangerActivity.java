/*
 * Shows accident data on a full-screen map in three modes chosen by tab: markers styled by vehicle
 * type, markers styled by patient and cause type, and coloured polylines fetched from a direction
 * endpoint. Tab buttons and camera moves start one AsyncTask at a time, and busy and task let a
 * new load cancel the running one. The point load fetches records for a box twice the visible
 * region and caches them in accident_on_maps, and the filter toggles redraw from that cache
 * without a new request. The camera listener drops the cache once the map center leaves that box.
 * Tapping a marker finds its record by snippet and opens a detail dialog, and the search box
 * geocodes text and pans the camera.
 */
package th.co.dratevio.transafetymap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import co.th.insane.transafetymap.R;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DangerActivity extends Activity{

    // map
    GoogleMap googleMap;
    /**
     * Holds the map's visible region. tabHandler, the camera listener and each load's onPreExecute
     * refresh it, and a load builds its query box from it, so it must be set before any load
     * starts.
     */
    VisibleRegion vr;
    /**
     * While this is true, every camera change starts a load. Only the point load's background step
     * sets it false. After that, a camera change reloads only when the new center leaves the last
     * query box.
     */
    boolean check_pan = true;
    /**
     * Corners of the last query box, written by whichever load ran onPreExecute last and read by
     * inArea. The box is the visible region doubled in height and width around the same center.
     */
    double center_lat, center_lon, top_right_lat
            ,top_right_lon , bottom_left_lat , bottom_left_lon;
    /**
     * Shown at 0 when a load starts, advanced through publishProgress, and hidden when the load
     * finishes.
     */
    ProgressBar pb_map_loading;

    // Fragment
    MapFragment map_fragment;

    // Send data to server
    CallHTTPPost call_http_post;

    // Tab
    TabHost tabHost;
    /**
     * Tab modes in tab order, and state holds one of them. "frequency" selects the polyline load,
     * while the other two select the point load and decide which marker style it draws.
     */
    String[] states = {"vehicle", "cause", "frequency"};
    String state;
    /**
     * Reset to zero on every tab switch by tabHandler.
     */
    int id_cause = 0, id_petient = 0, id_vehicle = 0;

     // filter buttons on the tabs
    markerDetector[] bt_vehicle_filter;
    /**
     * Filter toggles. Each entry pairs a view with its id and with the type id (id_type) it
     * matches in the data. Vehicle toggles cover types 1 to 10, cause toggles 1 to 5 and patient
     * rows 1 to 4, which match the sizes of the icon arrays.
     */
    markerDetector[] bt_cause_filter;
    markerDetector[] bt_patient_filter;

    //edit text for search location
    EditText edit_text_search_ac_danger;
    
    //Google Point
    ArrayList<AccidentOnMap> accident_on_maps;
    //All Polygon
    PolylineOptions[] rectLines;

    /**
     * The three image views act as tab selectors, and tabHandler swaps their images to mark the
     * active one. button_manaul opens the manual screen.
     */
    ImageView vehicles_button, cause_button, violence_button, button_manaul;

    // Marker Icon
    int[] id_marker_vehicle;
    /**
     * Icon grid indexed as [patient_type_id - 1][cause_type_id - 1]: the row picks the shape and
     * the column picks the numbered variant of that shape.
     */
    int[][] id_marker_petient_cause;

    //Cancel asyncTask
    boolean busy = false;
    /**
     * "direction" or "point" while a load runs, empty otherwise. cancleTask reads it to decide
     * which task to cancel, and busy is set together with it.
     */
    String task = "";
    /**
     * The tasks started last, kept only so that cancleTask can cancel them.
     */
    asyncDataDirection direction_task;
    asyncDataMap data_map_task;

    private Handler handler;

    //switching map
    Button mapRoad, mapSatellite;

    GMapV2Direction md;

    /**
     * List of the geocoding result dialog, reassigned each time that dialog opens.
     */
    private ListView listview;

    /**
     * Builds the whole screen: fonts, filter toggles, icon tables, tabs, the map and its
     * listeners. The map is created before the map-type buttons are wired, because their listeners
     * call googleMap.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_danger);


        // The first-start check runs on its own thread. On a first start it opens the intro and
        // finishes this activity, then stores false so the intro appears only once. onCreate goes
        // on building the screen either way.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences getPrefs = PreferenceManager
                        .getDefaultSharedPreferences(getBaseContext());

                //  Create a new boolean and preference and set it to true
                boolean isFirstStart = getPrefs.getBoolean("firstStart_danger", true);

                //  If the activity has never started before...
                if (isFirstStart) {

                    //  Launch app intro
                    Intent i = new Intent(DangerActivity.this, DangerAppIntro.class);
                    startActivity(i);
                    finish();

                    //  Edit preference to make it false because we don't want this to run again
                    SharedPreferences.Editor e = getPrefs.edit();
                    e.putBoolean("firstStart_danger", false);

                    //  Apply changes
                    e.apply();
                }
            }
        }).start();

        new Global().ThreadPolicy();
        edit_text_search_ac_danger = (EditText)findViewById(R.id.EditTextSearchAcDanger);

        
        // Starts in vehicle mode, matching the tab shown first.
        state = states[0];

        md = new GMapV2Direction();

        // Font loaded from assets under the name held in a string resource, shared by every filter
        // toggle and label below.
        Typeface face = Typeface.createFromAsset( getAssets(), getResources().getString(R.string.custom_fonts));

        
        // Index i holds vehicle type i + 2 for i up to 8, and the last entry holds type 1.
        // Example: tapping the toggle at index 0 filters vehicle type 2.
        bt_vehicle_filter = new markerDetector[10];
        bt_vehicle_filter[0] = new markerDetector((Button)findViewById(R.id.textView1tab1AcDanger), R.id.textView1tab1AcDanger, 2, face);
        bt_vehicle_filter[1] = new markerDetector((Button)findViewById(R.id.textView2tab1AcDanger), R.id.textView2tab1AcDanger, 3, face);
        bt_vehicle_filter[2] = new markerDetector((Button)findViewById(R.id.textView3tab1AcDanger), R.id.textView3tab1AcDanger, 4, face);
        bt_vehicle_filter[3] = new markerDetector((Button)findViewById(R.id.textView4tab1AcDanger), R.id.textView4tab1AcDanger, 5, face);
        bt_vehicle_filter[4] = new markerDetector((Button)findViewById(R.id.textView5tab1AcDanger), R.id.textView5tab1AcDanger, 6, face);
        bt_vehicle_filter[5] = new markerDetector((Button)findViewById(R.id.textView6tab1AcDanger), R.id.textView6tab1AcDanger, 7, face);
        bt_vehicle_filter[6] = new markerDetector((Button)findViewById(R.id.textView7tab1AcDanger), R.id.textView7tab1AcDanger, 8, face);
        bt_vehicle_filter[7] = new markerDetector((Button)findViewById(R.id.textView8tab1AcDanger), R.id.textView8tab1AcDanger,9, face);
        bt_vehicle_filter[8] = new markerDetector((Button)findViewById(R.id.textView9tab1AcDanger), R.id.textView9tab1AcDanger,10, face);
        bt_vehicle_filter[9] = new markerDetector((Button)findViewById(R.id.textView10tab1AcDanger), R.id.textView10tab1AcDanger,1, face);


        // Same layout as the vehicle toggles: index i holds cause type i + 2, and the last entry
        // holds type 1.
        bt_cause_filter = new markerDetector[5];
        bt_cause_filter[0] = new markerDetector((Button)findViewById(R.id.textView1tab2AcDanger), R.id.textView1tab2AcDanger, 2, face);
        bt_cause_filter[1] = new markerDetector((Button)findViewById(R.id.textView2tab2AcDanger), R.id.textView2tab2AcDanger, 3, face);
        bt_cause_filter[2] = new markerDetector((Button)findViewById(R.id.textView3tab2AcDanger), R.id.textView3tab2AcDanger, 4, face);
        bt_cause_filter[3] = new markerDetector((Button)findViewById(R.id.textView4tab2AcDanger), R.id.textView4tab2AcDanger, 5, face);
        bt_cause_filter[4] = new markerDetector((Button)findViewById(R.id.textView5tab2AcDanger), R.id.textView5tab2AcDanger, 1, face);

        // Patient toggles are LinearLayouts, so they are animated through ly rather than bt. Index
        // i holds patient type i + 2, and the last entry holds type 1.
        bt_patient_filter = new markerDetector[4];
        bt_patient_filter[0] = new markerDetector((LinearLayout)findViewById(R.id.LinearLayout1tab2AcDanger), R.id.LinearLayout1tab2AcDanger, 2, face);
        bt_patient_filter[1] = new markerDetector((LinearLayout)findViewById(R.id.LinearLayout2tab2AcDanger), R.id.LinearLayout2tab2AcDanger, 3, face);
        bt_patient_filter[2] = new markerDetector((LinearLayout)findViewById(R.id.LinearLayout3tab2AcDanger), R.id.LinearLayout3tab2AcDanger, 4, face);
        bt_patient_filter[3] = new markerDetector((LinearLayout)findViewById(R.id.LinearLayout4tab2AcDanger), R.id.LinearLayout4tab2AcDanger, 1, face);

        // Load Marker Icon
        id_marker_vehicle = new int[10];
        // Indexed by vehicle_type_id - 1, so type 1 uses point_vehicle_0 and type 10 uses
        // point_vehicle_9.
        id_marker_vehicle[0] = R.drawable.point_vehicle_0;
        id_marker_vehicle[1] = R.drawable.point_vehicle_1;
        id_marker_vehicle[2] = R.drawable.point_vehicle_2;
        id_marker_vehicle[3] = R.drawable.point_vehicle_3;
        id_marker_vehicle[4] = R.drawable.point_vehicle_4;
        id_marker_vehicle[5] = R.drawable.point_vehicle_5;
        id_marker_vehicle[6] = R.drawable.point_vehicle_6;
        id_marker_vehicle[7] = R.drawable.point_vehicle_7;
        id_marker_vehicle[8] = R.drawable.point_vehicle_8;
        id_marker_vehicle[9] = R.drawable.point_vehicle_9;


        // Four rows by five columns, matching the four patient types and five cause types that the
        // toggles accept.
        id_marker_petient_cause = new int[4][5];
        id_marker_petient_cause[0][0] = R.drawable.circles_0;
        id_marker_petient_cause[0][1] = R.drawable.circles_1;
        id_marker_petient_cause[0][2] = R.drawable.circles_2;
        id_marker_petient_cause[0][3] = R.drawable.circles_3;
        id_marker_petient_cause[0][4] = R.drawable.circles_4;

        id_marker_petient_cause[1][0] = R.drawable.triangles_0;
        id_marker_petient_cause[1][1] = R.drawable.triangles_1;
        id_marker_petient_cause[1][2] = R.drawable.triangles_2;
        id_marker_petient_cause[1][3] = R.drawable.triangles_3;
        id_marker_petient_cause[1][4] = R.drawable.triangles_4;

        id_marker_petient_cause[2][0] = R.drawable.squares_0;
        id_marker_petient_cause[2][1] = R.drawable.squares_1;
        id_marker_petient_cause[2][2] = R.drawable.squares_2;
        id_marker_petient_cause[2][3] = R.drawable.squares_3;
        id_marker_petient_cause[2][4] = R.drawable.squares_4;

        id_marker_petient_cause[3][0] = R.drawable.hexagons_0;
        id_marker_petient_cause[3][1] = R.drawable.hexagons_1;
        id_marker_petient_cause[3][2] = R.drawable.hexagons_2;
        id_marker_petient_cause[3][3] = R.drawable.hexagons_3;
        id_marker_petient_cause[3][4] = R.drawable.hexagons_4;

        // Set font
        ((TextView)findViewById(R.id.tv5tab2AcDanger)).setTypeface(face);    ((TextView)findViewById(R.id.tv6tab2AcDanger)).setTypeface(face);
        ((TextView)findViewById(R.id.tv7tab2AcDanger)).setTypeface(face);    ((TextView)findViewById(R.id.tv8tab2AcDanger)).setTypeface(face);
        ((TextView)findViewById(R.id.tv1tab3AcDanger)).setTypeface(face);    ((TextView)findViewById(R.id.tv2tab3AcDanger)).setTypeface(face);
        ((TextView)findViewById(R.id.tv3tab3AcDanger)).setTypeface(face);

        // Create progress bar
        pb_map_loading = (ProgressBar)findViewById(R.id.pbMapLoading);
        // Shared by both load tasks for their HTTP requests.
        call_http_post = new CallHTTPPost();

        // Opens the manual screen on top of this one without finishing this activity.
        button_manaul = (ImageView)findViewById(R.id.btManualAcDanger);
        button_manaul.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(DangerActivity.this, DialogManualActivity.class);
                startActivity(intent);
            }
        });

        vehicles_button = (ImageView)findViewById(R.id.vehiclesButtonAcDanger);
        cause_button = (ImageView)findViewById(R.id.causeButtonAcDanger);
        violence_button = (ImageView)findViewById(R.id.violenceButtonAcDanger);

        // Tab
        tabHost = (TabHost)findViewById(R.id.tabhost);
        // setup() must run before tabs are added, because this TabHost is found by id rather than
        // hosted by a TabActivity.
        tabHost.setup();
        TabHost.TabSpec tabSpec1 = tabHost.newTabSpec("tab_1")
                .setIndicator("vehicles_tab").setContent(R.id.tab1AcDanger);

        TabHost.TabSpec tabSpec2 = tabHost.newTabSpec("tab_2")
                .setIndicator("cause_tab").setContent(R.id.tab2AcDanger);

        TabHost.TabSpec tabSpec3 = tabHost.newTabSpec("tab_3")
                .setIndicator("violence_tab").setContent(R.id.tab3AcDanger);

        tabHost.addTab(tabSpec1);
        tabHost.addTab(tabSpec2);
        tabHost.addTab(tabSpec3);

        // create map
        createMapView();

        // Set true so the first camera change, including the one from the opening camera
        // animation, starts a load.
        check_pan = true;

        // change map type
        mapRoad = (Button)findViewById(R.id.mapRoad);
        // The road button starts hidden because the map starts in normal type. Exactly one of the
        // two buttons is visible at a time, and each switches the map to the other type and swaps
        // their visibility.
        mapRoad.setVisibility(View.GONE);

        mapRoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapRoad.setVisibility(View.GONE);
                mapSatellite.setVisibility(View.VISIBLE);
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
        });

        mapSatellite = (Button)findViewById(R.id.mapSatellite);
        mapSatellite.setVisibility(View.VISIBLE);

        mapSatellite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapRoad.setVisibility(View.VISIBLE);
                mapSatellite.setVisibility(View.GONE);
                googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            }
        });
    }

    // button function  for select vehicle tab
    public void filterMarkerVehicle( View target){
        // Cleared here because addMarkerVehicle only adds markers and never removes the previous
        // ones.
        googleMap.clear();

        // An AlphaAnimation from a value to the same value, with fill-after, holds the view at
        // that opacity. 0.45 marks a toggle as off and 1 marks it as on.
        float alpha_false = 0.45F;
        AlphaAnimation alphaDown = new AlphaAnimation(alpha_false, alpha_false);
        alphaDown.setFillAfter(true);

        float alpha_true = 1F;
        AlphaAnimation alphaUp = new AlphaAnimation(alpha_true, alpha_true);
        alphaUp.setFillAfter(true);

        for(int i=0 ; i< bt_vehicle_filter.length;i++){

            // target is the tapped view. Matching by view id flips the push flag of that toggle
            // only.
            if( bt_vehicle_filter[i].id == target.getId()) {
                bt_vehicle_filter[i].push = !bt_vehicle_filter[i].push;
                bt_vehicle_filter[i].bt.startAnimation(bt_vehicle_filter[i].push ? alphaUp : alphaDown);
            }
        }
        // Adding marker
        addMarkerVehicle();
    }

    // button function  for select cause tab
    public void filterMarkerCause(View target){
        // Same dimming as for the vehicle toggles. No clear is needed here because
        // addMarkerCausePetient clears the map itself.
        float alpha_false = 0.45F;
        AlphaAnimation alphaDown = new AlphaAnimation(alpha_false, alpha_false);
        alphaDown.setFillAfter(true);

        float alpha_true = 1F;
        AlphaAnimation alphaUp = new AlphaAnimation(alpha_true, alpha_true);
        alphaUp.setFillAfter(true);

        for(int i=0 ; i< bt_cause_filter.length;i++){

            if(bt_cause_filter[i].id == target.getId()) {
                bt_cause_filter[i].push =! bt_cause_filter[i].push;
                bt_cause_filter[i].bt.startAnimation(bt_cause_filter[i].push ? alphaUp : alphaDown);
            }
        }
        // Redraws from the cached records without a new request.
        addMarkerCausePetient();
    }

    // button function  for select patient tab
    public void filterMarkerPatient(View target){
        float alpha_false = 0.45F;
        AlphaAnimation alphaDown = new AlphaAnimation(alpha_false, alpha_false);
        alphaDown.setFillAfter(true);

        float alpha_true = 1F;
        AlphaAnimation alphaUp = new AlphaAnimation(alpha_true, alpha_true);
        alphaUp.setFillAfter(true);

        for(int i=0;i<bt_patient_filter.length;i++) {
            if (bt_patient_filter[i].id == target.getId()) {
                bt_patient_filter[i].push =! bt_patient_filter[i].push;
                bt_patient_filter[i].ly.startAnimation(bt_patient_filter[i].push ? alphaUp : alphaDown);
            }
        }

        addMarkerCausePetient();
    }

    // function for creating marker
    public void addMarkerCausePetient(){

        // A record gets a marker when both a pushed cause toggle and a pushed patient row match
        // it. The type ids within each array are distinct, so a record gets at most one marker.
        // Example: patient "2" and cause "3" draw only when bt_patient_filter[0] and
        // bt_cause_filter[1] are pushed, using icon id_marker_petient_cause[1][2].
        googleMap.clear();
        try {
            for (AccidentOnMap accident_on_map : accident_on_maps){
                for (int i = 0; i < bt_cause_filter.length; i++) {
                    if (bt_cause_filter[i].push) {
                        for (int j = 0; j < bt_patient_filter.length; j++) {
                            if (bt_patient_filter[j].push
                                    && Integer.parseInt(accident_on_map.patient_type_id) == bt_patient_filter[j].id_type
                                    && (Integer.parseInt(accident_on_map.cause_type_id) == bt_cause_filter[i].id_type)
                                    && Integer.parseInt(accident_on_map.patient_type_id) != 0
                                    && Integer.parseInt(accident_on_map.cause_type_id) != 0) {
                                // The record number goes in as the marker snippet so the click
                                // listener can find the record again.
                                addMarker(new LatLng(accident_on_map.location_latitude, accident_on_map.location_longitude),
                                        id_marker_petient_cause[Integer.parseInt(accident_on_map.patient_type_id)-1][Integer.parseInt(accident_on_map.cause_type_id)-1],
                                       accident_on_map.accidentpoint_no
                                        );
                            }
                        }
                    }
                }
            }
        }catch (NullPointerException e){
            // accident_on_maps is null until the first point load finishes, or after a pan out of
            // the box cleared it. The for-each then throws NullPointerException, which is caught
            // here to show a wait message instead.
            Toast.makeText( this
                    , "ข้อมูลโหลดไม่เสร็จ กรุณารอสักครู่"
                    , Toast.LENGTH_SHORT).show();
        }
    }

    // function for creating marker
    public void addMarkerVehicle(){
        // Adds markers on top of whatever the map already shows, so callers clear the map first.
        try {
            for (AccidentOnMap accident_on_map : accident_on_maps){
                filterVehicle(accident_on_map);
            }
        }catch (NullPointerException e){
            Toast.makeText( this
                    , "ข้อมูลโหลดไม่เสร็จ กรุณารอสักครู่"
                    , Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only type ids 1 to 10 match a toggle, so the icon index vehicle_type_id - 1 stays within the
     * ten icons, and type 0 never draws. Example: "1" matches the toggle at index 9 and uses
     * id_marker_vehicle[0].
     */
    public void filterVehicle(AccidentOnMap accident_on_map){
        for (int i = 0; i < bt_vehicle_filter.length; i++) {
            if (bt_vehicle_filter[i].push
                    && Integer.parseInt(accident_on_map.getVehicle_type_id()) == bt_vehicle_filter[i].id_type
                    && Integer.parseInt(accident_on_map.vehicle_type_id) != 0) {
                Log.d("filterVehicle If", "Yes");

                addMarker(new LatLng(
                                accident_on_map.location_latitude,
                                accident_on_map.location_longitude)
                        , id_marker_vehicle[Integer.parseInt(accident_on_map.vehicle_type_id)-1]
                        , accident_on_map.accidentpoint_no
                );
            }
        }
    }

    // function for handle the tab
    public void tabHandler(View target){
        // A tab switch restores full opacity on every toggle, but their push flags are left as
        // they are.
        float alpha = 1F;
        AlphaAnimation alphaUp = new AlphaAnimation(alpha, alpha);
        alphaUp.setFillAfter(true);

        for(int i=0;i<bt_patient_filter.length;i++)
            bt_patient_filter[i].ly.startAnimation(alphaUp);

        for(int i=0;i<bt_cause_filter.length;i++)
            bt_cause_filter[i].bt.startAnimation(alphaUp);

        for(int i=0;i<bt_vehicle_filter.length;i++)
            bt_vehicle_filter[i].bt.startAnimation(alphaUp);

        id_cause = 0;
        id_vehicle = 0;
        id_petient = 0;

        vehicles_button.setSelected(false);
        cause_button.setSelected(false);
        violence_button.setSelected(false);

        // Captured before the load starts, because the load's onPreExecute builds the query box
        // from vr.
        vr = googleMap.getProjection().getVisibleRegion();
        if(target.getId() == R.id.vehiclesButtonAcDanger) {
            tabHost.setCurrentTab(0);
            vehicles_button.setSelected(true);

            vehicles_button.setImageResource(R.drawable.vehicles_button);
            cause_button.setImageResource(R.drawable.cause_button_2);
            violence_button.setImageResource(R.drawable.violence_button_2);

            // state must be set before the load runs, because the point load's onPostExecute picks
            // the marker style from it.
            state = states[0];

            googleMap.clear();// clear data in map and create new marker

            Log.d("googleMap", googleMap.toString());
            loadDataMap();

        }else if(target.getId() == R.id.causeButtonAcDanger) {
            tabHost.setCurrentTab(1);
            cause_button.setSelected(true);

            vehicles_button.setImageResource(R.drawable.vehicles_button_dis);
            cause_button.setImageResource(R.drawable.cause_button);
            violence_button.setImageResource(R.drawable.violence_button_2);

            state = states[1];

            googleMap.clear(); // clear data in map and create new marker

            Log.d("googleMap", googleMap.toString());

            loadDataMap();

        }else if(target.getId() == R.id.violenceButtonAcDanger) {
            tabHost.setCurrentTab(2);
            violence_button.setSelected(true);

            vehicles_button.setImageResource(R.drawable.vehicles_button_dis);
            cause_button.setImageResource(R.drawable.cause_button_2);
            violence_button.setImageResource(R.drawable.violence_button);

            state = states[2];

            googleMap.clear(); // clear data in map and create new marker

            Log.d("googleMap", googleMap.toString());

            // The third tab draws polylines through the direction task instead of markers.
            loadDirectionMap();
        }
    }

    /**
     * Cancels the task that task names, and an empty task cancels nothing. cancel(true) may
     * interrupt the background thread, and both parse loops also stop on isCancelled.
     */
    public void cancleTask(){
        if(task.equals("direction")){
            direction_task.cancel(true);
        }else if (task.equals("point")){
            data_map_task.cancel(true);
        }
    }

    /**
     * At most one load runs at a time: a running one is cancelled first. busy and task then mark
     * the new load until its onPostExecute clears them.
     */
    private void loadDirectionMap(){
        if(busy) cancleTask();
        busy =true;
        task = "direction";
        direction_task = new asyncDataDirection();
        direction_task.execute();
    }

    private void loadDataMap(){
        if(busy) cancleTask();
        busy = true;
        task = "point";
        data_map_task = new asyncDataMap();
        data_map_task.execute();
    }

    /**
     * Fetches accident records inside the query box, caches them in accident_on_maps, then draws
     * markers for the current tab. Here state means that data is available; the activity's tab
     * mode is read as DangerActivity.this.state.
     */
    private class asyncDataMap extends AsyncTask<Void, Integer, Void> {
        List<NameValuePair> params;
        String url;
        boolean state = false;
        boolean error = false;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pb_map_loading.setProgress(0);
            pb_map_loading.setVisibility(View.VISIBLE);

            // Doubles the visible box around its center. Example: center latitude 13.75 with
            // northeast 13.80 and southwest 13.70 gives a top of 13.85 and a bottom of 13.65.
            // Longitudes widen the same way, so cached points stay in use while the center remains
            // inside this wider box.
            center_lat = vr.latLngBounds.getCenter().latitude;
            center_lon = vr.latLngBounds.getCenter().longitude;
            top_right_lat = vr.latLngBounds.northeast.latitude+ (vr.latLngBounds.northeast.latitude -  center_lat);
            top_right_lon = vr.latLngBounds.northeast.longitude -(center_lon - vr.latLngBounds.northeast.longitude);
            bottom_left_lat = vr.latLngBounds.southwest.latitude - (center_lat - vr.latLngBounds.southwest.latitude);
            bottom_left_lon = vr.latLngBounds.southwest.longitude+ (vr.latLngBounds.southwest.longitude - center_lon);

            // The bounds are sent as POST parameters, whereas the direction task puts them in its
            // query string.
            url = CallHTTPPost.Host + "accident_on_map";
            params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("top_right_lat", top_right_lat + ""));
            params.add(new BasicNameValuePair("top_right_lon", top_right_lon + ""));
            params.add(new BasicNameValuePair("bottom_left_lat", bottom_left_lat + ""));
            params.add(new BasicNameValuePair("bottom_left_lon", bottom_left_lon + ""));

            vr = googleMap.getProjection().getVisibleRegion();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A connection error shows only an alert, and no markers are drawn.
            if(error){
                AlertDialog.Builder builder = new AlertDialog.Builder(DangerActivity.this);
                builder.setMessage("การเชื่อมต่อขัดข้อง");
                builder.setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.show();

            }else if(!isCancelled()) {

                // state is true after a non-empty response or when the cache is reused. In
                // "frequency" mode no case matches, so no markers are drawn.
                if(state) {
                    switch (DangerActivity.this.state) {
                        case "vehicle":
                            // addMarker
                            addMarkerVehicle();
                            break;

                        case "cause":
                            // addMarker
                            addMarkerCausePetient();
                            break;
                    }

                    // The click listener is set again after every successful point load, replacing
                    // the previous one. A tap finds the first record whose accidentpoint_no equals
                    // the marker's snippet. If none matches, the dialog opens with every field
                    // blank.
                    googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            String accidentpoint_no = marker.getSnippet();
                            AccidentOnMap accident_on_map = null;
                            for(int i = 0; i < accident_on_maps.size(); i++) {
                                if(accidentpoint_no.equals(accident_on_maps.get(i).accidentpoint_no)) {
                                    accident_on_map = accident_on_maps.get(i);
                                    break;
                                }
                            }

                            Dialog dialog = new Dialog(DangerActivity.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_click_map_danger);

                            TextView text_view_count_casualty = (TextView) dialog.findViewById(R.id.TextViewCountCasualty)
                                    , text_view_count_die = (TextView) dialog.findViewById(R.id.TextViewCountDie);

                            text_view_count_casualty.setText("");
                            text_view_count_die.setText("");

                            TextView[] text_view_dates = {(TextView) dialog.findViewById(R.id.TextView1Date)
                                    , (TextView) dialog.findViewById(R.id.TextView2Date)
                                    , (TextView) dialog.findViewById(R.id.TextView3Date)
                                    , (TextView) dialog.findViewById(R.id.TextView4Date)};

                            TextView[] text_view_times = {(TextView) dialog.findViewById(R.id.TextView1Time)
                                    , (TextView) dialog.findViewById(R.id.TextView2Time)
                                    , (TextView) dialog.findViewById(R.id.TextView3Time)
                                    , (TextView) dialog.findViewById(R.id.TextView4Time)};

                            // All four date and time rows are cleared, and only the first row is
                            // filled below.
                            for(int i=0,j=text_view_dates.length;i<j;i++){
                                text_view_dates[i].setText("");
                                text_view_times[i].setText("");
                            }

                            if(accident_on_map != null) {

                                // Set text for people wound and dead
                                text_view_count_casualty.setText(accident_on_map.people_wound!= null ? accident_on_map.people_wound : "");
                                text_view_count_die.setText(accident_on_map.people_dead!= null ? accident_on_map.people_dead : "");

                                  Log.d("date", accident_on_map.acc_time);
                                  // A timestamp made of all zeros means no time is known and
                                  // leaves the row blank.
                                  if(accident_on_map.acc_time.equals("0000/00/00 00:00:00")) {
                                      text_view_dates[0].setText("");
                                      text_view_times[0].setText("");
                                  }else {
                                      // java.util.Date counts months from zero and years from
                                      // 1900, hence the +1 and +1900. dateDigit is applied to each
                                      // part.
                                      Date date = new Global().stringToDate(accident_on_map.acc_time, "yyyy/MM/dd HH:mm:ss");
                                              text_view_dates[0].setText(new Global().dateDigit("" + date.getDate()) + "/"
                                                      + new Global().dateDigit("" + (date.getMonth() + 1)) + "/"
                                                      + (date.getYear() + 1900));
                                              text_view_times[0].setText(new Global().dateDigit("" + date.getHours()) + ":"
                                                      + new Global().dateDigit("" + date.getMinutes()));
                                  }
                            }

                            dialog.show();
                            // Returning false lets the map also run its default marker handling
                            // after the dialog opens.
                            return false;
                        }
                    });
                }else{
                    // Shown when the response had no records or the request produced nothing.
                    Toast.makeText(getApplicationContext(), "ไม่พบข้อมูล หรืออาจขาดการเชื่อมต่อ", Toast.LENGTH_SHORT).show();
                }
            }
            // The progress bar is hidden and the busy flags are reset on every outcome, errors
            // included. A cancelled load leaves them to the load that replaced it.
            pb_map_loading.setProgress(100);
            pb_map_loading.setVisibility(View.GONE);
            busy = false;
            task = "";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Receives 80 once the response arrives and 95 after parsing.
            pb_map_loading.setProgress(values[0]);
        }

        @Override
        protected Void doInBackground(Void... params) {

            if(accident_on_maps == null){ // data is only fetched when no points are loaded
                try {
                    call_http_post.getHttpPost(url, this.params, new CallBackHttp() {
                        @Override
                        public void doPostHTTP(String json_data) throws JSONException {
                            publishProgress(80);
                            JSONArray data = new JSONArray(json_data);
                            if(data.length()>0){
                                // Any non-empty array marks data as available, even if parsing
                                // later stops on cancel.
                                asyncDataMap.this.state = true;
                            }
                            // The points fill a list of this task's own, which replaces the shown
                            // one only when complete, so an empty response still leaves a non-null
                            // list. Later loads reuse it until a pan out of the area sets it back
                            // to null.
                            ArrayList<AccidentOnMap> loaded = new ArrayList<>();
                            // Parsing stops once the task is cancelled, and the check below then
                            // keeps the partial list from replacing the shown one.
                            for (int i = 0; i < data.length() && !isCancelled(); i++) {
                                JSONObject c = data.getJSONObject(i);
                                AccidentOnMap accident_on_map = new AccidentOnMap();

                                accident_on_map.accidentpoint_no     = c.getString("accidentpoint_no");
                                accident_on_map.acc_time           = c.getString("acc_time");
                                accident_on_map.inform_time       = c.getString("inform_time");
                                accident_on_map.rescue_time       = c.getString("rescue_time");
                                accident_on_map.finish_time       = c.getString("finish_time");
                                accident_on_map.people_wound        = c.getString("people_wound");
                                accident_on_map.people_dead         = c.getString("people_dead");
                                // Coordinates arrive as strings and are parsed to doubles here.
                                // Type ids stay strings and are parsed when filtering.
                                accident_on_map.location_latitude     = Double.parseDouble(c.getString("location_latitude"));
                                accident_on_map.location_longitude    = Double.parseDouble(c.getString("location_longitude"));
                                accident_on_map.location_desc      = c.getString("location_desc");
                                accident_on_map.cause_type_id          = c.getString("cause_type_id");
                                accident_on_map.cause_desc         = c.getString("cause_desc");
                                accident_on_map.er_id                = c.getString("er_id");
                                accident_on_map.er_acc_no            = c.getString("er_acc_no");
                                accident_on_map.ems_id               = c.getString("ems_id");
                                accident_on_map.ems_operation_no         = c.getString("ems_operation_no");
                                accident_on_map.petient_no           = c.getString("petient_no");
                                accident_on_map.hn                   = c.getString("hn");
                                accident_on_map.citizenid            = c.getString("citizenid");
                                accident_on_map.surname              = c.getString("surname");
                                accident_on_map.name                 = c.getString("name");
                                accident_on_map.sex                  = c.getString("sex");
                                accident_on_map.age                  = c.getString("age");
                                accident_on_map.patient_type_id        = c.getString("patient_type_id");
                                accident_on_map.patient_type_desc    = c.getString("patient_type_desc");
                                accident_on_map.vehicle_no           = c.getString("vehicle_no");
                                accident_on_map.vehicle_license_no   = c.getString("vehicle_license_no");
                                accident_on_map.vehicle_license_province = c.getString("vehicle_license_province");
                                accident_on_map.vehicle_type_id       = c.getString("vehicle_type_id");
                                accident_on_map.vehicle_desc         = c.getString("vehicle_desc");
                                accident_on_map.cause_type_name        = c.getString("cause_type_name");
                                accident_on_map.er_name        = c.getString("er_name");
                                accident_on_map.ems_name        = c.getString("ems_name");

                                loaded.add(accident_on_map);
                            }
                            if(!isCancelled()) accident_on_maps = loaded;
                            publishProgress(95);
                        }

                        @Override
                        public void doErrorIO() {
                            // IO and client errors both set error, which onPostExecute reports in
                            // an alert.
                            error = true;
                        }

                        @Override
                        public void doErrorClient() {
                            error = true;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                // Cache hit: marks data as available so onPostExecute redraws from the existing
                // list without a request.
                state = true;
            }

            // This runs even after a failed request, so after any point load only a pan out of the
            // box starts a reload.
            check_pan = false; // points don't change from last points
            return null;
        }

    }
    
    /**
     * Fetches polyline segments for the query box and the current zoom and draws them. Nothing is
     * cached, so every call makes a request. It shares busy, task and the box corners with the
     * point task.
     */
    private class asyncDataDirection extends AsyncTask<Void, Integer, Void> {
        List<NameValuePair> params;
        String url;
        boolean state = false;
        boolean error = false;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pb_map_loading.setProgress(0);
            pb_map_loading.setVisibility(View.VISIBLE);

            center_lat = vr.latLngBounds.getCenter().latitude;
            center_lon = vr.latLngBounds.getCenter().longitude;
            top_right_lat = vr.latLngBounds.northeast.latitude+ (vr.latLngBounds.northeast.latitude -  center_lat);
            top_right_lon = vr.latLngBounds.northeast.longitude -(center_lon - vr.latLngBounds.northeast.longitude);
            bottom_left_lat = vr.latLngBounds.southwest.latitude - (center_lat - vr.latLngBounds.southwest.latitude);
            bottom_left_lon = vr.latLngBounds.southwest.longitude+ (vr.latLngBounds.southwest.longitude - center_lon);

            // zoom is the field last set by the camera listener, and it is 0 until the first
            // camera change.
            url = CallHTTPPost.Host + "direction_on_map?top_right_lat=" + top_right_lat
                    + "&top_right_lon=" + top_right_lon
                    + "&bottom_left_lat=" + bottom_left_lat
                    + "&bottom_left_lon=" + bottom_left_lon
                    + "&zoom=" + zoom;

            Log.d("url get direction", url);
            vr = googleMap.getProjection().getVisibleRegion();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if(error){
                AlertDialog.Builder builder = new AlertDialog.Builder(DangerActivity.this);
                builder.setMessage("การเชื่อมต่อขัดข้อง");
                builder.setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.show();

            }else if(!isCancelled()) {
                // Draws every polyline in rectLines. The catch logs a NullPointerException from
                // one entry and moves on to the next.
                for (int i = 0; i < rectLines.length; i++) {
                    try {
                        googleMap.addPolyline(rectLines[i]);
                    } catch (NullPointerException e) {
                        Log.d("null", e.toString());
                    }
                }
            }
            // Unlike the point task, an empty result shows no message.
            pb_map_loading.setProgress(100);
            pb_map_loading.setVisibility(View.GONE);
            busy = false;
            task = "";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            pb_map_loading.setProgress(values[0]);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                call_http_post.getHttpGet(url, new CallBackHttp() {
                    @Override
                    public void doPostHTTP(String json_data) throws JSONException {
                        JSONArray data = new JSONArray(json_data);
                        pb_map_loading.setProgress(50);
                        Log.d("data_length", data.length() + " " + json_data);
                        // The array is sized to the response, so each load replaces the previous
                        // set of lines.
                        rectLines = new PolylineOptions[data.length()];
                        for (int i = 0; i < data.length() && !isCancelled(); i++) {
                            JSONObject c = data.getJSONObject(i);
                            // "polygons" is a JSON array carried as a string and parsed a second
                            // time. Each element gives lat and lon as strings.
                            JSONArray polygons = new JSONArray(c.getString("polygons"));
                            //color level
                            int color_all = c.getInt("color_all");
                                int color_wound = c.getInt("color_wound")
                                , color_dead = c.getInt("color_dead")
                                , color = 0x00000000;
                                Log.d("color_all", "" + color_all);

                                if (color_all >= 10 && color_all <= 20) {
                                    color = Color.YELLOW;
                                } else if (color_all > 20) {
                                    color = Color.RED;
                                }
                            // Each segment becomes a 5-pixel line through its points in order.
                            PolylineOptions rectLine = new PolylineOptions().width(5).color(color);
                            for (int j = 0; j < polygons.length(); j++) {
                                JSONObject polygon = polygons.getJSONObject(j);
                                rectLine.add(new LatLng(
                                        Double.parseDouble(polygon.getString("lat")),
                                        Double.parseDouble(polygon.getString("lon"))));
                            }

                            rectLines[i] = rectLine;
                        }
                    }

                    @Override
                    public void doErrorIO() {
                        error = true;
                    }

                    @Override
                    public void doErrorClient() {
                        error = true;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception sets error, so onPostExecute shows the connection alert.
                error = true;
            }

            return null;
        }
    }

    /**
     * Last zoom seen by the camera listener, where 0 means no camera event has arrived yet.
     */
    float zoom = 0f;
    /**
     * function to load map, If map is not created it will create it for you
     * */
    private void createMapView(){
         /**
         * Catch the null pointer exception
         * that may be thrown when initialising the map
         */
        try {

            // The map is set up only once. If getMap returns null a toast appears, and the next
            // call throws NullPointerException, which the outer catch logs.
            if(null == googleMap){

                googleMap = ((MapFragment)getFragmentManager().findFragmentById(
                        R.id.mapView)).getMap();

                /**
                 * If the map is still null after attempted initialisation,
                 * show an error to the user
                 */
                if(null == googleMap) {
                    Toast.makeText(getApplicationContext(),
                            "Error creating map", Toast.LENGTH_SHORT).show();
                }

                // The opening camera centers on Global's start point at zoom 12. The animation
                // fires the camera listener, which starts the first load because check_pan is
                // true.
                CameraUpdate camera_zoom=CameraUpdateFactory.newLatLngZoom(new Global().getLatlng_center_start(),12);
                googleMap.animateCamera(camera_zoom);

                googleMap.getUiSettings().setZoomControlsEnabled(true);
                googleMap.getUiSettings().setMapToolbarEnabled(true);

                //Enable my location
                googleMap.setMyLocationEnabled(true);

                //Called when the map has finished loading
                googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        Log.d("setOnMapLoadedCallback", "setOnMapLoadedCallback");
                    }
                });

                googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {
                        // After the first event, any zoom change starts a reload for the current
                        // tab. The pan check below may start another load, which cancels this one
                        // through busy. Example: zooming from 12 to 13 stores 13 and starts a
                        // load.
                        if(cameraPosition.zoom != zoom && zoom != 0){
                            zoom = cameraPosition.zoom;
                            if(state.equals(states[2])){
                                loadDirectionMap();
                            }else {
                                loadDataMap();
                            }
                        }

                        // The first camera event only records the zoom.
                        if(zoom == 0){
                            zoom = cameraPosition.zoom;
                        }

                        // Refreshed before any load, because onPreExecute builds the query box
                        // from vr.
                        vr = googleMap.getProjection().getVisibleRegion();
                        if(check_pan){
                            if(state.equals(states[2])){
                                loadDirectionMap();
                            }else {
                                loadDataMap();
                            }
                        }else {
                            // Once points are cached, only a center outside the last box clears
                            // the map and the cache and reloads. Moves that keep the center inside
                            // the box leave the shown markers in place.
                            double new_center_lat = vr.latLngBounds.getCenter().latitude;
                            double new_center_lon = vr.latLngBounds.getCenter().longitude;
                            Log.d("inArea", inArea(new_center_lat, new_center_lon) + "");

                            if (!inArea(new_center_lat, new_center_lon)) {
                                googleMap.clear();
                                // Null forces the next point load to make a fresh request instead
                                // of reusing old records.
                                accident_on_maps = null; // clear all marker in map
                                Log.d("googleMap", googleMap.toString());
                                if(state.equals(states[2])){
                                    loadDirectionMap();
                                }else {
                                    loadDataMap();
                                }
                            }
                        }

                    }
                });



                googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng point) {

                    }
                });

            }
        } catch (NullPointerException exception){
            Log.e("mapApp", exception.toString());
        }
    }

    /**
     * The snippet carries the record number for the click listener. Markers are draggable, and
     * nothing is added while the map is null.
     */
    private void addMarker(LatLng latlng, int id_marker, String primary) {
        if(googleMap != null) {
            googleMap.addMarker(new MarkerOptions().position(latlng).
                    draggable(true).icon(BitmapDescriptorFactory.fromResource(id_marker)).
                            snippet(primary)
            );
        }
    }

    /**
     * True only when the center lies strictly inside all four sides, so a center exactly on an
     * edge counts as outside. Example with a box from 13.65 to 13.85: a center at 13.80 is inside,
     * while 13.90 is outside and triggers a reload.
     */
    public boolean inArea(double new_center_lat, double new_center_lng){
        Log.d("new_center_lat < top_right_lat", (new_center_lat < top_right_lat) + "");
        Log.d("new_center_lng > top_right_lon", (new_center_lng < top_right_lon) + "");
        Log.d("new_center_lat > bottom_left_lat", (new_center_lat > bottom_left_lat) + "");
        Log.d("new_center_lng < bottom_left_lon", (new_center_lng > bottom_left_lon) + "");
        return (new_center_lat < top_right_lat) && (new_center_lng < top_right_lon) && (new_center_lat > bottom_left_lat) && (new_center_lng > bottom_left_lon);
    }

    /**
     * Jumps to zoom 15, then animates to 16 over 2000 ms. Both moves fire the camera listener,
     * which may start a reload.
     */
    private void searchPanCamera(double lat, double lon) {
        Log.d("lat-long", lat + "......." + lon);
        LatLng user = new LatLng(lat, lon);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(user, 15));
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(16), 2000, null);
    }

    /**
     * Each tap starts a new geocoding task, and earlier ones are not cancelled.
     */
    public void searchLocation(View target){
        new asyncSearchMap().execute();
    }

    /**
     * Geocodes the search text on a background thread and pans the map. lat and lon both at 0 mean
     * that no single match was picked.
     */
    private class asyncSearchMap extends AsyncTask<Void, Integer, Void> {
        String adderess;
        private List<Address> addresses;
        Double lat, lon;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The text is read on the UI thread here, before the background step runs.
            adderess = edit_text_search_ac_danger.getText().toString();
            lat = 0d;
            lon = 0d;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Zero or several matches open a list dialog, with zero showing an empty list. Exactly
            // one match pans directly. A single match lying at exactly 0,0 also ends up in the
            // list.
            if(lat == 0 && lon == 0){
                final Dialog dialog_default_listview = new Dialog(DangerActivity.this);
                dialog_default_listview.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_default_listview.setContentView(R.layout.dialog_default_listview);
                String[] addresses_str = new String[addresses.size()];
                for(int i=0,j=addresses.size();i<j;i++){
                    // Each row shows the first address line of its match.
                    addresses_str[i] = addresses.get(i).getAddressLine(0);
                }

                listview = (ListView)dialog_default_listview.findViewById(R.id.listView);

                ArrayAdapter<String> adapter_address =
                        new ArrayAdapter<>(
                                DangerActivity.this,
                                android.R.layout.simple_list_item_1,
                                addresses_str
                        );

                listview.setAdapter(adapter_address);

                dialog_default_listview.show();

                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The tapped row's coordinates pan the map, then the dialog closes.
                        Double lat
                                = addresses.get(position).getLatitude(),
                                lon = addresses.get(position).getLongitude();
                        searchPanCamera(lat, lon);
                        dialog_default_listview.cancel();
                    }
                });

            } else {
                searchPanCamera(lat, lon);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Asks for up to five matches in the device locale.
            Geocoder geoCoder = new Geocoder(DangerActivity.this,Locale.getDefault());
            try {
                addresses = geoCoder.getFromLocationName(adderess
                        , 5);
                if (addresses.size() == 1) {
                    lat = addresses.get(0).getLatitude();
                    lon = addresses.get(0).getLongitude();
                }

            } catch (IOException e) {
                e.printStackTrace();
                Log.d("Search", "Not Found");
                // An IOException leaves an empty list, so onPostExecute shows an empty dialog
                // rather than failing on a missing list.
                addresses = new ArrayList<>();
            }
            return null;
        }
    }


    /**
     * Reads a raw JSON resource holding an array of objects with lat and lng into a list of
     * LatLng. The "\\A" delimiter makes Scanner return the whole stream as one token. An empty
     * resource makes next() throw NoSuchElementException.
     */
    private ArrayList<LatLng> readItems(int resource) throws JSONException {
        ArrayList<LatLng> list = new ArrayList<LatLng>();
        InputStream inputStream = getResources().openRawResource(resource);
        String json = new Scanner(inputStream).useDelimiter("\\A").next();
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            double lat = object.getDouble("lat");
            double lng = object.getDouble("lng");
            list.add(new LatLng(lat, lng));
        }
        return list;
    }

    /**
     * Opens the main menu and finishes this activity, so Back does not return here.
     */
    public void backToMenu(View target){
        Intent intent = new Intent(DangerActivity.this, MainActivity.class);
        startActivity(intent);
        this.finish();
    }
}
