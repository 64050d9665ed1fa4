package com.zalsanex.smcommunity.run;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StubServers;

/** Base of the job tests: the stub servers run for the class, each test gets a new phone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {

    protected Phone phone;

    @BeforeClass
    public static void startStubs() throws Exception {
        StubServers.start();
    }

    @AfterClass
    public static void stopStubs() {
        StubServers.stop();
    }

    @Before
    public void newPhone() {
        phone = new Phone(null);
    }

    @After
    public void closePhone() {
        phone.close();
    }

    /** Launches the app and waits out the splash; the update dialog the stubs offer is put off. */
    protected void startToMain() {
        phone.launch().waitMs(1100);
        if (phone.sees("enter")) {
            phone.tap("enter");
        }
        if (phone.sees("\"以后再说\"")) {
            phone.tap("\"以后再说\"");
        }
    }
}
