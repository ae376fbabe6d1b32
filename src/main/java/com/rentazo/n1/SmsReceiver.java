/*
 * Handles incoming SMS broadcasts. It joins the parts of each message and compares the sender with
 * every device number that mshDevice reports. For each device that matches, it makes that device
 * active and passes the text to getPersianText. getPersianText lowercases and trims the text, then
 * picks one message format through a chain of prefix and substring tests whose order matters. It
 * hands the parsed values to mshDevice.putValue under fixed keys such as arm, power, line, r1 and
 * in1, and returns a Persian description that onReceive shows as a toast. When parsing throws, the
 * exception is swallowed and the method returns whatever msg holds at that moment.
 * getPersianText_OLD follows a similar but shorter chain of tests.
 */
package com.rentazo.n1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.widget.Toast;

/**
 * Has no fields of its own. All work happens in onReceive and in the two static parsers, so each
 * broadcast is handled on its own, apart from the state held by mshDevice.
 */
public class SmsReceiver extends BroadcastReceiver {
    /**
     * Turns the PDUs in the intent extras into one text and a sender, then matches the sender
     * against the device list. Any exception in the body lands in the catch below, which shows the
     * exception message instead of the sender list.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {

            // When the intent has no extras, the whole block is skipped and no toast appears.
            Bundle bundle = intent.getExtras();
            SmsMessage[] msgs;
            String messageReceived = "";
            if (bundle != null) {
                //---gets the received SMS---
                Object[] pdus = (Object[]) bundle.get("pdus");
                // One SmsMessage slot per PDU. A missing "pdus" extra makes pdus null, so reading
                // its length throws and the catch shows the error.
                msgs = new SmsMessage[pdus.length];
                for (int i = 0; i < msgs.length; i++) {
                    // The single-argument createFromPdu reads each raw byte array in order, which
                    // keeps the parts in their split order.
                    msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    // the parts of one long SMS are joined as they were split, with nothing between
                    messageReceived += msgs[i].getMessageBody();
                }
                // The sender is read from the first part only. With zero PDUs, msgs[0] throws
                // ArrayIndexOutOfBoundsException, which ends in the catch toast.
                String Sendernumber = msgs[0].getOriginatingAddress();
                // The context is handed over before any other mshDevice call in this method,
                // including the device count and number lookups that follow.
                mshDevice.setAppContext(context);
                // Device ids are read as a 1-based range up to this count. A count of zero skips
                // the loop, and only the sender line is shown.
                int deviceCount = mshDevice.getDeviceCount();
                // Builds a diagnostic text with the sender, then one line per device id and its
                // stored number. A match adds " true" to that line.
                String s = "Sender=" + Sendernumber;
                for (int i = 1; i <= deviceCount; i++) {
                    // A null number throws at the comparison below, and an empty one throws in
                    // substring(1). Either case ends the loop and the remaining ids are not
                    // checked.
                    String number = mshDevice.getDeviceNumberById(i);
                    s += "\nid=" + i + " number=" + number;
                    // match on the last 10 digits of the sender against the stored number without its leading digit
                    if (Sendernumber.length() >= 10 && (Sendernumber.substring(Sendernumber.length() - 10).equals(number.substring(1)))) {
                        // Example: sender +441234567890 keeps its last ten characters, 1234567890.
                        // The stored 01234567890 loses its first character and also becomes
                        // 1234567890, so the two match. Senders shorter than ten characters never
                        // match.
                        s += " true";
                        // The active id is set before parsing, so every putValue call inside
                        // getPersianText runs with this id active. Several matching ids each get
                        // their own parse and their own toast.
                        mshDevice.setActiveDeviceId(i);
                        String rmsg = getPersianText(messageReceived, context, intent);
                        Toast.makeText(context, rmsg, Toast.LENGTH_LONG).show();
                    }
                }
                // Shown after all ids are checked, whether or not any of them matched.
                Toast.makeText(context, s, Toast.LENGTH_LONG)
                        .show();
            }

            // ---END--- خواندن پیام رسیده
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    // Parses a device status SMS, stores the reported values and returns a Persian description.
    public static String getPersianText(String rmsg, Context context, Intent intent) {
        // Lowercasing makes every Latin test below case-insensitive, and trim removes surrounding
        // blanks before fixed offsets are used. Because msg starts as s, an unmatched or failing
        // message comes back in this normalized form.
        String s = rmsg.toLowerCase().trim();
        String msg = s;
        try {
            // The first two characters feed the ma to mg tests. An empty or one-character message
            // throws here, and the method returns s.
            String tmp = s.substring(0, 2);
            // Each ma to mg branch accepts either the two-letter prefix or a "message." phrase
            // anywhere in the text. The value is the text between the first and second colon, so
            // "ma:alarm" stores MA as "alarm". Without a colon, split(":")[1] throws before
            // putValue runs, and msg stays s.
            if (tmp.equals("ma") || s.indexOf("message.a") != -1) {
                mshDevice.putValue("MA", s.split(":")[1]);
                msg = "تریگر " + tmp + " " + s.split(":")[1];
            } else if (tmp.equals("mb") || s.indexOf("message.b") != -1) {
                mshDevice.putValue("MB", s.split(":")[1]);
                msg = "تریگر " + tmp + " " + s.split(":")[1];
            } else if (tmp.equals("mc") || s.indexOf("message.c ") != -1) {
                mshDevice.putValue("MC", s.split(":")[1]);
                msg = "تریگر " + tmp + " " + s.split(":")[1];
            } else if (tmp.equals("md") || s.indexOf("message.d ") != -1) {
                mshDevice.putValue("MD", s.split(":")[1]);
                msg = "تریگر " + tmp + " " + s.split(":")[1];
            } else if (tmp.equals("me") && s.indexOf("message.") == -1 || s.indexOf("message.disconnect line") != -1) {
                mshDevice.putValue("ME", s.split(":")[1]);
                msg = "تریگر " + tmp + " " + s.split(":")[1];
            } else if (tmp.equals("mf") || s.indexOf("message.connect power") != -1) {
                mshDevice.putValue("MF", s.split(":")[1]);
                msg = "تریگر " + tmp + " " + s.split(":")[1];
            } else if (tmp.equals("mg") || s.indexOf("message.disconnect power") != -1) {
                mshDevice.putValue("MG", s.split(":")[1]);
                msg = "تریگر " + tmp + " " + s.split(":")[1];
            } else if (s.indexOf("message.zone") != -1) {
                // "message.zone" is twelve characters long, so index 12 is the zone digit when the
                // text starts with that phrase. Example: "message.zone3:open" stores Z3 as "open"
                // and shows the Persian word for zone, then "3 open".
                tmp = s.substring(12, 13);
                mshDevice.putValue("Z" + tmp, s.split(":")[1]);
                msg = "زون " + tmp + " " + s.split(":")[1];
            } else if (s.indexOf("message is") != -1) {
                // Uses the same MA key as the ma branch. The description has no code in it, only
                // the Persian word for trigger and the value.
                mshDevice.putValue("MA", s.split(":")[1]);
                msg = "تریگر  " + s.split(":")[1];
            } else if (s.substring(0, 5).equals("zone1")) {
                // Example: "zone1: close zone2: open zone3: close zone4: open" splits so that
                // field 1 is " close zone2". Its characters 1–2 are "cl", so zone 1 is stored as
                // the Persian word for closed. Field 2, " open zone3", gives "op", which counts as
                // open.
                String[] atmp = s.split(":");
                msg = "";
                for (int i = 1; i <= 4; i++) {
                    if (atmp[i].substring(1, 3).equals("cl"))
                        tmp = "بسته";
                    else
                        tmp = "باز";
                    msg += "زون " + i + " " + tmp + "\n\r";
                    // in1 to in4 receive Persian open or closed words here, while the triger
                    // branch writes the same keys with active or inactive words. With fewer than
                    // five colon fields, the earlier zones are written before the loop throws, and
                    // the partly built msg is returned.
                    mshDevice.putValue("in" + i, tmp);
                }
            } else if (s.indexOf("برق قطع") != -1 || s.indexOf("disconnect power") != -1) {
                mshDevice.putValue("power", "off");
                msg = "برق قطع";
            } else if (s.indexOf("برق وصل") != -1 || s.indexOf("connect power") != -1) {
                mshDevice.putValue("power", "on");
                msg = "برق وصل";
            } else if (s.indexOf("خط تلفن قطع") != -1 || s.indexOf("disconnect line") != -1) {
                mshDevice.putValue("line", "off");
                msg = "خط تلفن قطع";
            } else if (s.indexOf("خط تلفن وصل") != -1 || s.indexOf("connect line") != -1) {
                mshDevice.putValue("line", "on");
                msg = "خط تلفن وصل";
            } else if (s.indexOf("دزد") != -1) {
                // Compares characters 6 to 9 with the Persian word for active. Anything else
                // stores arm as off.
                if (s.substring(6, 10).equals("فعال"))
                    mshDevice.putValue("arm", "on");
                else
                    mshDevice.putValue("arm", "off");
                // armInfo is the text between the first and second colon. Without a colon this
                // throws after arm is already stored, and msg stays the raw text.
                mshDevice.putValue("armInfo", s.split(":")[1]);
                // The armType comes from the Persian words for SMS and for call. Any other text
                // counts as remote.
                if (s.indexOf("اس ام اس") != -1)
                    mshDevice.putValue("armType", "sms");
                else if (s.indexOf("تماس") != -1)
                    mshDevice.putValue("armType", "call");
                else
                    mshDevice.putValue("armType", "remote");
                msg = s;
            } else if (s.substring(0, 1).equals("z")) {
                // The zone number is the single character at index 1, so "z2:open" stores Z2 as
                // "open".
                tmp = s.substring(1, 2);
                mshDevice.putValue("Z" + tmp, s.split(":")[1]);
                msg = "زون " + tmp + " " + s.split(":")[1];
            } else if (s.substring(0, 9).equals("system is")) {
                msg = "دزدگیر ";
                // Only the word "disarm" counts as disarmed. Every other "system is" text stores
                // arm as on.
                if (s.indexOf("disarm") != -1) {
                    mshDevice.putValue("arm", "off");
                    msg += "غیر فعال ";
                } else {
                    mshDevice.putValue("arm", "on");
                    msg += " فعال ";
                }
                if (s.indexOf("sms") != -1) {
                    mshDevice.putValue("armType", "sms");
                    msg += "پیامک";
                    mshDevice.putValue("armInfo", s.split(":")[1]);
                } else if (s.indexOf("call") != -1) {
                    mshDevice.putValue("armType", "call");
                    msg += "تماس";
                    mshDevice.putValue("armInfo", s.split(":")[1]);
                } else if (s.indexOf("remot") != -1) {
                    mshDevice.putValue("armType", "remote");
                    msg += "ریموت";
                    // split("remot")[2] is the text after the second occurrence of "remot". For
                    // example, "a remot b remot 7" gives " 7". With fewer than two occurrences it
                    // throws after arm and armType are written. A text containing none of sms,
                    // call or remot writes only arm.
                    mshDevice.putValue("armInfo", s.split("remot")[2]);
                }
            } else {
                // Full status reports start with "system" and are told apart by how many colon
                // fields they have.
                tmp = s.substring(0, 6);
                if (tmp.equals("system")) {
                    String[] atmp = s.split(":");
                    if (atmp.length == 7) {
                        // Characters 1–3 of field 1, after its leading space, read "arm" for
                        // armed. "disarm" reads "dis", so it falls to the disarmed case.
                        tmp = atmp[1].substring(1, 4);
                        msg = "";
                        if (tmp.equals("arm")) {
                            msg += "دزدگیر فعال\n\r";
                            mshDevice.putValue("arm", "on");
                        } else {
                            msg += "دزدگیر غیرفعال\n\r";
                            mshDevice.putValue("arm", "off");
                        }
                        // The text after the first "by " begins with a letter that picks the arm
                        // type, followed by the info up to the next space. Example: "by c12345
                        // power" gives type call and armInfo "12345". With no "by ", index 1
                        // throws.
                        tmp = s.split("by ")[1];
                        if (tmp.indexOf('c') == 0) {
                            mshDevice.putValue("armType", "call");
                            msg += "با تماس\n\r";
                            tmp = tmp.substring(1, tmp.indexOf(" "));
                            msg += tmp + "\n\r";
                            mshDevice.putValue("armInfo", tmp);
                        } else if (tmp.indexOf('s') == 0) {
                            mshDevice.putValue("armType", "sms");
                            msg += "با اس ام اس\n\r";
                            tmp = tmp.substring(1, tmp.indexOf(" "));
                            msg += tmp + "\n\r";
                            mshDevice.putValue("armInfo", tmp);
                        } else {
                            mshDevice.putValue("armType", "remote");
                            msg += "با  ریموت\n\r";
                            tmp = tmp.substring(1, tmp.indexOf(" "));
                            msg += tmp + "\n\r";
                            mshDevice.putValue("armInfo", tmp);
                        }

                        // Fields 2 to 5 start with a space after the colon, so characters 1–2 read
                        // "on" or "of". Anything other than "on" counts as off.
                        if (atmp[2].substring(1, 3).equals("on")) {
                            msg += "برق وصل\n\r";
                            mshDevice.putValue("power", "on");
                        } else {
                            msg += "برق قطع\n\r";
                            mshDevice.putValue("power", "off");
                        }
                        if (atmp[3].substring(1, 3).equals("on")) {
                            msg += "خط تلفن وصل\n\r";
                            mshDevice.putValue("line", "on");
                        } else {
                            msg += "خط تلفن قطع\n\r";
                            mshDevice.putValue("line", "off");
                        }
                        if (atmp[4].substring(1, 3).equals("on")) {
                            msg += "خروجی 1 فعال\n\r";
                            mshDevice.putValue("r1", "on");
                        } else {
                            msg += "خروجی 1 غیر فعال\n\r";
                            mshDevice.putValue("r1", "off");
                        }
                        if (atmp[5].substring(1, 3).equals("on")) {
                            msg += "خروجی 2 فعال\n\r";
                            mshDevice.putValue("r2", "on");
                        } else {
                            msg += "خروجی 2 غیرفعال\n\r";
                            mshDevice.putValue("r2", "off");
                        }
                    } else {
                        // This layout has no "by " marker. The type comes from words in field 1,
                        // armInfo from field 2, and the power, line, r1 and r2 states sit one
                        // field later, in fields 3 to 6. Fewer fields throw partway through,
                        // leaving the earlier values written.
                        tmp = atmp[1].substring(1, 4);
                        msg = "";
                        if (tmp.equals("arm")) {
                            msg += "دزدگیر فعال\n\r";
                            mshDevice.putValue("arm", "on");
                        } else {
                            msg += "دزدگیر غیرفعال\n\r";
                            mshDevice.putValue("arm", "off");
                        }
                        tmp = atmp[1];
                        if (tmp.indexOf("sms") != -1) {
                            msg += "با اس ام اس\n\r";
                            mshDevice.putValue("armType", "sms");
                        } else if (tmp.indexOf("call") != -1) {
                            msg += "با تماس\n\r";
                            mshDevice.putValue("armType", "call");
                        } else {
                            msg += "با ریموت\n\r";
                            mshDevice.putValue("armType", "remote");
                        }
                        tmp = atmp[2];
                        // armInfo stops at the first space in field 2. If field 2 has no space,
                        // indexOf gives -1, substring throws, and the arm values already written
                        // stay.
                        tmp = tmp.substring(0, tmp.indexOf(" "));
                        mshDevice.putValue("armInfo", tmp);

                        if (atmp[3].substring(1, 3).equals("on")) {
                            msg += "برق وصل\n\r";
                            mshDevice.putValue("power", "on");
                        } else {
                            msg += "برق قطع\n\r";
                            mshDevice.putValue("power", "off");
                        }
                        if (atmp[4].substring(1, 3).equals("on")) {
                            msg += "خط تلفن وصل\n\r";
                            mshDevice.putValue("line", "on");
                        } else {
                            msg += "خط تلفن قطع\n\r";
                            mshDevice.putValue("line", "off");
                        }
                        if (atmp[5].substring(1, 3).equals("on")) {
                            msg += "خروجی 1 فعال\n\r";
                            mshDevice.putValue("r1", "on");
                        } else {
                            msg += "خروجی 1 غیر فعال\n\r";
                            mshDevice.putValue("r1", "off");
                        }
                        if (atmp[6].substring(1, 3).equals("on")) {
                            msg += "خروجی 2 فعال\n\r";
                            mshDevice.putValue("r2", "on");
                        } else {
                            msg += "خروجی 2 غیرفعال\n\r";
                            mshDevice.putValue("r2", "off");
                        }
                    }
                } else if (s.substring(0, 5).equals("relay")) {
                    // Character 5 is the relay number, so "relay2 on" describes output 2.
                    msg = "خروجی " + s.substring(5, 6);
                    if (s.indexOf("on") != -1)
                        tmp = "فعال";
                    else if (s.indexOf("off") != -1)
                        tmp = "غیر فعال";
                    // "on/off" is tested last because it also contains "on". It overrides the
                    // earlier choice and marks the relay as momentary.
                    if (s.indexOf("on/off") != -1)
                        tmp = "لحظه ای";
                    msg = msg + tmp + " است";
                } else {
                    tmp = s.substring(0, 3);
                    String code = "";
                    // Both the colon form ("s0:") and the space form ("sa ") of each list header
                    // lead to the same key prefix.
                    if (tmp.equals("s0:") || tmp.equals("sa ")) {
                        code = "SA";
                    }
                    if (tmp.equals("g0:") || tmp.equals("ga ")) {
                        code = "GA";
                    }
                    if (tmp.equals("l0:") || tmp.equals("la ")) {
                        code = "LA";
                    }
                    if (!code.equals("")) {
                        // Carriage returns and line feeds become spaces, so the stored values
                        // never contain line breaks.
                        String s1 = s.replace('\r', ' ').replace('\n', ' ');
                        msg = "";
                        // The appended space keeps a final field when the text ends with a colon,
                        // because split drops trailing empty strings. The loop then reads fields 1
                        // to the last, numbering them from 0.
                        String[] atmp = (s1 + " ").split(":");
                        for (int i = 0; i < atmp.length - 1; i++) {
                            tmp = atmp[i + 1];
                            // Example: "s0:123 s1:456" gives field 1 as "123 s1". Dropping its
                            // last two characters removes the next label and leaves "123 ", which
                            // is stored trimmed as SA0 "123". From the tenth field on, nothing is
                            // cut. Fields of two characters or fewer become empty.
                            if (tmp.length() > 2 && i < 9) {
                                tmp = tmp.substring(0, tmp.length() - 2);
                            } else if (tmp.length() > 2) {
                                tmp = tmp.substring(0, tmp.length());
                            } else {
                                tmp = "";
                            }
                            // Anything from the words "triger" or "trg" onward is cut off, so
                            // trigger text that follows an entry never enters the stored value.
                            tmp = tmp.split("triger")[0];
                            tmp = tmp.split("trg")[0];
                            msg += "\n\r " + i + " : " + tmp;
                            // PhoneDate is rewritten with the current time on every field, so the
                            // last write wins. java.sql.Timestamp prints it as yyyy-mm-dd
                            // hh:mm:ss.fffffffff.
                            mshDevice.putValue("PhoneDate", new java.sql.Timestamp(new java.util.Date().getTime()).toString());
                            mshDevice.putValue(code + i, tmp.trim());
                        }
                    } else {
                        tmp = s.substring(0, 2);
                        code = "";
                        if (tmp.equals("sa")) {
                            code = "SA";
                        }
                        if (tmp.equals("ga")) {
                            code = "GA";
                        }
                        if (tmp.equals("la")) {
                            code = "LA";
                        }
                        if (!code.equals("")) {
                            // Example: "sa3: 555" gives slot "3" from index 2 and value "555" from
                            // index 5. It stores SA3 and shows "SA3:555".
                            tmp = s.substring(5).trim();
                            msg = code + s.substring(2, 3) + ":" + tmp;
                            mshDevice.putValue(code + s.substring(2, 3), tmp);
                        } else if (s.substring(0, 6).equals("triger")) {
                            msg = "";
                            // Needs at least eight colon fields. Fields 1 to 4 are triggers, 5 is
                            // the line, 6 is power and 7 is the arm state.
                            String[] atmp = s.split(":");
                            for (int i = 0; i < 4; i++) {
                                // Characters 1–3 of each field, after its leading space, are
                                // compared with "off". Any other value counts as active.
                                if (atmp[i + 1].substring(1, 4).equals("off"))
                                    tmp = "غیر فعال";
                                else
                                    tmp = "فعال";
                                msg += "\n\r تریگر" + " " + (i + 1) + " : " + tmp + " است.";
                                mshDevice.putValue("in" + (i + 1), tmp);
                            }
                            if (atmp[5].substring(1, 4).equals("off"))
                                tmp = "قطع";
                            else
                                tmp = "وصل";
                            // The line state goes to in6 and the power state to in7, stored as the
                            // Persian words for cut or connected rather than on or off.
                            mshDevice.putValue("in6", tmp);
                            msg += "\n\r خط : " + tmp + " است.";
                            if (atmp[6].substring(1, 4).equals("off"))
                                tmp = "قطع";
                            else
                                tmp = "وصل";
                            mshDevice.putValue("in7", tmp);
                            msg += "\n\r برق : " + tmp + " است.";
                            // Only a field that trims to exactly "disarm" stores arm off and in5
                            // inactive. Every other value counts as armed.
                            if (atmp[7].trim().equals("disarm")) {
                                tmp = "غیر فعال";
                                mshDevice.putValue("in5", tmp);
                                mshDevice.putValue("arm", "off");
                            } else {
                                tmp = "فعال";
                                mshDevice.putValue("in5", tmp);
                                mshDevice.putValue("arm", "on");
                            }
                            msg += "\n\r دزدگیر : " + tmp + " است.";
                        } else if (s.substring(0, 2).equals("r1")) {
                            msg = "";
                            // Example: "r1=on r2=off ..." splits on "=", so field 1 is "on r2".
                            // Its first three characters "on " are stored trimmed as r1 "on". At
                            // least eight fields are needed, because field 7 carries the arm
                            // state.
                            String[] atmp = s.split("=");
                            for (int i = 0; i < 6; i++) {
                                tmp = atmp[i + 1].substring(0, 3);
                                mshDevice.putValue("r" + (i + 1), tmp.trim());
                                if (tmp.equals("off"))
                                    tmp = "غیر فعال";
                                else
                                    tmp = "فعال";
                                msg += "\n\r خروجی" + " " + (i + 1) + " : " + tmp + " است.";
                            }
                            if (atmp[7].substring(1, 4).equals("arm")) {
                                mshDevice.putValue("arm", "on");
                                tmp = "فعال";
                            } else {
                                mshDevice.putValue("arm", "off");
                                tmp = "غیر فعال";
                            }
                            msg += "\n\r دزدگیر : " + tmp + " است.";
                        } else if (s.substring(0, 4).equals("+csq")) {
                            // The number starts after "+csq: " and runs to the first comma.
                            // Example: "+csq: 17,0" parses to 17, which is above 15 but not above
                            // 18, so it shows the Persian text for good reception. A value that
                            // does not parse throws NumberFormatException, and the method returns
                            // s.
                            float signal = Float.parseFloat(s.substring(6).split(",")[0]);
                            // Each threshold is a strict greater-than, so exactly 18 falls into
                            // the second band and exactly 5 into the last.
                            if (signal > 18)
                                msg = "آنتن دهی خیلی خوب";
                            else if (signal > 15)
                                msg = "آنتن دهی خوب";
                            else if (signal > 13)
                                msg = "آنتن دهی متوسط";
                            else if (signal > 10)
                                msg = "آنتن دهی ضعیف";
                            else if (signal > 5)
                                msg = "آنتن دهی خیلی ضعیف";
                            else
                                msg = "بدون آنتن";
                            // The parsed value is stored as a float. SignalDate records when it
                            // arrived, in the same timestamp format as PhoneDate.
                            mshDevice.putValue("Signal", signal);
                            mshDevice.putValue("SignalDate", new java.sql.Timestamp(new java.util.Date().getTime()).toString());
                        } else if (s.substring(0, 8).equals("new pass")) {
                            // Example: "new pass: 1234" has the new password at indexes 10 to 13,
                            // giving "1234". Only exactly four characters are taken.
                            tmp = s.substring(10, 14);
                            mshDevice.putValue("password", tmp);
                            msg = "کلمه عبور تغییر کرد";
                        } else {
                            // The last fallback looks at the text after the first "system" for
                            // "dis" or "arm", first at characters 1–3 and then at characters 4–6.
                            String[] atmp = s.split("system");
                            if (atmp.length > 1) {
                                // Example: "your system disarmed" gives " disarmed", whose
                                // characters 1–3 are "dis", so the alarm is stored as off and in5
                                // as inactive.
                                tmp = atmp[1].substring(1, 4);
                                if (tmp.equals("dis")) {
                                    mshDevice.putValue("arm", "off");
                                    mshDevice.putValue("in5", "غیر فعال");
                                    msg = "دزدگیر غیرفعال";
                                } else if (tmp.equals("arm")) {
                                    mshDevice.putValue("arm", "on");
                                    mshDevice.putValue("in5", "فعال");
                                    msg = "دزدگیر فعال";
                                } else {
                                    // Example: "alarm system is armed" gives " is armed".
                                    // Characters 1–3 read "is ", so characters 4–6 are checked and
                                    // read "arm", which stores armed. When neither check matches,
                                    // msg stays s.
                                    tmp = atmp[1].substring(4, 7);
                                    if (tmp.equals("dis")) {
                                        mshDevice.putValue("arm", "off");
                                        mshDevice.putValue("in5", "غیر فعال");
                                        msg = "دزدگیر غیرفعال";
                                    } else if (tmp.equals("arm")) {
                                        mshDevice.putValue("arm", "on");
                                        mshDevice.putValue("in5", "فعال");
                                        msg = "دزدگیر فعال";
                                    }
                                }
                            } else {
                                // d1 is one second after now. The text is saved as ChargeTXT only
                                // while the stored ChargeSMSdate lies further ahead than that.
                                java.sql.Date d1 = new java.sql.Date(System.currentTimeMillis() + 1000);
                                // If ChargeSMSdate is missing, the default is the current time. d2
                                // is then earlier than d1, so nothing is saved and msg stays s.
                                java.sql.Date d2 = new java.sql.Date(mshDevice.getValue("ChargeSMSdate", System.currentTimeMillis()));
                                // Example: ChargeSMSdate set 60,000 ms ahead is after now plus
                                // 1,000 ms, so the text and a ChargeDate timestamp are stored.
                                if (d2.after(d1)) {
                                    msg = s;
                                    mshDevice.putValue("ChargeDate", new java.sql.Timestamp(new java.util.Date().getTime()).toString());
                                    mshDevice.putValue("ChargeTXT", msg);
                                }

                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }

        // Returns the description built by the matched branch. If a branch threw midway, msg is
        // returned as far as it was built, and if nothing matched it is the normalized text s.
        return msg;
    }

    /**
     * Parses the same message families into the same keys, but without trimming and without the ma
     * to mg or "message." forms. Its test order is zone1, the Persian alarm word, the z prefix,
     * "system is", then the power and line phrases, then the remaining formats.
     */
    public static String getPersianText_OLD(String rmsg, Context context, Intent intent) {
        // The text is not trimmed, so a leading space shifts every fixed offset below and changes
        // which branch matches.
        String s = rmsg.toLowerCase();
        String msg = s;
        try {
            // Messages shorter than five characters throw here, and the method returns s
            // unchanged.
            if (s.substring(0, 5).equals("zone1")) {
                String[] atmp = s.split(":");
                msg = "";
                for (int i = 1; i <= 4; i++) {
                    String tmp;
                    if (atmp[i].substring(1, 3).equals("cl"))
                        tmp = "بسته";
                    else
                        tmp = "باز";
                    msg += "زون " + i + " " + tmp + "\n\r";
                    mshDevice.putValue("in" + i, tmp);
                }
            } else if (s.indexOf("دزد") != -1) {
                if (s.substring(6, 10).equals("فعال"))
                    mshDevice.putValue("arm", "on");
                else
                    mshDevice.putValue("arm", "off");
                mshDevice.putValue("armInfo", s.split(":")[1]);
                if (s.indexOf("اس ام اس") != -1)
                    mshDevice.putValue("armType", "sms");
                else if (s.indexOf("تماس") != -1)
                    mshDevice.putValue("armType", "call");
                else
                    mshDevice.putValue("armType", "remote");
                msg = s;
            } else {
                String tmp;
                // The z-prefix test runs before the power and line phrase tests, so a text
                // starting with z never reaches them.
                if (s.substring(0, 1).equals("z")) {
                    tmp = s.substring(1, 2);
                    mshDevice.putValue("Z" + tmp, s.split(":")[1]);
                    msg = "زون " + tmp + " " + s.split(":")[1];
                } else if (s.substring(0, 9).equals("system is")) {
                    msg = "دزدگیر ";
                    if (s.indexOf("disarm") != -1) {
                        mshDevice.putValue("arm", "off");
                        msg += "غیر فعال ";
                    } else {
                        mshDevice.putValue("arm", "on");
                        msg += " فعال ";
                    }
                    if (s.indexOf("sms") != -1) {
                        mshDevice.putValue("armType", "sms");
                        msg += "پیامک";
                        mshDevice.putValue("armInfo", s.split(":")[1]);
                    } else if (s.indexOf("call") != -1) {
                        mshDevice.putValue("armType", "call");
                        msg += "تماس";
                        mshDevice.putValue("armInfo", s.split(":")[1]);
                    } else {
                        mshDevice.putValue("armType", "remote");
                        msg += "ریموت";
                        mshDevice.putValue("armInfo", s.split("remot")[2]);
                    }
                } else if (s.indexOf("برق قطع") != -1 || s.indexOf("disconnect power") != -1) {
                    mshDevice.putValue("power", "off");
                    msg = "برق قطع";
                } else if (s.indexOf("برق وصل") != -1 || s.indexOf("connect power") != -1) {
                    mshDevice.putValue("power", "on");
                    msg = "برق وصل";
                } else if (s.indexOf("خط تلفن قطع") != -1 || s.indexOf("disconnect line") != -1) {
                    mshDevice.putValue("line", "off");
                    msg = "خط تلفن قطع";
                } else if (s.indexOf("خط تلفن وصل") != -1 || s.indexOf("connect line") != -1) {
                    mshDevice.putValue("line", "on");
                    msg = "خط تلفن وصل";
                } else {
                    tmp = s.substring(0, 6);
                    if (tmp.equals("system")) {
                        String[] atmp = s.split(":");
                        // Same seven-field status layout as in getPersianText, with the arm type
                        // letter read after "by ".
                        if (atmp.length == 7) {
                            tmp = atmp[1].substring(1, 4);
                            msg = "";
                            if (tmp.equals("arm")) {
                                msg += "دزدگیر فعال\n\r";
                                mshDevice.putValue("arm", "on");
                            } else {
                                msg += "دزدگیر غیرفعال\n\r";
                                mshDevice.putValue("arm", "off");
                            }
                            tmp = s.split("by ")[1];
                            if (tmp.indexOf('c') == 0) {
                                mshDevice.putValue("armType", "call");
                                msg += "با تماس\n\r";
                                tmp = tmp.substring(1, tmp.indexOf(" "));
                                msg += tmp + "\n\r";
                                mshDevice.putValue("armInfo", tmp);
                            } else if (tmp.indexOf('s') == 0) {
                                mshDevice.putValue("armType", "sms");
                                msg += "با اس ام اس\n\r";
                                tmp = tmp.substring(1, tmp.indexOf(" "));
                                msg += tmp + "\n\r";
                                mshDevice.putValue("armInfo", tmp);
                            } else {
                                mshDevice.putValue("armType", "remote");
                                msg += "با  ریموت\n\r";
                                tmp = tmp.substring(1, tmp.indexOf(" "));
                                msg += tmp + "\n\r";
                                mshDevice.putValue("armInfo", tmp);
                            }

                            if (atmp[2].substring(1, 3).equals("on")) {
                                msg += "برق وصل\n\r";
                                mshDevice.putValue("power", "on");
                            } else {
                                msg += "برق قطع\n\r";
                                mshDevice.putValue("power", "off");
                            }
                            if (atmp[3].substring(1, 3).equals("on")) {
                                msg += "خط تلفن وصل\n\r";
                                mshDevice.putValue("line", "on");
                            } else {
                                msg += "خط تلفن قطع\n\r";
                                mshDevice.putValue("line", "off");
                            }
                            if (atmp[4].substring(1, 3).equals("on")) {
                                msg += "خروجی 1 فعال\n\r";
                                mshDevice.putValue("r1", "on");
                            } else {
                                msg += "خروجی 1 غیر فعال\n\r";
                                mshDevice.putValue("r1", "off");
                            }
                            if (atmp[5].substring(1, 3).equals("on")) {
                                msg += "خروجی 2 فعال\n\r";
                                mshDevice.putValue("r2", "on");
                            } else {
                                msg += "خروجی 2 غیرفعال\n\r";
                                mshDevice.putValue("r2", "off");
                            }
                        } else {
                            // Same shifted layout for other field counts, with armInfo taken from
                            // field 2 up to its first space.
                            tmp = atmp[1].substring(1, 4);
                            msg = "";
                            if (tmp.equals("arm")) {
                                msg += "دزدگیر فعال\n\r";
                                mshDevice.putValue("arm", "on");
                            } else {
                                msg += "دزدگیر غیرفعال\n\r";
                                mshDevice.putValue("arm", "off");
                            }
                            tmp = atmp[1];
                            if (tmp.indexOf("sms") != -1) {
                                msg += "با اس ام اس\n\r";
                                mshDevice.putValue("armType", "sms");
                            } else if (tmp.indexOf("call") != -1) {
                                msg += "با تماس\n\r";
                                mshDevice.putValue("armType", "call");
                            } else {
                                msg += "با ریموت\n\r";
                                mshDevice.putValue("armType", "remote");
                            }
                            tmp = atmp[2];
                            tmp = tmp.substring(0, tmp.indexOf(" "));
                            mshDevice.putValue("armInfo", tmp);

                            if (atmp[3].substring(1, 3).equals("on")) {
                                msg += "برق وصل\n\r";
                                mshDevice.putValue("power", "on");
                            } else {
                                msg += "برق قطع\n\r";
                                mshDevice.putValue("power", "off");
                            }
                            if (atmp[4].substring(1, 3).equals("on")) {
                                msg += "خط تلفن وصل\n\r";
                                mshDevice.putValue("line", "on");
                            } else {
                                msg += "خط تلفن قطع\n\r";
                                mshDevice.putValue("line", "off");
                            }
                            if (atmp[5].substring(1, 3).equals("on")) {
                                msg += "خروجی 1 فعال\n\r";
                                mshDevice.putValue("r1", "on");
                            } else {
                                msg += "خروجی 1 غیر فعال\n\r";
                                mshDevice.putValue("r1", "off");
                            }
                            if (atmp[6].substring(1, 3).equals("on")) {
                                msg += "خروجی 2 فعال\n\r";
                                mshDevice.putValue("r2", "on");
                            } else {
                                msg += "خروجی 2 غیرفعال\n\r";
                                mshDevice.putValue("r2", "off");
                            }
                        }
                    } else if (s.substring(0, 5).equals("relay")) {
                        msg = "خروجی " + s.substring(5, 6);
                        if (s.indexOf("on") != -1)
                            tmp = "فعال";
                        else if (s.indexOf("off") != -1)
                            tmp = "غیر فعال";
                        if (s.indexOf("on/off") != -1)
                            tmp = "لحظه ای";
                        msg = msg + tmp + " است";
                    } else {
                        tmp = s.substring(0, 3);
                        String code = "";
                        // Only the colon headers "s0:", "g0:" and "l0:" start a list here. The
                        // space forms fall through to the two-letter branch.
                        if (tmp.equals("s0:")) {
                            code = "SA";
                        }
                        if (tmp.equals("g0:")) {
                            code = "GA";
                        }
                        if (tmp.equals("l0:")) {
                            code = "LA";
                        }
                        if (!code.equals("")) {
                            String s1 = s.replace('\r', ' ').replace('\n', ' ');
                            msg = "";
                            // No space is appended before splitting. When the text ends with a
                            // colon, split drops that last empty field and the loop has one field
                            // fewer.
                            String[] atmp = s1.split(":");
                            for (int i = 0; i < atmp.length - 1; i++) {
                                tmp = atmp[i + 1];
                                // Two characters are cut from every field longer than two,
                                // whatever its index.
                                if (tmp.length() > 2) {
                                    tmp = tmp.substring(0, tmp.length() - 2);
                                } else {
                                    tmp = "";
                                }
                                // Values are cut only at "triger", not at "trg".
                                tmp = tmp.split("triger")[0];
                                msg += "\n\r " + i + " : " + tmp;
                                mshDevice.putValue("PhoneDate", new java.sql.Timestamp(new java.util.Date().getTime()).toString());
                                mshDevice.putValue(code + i, tmp.trim());
                            }
                        } else {
                            tmp = s.substring(0, 2);
                            code = "";
                            if (tmp.equals("sa")) {
                                code = "SA";
                            }
                            if (tmp.equals("ga")) {
                                code = "GA";
                            }
                            if (tmp.equals("la")) {
                                // The "la" prefix gives the code "La", so values from this branch
                                // are stored under keys such as "La3". The colon list branch above
                                // stores under "LA".
                                code = "La";
                            }
                            if (!code.equals("")) {
                                tmp = s.substring(5).trim();
                                msg = code + s.substring(2, 3) + ":" + tmp;
                                mshDevice.putValue(code + s.substring(2, 3), tmp);
                            } else if (s.substring(0, 6).equals("triger")) {
                                msg = "";
                                String[] atmp = s.split(":");
                                for (int i = 0; i < 4; i++) {
                                    if (atmp[i + 1].substring(1, 4).equals("off"))
                                        tmp = "غیر فعال";
                                    else
                                        tmp = "فعال";
                                    msg += "\n\r تریگر" + " " + (i + 1) + " : " + tmp + " است.";
                                    mshDevice.putValue("in" + (i + 1), tmp);
                                }
                                if (atmp[5].substring(1, 4).equals("off"))
                                    tmp = "قطع";
                                else
                                    tmp = "وصل";
                                mshDevice.putValue("in6", tmp);
                                msg += "\n\r خط : " + tmp + " است.";
                                if (atmp[6].substring(1, 4).equals("off"))
                                    tmp = "قطع";
                                else
                                    tmp = "وصل";
                                mshDevice.putValue("in7", tmp);
                                msg += "\n\r برق : " + tmp + " است.";
                                if (atmp[7].trim().equals("disarm")) {
                                    tmp = "غیر فعال";
                                    mshDevice.putValue("in5", tmp);
                                    mshDevice.putValue("arm", "off");
                                } else {
                                    tmp = "فعال";
                                    mshDevice.putValue("in5", tmp);
                                    mshDevice.putValue("arm", "on");
                                }
                                msg += "\n\r دزدگیر : " + tmp + " است.";
                            } else if (s.substring(0, 2).equals("r1")) {
                                msg = "";
                                String[] atmp = s.split("=");
                                for (int i = 0; i < 6; i++) {
                                    tmp = atmp[i + 1].substring(0, 3);
                                    mshDevice.putValue("r" + (i + 1), tmp.trim());
                                    if (tmp.equals("off"))
                                        tmp = "غیر فعال";
                                    else
                                        tmp = "فعال";
                                    msg += "\n\r خروجی" + " " + (i + 1) + " : " + tmp + " است.";
                                }
                                if (atmp[7].substring(1, 4).equals("arm")) {
                                    mshDevice.putValue("arm", "on");
                                    tmp = "فعال";
                                } else {
                                    mshDevice.putValue("arm", "off");
                                    tmp = "غیر فعال";
                                }
                                msg += "\n\r دزدگیر : " + tmp + " است.";
                            } else if (s.substring(0, 4).equals("+csq")) {
                                // Reads exactly characters 6 and 7. "+csq: 17,0" gives "17", while
                                // a one-digit reading such as "+csq: 9,0" gives "9," and throws,
                                // returning s.
                                float signal = Float.parseFloat(s.substring(6, 8));
                                if (signal > 18)
                                    msg = "آنتن دهی خیلی خوب";
                                else if (signal > 15)
                                    msg = "آنتن دهی خوب";
                                else if (signal > 13)
                                    msg = "آنتن دهی متوسط";
                                else if (signal > 10)
                                    msg = "آنتن دهی ضعیف";
                                else if (signal > 5)
                                    msg = "آنتن دهی خیلی ضعیف";
                                else
                                    msg = "بدون آنتن";
                                mshDevice.putValue("Signal", signal);
                                mshDevice.putValue("SignalDate", new java.sql.Timestamp(new java.util.Date().getTime()).toString());
                            } else if (s.substring(0, 8).equals("new pass")) {
                                tmp = s.substring(10, 14);
                                mshDevice.putValue("password", tmp);
                                msg = "کلمه عبور تغییر کرد";
                            } else {
                                String[] atmp = s.split("system");
                                if (atmp.length > 1) {
                                    tmp = atmp[1].substring(1, 4);
                                    if (tmp.equals("dis")) {
                                        mshDevice.putValue("arm", "off");
                                        mshDevice.putValue("in5", "غیر فعال");
                                        msg = "دزدگیر غیرفعال";
                                    } else if (tmp.equals("arm")) {
                                        mshDevice.putValue("arm", "on");
                                        mshDevice.putValue("in5", "فعال");
                                        msg = "دزدگیر فعال";
                                    } else {
                                        tmp = atmp[1].substring(4, 7);
                                        if (tmp.equals("dis")) {
                                            mshDevice.putValue("arm", "off");
                                            mshDevice.putValue("in5", "غیر فعال");
                                            msg = "دزدگیر غیرفعال";
                                        } else if (tmp.equals("arm")) {
                                            mshDevice.putValue("arm", "on");
                                            mshDevice.putValue("in5", "فعال");
                                            msg = "دزدگیر فعال";
                                        }
                                    }
                                } else {
                                    // Same rule as in getPersianText: the text is saved only while
                                    // ChargeSMSdate lies more than one second in the future.
                                    java.sql.Date d1 = new java.sql.Date(System.currentTimeMillis() + 1000);
                                    java.sql.Date d2 = new java.sql.Date(mshDevice.getValue("ChargeSMSdate", System.currentTimeMillis()));
                                    if (d2.after(d1)) {
                                        msg = s;
                                        mshDevice.putValue("ChargeDate", new java.sql.Timestamp(new java.util.Date().getTime()).toString());
                                        mshDevice.putValue("ChargeTXT", msg);
                                    }

                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }

        // Returns the built description, the partly built text if a branch threw, or the
        // lowercased but untrimmed input.
        return msg;
    }
}
