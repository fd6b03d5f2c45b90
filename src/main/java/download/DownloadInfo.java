/*
 * One finished or failed core download: its URL, the local file and the bytes received.
 */
package download;

public class DownloadInfo {
    public String url;
    public String filePath;
    public long length;

    public DownloadInfo(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }
}
