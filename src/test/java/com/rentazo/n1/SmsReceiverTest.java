/*
 * Robolectric tests that feed device replies to the app and check what they change. Some replies
 * arrive as broadcasts from a sender; the tests then check toasts, main-screen images, menu
 * screens and stored values. Other tests call getPersianText directly to check its returned text
 * and what it writes to mshDevice. Each test begins with openWithDevice, so every reply meets a
 * configured device.
 */
package com.rentazo.n1;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.rentazo.n1.App.*;
import static org.junit.Assert.*;

/** Job 18: the device's replies, delivered as SMS_RECEIVED broadcasts, reach the screens. */
@RunWith(RobolectricTestRunner.class)
public class SmsReceiverTest {

    @Test
    public void anOutputsReplyRedrawsTheMainScreen() throws Exception {
        MainActivity main = openWithDevice();
        receive(SENDER, "r1=on r2=off r3=on r4=off r5=off r6=on system= arm");
        assertTrue(ShadowToast.showedToast("\n\r خروجی 1 : فعال است.\n\r خروجی 2 : غیر فعال است."
                + "\n\r خروجی 3 : فعال است.\n\r خروجی 4 : غیر فعال است.\n\r خروجی 5 : غیر فعال است."
                + "\n\r خروجی 6 : فعال است.\n\r دزدگیر : فعال است."));

        // The toast is checked straight away, but the images only after waitForRefresh, so the
        // redraw is not expected to happen at the same moment as the toast.
        waitForRefresh();
        // An output reported on maps to on2 and one reported off maps to on1; r1=on and r2=off
        // show both cases.
        assertEquals(R.drawable.on2, image(main, R.id.imgON1));
        assertEquals(R.drawable.on1, image(main, R.id.imgON2));
        assertEquals(R.drawable.on2, image(main, R.id.imgON6));
        assertEquals(R.drawable.arm2, image(main, R.id.imgArm));
    }

    @Test
    public void numbersRepliesFillThePhoneTables() {
        openWithDevice();
        // Each sN: slot fills row N of the SMS table, and an empty slot such as s9: leaves its row
        // blank.
        receive(SENDER, "s0:09121111111 s1:09122222222 s2: s3: s4: s5: s6: s7: s8: s9:");
        // The la3: form fills row 3 of the phone table, even with a space after the colon.
        receive(SENDER, "la3: 09123333333");

        PhonesActivity screen = fromMenu("شماره تلفن ها", PhonesActivity.class);
        assertEquals("09121111111", ScreensTest.row(screen, R.id.tblSMS, 0));
        assertEquals("09122222222", ScreensTest.row(screen, R.id.tblSMS, 1));
        assertEquals("", ScreensTest.row(screen, R.id.tblSMS, 9));
        assertEquals("09123333333", ScreensTest.row(screen, R.id.tblPhone, 3));
    }

    /** Job 19. */
    @Test
    public void aSignalReplyShowsOnTheSignalScreen() {
        openWithDevice();
        receive(SENDER, "+csq: 21,0");
        assertTrue(ShadowToast.showedToast("آنتن دهی خیلی خوب"));
        SignalActivity screen = fromMenu("آنتن دهی", SignalActivity.class);
        // Only the start of the last-update line is compared because the rest is the current time;
        // the reply value 21 is shown as 21.0.
        assertTrue(text(screen, R.id.txtSignal).startsWith("آنتن دهی: 21.0\nآخرین بروزرسانی: 20"));
    }

    @Test
    public void aNewPassReplyChangesThePasswordOfTheNextSend() {
        MainActivity main = openWithDevice();
        receive(SENDER, "new pass: 5678");
        tapTag(main, "r1_on");
        confirm();
        // After the new pass reply, the r1 on command carries 5678 between r1 and on.
        assertEquals(NUMBER + " *r15678on", sent());
    }

