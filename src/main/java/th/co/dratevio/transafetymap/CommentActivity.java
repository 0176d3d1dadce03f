/*
 * Shows one warning point chosen from a list passed in the launching intent, with its text, its
 * server image and its comments, and lets the user post a new comment with an optional camera or
 * gallery photo. Background tasks call CallHTTPPost with CallBackHttp callbacks that fill fields
 * on the worker thread, and their onPostExecute then updates the UI. The current warningpoint, the
 * comments array, the picked bitmap and the camera file path are shared between the UI handlers
 * and these tasks. A department code checked by the server must be accepted before the user can
 * mark the point as fixed or delete it.
 */
package th.co.dratevio.transafetymap;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import co.th.insane.transafetymap.R;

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

public class CommentActivity extends Activity {

    /**
     * The point currently shown; every request URL and new comment uses its number, and a tap in
     * the point list replaces it.
     */
    WarningPoint warningpoint;
    ArrayList<WarningPoint> warningpoints;
    /**
     * Filled by getComment on its worker thread, then read by setListComment once that task
     * finishes.
     */
    Comment[] comments;
    EditText etcomment,etcode;
    Button btconfirm,btcomment;
    ImageView btcamera;
    ProgressDialog progress;
    /**
     * Bitmap picked from the gallery or decoded from the camera file; addComment sends it and
     * clears it after a successful save.
     */
    Bitmap bm_from_gr = null;

