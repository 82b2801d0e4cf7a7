/*
 * Shows a grid of news images loaded with Picasso from full server URLs. Tapping an image opens
 * ImageShowActivity with every URL and the tapped position.
 */
package ru.seltatro.digitaltickets.modules.news

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.squareup.picasso.Picasso
import ru.seltatro.digitaltickets.Globals
import ru.seltatro.digitaltickets.R
import ru.seltatro.digitaltickets.activities.ImageShowActivity
import ru.seltatro.digitaltickets.tools.adapters.FastAdapter

class NewsImagesAdapter(context: Context, images: List<String>) : FastAdapter<String>(context, R.layout.list_item_grid_image) {
    init {
        val preparedUrls = ArrayList<String>(images.size)
        // Leading slashes are trimmed before the path is appended to the server base, so
        // "/img/a.jpg" and "img/a.jpg" give the same URL.
        images.forEach { url -> preparedUrls.add(Globals.GetUrlServer() + url.trimStart('/')) }
        items = preparedUrls
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup?): View {
        val view = super.getView(position, view, parent)
        val imgUri = Uri.parse(getItem(position))
        Log.d("PICASO", imgUri.toString())
        Picasso.with(context).load(imgUri).into(view.findViewById<ImageView>(R.id.imageView1))

        // The listener is set again on each call, so a reused view always opens the position it
        // now shows.
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(context, ImageShowActivity::class.java)
                // Passes a copy of all prepared URLs, not just the tapped one.
                intent.putStringArrayListExtra("EXTRA_ARRAY", ArrayList<String>(items))
                intent.putExtra("EXTRA_POSITION", position)
                context.startActivity(intent)
            }
        })

        return view
    }
}
