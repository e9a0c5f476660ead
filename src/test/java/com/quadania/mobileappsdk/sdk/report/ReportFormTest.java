/*
 * Drives the SDK's report form from the example game's host with text steps and checks what
 * reaches StubReports. Each test calls started(), then opens the form with a call step whose
 * colon-separated pairs set the form's options. It then types into fields by resource name and
 * clicks submit. The string each step returns describes the screen and is searched for toasts and
 * the top activity. SdkTestCase resets StubReports before every test, so index 0 is always the
 * test's first accepted submit.
 */
package com.quadania.mobileappsdk.sdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import sdktest.SdkTestCase;
import stubserver.StubReports;

public class ReportFormTest extends SdkTestCase {

    /**
     * Resource name of the content box: a type step needs the name after "type:", while SUBMIT is
     * already a whole step.
     */
    private static final String CONTENT = "evvenia_base_id_report_et_content";
    private static final String SUBMIT = "click:evvenia_base_id_report_btn_submit";

    @Test
    public void theFormSubmitsAReportTheStandInKeeps() {
        started();
        // feedtype lists the categories comma-separated; sub_name is later asserted as Cheating,
        // the first of the two, and no step picks one.
        String shown = host.step("call:feedBack:notify_type=1:feedtype=Cheating,Abuse:zone_id=3:role_id=r9");
        assertTrue(shown, shown.contains("on top: GAReportActivity") && shown.contains("Cheating"));
        host.step("type:evvenia_base_id_report_tv_name=BadGuy");
        host.step("type:" + CONTENT + "=He used a speed hack");
        shown = host.step(SUBMIT);
        // A submit that goes through closes the form, so the game is back on top.
        assertTrue(shown, shown.contains("on top: GameActivity"));
        List<StubReports.Report> reports = StubReports.reports();
        assertEquals(1, reports.size());
        StubReports.Report r = reports.get(0);
        // Typed fields and call pairs each land in a named report field; game_id is not passed in
        // this call at all.
        assertEquals("He used a speed hack", r.fields.get("content"));
        assertEquals("Cheating", r.fields.get("sub_name"));
        assertEquals("BadGuy", r.fields.get("target_role_name"));
        assertEquals("3", r.fields.get("zone_id"));
        assertEquals("r9", r.fields.get("role_id"));
        assertEquals("5001", r.fields.get("game_id"));
        assertEquals("1", r.fields.get("notify_type"));
    }

    @Test
    public void contentNeedsSixCharactersUnlessAPresetListIsShown() {
        started();
        host.step("call:feedBack:notify_type=1:feedaccount=1");
        // "short" has 5 characters, one below the 6 the toast asks for, so the submit is refused
        // and no report is kept.
        host.step("type:" + CONTENT + "=short");
        String shown = host.step(SUBMIT);
        assertTrue(shown, shown.contains("toast: Please describe what happened (at least 6 characters)"));
        assertTrue(shown, shown.contains("on top: GAReportActivity"));
        assertTrue(StubReports.reports().isEmpty());
        // Closes this form so the next call opens a new one.
        host.step("click:evvenia_base_id_report_img_close");

        // a preset content list replaces the text box: its selection is sent
        host.step("call:feedBack:notify_type=1:feedaccount=1:feedcontent=Lag,Crash");
        assertEquals(View.GONE, host.view("evvenia_base_id_report_lin_content").getVisibility());
        // Nothing is typed here, so the length check does not apply and the first preset, Lag, is
        // sent as content.
        host.step(SUBMIT);
        assertEquals("Lag", StubReports.reports().get(0).fields.get("content"));
    }

