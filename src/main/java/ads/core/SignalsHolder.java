/*
 * Groups the signals, config and request info of one ad request in final fields.
 */
package ads.core;

final class SignalsHolder {
    public final AdSignals adSignals;
    public final AdConfig adConfig;
    public final AdRequestInfo adRequest;

    public SignalsHolder(AdSignals adSignals, AdConfig adConfig, AdRequestInfo adRequest) {
        this.adSignals = adSignals;
        this.adConfig = adConfig;
        this.adRequest = adRequest;
    }
}
