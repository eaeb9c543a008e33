/*
 * Holds a config, two booleans, an id array, a count and a value array, and writes them to a
 * Parcel as fields numbered 1 to 6 between beginHeader and finishHeader. Reading happens through
 * CREATOR. The constructor stores the array references it is given without copying them.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableResult extends ParcelableBase {
    public static final Parcelable.Creator<ParcelableResult> CREATOR = new ParcelableResultCreator();
    public final ResultConfig config;
    public final boolean enabled;
    public final boolean visible;
    public final int[] ids;
    public final int count;
    public final int[] values;

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int dataStartPos = ParcelWriter.beginHeader(out);
        // The field numbers tag each value in the parcel, so changing one stops the reader from
        // matching that field.
        ParcelWriter.writeParcelable(out, 1, config, flags, false);
        ParcelWriter.writeBoolean(out, 2, isEnabled());
        ParcelWriter.writeBoolean(out, 3, isVisible());
        ParcelWriter.writeIntArray(out, 4, getIds(), false);
        ParcelWriter.writeInt(out, 5, getCount());
        ParcelWriter.writeIntArray(out, 6, getValues(), false);
        ParcelWriter.finishHeader(out, dataStartPos);
    }

    public ParcelableResult(ResultConfig config,
                            boolean enabled,
                            boolean visible,
                            int[] ids,
                            int count,
                            int[] values) {
        this.config = config;
        this.enabled = enabled;
        this.visible = visible;
        this.ids = ids;
        this.count = count;
        this.values = values;
    }

    public int getCount() {
        return count;
    }

    public int[] getIds() {
        return ids;
    }

    public int[] getValues() {
        return values;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public final ResultConfig getConfig() {
        return config;
    }
}
