/*
 * Shows a Google map of reported risk points and route lines around the current view, and lets the
 * user file a new risk report by long-pressing the map. onCreate sets up the form fields, fetches
 * the petition-type and cause-type lists into adapters, wires the address search and map-type
 * buttons, and calls createMapView. The camera listener there starts warningPoint and
 * loadDirectionMap, which reload markers and polylines for bounds spread out from the visible
 * region. A long press opens the form through showDialogWarnning. Its confirm button runs
 * addWarnning, which posts the form with an optional encoded photo and then reruns warningPoint.
 * The tasks pass data through shared activity fields (vr, the load bounds, zoom, check_pan, busy,
 * task, warningpoints and last_id_warnningpoint), and a successful insert makes the next finished
 * marker load open CommentActivity for the new point.
 */
package th.co.dratevio.transafetymap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.th.insane.transafetymap.R;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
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
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all state in fields that the inner AsyncTask classes read and write directly. Their
 * onPreExecute and onPostExecute run on the main thread and doInBackground runs off it, so values
 * such as vr, the load bounds and warningpoints pass between threads through these fields.
 */
public class WarnningActivity extends Activity {

    /**
     * The map taken from the fragment, fetched once in createMapView. addMarker checks it for
     * null, while the camera code and the tasks use it directly.
     */
    GoogleMap googleMap;
    TextView tv_Toppic1_AcWarnning, tv_Toppic2_AcWarnning, tv_Toppic3_AcWarnning,
            tv_Toppic4_AcWarnning, tv_Toppic5_AcWarnning;
    /**
     * The visible region last read from the map. The camera listener refreshes it before starting
     * any load, and asyncDataDirection computes its bounds from it in onPreExecute, so
     * loadDirectionMap can only run after vr has been set at least once.
     */
    VisibleRegion vr;
    LinearLayout layout_add_data;
    CallHTTPPost call_http_post;
    /**
     * Point data from the last successful warningPoint load, replaced as a whole by that task's
     * callback. gotoCommentActivity passes a copy of it to CommentActivity.
     */
    WarningPoint[] warningpoints;
    /**
     * Polyline options built by the latest direction load, one entry per route object in the
     * response, drawn in asyncDataDirection.onPostExecute.
     */
    PolylineOptions rectLines[];
    AdapterComment2 adapter_comment;
    Comment comment;
    EditText et_code;
    Button bt_confirm_for_comment;
    ListView listview;
    EditText edit_text_petition, edit_text_cause_desc, edit_text_comment, edit_text_contact_name,
            edit_text_contact_tel, edit_text_search_ac_warnning;
    ImageView imv_take_photo, button_manaul;
    /**
     * Bounds of the area last requested. The onPreExecute of both asyncDataDirection and
     * warningPoint writes them, and inArea reads them to decide whether a pan has left the loaded
     * area. All start at 0, so inArea returns false until a load has set them.
     */
    double center_lat, center_lon, top_right_lat, top_right_lon, bottom_left_lat, bottom_left_lon;

    AdapterPetitionType adapter_petition_type;
    ProgressDialog progress;
    PetitionType[] petition_types;
    /**
     * The type picked in getPetitionType. The confirm button refuses to submit while it is null,
     * and a successful save resets it to null.
     */
    PetitionType petition_type;
    AdapterCauseType adapter_cause_type_warnings;
    /**
     * Cause types from the server, each with a selected flag. getCauseTypeWarning reads the flags
     * to build the cause text, and addWarnning sends the whole array, flags included, as JSON.
     */
    CauseTypeWarning[] cause_type_warnings;
    CauseTypeWarning cause_type_warning;
    /**
     * Request codes for startActivityForResult, told apart in onActivityResult: this one for the
     * camera and FROM_GALLERY_CODE for the gallery.
     */
    int TAKE_PHOTO_CODE = 0;
    /**
     * Path of the file the camera is asked to write into. It stays empty until a camera capture is
     * started and is emptied again after a successful save, and addWarnning uses it to choose
     * between the file and the picked bitmap.
     */
    String file_image = "";
    Uri outputFileUri;
    /**
     * Where the report will be placed. showDialogWarnning sets it and addWarnning reads it when
     * building the WarningPoint.
     */
    LatLng lat_lng_for_add;
    ArrayList<String> cause_array;
    String cause_array_id = "";
    /**
     * Zoom recorded on the last camera change that altered it. A value of 0 means no change has
     * been seen yet; the camera listener then records the zoom without treating it as a zoom
     * change.
     */
    float zoom = 0;
    /**
     * True until the first warningPoint load finishes its background work. While it is true, every
     * camera change reloads markers and routes instead of checking inArea.
     */
    boolean check_pan = true;
    /**
     * The pending marker for a report being filled in. It is removed on cancel, on a new long
     * press and after addWarnning finishes.
     */
    private Marker markerforwait;
    private int FROM_GALLERY_CODE = 1;
    /**
     * Bitmap chosen from the gallery or read back from the camera file in onActivityResult. It is
     * null when neither has produced an image.
     */
    Bitmap bm_from_gr = null;
    ImageButton image_button_search_ac_warnning;
    Button mapSatellite;
    Button mapRoad;
    private GoogleApiClient client;
    /**
     * busy and task record that a route load is running. asyncDataDirection clears both in
     * onPostExecute, whether it succeeded or not; a cancelled load leaves them to the load that
     * replaced it.
     */
    boolean busy = false;
    /**
     * Name of the running load. cancleTask cancels only when this is "direction", which
     * loadDirectionMap sets.
     */
    String task = "";
    asyncDataDirection direction_task;
    /**
     * Insert id returned by the last successful addWarnning. A nonzero value makes the next
     * warningPoint to finish open CommentActivity for that id and reset this field to 0.
     */
    int last_id_warnningpoint = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which otherwise throws, so the
        // no-title and full-screen setup comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_warnning);

