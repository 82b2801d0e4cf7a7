/*
 * Lets the user write a feedback message, attach images from the gallery or camera, and post
 * everything as one multipart form. onCreate restores saved state and loads limits from the API
 * into config, which the attachment checks and the send step rely on. The attachment list is
 * shared by the gallery and camera results, the file list view and the send step. The camera path
 * is stored before the camera is launched, so onActivityResult can add it. Sending scales each
 * image to JPEG, adds the message and a platform string, and ends with RESULT_SENT once the user
 * confirms the success alert.
 */
package ru.seltatro.digitaltickets.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import ru.seltatro.digitaltickets.R;
import ru.seltatro.digitaltickets.actions.SomeAction;
import ru.seltatro.digitaltickets.api.models.feedback.Remote_FeedbackLimitations;
import ru.seltatro.digitaltickets.api.service.Api;
import ru.seltatro.digitaltickets.tools.FileTool;
import ru.seltatro.digitaltickets.tools.ImageTool;

public class FeedbackWriteActivity extends BaseActivity {

    public FeedbackWriteActivity() {
        super(R.layout.activity_feedback_write, "Обратная связь");
    }

    public static final short REQUEST_CODE = 2552;

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    public static final short ACTION_OPEN_CAMERA = 489;
    public static final short ACTION_OPEN_GALLERY = 1668;
    /**
     * Result code returned to the caller only after a successful send is confirmed.
     */
    public static final short RESULT_SENT = 923;

    @BindView(R.id.fileListLayout)
    LinearLayout fileListLayout;
    @BindView(R.id.editText1)
    EditText editText1;
    @BindView(R.id.buttonOpenGallery)
    Button buttonOpenGallery;
    @BindView(R.id.buttonOpenCamera)
    Button buttonOpenCamera;

    /* mydata */
    LinkedList<Uri> attaches;
    /**
     * Path of the file the camera app writes to. It is set just before launching the camera, then
     * added to attaches and cleared when the camera returns RESULT_OK.
     */
    Uri lastPhotoFromCamera = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the restore so the saved Uris have a list to go into.
        attaches = new LinkedList<>();
        // A recreated screen (rotation, or the process ended while the camera app was open) gets
        // back its attachments and the file the camera is writing.
        if (savedInstanceState != null) {
            attaches.addAll(savedInstanceState.<Uri>getParcelableArrayList("attaches"));
            lastPhotoFromCamera = savedInstanceState.getParcelable("lastPhotoFromCamera");
        }
        File folder = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (folder.exists()) folder.delete();
        folder.mkdirs();

