package com.obtenex.suspension_trainer;

import com.facebook.soloader.SoLoader;
import com.obtenex.stub.ObtenexServer;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * The app as Robolectric runs it ("Test" + the manifest's application): pointed at the
 * Obtenex server stand-in on this machine, or at a closed port while a test has the server down.
 */
public class TestWorkoutApplication extends WorkoutApplication {

    private static ObtenexServer sServer;
    public static boolean sServerDown;

    @Override
    public void onCreate() {
        SoLoader.setInTestMode(); // Robolectric's nativeLibraryDir is null
        super.onCreate();
    }

    @Override
    protected String getApiBaseUrl() {
        try {
            if (sServerDown) {
                // Binding port 0 takes a free port, and try-with-resources closes the socket
                // before the URL is used, so the app gets a local port that is already closed
                // again.
                try (ServerSocket socket = new ServerSocket(0)) {
                    return "http://localhost:" + socket.getLocalPort() + "/";
                }
            }
            if (sServer == null) sServer = ObtenexServer.start(0);
            return sServer.baseUrl();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
