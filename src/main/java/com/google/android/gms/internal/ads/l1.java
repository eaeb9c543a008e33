package com.google.android.gms.internal.ads;

import unnamed.AdsMessageBuilder;
import unnamed.AdsMessageAccess;
import unnamed.ParseContext;
import unnamed.ParseSource;

public final class l1 extends f3 implements AdsMessageAccess {
    private static final l1 zzb;
    private int zzd;
    private n1 zze;
    private h2 zzf;

    @Override
    public final Object I(int method, Object input, Object extra) {
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return f3.z(zzb, "", new Object[] {"", "", ""});
            case 3:
                return new l1();
            case 4:
                return new AdsMessageBuilder(null);
            case 5:
                return zzb;
            default:
                break;
        }
        return null;
    }

    static {
        l1 defaultInstance = new l1();
        zzb = defaultInstance;
        f3.C(l1.class, defaultInstance);
    }

    public static AdsMessageBuilder M() {
        return (AdsMessageBuilder) zzb.H();
    }


    public static l1 N() {
        return zzb;
    }


    public static l1 O(ParseSource source, ParseContext context) {
        return (l1) f3.p(zzb, source, context);
    }

    public static void R(l1 message, int value) {
        message.zzd = value;
    }

    public static void S(l1 message, n1 value) {
        value.getClass();
        message.zze = value;
    }

    public static void T(l1 message, h2 value) {
        value.getClass();
        message.zzf = value;
    }


    public final int L() {
        return this.zzd;
    }

    public final n1 P() {
        n1 value = this.zze;
        if (value == null) {
            value = n1.O();
        }
        return value;
    }

    public final h2 Q() {
        h2 value = this.zzf;
        if (value == null) {
            value = h2.O();
        }
        return value;
    }


}
