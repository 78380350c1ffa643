/*
 * Host glue for the start command and tests: Robolectric's own TabActivity, TabHost and TabSpec shadows keep
 * tabs in a list and never build the tab views, and its host can't launch activities inside a
 * LocalActivityManager. These shadows let the real TabHost code run and start each tab's activity
 * under Robolectric as a child of the tab activity, so its screen shows in the tab content; a tab
 * chosen again is resumed and the tab left is paused.
 */
package stubs;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

public final class RealTabs {
    private RealTabs() {
    }

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }

    @Implements(TabActivity.class)
    public static class Tabs extends ShadowActivity {
    }

    @Implements(LocalActivityManager.class)
    public static class Manager {
        @RealObject
        private LocalActivityManager manager;
        private final Map<String, ActivityController<? extends Activity>> started = new HashMap<>();
        private String resumed;

        /** As LocalActivityManager: the tab left is paused, the chosen one started once, then resumed. */
        @Implementation
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            ActivityController<? extends Activity> child = started.get(id);
            if (resumed != null && !resumed.equals(id)) {
                started.get(resumed).pause();
            }
            if (child == null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                child = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume();
                ReflectionHelpers.setField(child.get(), "mParent", ReflectionHelpers.getField(manager, "mParent"));
                started.put(id, child);
            } else if (!id.equals(resumed)) {
                child.resume();
            }
            resumed = id;
            return child.get().getWindow();
        }

        @Implementation
        protected Activity getActivity(String id) {
            return started.containsKey(id) ? started.get(id).get() : null;
        }
    }
}
