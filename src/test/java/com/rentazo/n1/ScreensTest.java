/*
 * Walks the login screen and every screen the settings hub opens. App's helpers reach each screen
 * the way a user does, through the main menu and the hub, then type, tap, confirm and read the
 * last SMS sent. Each test starts from App.open or openWithDevice, so the login gate is already
 * passed. Where a device is added, its number 09121234567 and password 1234 appear in every
 * expected command. waitForNextSend lifts the 25-second rule wherever a further send must go
 * through, and two screens with a timer are destroyed at the end to check that the timer stops.
 */
package com.rentazo.n1;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.rentazo.n1.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The login screen and the screens that the settings hub opens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /** Job 2. */
    @Test
    public void loginClosesAtOnceWithoutAPasswordAndOtherwiseAsksForIt() {
        // open passes login without typing anything and the flag ends up set. With no LoginPass
        // stored, the login screen closes itself straight away.
        open();
        assertTrue(mshDevice.Login);

        // With a password stored, a fresh main screen still starts the login screen. This time it
        // stays open and hides its error line until a wrong try.
        mshDevice.putPublicValue("LoginPass", "4321");
        mshDevice.Login = false;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity login = next(main, LoginActivity.class);
        assertFalse(login.isFinishing());
        assertEquals(View.GONE, login.findViewById(R.id.txtError).getVisibility());

        // A wrong password shows the error and leaves both the screen and the flag unchanged. The
        // right password finishes the screen and sets the flag.
        type(login, R.id.txtLogin, "1234");
        tap(login, "ورود");
        assertEquals(View.VISIBLE, login.findViewById(R.id.txtError).getVisibility());
        assertFalse(login.isFinishing());
        assertFalse(mshDevice.Login);

        type(login, R.id.txtLogin, "4321");
        tap(login, "ورود");
        assertTrue(login.isFinishing());
        assertTrue(mshDevice.Login);

        // The login screen's exit starts MainActivity with the EXIT extra, in the same way the
        // hub's exit does.
        tap(login, "خروج");
        Intent exit = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue(exit.getBooleanExtra("EXIT", false));
    }

    /** Job 10. */
    @Test
    public void eachHubButtonOpensItsScreenAndClosesTheHub() {
        openWithDevice();
        Object[][] buttons = {{"وضعیت ورودی ها", InStatusActivity.class}, {"نام خروجی ها", OutNamesActivity.class},
                {"شماره تلفن ها", PhonesActivity.class}, {"متن پیامک ها", EnSmsTextActivity.class},
                {"زبان", LanguageActivity.class}, {"گزارش مخفی", SecretReportActivity.class},
                {"شارژ", ChargeActivity.class}, {"آنتن دهی", SignalActivity.class},
                {"تنظیمات", SettingsActivity.class}, {"راهنما", HelpActivity.class},
                {"درباره ما", AboutUsActivity.class}};
        // Each button gets a fresh hub, since a tapped button finishes its hub. next also asserts
        // the class of the screen that was started.
        for (Object[] button : buttons) {
            MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
            tap(menu, (String) button[0]);
            next(menu, ((Class<?>) button[1]).asSubclass(Activity.class));
            assertTrue(menu.isFinishing());
        }
    }

    /** Job 11. */
    @Test
    public void inputStatusShowsStoredInputsAndAsksTheDevice() {
        openWithDevice();
        // Stored input values show as they are. The unset in2 and in7 show two different default
        // texts.
        mshDevice.putValue("in1", "فعال");
        mshDevice.putValue("in6", "وصل");

        InStatusActivity screen = fromMenu("وضعیت ورودی ها", InStatusActivity.class);
        assertEquals("فعال", text(screen, R.id.txtIn1));
        assertEquals("غیر فعال", text(screen, R.id.txtIn2));
        assertEquals("وصل", text(screen, R.id.txtIn6));
        assertEquals("قطع", text(screen, R.id.txtIn7));

        // The inquiry sends CT with the password. The screen's timer must then stop once the
        // screen is destroyed.
        tap(screen, "استعلام وضعیت ورودی ها");
        confirm();
        assertEquals(NUMBER + " *CT1234", sent());

        screenController.pause().stop().destroy();
        assertStopped(screen.timer);
    }

    /** Job 12. */
    @Test
    public void phoneTabsSwapAndSendStoresTheNumber() {
        openWithDevice();
        PhonesActivity screen = fromMenu("شماره تلفن ها", PhonesActivity.class);
        // The spinner's slot names and the visible table follow the chosen tab. The SMS tab is
        // shown first, with its background on llmain; the GSM tab follows its button, with its
        // background on llmain2.
        Spinner spinner = (Spinner) screen.findViewById(R.id.spnNum);
        assertEquals("پیامک 0", spinner.getAdapter().getItem(0).toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tblSMS).getVisibility());
        assertEquals(R.drawable.bgsms, background(screen, R.id.llmain));

        screen.findViewById(R.id.btnGSM).performClick();
        assertEquals("تماس GSM 0", spinner.getAdapter().getItem(0).toString());
        assertEquals(View.GONE, screen.findViewById(R.id.tblSMS).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tblGSM).getVisibility());
        assertEquals(R.drawable.bggsm, background(screen, R.id.llmain2));

        // Slot 3 on the GSM tab sends GA, the password, the slot digit and the number, so
        // 09127654321 follows the 3 directly. The confirmed send stores GA3 and fills row 3 of the
        // GSM table.
        spinner.setSelection(3);
        type(screen, R.id.txtNumber, "09127654321");
        tap(screen, "ارسال");
        confirm();
        assertEquals(NUMBER + " *GA1234309127654321", sent());
        assertEquals("09127654321", row(screen, R.id.tblGSM, 3));

        // a number that is not sent, refused within 25 seconds or answered No, is not stored
        type(screen, R.id.txtNumber, "09120000000");
        tap(screen, "ارسال");
        confirm();
        tap(screen, "ارسال");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // getValue reads device1_GA3, the key the confirmed send wrote, and it still holds the
        // first number.
        assertEquals("09127654321", mshDevice.getValue("GA3", ""));
        assertEquals("09127654321", row(screen, R.id.tblGSM, 3));

        // The phone tab's inquiry sends CA and replaces the date line with a waiting text.
        screen.findViewById(R.id.btnPhone).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tblPhone).getVisibility());
        waitForNextSend();
        tap(screen, "استعلام شماره ها");
        confirm();
        assertEquals(NUMBER + " *CA1234", sent());
        assertEquals("لطفا منتظر بمانید...", text(screen, R.id.txtDate));

        screenController.pause().stop().destroy();
        assertStopped(screen.timer);
    }

    /** Job 13. */
    @Test
    public void alarmTextsShowTheSlotLimitItsLengthAndSendIt() {
        openWithDevice();
        // MB is what position 1 of the spinner shows. With nothing stored for position 0, that
        // position shows ALARM1.
        mshDevice.putValue("MB", "door");
        EnSmsTextActivity screen = fromMenu("متن پیامک ها", EnSmsTextActivity.class);
        assertEquals("ALARM1", text(screen, R.id.txtCurrent));
        // The counter shows the characters left against the limit: 15 typed out of 40 leaves 25.
        type(screen, R.id.txtText, "ABCDEFGHIJKLMNO");
        assertEquals("25/40", text(screen, R.id.txtCount));

        ((Spinner) screen.findViewById(R.id.spnEnsmsText)).setSelection(1);
        // The selection takes effect only once the looper runs. Position 1's limit is 10, so the
        // 15 typed characters are cut to ABCDEFGHIJ, showing 0/10, and any further typing is cut
        // the same way.
        idle();
        assertEquals("door", text(screen, R.id.txtCurrent));
        assertEquals("ABCDEFGHIJ", text(screen, R.id.txtText));
        assertEquals("0/10", text(screen, R.id.txtCount));
        type(screen, R.id.txtText, "ABCDEFGHIJKLMNO");
        assertEquals("ABCDEFGHIJ", text(screen, R.id.txtText));

        // The send is MB, then the password, then the text.
        tap(screen, "ارسال");
        confirm();
        assertEquals(NUMBER + " *MB1234ABCDEFGHIJ", sent());
    }

    /** Job 14. */
    @Test
    public void outputNamesAreStoredAndShownOnTheMainScreen() throws Exception {
        MainActivity main = openWithDevice();
        OutNamesActivity screen = fromMenu("نام خروجی ها", OutNamesActivity.class);
        assertEquals("خروجی 5 (A)", text(screen, R.id.txtOut5));

        // Confirming stores the new name and closes the screen. The main screen picks the name up
        // on its next refresh, while output 1, unnamed here, keeps its default label.
        type(screen, R.id.txtOut2, "pump");
        tap(screen, "تایید");
        assertTrue(screen.isFinishing());
        waitForRefresh();
        assertEquals("pump", text(main, R.id.txtOut2));
        assertEquals("خروجی 1", text(main, R.id.txtOut1));
    }

    /** Jobs 15 and 16; with no device number a send only says it cannot be sent. */
    @Test
    public void languageAndSecretReportSendTheirCommands() {
        // Before any device exists, a send only shows the cannot-send toast and sends nothing.
        MainActivity main = open();
        tap(fromMenu("زبان", LanguageActivity.class), "انگلیسی");
        confirm();
        assertEquals("پیامک قابل ارسال نیست", ShadowToast.getTextOfLatestToast());
        assertNull(sent());

        addDevice(main, "home", NUMBER, "1234");
        waitForNextSend();
        Object[][] presses = {{"زبان", LanguageActivity.class, "انگلیسی", "*LS1234EN"},
                {"زبان", LanguageActivity.class, "فارسی", "*LS1234FA"},
                {"گزارش مخفی", SecretReportActivity.class, "گزارش مخفی روشن", "*SR1234ON"},
                {"گزارش مخفی", SecretReportActivity.class, "گزارش مخفی خاموش", "*SR1234OFF"}};
        // Each press takes a fresh trip through the hub, and waitForNextSend after each one lets
        // the next through. The sent text pairs LS or SR with the password and the choice made.
        for (Object[] press : presses) {
            Activity screen = fromMenu((String) press[0], ((Class<?>) press[1]).asSubclass(Activity.class));
            tap(screen, (String) press[2]);
            confirm();
            assertEquals(NUMBER + " " + press[3], sent());
            waitForNextSend();
        }
    }

    /** Job 17. */
    @Test
    public void chargeShowsTheLastReplyAndSendsEachCarriersForms() {
        openWithDevice();
        // The screen shows the stored reply time and the stored text together in one field.
        mshDevice.putValue("ChargeDate", "2026-12-01 10:00:00.0");
        mshDevice.putValue("ChargeTXT", "balance 5000");
        ChargeActivity screen = fromMenu("شارژ", ChargeActivity.class);
        assertEquals("آخرین بروزرسانی: 2026-12-01 10:00:00.0\nbalance 5000", text(screen, R.id.txtCharge));

        // The first carrier button shows its panel, hides the other one and stores 2 under
        // device1_Charge as an int. The value is read here straight from the preferences file,
        // under the key that deviceKey builds.
        tap(screen, "همراه اول");
        assertEquals(View.GONE, screen.findViewById(R.id.llIrancell).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llMci).getVisibility());
        assertEquals(R.drawable.bgmci, background(screen, R.id.llmain));
        assertEquals(2, RuntimeEnvironment.getApplication().getSharedPreferences("mshDevice", 0)
                .getInt("device1_Charge", 0));

        // The command is CH, the password, a two-digit code, then the carrier's dial string; the
        // inquiry uses 08. The field then shows a waiting text.
        tap(screen, "استعلام موجودی");
        confirm();
        assertEquals(NUMBER + " *CH123408*140*11#", sent());
        assertEquals("لطفا منتظر بمانید ...", text(screen, R.id.txtCharge));

        // A 13-digit code and a short code get different two-digit prefixes, 20 and 22. Both keep
        // # before the code.
        String[][] codes = {{"1234567890123", "*CH123420*140*#1234567890123#"}, {"55", "*CH123422*140*#55#"}};
        for (String[] code : codes) {
            waitForNextSend();
            type(screen, R.id.txtMci, code[0]);
            tap(screen, "شارژ");
            confirm();
            assertEquals(NUMBER + " " + code[1], sent());
        }

        // The other carrier button swaps the panels and the background. Its top-up keeps prefix
        // 22, with that carrier's own dial string.
        tap(screen, "ایرانسل");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llIrancell).getVisibility());
        assertEquals(R.drawable.bgmtn, background(screen, R.id.llmain));
        waitForNextSend();
        type(screen, R.id.txtIrancell, "5555");
        tap(screen, "شارژ");
        confirm();
        assertEquals(NUMBER + " *CH123422*141*5555#", sent());
    }

    /** Job 20. */
    @Test
    public void settingsSetTheLoginPasswordAndTheActiveDevice() throws Exception {
        MainActivity main = openWithDevice();
        SettingsActivity screen = fromMenu("تنظیمات", SettingsActivity.class);
        assertEquals("home", text(screen, R.id.txtName));
        assertEquals(NUMBER, text(screen, R.id.txtNumber));
        assertEquals("1234", text(screen, R.id.txtPassword));

        // Saving writes the login password under its plain key and the rest under the active
        // device. The main screen's title and the next send then use the new name, number and
        // password.
        type(screen, R.id.txtLoginPass, "4321");
        type(screen, R.id.txtName, "villa");
        type(screen, R.id.txtNumber, "09131112222");
        type(screen, R.id.txtPassword, "8888");
        tap(screen, "ذخیره");
        assertTrue(screen.isFinishing());

        waitForRefresh();
        assertEquals("villa", main.getSupportActionBar().getTitle().toString());
        tapTag(main, "r1_on");
        confirm();
        assertEquals("09131112222 *r18888on", sent());

        // The stored LoginPass now keeps the login screen open on a fresh start.
        mshDevice.Login = false;
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(next(restarted, LoginActivity.class).isFinishing());
    }

    /** Job 21. */
    @Test
    public void aboutAndHelpShowTheirTexts() {
        openWithDevice();
        // Each screen is checked only for one word in its text.
        assertTrue(content(fromMenu("درباره ما", AboutUsActivity.class)).contains("پیامک"));
        assertTrue(content(fromMenu("راهنما", HelpActivity.class)).contains("25 ثانیه"));
    }

    /**
     * This takes the content frame's first child as a TextView, so the screen's layout root must
     * be that text view.
     */
    static String content(Activity screen) {
        ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    /**
     * Gives the resource id that the view's background drawable was created from, as Robolectric's
     * shadow records it.
     */
    static int background(Activity screen, int id) {
        return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /**
     * slot is used directly as the table's child index, and the row's first cell gives the stored
     * number shown.
     */
    static String row(Activity screen, int table, int slot) {
        TableRow row = (TableRow) ((TableLayout) screen.findViewById(table)).getChildAt(slot);
        return ((TextView) row.getChildAt(0)).getText().toString();
    }
}
