/*
 * Drives the main screen through App's helpers under Robolectric. Each test builds some state,
 * opens the app past login, taps and confirms, then checks three things: the SMS sent, the values
 * stored under the active device, and the drawables shown. App.sent gives the last text message
 * the shadow SmsManager recorded, as the number, a space and the text. Several tests need a
 * device, which they add either straight into mshDevice or through the add screen via
 * openWithDevice.
 */
package com.rentazo.n1;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Timer;

import static com.rentazo.n1.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Job 1: the app opens on device 1 with its name, output names and states as stored. */
    @Test
    public void opensOnTheFirstDeviceAndRefreshesFromStoredState() throws Exception {
        // Gives mshDevice its preferences so that these values can be written before the main
        // screen exists. addDevice then stores device 1, since getDeviceCount finds no number yet.
        mshDevice.setAppContext(RuntimeEnvironment.getApplication());
        mshDevice.addDevice("home", NUMBER, "1234");
        // putValue writes under the active id, so this pins the device1_ keys. The assertions show
        // the mapping: r1 and arm set to on show on2 beside off1, while r2, left unset, shows on1
        // beside off2.
        mshDevice.setActiveDeviceId(1);
        mshDevice.putValue("r1", "on");
        mshDevice.putValue("arm", "on");
        mshDevice.putValue("out1name", "door");

        MainActivity main = open();

        // The title is the device name. An output with a stored name shows that name, and output
        // 6, with none, shows its default label.
        assertEquals("home", main.getSupportActionBar().getTitle().toString());
        assertEquals("door", text(main, R.id.txtOut1));
        assertEquals("خروجی 6  (D)", text(main, R.id.txtOut6));
        assertEquals(R.drawable.on2, image(main, R.id.imgON1));
        assertEquals(R.drawable.off1, image(main, R.id.imgOFF1));
        assertEquals(R.drawable.on1, image(main, R.id.imgON2));
        assertEquals(R.drawable.off2, image(main, R.id.imgOFF2));
        assertEquals(R.drawable.arm2, image(main, R.id.imgArm));
        assertEquals(R.drawable.disarm1, image(main, R.id.imgDisArm));

        // Values changed behind the screen reach it only through the one-second refresh.
        // waitForRefresh lets that refresh run by sleeping 1.5 seconds and then draining the main
        // looper.
        mshDevice.putValue("r2", "on");
        mshDevice.putValue("name", "garage");
        waitForRefresh();
        assertEquals(R.drawable.on2, image(main, R.id.imgON2));
        assertEquals("garage", main.getSupportActionBar().getTitle().toString());

        // Destroying the screen must cancel its refresh timer. assertStopped proves this, because
        // a cancelled Timer throws IllegalStateException on schedule.
        mainController.pause().stop().destroy();
        assertStopped(main.timer);
    }

    /** Job 3, and the 25-second rule that every send passes. */
    @Test
    public void switchingAnOutputSendsItsCommandAndRefusesASecondSendWithin25Seconds() {
        MainActivity main = openWithDevice();

        // A tap alone sends nothing; only the Yes on the confirmation dialog sends.
        tapTag(main, "r2_on");
        assertNull(sent());
        confirm();
        // The command is *, then r2, the device password 1234, then on, sent to the device number.
        // The stored state and both drawables change at once, without waiting for any reply.
        assertEquals(NUMBER + " *r21234on", sent());
        assertEquals("on", mshDevice.getValue("r2", ""));
        assertEquals(R.drawable.on2, image(main, R.id.imgON2));
        assertEquals(R.drawable.off1, image(main, R.id.imgOFF2));

        // A second send straight after the first is refused with a dialog. Nothing new is sent and
        // r2 stays on.
        tapTag(main, "r2_off");
        confirm();
        assertEquals("فاصله زمانی بین دو پیام باید حداقل 25 ثانیه باشد", dialogMessage());
        assertEquals(NUMBER + " *r21234on", sent());
        assertEquals("on", mshDevice.getValue("r2", ""));

        // waitForNextSend zeroes the stored SMSdate, so the 25 seconds count as passed and the
        // next confirmed send goes through.
        waitForNextSend();
        tapTag(main, "r2_off");
        confirm();
        assertEquals(NUMBER + " *r21234off", sent());
        assertEquals(R.drawable.on1, image(main, R.id.imgON2));
    }

    /** Job 4: the pulse shows on, stores off, and the screen shows off again a moment later. */
    @Test
    public void pulsingAnOutputShowsOnThenOff() throws Exception {
        MainActivity main = openWithDevice();
        Timer refresh = main.timer;
        // Without this, the refresh would also redraw imgON3 from the stored off and hide whether
        // the pulse redrew it by itself.
        refresh.cancel(); // the one-second refresh, so that only the pulse redraws

        tapTag(main, "r3_NF");
        confirm();
        // NF sends the pulse. The button lights at once, but the store already holds off, the
        // state the output returns to.
        assertEquals(NUMBER + " *r31234NF", sent());
        assertEquals(R.drawable.on2, image(main, R.id.imgON3));
        assertEquals("off", mshDevice.getValue("r3", ""));

        // After 3.3 seconds and a drained looper, the button shows off again. The timer field must
        // still hold the refresh timer, since destroying the screen stops what that field holds,
        // as the first test shows.
        Thread.sleep(3300);
        idle();
        assertEquals(R.drawable.on1, image(main, R.id.imgON3));
        assertSame("the refresh stays the timer that leaving stops", refresh, main.timer);
    }

    /** Jobs 5 and 6. */
    @Test
    public void armDisarmAndStatusSendTheirCommands() {
        MainActivity main = openWithDevice();

        // Arm is invoked through its handler and disarm by clicking its image, so both the handler
        // and the view's click wiring are exercised. Each confirmed send stores arm and swaps the
        // two drawables.
        main.onbtnArmClick(main.findViewById(R.id.imgArm));
        confirm();
        assertEquals(NUMBER + " *AR1234", sent());
        assertEquals("on", mshDevice.getValue("arm", ""));
        assertEquals(R.drawable.arm2, image(main, R.id.imgArm));
        assertEquals(R.drawable.disarm1, image(main, R.id.imgDisArm));

        waitForNextSend();
        main.findViewById(R.id.imgDisArm).performClick();
        confirm();
        assertEquals(NUMBER + " *DI1234", sent());
        assertEquals(R.drawable.arm1, image(main, R.id.imgArm));
        assertEquals(R.drawable.disarm2, image(main, R.id.imgDisArm));

        waitForNextSend();
        // The status request changes no stored state, so only its sent text, CR with the password,
        // is checked.
        tap(main, "وضعیت خروجی ها");
        confirm();
        assertEquals(NUMBER + " *CR1234", sent());
    }

    @Test
    public void aSendWithNoDeviceNumberOnlySaysItCannotBeSent() {
        // With no device added, the active number is empty. The confirmed send therefore shows a
        // toast, sends nothing and leaves r1 unwritten; getValue's own default off proves it was
        // never stored.
        MainActivity main = open();

        tapTag(main, "r1_on");
        confirm();
        assertEquals("پیامک قابل ارسال نیست", ShadowToast.getTextOfLatestToast());
        assertNull(sent());
        assertEquals("off", mshDevice.getValue("r1", "off"));
    }

    /** Jobs 7 and 8: devices added from the menu show in the drawer and each keeps its own state. */
    @Test
    public void addedDevicesShowInTheDrawerAndEachKeepsItsOwnState() throws Exception {
        MainActivity main = open();
        addDevice(main, "home", NUMBER, "1234");
        addDevice(main, "shop", "09351112222", "5678");

        // The drawer fragment's view is the ListView itself, so the fragment's id finds it. Device
        // N sits at position N-1, with its stored name.
        ListView drawer = (ListView) main.findViewById(R.id.navigation_drawer);
        assertEquals(2, drawer.getAdapter().getCount());
        assertEquals("home", drawer.getAdapter().getItem(0));
        assertEquals("shop", drawer.getAdapter().getItem(1));

        // Picking position 1 makes device 2 active, so the title and the send use its number and
        // its password 5678.
        drawer.performItemClick(null, 1, 1);
        idle();
        assertEquals("shop", main.getSupportActionBar().getTitle().toString());
        tapTag(main, "r1_on");
        confirm();
        assertEquals("09351112222 *r15678on", sent());
        assertEquals(R.drawable.on2, image(main, R.id.imgON1));

        // This is a status reply from device 2's number, in the international form the network
        // gives. The final lines show it was stored under device 2, even though device 1 is active
        // again when the refresh runs.
        receive("+989351112222", "r1=on r2=on r3=off r4=off r5=off r6=off system= arm");

        // Back on device 1, the refresh shows device 1's own unset r1 and arm, untouched by device
        // 2's send and reply.
        drawer.performItemClick(null, 0, 0);
        waitForRefresh();
        assertEquals("home", main.getSupportActionBar().getTitle().toString());
        assertEquals(R.drawable.on1, image(main, R.id.imgON1));
        assertEquals(R.drawable.arm1, image(main, R.id.imgArm));
        mshDevice.setActiveDeviceId(2);
        assertEquals("on", mshDevice.getValue("r2", ""));
    }

    /** Job 9: every screen's options menu. */
    @Test
    public void everyScreenHasTheOptionsMenu() {
        MainActivity main = open();
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        // RoboMenu collects what onCreateOptionsMenu adds; four items are expected.
        assertEquals(4, menu.size());
        shadowOf(main).clickMenuItem(R.id.menu_setting);
        next(main, MenuActivity.class);
        shadowOf(main).clickMenuItem(R.id.menu_add_device);
        next(main, AddDevice.class);

        // Each screen is built without an intent. Its settings and add-device items must start
        // those screens, and home must finish it.
        Class<?>[] screens = {MenuActivity.class, InStatusActivity.class, PhonesActivity.class,
                EnSmsTextActivity.class, OutNamesActivity.class, LanguageActivity.class,
                SecretReportActivity.class, ChargeActivity.class};
        for (Class<?> type : screens) {
            Activity screen = Robolectric.buildActivity(type.asSubclass(Activity.class)).setup().get();
            shadowOf(screen).clickMenuItem(R.id.menu_setting);
            next(screen, MenuActivity.class);
            shadowOf(screen).clickMenuItem(R.id.menu_add_device);
            next(screen, AddDevice.class);
            shadowOf(screen).clickMenuItem(R.id.menu_home);
            assertTrue(type.getSimpleName(), screen.isFinishing());
        }
    }

    /** Job 22: Back asks first; the screens' Exit restarts the main screen with EXIT, which ends the process. */
    @Test
    public void exitAsksOnBackAndRestartsTheMainScreenWithExit() {
        MainActivity main = open();
        // Back does not leave at once; it shows a confirmation question instead.
        main.onBackPressed();
        assertEquals("آیا می خواهید خارج شوید؟", dialogMessage());

        shadowOf(main).clickMenuItem(R.id.menu_setting);
        MenuActivity menu = next(main, MenuActivity.class);
        // The hub's exit button starts MainActivity with the EXIT extra and
        // FLAG_ACTIVITY_CLEAR_TOP, which brings back the existing main screen. It also finishes
        // the hub.
        tap(menu, "خروج");
        Intent exit = shadowOf(menu).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue(exit.getBooleanExtra("EXIT", false));
        assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(menu.isFinishing());
    }
}
