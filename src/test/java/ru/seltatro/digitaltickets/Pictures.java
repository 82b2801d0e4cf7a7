/*
 * Simulates a device's picture sources for the app under test. pick answers the activity's pending
 * ACTION_PICK request with a MediaStore content URI, and a provider registered for that URI
 * returns the file's path in the DATA column. jpeg writes a small JPEG into the app cache.
 * installCamera registers an activity that handles image capture, and shoot fills the empty files
 * the app created for a capture. The static gallery list links the two sides: a file's index in it
 * becomes its URI's last segment, and the provider looks the file up by that index.
 */
package ru.seltatro.digitaltickets;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The device side of picking pictures: a gallery answering MediaStore queries, and a camera app. */
final class Pictures {
    /**
     * Each URI handed out carries its file's index in this list, and nothing here removes entries,
     * so earlier URIs keep resolving.
     */
    private static final List<File> gallery = new ArrayList<>();

    /**
     * Fails unless the next activity started for a result is a pick request, then returns
     * RESULT_OK with the file's gallery URI as data, as a picker app would.
     */
    static void pick(Activity activity, File file) {
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(inGallery(file)));
    }

    static File jpeg(String name) throws Exception {
        // A new 40x30 BufferedImage is all black; the name gets ".jpg" appended, and an existing
        // file of that name is overwritten.
        File f = new File(App.context.getCacheDir(), name + ".jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }

    private static Uri inGallery(File file) {
        // Registers a fresh provider on each call, but every provider reads the same static list,
        // so whichever one answers can serve any URI handed out so far.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
                MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA});
                // Projection, selection and sort order are ignored; the last segment is parsed as
                // an index, so ".../media/2" returns the path of gallery.get(2), and a non-numeric
                // segment throws NumberFormatException.
                c.addRow(new Object[]{gallery.get(Integer.parseInt(uri.getLastPathSegment())).getPath()});
                return c;
            }
            public String getType(Uri uri) { return "image/jpeg"; }
            public Uri insert(Uri uri, ContentValues v) { return null; }
            public int delete(Uri uri, String s, String[] a) { return 0; }
            public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
        gallery.add(file);
        // The index is read after the add, so the first file gets segment 0 and the second gets 1.
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(gallery.size() - 1));
    }

    /** Also drops FileProvider's roots cached from an earlier test's data directory. */
    static void installCamera() throws Exception {
        // Clearing this private static cache through reflection makes FileProvider rebuild its
        // roots from the current context's directories on the next lookup; it throws
        // NoSuchFieldException if the class has no such field.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        ComponentName camera = new ComponentName("test.camera", "test.camera.Capture");
        // The DEFAULT category is what lets an implicit ACTION_IMAGE_CAPTURE intent resolve to
        // this component.
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(App.context.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(App.context.getPackageManager()).addIntentFilterForActivity(camera, filter);
    }

    /** Fills the empty files the app made under files/images for the camera. */
    static void shoot() throws Exception {
        // The app must have created the images directory before this runs; only zero-length files
        // are replaced, so earlier shots stay as they are and each empty file gets a fresh copy of
        // "shot.jpg".
        for (File f : new File(App.context.getFilesDir(), "images").listFiles()) {
            if (f.length() == 0) Files.copy(jpeg("shot").toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
