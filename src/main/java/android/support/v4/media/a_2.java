package android.support.v4.media;

/** Joins a base address and a path, as the feeds build their image addresses. */
public final class a_2 {
    private a_2() {
    }

    public static String j(String base, String path) {
        return base + path;
    }
}
