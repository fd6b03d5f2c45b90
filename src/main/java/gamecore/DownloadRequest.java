/*
 * A core download: what is asked for, from which URL, which version, and the install target.
 */
package gamecore;

public class DownloadRequest {
    public CoreInfo coreInfo;
    public String url;
    public String version;
    public Object target;
}
