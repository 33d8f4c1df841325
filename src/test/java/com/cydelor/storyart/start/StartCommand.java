package com.cydelor.storyart.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command's entry point: Robolectric, the program's host here, has no entry point outside
 * its JUnit runner, so this runs the one class that starts the app (StartRun) through JUnitCore.
 */
public class StartCommand {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartRun.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
