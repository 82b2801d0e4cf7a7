/*
 * Edits one passenger record. The id extra either loads a stored passenger through
 * PassengerService or starts a new Passenger, and the form shows its name and optional document
 * photo. Save and delete both finish with RESULT_OK. A photo can come from the gallery or the
 * camera, and either way ends as a local file path in passengerData.photo, after which
 * updatePhotoView is called. Each photo action first goes through checkPermisionExists; a granted
 * permission re-enters the same action with skipCheck true, and activity results are routed by
 * request code to the matching close handler.
 */
package ru.seltatro.digitaltickets.activities

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.design.widget.FloatingActionButton
import android.support.v4.content.FileProvider
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import com.squareup.picasso.Picasso

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.net.URI
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_passenger.*

import ru.seltatro.digitaltickets.BuildConfig
import ru.seltatro.digitaltickets.R
import ru.seltatro.digitaltickets.data.models.Passenger
import ru.seltatro.digitaltickets.modules.passenger.PassengerService
import ru.seltatro.digitaltickets.tools.FileTool
import ru.seltatro.digitaltickets.tools.controls.DialogPopup

class PassengerActivity : BaseActivity(R.layout.activity_passenger, R.string.passenger_form_activity_title) {
    companion object {
        val EXTRA_PASSENGER_ID = "EXTRA_PASSENGER_ID"
        val INTENT_ID = 6452
        /**
         * Request codes used by onActivityResult to tell the gallery result from the camera
         * result.
         */
        val ACTION_OPEN_GALLERY = 1668
        val ACTION_OPEN_CAMERA = 489
        /**
         * Permission request codes used by onRequestPermissionsResult to resume the action that
         * asked for the permission.
         */
        val REQUEST_PERMS_EXTERNAL_WRITE_GALLERY = 0x17
        val REQUEST_PERMS_EXTERNAL_WRITE_CAMERA = 0x18
    }
    /**
     * Absolute path of the file handed to the camera app; set in onOpenCamera, read and reset to
     * null in onCloseCamera.
     */
    var lastPhotoFromCamera: Uri? = null
    /**
     * Read by onCreateOptionsMenu, updateView and every handler, so it must be assigned before any
     * of them run.
     */
    lateinit var passengerData: Passenger
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.passenger_form_toolbar_menu, menu)

        // A Passenger not yet saved has a null id, so there is nothing to remove and the menu item
        // is hidden.
        if (passengerData.id == null) {
            val item = menu!!.findItem(R.id.passenger_form_toolbar_menu_remove)
            item.setVisible(false)
        }

        return super.onCreateOptionsMenu(menu)
    }
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Handled items return true directly; anything else falls through to the base class.
        when (item?.itemId) {
            R.id.passenger_form_toolbar_menu_remove -> return this.onRemoveClicked()
            R.id.passenger_form_toolbar_menu_help -> return this.onHelpClicked()
        }

        return super.onOptionsItemSelected(item)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // -1 marks a new passenger: with no extra the form starts from an empty Passenger, while
        // any other id is looked up and a null result throws at !!.
        val passengerId = intent.getLongExtra(EXTRA_PASSENGER_ID, -1)
        passengerData = when (passengerId) {
            -1L -> Passenger()
            else -> PassengerService.getPassenger(passengerId)!!
        }
        // passengerData is assigned first so it is already set when the base onCreate runs.
        super.onCreate(savedInstanceState)

        fab.setOnClickListener {
            this.onSaveClicked()
        }
        buttonOpenGallery.setOnClickListener {
            this.onOpenGallery()
        }
        buttonOpenCamera.setOnClickListener {
            this.onOpenCamera()
        }
        buttonClearPhoto.setOnClickListener {
            this.onClear()
        }
        docImageView.setOnClickListener {
            this.onImageClicked()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == ACTION_OPEN_GALLERY) {
            this.onCloseGallery(resultCode, data)
        }
        else if (requestCode == ACTION_OPEN_CAMERA) {
            this.onCloseCamera(resultCode)
        }
        else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == REQUEST_PERMS_EXTERNAL_WRITE_CAMERA) {
            // grantResults is empty when the request is interrupted; only its first entry decides
            // whether the action runs again.
            if ((grantResults.isNotEmpty()) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                onOpenCamera(true)
            }
        }
        else if (requestCode == REQUEST_PERMS_EXTERNAL_WRITE_GALLERY) {
            if ((grantResults.isNotEmpty()) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                onOpenGallery(true)
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
    override fun updateView() {
        // The name field is filled only on the first update, so later updates leave text the user
        // has typed in place.
        if (isFirstStartUpdate) {
            val text = findViewById<EditText>(R.id.passengerFioEditText)
            text.setText(passengerData.fio)
            this.updatePhotoView()
            Log.d("TEMP", "updated")
        }
    }
    fun updatePhotoView() {
        // A null or blank photo shows the default picture and hides the clear button, since there
        // is nothing to clear.
        if (passengerData.photo.isNullOrBlank()) {
            findViewById<ImageView>(R.id.docImageView).setImageResource(R.drawable.default_docpic)
            findViewById<Button>(R.id.buttonClearPhoto).visibility = View.GONE
        }
        else {
            val picasso = Picasso.with(this)
            picasso.load(File(passengerData.photo)).into(docImageView)
            findViewById<Button>(R.id.buttonClearPhoto).visibility = View.VISIBLE
        }
    }
    fun onSaveClicked(){
        passengerData.fio = findViewById<EditText>(R.id.passengerFioEditText).text.toString()
        // RESULT_OK tells the caller the stored data changed.
        passengerData.save()
        setResult(Activity.RESULT_OK)
        finish()
    }
    fun onRemoveClicked(): Boolean {
        // The delete, result and finish run only inside the confirm callback, so dismissing the
        // dialog changes nothing.
        DialogPopup.CreateConfirm(this, R.string.passenger_delete_confirm) {_, _ ->
            passengerData.delete()
            setResult(Activity.RESULT_OK)
            finish()
        }
        return true
    }
    fun onHelpClicked(): Boolean {
        DialogPopup.Create(this, R.string.passenger_document_help).show()
        return true
    }
    fun onOpenGallery(skipCheck: Boolean = false) {
        if (skipCheck || this.checkPermisionExists("android.permission.READ_EXTERNAL_STORAGE", REQUEST_PERMS_EXTERNAL_WRITE_GALLERY, R.string.perms_write_files_deny)) {
            val i = Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            )
            startActivityForResult(i, ACTION_OPEN_GALLERY)
        }
    }
    fun onCloseGallery(resultCode: Int, data: Intent?) {
        if (resultCode== Activity.RESULT_OK) {
            // The picker returns a content URI, which FileTool turns into a path.
            val imgPathRaw = data!!.data
            val imgPath = FileTool.getRealPathFromGallery(this, imgPathRaw)
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
            val imageFileName = "JPEG_" + timeStamp + "_"
            val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            // createTempFile inserts a unique part between the timestamp prefix and ".jpg", so two
            // picks within the same second still get different files.
            val image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            )
            // java.io.File(URI) accepts only an absolute file: URI and throws
            // IllegalArgumentException for other forms.
            val imgFile = File(URI(imgPath.toString()))
            val src = FileInputStream(imgFile).channel
            val dst = FileOutputStream(image).channel
            // The picked image is copied into the app's external pictures directory, so the stored
            // path points to a file this app owns.
            dst.transferFrom(src, 0, src.size())
            src.close()
            dst.close()
            passengerData.photo = image.toString()
            Log.d("PHOTO", passengerData.photo)
            this.updatePhotoView()
        }
    }
    fun onOpenCamera(skipCheck: Boolean = false) {
        if (skipCheck || this.checkPermisionExists("android.permission.READ_EXTERNAL_STORAGE", REQUEST_PERMS_EXTERNAL_WRITE_CAMERA, R.string.perms_write_files_deny)) {
            val i = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
            val imageFileName = "JPEG_" + timeStamp + "_"
            // Camera photos go into an images folder inside internal storage, created on first
            // use.
            val storageDir = File(filesDir, "images")
            if (!storageDir.exists()) {
                storageDir.mkdir()
            }
            val image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            )
            // Stores the plain absolute path rather than the FileProvider URI, so
            // passengerData.photo stays a path that updatePhotoView can wrap in File.
            lastPhotoFromCamera = Uri.parse(image.absolutePath)

            // The FileProvider content URI lets the camera app write into the private file; with
            // no camera app nothing is launched and the empty temp file stays.
            if (i.resolveActivity(packageManager) != null) {
                val photoURI = FileProvider.getUriForFile(this,
                        BuildConfig.APPLICATION_ID + ".FileProvider",
                        image)
                i.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                startActivityForResult(i, ACTION_OPEN_CAMERA)
            }
        }
    }
    fun onCloseCamera(resultCode: Int) {
        // A cancelled capture drops the pending path so the old photo is kept.
        if (resultCode != Activity.RESULT_OK) {
            lastPhotoFromCamera = null
        }
        else{
            if (lastPhotoFromCamera != null) {
                passengerData.photo = lastPhotoFromCamera.toString()
                Log.d("PHOTO", passengerData.photo)
                lastPhotoFromCamera = null
                this.updatePhotoView()
            }
        }
    }
    fun onClear() {
        // The photo is cleared only after the user confirms.
        DialogPopup.CreateConfirm(this, R.string.passenger_photo_clear) {_, _ ->
            passengerData.photo = null
            Log.d("PHOTO", "clear")
            this.updatePhotoView()
        }
    }
    fun onImageClicked() {
        if (!passengerData.photo.isNullOrBlank()) {
            val i = Intent(this, ImageShowActivity::class.java)
            // The viewer takes a list of paths under "EXTRA_ARRAY"; here it gets a single entry.
            val images = arrayListOf<String>(passengerData.photo)
            i.putStringArrayListExtra("EXTRA_ARRAY", images)
            startActivity(i)
        }
    }
}
