/*
 * Timeline with exactly one period and one window: both counts are fixed at 1, the only period uid
 * is the shared PERIOD_UID object, and every index argument is first passed to tu3.a with bounds 0
 * and 1. The window is filled from the stored media item, seekability, manifest and window
 * duration, and the period only from the period duration. Of the constructor arguments, only those
 * five values are kept.
 */
package unnamed;

import android.net.Uri;

public final class SinglePeriodTimeline extends sa3 {
   /**
    * Plain Object, so equals is identity: a() returns 0 only for this exact instance and -1 for
    * anything else, including null.
    */
   public static final Object PERIOD_UID = new Object();
   public static final x62 MEDIA_ITEM;
   public final long periodDurationUs;
   public final long windowDurationUs;
   public final boolean isSeekable;
   public final x62 mediaItem;
   public final ht1 manifest;

   static {
      bd1 builder = new bd1();
      builder.a("SinglePeriodTimeline");
      builder.b(Uri.EMPTY);
      MEDIA_ITEM = builder.c();
   }

   @Override
   public final a73 d(int periodIndex, a73 period, boolean setIds) {
      tu3.a(periodIndex, 0, 1);
      Object uid;
      // The period carries PERIOD_UID only when the caller asks for ids; otherwise its uid is
      // null.
      if (setIds) {
         uid = PERIOD_UID;
      } else {
         uid = null;
      }

      long duration = periodDurationUs;
      period.k((Object)null, uid, 0, duration, 0L, iq3.d, false);
      return period;
   }

   @Override
   public final m93 e(int windowIndex, m93 window, long positionProjectionUs) {
      tu3.a(windowIndex, 0, 1);
      window.a(m93.o, mediaItem, (Object)null, -9223372036854775807L, -9223372036854775807L, -9223372036854775807L, isSeekable, false, manifest, 0L, windowDurationUs, 0, 0, 0L);
      return window;
   }

   public SinglePeriodTimeline(long presentationStartTimeMs, long windowStartTimeMs, long elapsedRealtimeOffsetMs, long periodDurationUs, long windowDurationUs, long windowPositionInPeriodUs, long defaultStartPositionUs, boolean isSeekable, boolean isDynamic, boolean isLive, Object tag, x62 mediaItem, ht1 manifest) {
      this.periodDurationUs = periodDurationUs;
      this.windowDurationUs = windowDurationUs;
      this.isSeekable = isSeekable;
      this.mediaItem = mediaItem;
      this.manifest = manifest;
   }

   @Override
   public final int a(Object uid) {
      return PERIOD_UID.equals(uid) ? 0 : -1;
   }

   @Override
   public final int b() {
      return 1;
   }

   @Override
   public final int c() {
      return 1;
   }

   @Override
   public final Object f(int periodIndex) {
      tu3.a(periodIndex, 0, 1);
      return PERIOD_UID;
   }
}
