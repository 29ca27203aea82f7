/*
 * Gives the note app's Robolectric tests a way to start MainActivity with storage and camera
 * permissions granted, and resets its static permission flags before each test. Tests follow the
 * app's own flow. A click on one screen queues an intent, started() checks where that intent goes,
 * and open() builds the next screen from it. backToMain() replays pause and resume on the kept
 * main controller so the main screen refreshes. The list helpers find rows by their name label,
 * and column() reads the database directly through the static MainActivity.dbHandle, which tests
 * use only after startMain.
 */
package vn.com.mimevex.notebyimage;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Starts the app as a fresh process would, and reads its screens. */
public abstract class AppTestBase {
    /**
     * Kept so backToMain can pause and resume the same main screen; startMain replaces it on every
     * call, and a test that builds MainActivity itself must assign it too.
     */
    protected ActivityController<MainActivity> mainController;

    @Before
    public void freshProcess() throws Exception {
        // Static fields on MainActivity outlive one activity and one test, so a permission seen in
        // an earlier test would carry into the next without this reset.
        MainActivity.gotPermissionCAMERA = false;
        // The storage flag is reached by reflection with setAccessible, and set with a null
        // receiver because the field is static.
        Field sdcard = MainActivity.class.getDeclaredField("gotPermissionSDCARD");
        sdcard.setAccessible(true);
        sdcard.set(null, false);
    }

    protected static void grant(String... permissions) {
        // Grants through Robolectric's shadow application, so later permission checks by the app
        // report them as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    protected MainActivity startMain() {
        // Granting both before setup keeps the start from stopping to request them; StartTest
        // shows the request it makes otherwise.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // setup() drives create, start, post-create, resume and visible in order, so the returned
        // screen is fully shown.
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        return mainController.get();
    }

    /** The main screen comes back to the front after another screen. */
    protected void backToMain() {
        // Pausing and resuming runs the main screen's resume path again, which the tests rely on
        // to see notes added behind its back.
        mainController.pause().resume();
    }

    /** The intent {@code from} started last, checked to be for {@code type}. */
    protected static Intent started(Activity from, Class<?> type) {
        // getNextStartedActivity removes the intent from the queue of started activities, so each
        // start can be checked only once.
        Intent it = shadowOf(from).getNextStartedActivity();
        // Matches on the component class, so an implicit intent with no component, such as a
        // camera request, fails this check.
        if (it == null || it.getComponent() == null || !it.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + it);
        }
        return it;
    }

    /** Starts the screen as the system would for that intent. */
    protected static <T extends Activity> T open(Class<T> type, Intent it) {
        // The intent becomes the new screen's getIntent(), so its extras reach the screen as if
        // the system had started it.
        return Robolectric.buildActivity(type, it).setup().get();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs work the click posted, so toasts and list updates exist
        // before the test asserts.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Unlike click, this sets the text without idling the looper.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        // Returns the newest toast of the whole test, so an old message is still returned if the
        // step under test showed none.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The names shown in the main list, in order. */
    protected static List<String> listed(MainActivity main) {
        ListView list = (ListView) main.findViewById(R.id.lstImage);
        // Without populateItems the list has no laid-out children under Robolectric, and
        // getChildCount would be zero.
        shadowOf(list).populateItems();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.lblImageName)).getText().toString());
        }
        return names;
    }

    protected static int position(MainActivity main, String name) {
        // Each lookup lists the rows again, so the position reflects the list as it is now.
        int position = listed(main).indexOf(name);
        if (position < 0) throw new AssertionError(name + " is not listed");
        return position;
    }

    protected static void tapRow(MainActivity main, String name) {
        ListView list = (ListView) main.findViewById(R.id.lstImage);
        shadowOf(list).performItemClick(position(main, name));
        ShadowLooper.idleMainLooper();
    }

    protected static void longPressRow(MainActivity main, String name) {
        ListView list = (ListView) main.findViewById(R.id.lstImage);
        int position = position(main, name);
        // Calls the long-click listener directly, using the position as both position and id; with
        // no listener set this throws NullPointerException.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
    }

    protected static void checkRow(MainActivity main, String name) {
        ListView list = (ListView) main.findViewById(R.id.lstImage);
        // Clicks the row's checkbox without idling the looper.
        list.getChildAt(position(main, name)).findViewById(R.id.chkSelect).performClick();
    }

    /** One column of the seeded database, read with plain SQL. */
    protected static List<String> column(String sql) {
        List<String> values = new ArrayList<>();
        // try-with-resources closes the cursor, and every value is read as text from the first
        // column, so an id of 2 comes back as "2".
        try (Cursor c = MainActivity.dbHandle.getReadableDatabase().rawQuery(sql, null)) {
            while (c.moveToNext()) values.add(c.getString(0));
        }
        return values;
    }
}
