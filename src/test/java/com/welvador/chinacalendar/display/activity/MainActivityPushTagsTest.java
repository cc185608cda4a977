/*
 * Checks that MainActivity asks the push library for the single tag "android" at startup, and asks
 * again a minute after its callback reports result code 6002. Before setup, the private
 * mTagsCallback field is replaced by a wrapper. The wrapper records in sent each tag set handed to
 * the callback, then passes it on to the activity's own callback.
 */
package com.welvador.chinacalendar.display.activity;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import cn.jpush.android.api.TagAliasCallback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityPushTagsTest {

    @Test
    public void tagAndroidIsSetAndRetriedAMinuteAfter6002() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        Field field = MainActivity.class.getDeclaredField("mTagsCallback");
        field.setAccessible(true);
        // The activity's own callback is read first so the wrapper can still forward to it.
        // controller.get() gives the built activity before setup() runs onCreate, so the swap is
        // in place before any tag request.
        final TagAliasCallback callback = (TagAliasCallback) field.get(controller.get());
        // before onCreate: hears what the JPush stand-in is given, then hands its answer to the activity
        final List<Set<String>> sent = new ArrayList<Set<String>>();
        field.set(controller.get(), new TagAliasCallback() {
            public void gotResult(int code, String alias, Set<String> tags) {
                sent.add(tags);
                callback.gotResult(code, alias, tags);
            }
        });
        controller.setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(Collections.singleton("android")), sent);

        // 6002 goes straight to the activity's own callback, so the wrapper records no extra entry
        // for it. Idling 59 s and then 1 s more pins the retry delay to sixty seconds: one
        // recorded set before, two after, and the retry repeats the first set.
        callback.gotResult(6002, null, sent.get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(1, sent.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, sent.size());
        assertEquals(sent.get(0), sent.get(1));
    }
}
