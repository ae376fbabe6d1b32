package com.rentazo.n1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric as its user does: opens screens, taps, types, confirms, reads. */
class App {

    static final String NUMBER = "09121234567";
    /** The same SIM as NUMBER, as the network gives it in a reply. */
    static final String SENDER = "+989121234567";

    static ActivityController<MainActivity> mainController;
    /** The screen that next started last. */
    static ActivityController<? extends Activity> screenController;

    /** Starts the app from its launcher, as a new process, and passes the login screen. */
    static MainActivity open() {
        mshDevice.Login = false;
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        next(main, LoginActivity.class);
        mainController.pause().resume();
        return main;
    }

    /** Opens the app and adds a device (name "home", NUMBER, password 1234) from its menu. */
    static MainActivity openWithDevice() {
        MainActivity main = open();
        addDevice(main, "home", NUMBER, "1234");
        return main;
    }

    static void addDevice(MainActivity main, String name, String number, String password) {
        shadowOf(main).clickMenuItem(R.id.menu_add_device);
        AddDevice add = next(main, AddDevice.class);
        type(add, R.id.txtName, name);
        type(add, R.id.txtNumber, number);
        type(add, R.id.txtPassword, password);
        tap(add, "ذخیره");
        mainController.pause().resume();
    }

    /** Opens a settings screen through the main menu and the settings hub. */
    static <T extends Activity> T fromMenu(String button, Class<T> type) {
        MainActivity main = mainController.get();
        shadowOf(main).clickMenuItem(R.id.menu_setting);
        MenuActivity menu = next(main, MenuActivity.class);
        tap(menu, button);
        return next(menu, type);
    }

    /** Starts the screen that from started last, which must be of the given type. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screenController = controller;
        return controller.get();
    }

    /** Fails unless the timer was cancelled: a cancelled timer takes no more tasks. */
    static void assertStopped(Timer timer) {
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            public void run() {}
        }, 60000));
    }

    /** Taps the shown button that carries this text. */
    static void tap(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found)
            if (view instanceof Button && view.isShown() && ((Button) view).getText().toString().equals(text)) {
                view.performClick();
                idle();
                return;
            }
        throw new AssertionError("no button " + text);
    }

    static void tapTag(Activity activity, String tag) {
        activity.getWindow().getDecorView().findViewWithTag(tag).performClick();
        idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int image(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Answers Yes on the dialog that shows. */
    static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** "number text" of the last SMS sent, or null. */
    static String sent() {
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        return sms == null ? null : sms.getDestinationAddress() + " " + sms.getText();
    }

    /** Lets the 25 seconds after the last send pass. */
    static void waitForNextSend() {
        mshDevice.putValue("SMSdate", 0L);
    }

    /** Lets the one-second refresh of the main screen run. */
    static void waitForRefresh() throws InterruptedException {
        Thread.sleep(1500);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Delivers an SMS as the phone does: an SMS_RECEIVED broadcast with an SMS-DELIVER PDU. */
    static void receive(String from, String body) {
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", new Object[] {pdu(from, body)});
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        idle();
    }

    /** An SMS-DELIVER PDU from an international number, its text in UCS-2 (70 characters). */
    static byte[] pdu(String from, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        String digits = from.substring(1);
        pdu.write(0);           // no service centre address
        pdu.write(0x04);        // SMS-DELIVER
        pdu.write(digits.length());
        pdu.write(0x91);        // international number
        String padded = digits.length() % 2 == 0 ? digits : digits + "F";
        for (int i = 0; i < padded.length(); i += 2)
            pdu.write(Integer.parseInt(padded.substring(i + 1, i + 2) + padded.charAt(i), 16));
        pdu.write(0);           // protocol
        pdu.write(0x08);        // UCS-2
        pdu.write(new byte[] {0x62, 0x21, (byte) 0x81, 0x01, 0x23, 0x45, 0x00}, 0, 7);
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(text.length);
        pdu.write(text, 0, text.length);
        return pdu.toByteArray();
    }
}