        // grab config
        final Api api = new Api();
        // While this request runs, a progress indicator is shown. On failure the screen closes,
        // since the max-image check and the send step both read config.
        api.methods.Feedback_GetLimitations().enqueue(api.<Remote_FeedbackLimitations>getApiCallback(Remote_FeedbackLimitations.class)
                .setOnSuccess(new SomeAction<Remote_FeedbackLimitations>() {
                    @Override
                    public void Invoke(Remote_FeedbackLimitations loaded_config) {
                        config = loaded_config;
                    }
                })
                .setOnFail(new SomeAction<Api.ApiResult>() {
                    @Override
                    public void Invoke(Api.ApiResult param) {
                        showToast(R.string.connection_error);
                        finish();
                    }
                })
                .enableProgress(this).build());
    }

    /**
     * Stays null until the limitations request succeeds. It is read by checkConfingMax (MaxImages)
     * and onClickFab (MaxDimension).
     */
    Remote_FeedbackLimitations config; // загружено из API

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The LinkedList is copied because putParcelableArrayList only accepts an ArrayList.
        outState.putParcelableArrayList("attaches", new ArrayList<>(attaches));
        outState.putParcelable("lastPhotoFromCamera", lastPhotoFromCamera);
    }

    @Override
    protected void updateView() {
        updateAttachesView();
    }

    private void updateAttachesView() {
        // The whole list is rebuilt on every call, so it always matches attaches after an add or a
        // remove.
        fileListLayout.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (final Uri attach : attaches) {
            View viewItem = inflater.inflate(R.layout.list_item_file, null);
            // Only the last path segment is shown, for example JPEG_20240101_120000_123.jpg.
            String showName = new File(attach.getPath()).getName();
            ((TextView) viewItem.findViewById(R.id.labelTextView)).setText(showName);
            ((ImageButton) viewItem.findViewById(R.id.button)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // remove drops the first equal Uri, then the list is redrawn from scratch.
                    attaches.remove(attach);
                    updateAttachesView();
                }
            });
            fileListLayout.addView(viewItem);
        }
    }

    /**
     * Refuses when the count has already reached the limit. With MaxImages 3 and 3 attached, it
     * shows an alert and returns false, so no picker or camera opens.
     */
    private boolean checkConfingMax() {
        if (attaches.size() >= config.MaxImages) {
            showAlert(getString(R.string.feedback_maxPhotos) + " " + config.MaxImages);
            return false;
        }
        return true;
    }


    @OnClick(R.id.buttonOpenGallery)
    void onClickOpenGallery() {
        if (checkConfingMax()) {
            int permissionCheck = ContextCompat.checkSelfPermission(FeedbackWriteActivity.this,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            // If read access is missing, the user either gets a rationale alert or a permission
            // request. A grant comes back through onRequestPermissionsResult, which calls this
            // method again.
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showAlert(R.string.perms_camera_deny);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            REQUEST_PERMS_EXTERNAL_WRITE);
                }
            } else {
                beginOpenGallery();
            }
        }
    }

    void beginOpenGallery() {
        Intent i = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, ACTION_OPEN_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled picker or camera, goes straight to
        // the base class and attaches nothing.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        switch (requestCode) {
            case ACTION_OPEN_GALLERY:
                Uri img1 = data.getData();
                // The picker returns a content Uri. FileTool turns it into a path Uri, because
                // onClickFab later opens each attachment with new File(attach.getPath()).
                img1 = FileTool.getRealPathFromGallery(this, img1);
                Log.d("feedback", "ACTION_OPEN_GALLERY: " + img1);
                attaches.add(img1);
                updateAttachesView();
                break;

            case ACTION_OPEN_CAMERA:
                // получение фото с камеры
                Log.d("feedback", "ACTION_OPEN_CAMERA: " + lastPhotoFromCamera);
                // The returned intent is not used here. The camera wrote into the file given in
                // EXTRA_OUTPUT, whose path was stored beforehand.
                attaches.add(lastPhotoFromCamera);
                lastPhotoFromCamera = null;
                updateAttachesView();
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    // запрашивание разрешений при работе с файлами
    public static final short REQUEST_PERMS_EXTERNAL_WRITE = 23;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Only the storage request is handled here; every code is still passed on to super
        // afterwards.
        switch (requestCode) {
            case REQUEST_PERMS_EXTERNAL_WRITE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // разрешение пользователем получено, повторяем действие
                    onClickOpenGallery();
                }
                break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @OnClick(R.id.buttonOpenCamera)
    void onClickOpenCamera() {
        if (checkConfingMax()) {
            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The timestamp only prefixes the name. createTempFile adds its own unique part, so
            // two photos taken in the same second still get different files.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";
            // FileProvider.getUriForFile only accepts files under paths configured for the given
            // authority, so this folder has to be among them.
            File storageDir = new File(getFilesDir(), "images");
            if (!storageDir.exists()) {
                if (!storageDir.mkdir()) {
                    Toast.makeText(this, R.string.path_error_camera_oper, Toast.LENGTH_LONG).show();
                    return;
                }
            }
            File image = null;
            try {
                image = File.createTempFile(imageFileName, ".jpg", storageDir);
                // Uri.parse of an absolute path gives a Uri whose getPath is that path, which is
                // what the file list and onClickFab read.
                lastPhotoFromCamera = Uri.parse(image.getAbsolutePath());
                Log.d("CAMERA", "pathForPicture: " + lastPhotoFromCamera);
                // Without an app that can capture images, nothing is launched. The empty file and
                // lastPhotoFromCamera still remain.
                if (i.resolveActivity(getPackageManager()) != null) {
                    // The camera app is handed a content Uri from FileProvider instead of the raw
                    // path of this app's private file.
                    Uri photoURI = FileProvider.getUriForFile(FeedbackWriteActivity.this,
                            "ru.seltatro.digitaltickets.FileProvider",
                            image);
                    i.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(i, ACTION_OPEN_CAMERA);
                }
            } catch (IOException e) {
                Toast.makeText(this, R.string.file_error_camera_oper, Toast.LENGTH_LONG).show();
            }
        }
    }


    @OnClick(R.id.fab)
    void onClickFab() {
        // Every attachment is read, scaled and encoded before anything is posted. A single missing
        // file or non-image stops the whole send.
        final Api api = new Api();

        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        for (Uri attach : attaches) {
            File file = new File(attach.getPath());
            if (!file.exists()) {
                showToast(R.string.file_not_found);
                return;
            }

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The image is scaled to fit config.MaxDimension before being encoded.
            Bitmap img = ImageTool.FitImage(file, config.MaxDimension);
            // A file that is not an image aborts the send the same way.
            if (img == null) {
                showToast(R.string.file_not_image);
                return;
            }
            // JPEG at quality 100. The byte size is limited only by the scaling above.
            img.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);

            // Every image uses the same part name "images" together with its own file name, so the
            // server receives them as a repeated field.
            bodyBuilder.addFormDataPart("images", file.getName(),
                    RequestBody.create(MediaType.parse("image/jpeg"), byteArrayOutputStream.toByteArray()));
        }

        String message = editText1.getText().toString();
        bodyBuilder.addFormDataPart("message", message);
        // Reads like "Android; API: 28; Device: x; Model: y (z)", built from the Build fields.
        bodyBuilder.addFormDataPart("platform", "Android; API: " + Build.VERSION.SDK_INT + "; Device: " + Build.DEVICE + "; Model: " + Build.MODEL + " (" + Build.PRODUCT + ")");

        api.methods.Feedback_Post(bodyBuilder.build()).enqueue(api.getApiCallback(Object.class)
                .setOnSuccess(new SomeAction<Object>() {
                    @Override
                    public void Invoke(Object param) {
                        // The screen closes with RESULT_SENT only when the user presses the alert
                        // button. Failures go to the default handler and leave the screen open.
                        showAlert(R.string.feedback_messageSended, R.string.feedback_messageSendedTitle, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                setResult(RESULT_SENT);
                                finish();
                            }
                        });
                    }
                })
                .setOnFailDefault(this)
                .enableProgress(this)
                .build());
    }
}
