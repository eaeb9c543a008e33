/*
 * Parcelable request record carrying a version, request id, caller package, scopes, account,
 * features and flags. writeToParcel hands serialization to ServiceRequestCreator, the same type
 * that CREATOR uses to rebuild it. The full constructor keeps the package name's value and, for
 * versions below 2, turns the binder into an account instead of storing the binder. The short
 * constructor sets version 6, a default state and sessionRequired true, and leaves the other
 * fields at Java defaults.
 */
package unnamed;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

public class ServiceRequest extends ParcelableBase {

    public static final Parcelable.Creator<ServiceRequest> CREATOR = new ServiceRequestCreator();

    public final int version;
    public final int requestId;
    public int state;
    public String packageName;
    public IBinder binder;
    public Scope[] scopes;
    public Bundle bundle;
    public Account account;
    public Feature[] requiredFeatures;
    public Feature[] optionalFeatures;
    public boolean sessionRequired;
    public int callingUid;
    public boolean allowDefault;
    public String extra;

    public ServiceRequest(int version, int requestId, int state, String packageName, IBinder binder, Scope[] scopes, Bundle bundle, Account account, Feature[] requiredFeatures, Feature[] optionalFeatures, boolean sessionRequired, int callingUid, boolean allowDefault, String extra) {
        this.version = version;
        this.requestId = requestId;
        this.state = state;
        // A matching string is swapped for the literal, so the field holds the constant instance;
        // the value itself does not change.
        if ("com.google.android.gms".equals(packageName)) {
            this.packageName = "com.google.android.gms";
        } else {
            this.packageName = packageName;
        }
        // For version 1 the binder field stays null; the account comes from the binder, or is null
        // when no binder is passed.
        if (version < 2) {
            // Older versions pass an account accessor binder instead of the account itself
            this.account = binder != null ? AccountAccessor.asAccount(AccountAccessorInterface.Stub.asInterface(binder)) : null;
        } else {
            // From version 2 on both the binder and the given account are kept as passed.
            this.binder = binder;
            this.account = account;
        }
        this.scopes = scopes;
        this.bundle = bundle;
        this.requiredFeatures = requiredFeatures;
        this.optionalFeatures = optionalFeatures;
        this.sessionRequired = sessionRequired;
        this.callingUid = callingUid;
        this.allowDefault = allowDefault;
        this.extra = extra;
    }

    /**
     * Fields not set here stay null, 0 or false.
     */
    public ServiceRequest(int requestId, String extra) {
        version = 6;
        state = ServiceDefaults.STATE;
        this.requestId = requestId;
        sessionRequired = true;
        this.extra = extra;
    }

    public final String getExtra() {
        return extra;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Field order in the parcel is defined by ServiceRequestCreator, so reading and writing
        // stay in step.
        ServiceRequestCreator.write(this, parcel, flags);
    }
}
