/*
 * Factory whose b() builds a new a84 on every call from a Context and four other values, read from
 * the five providers in field order. Four providers are cast to concrete types and read through
 * a(); the config provider is read through its own b() and the result cast to j62.
 */
package unnamed;

import android.content.Context;

public final class ServiceFactory implements z67 {
   public final p77 contextProvider;
   public final p77 settingsProvider;
   public final p77 sessionProvider;
   public final p77 clockProvider;
   public final p77 configProvider;

   @Override
   public final Object b() {
      // A provider of any other type makes this cast throw ClassCastException on each call to b().
      be3 contextSource = (be3)contextProvider;
      Context context = contextSource.a();
      i74 settingsSource = (i74)settingsProvider;
      mb3 settings = settingsSource.a();
      rs3 sessionSource = (rs3)sessionProvider;
      or5 session = sessionSource.a();
      re3 clockSource = (re3)clockProvider;
      g43 clock = clockSource.a();
      Object config = configProvider.b();
      return new a84(context, settings, session, clock, (j62)config);
   }

   public ServiceFactory(p77 contextProvider, p77 settingsProvider, p77 sessionProvider, p77 clockProvider, p77 configProvider) {
      this.contextProvider = contextProvider;
      this.settingsProvider = settingsProvider;
      this.sessionProvider = sessionProvider;
      this.clockProvider = clockProvider;
      this.configProvider = configProvider;
   }
}
