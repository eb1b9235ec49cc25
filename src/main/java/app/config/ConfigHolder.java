/*
 * A singleton INSTANCE whose getValue returns Metrics.getValue() on each call.
 */
package app.config;

import metrics.Metrics;

public final class ConfigHolder {

    public static final ConfigHolder INSTANCE = new ConfigHolder();

    public final int getValue() {
        return Metrics.getValue();
    }
}
