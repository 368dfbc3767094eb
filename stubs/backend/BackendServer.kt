// Stand-in for the app's own server (remote config site_url), which can't be had: a small working
// replacement on 127.0.0.1 (JDK HttpServer) for the paths app.network.ApiService declares, kept
// in memory (users, posts, likes, reports, blocks, uploads), plus the content zips of content/ and the
// art effects (art_url). The auto eraser and the art effects compute their pictures from the upload.
package backend

import com.callavex.twin.couple.photo.suit.editor.montage.models.ArtEffect
import com.callavex.twin.couple.photo.suit.editor.montage.models.ArtEffectsData
import com.callavex.twin.couple.photo.suit.editor.montage.models.BlockedUser
import com.callavex.twin.couple.photo.suit.editor.montage.models.BlockedUsersData
import com.callavex.twin.couple.photo.suit.editor.montage.models.EraserData
import com.callavex.twin.couple.photo.suit.editor.montage.models.FilesData
import com.callavex.twin.couple.photo.suit.editor.montage.models.Post
import com.callavex.twin.couple.photo.suit.editor.montage.models.PostData
import com.callavex.twin.couple.photo.suit.editor.montage.models.ResponseCodeModel
import com.callavex.twin.couple.photo.suit.editor.montage.models.User
import com.callavex.twin.couple.photo.suit.editor.montage.models.UserData
import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object BackendServer {
    /** The zips of the file list, in download-id order (1950 + index; the app reads index 8 as the fonts). */
    val CONTENT = listOf("background_thumbs", "backgrounds", "suit_thumbs", "suits", "sticker_thumbs",
        "stickers", "brushes", "art_thumbs", "fonts")
    private const val APP_NAME = "twinsuit"
    private const val PAGE = 20

    /** Folder holding one subfolder of placeholder art per content zip. */
    var contentDir = File(System.getProperty("backend.content") ?: "stubs/backend/content")
    var url: String? = null
        private set

    private class Account(val uid: String, val socialId: String, var fullName: String, var email: String,
                          var image: String, var appName: String)
    private class Entry(val id: String, val userId: String, val image: String, val description: String,
                        val appUrl: String, val appName: String, val created: Date)

    private val gson = Gson()
    private var nextId = 1
    private val users = LinkedHashMap<String, Account>()
    private val posts = ArrayList<Entry>()
    private val likes = HashMap<String, MutableSet<String>>()
    private val blocks = HashMap<String, MutableSet<String>>()
    private val reports = ArrayList<Map<String, String>>()
    private val uploads = HashMap<String, ByteArray>()

    /** Starts the server once, on a free port; answers its base URL (ending in "/"). */
    @Synchronized
    fun start(): String {
        url?.let { return it }
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange -> exchange.use { serve(it) } }
        server.executor = Executors.newFixedThreadPool(4) { r -> Thread(r, "backend").apply { isDaemon = true } }
        // A daemon thread starts it, so its dispatcher thread is a daemon too and never holds the JVM open.
        Thread { server.start() }.apply { isDaemon = true; start(); join() }
        return "http://127.0.0.1:${server.address.port}/".also { url = it }
    }

    /** The reports received, newest last. */
    @Synchronized
    fun reports(): List<Map<String, String>> = ArrayList(reports)

    private fun serve(ex: HttpExchange) {
        val path = ex.requestURI.path.removePrefix("/")
        val answer: Any? = try {
            synchronized(this) { route(path, ex) }
        } catch (e: Exception) {
            e.printStackTrace()
            send(ex, 500, "application/json", gson.toJson(ResponseCodeModel("0", e.toString())).toByteArray())
            return
        }
        when (answer) {
            null -> send(ex, 404, "application/json", gson.toJson(ResponseCodeModel("0", "Not found: $path")).toByteArray())
            is ByteArray -> send(ex, 200, if (path.endsWith(".zip")) "application/zip" else "image/png", answer)
            else -> send(ex, 200, "application/json", gson.toJson(answer).toByteArray())
        }
    }

    private fun send(ex: HttpExchange, status: Int, type: String, body: ByteArray) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(status, body.size.toLong())
        ex.responseBody.write(body)
    }

    private fun route(path: String, ex: HttpExchange): Any? {
        val body = ex.requestBody.readBytes()
        val type = ex.requestHeaders.getFirst("Content-Type").orEmpty()
        if (path.startsWith("files/") && path.endsWith(".zip")) return zip(path.removePrefix("files/").removeSuffix(".zip"))
        if (path.startsWith("uploads/")) return uploads[path]
        if (path.startsWith("art/results/")) return uploads["art/" + path.removePrefix("art/results/")]
        if (path == "get_art_effects") return ArtEffectsData("1", "", ArtImages.EFFECTS.keys.map { ArtEffect(it, null) })
        if (type.startsWith("multipart/")) return multipart(path, Multipart.parse(body, type.substringAfter("boundary=")))
        val f = form(String(body))
        if (path.startsWith("art/")) return art(path.removePrefix("art/").substringBefore('/'), f)
        val p = { key: String -> f[key].orEmpty() }
        return when (path) {
            "get_user" -> login(f)
            "get_files", "get_app_files" -> files(p("appName"))
            "get_ad_settings" -> ResponseCodeModel("0", "No ad settings")
            "get_post" -> page(p("user_id"), p("list_count")) { it.userId !in blocks[p("user_id")].orEmpty() }
            "get_post_feed" -> page(p("user_id"), p("list_count")) { it.userId == p("user_id") }
            "like_post" -> like(p("user_id"), p("social_id"), p("post_id"))
            "report_post" -> report(f)
            "delete_post" -> deletePost(p("post_id"), p("user_id"), p("social_id"))
            "delete_user_data" -> deleteUser(p("user_id"), p("social_id"))
            "add_post" -> addPost(p("user_id"), p("social_id"), p("post_description"), p("post_image"), ex)
            "block_user" -> block(p("userId"), p("blockedId"))
            "get_blocked_users" -> blockedUsers(p("userId"))
            "profile_stats" -> stats(p("user_id"))
            else -> null
        }
    }

    private fun form(body: String): Map<String, String> = body.split('&').filter { it.contains('=') }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
    }

    private fun zip(name: String): ByteArray? {
        val dir = File(contentDir, name)
        if (name !in CONTENT || !dir.isDirectory) return null
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip ->
            dir.walk().filter { it.isFile }.sorted().forEach { zip.putNextEntry(ZipEntry(it.relativeTo(dir).invariantSeparatorsPath)); zip.write(it.readBytes()); zip.closeEntry() }
        }
        return out.toByteArray()
    }

    private fun files(appName: String): FilesData {
        if (appName != APP_NAME) return FilesData("0", "Unknown app: $appName", null)
        val missing = CONTENT.filter { !File(contentDir, it).isDirectory }
        if (missing.isNotEmpty()) return FilesData("0", "Content not found: ${missing.joinToString()}", null)
        return FilesData("1", "", CONTENT.map { "files/$it.zip" })
    }

    private fun login(f: Map<String, String>): UserData {
        val socialId = f["social_id"].orEmpty()
        if (socialId.isEmpty()) return UserData("0", "social_id is required", null)
        val a = users.values.firstOrNull { it.socialId == socialId }
            ?: Account((nextId++).toString(), socialId, "", "", "", "").also { users[it.uid] = it }
        a.fullName = f["full_name"].orEmpty(); a.email = f["email"].orEmpty()
        a.image = f["image"].orEmpty(); a.appName = f["app_name"].orEmpty()
        return UserData("1", "Login successful", User(a.uid, a.socialId, a.fullName, a.email, a.image))
    }

    /** A signed-in user whose ids match, or null. */
    private fun account(uid: String, socialId: String) = users[uid]?.takeIf { it.socialId == socialId }

    private fun page(uid: String, from: String, filter: (Entry) -> Boolean): PostData {
        val list = posts.filter(filter).sortedByDescending { it.created }.drop(from.toIntOrNull() ?: 0).take(PAGE)
        if (list.isEmpty()) return PostData("0", "No posts found", null)
        val date = SimpleDateFormat("dd MMM yyyy", Locale.US)
        val stamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        return PostData("1", "", list.map {
            val liked = uid in likes[it.id].orEmpty()
            val owner = users[it.userId]
            val count = likes[it.id].orEmpty().size.toString()
            Post(it.id, it.image, count, it.description, it.userId, it.appUrl, stamp.format(it.created),
                owner?.fullName, owner?.image, if (liked) 1 else 0, if (liked) "like" else "", count,
                date.format(it.created), it.appName)
        })
    }

    private fun like(uid: String, socialId: String, postId: String): ResponseCodeModel {
        if (account(uid, socialId) == null) return ResponseCodeModel("0", "Please login first")
        if (posts.none { it.id == postId }) return ResponseCodeModel("0", "Post not found")
        val set = likes.getOrPut(postId) { HashSet() }
        val liked = if (uid in set) !set.remove(uid) else set.add(uid)
        return if (liked) ResponseCodeModel("1", "liked-${set.size}") else ResponseCodeModel("2", "unliked-${set.size}")
    }

    private fun report(f: Map<String, String>): ResponseCodeModel {
        if (users[f["userId"]] == null) return ResponseCodeModel("0", "Please login first")
        if (posts.none { it.id == f["postId"] }) return ResponseCodeModel("0", "Post not found")
        reports.add(f)
        val reported = f["reportedUserid"].orEmpty()
        if (f["isBlocked"] == "1" && users[reported] != null) blocks.getOrPut(f["userId"]!!) { HashSet() }.add(reported)
        return ResponseCodeModel("1", "Thank you, your report has been sent")
    }

    private fun deletePost(postId: String, uid: String, socialId: String): ResponseCodeModel {
        if (account(uid, socialId) == null) return ResponseCodeModel("0", "Please login first")
        if (!posts.removeIf { it.id == postId && it.userId == uid }) return ResponseCodeModel("0", "Post not found")
        likes.remove(postId)
        return ResponseCodeModel("1", "Post deleted")
    }

    private fun deleteUser(uid: String, socialId: String): ResponseCodeModel {
        if (account(uid, socialId) == null) return ResponseCodeModel("0", "User not found")
        users.remove(uid)
        posts.filter { it.userId == uid }.forEach { likes.remove(it.id) }
        posts.removeIf { it.userId == uid }
        likes.values.forEach { it.remove(uid) }
        blocks.remove(uid)
        blocks.values.forEach { it.remove(uid) }
        return ResponseCodeModel("1", "Your data has been deleted")
    }

    private fun addPost(uid: String, socialId: String, text: String, image: String, ex: HttpExchange): ResponseCodeModel {
        val a = account(uid, socialId) ?: return ResponseCodeModel("0", "Please login first")
        if (image !in uploads) return ResponseCodeModel("0", "Upload the picture first")
        val pkg = ex.requestHeaders.getFirst("App-Package").orEmpty()
        posts.add(Entry((nextId++).toString(), uid, image, text, "market://details?id=$pkg", a.appName, Date()))
        return ResponseCodeModel("1", "Post added")
    }

    private fun block(uid: String, blockedId: String): ResponseCodeModel {
        if (users[uid] == null || users[blockedId] == null) return ResponseCodeModel("0", "User not found")
        val set = blocks.getOrPut(uid) { HashSet() }
        return if (set.remove(blockedId)) ResponseCodeModel("1", "User unblocked")
        else ResponseCodeModel("1", "User blocked").also { set.add(blockedId) }
    }

    private fun blockedUsers(uid: String): BlockedUsersData {
        val list = blocks[uid].orEmpty().mapNotNull { users[it] }.map { BlockedUser(uid, it.uid, it.fullName, it.image) }
        return if (list.isEmpty()) BlockedUsersData("0", "No blocked users", null) else BlockedUsersData("1", "", list)
    }

    private fun stats(uid: String): ResponseCodeModel {
        if (users[uid] == null) return ResponseCodeModel("0", "User not found")
        val own = posts.filter { it.userId == uid }
        return ResponseCodeModel("1", "${own.size}#${own.sumOf { likes[it.id].orEmpty().size }}")
    }

    private fun multipart(path: String, parts: List<Multipart.Part>): Any? {
        val file = parts.firstOrNull { it.filename != null }
        return when (path) {
            "upload_image" -> {
                val uid = parts.firstOrNull { it.name == "user_id" }?.let { String(it.data) }.orEmpty()
                if (users[uid] == null) return ResponseCodeModel("0", "Please login first")
                if (file == null || ArtImages.read(file.data) == null) return ResponseCodeModel("0", "Invalid image")
                val name = "uploads/post_${nextId++}.png"
                uploads[name] = ArtImages.png(ArtImages.read(file.data)!!)
                ResponseCodeModel("1", name)
            }
            "auto_erase" -> {
                val picture = file?.let { ArtImages.read(it.data) } ?: return EraserData(false, null, "4")
                val erased = ArtImages.eraseBackground(picture) ?: return EraserData(false, null, "4")
                EraserData(true, Base64.getEncoder().encodeToString(ArtImages.png(erased)), null)
            }
            else -> null
        }
    }

    /** An art effect on the Base64 picture of field "image": answers {"file": result name}, or an error. */
    private fun art(effect: String, f: Map<String, String>): Map<String, String> {
        val picture = f["image"]?.let { ArtImages.read(Base64.getMimeDecoder().decode(it)) }
            ?: return mapOf("file" to "error: no image")
        val op = ArtImages.EFFECTS[effect] ?: return mapOf("file" to "error: unknown effect $effect")
        val name = "art_${nextId++}.png"
        uploads["art/$name"] = ArtImages.png(op(picture))
        return mapOf("file" to name)
    }
}
