/*
 * Checks that a boot-completed broadcast starts the protector service only when the table holds at
 * least one locked app.
 */
package com.dravilix.gallerylocker.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dravilix.gallerylocker.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppBootReceiverTest {

    @Before
    public void setUp() throws Exception {
        Phone.reset();
    }

    /**
     * Idling lets the receiver run before the started-service queue is read; the result is null
     * when nothing was started.
     */
    private Intent bootAndNextStartedService() {
        Phone.context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(Phone.context()).getNextStartedService();
    }

    @Test
    public void bootStartsTheServiceOnlyWhenAnAppIsLocked() {
        Phone.store("com.b.gallery", false);
        assertNull(bootAndNextStartedService());
        // Only after a locked row is added is the service expected to start.
        Phone.store("com.a.player", true);
        assertEquals(ProtectorService.class.getName(), bootAndNextStartedService().getComponent().getClassName());
    }
}
