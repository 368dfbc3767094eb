/*
 * Runs one magic-wand fill on an EraserView, records it as an undo step, then posts an
 * EraserRefreshTask to the handler. Mode 0 fills the mask from seedPoint and stores a copy of
 * lassoPoints; other modes copy currentBitmap into sourceBitmap, fill the bitmap and store a copy
 * of erasedPoints. A new step is inserted at currentIndex + 1 into paths, brushSizes, modes,
 * brushTypes, fillPoints and lassoFlags together, then currentIndex advances and redo history is
 * cleared, so the six lists stay aligned by index. The refresh is posted after both branches even
 * when brushSize is 0 or a caught exception stops the step.
 */
package app.history

import android.graphics.Path
import android.graphics.Point
import android.os.Handler

import com.callavex.twin.couple.photo.suit.editor.montage.utils.eraser.EraserView

import java.util.Vector

class EraserStepTask(
    val brushSize: Int,
    val owner: EraserView,
    val handler: Handler,
    val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                // A brushSize of 0 skips the fill and the history update but still posts the
                // refresh.
                if (brushSize != 0) {
                    try {
                        // A fresh list is set before the fill, so the copy stored below holds no
                        // points from earlier steps.
                        owner.lassoPoints = Vector()

                        val sp = owner.seedPoint
                        // A null seedPoint throws here; the outer catch logs it and no step is
                        // recorded.
                        owner.floodFillMask(Point(sp!!.x, sp.y), brushSize)

                        val idx = owner.currentIndex
                        try {
                            // A negative index means no step exists yet: with currentIndex -1 the
                            // step goes in at 0 and currentIndex becomes 0.
                            if (idx < 0) {
                                owner.paths.add(idx + 1, Path())
                                owner.brushSizes.add(idx + 1, owner.brushRadius)
                                owner.modes.add(idx + 1, owner.modeMagicWand)
                                owner.brushTypes.add(idx + 1, false)
                                // currentIndex is unchanged until the increment below, so this
                                // index equals idx + 1.
                                owner.fillPoints.add(owner.currentIndex + 1, Vector(owner.lassoPoints))
                                owner.lassoFlags.add(idx + 1, owner.lassoFilled)
                                owner.currentIndex++
                                owner.clearRedoHistory()
                            } else {
                                val modeNullable = owner.modes[idx]
                                val isMagic = modeNullable != null && modeNullable == owner.modeMagicWand
                                // True only when the current step is the last entry, that is,
                                // nothing is waiting to be redone.
                                val isAtEnd = (idx == owner.modes.size - 1)
                                // The last step already used this mode: only its points are recorded
                                if (isMagic && isAtEnd) {
                                    // Overwrites the last step's points in place, so consecutive
                                    // wand fills at the end merge into one step without moving
                                    // currentIndex or clearing redo history.
                                    owner.fillPoints.set(idx, Vector(owner.lassoPoints))
                                } else {
                                    // With currentIndex 2 and five entries the new step goes in at
                                    // 3 and currentIndex becomes 3.
                                    owner.paths.add(owner.currentIndex + 1, Path())
                                    owner.brushSizes.add(owner.currentIndex + 1, owner.brushRadius)
                                    owner.modes.add(owner.currentIndex + 1, owner.modeMagicWand)
                                    owner.brushTypes.add(owner.currentIndex + 1, false)
                                    owner.fillPoints.add(owner.currentIndex + 1, Vector(owner.lassoPoints))
                                    owner.lassoFlags.add(owner.currentIndex + 1, owner.lassoFilled)
                                    owner.currentIndex++
                                    owner.clearRedoHistory()
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } catch (e: OutOfMemoryError) {
                            e.printStackTrace()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } catch (e: OutOfMemoryError) {
                        e.printStackTrace()
                    }
                }
                handler.post(EraserRefreshTask(owner, 0))
            }

            else -> {
                if (brushSize != 0) {
                    try {
                        val cur = owner.currentBitmap
                        // The mutable copy is taken before the fill runs, so sourceBitmap holds
                        // the pixels from before this step.
                        val src = cur!!.copy(cur.config, true)
                        owner.sourceBitmap = src

                        val sp2 = owner.seedPoint
                        // Each wand step records only the points that this fill clears.
                        owner.erasedPoints.clear()
                        owner.floodFillBitmap(cur, Point(sp2!!.x, sp2.y), brushSize)

                        owner.paths.add(owner.currentIndex + 1, Path())
                        owner.brushSizes.add(owner.currentIndex + 1, owner.brushRadius)
                        owner.modes.add(owner.currentIndex + 1, owner.modeMagicWand)
                        owner.brushTypes.add(owner.currentIndex + 1, false)

                        // Same index as the four inserts above, keeping fillPoints in line with
                        // them.
                        val idx = owner.currentIndex + 1
                        owner.fillPoints.add(idx, Vector(owner.erasedPoints))
                        owner.lassoFlags.add(owner.currentIndex + 1, owner.lassoFilled)
                        owner.currentIndex++
                        owner.clearRedoHistory()
                        // Set only when the whole step succeeds; mode 0 never sets it.
                        owner.configChanged = true
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } catch (e: OutOfMemoryError) {
                        e.printStackTrace()
                    }
                }
                // Posted after every run of this branch, so fillRunning is cleared even when no
                // step was recorded.
                handler.post(EraserRefreshTask(owner, 1))
            }
        }
    }
}
