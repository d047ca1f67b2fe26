/*
 * Starts both stand-in servers on this machine: the app's web server and the video cloud.
 */
package stub;

import stub.app.AppServer;
import stub.cloud.VideoCloudServer;

public class StandIns {
    public static void main(String[] args) throws Exception {
        AppServer.main(new String[0]);
        VideoCloudServer.main(new String[0]);
    }
}
