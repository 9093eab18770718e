package com.rallelia.converter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric through its launcher intent and prints what the picker lists:
 * mvn -q test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        System.out.println("picker lists: " + AppDriver.listed(AppDriver.launch()));
    }
}
