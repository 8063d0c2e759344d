/*
 * Walks a new user through the sign-in screens against the test server. Most tests begin with
 * otpScreenAfterSignUp, which signs up through the UI and lands on OtpActivity. OTP codes come
 * from server.lastOtp and are typed, broadcast as SMS_RECEIVED intents built by smsIntent and
 * smsDeliverPdu, or passed to OtpActivity.updateList directly. Idling the main looper delivers
 * broadcasts, and waitFor covers replies whose toasts come later. Success is judged by the next
 * started screen and by the user stored through AppUtils.
 */
package com.selbebex.automobile.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.selbebex.automobile.portal.activity.ForgotPasswordOtpActivity;
import com.selbebex.automobile.portal.activity.HomeActivity;
import com.selbebex.automobile.portal.activity.LoginActivity;
import com.selbebex.automobile.portal.activity.OtpActivity;
import com.selbebex.automobile.portal.activity.SignUpActivity;
import com.selbebex.automobile.portal.utils.AppUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The sign-in jobs as a new user meets them: sign up and verify the mobile by a typed OTP or one
 * from an SMS, log out and in again, reset a forgotten password, and the login error codes.
 */
public class SignInTest extends AppTestBase {

    @Test
    public void signUpAndTypedOtpOpenHome() {
        OtpActivity otp = otpScreenAfterSignUp("new@example.com");
        // A typed code submitted by the button leads to home and stores the signed-up user.
        type(otp, R.id.otpEditText, server.lastOtp("new@example.com"));
        click(otp, R.id.submitButton);
        follow(otp, HomeActivity.class);
        assertEquals("new@example.com", AppUtils.getUserInfo(app()).getUserEmailId());
    }

    @Test
    public void otpFromSmsBroadcastOpensHome() {
        OtpActivity otp = otpScreenAfterSignUp("sms@example.com");
        // The SMS carries the code after a colon; idling the main looper delivers the broadcast.
        app().sendBroadcast(smsIntent("Your OTP is:" + server.lastOtp("sms@example.com")));
        shadowOf(Looper.getMainLooper()).idle();
        // The code fills the field and is submitted without a tap, since home follows directly.
        assertEquals(server.lastOtp("sms@example.com"), text(otp, R.id.otpEditText));
        follow(otp, HomeActivity.class);
        assertEquals("sms@example.com", AppUtils.getUserInfo(app()).getUserEmailId());
    }

    @Test
    public void smsSkipsFinishedOtpScreenAndReachesOpenResetScreen() {
        OtpActivity otp = otpScreenAfterSignUp("gone@example.com");
        type(otp, R.id.otpEditText, server.lastOtp("gone@example.com"));
        click(otp, R.id.submitButton);
        // nextStarted takes the home intent, leaving the OTP screen finished.
        nextStarted(otp);
        assertTrue(otp.isFinishing());
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.emailEditText, "gone@example.com");
        click(login, R.id.forgotPasswordTextView);
        ForgotPasswordOtpActivity reset = follow(login, ForgotPasswordOtpActivity.class);
        // The reset screen is the one open now, so the SMS must fill its field and not the
        // finished OTP screen's.
        app().sendBroadcast(smsIntent("Your reset code is:" + server.lastOtp("gone@example.com")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(server.lastOtp("gone@example.com"), text(reset, R.id.otpEditText));
        type(reset, R.id.passwordEditText, "fresh22");
        type(reset, R.id.confirmPasswordEditText, "fresh22");
        click(reset, R.id.submitButton);
        waitFor(reset::isFinishing);
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        // The finished OTP screen started nothing more after the SMS.
        assertNull(shadowOf(otp).getNextStartedActivity());
    }

    @Test
    public void smsTextWithoutFourCharsAfterColonLeavesFieldAndSubmitsNothing() {
        OtpActivity otp = otpScreenAfterSignUp("parse@example.com");
        String code = server.lastOtp("parse@example.com");
        // "12" marks the field, so any overwrite would show.
        type(otp, R.id.otpEditText, "12");
        // First no colon at all, then only three characters after one: both texts are ignored. The
        // slice assumes a four-character code.
        otp.updateList("Your OTP is " + code);
        otp.updateList("Your OTP is:" + code.substring(0, 3));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12", text(otp, R.id.otpEditText));
        // The first four characters after the first colon are taken, the rest is ignored.
        otp.updateList("Your OTP is:" + code + ", valid 10 min: do not share");
        // The valid text submits its code and home follows without a tap.
        follow(otp, HomeActivity.class);
        // Only "Mobile number verified": neither bad text reached the server.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void logoutThenLoginOpensHome() {
        signedInUser("back@example.com");
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.logoutLayout);
        // Logout asks first with the logoutAlert message.
        assertEquals(app().getString(R.string.logoutAlert), latestAlertMessage());
        alertButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginActivity login = follow(home, LoginActivity.class);
        assertTrue(home.isFinishing());
        // Confirming finishes home, opens login and clears the stored user.
        assertNull(AppUtils.getUserInfo(app()));
        type(login, R.id.emailEditText, "back@example.com");
        type(login, R.id.passwordEditText, "secret1");
        click(login, R.id.loginButton);
        follow(login, HomeActivity.class);
        assertEquals("back@example.com", AppUtils.getUserInfo(app()).getUserEmailId());
    }

