/*
 * Drives the feedback screens end to end against the test server: the list screen opens the
 * writing screen for a result, and the writing screen attaches photos from the gallery or the
 * camera and sends a message. The list then shows the message and opens the reading screen. A
 * second test walks through the checks the writing screen makes before sending, and what it does
 * when the server cannot be reached. Every screen is built by Robolectric, so results and
 * permission answers are delivered by hand through the activity shadows.
 */
package ru.seltatro.digitaltickets;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import ru.seltatro.digitaltickets.activities.FeedbackActivity;
import ru.seltatro.digitaltickets.activities.FeedbackReadActivity;
import ru.seltatro.digitaltickets.activities.FeedbackWriteActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackTest extends TestBase {

    @Test
    public void feedbackWithGalleryAndCameraPhotosIsSentListedAndRead() throws Exception {
        login();
        Pictures.installCamera();
        FeedbackActivity list = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Waiting for the empty label also waits for the first load to finish, so the later reload
        // starts from a known, empty state.
        waitFor(() -> list.findViewById(R.id.listEmptyTextView).getVisibility() == View.VISIBLE);
        click(list.findViewById(R.id.fab));
        // The request is kept because the writer's answer must be delivered to the list with this
        // same intent at the end.
        ShadowActivity.IntentForResult toWrite = shadowOf(list).getNextStartedActivityForResult();
        ActivityController<FeedbackWriteActivity> writing = openWrite(toWrite.intent);
        FeedbackWriteActivity write = writing.get();

        click(write.findViewById(R.id.buttonOpenGallery));
        // The first gallery tap asks for storage permission instead of opening the picker;
        // granting it in the shadow and then calling the callback replays what the system would
        // do.
        ShadowActivity.PermissionsRequest ask = shadowOf(write).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ask.requestedPermissions);
        write.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Pictures.pick(write, Pictures.jpeg("gallery"));
        click(write.findViewById(R.id.buttonOpenCamera));
        ShadowActivity.IntentForResult camera = shadowOf(write).getNextStartedActivityForResult();
        // The camera request was read before recreation, so its result reaches a new instance; the
        // count of two attached files shows that both the gallery file and the pending camera
        // request outlived recreation.
        write = writing.recreate().get();
        // A recreated screen shows its loading dialog again, as in openWrite, so the test waits
        // for it to close first.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        Pictures.shoot();
        shadowOf(write).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(2, ((ViewGroup) write.findViewById(R.id.fileListLayout)).getChildCount());
        ((EditText) write.findViewById(R.id.editText1)).setText("Турникет не читает код");
        click(write.findViewById(R.id.fab));
        // Sending shows a confirmation dialog, and only its positive button finishes the screen.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(write.isFinishing());

        // Handing the writer's result code back to the list makes it reload and show the new
        // message.
        shadowOf(list).receiveResult(toWrite.intent, shadowOf(write).getResultCode(), null);
        ListView items = list.findViewById(R.id.listView1);
        waitFor(() -> items.getAdapter() != null);
        assertEquals(1, items.getAdapter().getCount());
        items.performItemClick(null, 0, 0);
        FeedbackReadActivity read = Robolectric.buildActivity(FeedbackReadActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("Турникет не читает код", ((TextView) read.findViewById(R.id.textView2)).getText().toString());
        assertEquals(View.VISIBLE, read.findViewById(R.id.cardView2).getVisibility());
        GridView grid = read.findViewById(R.id.gridView1);
        assertEquals(2, grid.getAdapter().getCount());
        // Grid items are URLs of the stored files, and the first one must decode as a 1024 by 768
        // image.
        BufferedImage sent = ImageIO.read(new URL((String) grid.getAdapter().getItem(0)));
        assertEquals(1024, sent.getWidth());
        assertEquals(768, sent.getHeight());
    }

    /** Native graphics, since only these decode a file as Android does and refuse a file that is no image. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void emptyMessagePhotoLimitMissingFileAndNoLimits() throws Exception {
        login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        FeedbackWriteActivity write = openWrite(new Intent(App.context, FeedbackWriteActivity.class)).get();
        // Sending with no text is refused, and the toast uses the remote EmptyParameter message.
        click(write.findViewById(R.id.fab));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(write.getString(R.string.remote_error_EmptyParameter), ShadowToast.getTextOfLatestToast());

        // The files are kept so that one of them can later be deleted and then overwritten.
        File[] photos = new File[3];
        for (int i = 0; i < 3; i++) {
            click(write.findViewById(R.id.buttonOpenGallery));
            Pictures.pick(write, photos[i] = Pictures.jpeg("photo" + i));
        }
        // With three photos attached, a fourth tap starts no picker and shows a dialog naming the
        // limit of 3 instead.
        click(write.findViewById(R.id.buttonOpenGallery));
        assertNull(shadowOf(write).getNextStartedActivityForResult());
        TextView alert = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(write.getString(R.string.feedback_maxPhotos) + " 3", alert.getText().toString());

        ViewGroup files = write.findViewById(R.id.fileListLayout);
        // Removing the first row drops photos[0], which leaves photos[1] as the first attached
        // file.
        click(files.getChildAt(0).findViewById(R.id.button));
        assertEquals(2, files.getChildCount());
        // A file deleted from disk makes sending fail with file_not_found, and text written in its
        // place makes native decoding fail with file_not_image.
        assertTrue(photos[1].delete());
        ((EditText) write.findViewById(R.id.editText1)).setText("Текст");
        click(write.findViewById(R.id.fab));
        assertEquals(write.getString(R.string.file_not_found), ShadowToast.getTextOfLatestToast());
        Files.write(photos[1].toPath(), "не фото".getBytes("UTF-8"));
        click(write.findViewById(R.id.fab));
        assertEquals(write.getString(R.string.file_not_image), ShadowToast.getTextOfLatestToast());
        // Neither failed send may reach the server, whose log would otherwise hold a feedback
        // line.
        assertFalse(server.log().toString().contains("Feedback from"));

        // Points the app at a local port where nothing answers, so a writing screen opened now
        // closes itself with a connection error toast.
        System.setProperty("digitaltickets.server", "http://127.0.0.1:1/");
        FeedbackWriteActivity offline = Robolectric.buildActivity(FeedbackWriteActivity.class).setup().get();
        waitFor(offline::isFinishing);
        assertEquals(write.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds and starts the writing screen and returns once its loading dialog has closed.
     * getLatestDialog must not be null here, so the screen is expected to show a dialog while
     * starting.
     */
    private static ActivityController<FeedbackWriteActivity> openWrite(Intent intent) {
        ActivityController<FeedbackWriteActivity> write = Robolectric.buildActivity(FeedbackWriteActivity.class, intent).setup();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return write;
    }
}
