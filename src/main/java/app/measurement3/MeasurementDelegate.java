/*
 * Adapts a zzdy instance to MeasurementHost: each override passes its arguments unchanged to one
 * zzdy method and returns that result, keeping no state of its own.
 */
package app.measurement3;

import measurementapi.MeasurementHost;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.zzdy;

import java.util.List;
import java.util.Map;

/** Forwards every call to the wrapped zzdy instance. */
public final class MeasurementDelegate implements MeasurementHost {
    /**
     * Public, so callers can also reach this same zzdy directly; it is assigned only in the
     * constructor.
     */
    public final zzdy service;

    /**
     * A null argument is not rejected here, so it surfaces as a NullPointerException only on the
     * first forwarded call.
     */
    public MeasurementDelegate(zzdy delegate) {
        this.service = delegate;
    }

    @Override public void setConditionalUserProperty(String name, String property, Bundle value) {
        this.service.zza(name, property, value);
    }

    /**
     * Several zzdy methods share the name zza, and Java chooses among them by argument count and
     * types, so changing a parameter type can redirect the call.
     */
    @Override public List getConditionalUserProperties(String packageName, String property) {
        return this.service.zza(packageName, property);
    }

    @Override public Map getUserProperties(String packageName, String eventName, boolean active) {
        return this.service.zza(packageName, eventName, active);
    }

    @Override public void logEvent(String packageName, String eventName, Bundle bundle) {
        this.service.zzb(packageName, eventName, bundle);
    }

    @Override public void removeConditionalUserProperty(String name) {
        this.service.zzb(name);
    }

    @Override public void setMinimumSessionDuration(String handler) {
        this.service.zzc(handler);
    }

    @Override public long getCurrentTimeMillis() {
        return this.service.zza();
    }

    @Override public void setDefaultEventParameters(Bundle bundle) {
        this.service.zza(bundle);
    }

    @Override public int getUserPropertyCount(String s) {
        return this.service.zza(s);
    }

    @Override public String getGmpAppId() {
        return this.service.zzf();
    }

    @Override public String getAppInstanceId() {
        return this.service.zzg();
    }

    @Override public String getCurrentScreenName() {
        return this.service.zzh();
    }

    @Override public String getCurrentScreenClass() {
        return this.service.zzi();
    }
}
