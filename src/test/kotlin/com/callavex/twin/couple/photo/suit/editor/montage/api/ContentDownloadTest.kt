/*
 * Checks, under Robolectric, that launching the app fetches the server's content archives and
 * unpacks them into the asset lists the screens read. Each test starts the app with
 * AppStart.launch and then polls with AppStart.idleUntil until the expected lists or toast appear.
 * The download runs in the background, so a single idle pass would not be enough. The two later
 * tests swap BackendServer.contentDir for a temporary directory and restore it in finally, because
 * every test in the run reads the same field.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.api

import android.graphics.BitmapFactory
import app.media.AppUtils
import backend.BackendServer
import com.callavex.twin.couple.photo.suit.editor.montage.AppStart
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class ContentDownloadTest {
    @Test
    fun startDownloadsTheContentAndTheListsFill() {
        val activity = AppStart.launch()
        val lists = 1950..1958
        // Waits until every list id from 1950 through 1958 holds at least one file; if idleUntil
        // gives false, the assertion fails the test.
        assertTrue(AppStart.idleUntil { lists.all { AppUtils.loadAssetFiles(activity, it).isNotEmpty() } })
        // MainActivity.contentFiles must name one zip per server content entry, in the server's
        // order, under files/.
        assertEquals(BackendServer.CONTENT.map { "files/$it.zip" }, MainActivity.contentFiles)

        // Suits come numbered, highest first, unzipped on the device's storage as the server's pictures.
        val suits = AppUtils.loadAssetFiles(activity, 1953)
        assertEquals(listOf("suit_3.png", "suit_2.png", "suit_1.png"), suits.map { File(it).name })
        assertTrue(suits[0].startsWith(activity.getExternalFilesDir(null)!!.parent!!))
        assertNotNull(BitmapFactory.decodeFile(suits[0]))
        // The single file listed under 1958 must be larger than 10,000 bytes, so an empty or
        // cut-short file fails here.
        assertTrue(File(AppUtils.loadAssetFiles(activity, 1958).single()).length() > 10_000)
    }

    @Test
    fun zipWithAFileInASubfolderUnzipsWhole() {
        val content = BackendServer.contentDir
        // Copies the real content into a fresh temp directory so that the added nested file never
        // lands in the shared content folder.
        BackendServer.contentDir = Files.createTempDirectory("content").toFile().also { content.copyRecursively(it) }
        // Adds suits/hd/suit_1.png, one folder deeper than the other suits; the list for 1953 must
        // still count exactly 3, and the nested copy must also be extracted under the download
        // dir.
        File(content, "suits/suit_1.png").copyTo(File(BackendServer.contentDir, "suits/hd/suit_1.png"))
        try {
            val activity = AppStart.launch()
            assertTrue(AppStart.idleUntil { AppUtils.loadAssetFiles(activity, 1953).size == 3 })
            assertTrue(File(AppUtils.getDownloadDir(activity) + "suits/hd/suit_1.png").isFile)
        } finally {
            BackendServer.contentDir = content
        }
    }

    @Test
    fun fileListErrorFromTheServerShowsTheMessage() {
        val content = BackendServer.contentDir
        // An empty content directory leaves the server nothing to list, and the app must show its
        // something_went_wrong toast.
        BackendServer.contentDir = Files.createTempDirectory("empty").toFile()
        try {
            val activity = AppStart.launch()
            assertTrue(AppStart.idleUntil { ShadowToast.getTextOfLatestToast() != null })
            assertEquals(activity.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast())
        } finally {
            BackendServer.contentDir = content
        }
    }
}