    /** A reply is taken as the charge text only within 50 seconds after a send. */
    @Test
    public void aReplyAfterAChargeRequestShowsOnTheChargeScreen() {
        openWithDevice();
        receive(SENDER, "your balance is 100 rials");
        // No request has been sent yet, so this reply is not stored as charge text.
        assertEquals("", mshDevice.getValue("ChargeTXT", ""));

        ChargeActivity charge = fromMenu("شارژ", ChargeActivity.class);
        tap(charge, "استعلام موجودی");
        confirm();
        // This reply comes right after the confirmed balance request, inside the window, so it
        // becomes the last line of the charge text.
        receive(SENDER, "your balance is 5000 rials");

        charge = fromMenu("شارژ", ChargeActivity.class);
        assertTrue(text(charge, R.id.txtCharge).endsWith("\nyour balance is 5000 rials"));
    }

    @Test
    public void aReplyFromAnUnknownNumberChangesNothing() {
        openWithDevice();
        receive("+989350000000", "r1=on r2=on r3=on r4=on r5=on r6=on system= arm");
        // Only one toast appears, naming the unknown sender and the configured number, and the
        // outputs reply below is not applied.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Sender=+989350000000\nid=1 number=" + NUMBER, ShadowToast.getTextOfLatestToast());
        assertEquals("off", mshDevice.getValue("r1", "off"));
        assertEquals("off", mshDevice.getValue("arm", "off"));
    }

    // The branches of getPersianText that the replies above rest on.

    static String parse(String reply) {
        // Calls the parser directly with an empty Intent, so the broadcast and the sender check
        // are bypassed.
        return SmsReceiver.getPersianText(reply, RuntimeEnvironment.getApplication(), new Intent());
    }

    @Test
    public void alarmTextRepliesStoreTheSlotsThatTheTextScreenShows() {
        openWithDevice();
        // The reply is lower-cased before it is returned and stored, so Front Door becomes front
        // door.
        assertEquals("تریگر ma front door", parse("MA:Front Door"));
        assertEquals("front door", mshDevice.getValue("MA", ""));
        // The returned text is ignored; only the stored MG slot is checked.
        parse("message.disconnect power:power cut");
        assertEquals("power cut", mshDevice.getValue("MG", ""));
    }

    @Test
    public void aTriggersReplyStoresTheInputsAndTheArmState() {
        openWithDevice();
        parse("triger1: off triger2: on triger3: off triger4: off line: off power: on system: disarm");
        assertEquals("غیر فعال", mshDevice.getValue("in1", ""));
        assertEquals("فعال", mshDevice.getValue("in2", ""));
        // line: off stores in6 as the cut text, and power: on stores in7 as the connected text.
        assertEquals("قطع", mshDevice.getValue("in6", ""));
        assertEquals("وصل", mshDevice.getValue("in7", ""));
        assertEquals("غیر فعال", mshDevice.getValue("in5", ""));
        assertEquals("off", mshDevice.getValue("arm", ""));
    }

    @Test
    public void armRepliesStoreTheArmStateAndHowItWasSet() {
        openWithDevice();
        // An SMS arm stores the arm state, the arm type sms and the sending number.
        assertEquals("دزدگیر  فعال پیامک", parse("System is armed by SMS:09121234567"));
        assertEquals("on", mshDevice.getValue("arm", ""));
        assertEquals("sms", mshDevice.getValue("armType", ""));
        assertEquals("09121234567", mshDevice.getValue("armInfo", ""));

        assertEquals("دزدگیر غیرفعال", parse("alarm: the system disarmed"));
        assertEquals("off", mshDevice.getValue("arm", ""));
        assertEquals("غیر فعال", mshDevice.getValue("in5", ""));
    }

    @Test
    public void powerLineAndSignalRepliesStoreTheirState() {
        openWithDevice();
        assertEquals("برق قطع", parse("warning: disconnect power"));
        assertEquals("off", mshDevice.getValue("power", ""));
        assertEquals("خط تلفن وصل", parse("warning: connect line"));
        assertEquals("on", mshDevice.getValue("line", ""));
        assertEquals("بدون آنتن", parse("+csq: 03,0"));
        assertEquals(3f, mshDevice.getValue("Signal", 0f), 0f);
    }

    @Test
    public void aReplyThatFitsNoFormIsShownAsItCameAndStoresNothing() {
        openWithDevice();
        // Unmatched text comes back lower-cased and leaves ChargeTXT empty, because no request was
        // sent.
        assertEquals("ok", parse("OK"));
        assertEquals("", mshDevice.getValue("ChargeTXT", ""));
    }
}
