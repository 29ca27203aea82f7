/*
 * Tests the settings screen and the passcode screen. Settings live in the static
 * MainActivity.setting and are written through dbHandle.updateSetting, and storePasscodes changes
 * them before a screen reads them. The passcode screen is started from settings with a "status"
 * extra and from main with a "request" extra, and giveBack hands its result to the screen that
 * started it. Codes are typed one digit per box. The tests expect the check to run once the fourth
 * box is filled, and a failed check empties the boxes.
 */
package vn.com.mimevex.notebyimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.ToggleButton;

import database.Note;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {
    /**
     * View ids of the four boxes for the old, new and confirmation passcodes, in the order the
     * digits are typed.
     */
    private static final int[] OLD = {R.id.txtOld1, R.id.txtOld2, R.id.txtOld3, R.id.txtOld4};
    private static final int[] NEW = {R.id.txtNew1, R.id.txtNew2, R.id.txtNew3, R.id.txtNew4};
    private static final int[] CONFIRM = {R.id.txtConfirm1, R.id.txtConfirm2, R.id.txtConfirm3, R.id.txtConfirm4};

    /** Types a passcode one digit a box, as the screen takes it. */
    private static void digits(Activity lock, int[] boxes, String code) {
        // Uses the first four characters of code; a shorter string throws
        // StringIndexOutOfBoundsException.
        for (int i = 0; i < 4; i++) type(lock, boxes[i], code.substring(i, i + 1));
    }

    private static String boxes(Activity lock, int[] boxes) {
        StringBuilder code = new StringBuilder();
        // Joins the box texts in order, so four empty boxes give "".
        for (int box : boxes) code.append(text(lock, box));
        return code.toString();
    }

    /** The screen that {@code callee} finished hands its result back to {@code caller}. */
    private static void giveBack(Activity caller, Intent it, Activity callee) {
        // Passes the result code and intent the finished screen set to the caller's result
        // handler, as the system would.
        shadowOf(caller).receiveResult(it, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    private ActivitySetting openSettings(MainActivity main) {
        click(main, R.id.btSetting);
        return open(ActivitySetting.class, started(main, ActivitySetting.class));
    }

    /** Tapping a passcode field of the settings asks ActivityLockCode for it. */
    private static Intent passcodeScreen(ActivitySetting settings, int field) {
        // Clicking a passcode field starts the lock screen instead of editing the field.
        click(settings, field);
        return started(settings, ActivityLockCode.class);
    }

    private static void storePasscodes(String login, String secret) {
        // Changes the shared setting object, then stores it, so screens opened later see these
        // codes; an empty string means no code.
        MainActivity.setting.setPass_login(login);
        MainActivity.setting.setPass_secret(secret);
        MainActivity.dbHandle.updateSetting(MainActivity.setting);
    }

    @Test
    public void settingsSaveShowSecretAndQualityAndTheListFollows() {
        MainActivity main = startMain();
        // While show secret is on, this folder is listed; once it is turned off, it disappears
        // from the list.
        MainActivity.dbHandle.addNote(new Note(0, "Hidden", true, "", 1, null, null, true, true, ""));
        backToMain();
        assertEquals(Arrays.asList("Bank cards", "Card visit", "Hidden"), listed(main));

        ActivitySetting settings = openSettings(main);
        assertEquals("SETTING", text(settings, R.id.txtCaption));
        // The stored quality starts at 50.
        assertEquals("50", text(settings, R.id.txtImageQuality));
        ((ToggleButton) settings.findViewById(R.id.toggleButton)).setChecked(false);
        type(settings, R.id.txtImageQuality, "80");
        click(settings, R.id.btSave);

        assertEquals("Save successfully!", toast());
        // show_secret is stored as 0, beside the new quality of 80 and the unchanged language.
        assertEquals(Collections.singletonList("0|80|English"),
                column("SELECT show_secret||'|'||quality_level||'|'||language FROM setting"));
        // An empty quality is not saved: the field goes back to 80 and the stored value stays 80.
        type(settings, R.id.txtImageQuality, "");
        click(settings, R.id.btSave);
        assertEquals("80", text(settings, R.id.txtImageQuality));
        assertEquals(Collections.singletonList("80"), column("SELECT quality_level FROM setting"));
        backToMain();
        assertEquals(Arrays.asList("Bank cards", "Card visit"), listed(main));
    }

    @Test
    public void newPasscodeNeedsAMatchingConfirmationAndIsSaved() {
        MainActivity main = startMain();
        ActivitySetting settings = openSettings(main);
        Intent it = passcodeScreen(settings, R.id.txtPassLogin);
        // No login code is stored, so the status is "addnew" and the old-code boxes are hidden.
        assertEquals("addnew", it.getStringExtra("status"));
        ActivityLockCode lock = open(ActivityLockCode.class, it);
        assertEquals(View.GONE, lock.findViewById(R.id.loOldPass).getVisibility());

        digits(lock, NEW, "1234");
        digits(lock, CONFIRM, "1243");
        assertEquals("Confirmation passcode is invalid!", toast());
        // A confirmation that differs from the new code clears both rows of boxes.
        assertEquals("", boxes(lock, NEW) + boxes(lock, CONFIRM));

        digits(lock, NEW, "1234");
        digits(lock, CONFIRM, "1234");
        assertEquals("Passcode is correct! Click back to continue.", toast());
        click(lock, R.id.btReturn);
        giveBack(settings, it, lock);
        // Returning hands the code back to the settings field, but nothing is stored until btSave;
        // after that the database holds "1234" with an empty secret.
        assertEquals("1234", text(settings, R.id.txtPassLogin));

        click(settings, R.id.btSave);
        assertEquals(Collections.singletonList("1234|"), column("SELECT pass_login||'|'||pass_secret FROM setting"));
    }

    @Test
    public void changingAPasscodeAsksForTheCurrentOneAndClearRemovesIt() {
        MainActivity main = startMain();
        // Only a secret code of 4321 exists, so the secret field opens in "update" status.
        storePasscodes("", "4321");
        ActivitySetting settings = openSettings(main);
        Intent it = passcodeScreen(settings, R.id.txtPassSecret);
        assertEquals("update", it.getStringExtra("status"));
        ActivityLockCode lock = open(ActivityLockCode.class, it);
        // The new-code boxes are hidden until the current code is verified, then shown.
        assertEquals(View.INVISIBLE, lock.findViewById(R.id.loNewPass).getVisibility());

        digits(lock, OLD, "1111");
        assertEquals("Wrong secret passcode!", toast());
        assertEquals("", boxes(lock, OLD));
        digits(lock, OLD, "4321");
        assertEquals("Passcode input corrected!", toast());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.loNewPass).getVisibility());

        // Clear hands back an empty code, and saving stores the secret as "".
        click(lock, R.id.btClear);
        giveBack(settings, it, lock);
        assertEquals("", text(settings, R.id.txtPassSecret));
        click(settings, R.id.btSave);
        assertEquals(Collections.singletonList(""), column("SELECT pass_secret FROM setting"));

        // The login field is checked against the login code 1234, so 4321 is wrong there.
        storePasscodes("1234", "");
        settings = openSettings(main);
        lock = open(ActivityLockCode.class, passcodeScreen(settings, R.id.txtPassLogin));
        digits(lock, OLD, "4321");
        assertEquals("Wrong login passcode!", toast());
    }

    @Test
    public void loginPasscodeGuardsTheStart() {
        // The first start creates the database; the code stored after it is found by the second
        // start, which opens the lock screen with the "login" request.
        startMain();
        storePasscodes("2468", "");

        MainActivity main = startMain();
        Intent it = started(main, ActivityLockCode.class);
        assertEquals("login", it.getStringExtra("request"));
        ActivityLockCode lock = open(ActivityLockCode.class, it);
        // At login the task bar is hidden and back is ignored, so the screen stays open.
        assertEquals(View.GONE, lock.findViewById(R.id.loTaskBar).getVisibility());

        lock.onBackPressed();
        assertFalse(lock.isFinishing());
        // A wrong code shows a toast and clears the boxes; the right code closes the screen.
        digits(lock, OLD, "2460");
        assertEquals("Wrong login passcode!", toast());
        assertEquals("", boxes(lock, OLD));
        digits(lock, OLD, "2468");
        assertTrue(lock.isFinishing());
    }

    @Test
    public void secretFolderAsksForTheSecretPasscode() {
        MainActivity main = startMain();
        MainActivity.dbHandle.addNote(new Note(0, "Hidden", true, "", 1, null, null, true, true, ""));
        storePasscodes("", "4321");
        backToMain();

        // Tapping a secret folder while a secret code exists asks for it with the "access_request"
        // request.
        tapRow(main, "Hidden");
        Intent it = started(main, ActivityLockCode.class);
        assertEquals("access_request", it.getStringExtra("request"));
        ActivityLockCode lock = open(ActivityLockCode.class, it);
        digits(lock, OLD, "1234");
        assertEquals("Wrong secret passcode!", toast());
        assertFalse(lock.isFinishing());

        digits(lock, OLD, "4321");
        assertTrue(lock.isFinishing());
        // Only after the correct code's result is handed back does main open the folder.
        giveBack(main, it, lock);
        assertEquals("/Hidden", text(main, R.id.lblLocation2));
    }

    @Test
    public void languageRelabelsTheScreensAndStaysAfterRestart() {
        MainActivity main = startMain();
        ActivitySetting settings = openSettings(main);
        ((Spinner) settings.findViewById(R.id.spLang)).setSelection(1);
        click(settings, R.id.btSave);

        // The settings labels change as soon as the choice is saved, and main changes on resume,
        // seeded folder names included.
        assertEquals("CÀI ĐẶT", text(settings, R.id.txtCaption));
        assertEquals("Ngôn ngữ", text(settings, R.id.lblLanguage));
        backToMain();
        assertEquals("Vị trí hiện tại:", text(main, R.id.lblLocation));
        assertEquals(Arrays.asList("Thẻ ngân hàng", "Danh thiếp"), listed(main));

        // A new MainActivity still shows Vietnamese, and the spinner reopens at position 1, so the
        // choice was stored.
        main = startMain();
        assertEquals("Vị trí hiện tại:", text(main, R.id.lblLocation));
        settings = openSettings(main);
        assertEquals(1, ((Spinner) settings.findViewById(R.id.spLang)).getSelectedItemPosition());
        ((Spinner) settings.findViewById(R.id.spLang)).setSelection(0);
        click(settings, R.id.btSave);
        assertEquals("SETTING", text(settings, R.id.txtCaption));
        backToMain();
        assertEquals("Current location:", text(main, R.id.lblLocation));
    }
}
