package com.callavex.twin.couple.photo.suit.editor.montage

import org.junit.runner.JUnitCore
import kotlin.system.exitProcess

/** `mvn -q test-compile exec:exec@start`: starts the app under Robolectric and saves a screenshot. */
object StartApp {
    @JvmStatic
    fun main(args: Array<String>) {
        if (args.isNotEmpty()) System.setProperty("screenshot.path", args[0])
        val result = JUnitCore.runClasses(LaunchScreenshot::class.java)
        result.failures.forEach { System.err.println(it.trace) }
        println(if (result.wasSuccessful()) "app started; screenshot at ${System.getProperty("screenshot.path")}" else "app failed to start")
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}
