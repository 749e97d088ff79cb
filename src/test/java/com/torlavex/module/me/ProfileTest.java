/*
 * Robolectric tests that drive the profile screens reached from the Me tab: editing the name,
 * gender and city, picking, cropping and uploading an avatar, changing the login password behind
 * an image captcha, and binding an inviter code. Each test works the real activities through the
 * MeTestBase helpers and then checks the backend's user record through me(). That record is shared
 * by all tests, so tests that change the password or the inviter put the old value back at the
 * end.
 */
package com.torlavex.module.me;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torlavex.common.mySdk.kit.picker.city.PickCityDialog;
import com.torlavex.module.me.activity.ModifyHeadPortraitActivity;
import com.torlavex.module.me.activity.ModifyPasswordActivity;
import com.torlavex.module.me.activity.PersonalInfoActivity;
import com.torlavex.module.me.activity.WriteInvitationCodeActivity;
import com.torlavex.module.me.fragment.MeHomeFragment;
import com.torlavex.saasplatform.activity.LoginActivity;
import com.yalantis.ucrop.UCropActivity;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import server.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Personal info, avatar, login password, inviter's code. */
public class ProfileTest extends MeTestBase {

    /**
     * Opens main tab 4 (MeHomeFragment) and taps its avatar. The cast assumes the tap started
     * PersonalInfoActivity; next() turns the started intent into that activity.
     */
    static PersonalInfoActivity personalInfo() throws Exception {
        MeHomeFragment tab = mainTab(4, MeHomeFragment.class);
        tab.getView().findViewById(R.id.img_head_portrait).performClick();
        return (PersonalInfoActivity) next(tab.getActivity());
    }

    @Test
    public void editNameGenderAndCity() throws Exception {
        PersonalInfoActivity info = personalInfo();
        EditText name = info.findViewById(R.id.tv_user_name);
        // The field fills once the profile has loaded, so the loaded name is in place before the
        // new one is typed over it.
        waitFor("name", () -> name.getText().length() > 0);
        name.setText("新名字");
        ((RadioGroup) info.findViewById(R.id.gb_selected_sex)).check(R.id.rb_sex_woman);
        click(info, R.id.tv_selected_area);
        // Tapping the area only shows PickCityDialog, tagged with its simple class name. No city
        // is picked, so the city is not asserted.
        assertNotNull(info.getSupportFragmentManager().findFragmentByTag(PickCityDialog.class.getSimpleName()));
        click(info, R.id.btn_save);
        waitToast("修改成功");
        assertEquals("新名字", Json.s(me(), "user_name"));
        // The woman radio button is stored as gender 2.
        assertEquals(2, Json.i(me(), "user_gender"));
    }

    @Test
    public void avatarIsPickedCroppedAndUploaded() throws Exception {
        ModifyHeadPortraitActivity avatar = open(ModifyHeadPortraitActivity.class);
        // Camera and storage permissions are granted so the album button goes on to start the
        // picker for a result.
        shadowOf(avatar.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(avatar, R.id.btn_selected_photo_form_album);
        // This intent is the key that receiveResult needs to deliver the picker's answer back to
        // this screen.
        Intent pick = shadowOf(avatar).getNextStartedActivityForResult().intent;
        File photo = new File(avatar.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a real 300x200 PNG so the cropper has an actual image file to read.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<Uri> chosen = new ArrayList<>();
        chosen.add(Uri.fromFile(photo));
        // Answers the picker as Matisse does: one file Uri in EXTRA_RESULT_SELECTION, which leads
        // the screen to start the cropper.
        shadowOf(avatar).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, chosen));
        Intent crop = shadowOf(avatar).getNextStartedActivityForResult().intent;
        // The cropper is only created, not resumed. The result code and intent it has set by then
        // are forwarded to the avatar screen as the crop result.
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop).create().get();
        shadowOf(avatar).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        waitToast("修改成功");
        // The upload stores a server path under "uploads/".
        assertTrue(Json.s(me(), "user_avatar").startsWith("uploads/"));
    }

    @Test
    public void changePasswordWithCaptchaThenLogIn() throws Exception {
        ModifyPasswordActivity pwd = open(ModifyPasswordActivity.class);
        // Opening the screen requests an image captcha, and its answer shows up in the backend
        // outbox.
        waitFor("captcha", () -> captcha() != null);
        // Reads the current password from the record, so the test does not depend on the value it
        // starts with.
        String old = Json.s(me(), "login_password");
        ((TextView) pwd.findViewById(R.id.et_old_password)).setText(old);
        ((TextView) pwd.findViewById(R.id.et_password)).setText("654321");
        ((TextView) pwd.findViewById(R.id.et_confirm_password)).setText("654320");
        ((TextView) pwd.findViewById(R.id.et_message_code)).setText(captcha());
        // The confirmation is 654320 against 654321, so this attempt must be refused with a
        // mismatch toast.
        click(pwd, R.id.btn_next);
        waitToast("两次密码输入不一致");
        ((TextView) pwd.findViewById(R.id.et_confirm_password)).setText("654321");
        click(pwd, R.id.btn_next);
        waitToast("修改成功,请重新登录");
        assertEquals("654321", Json.s(me(), "login_password"));
        // A successful change sends the user to LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(pwd).getNextStartedActivity().getComponent().getClassName());
        // Restores the shared record's password so later tests can still log in with it.
        me().addProperty("login_password", old);
    }

    /** The last image captcha's answer, from the backend's outbox. */
    static String captcha() {
        // Scans the outbox from newest to oldest and takes the text after the last colon of the
        // first "captcha:" entry. For example, "captcha:k:7Q2X" gives "7Q2X".
        List<String> out = SERVER.outbox();
        for (int i = out.size() - 1; i >= 0; i--) {
            if (out.get(i).startsWith("captcha:")) {
                return out.get(i).substring(out.get(i).lastIndexOf(':') + 1);
            }
        }
        // No captcha yet returns null, which is what the waitFor in the password test polls on.
        return null;
    }

    @Test
    public void bindInviterCode() throws Exception {
        // Clears the inviter before the screen loads, so the test starts from an unbound account
        // whatever ran before.
        me().addProperty("inviter_id", 0);
        PersonalInfoActivity info = personalInfo();
        click(info, R.id.container_invitation_code);
        WriteInvitationCodeActivity write = (WriteInvitationCodeActivity) next(info);
        // An empty code is refused with the "please fill in" toast.
        click(write, R.id.btn_send);
        waitToast("请填写邀请码");
        ((TextView) write.findViewById(R.id.et_content)).setText("DEMO02");
        click(write, R.id.btn_send);
        waitToast("绑定邀请码成功");
        // The backend resolves code DEMO02 to user 10002. The stored id is read back as a string.
        assertEquals("10002", Json.s(me(), "inviter_id"));
        // Resets the inviter so the shared record is unbound again.
        me().addProperty("inviter_id", 0);
    }
}