        // The font asset is named by a string resource and applied to the form fields and headings
        // below.
        Typeface face = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.custom_fonts));

        cause_array = new ArrayList<String>();
        edit_text_petition = (EditText) findViewById(R.id.EditTextPetition);
        edit_text_petition.setTypeface(face);
        edit_text_comment = (EditText) findViewById(R.id.EditTextComment);
        edit_text_comment.setTypeface(face);
        edit_text_cause_desc = (EditText) findViewById(R.id.EditTextCauseDesc);
        edit_text_cause_desc.setTypeface(face);
        edit_text_contact_name = (EditText) findViewById(R.id.EditTextContactName);
        edit_text_contact_name.setTypeface(face);
        edit_text_contact_tel = (EditText) findViewById(R.id.EditTextContactTel);
        edit_text_contact_tel.setTypeface(face);

        imv_take_photo = (ImageView) findViewById(R.id.imvTakePhoto);

        tv_Toppic1_AcWarnning = (TextView) findViewById(R.id.tvToppic1AcWarnning);
        tv_Toppic1_AcWarnning.setTypeface(face);
        tv_Toppic2_AcWarnning = (TextView) findViewById(R.id.tvToppic2AcWarnning);
        tv_Toppic2_AcWarnning.setTypeface(face);
        tv_Toppic3_AcWarnning = (TextView) findViewById(R.id.tvToppic3AcWarnning);
        tv_Toppic3_AcWarnning.setTypeface(face);
        tv_Toppic4_AcWarnning = (TextView) findViewById(R.id.tvToppic4AcWarnning);
        tv_Toppic4_AcWarnning.setTypeface(face);
        tv_Toppic5_AcWarnning = (TextView) findViewById(R.id.tvToppic5AcWarnning);
        tv_Toppic5_AcWarnning.setTypeface(face);

        mapRoad = (Button) findViewById(R.id.mapRoad);
        // Only one of the two map-type buttons is visible at a time. The map starts in normal mode
        // with the satellite button showing, and each button switches the map type and swaps
        // visibility with the other.
        mapRoad.setVisibility(View.GONE);
        mapRoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapRoad.setVisibility(View.GONE);
                mapSatellite.setVisibility(View.VISIBLE);
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
        });

        mapSatellite = (Button) findViewById(R.id.mapSatellite);
        mapSatellite.setVisibility(View.VISIBLE);
        mapSatellite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapRoad.setVisibility(View.VISIBLE);
                mapSatellite.setVisibility(View.GONE);
                googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            }
        });

        /*prepare get petition type*/

        petition_type = null;
        new Global().ThreadPolicy();
        call_http_post = new CallHTTPPost();
        // The petition types are fetched once here. On success the JSON array becomes PetitionType
        // objects in response order, wrapped in the adapter that getPetitionType shows.
        String url = CallHTTPPost.Host + "petition_type";
        try {
            call_http_post.getHttpPost(url, null, new CallBackHttp() {
                @Override
                public void doPostHTTP(String json_data) throws JSONException {
                    JSONArray data = new JSONArray(json_data);
                    // Each element needs petition_type_id as a numeric string and
                    // petition_type_name. A missing key throws JSONException before the adapter is
                    // built, so adapter_petition_type stays unset.
                    petition_types = new PetitionType[data.length()];
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject c = data.getJSONObject(i);
                        Log.d("c_data", c.toString());
                        petition_types[i] = new PetitionType(
                                Integer.parseInt(c.getString("petition_type_id")),
                                c.getString("petition_type_name")
                        );
                    }
                    Log.d("petition_types", petition_types.toString());
                    adapter_petition_type = new AdapterPetitionType(WarnningActivity.this, android.R.layout.simple_list_item_1, petition_types);
                }

                @Override
                public void doErrorIO() {
                    // An IO error only shows a toast. The form stays usable but has no types, so
                    // the confirm button cannot pass because petition_type can never be chosen.
                    Toast.makeText(WarnningActivity.this, "ไม่สามารถโหลดข้อมูลได้", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void doErrorClient() {
                    Toast.makeText(WarnningActivity.this, "ไม่สามารถโหลดข้อมูลได้", Toast.LENGTH_SHORT).show();
                    AlertDialog.Builder builder = new AlertDialog.Builder(WarnningActivity.this);
                    builder.setMessage("ข้อมูลไม่สามารถโหลดได้ เลือก 'ตกลง' เพื่อโหลดข้อมูลใหม่");
                    builder.setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Restarts the activity with its own intent so that onCreate fetches
                            // both lists again. finish runs first so the old instance does not
                            // remain behind the new one.
                            finish();
                            startActivity(getIntent());
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        /*prepare get cause type warning*/

        cause_type_warnings = null;
        // Cause types are loaded the same way, and every entry starts unselected so that no cause
        // is ticked when the picker first opens.
        String url_ctw = CallHTTPPost.Host + "cause_type_warning";
        try {
            call_http_post.getHttpPost(url_ctw, null, new CallBackHttp() {
                @Override
                public void doPostHTTP(String json_data) throws JSONException {
                    JSONArray data = new JSONArray(json_data);
                    cause_type_warnings = new CauseTypeWarning[data.length()];
                    for (int i = 0; i < data.length(); i++) {
                        final JSONObject c = data.getJSONObject(i);
                        Log.d("c_data", c.toString());
                        cause_type_warnings[i] = new CauseTypeWarning();
                        // All four values are read with getString, so numeric ids and orders from
                        // the server arrive as text.
                        cause_type_warnings[i].setCause_type_warning_id(c.getString("cause_type_warning_id"));
                        cause_type_warnings[i].setCause_type_warning_name(c.getString("cause_type_warning_name"));
                        cause_type_warnings[i].setGroup_type(c.getString("group_type"));
                        cause_type_warnings[i].setOrder(c.getString("order"));
                        cause_type_warnings[i].setSelected(false);
                    }
                    Log.d("cause_type_warnings", cause_type_warnings.toString());
                    adapter_cause_type_warnings = new AdapterCauseType(WarnningActivity.this,
                            R.layout.cause_type_list, cause_type_warnings);
                }

                @Override
                public void doErrorIO() {
                    Toast.makeText(WarnningActivity.this, "ไม่สามารถโหลดข้อมูลได้", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void doErrorClient() {
                    Toast.makeText(WarnningActivity.this, "ไม่สามารถโหลดข้อมูลได้", Toast.LENGTH_SHORT).show();
                    AlertDialog.Builder builder = new AlertDialog.Builder(WarnningActivity.this);
                    builder.setMessage("ข้อมูลไม่สามารถโหลดได้ เลือก 'ตกลง' เพื่อโหลดข้อมูลใหม่");
                    builder.setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                            startActivity(getIntent());
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


        button_manaul = (ImageView) findViewById(R.id.btManualAcWarnnig);
        image_button_search_ac_warnning = (ImageButton) findViewById(R.id.ImageButtonSearchAcWarnning);
        edit_text_search_ac_warnning = (EditText) findViewById(R.id.EditTextSearchAcWarnning);

        button_manaul.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(WarnningActivity.this, DialogManualActivity.class);
                startActivity(intent);

            }
        });

        image_button_search_ac_warnning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Geocodes the typed text to at most 5 candidates.
                String adderess = edit_text_search_ac_warnning.getText().toString();
                Geocoder geocoder = new Geocoder(WarnningActivity.this, Locale.getDefault());

                try {
                    final List<Address> addresses = geocoder.getFromLocationName(adderess, 5);
                    // Exactly one match pans straight to it. Zero or several matches open a list
                    // dialog, which is empty when nothing matched.
                    if (addresses.size() == 1) {
                        Double lat = addresses.get(0).getLatitude();
                        Double lon = addresses.get(0).getLongitude();
                        searchPanCamera(lat, lon);
                    } else {
                        final Dialog dialog_default_listview = new Dialog(WarnningActivity.this);
                        dialog_default_listview.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog_default_listview.setContentView(R.layout.dialog_default_listview);
                        String addresses_str[] = new String[addresses.size()];
                        for (int i = 0; i < addresses.size(); i++) {
                            addresses_str[i] = addresses.get(i).getAddressLine(0);
                        }
                        listview = (ListView) dialog_default_listview.findViewById(R.id.listView);
                        ArrayAdapter<String> adapter_address = new ArrayAdapter<String>(WarnningActivity.this, android.R.layout.simple_list_item_1, addresses_str);
                        listview.setAdapter(adapter_address);
                        dialog_default_listview.show();
                        // addresses is final so the listener can look up the tapped entry by
                        // position, which matches the order of addresses_str. Choosing one pans
                        // there and closes the dialog.
                        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Double lat = addresses.get(position).getLatitude();
                                Double lon = addresses.get(position).getLongitude();
                                searchPanCamera(lat, lon);
                                dialog_default_listview.cancel();
                            }
                        });
                    }
                } catch (IOException e) {
                    // Geocoder throws IOException when the lookup cannot be made. The search then
                    // only logs and moves nothing.
                    e.printStackTrace();
                    Log.d("Search", "Not Found");
                }
            }
        });


        // createMapView sets up the map and its listeners. check_pan is set to true afterwards so
        // the first camera change triggers a full load.
        createMapView();
        check_pan = true;
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * Opens the report form for latLng: it clears the map, places the pending marker, shows the
     * form and binds its buttons. The listeners are set again on every call, each replacing the
     * previous one, and the chosen location lives in lat_lng_for_add.
     */
    private void showDialogWarnning(LatLng latLng) {
        lat_lng_for_add = latLng;
        // Clearing removes all drawn points and routes. Only the pending marker remains until the
        // next reload draws them again.
        googleMap.clear();
        markerforwait = addMarker(latLng, R.drawable.point_map_warnning_add, "", "แจ้งจุดเสี่ยงที่นี่");
        layout_add_data = (LinearLayout) findViewById(R.id.linearLayoutAddData);
        layout_add_data.setVisibility(View.VISIBLE);
        Typeface face = Typeface.createFromAsset(getAssets(), "ThaiSansNeue-Bold.ttf");
        Button button_confirm = (Button) findViewById(R.id.ButtonConfirm);
        button_confirm.setTypeface(face);
        Button button_cancel = (Button) findViewById(R.id.ButtonCancel);
        button_cancel.setTypeface(face);
        imv_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_default_listview = new Dialog(WarnningActivity.this);
                dialog_default_listview.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_default_listview.setContentView(R.layout.dialog_default_listview);

                Button btConfirm = (Button) dialog_default_listview.findViewById(R.id.btConfirm);
                btConfirm.setVisibility(View.GONE);

                listview = (ListView) dialog_default_listview.findViewById(R.id.listView);
                String choice[] = {"แกลเลอรี", "รูปภาพ/กล้อง"};
                ArrayAdapter<String> adapter_choice = new ArrayAdapter<String>(WarnningActivity.this, android.R.layout.simple_list_item_1, choice);
                listview.setAdapter(adapter_choice);
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // Position 1 is the camera entry of the choice array; any other position
                        // opens the gallery.
                        if (position == 1) {
                            getCamera();
                        } else {
                            getGallery();
                        }
                        dialog_default_listview.cancel();
                    }
                });
                dialog_default_listview.show();
            }
        });

        button_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission needs a phone number accepted by Global.checkNumberTel and a chosen
                // petition type, while cause, comment, name and photo may be empty. On failure the
                // phone field is cleared only when the number is the problem. Both fields get hint
                // text, which shows only where a field is empty.
                if (new Global().checkNumberTel(edit_text_contact_tel.getText().toString()) && petition_type != null) {
                    new addWarnning().execute();
                } else {
                    if (!new Global().checkNumberTel(edit_text_contact_tel.getText().toString())) {
                        edit_text_contact_tel.setText("");
                    }
                    edit_text_contact_tel.setHint("กรุณาใส่เบอร์ติดต่อให้ถูกต้อง");
                    edit_text_petition.setHint("กรุณาเลือก ประเภทเรื่องร้องเรียน");
                }
            }
        });

        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel hides the form and drops the pending marker but keeps the typed text and
                // any chosen photo for the next report.
                layout_add_data.setVisibility(View.GONE);
                if (markerforwait != null) {
                    markerforwait.remove();
                }
            }
        });

    }


    private void getGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), FROM_GALLERY_CODE);
    }

    /**
     * Prepares an empty file in the picture folder from Global, named from the current Date, and
     * asks the camera to write the full-size photo there through EXTRA_OUTPUT. onActivityResult
     * then reads the photo back from outputFileUri rather than from the result intent.
     */
    private void getCamera() {
        // A previous gallery pick is dropped so it cannot stand in for the new camera photo in
        // addWarnning.
        bm_from_gr = null;
        String dir = new Global().getDirPicture();
        File newdir = new File(dir);
        newdir.mkdirs();
        Date date = new Date();
        file_image = dir + date.toString() + ".jpg";
        File newfile = new File(file_image);
        try {
            // A failure to create the file is ignored, and the camera is still launched with its
            // Uri.
            newfile.createNewFile();
        } catch (IOException e) {
        }
        // If the capture is cancelled, file_image still names this empty file. decodeFile then
        // returns null and addWarnning sends no image.
        outputFileUri = Uri.fromFile(newfile);

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        startActivityForResult(cameraIntent, TAKE_PHOTO_CODE);
    }

    /**
     * Takes a View so it can serve as a click handler. It shows the petition types in a list and
     * stores the tapped entry.
     */
    public void getPetitionType(View Target) {

        final Dialog dialog_default_listview = new Dialog(this);
        dialog_default_listview.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog_default_listview.setContentView(R.layout.dialog_default_listview);
        listview = (ListView) dialog_default_listview.findViewById(R.id.listView);
        listview.setAdapter(adapter_petition_type);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This relies on the adapter listing petition_types in array order, since the list
                // position indexes the array directly.
                petition_type = petition_types[position];
                edit_text_petition.setText(petition_type.getPetition_type_name());
                dialog_default_listview.cancel();
            }
        });

        dialog_default_listview.show();

    }


    /**
     * Shows the cause types with the dialog's confirm button, which reads the selected flags of
     * cause_type_warnings to fill the cause field.
     */
    public void getCauseTypeWarning(View Target) {

        final Dialog dialog_default_listview = new Dialog(this);
        dialog_default_listview.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog_default_listview.setContentView(R.layout.dialog_default_listview);
        listview = (ListView) dialog_default_listview.findViewById(R.id.listView);

        Button bt_confirm = (Button) dialog_default_listview.findViewById(R.id.btConfirm);
        listview.setAdapter(adapter_cause_type_warnings);

        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_text_cause_desc.setText("");
                // The text is rebuilt from scratch each time, in array order, with a comma between
                // ticked names. For example, ticking entries 0 and 2 of 3 gives "A,C". With no
                // causes loaded it stays empty.
                for (int i = 0; cause_type_warnings != null && i < cause_type_warnings.length; i++) {
                    Log.d("cause_type_warning", cause_type_warnings[i].toString());
                    if (cause_type_warnings[i].getSelected()) {
                        if (edit_text_cause_desc.getText().length() > 0) {
                            edit_text_cause_desc.setText(edit_text_cause_desc.getText() + "," + cause_type_warnings[i].getCause_type_warning_name());
                        } else {
                            edit_text_cause_desc.setText(edit_text_cause_desc.getText() + cause_type_warnings[i].getCause_type_warning_name());
                        }
                    }
                }
                dialog_default_listview.cancel();
            }
        });

        dialog_default_listview.show();

    }


    /**
     * Builds the map only on the first call, while googleMap is still null. It picks a start
     * point, zooms to it, moves the my-location button and installs the camera, marker-click and
     * long-press listeners. A NullPointerException anywhere in this setup is logged and skips the
     * rest of it.
     */
    private void createMapView() {
        try {
            final Global global_v = (Global) getApplication();
            if (googleMap == null) {

                googleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
                if (googleMap == null) {
                    Toast.makeText(getApplicationContext(),
                            "Error creating map", Toast.LENGTH_SHORT).show();
                }

                googleMap.getUiSettings().setMapToolbarEnabled(true);


                LatLng ll;
                // The start point is chosen in this order: the centre stored in Global by an
                // earlier camera change, then the GPS fix, then Global's start centre.
                if (global_v.getLatLng_global() != null) {
                    ll = new LatLng(global_v.getLatLng_global().latitude, global_v.getLatLng_global().longitude);
                } else {
                    GPSTracker gpsTracker = new GPSTracker(WarnningActivity.this);
                    // A reading of exactly 0,0 is treated as no GPS fix, and the map then starts
                    // at the start centre that the accident map also uses.
                    if (gpsTracker.latitude == 0 && gpsTracker.longitude == 0) {
                        gpsTracker.latitude = global_v.getLatlng_center_start().latitude;
                        gpsTracker.longitude = global_v.getLatlng_center_start().longitude;
                        ll = new LatLng(gpsTracker.latitude, gpsTracker.longitude);
                    } else {
                        ll = new LatLng(gpsTracker.latitude, gpsTracker.longitude);
                    }
                }
                // Zoom 14 is also the level searchPanCamera settles at.
                CameraUpdate camera_zoom = CameraUpdateFactory.newLatLngZoom(ll, 14f);
                googleMap.animateCamera(camera_zoom);
                googleMap.setMyLocationEnabled(true);


                // move the my-location button to the bottom of the map
                View locationButton = ((View) ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getView().findViewById(1).getParent()).findViewById(2);
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
                rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                rlp.setMargins(0, 0, 100, 100);

                googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {
                        // A zoom change reloads both layers, since the route request carries the
                        // zoom. The first change only records the zoom, because zoom is still 0.
                        if (cameraPosition.zoom != zoom && zoom != 0) {
                            zoom = cameraPosition.zoom;
                            new warningPoint().execute();
                            loadDirectionMap();
                        }

                        if (zoom == 0) {
                            zoom = cameraPosition.zoom;
                        }

                        // vr is refreshed before any load so that asyncDataDirection.onPreExecute
                        // computes its bounds from the current view.
                        vr = googleMap.getProjection().getVisibleRegion();

                        double new_center_lat = vr.latLngBounds.getCenter().latitude;
                        double new_center_lon = vr.latLngBounds.getCenter().longitude;

                        // The centre is stored in Global so that createMapView starts from it the
                        // next time the map is built.
                        global_v.setLatLng_global(new LatLng(new_center_lat, new_center_lon));

                        // Until the first marker load has finished, every change reloads. After
                        // that a change reloads only when the new centre has left the last loaded
                        // area, and the map is cleared first so old markers and routes are not
                        // drawn twice.
                        if (check_pan) {
                            new warningPoint().execute();
                            loadDirectionMap();
                        } else {
                            Log.d("inArea", "" + inArea(new_center_lat, new_center_lon));
                            if (inArea(new_center_lat, new_center_lon)) {

                            } else {
                                googleMap.clear();
                                Log.d("googleMap", googleMap.toString());
                                new warningPoint().execute();
                                loadDirectionMap();
                            }
                        }

                    }
                });


                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        // Only markers with a nonempty snippet open comments; the snippet carries
                        // a warning point number. The pending marker has an empty snippet and is
                        // ignored. Returning false keeps the map's default handling, which shows
                        // the info window and centres the marker.
                        if (!marker.getSnippet().equals("")) {
                            gotoCommentActivity(marker.getSnippet());
                        }
                        return false;
                    }
                });


                googleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                    @Override
                    public void onMapLongClick(LatLng latLng) {
                        // The earlier pending marker is removed first so only one exists.
                        // showDialogWarnning then clears the map and places it again.
                        if (markerforwait != null) {
                            markerforwait.remove();
                        }
                        markerforwait = addMarker(latLng, R.drawable.point_map_warnning_add, "", "แจ้งจุดเสี่ยงที่นี่");
                        markerforwait.showInfoWindow();
                        showDialogWarnning(latLng);
                    }
                });

            }
        } catch (NullPointerException exception) {
            Log.e("mapApp", exception.toString());
        }
    }

    /**
     * Opens CommentActivity for one point and passes every currently loaded point with it. The
     * array is copied into an ArrayList because putExtra takes the list as a Serializable, so
     * WarningPoint must be serializable for the intent to be delivered.
     */
    public void gotoCommentActivity(String id_warnningpoint) {

        Intent intent = new Intent(this, CommentActivity.class);
        intent.putExtra("id_warnningpoint", id_warnningpoint);
        ArrayList<WarningPoint> warningpoints = new ArrayList<WarningPoint>();
        for (WarningPoint warningpoint : WarnningActivity.this.warningpoints) {
            warningpoints.add(warningpoint);
        }
        intent.putExtra("warningpoints", warningpoints);
        startActivity(intent);

    }

    /**
     * Returns the new marker, or null when the map is not ready. The snippet carries the id the
     * marker click listener passes to gotoCommentActivity.
     */
    private Marker addMarker(LatLng latlng, int id_marker, String primary, String title) {
        return (googleMap != null) ? googleMap.addMarker(new MarkerOptions()
                        .position(latlng)
                        .draggable(true).icon(BitmapDescriptorFactory.fromResource(id_marker))
                        .snippet(primary)
                        .title(title)
        ) : null;
    }

    private void addMarker(LatLng latlng, int id_marker, String primary) {
        if (googleMap != null) {
            googleMap.addMarker(new MarkerOptions()
                            .position(latlng)
                            .draggable(true).icon(BitmapDescriptorFactory.fromResource(id_marker))
                            .snippet(primary)

            );
        }
    }

    /**
     * Jumps to zoom 15 at the point, then animates out to 14 over 2000 ms. The camera listener
     * then reloads data for the new place.
     */
    private void searchPanCamera(double lat, double lon) {
        Log.d("lat-long", lat + "......." + lon);
        LatLng user = new LatLng(lat, lon);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(user, 15f));
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(14f), 2000, null);

    }


    /**
     * Both request codes fill bm_from_gr. A cancelled result changes nothing, and a failed read
     * leaves the bitmap null, since getCamera and the gallery branch both clear it first.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TAKE_PHOTO_CODE && resultCode == RESULT_OK) {
            Log.d("CameraDemo", "Pic saved");
            try {
                bm_from_gr = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), outputFileUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (requestCode == FROM_GALLERY_CODE && resultCode == RESULT_OK) {
            // A new gallery result drops the previous bitmap first, so a failed read does not
            // reuse an older picture.
            bm_from_gr = null;
            if (data != null) {
                try {
                    bm_from_gr = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
                } catch (IOException e) {
                    e.printStackTrace();
                }


            }
        }
    }

    /**
     * Starts MainActivity and finishes this one, so going back from the menu does not return here.
     */
    public void backToMenu(View target) {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Uses strict comparisons against the last load bounds. For example, a view spanning latitudes
     * 13.70 to 13.80 loads 13.65 to 13.85. Panning the centre to 13.84 then reloads nothing, while
     * 13.86 reloads.
     */
    public boolean inArea(double new_center_lat, double new_center_lng) {
        return new_center_lat < top_right_lat && new_center_lng < top_right_lon && new_center_lat > bottom_left_lat
                && new_center_lng > bottom_left_lon;
    }

    /**
     * Interrupts the running direction load. Only a direction load is tracked in task.
     */
    public void cancleTask() {
        if (task.equals("direction")) {
            direction_task.cancel(true);
        }
    }

    /**
     * Keeps one direction load running at a time: a running one is cancelled before the new one
     * starts, so routes come from the latest view.
     */
    private void loadDirectionMap() {
        if (busy) {
            cancleTask();
        }
        busy = true;
        task = "direction";
        direction_task = new asyncDataDirection();
        direction_task.execute();
    }

    /**
     * Fetches route lines for the area around the view with a GET request and draws them as
     * coloured polylines. Bounds are computed on the main thread in onPreExecute, the request and
     * parsing run in doInBackground, and drawing happens in onPostExecute.
     */
    private class asyncDataDirection extends AsyncTask<Void, Integer, Void> {
        boolean state = false, error = false;
        List<NameValuePair> params;
        String url;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            center_lat = vr.latLngBounds.getCenter().latitude;
            center_lon = vr.latLngBounds.getCenter().longitude;

            // load area: the visible region doubled around its center
            top_right_lat = vr.latLngBounds.northeast.latitude + (vr.latLngBounds.northeast.latitude - center_lat);
            top_right_lon = vr.latLngBounds.northeast.longitude - (center_lon - vr.latLngBounds.northeast.longitude);
            bottom_left_lat = vr.latLngBounds.southwest.latitude - (center_lat - vr.latLngBounds.southwest.latitude);
            bottom_left_lon = vr.latLngBounds.southwest.longitude + (vr.latLngBounds.southwest.longitude - center_lon);

            // Bounds and zoom travel as query parameters built by string concatenation, so the
            // doubles appear in Java's default decimal form.
            url = CallHTTPPost.Host + "direction_on_map?top_right_lat=" + top_right_lat + "&top_right_lon="
                    + top_right_lon + "&bottom_left_lat=" + bottom_left_lat + "&bottom_left_lon=" + bottom_left_lon + "&zoom=" + zoom;

            Log.d("url get direction", url);

            vr = googleMap.getProjection().getVisibleRegion();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // A network or client error shows a dialog and draws nothing. Otherwise every polyline
            // built is added on top of whatever is already on the map.
            if (error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(WarnningActivity.this);
                builder.setMessage("การเชื่อมต่อขัดข้อง");
                builder.setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else {
                if (!isCancelled()) {
                    try {
                        for (int i = 0; i < rectLines.length; i++) {
                            googleMap.addPolyline(rectLines[i]);
                        }
                    } catch (NullPointerException npe) {
                        // Reaching this means rectLines was never set or holds unfilled entries,
                        // and the result is only logged.
                        Log.d("null", npe.toString());
                    }
                }
            }
            busy = false;
            task = "";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                call_http_post.getHttpGet(url, new CallBackHttp() {
                    @Override
                    public void doPostHTTP(String json_data) throws JSONException {
                        JSONArray data = new JSONArray(json_data);
                        Log.d("data_length", data.length() + " " + json_data);
                        rectLines = new PolylineOptions[data.length()];
                        // The loop checks isCancelled so a replaced load stops parsing early,
                        // leaving the later entries null.
                        for (int i = 0; i < data.length() && !isCancelled(); i++) {
                            JSONObject c = data.getJSONObject(i);
                            JSONArray polygons = new JSONArray(c.getString("polygons"));
                            int color = Color.GREEN;
                            int color_all = c.getInt("color_all");
                            int color_wound = c.getInt("color_wound");
                            int color_dead = c.getInt("color_dead");
                            // The colour depends only on color_all: below 10 green, 10 to 20
                            // yellow, above 20 red. For example, 15 gives yellow and 21 red.
                            if (color_all >= 10 && color_all <= 20) {
                                color = Color.YELLOW;
                            } else if (color_all > 20) {
                                color = Color.RED;
                            }
                            PolylineOptions rectLine = new PolylineOptions().width(5).color(color);
                            Log.d("poly-lenght", polygons.length() + "");
                            Log.d("poly-type", c.getString("type"));
                            // Each polygons element gives one vertex, in server order. Its lat and
                            // lon come as strings and are parsed to doubles.
                            for (int j = 0; j < polygons.length(); j++) {
                                JSONObject polygon = polygons.getJSONObject(j);
                                rectLine.add(new LatLng(Double.parseDouble(polygon.getString("lat")), Double.parseDouble(polygon.getString("lon"))));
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
                // Any exception from the request or parsing counts as an error and brings up the
                // dialog in onPostExecute.
                e.printStackTrace();
                error = true;
            }

            return null;
        }
    }

    /**
     * Pairs a warning point id with the dialog whose list view getComment fills, since the task
     * takes a single parameter type.
     */
    private class getCommentParams {
        private String id_warningpoint;
        private Dialog dialog_default_listview;

        public getCommentParams(String id_warningpoint, Dialog dialog_default_listview) {
            this.id_warningpoint = id_warningpoint;
            this.dialog_default_listview = dialog_default_listview;
        }

        public String getId_warningpoint() {
            return id_warningpoint;
        }

        public void setId_warningpoint(String id_warningpoint) {
            this.id_warningpoint = id_warningpoint;
        }

        public Dialog getDialog_default_listview() {
            return dialog_default_listview;
        }

        public void setDialog_default_listview(Dialog dialog_default_listview) {
            this.dialog_default_listview = dialog_default_listview;
        }
    }

    /**
     * Fetches comments for one point with a GET to comment/<id> and parses each into a Comment
     * with its datetime. On the main thread it shows them in the listView of the passed dialog.
     */
    private class getComment extends AsyncTask<getCommentParams, Integer, Void> {
        Dialog dialog_default_listview;
        Comment[] comments;

        @Override
        protected Void doInBackground(getCommentParams... params) {
            dialog_default_listview = params[0].getDialog_default_listview();
            String url = CallHTTPPost.Host + "comment/" + params[0].getId_warningpoint();
            try {
                call_http_post.getHttpGet(url, new CallBackHttp() {
                    @Override
                    public void doPostHTTP(String json_data) throws JSONException {
                        JSONArray data = new JSONArray(json_data);
                        comments = new Comment[data.length()];
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject c = data.getJSONObject(i);
                            // ISODateTimeFormat.dateTime expects a full date and time with
                            // milliseconds and an offset. Other forms throw
                            // IllegalArgumentException.
                            DateTime dt = ISODateTimeFormat.dateTime().parseDateTime(c.getString("datetime"));
                            comments[i] = new Comment(c.getInt("id_warningpoint"), dt);
                            comments[i].setStatus(c.getString("status"));
                            comments[i].setComment(c.getString("comment"));
                            comments[i].setName(c.getString("name"));
                            comments[i].setConfirm(c.getString("confirm"));

                        }
                    }

                    @Override
                    public void doErrorIO() {

                    }

                    @Override
                    public void doErrorClient() {

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // comments stays null when the request or parsing failed, and the adapter then
            // receives null.
            adapter_comment = new AdapterComment2(WarnningActivity.this, R.layout.new_list_comment, comments);
            listview = (ListView) dialog_default_listview.findViewById(R.id.listView);
            listview.setAdapter(adapter_comment);
        }
    }

    /**
     * Posts one Comment's name, comment, status, point id and confirm fields to add_comment. A
     * reply whose affectedRows is "1" shows a success toast.
     */
    private class addComment extends AsyncTask<Comment, Integer, Void> {
        private ArrayList<NameValuePair> params;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            params = new ArrayList<NameValuePair>();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(Comment... params) {
            String url = CallHTTPPost.Host + "add_comment";

            Comment comment = params[0];
            this.params.add(new BasicNameValuePair(
                    "name", "" + comment.getName()
            ));
            this.params.add(new BasicNameValuePair(
                    "comment", "" + comment.getComment()
            ));
            this.params.add(new BasicNameValuePair(
                    "status", "" + comment.getStatus()
            ));
            this.params.add(new BasicNameValuePair(
                    "id_warningpoint", "" + comment.getId_warningpoint()
            ));
            this.params.add(new BasicNameValuePair(
                    "confirm", "" + comment.getConfirm()
            ));

            try {
                call_http_post.getHttpPost(url, this.params, new CallBackHttp() {
                    @Override
                    public void doPostHTTP(String json_data) throws JSONException {
                        JSONObject data = new JSONObject(json_data);
                        if (data.getString("affectedRows").equals("1")) {
                            Toast.makeText(WarnningActivity.this, "บันทึกข้อมูลสำเร็จ", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void doErrorIO() {

                    }

                    @Override
                    public void doErrorClient() {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Looks up a code with a GET to codecomment/<code>. A nonempty array reply colours et_code
     * green, sets the comment's status to "agency" and shows the comment confirm button.
     */
    private class checkCode extends AsyncTask<String, Integer, Void> {
        JSONArray data;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // An empty array reply leaves the field colour, the status and the button unchanged.
            if (data.length() > 0) {
                et_code.setTextColor(Color.parseColor("#39f477"));
                comment.setStatus("agency");
                bt_confirm_for_comment.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            String code = params[0];
            String url = CallHTTPPost.Host + "codecomment/" + code;
            try {
                call_http_post.getHttpGet(url, new CallBackHttp() {
                    @Override
                    public void doPostHTTP(String json_data) throws JSONException {
                        data = new JSONArray(json_data);
                    }

                    @Override
                    public void doErrorIO() {

                    }

                    @Override
                    public void doErrorClient() {

                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }
    }


    /**
     * Submits the report form. onPreExecute shows a progress dialog and captures the form into a
     * WarningPoint, and doInBackground encodes the photo and posts everything to
     * add_warningpoint2. onPostExecute clears the form, reports the outcome and reloads the
     * markers.
     */
    private class addWarnning extends AsyncTask<Void, Integer, Void> {
        List<NameValuePair> params;
        WarningPoint warning_point;
        boolean save_state = false;
        int insertId = 0;

        @Override
        protected void onPreExecute() {
            // The indeterminate progress dialog is dismissed both in the success callback and in
            // onPostExecute.
            progress = ProgressDialog.show(WarnningActivity.this, "Loading", "", true);
            // petition_type is non-null here because this task is started only by the confirm
            // button, which checks it.
            warning_point = new WarningPoint(
                    0,
                    petition_type.petition_type_id,
                    null,
                    0,
                    edit_text_cause_desc.getText().toString(),
                    edit_text_comment.getText().toString(),
                    edit_text_contact_name.getText().toString(),
                    edit_text_contact_tel.getText().toString(),
                    lat_lng_for_add.latitude,
                    lat_lng_for_add.longitude
            );
            params = new ArrayList<NameValuePair>();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Stays empty when there is no photo or encoding fails, and the image parameter is
            // then sent empty.
            String ecodedImage = "";

            try {
                // Camera path. The picked bitmap, else the camera's file, is scaled to width 640,
                // keeping its aspect ratio.
                if (!file_image.equals("")) {

                    File newfile = new File(file_image);

                    // When a camera path is set but its file is missing, no image is sent, even if
                    // a gallery bitmap was picked.
                    if (newfile.exists()) {
                        Bitmap myBitmap = (bm_from_gr != null) ? bm_from_gr
                                : BitmapFactory.decodeFile(newfile.getAbsolutePath());
                        if (myBitmap != null) {
                            ecodedImage = new Global().encodeImage(myBitmap);
                        }
                    }

                } else {
                    // With no camera path, the gallery bitmap is encoded if there is one.
                    if (bm_from_gr != null) {
                        ecodedImage = new Global().encodeImage(bm_from_gr);
                    } else {
                        ecodedImage = "";
                    }

                }

            } catch (Exception e) {
            }

            Gson gson = new Gson();
            // Serialises the whole cause array, selected flags included, so the server can tell
            // which causes were ticked. With no causes loaded, Gson writes "null".
            String json = gson.toJson(cause_type_warnings);
            String url = CallHTTPPost.Host + "add_warningpoint2";
            this.params.add(new BasicNameValuePair(
                    "petition_type_id", "" + warning_point.getPetition_type_id()
            ));
            // petition_desc is the petition type name shown in the field, while cause_desc is the
            // comma list built in getCauseTypeWarning.
            this.params.add(new BasicNameValuePair(
                    "petition_desc", edit_text_petition.getText().toString()
            ));
            this.params.add(new BasicNameValuePair(
                    "cause_array_id", json
            ));
            this.params.add(new BasicNameValuePair(
                    "cause_desc", edit_text_cause_desc.getText().toString()
            ));
            this.params.add(new BasicNameValuePair(
                    "comment", warning_point.getComment()
            ));
            this.params.add(new BasicNameValuePair(
                    "contact_name", warning_point.getContact_name()
            ));
            this.params.add(new BasicNameValuePair(
                    "contact_tel", warning_point.getContact_tel()
            ));
            this.params.add(new BasicNameValuePair(
                    "location_latitude", "" + warning_point.getLocation_latitude()
            ));
            this.params.add(new BasicNameValuePair(
                    "location_longitude", "" + warning_point.getLocation_longitude()
            ));
            // update_by is fixed text and desc_detail_update is sent empty.
            this.params.add(new BasicNameValuePair(
                    "update_by", "user mobile public"
            ));
            this.params.add(new BasicNameValuePair(
                    "desc_detail_update", ""
            ));
            this.params.add(new BasicNameValuePair(
                    "image", ecodedImage
            ));

            Log.d("add_warningpoint2data", this.params.toString());

            try {
                call_http_post.getHttpPost(url, this.params, new CallBackHttp() {
                    @Override
                    public void doPostHTTP(String json_data) throws JSONException {
                        progress.dismiss();
                        JSONObject data = new JSONObject(json_data);
                        // Only an affectedRows of "1" counts as saved. The insert id is then kept
                        // so the marker reload that follows opens comments for the new point.
                        if (data.getString("affectedRows").equals("1")) {
                            Log.d("insertId", "" + data.getInt("insertId"));
                            last_id_warnningpoint = data.getInt("insertId");
                            save_state = true;
                        }
                    }

                    @Override
                    public void doErrorIO() {

                    }

                    @Override
                    public void doErrorClient() {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(Void result) {

            // The text fields are cleared whatever the outcome, so after a failed save the report
            // has to be typed again.
            edit_text_cause_desc.setText("");
            edit_text_comment.setText("");
            edit_text_contact_name.setText("");
            edit_text_contact_tel.setText("");
            edit_text_petition.setText("");
            progress.dismiss();

            // On success the photo and type are reset and the form is hidden. On failure the form
            // stays open and keeps the chosen type and photo.
            if (save_state) {
                Toast.makeText(WarnningActivity.this, "เพิ่มข้อมูลสำเร็จ", Toast.LENGTH_SHORT).show();
                petition_type = null;
                file_image = "";
                bm_from_gr = null;
                layout_add_data.setVisibility(View.GONE);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(WarnningActivity.this);
                builder.setMessage("ข้อมูลไม่สามารถบันทึกได้ กรุณากรอกข้อมูลใหม่อีกครั้ง");
                builder.setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.show();

            }
            // The reload runs in both cases. After a success it uses last_id_warnningpoint to open
            // the new point's comments.
            new warningPoint().execute();

            if (markerforwait != null) {
                markerforwait.remove();
            }
        }
    }

    /**
     * Loads the warning points inside the area around the view by posting its bounds to
     * warningpoint_on_map, and draws one marker per point. It also ends the initial check_pan
     * phase and opens comments for a point just added.
     */
    private class warningPoint extends AsyncTask<Void, Integer, Void> {
        List<NameValuePair> params;
        String url;
        WarningPoint[] warningpoints;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            // Unlike asyncDataDirection, this task reads the current region itself, so addWarnning
            // can start it without going through the camera listener.
            vr = googleMap.getProjection().getVisibleRegion();
            center_lat = vr.latLngBounds.getCenter().latitude;
            center_lon = vr.latLngBounds.getCenter().longitude;

            // load area: the visible region doubled around its center
            top_right_lat = vr.latLngBounds.northeast.latitude + (vr.latLngBounds.northeast.latitude - center_lat);
            top_right_lon = vr.latLngBounds.northeast.longitude - (center_lon - vr.latLngBounds.northeast.longitude);
            bottom_left_lat = vr.latLngBounds.southwest.latitude - (center_lat - vr.latLngBounds.southwest.latitude);
            bottom_left_lon = vr.latLngBounds.southwest.longitude + (vr.latLngBounds.southwest.longitude - center_lon);

            url = CallHTTPPost.Host + "warningpoint_on_map";

            params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair(
                    "top_right_lat", "" + top_right_lat
            ));
            params.add(new BasicNameValuePair(
                    "top_right_lon", "" + top_right_lon
            ));
            params.add(new BasicNameValuePair(
                    "bottom_left_lat", "" + bottom_left_lat
            ));
            params.add(new BasicNameValuePair(
                    "bottom_left_lon", "" + bottom_left_lon
            ));
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try{
                // Points whose confirm is "yes" get the confirm icon. The snippet holds the point
                // number for the click listener, and the title joins contact name and comment.
                for (int i = 0; i < warningpoints.length; i++) {
                    Log.d("warningpoints", warningpoints[i].toString());
                    LatLng latLng = new LatLng(warningpoints[i].getLocation_latitude(), warningpoints[i].getLocation_longitude());
                    addMarker(latLng,
                            (warningpoints[i].confirm.equals("yes")) ? R.drawable.point_map_warnning_confirm : R.drawable.point_map_warnning,
                            "" + warningpoints[i].getWarningpoint_no(),
                            warningpoints[i].getContact_name() + " : " + warningpoints[i].getComment()
                    );
                }
            }catch (NullPointerException npe){
                // warningpoints is null when the request failed or the reply did not parse, and
                // that case is reported with a toast.
                Toast.makeText(WarnningActivity.this,"ไม่พบข้อมูล หรืออาจขาดการเชื่อมต่อ",Toast.LENGTH_LONG).show();
            }

            Log.d("last_id_warnningpoint",""+last_id_warnningpoint);

            if(last_id_warnningpoint != 0){
                // open the comments of the newly added point only once
                int new_id_warnningpoint = last_id_warnningpoint;
                last_id_warnningpoint = 0;
                gotoCommentActivity(""+new_id_warnningpoint);
            }

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                call_http_post.getHttpPost(url, this.params, new CallBackHttp() {
                    @Override
                    public void doPostHTTP(String json_data) throws JSONException {
                        JSONArray data = new JSONArray(json_data);
                        Log.d("data warningpoint", "" + data.length());
                        // A fresh array is built and assigned to the activity field only after
                        // every element has parsed, so a failed parse keeps the previous list for
                        // gotoCommentActivity.
                        warningpoints = new WarningPoint[data.length()];
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject c = data.getJSONObject(i);
                            warningpoints[i] = new WarningPoint();
                            // Every key must be present, or the parse stops with JSONException and
                            // the activity field is not replaced.
                            warningpoints[i].warningpoint_no = c.getInt("warningpoint_no");
                            warningpoints[i].petition_type_id = c.getInt("petition_type_id");
                            warningpoints[i].petition_desc = c.getString("petition_desc");
                            warningpoints[i].cause_desc = c.getString("cause_desc");
                            warningpoints[i].comment = c.getString("comment");
                            warningpoints[i].contact_name = c.getString("contact_name");
                            warningpoints[i].contact_tel = c.getString("contact_tel");
                            warningpoints[i].location_latitude = c.getDouble("location_latitude");
                            warningpoints[i].location_longitude = c.getDouble("location_longitude");
                            warningpoints[i].state = c.getString("state");
                            warningpoints[i].confirm = c.getString("confirm");
                        }
                        WarnningActivity.this.warningpoints = warningpoints;
                    }

                    @Override
                    public void doErrorIO() {


                    }

                    @Override
                    public void doErrorClient() {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Set after the request whether or not it succeeded, so from the first completed load
            // onwards, pans reload only when they leave the loaded area.
            check_pan = false;
            return null;
        }
    }

}
