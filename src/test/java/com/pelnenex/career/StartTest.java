package com.pelnenex.career;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import m.ipin.common.AppClient;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void applicationStarts() {
        assertTrue(host.app() instanceof CareerApplication);
        assertTrue(AppClient.getInstance().getAccountManager() != null);
    }
}
