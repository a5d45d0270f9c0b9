/*
 * Looks up a fixed public host name through DNS and returns the resolved address from call(). As a
 * Callable, it can be submitted to an executor and its result read through a Future with a time
 * limit.
 */
package beldaro.com.floatingvideoplayer;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.Callable;

class InternetCheckTask implements Callable<InetAddress> {
    final HomeScreenActivity activity;

    InternetCheckTask(HomeScreenActivity homeScreenActivity) {
        this.activity = homeScreenActivity;
    }

    // Returns null when the host cannot be resolved
    public InetAddress resolveGoogleAddress() {
        InetAddress inetAddress = null;
        try {
            inetAddress = InetAddress.getByName("google.com");
        } catch (UnknownHostException e) {
        }
        return inetAddress;
    }

    @Override
    public InetAddress call() throws Exception {
        return resolveGoogleAddress();
    }
}
