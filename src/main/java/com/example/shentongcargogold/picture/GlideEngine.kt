/*
 * Implements PictureSelector's ImageEngine with Glide. The overloads that take a long-image view
 * or a callback ignore those arguments and fall back to the plain loader, so the callback is never
 * invoked. Grid thumbnails reuse the folder loader.
 */
package com.example.shentongcargogold.picture

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/**
 * PictureSelector's image loader, backed by Glide. Long pictures are shown in the plain image view.
 */
object GlideEngine : ImageEngine {
    /**
     * Returns the same singleton on every call, so all callers share one engine.
     */
    fun createGlideEngine() = this

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    override fun loadImage(
        context: Context,
        url: String,
        imageView: ImageView,
        longImageView: SubsamplingScaleImageView?,
        callback: OnImageCompleteCallback?
    ) = loadImage(context, url, imageView)

    override fun loadImage(context: Context, url: String, imageView: ImageView, longImageView: SubsamplingScaleImageView?) =
        loadImage(context, url, imageView)

    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        // centerCrop fills the whole view and trims the edges. It applies to both folder covers
        // and grid cells.
        Glide.with(context).load(url).centerCrop().into(imageView)
    }

    override fun loadAsGifImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).asGif().load(url).into(imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) = loadFolderImage(context, url, imageView)
}
