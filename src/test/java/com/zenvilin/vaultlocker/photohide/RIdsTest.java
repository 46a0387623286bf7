/*
 * Walks every nested type of R except styleable, looks up each static int field's type and name in
 * the packaged resources, and asserts both ids agree. Fields the package lacks are skipped, so
 * over 250 matches are required to prove real comparisons took place. Each entry of the
 * TemplateView styleable array must separately resolve to an attr.
 */
package com.zenvilin.vaultlocker.photohide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** The build is whole: each resource of the committed R.java that the APK holds has R.java's id there. */
@RunWith(RobolectricTestRunner.class)
public class RIdsTest {
    @Test
    public void committedIdsMatchPackagedResources() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        for (Class<?> t : R.class.getDeclaredClasses()) {
            // styleable's int fields are indexes into attribute arrays, not resource ids, so they
            // would never match.
            if (t.getSimpleName().equals("styleable")) continue;
            for (Field f : t.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class) continue;
                // Style fields use underscores where the resource name has dots, so Theme_X is
                // looked up as Theme.X.
                String type = t.getSimpleName(), name = type.equals("style") ? f.getName().replace('_', '.') : f.getName();
                int packaged = res.getIdentifier(name, type, "com.zenvilin.vaultlocker.photohide");
                if (packaged == 0) continue; // named by R.java, used by no job
                assertEquals(name, f.getInt(null), packaged);
                checked++;
            }
        }
        assertTrue("checked " + checked, checked > 250);
        for (int attr : R.styleable.TemplateView) assertEquals("attr", res.getResourceTypeName(attr));
    }
}
