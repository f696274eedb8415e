/*
 * Checks under Robolectric, with a plain Application in place of the app's own, that the project's
 * generated R resolves: the splash layout inflates with a FrameLayout root, and R.string.app_name
 * equals the id that a by-name Resources lookup in package com.garsalia.yyc returns.
 */
package com.garsalia.yyc;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourcesTest {

    @Test
    public void aLayoutLoadsThroughTheProjectsR() {
        View splash = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.activity_splash, null);
        assertEquals(R.string.app_name, RuntimeEnvironment.getApplication().getResources()
                .getIdentifier("app_name", "string", "com.garsalia.yyc"));
        assertEquals(android.widget.FrameLayout.class, splash.getClass());
    }
}
