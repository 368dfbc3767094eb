/*
 * Command-line entry that runs LaunchScreenshot through JUnitCore, prints each failure's trace,
 * and exits with 0 on success and 1 otherwise. An optional first argument becomes screenshot.path.
 * Native graphics are turned on only if the classpath holds the runtime library for this OS and
 * CPU. Any OS that is not mac or win counts as linux, and any CPU other than amd64 or x86_64
 * counts as aarch64, so Windows on amd64 looks for
 * native/windows/x86_64/robolectric-nativeruntime.dll.
 */
package com.callavex.twin.couple.photo.suit.editor.montage

import org.junit.runner.JUnitCore
import kotlin.system.exitProcess

/** `mvn -q test-compile exec:exec@start`: starts the app under Robolectric and saves a screenshot. */
object StartApp {
    @JvmStatic
    fun main(args: Array<String>) {
        if (args.isNotEmpty()) System.setProperty("screenshot.path", args[0])
        // native graphics only where nativeruntime-dist-compat has its library for this machine (not Linux on Arm)
        val os = System.getProperty("os.name").lowercase().let { if (it.startsWith("mac")) "mac" else if (it.startsWith("win")) "windows" else "linux" }
        val arch = System.getProperty("os.arch").let { if (it == "amd64" || it == "x86_64") "x86_64" else "aarch64" }
        if (javaClass.classLoader.getResource("native/$os/$arch/${System.mapLibraryName("robolectric-nativeruntime")}") != null)
            System.setProperty("robolectric.graphicsMode", "NATIVE")
        val result = JUnitCore.runClasses(LaunchScreenshot::class.java)
        result.failures.forEach { System.err.println(it.trace) }
        println(if (result.wasSuccessful()) "app started" else "app failed to start")
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}
