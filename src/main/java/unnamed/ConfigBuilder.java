/*
 * Fluent builder: the with-methods return a builder for chaining, and build() yields a Config.
 */
package unnamed;

import android.content.Context;

public interface ConfigBuilder {
    ConfigBuilder withName(String name);

    Config build();
    ConfigBuilder withContext(Context context);
}
