package app.media

/**
 * Orders names by the number between the first '_' and the last '.', with larger numbers first.
 */
class FileIndexComparator : Comparator<String?> {

    override fun compare(p1: String?, p2: String?): Int {
        // Parse the presumed integer index from each string.
        val index1 = p1?.let { parseIndex(it) }
        val index2 = p2?.let { parseIndex(it) }

        // Compute the difference, handling possible nulls.
        // An explicit check is done to avoid a NullPointerException.
        return if (index2 != null && index1 != null) index2 - index1 else 0
    }

    companion object {

        @JvmStatic
        fun parseIndex(value: String): Int {
            // For "img_12.png" this gives 12. Names that don't fit the pattern get 0.
            var index: Int = 0

            try {
                val subStr = value.substring(
                    value.indexOf('_') + 1,
                    value.lastIndexOf('.')
                )
                index =  subStr.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return index
        }
    }
}
