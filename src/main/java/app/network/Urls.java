/*
 * Builds an address by appending a path directly onto a base.
 */
package app.network;

/** Joins a base address and a path, as the feeds build their image addresses. */
public final class Urls {
    private Urls() {
    }

    public static String join(String base, String path) {
        return base + path;
    }
}