    @Test
    public void imagesStopAtTheLimitAndAreUploaded() throws Exception {
        started();
        // feedImgaeMax, spelled as the call expects, caps the pictures; with 1 the grid starts
        // with a single add tile.
        host.step("call:feedBack:notify_type=1:feedaccount=1:feedImgaeMax=1");
        ViewGroup tiles = (ViewGroup) host.view("evvenia_base_id_report_gv_img");
        assertEquals(1, tiles.getChildCount());
        // Storage permissions are granted before the tile and photo clicks that lead to the
        // picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.step("click:evvenia_base_id_report_iv_item");
        host.step("click:evvenia_base_id_image_photo");
        // the gallery answers with a picture
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GAReportActivity form = (GAReportActivity) host.top();
        // The picker's answer is handed straight to the form's onActivityResult, with a file URI
        // to the PNG written above.
        form.onActivityResult(1002, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // one picture and no add tile: the limit is reached
        assertEquals(1, tiles.getChildCount());
        assertEquals(View.VISIBLE, tiles.getChildAt(0).findViewById(
                form.getResources().getIdentifier("evvenia_base_id_report_iv_item_del", "id", form.getPackageName())).getVisibility());
        host.step("type:" + CONTENT + "=The shop charged me twice");
        host.step(SUBMIT);
        StubReports.Report r = StubReports.reports().get(0);
        // The picture goes out as a single file under the upload[] field, with non-empty bytes.
        assertEquals(1, r.files.size());
        assertEquals("upload[]", r.files.get(0).field);
        assertTrue(r.files.get(0).bytes.length > 0);

        // a limit of 0 hides the image row
        host.step("call:feedBack:notify_type=1:feedImgaeMax=0");
        assertEquals(View.GONE, host.view("evvenia_base_id_report_lin_img").getVisibility());
    }

    @Test
    public void notifyTypeZeroAsksForAPhoneAndTheSmsCode() {
        started();
        // notify_type is left out here, and the phone and code steps below show that this means
        // type 0.
        host.step("call:feedBack:feedaccount=1");
        host.step("type:" + CONTENT + "=Someone stole my items");
        // The first type-0 submit sends nothing: it swaps the content box for the phone and code
        // row.
        String shown = host.step(SUBMIT);
        assertEquals(View.VISIBLE, host.view("evvenia_base_id_report_lin_verify").getVisibility());
        assertEquals(View.GONE, host.view("evvenia_base_id_report_lin_content").getVisibility());
        assertTrue(shown, shown.contains("Get code"));
        // Asking for a code while the phone box is empty is refused with a toast.
        shown = host.step("click:evvenia_base_id_report_tv_send_smscode");
        assertTrue(shown, shown.contains("toast: Please enter your phone number"));

        host.step("type:evvenia_base_id_report_et_mobile=13800138000");
        shown = host.step("click:evvenia_base_id_report_tv_send_smscode");
        // A sent code starts a resend countdown, and StubReports keeps the issued code per phone
        // number.
        assertTrue(shown, shown.contains("until resend"));
        String code = StubReports.smsCode("13800138000");
        assertNotNull(code);
        shown = host.step(SUBMIT);
        assertTrue(shown, shown.contains("toast: Please enter the verification code"));
        // Picks a code sure to differ from the issued one: 111111 if that is 000000, else 000000;
        // the submit fails and the form stays.
        host.step("type:evvenia_base_id_report_et_sms=" + (code.equals("000000") ? "111111" : "000000"));
        shown = host.step(SUBMIT);
        assertTrue(shown, shown.contains("on top: GAReportActivity"));
        assertTrue(StubReports.reports().isEmpty());

        // With the issued code the report goes through, carrying the phone and notify_type 0.
        host.step("type:evvenia_base_id_report_et_sms=" + code);
        shown = host.step(SUBMIT);
        assertTrue(shown, shown.contains("on top: GameActivity"));
        StubReports.Report r = StubReports.reports().get(0);
        assertEquals("13800138000", r.fields.get("phone"));
        assertEquals("0", r.fields.get("notify_type"));
        assertEquals("Someone stole my items", r.fields.get("content"));
    }

    @Test
    public void feedBackNoUIAnswersOnMessage81() {
        started();
        // feedBackNoUI sends a report straight from the call's pairs with no form, and answers
        // with a message whose what is 81.
        host.step("call:feedBackNoUI:notify_type=1:feedcontent=Lag in zone 3:feedtype=Bug:target_role_name=Bob");
        List<String> answers = messages(81);
        String last = answers.get(answers.size() - 1);
        // Only the latest what-81 message is checked, since earlier steps may also have added
        // some.
        assertTrue(last, last.startsWith("message what=81 errcode=0 json={\"type\":\"feedBackNoUI\",\"msg\":{\"code\":0"));
        StubReports.Report r = StubReports.reports().get(0);
        assertEquals("Lag in zone 3", r.fields.get("content"));
        assertEquals("Bug", r.fields.get("sub_name"));
        assertEquals("Bob", r.fields.get("target_role_name"));
        // feedback_type is not among the call's pairs, yet the report carries 2.
        assertEquals("2", r.fields.get("feedback_type"));

        // notify type 0 needs the code feedBackSMS had sent
        host.step("call:feedBackNoUI:feedcontent=Chat abuse:phone=13900139000:sms_code=123");
        answers = messages(81);
        last = answers.get(answers.size() - 1);
        // Code 123 was never issued for this phone, so errcode is -1 and the report count stays at
        // 1.
        assertTrue(last, last.startsWith("message what=81 errcode=-1 json={\"type\":\"feedBackNoUI\""));
        assertEquals(1, StubReports.reports().size());
        // feedBackSMS issues the code for the phone and also answers on message 81.
        host.step("call:feedBackSMS:phone=13900139000");
        answers = messages(81);
        last = answers.get(answers.size() - 1);
        assertTrue(last, last.startsWith("message what=81 errcode=0 json={\"type\":\"feedBackSMS\""));
        String code = StubReports.smsCode("13900139000");
        host.step("call:feedBackNoUI:feedcontent=Chat abuse:phone=13900139000:sms_code=" + code);
        // The new report follows the first one, so it sits at index 1.
        assertEquals(2, StubReports.reports().size());
        assertEquals("13900139000", StubReports.reports().get(1).fields.get("phone"));
        assertFalse(messages(81).get(messages(81).size() - 1).contains("errcode=-1"));
    }
}
