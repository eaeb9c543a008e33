/*
 * Builds a PropertyValuesHolder that animates a PointF property along a Path, with a null
 * converter so points pass unchanged.
 */
package unnamed;

import android.animation.PropertyValuesHolder;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.Property;

public class PathValuesHolders {
    public static PropertyValuesHolder createPathValuesHolder(
            Property<?, PointF> pathProperty, Path path) {

        return PropertyValuesHolder.ofObject(pathProperty, null, path);
    }
}
