package com.almero.dualwindow;

import static org.junit.Assert.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    @Test public void app() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof DockApplication);
        assertEquals("Edit", RuntimeEnvironment.getApplication().getString(R.string.edit));
    }
}
