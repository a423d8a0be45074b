package com.ko.toeic.enword.cn.run;

import com.sb.network.StubServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app as a user would, with the replacement server running: see AppTour.
 * Run: mvn -B -q test-compile exec:exec -Prun   (the pom's "run" profile)
 */
public final class RunApp {
    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer();
        Result result;
        try {
            result = new JUnitCore().run(AppTour.class);
        } finally {
            server.stop();
        }
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
