/*
 * Single callback passing a choice as an int position.
 */
package app.callbacks

/** Receives one choice by number. */
interface IntCallback {
    fun onSelected(position: Int)
}
