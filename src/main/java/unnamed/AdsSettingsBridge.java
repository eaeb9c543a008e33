/*
 * Constructs its a07 superclass from the result of a1.L().
 */
package unnamed;

public final class AdsSettingsBridge extends a07 implements r17 {
    public AdsSettingsBridge(g62 instance) {
        super(com.google.android.gms.internal.ads.a1.L());
    }
}
