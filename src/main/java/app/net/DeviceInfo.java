/*
 * Holds app and device fields that NetworkClient joins into its user-agent suffix.
 */
package app.net;

public class DeviceInfo {
    public int platformId;
    public String appVersion;
    public String appName;
    public String osVersion;
    public String deviceModel;
    public String extraInfo;
}
