// Part of the backend stand-in (see BackendServer.kt): reads a multipart/form-data request body.
package backend

object Multipart {
    class Part(val name: String?, val filename: String?, val data: ByteArray)

    fun parse(body: ByteArray, boundary: String): List<Part> {
        val text = String(body, Charsets.ISO_8859_1) // one char a byte, so indices are byte offsets
        val mark = "--" + boundary.trim('"')
        return text.split(mark).drop(1).filter { it.contains("\r\n\r\n") }.map { chunk ->
            val head = chunk.substringBefore("\r\n\r\n")
            val data = chunk.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            val attr = { key: String -> Regex("\\b$key=\"([^\"]*)\"").find(head)?.groupValues?.get(1) }
            Part(attr("name"), attr("filename"), data.toByteArray(Charsets.ISO_8859_1))
        }
    }
}
