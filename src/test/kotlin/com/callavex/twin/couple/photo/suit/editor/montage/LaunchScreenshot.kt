/*
 * One Robolectric test on a 360×640 dp xhdpi screen that launches the app and waits up to 30
 * seconds for loadAssetFiles to return files for every id from 1950 to 1958. A time-out here does
 * not fail the test; it only skips the message. The picture step runs only when
 * robolectric.graphicsMode is NATIVE, which StartApp sets. It draws the window's decor view into a
 * bitmap and writes it as a PNG to the screenshot.path property, or else to target/screenshot.png,
 * made absolute and with its parent folders created.
 */
package com.callavex.twin.couple.photo.suit.editor.montage

import android.graphics.Bitmap
import android.graphics.Canvas
import app.media.AppUtils
import backend.BackendServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/**
 * README's start: the launcher activity as a user opens it, and a PNG of the screen it reaches where
 * StartApp could turn native graphics on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LaunchScreenshot {
    @Test
    fun startAndScreenshot() {
        val activity = AppStart.launch()
        println("backend replacement at ${BackendServer.url}")
        // The content the start downloads (suits, backgrounds, stickers, fonts ...) lands on the device's storage.
        if (AppStart.idleUntil { (1950..1958).all { AppUtils.loadAssetFiles(activity, it).isNotEmpty() } })
            println("content downloaded to ${AppUtils.getDownloadDir(activity)}")
        val root = activity.window.decorView
        if (System.getProperty("robolectric.graphicsMode") != "NATIVE")
            return println("home reached; no picture: Robolectric draws no pixels on this machine (${System.getProperty("os.arch")})")
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        val out = File(System.getProperty("screenshot.path") ?: "target/screenshot.png").absoluteFile
        out.parentFile.mkdirs()
        out.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot ${root.width}x${root.height} -> $out")
    }
}
