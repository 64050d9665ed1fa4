package com.zalsanex.smcommunity.run;

import static java.nio.charset.StandardCharsets.UTF_8;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

import stubs.server.StubServers;

/**
 * The app's start (start.sh): the stub servers, then the app from its launcher with the real
 * MainApplication, driven by commands on standard input (see {@link Phone#run(String)}):
 * tap ID | type ID TEXT | swipe ID [ROW] | pick PATH | back | wait MS | show | quit; "at CITY" and
 * "wifi ..." lines before the first other line are set before the launch.
 * Runs only with -Dapp.start=true (main sets it), never as part of mvn test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @BeforeClass
    public static void startStubs() throws Exception {
        Assume.assumeTrue("run by start.sh (-Dapp.start=true)", Boolean.getBoolean("app.start"));
        StubServers.start();
    }

    @AfterClass
    public static void stopStubs() {
        if (Boolean.getBoolean("app.start")) {
            StubServers.stop();
        }
    }

    @Test
    public void phone() throws IOException {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        Phone phone = new Phone(out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, UTF_8));
        String line = in.readLine();
        // "at" and "wifi" lines first: where the phone is and what its Wi-Fi has when the app starts.
        for (; line != null && line.trim().matches("(at|wifi) .*"); line = in.readLine()) {
            out.println("> " + line.trim());
            phone.run(line);
        }
        phone.launch();
        for (String log : phone.newErrorLogs()) {
            out.println("log: " + log);
        }
        for (; line != null; line = in.readLine()) {
            if (line.trim().isEmpty()) {
                continue;
            }
            out.println("> " + line.trim());
            if (!phone.run(line)) {
                break;
            }
        }
        phone.close();
    }

    /** Runs the test above outside Maven's fork, so standard input reaches it. */
    public static void main(String[] args) {
        System.setProperty("app.start", "true");
        Result result = new JUnitCore().run(AppStart.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