    @Test
    public void wrongOtpAndEmptyPasswordAreRefused() {
        OtpActivity otp = otpScreenAfterSignUp("wrong@example.com");
        click(otp, R.id.submitButton);
        // Submitting an empty code sets the enterOTP error on the field.
        assertEquals(app().getString(R.string.enterOTP), ((EditText) otp.findViewById(R.id.otpEditText)).getError());
        String code = server.lastOtp("wrong@example.com");
        // A code that cannot be the real one: 1111 if the real code is 0000, otherwise 0000.
        type(otp, R.id.otpEditText, code.equals("0000") ? "1111" : "0000");
        click(otp, R.id.submitButton);
        // The server's refusal arrives as the "Invalid OTP" toast, and the screen neither moves on
        // nor finishes.
        waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(otp).getNextStartedActivity());
        assertFalse(otp.isFinishing());

        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.emailEditText, "wrong@example.com");
        click(login, R.id.loginButton);
        // Without a password, login marks the field with enterLoginPassword and starts nothing.
        assertEquals(app().getString(R.string.enterLoginPassword), ((EditText) login.findViewById(R.id.passwordEditText)).getError());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordOtpSetsNewPasswordForLogin() {
        signedInUser("reset@example.com");
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.emailEditText, "reset@example.com");
        click(login, R.id.forgotPasswordTextView);
        ForgotPasswordOtpActivity reset = follow(login, ForgotPasswordOtpActivity.class);
        // The reset code is the server's latest OTP for this email.
        type(reset, R.id.otpEditText, server.lastOtp("reset@example.com"));
        type(reset, R.id.passwordEditText, "fresh22");
        type(reset, R.id.confirmPasswordEditText, "fresh22");
        click(reset, R.id.submitButton);
        waitFor(reset::isFinishing);
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());

        // The old password secret1 now fails with "Wrong password", while the new one leads home.
        type(login, R.id.passwordEditText, "secret1");
        click(login, R.id.loginButton);
        waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.passwordEditText, "fresh22");
        click(login, R.id.loginButton);
        follow(login, HomeActivity.class);
        assertEquals("reset@example.com", AppUtils.getUserInfo(app()).getUserEmailId());
    }

    @Test
    public void loginErrorCodesLeadToOtpSignUpOrMessage() {
        // 500: signed up but not verified - the OTP screen with the three extras.
        otpScreenAfterSignUp("late@example.com");
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.emailEditText, "late@example.com");
        type(login, R.id.passwordEditText, "secret1");
        click(login, R.id.loginButton);
        Intent otp = follow(login, OtpActivity.class).getIntent();
        // The extras carry email, type and password under these keys as they stand.
        assertEquals("late@example.com", otp.getStringExtra("signup_email_extra"));
        assertEquals(LoginActivity.USER_TYPE, otp.getStringExtra("singup_type_extra"));
        assertEquals("secret1", otp.getStringExtra("singup_Password_extra"));

        // 501: no such user - sign-up with the email filled in.
        login = start(LoginActivity.class);
        type(login, R.id.emailEditText, "nobody@example.com");
        type(login, R.id.passwordEditText, "secret1");
        click(login, R.id.loginButton);
        SignUpActivity signUp = follow(login, SignUpActivity.class);
        // The email typed at login is carried into the sign-up form.
        assertEquals("nobody@example.com", text(signUp, R.id.emailEditText));

        // 502: wrong password - the message only.
        login = start(LoginActivity.class);
        type(login, R.id.emailEditText, "late@example.com");
        type(login, R.id.passwordEditText, "guess");
        click(login, R.id.loginButton);
        waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    /** From the login screen through sign-up (password secret1) to the OTP screen. */
    private OtpActivity otpScreenAfterSignUp(String email) {
        // loadAppInfo runs before the login screen starts.
        loadAppInfo();
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.signUpTextView);
        SignUpActivity signUp = follow(login, SignUpActivity.class);
        type(signUp, R.id.nameEditText, "Asha Rao");
        type(signUp, R.id.emailEditText, email);
        type(signUp, R.id.mobileEditText, "9000000001");
        type(signUp, R.id.passwordEditText, "secret1");
        click(signUp, R.id.signUpButton);
        return follow(signUp, OtpActivity.class);
    }

    /** An SMS_RECEIVED broadcast carrying the text as one 3GPP PDU. */
    private static Intent smsIntent(String text) {
        // SMS_RECEIVED carries its messages as a "pdus" array and names their encoding in
        // "format".
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{smsDeliverPdu(text)});
        return sms.putExtra("format", "3gpp");
    }

    /** A GSM SMS-DELIVER PDU (no SMSC, sender 1234, 7-bit default alphabet) carrying the text. */
    private static byte[] smsDeliverPdu(String text) {
        // The header's last byte is the text's length in characters, cast to a byte.
        byte[] head = {0x00, 0x04, 0x04, (byte) 0x81, 0x21, 0x43, 0x00, 0x00,
                0x42, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00, (byte) text.length()};
        // The body needs ceil(7n / 8) bytes for n septets, computed as (n * 7 + 7) / 8. So "Your"
        // (4 characters, 28 bits) takes 4 bytes.
        byte[] pdu = new byte[head.length + (text.length() * 7 + 7) / 8];
        System.arraycopy(head, 0, pdu, 0, head.length);
        for (int i = 0; i < text.length(); i++) {
            // Each character's low 7 bits form a septet placed at bit i * 7 of the body, packed
            // from the low bit of each byte upward.
            int bit = i * 7, at = head.length + bit / 8, septet = text.charAt(i) & 0x7f;
            // The compound |= narrows to a byte, keeping only the bits that fit. For example, i =
            // 1 starts at bit 7, so only one bit lands in byte 0.
            pdu[at] |= septet << (bit % 8);
            // A septet spills into the next byte only when its offset is 2 or more, since offsets
            // 0 and 1 leave room for all 7 bits. For i = 1 the offset is 7, so septet >> 1, its
            // upper 6 bits, goes to byte 1.
            if (bit % 8 > 1) {
                pdu[at + 1] |= septet >> (8 - bit % 8);
            }
        }
        return pdu;
    }
}
