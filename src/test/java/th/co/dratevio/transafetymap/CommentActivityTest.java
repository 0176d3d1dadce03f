/*
 * Exercises CommentActivity end to end against the StubServer rule's server, opening it the way
 * the risk map does, by tapping a marker, and then driving its views, dialogs and activity
 * results. Background tasks run inline by default, and the main looper is idled after each step so
 * posted results have reached the views before assertions. What was stored is read back straight
 * from the server, so tests check saved data, not only the screen.
 */
package th.co.dratevio.transafetymap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import co.th.insane.transafetymap.R;

import org.joda.time.DateTimeZone;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {
    @Rule
    public StubServer server = new StubServer();

    @Before
    public void setUp() {
        // Runs each AsyncTask's background work on the calling thread, so a task completes inside
        // the click that started it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Fixes the zone so the comment times the screen formats match the expected strings
        // whatever zone the machine uses.
        DateTimeZone.setDefault(DateTimeZone.forID("Asia/Bangkok"));
    }

    private static void idle() {
        // The paused main looper queues posted work; idling runs it, including each task's
        // onPostExecute.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The comments of the risk map's marker at index, opened as a tap on it opens them. */
    private static CommentActivity openComments(int marker) {
        // Opening the map loads its markers; the tap makes the map start CommentActivity for that
        // point, and the started intent is replayed into a new CommentActivity.
        WarnningActivity map = WarnningActivityTest.openMap();
        map.googleMap.clickMarker(map.googleMap.getMarkers().get(marker));
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, shadowOf(map).getNextStartedActivity())
                .setup().get();
        // setup() only starts the loads; idling delivers their results to the views.
        idle();
        return comments;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static View row(Activity activity, int list_id, int position) {
        ListView list = (ListView) activity.findViewById(list_id);
        // A row is built fresh with a null convertView, so it can be checked even if the list has
        // not laid it out; position must be below the adapter's count.
        return list.getAdapter().getView(position, null, list);
    }

    private static int count(Activity activity, int list_id) {
        return ((ListView) activity.findViewById(list_id)).getAdapter().getCount();
    }

    /** Gives the agency code in the code dialog and presses OK. */
    private static void giveCode(CommentActivity comments, String code) {
        comments.findViewById(R.id.btConfirm).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(code);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Runs each task's background part on a thread of its own, as a phone does, and waits for it. */
    private static void offMainThread() {
        // Unlike the inline executor from setUp, work runs off the main thread, yet join keeps the
        // test in step: the task is done before the next line runs. The override lasts for the
        // rest of that test.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            Thread thread = new Thread(task);
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
    }

    private static JSONArray commentsOf(int point) throws Exception {
        // Reads the stored comments of a point straight from the server, without going through the
        // screen.
        return new JSONArray(StubServer.fetch("comment/" + point, null));
    }

    /** The picture stored with the point's comment at index, or null for none. */
    private static byte[] storedImage(int point, int index) throws Exception {
        // The index picks a comment in the server's order for that point, and that comment's id
        // picks the picture.
        return StubServer.fetchBytes("getcomment_image/" + commentsOf(point).getJSONObject(index).getInt("id"), null);
    }

    /** Opens the photo choice under the camera icon and picks 0 gallery or 1 camera. */
    private static void pickPhoto(CommentActivity comments, int choice) {
        comments.findViewById(R.id.btCamera).performClick();
        // The choice dialog lists gallery then camera; the item click is what starts the picker or
        // the permission request.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(choice);
    }

    private static void send(CommentActivity comments, String text) {
        ((EditText) comments.findViewById(R.id.etComment)).setText(text);
        // The click sends the comment; idling delivers the result toast and the reloaded list.
        comments.findViewById(R.id.btComment).performClick();
        idle();
    }

    @Test
    public void showsThePointThePointsAndTheComments() {
        // Marker 0 is point 1, which the server seeds with two comments and two nearby points.
        CommentActivity comments = openComments(0);

        assertEquals("ถนนชำรุด", text(comments.getWindow().getDecorView(), R.id.tvType));
        assertEquals("ทางโค้ง", text(comments.getWindow().getDecorView(), R.id.tvCause));
        assertEquals("หลุมลึกกลางถนน", text(comments.getWindow().getDecorView(), R.id.tvComment));
        assertNotNull(((ImageView) comments.findViewById(R.id.imgWarningpoint)).getDrawable());

        // The location list holds two points, and the first is drawn with the confirmed-point
        // icon.
        assertEquals(2, count(comments, R.id.listView_list_location));
        ImageView status = (ImageView) row(comments, R.id.listView_list_location, 0).findViewById(R.id.img_point_status);
        assertEquals(R.drawable.point_map_warnning_confirm, shadowOf(status.getDrawable()).getCreatedFromResId());

        assertEquals(2, count(comments, R.id.listView_list_comment));
        View first = row(comments, R.id.listView_list_comment, 0);
        // The row's picture loads in a task, so the looper is idled after building the row and
        // before its drawable is checked.
        idle();
        assertEquals("ความคิดเห็นที่ 1", text(first, R.id.tv_number_of_comment));
        assertEquals("เห็นด้วย อันตรายมาก", text(first, R.id.tv_detail_comment));
        assertEquals("12/01/2026 09:30:00", text(first, R.id.tv_date_comment));
        assertNotNull(((ImageView) first.findViewById(R.id.img_warning_comment_pic)).getDrawable());
        // The first comment's row has no border background while the second's is green.
        assertNull(first.findViewById(R.id.linearLayout_border).getBackground());
        View second = row(comments, R.id.listView_list_comment, 1);
        assertEquals("ความคิดเห็นที่ 2", text(second, R.id.tv_number_of_comment));
        assertEquals(Color.parseColor("#39f477"),
                ((ColorDrawable) second.findViewById(R.id.linearLayout_border).getBackground()).getColor());
        // Reusing the green second row for position 0 must clear its background, so the adapter
        // has to reset the border on every bind, not only set it.
        ListView list = (ListView) comments.findViewById(R.id.listView_list_comment);
        assertNull(list.getAdapter().getView(0, second, list).findViewById(R.id.linearLayout_border).getBackground());
    }

    @Test
    public void addsACommentWithAPhoto() throws Exception {
        CommentActivity comments = openComments(0);
        // Gallery is choice 0; the picked content Uri has the server's own point picture
        // registered as its bytes, so the screen reads a real image.
        pickPhoto(comments, 0);
        Intent picker = shadowOf(comments).getNextStartedActivityForResult().intent;
        Uri photo = Uri.parse("content://media/external/images/media/9");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(photo,
                new ByteArrayInputStream(StubServer.fetchBytes("getwarningpoint_image/1", null)));
        shadowOf(comments).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));

        // The send with a photo, and every task after it, runs off the main thread.
        offMainThread();
        send(comments, "ควรติดป้ายเตือน");

        assertEquals("บันทึกข้อมูลสำเร็จ", ShadowToast.getTextOfLatestToast());
        // The new comment is third for point 1, after the two seeded ones, and is saved with an
        // empty name.
        JSONObject added = commentsOf(1).getJSONObject(2);
        assertEquals("ควรติดป้ายเตือน", added.getString("comment"));
        assertEquals("", added.getString("name"));
        assertNotNull(storedImage(1, 2));
        assertEquals(3, count(comments, R.id.listView_list_comment));
        assertEquals("ควรติดป้ายเตือน", text(row(comments, R.id.listView_list_comment, 2), R.id.tv_detail_comment));

        // A second send without picking again must not reuse the earlier photo: the fourth comment
        // has no picture.
        send(comments, "เห็นด้วย");
        assertNull(storedImage(1, 3));
    }

    @Test
    public void cameraOpensOnceAllowedAndItsPhotoKeepsItsShape() throws Exception {
        CommentActivity comments = openComments(0);
        // Choice 1 first asks for permissions; the camera intent starts only once the grant comes
        // back through onRequestPermissionsResult.
        pickPhoto(comments, 1);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(comments).getNextStartedActivityForResult().intent.getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(comments).getLastRequestedPermission();
        // Granting in the shadow and then calling onRequestPermissionsResult stands for the user
        // accepting the system dialog.
        shadowOf(comments.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        comments.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent camera = shadowOf(comments).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // A cancelled capture leaves no photo, so the next comment is stored without one.
        shadowOf(comments).receiveResult(camera, Activity.RESULT_CANCELED, null);
        send(comments, "ไม่มีรูป");
        assertEquals("ไม่มีรูป", commentsOf(1).getJSONObject(2).getString("comment"));

        pickPhoto(comments, 1);
        camera = shadowOf(comments).getNextStartedActivityForResult().intent;
        // With RESULT_OK and no data the screen still fills bm_from_gr itself; the test keeps it
        // to compare shapes.
        shadowOf(comments).receiveResult(camera, Activity.RESULT_OK, null);
        Bitmap taken = comments.bm_from_gr;
        send(comments, "มีรูป");
        byte[] sent = storedImage(1, 3);
        Bitmap stored = BitmapFactory.decodeByteArray(sent, 0, sent.length);
        // The stored width is 640 and the height follows in integer arithmetic, 640 times height
        // over width: a 1280 by 960 capture is stored as 640 by 480.
        assertEquals(640, stored.getWidth());
        assertEquals(640 * taken.getHeight() / taken.getWidth(), stored.getHeight());
    }

    @Test
    public void wrongAgencyCodeAsksAgain() {
        CommentActivity comments = openComments(0);
        // A code the server rejects reopens the code dialog with a retry message instead of the
        // action dialog.
        giveCode(comments, "WRONG");

        assertEquals("กรุณากรอกรหัสหน่วยงาน (อีกครั้ง)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void agencyMarksThePointFixed() throws Exception {
        // Marker 1 is point 2, which starts with one comment, so the fix note lands at index 1 of
        // its comments.
        CommentActivity comments = openComments(1);
        giveCode(comments, "DOH2026");
        // With an accepted code the action dialog offers neutral to mark the point fixed and
        // negative to delete it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();

        JSONObject fixed = commentsOf(2).getJSONObject(1);
        assertEquals("แก้ไขแล้ว", fixed.getString("comment"));
        assertEquals("yes", fixed.getString("confirm"));
        assertEquals("yes", StubServer.warningPoints().getJSONObject(1).getString("confirm"));
    }

    @Test
    public void agencyDeletesThePoint() throws Exception {
        CommentActivity comments = openComments(1);
        giveCode(comments, "DOH2026");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // The deletion confirmed below runs off the main thread.
        offMainThread();
        // Negative only asks for confirmation; the positive button of that second dialog deletes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("ลบข้อมูลสำเร็จ", ShadowToast.getTextOfLatestToast());
        // Point 2 is gone, leaving one point on the server; the screen then returns to the risk
        // map and finishes.
        assertEquals(1, StubServer.warningPoints().length());
        assertEquals(WarnningActivity.class.getName(), shadowOf(comments).getNextStartedActivity().getComponent().getClassName());
        assertTrue(comments.isFinishing());
    }

    @Test
    public void pickingAnotherPointShowsItAndItsComments() {
        CommentActivity comments = openComments(0);
        // Tapping the second location swaps the header and reloads the comment list for that
        // point.
        shadowOf((ListView) comments.findViewById(R.id.listView_list_location)).performItemClick(1);
        idle();

        assertEquals("ไฟส่องสว่างไม่เพียงพอ", text(comments.getWindow().getDecorView(), R.id.tvType));
        assertEquals(1, count(comments, R.id.listView_list_comment));
        assertEquals("มืดมากตอนกลางคืน", text(row(comments, R.id.listView_list_comment, 0), R.id.tv_detail_comment));
    }

    @Test
    public void backReturnsToTheRiskMap() {
        CommentActivity comments = openComments(0);
        // Back starts the risk map explicitly and finishes this screen.
        comments.findViewById(R.id.btBackComment).performClick();

        assertEquals(WarnningActivity.class.getName(), shadowOf(comments).getNextStartedActivity().getComponent().getClassName());
        assertTrue(comments.isFinishing());
    }
}
