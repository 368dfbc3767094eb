// Stand-in for the VPN SDK's logger that BaseInfoCollector names; it only needs to be created.
package unified.vpn.sdk;

public final class Logger {
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger create(String tag) {
        return new Logger(tag);
    }
}
