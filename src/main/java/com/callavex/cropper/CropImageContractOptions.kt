/*
 * Maps the app's cropper names onto com.canhub.cropper and adds two builder functions that fill in
 * the library's option objects.
 */
package com.callavex.cropper

import android.net.Uri

// The served cropper (com.canhub.cropper) under the package the app names, with the fork's
// members that the served one lacks.
typealias CropImageContract = com.canhub.cropper.CropImageContract
/**
 * With aliases, every use here is the library's own class; no wrapper type exists.
 */
typealias CropImageContractOptions = com.canhub.cropper.CropImageContractOptions
typealias CropImageOptions = com.canhub.cropper.CropImageOptions

/** A crop of [uri] (null: the user picks the picture) with the given window shape and screen title. */
fun CropImageContractOptions(
    uri: Uri?,
    cropImageOptions: CropImageOptions,
    cropShape: com.canhub.cropper.CropImageView.CropShape,
    title: String
): CropImageContractOptions {
    // Mutates the options passed in, so a reused CropImageOptions keeps this shape and title for
    // later crops.
    cropImageOptions.cropShape = cropShape
    cropImageOptions.activityTitle = title
    return com.canhub.cropper.CropImageContractOptions(uri, cropImageOptions)
}

/** Options whose picker offers the camera, the gallery or both. */
fun CropImageOptions(fromCamera: Boolean, fromGallery: Boolean, initialCropWindowPaddingRatio: Float) =
    CropImageOptions(
        imageSourceIncludeCamera = fromCamera,
        imageSourceIncludeGallery = fromGallery,
        initialCropWindowPaddingRatio = initialCropWindowPaddingRatio
    )
