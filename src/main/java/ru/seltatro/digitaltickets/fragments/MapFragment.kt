/*
 * Shows a zoomable map image downloaded from the server, with a blocking progress dialog while it
 * loads. The image loader is registered before the base onCreate runs, so it is in place before
 * the view stage starts. When the view is ready, a loader callback ties the progress dialog to the
 * load: it appears on start and is cancelled on finish. All other loader events are ignored.
 */
package ru.seltatro.digitaltickets.fragments

import android.app.ProgressDialog
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.github.piasy.biv.BigImageViewer
import com.github.piasy.biv.loader.ImageLoader
import com.github.piasy.biv.loader.fresco.FrescoImageLoader
import kotlinx.android.synthetic.main.fragment_map.*
import ru.seltatro.digitaltickets.App
import ru.seltatro.digitaltickets.Globals
import ru.seltatro.digitaltickets.R
import ru.seltatro.digitaltickets.fragments.basics.DefaultFragment
import java.io.File

class MapFragment
    : DefaultFragment(R.layout.fragment_map,R.string.map_fragment_title) {

    override fun onCreate(savedInstanceState: Bundle?) {
        BigImageViewer.initialize(FrescoImageLoader.with(App.context))
        super.onCreate(savedInstanceState)
    }

    override fun onCreateComplete(view: View?, savedInstanceState: Bundle?) {
        // Fails fast if the layout did not provide the view, rather than failing later on a null
        // call.
        bigImageView ?: throw java.lang.Error("bigImageView is empty")

        // The dialog is not cancelable, so the user stays blocked until the loader reports
        // onFinish.
        val pr = ProgressDialog(context)
        pr.setMessage(context!!.getString(R.string.in_progress))
        pr.setCancelable(false)

        bigImageView.setImageLoaderCallback(object : ImageLoader.Callback {
            override fun onCacheMiss(image: File?) {

            }

            override fun onSuccess(image: File?) {
            }

            override fun onStart() {
                pr.show()
            }

            override fun onCacheHit(image: File?) {
            }

            override fun onFinish() {
                pr.cancel();
            }

            override fun onFail(error: Exception?) {
            }

            override fun onProgress(progress: Int) {
            }
        })

        // The path is appended directly to the server URL, with no separator added here.
        bigImageView.showImage(Uri.parse(Globals.GetUrlServer() + "files/map.jpg"))
    }
}
