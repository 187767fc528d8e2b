/*
 * Checks under Robolectric that the app's generated resource table matches its packaged resources.
 * Each R constant must resolve back to its own name, every layout and the two menus must inflate
 * and together hold every declared id, and strings, colors, styles, animations, drawables, XML
 * descriptors and the raw sound must all load. Every test shares one Application and its
 * Resources, held as instance fields. Reflection over R's nested classes drives most checks, so
 * newly added resources are covered without editing the tests.
 */
package com.solvetor.mobilesafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Resources res = app.getResources();

    @Test
    public void everyConstantNamesItsOwnResource() throws Exception {
        // getClasses yields R's public nested classes such as R.string, and their fields are
        // static ints, so getInt(null) reads them without an instance.
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                // For example, a field foo in R.layout must resolve to
                // "com.solvetor.mobilesafe:layout/foo".
                assertEquals("com.solvetor.mobilesafe:" + type.getSimpleName() + "/" + field.getName(),
                        res.getResourceName(field.getInt(null)));
            }
        }
    }

    @Test
    public void layoutsAndMenusInflateHoldingEveryId() throws Exception {
        FrameLayout parent = new FrameLayout(app);
        List<View> layouts = new ArrayList<>();
        for (Field field : R.layout.class.getFields()) {
            // Giving a parent but attachToRoot false lets FrameLayout supply layout params without
            // adding the view, so each inflated tree stays separate.
            layouts.add(LayoutInflater.from(app).inflate(field.getInt(null), parent, false));
        }
        List<Menu> menus = new ArrayList<>();
        for (int menu : new int[] {R.menu.activity_splash, R.menu.call_sms_safe_menu}) {
            PopupMenu popup = new PopupMenu(app, parent);
            popup.inflate(menu);
            menus.add(popup.getMenu());
        }
        for (Field field : R.id.class.getFields()) {
            int id = field.getInt(null);
            // An id passes if any inflated layout or either menu contains it, and the failure
            // message is the field name.
            assertTrue(field.getName(), layouts.stream().anyMatch(view -> view.findViewById(id) != null)
                    || menus.stream().anyMatch(menu -> menu.findItem(id) != null));
        }
        // Index 0 is the activity_splash menu because menus were added in array order.
        assertEquals(res.getString(R.string.menu_settings), menus.get(0).findItem(R.id.menu_settings).getTitle().toString());
    }

    @Test
    public void valuesAnimationsArtDescriptorsAndSoundLoad() throws Exception {
        for (Field field : R.string.class.getFields()) {
            assertFalse(field.getName(), res.getString(field.getInt(null)).isEmpty());
        }
        // As an ARGB int, 0xFFFFFFFF is fully opaque white.
        assertEquals(0xFFFFFFFF, res.getColor(R.color.white, null));
        assertEquals(R.style.AppTheme, app.getApplicationInfo().theme);
        for (Field field : R.style.class.getFields()) {
            // Applying each style to a fresh theme makes the test fail if a style cannot be
            // loaded.
            res.newTheme().applyStyle(field.getInt(null), true);
        }
        assertTrue(AnimationUtils.loadInterpolator(app, R.anim.cycle_7) instanceof CycleInterpolator);
        assertTrue(AnimationUtils.loadAnimation(app, R.anim.shake).getInterpolator() instanceof CycleInterpolator);
        for (int anim : new int[] {R.anim.alpha_in, R.anim.alpha_out, R.anim.tran_in, R.anim.tran_out}) {
            assertNotNull(AnimationUtils.loadAnimation(app, anim));
        }
        for (Field field : R.drawable.class.getFields()) {
            Drawable drawable = res.getDrawable(field.getInt(null), app.getTheme());
            // Drawables whose names end in "selector" must be StateListDrawables, and all others
            // need only be non-null.
            assertTrue(field.getName(), field.getName().endsWith("selector")
                    ? drawable instanceof StateListDrawable : drawable != null);
        }
        assertEquals("appwidget-provider", firstTag(R.xml.example_appwidget_info));
        assertEquals("device-admin", firstTag(R.xml.my_admin));
        try (InputStream sound = res.openRawResource(R.raw.ylzs)) {
            // A result of -1 would mean an empty stream, so this proves at least one byte is
            // present, and try-with-resources closes the stream.
            assertTrue(sound.read() >= 0);
        }
    }

    private String firstTag(int xml) throws Exception {
        XmlResourceParser parser = res.getXml(xml);
        // Skips the document-start event and any other events until the first element start, which
        // is the root tag.
        while (parser.next() != XmlPullParser.START_TAG) {
        }
        return parser.getName();
    }
}
