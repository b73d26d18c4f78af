package com.obtenex.suspension_trainer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app under Robolectric, its host here (see README): runs ScreenshotRun.
 */
public class AppLauncher {
    public static void main(String[] args) {
        // Runs the class as a JUnit test, so Robolectric's runner still builds the Android
        // environment.
        Result result = JUnitCore.runClasses(ScreenshotRun.class);
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        System.out.println(result.wasSuccessful() ? "OK" : "FAILED");
        // Exits with 0 only when every test passed, so a script can check the result.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
