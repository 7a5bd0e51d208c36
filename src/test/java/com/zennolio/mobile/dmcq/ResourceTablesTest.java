/*
 * Robolectric tests that check the app's manifest label and theme, then walk the generated
 * resource tables of the app and of a library and load each entry. The two table tests both go
 * through loadAll, which reads each constant by reflection, checks that its id maps back to the
 * same type and name, resolves its value and then loads it through the API for its type. The test
 * compares the number of loaded entries with a fixed total. firstTag supports the xml case by
 * reading the root element's name.
 */
package com.zennolio.mobile.dmcq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class ResourceTablesTest {

    @Test
    public void appStartsWithItsLabelAndTheme() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = app.getApplicationInfo();
        assertEquals("com.zennolio.mobile.dmcq", app.getPackageName());
        // The label shown by the package manager must equal the app_name string, so the manifest
        // label has to point at that resource.
        assertEquals(app.getString(R.string.app_name), info.loadLabel(app.getPackageManager()).toString());
        assertEquals(R.style.AppBaseTheme, info.theme);
    }

    @Test
    public void everyAppEntryLoadsAsItsKind() throws Exception {
        // Adding or removing an app resource changes this total, so the number must be updated
        // along with the resources.
        assertEquals(434, loadAll(R.class));
    }

    @Test
    public void everyLibraryEntryLoadsTheSameResource() throws Exception {
        assertEquals(311, loadAll(com.velrovan.xinxinres_nologo.R.class));
    }

    /** Loads every resource that a table names, and returns how many it loaded. */
    private static int loadAll(Class<?> table) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Resources res = app.getResources();
        int loaded = 0;
        // Each public nested class stands for one resource type, such as string or layout.
        for (Class<?> type : table.getClasses()) {
            String typeName = type.getSimpleName();
            if (typeName.equals("id")) {
                continue; // plain ids: nothing binds a view to them
            }
            for (Field field : type.getFields()) {
                int id = field.getInt(null);
                String name = typeName + "/" + field.getName();
                // For example, field app_name in the string class must give an id whose type and
                // entry names read back as string/app_name.
                assertEquals(name, res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id));
                // With resolveRefs set, a reference that leads nowhere throws here, before the
                // type-specific load.
                res.getValue(id, new TypedValue(), true);
                switch (typeName) {
                    case "string": assertNotNull(name, res.getString(id)); break;
                    case "color": res.getColor(id, null); break;
                    case "dimen": res.getDimension(id); break;
                    case "drawable": assertNotNull(name, res.getDrawable(id, null)); break;
                    // Force set to true lets each style overwrite attributes already applied to
                    // the shared app theme.
                    case "style": app.getTheme().applyStyle(id, true); break;
                    case "layout": assertNotNull(name, LayoutInflater.from(app).inflate(id, null)); break;
                    case "anim": assertNotNull(name, AnimationUtils.loadAnimation(app, id)); break;
                    case "xml": assertEquals(name, "paths", firstTag(res.getXml(id))); break;
                    // A resource type without a case here fails the test until a branch is added
                    // for it.
                    default: throw new AssertionError("unknown resource type " + name);
                }
                loaded++;
            }
        }
        return loaded;
    }

    private static String firstTag(XmlResourceParser parser) throws Exception {
        // Events before the first START_TAG, such as START_DOCUMENT, are passed over.
        while (parser.next() != XmlPullParser.START_TAG) {
            // skip to the root element
        }
        return parser.getName();
    }
}
