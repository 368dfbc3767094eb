package app.feather

// A pair of float coordinates.
class FloatPair {
    /**
     * The fields are mutable, so a val FloatPair is still updated in place.
     */
    @JvmField
    var centerX: Float = 0f
    @JvmField
    var centerY: Float = 0f
}