    private static final int REQUEST_WRITE_PERMISSION = 786;
    /**
     * Request codes that onActivityResult uses to tell the camera result (0) from the gallery
     * result (1).
     */
    int TAKE_PHOTO_CODE = 0;
    private int FROM_GALLERY_CODE = 1;
    Uri outputFileUri;
    /**
     * Path of the file the camera writes into; an empty string means no camera photo is pending.
     */
    String file_image = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_comment);

        // The id arrives as a string and is parsed as an int in filterWarnningpoint.
        String id_warnningpoint = getIntent().getStringExtra("id_warnningpoint");
        Log.d("id_warnningpoint", id_warnningpoint);

        warningpoints = (ArrayList<WarningPoint>)getIntent().getSerializableExtra("warningpoints");
        // filterWarnningpoint returns null when no point matches or the id is not numeric; the
        // lines below dereference the result, so the launching intent must carry a matching id.
        warningpoint = filterWarnningpoint(warningpoints,id_warnningpoint);
        Log.d("warningpoint", warningpoint.toString());

        // setDisplayInit needs warningpoint to be set already.
        setDisplayInit();
        setEventInit();

        progress = new ProgressDialog(this);
        progress.setMessage("รอ..");
    }

    private void setEventInit(){
        etcomment = (EditText)findViewById(R.id.etComment);
        btconfirm = (Button)findViewById(R.id.btConfirm);
        btconfirm.setEnabled(true);
        btcomment = (Button)findViewById(R.id.btComment);
        btcamera = (ImageView) findViewById(R.id.btCamera);
        btconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the code prompt with no suffix; checkCode reopens it with a retry suffix
                // after a rejected code.
                DialogCheckCode("");
            }
        });
        btcamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_default_listview = new Dialog(CommentActivity.this);
                dialog_default_listview.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_default_listview.setContentView(R.layout.dialog_default_listview);
                Button btconfirm = (Button)dialog_default_listview.findViewById(R.id.btConfirm);
                btconfirm.setVisibility(View.GONE);

                ListView listview = (ListView)dialog_default_listview.findViewById(R.id.listView);
                String[] choice = { "แกลเลอรี", "รูปภาพ/กล้อง" };
                ArrayAdapter<String> adapter_choice = new ArrayAdapter<String>(CommentActivity.this,android.R.layout.simple_list_item_1,choice);
                listview.setAdapter(adapter_choice);
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Position 1 is the second choice and starts the camera; any other
                        // position opens the gallery chooser.
                        if (position == 1)
                            getCamera();
                        else
                            getGallery();

                        dialog_default_listview.cancel();
                    }
                });
                dialog_default_listview.show();
            }
        });
        btcomment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Comment comment = new Comment();
                comment.setComment(etcomment.getText().toString());
                comment.setId_warningpoint(warningpoint.getWarningpoint_no());
                // An empty confirm marks an ordinary comment; the fixed and delete flows send
                // "yes" instead.
                comment.setConfirm("");
                new addComment().execute(comment);
            }
        });
    }

    /**
     * The text typed into the dialog is checked by checkCode, whose result opens either
     * DialogSelectProcess or this prompt again with the message appended, so a wrong code keeps
     * re-prompting until the user cancels.
     */
    public void DialogCheckCode(String message) {
        AlertDialog.Builder builderAlertCheckCode = new AlertDialog.Builder(this);
        builderAlertCheckCode.setMessage("กรุณากรอกรหัสหน่วยงาน " + message);
        builderAlertCheckCode.setCancelable(true);
        final EditText inputCode = new EditText(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        inputCode.setLayoutParams(lp);
        builderAlertCheckCode.setView(inputCode);
        builderAlertCheckCode.setPositiveButton(
                "ตกลง",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The code is sent as entered; an empty input still makes a request.
                        new checkCode().execute(inputCode.getText().toString());
                        dialog.cancel();
                    }
                });
        builderAlertCheckCode.setNegativeButton(
                "ยกเลิก",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog buildAlert = builderAlertCheckCode.create();
        buildAlert.show();
    }

    /**
     * The positive button only closes the dialog, the neutral one posts a fixed comment with
     * confirm "yes", and the negative one asks for delete confirmation.
     */
    public void DialogSelectProcess() {
        // 1. Instantiate an AlertDialog.Builder with its constructor
        final AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage("กรุณาเลือก");
        builder1.setCancelable(true);
        builder1.setPositiveButton(
                "ยกเลิก",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder1.setNeutralButton(
                "ดำเนินการแก้ไขแล้ว",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Comment comment = new Comment();
                        comment.setComment("แก้ไขแล้ว");
                        comment.setId_warningpoint(warningpoint.getWarningpoint_no());
                        comment.setConfirm("yes");
                        // addComment reloads the display after the post, so the new comment shows
                        // in the list.
                        new addComment().execute(comment);
                        dialog.cancel();
                    }
                });
        builder1.setNegativeButton(
                "ลบจุดเกิดเหตุ",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        DialogConfirmDeleteWarnningPoint();
                        dialog.cancel();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Asks once more before deleting; only the positive button sends the request.
     */
    public void DialogConfirmDeleteWarnningPoint() {
        AlertDialog.Builder builderDialog = new AlertDialog.Builder(this);
        builderDialog.setMessage("ต้องการลบจุดเสี่ยง ?");
        builderDialog.setCancelable(true);
        builderDialog.setPositiveButton(
                "ลบ",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Comment comment = new Comment();
                        comment.setComment("ลบจุดเสี่ยงแล้ว");
                        comment.setId_warningpoint(warningpoint.getWarningpoint_no());
                        comment.setConfirm("yes");
                        // deleteWarnningpoint reads only the point number from this Comment; its
                        // text and confirm value are not sent.
                        new deleteWarnningpoint().execute(comment);
                        dialog.cancel();
                    }
                });
        builderDialog.setNegativeButton(
                "ยกเลิก",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = builderDialog.create();
        alertDialog.show();
    }

    /**
     * Builds one string from the first geocoder match by concatenating its address line, locality,
     * admin area, country, postal code and feature name with no separators; an IOException from
     * the lookup gives "-".
     */
    public String getGeocoder(WarningPoint warningpoint) {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        String address;
        try {
            List<Address> listAddresses = geocoder.getFromLocation(warningpoint.location_latitude,
                    warningpoint.location_longitude, 1);
            address = listAddresses.get(0).getAddressLine(0);
            address = address + listAddresses.get(0).getLocality();
            address = address + listAddresses.get(0).getAdminArea();
            address = address + listAddresses.get(0).getCountryName();
            address = address + listAddresses.get(0).getPostalCode();
            address = address + listAddresses.get(0).getFeatureName();
        } catch (IOException e) {
            e.printStackTrace();
            address = "-";
        }
        return address;
    }

    /**
     * Refreshes the whole screen for the current warningpoint: the three text views, the point
     * list, a fresh comment fetch and the image download. It runs again after a list selection and
     * after every addComment, so each call starts new background requests.
     */
    public void setDisplayInit(){
        TextView tvtype = (TextView)findViewById(R.id.tvType);
        TextView tvcause = (TextView)findViewById(R.id.tvCause);
        TextView tvcomment = (TextView)findViewById(R.id.tvComment);
        tvtype.setText(warningpoint.getPetition_desc());
        tvcause.setText(warningpoint.getCause_desc());
        tvcomment.setText(warningpoint.getComment());

        ImageView imgwarningpoint = (ImageView)findViewById(R.id.imgWarningpoint);
        setListWarningpoint();
        new getComment().execute();
        AsyncUploadImage image = new AsyncUploadImage(imgwarningpoint);
        // The image URL is the host plus "getwarningpoint_image/" plus the point number, e.g.
        // point 12 gives Host + "getwarningpoint_image/12".
        image.execute(CallHTTPPost.Host+"getwarningpoint_image/"+warningpoint.warningpoint_no);
    }

    /**
     * Binds the comments array as it stands; it is called from getComment.onPostExecute so that
     * the fetch has finished first.
     */
    private void setListComment() {
        AdapterComment2 ac2 = new AdapterComment2(this, R.layout.new_list_comment, comments);
        ListView listView_comment = (ListView) findViewById(R.id.listView_list_comment);
        listView_comment.setAdapter(ac2);
        listView_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onSelectedComment(parent, view, position, id);
            }
        });
    }

    /**
     * The adapter is built on the same warningpoints list that onSelectedWarningpoint indexes, so
     * a row position maps directly to a list index.
     */
    private void setListWarningpoint() {
        AdapterWarningpoint aw = new AdapterWarningpoint(this, R.layout.new_list_location, warningpoints);
        ListView listView_warningpoint = (ListView) findViewById(R.id.listView_list_location);
        listView_warningpoint.setAdapter(aw);
        listView_warningpoint.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onSelectedWarningpoint(parent, view, position, id);
            }
        });
    }

    private void onSelectedWarningpoint(AdapterView<?> parent, View view, int position, long id) {
        // Replaces the shown point and redraws everything for it; the list itself is rebuilt but
        // unchanged.
        warningpoint = warningpoints.get(position);
        setDisplayInit();
    }

    private void onSelectedComment(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Takes a View, as a layout onClick handler needs; it starts the menu activity and finishes
     * this one so it is not left on the back stack.
     */
    public void backToMenu(View target) {
        Intent intent = new Intent(this, WarnningActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Returns the first point whose number equals the parsed id, e.g. "12" matches warningpoint_no
     * 12. A non-numeric id or a null list raises an exception inside the try, which gives null, as
     * does no match.
     */
    public WarningPoint filterWarnningpoint(ArrayList<WarningPoint> warningpoints , String id_warnningpoint){
        try {
            for (WarningPoint warningpoint : warningpoints) {
                if (warningpoint.getWarningpoint_no() == Integer.parseInt(id_warnningpoint)) {
                    return warningpoint;
                }
            }
            return null;
        } catch (Exception e){
            return null;
        }
    }

    /**
     * Storage permission is checked first and camera permission second; if either is missing it is
     * requested and the method returns, and onRequestPermissionsResult calls it again, so the two
     * are asked one at a time.
     */
    private void getCamera() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_WRITE_PERMISSION);
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    0);
            return;
        }
        // Clearing the gallery bitmap here lets the camera photo take its place.
        bm_from_gr = null;
        String dir = new Global().getDirPicture();
        File newdir = new File(dir);
        newdir.mkdirs();
        Date date = new Date();
        // The file name is the current Date's toString plus ".jpg", placed in the directory given
        // by Global.getDirPicture.
        file_image = dir+date.toString()+".jpg";
        File newfile = new File(file_image);
        try {
            // The empty file is created before the camera starts, so it exists even if the user
            // cancels; addComment then decodes it to null and sends no image.
            newfile.createNewFile();
        }
        catch (IOException e)
        {
        }
        outputFileUri = Uri.fromFile(newfile);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full picture to this file rather than returning
        // a thumbnail in the result intent.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        startActivityForResult(cameraIntent, TAKE_PHOTO_CODE);
    }

    /**
     * The camera opens once the permission that getCamera asked for is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not checked, and only the first result is read; on a grant getCamera
        // re-runs its checks and may ask for the next permission.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getCamera();
        }
    }

    /**
     * ACTION_GET_CONTENT with an image type returns a content URI that onActivityResult decodes.
     */
    private void getGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"),
                FROM_GALLERY_CODE);
    }
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        // The camera result carries no data, so the picture is read back from outputFileUri set in
        // getCamera.
        if( requestCode == TAKE_PHOTO_CODE && resultCode == Activity.RESULT_OK  ) {
            Log.d( "CameraDemo", "Pic saved" );
            try {
                bm_from_gr = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), outputFileUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A gallery pick replaces bm_from_gr but leaves file_image as it was.
        if( requestCode == FROM_GALLERY_CODE && resultCode == Activity.RESULT_OK  ) {
            bm_from_gr = null;
            if( data != null ){
                try {
                    bm_from_gr = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Sends the typed code to the server; a non-empty JSON array in the reply means the code was
     * accepted.
     */
    private class checkCode extends AsyncTask<String,Integer,Void> {

        /**
         * Written by the callback on the worker thread and read in onPostExecute; it stays null
         * when the request or parsing fails, which counts as a rejected code.
         */
        private JSONArray data;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if(data != null && data.length() > 0 ){
                DialogSelectProcess();
            }else{
                DialogCheckCode("(อีกครั้ง)");
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            String code = params[0];
            // The code is appended to the URL path as typed, e.g. "abc" gives Host +
            // "codecomment/abc".
            String url = CallHTTPPost.Host + "codecomment/"+code;
            Log.d("url_code_comment",url);
            try {
                new CallHTTPPost().getHttpGet(url, new CallBackHttp() {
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
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }
    }
    /**
     * Deletes the current point on the server and, on success, returns to WarnningActivity.
     */
    private class deleteWarnningpoint extends AsyncTask<Comment,Integer,Void>{

        private ArrayList<NameValuePair> params;
        boolean save_state = false;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            params = new ArrayList<NameValuePair>();
            progress.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Success means the reply's "affectedRows" read as a string equals "1"; any other
            // reply, or a failed request, leaves the user on this screen with no message.
            if(save_state){
                Toast.makeText(CommentActivity.this,"ลบข้อมูลสำเร็จ",Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(CommentActivity.this, WarnningActivity.class);
                startActivity(intent);
                finish();
            }
            // The progress dialog closes in both outcomes.
            progress.cancel();
        }

        @Override
        protected Void doInBackground(Comment... params) {
            String url = CallHTTPPost.Host+"delete_warningpoint";
            Comment comment = params[0];
            this.params.add(new BasicNameValuePair("warningpoint_no", ""+comment.getId_warningpoint()));
            try {
                new CallHTTPPost().getHttpPost(url, this.params, new CallBackHttp() {
                    @Override
                    public void doPostHTTP(String json_data) throws JSONException {
                        JSONObject jo = new JSONObject(json_data);
                        if(jo.getString("affectedRows").equals("1")){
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
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }
    }
    /**
     * Posts a comment with its fields and an optional image, then reloads the display whether or
     * not the save worked.
     */
    private class addComment extends AsyncTask<Comment,Integer,Void> {

        private ArrayList<NameValuePair> params;
        boolean save_state = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            params = new ArrayList<NameValuePair>();
            progress.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Only after a confirmed save is the pending image state cleared, so a failed post
            // keeps the photo for another try.
            if(save_state){
                Toast.makeText(CommentActivity.this,"บันทึกข้อมูลสำเร็จ",Toast.LENGTH_SHORT).show();
                file_image = "";
                bm_from_gr = null;
            }
            // Reloads the point, its comment list and image even when save_state is false.
            setDisplayInit();
            progress.cancel();
        }

        @Override
        protected Void doInBackground(Comment... params) {
            String url = CallHTTPPost.Host+"add_comment";
            Comment comment = params[0];
            // Each value is turned into a string with "" + value, so a field never set on the
            // Comment is sent as that value's string form.
            this.params.add(new BasicNameValuePair("name", ""+comment.getName()));
            this.params.add(new BasicNameValuePair("comment", ""+comment.getComment()));
            this.params.add(new BasicNameValuePair("status", ""+comment.getStatus()));
            this.params.add(new BasicNameValuePair("id_warningpoint", ""+comment.getId_warningpoint()));
            this.params.add(new BasicNameValuePair("confirm", ""+comment.getConfirm()));

            // The image is sent as a Base64-encoded JPEG, scaled to a width of 640
            String ecodedImage = "";
            // With a camera path set and its file present, a non-null bm_from_gr wins over
            // decoding the file; with no camera path, only bm_from_gr can supply an image;
            // otherwise the image field is sent as an empty string.
            if(!file_image.equals("")) {
                File newfile = new File(file_image);
                if (newfile.exists()) {
                    Bitmap myBitmap = (bm_from_gr != null) ? bm_from_gr
                            : BitmapFactory.decodeFile(newfile.getAbsolutePath());
                    if (myBitmap != null) {
                        ecodedImage = new Global().encodeImage(myBitmap);
                    }
                }
            }else{
                if (bm_from_gr != null) {
                    ecodedImage = new Global().encodeImage(bm_from_gr);
                }else{
                    ecodedImage = "";
                }
            }

            this.params.add(new BasicNameValuePair("image", ecodedImage));
            try {
                new CallHTTPPost().getHttpPost(url, this.params, new CallBackHttp() {
                    @Override
                    public void doPostHTTP(String json_data) throws JSONException {
                        JSONObject jo = new JSONObject(json_data);
                        // Same success rule as the delete task: the string form of "affectedRows"
                        // must be "1".
                        if(jo.getString("affectedRows").equals("1")){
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
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Fetches the comments of the current point and rebuilds the list when done.
     */
    private class getComment extends AsyncTask<Void,Integer,Void>{

        @Override
        protected Void doInBackground(Void... params) {
            // Reads warningpoint from the worker thread, so a selection change during the fetch
            // decides which point's comments are loaded.
            String url = CallHTTPPost.Host + "comment/"+warningpoint.getWarningpoint_no();
            try {
                new CallHTTPPost().getHttpGet(url, new CallBackHttp() {
                    @Override
                    public void doPostHTTP(String json_data) throws JSONException {
                        JSONArray data = new JSONArray(json_data);
                        // The array is allocated before the loop, so a parse error part way
                        // through leaves the remaining slots null.
                        comments = new Comment[data.length()];
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject c = data.getJSONObject(i);
                            // The "datetime" value must be in full ISO-8601 date-time form, e.g.
                            // "2020-01-02T03:04:05.000Z", or parsing throws.
                            DateTime dt = ISODateTimeFormat.dateTime().parseDateTime(c.getString("datetime"));
                            comments[i] = new Comment(c.getInt("id_warningpoint"), dt);
                            comments[i].setId(c.getInt("id"));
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
            }catch (Exception e){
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
            // Runs on the UI thread after the fetch, so comments holds the newly parsed array, or
            // the previous value if the fetch failed.
            setListComment();
        }
    }
}
