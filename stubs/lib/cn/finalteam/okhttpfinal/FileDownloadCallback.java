// Stand-in for okhttpfinal's cn.finalteam.okhttpfinal.FileDownloadCallback (library not served): the
// callbacks of HttpRequest.download, all called on the main thread.
package cn.finalteam.okhttpfinal;

public class FileDownloadCallback {
	public void onStart() {
	}

	/**
	 * @param progress percent of the file received, 0-100
	 * @param networkSpeed bytes per second since the start
	 */
	public void onProgress(int progress, long networkSpeed) {
	}

	public void onDone() {
	}

	public void onFailure() {
	}
}
