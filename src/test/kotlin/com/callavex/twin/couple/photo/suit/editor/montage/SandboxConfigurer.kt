package com.callavex.twin.couple.photo.suit.editor.montage

import org.robolectric.config.AndroidConfigurer
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import org.robolectric.internal.bytecode.Interceptors
import org.robolectric.internal.bytecode.ShadowProviders
import java.io.File
import java.util.zip.ZipFile
import javax.inject.Inject

/**
 * Robolectric leaves every kotlin.* class to its own class loader, outside the app's sandbox. The app
 * has a class of its own there (kotlin.collections.a_2, the API client's DNS, an OkHttp Dns), which
 * must be loaded in the sandbox beside OkHttp: the Kotlin library's classes stay outside one by one.
 * Registered in META-INF/services/org.robolectric.config.AndroidConfigurer.
 */
class SandboxConfigurer @Inject constructor(shadowProviders: ShadowProviders) : AndroidConfigurer(shadowProviders) {
    override fun configure(builder: InstrumentationConfiguration.Builder, interceptors: Interceptors) {
        super.configure(builder, interceptors)
        builder.packagesToNotAcquire.remove("kotlin.")
        ZipFile(File(Unit::class.java.protectionDomain.codeSource.location.toURI())).use { stdlib ->
            stdlib.entries().asSequence().map { it.name }.filter { it.startsWith("kotlin/") && it.endsWith(".class") }
                .forEach { builder.doNotAcquireClass(it.removeSuffix(".class").replace('/', '.')) }
        }
    }
}
