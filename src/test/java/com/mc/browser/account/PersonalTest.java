/*
 * Robolectric tests that drive a logged-in user's personal centre and profile screens against the
 * stub backend, and check what the screens show, what the stored login user holds and, for the
 * profile fields, what the server keeps. Most tests log in a fresh number with
 * loggedIn(newPhone()), so no account is shared between tests. The profile screen is reached only
 * through the centre, via openEditProfile, which waits until the loaded profile is on screen.
 * Server work finishes asynchronously, so results are polled with waitUntil rather than asserted
 * right after a click. The sign-out tests share signOut, which passes through two dialogs in a
 * fixed order.
 */
package com.mc.browser.account;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.MutableLiveData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.deckview.utils.SharedPreferencesUtil;
import com.mc.browser.R;
import com.mc.browser.ViewTestSupport.BackendTest;
import com.mc.browser.bean.BaseBean;
import com.mc.browser.bean.UserResponse;
import com.mc.browser.bookmarks.BookmarkHistoryActivity;
import com.mc.browser.collection.CollectionActivity;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.Bookmark;
import com.mc.browser.dao.User;
import com.mc.browser.download.DownloadActivity;
import com.mc.browser.network.HttpUtil;
import com.mc.browser.repository.UserRepository;
import com.mc.browser.ui.ChangeBindPhoneActivity;
import com.mc.browser.ui.EditPersonalDataActivity;
import com.mc.browser.ui.LoginActivity;
import com.mc.browser.ui.MessageActivity;
import com.mc.browser.ui.PersonCenterActivity;
import com.mc.browser.ui.SetNickNameActivity;
import com.mc.browser.ui.SetPasswordActivity;
import com.mc.browser.utils.DefaultFormat;
import com.mc.browser.utils.EncryUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.backend.BackendServer;

import static com.mc.browser.ViewTestSupport.*;
import static com.mc.browser.account.AccountTestSupport.collect;
import static com.mc.browser.account.AccountTestSupport.dialogView;
import static com.mc.browser.account.AccountTestSupport.pickInLatestDialog;
import static com.mc.browser.account.AccountTestSupport.startedActivity;
import static com.mc.browser.account.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * For a logged-in user: the personal centre, editing the profile, account security and
 * logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest extends BackendTest {

    /**
     * Starts the centre through its own static starter on the application context, and returns the
     * instance that startedActivity gives for that start.
     */
    private static PersonCenterActivity openPersonCenter() {
        // As the browser menu's account entry opens it for a logged-in user.
        PersonCenterActivity.startActivity(RuntimeEnvironment.getApplication());
        return startedActivity(PersonCenterActivity.class).get();
    }

    /**
     * The profile screen is started for result from the centre, so a test can later read the
     * result code it sets. The wait on the phone field matters: fields read before the profile has
     * loaded would still be empty.
     */
    private static EditPersonalDataActivity openEditProfile() {
        PersonCenterActivity center = openPersonCenter();
        click(center, R.id.v_info);
        EditPersonalDataActivity edit = AccountTestSupport.startedForResult(center, EditPersonalDataActivity.class).get();
        waitUntil("the profile to be shown", () -> text(edit, R.id.tv_phone_value).equals(loginUser().mobile));
        return edit;
    }

    /**
     * Reads the view's text as a String; the id must belong to a TextView, or the cast throws.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns from the shadow's queue, so successive
     * calls check the started screens one click at a time and in order. Screens are compared by
     * class name only.
     */
    private static void assertOpens(Activity activity, int id, Class<?> screen) {
        click(activity, id);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void personalCentreShowsTheUserAndItsEntries() throws Exception {
        User user = loggedIn(newPhone());
        PersonCenterActivity center = openPersonCenter();
        // The nickname reaches the title asynchronously, so the entries are checked only once it
        // is shown.
        waitUntil("the user's name", () -> user.nickName.equals(text(center, R.id.tv_title)));

        assertOpens(center, R.id.tv_bookmark, BookmarkHistoryActivity.class);
        assertOpens(center, R.id.tv_collection, CollectionActivity.class);
        assertOpens(center, R.id.tv_my_download, DownloadActivity.class);
        assertOpens(center, R.id.tv_my_message, MessageActivity.class);
    }

    @Test
    public void nicknameSexBirthdayAndAreaAreSavedAndShown() throws Exception {
        loggedIn(newPhone());
        EditPersonalDataActivity edit = openEditProfile();

        // The nickname screen is started from the profile; after it closes, both the profile row
        // and the stored login user must carry the new name.
        click(edit, R.id.tv_nick_name);
        SetNickNameActivity nickName = startedActivity(SetNickNameActivity.class).get();
        type(nickName, R.id.et_nickname, "Surfer");
        click(nickName, R.id.btn_ok);
        waitUntil("the nickname screen to close", nickName::isFinishing);
        waitUntil("the new nickname on the profile", () -> "Surfer".equals(text(edit, R.id.tv_nick_name_value)));
        assertEquals("Surfer", loginUser().nickName);

        click(edit, R.id.tv_sex);
        // The wheel takes the profile's day colours and its rows are as close as the wheel allows.
        List<NumberPicker> wheels = new ArrayList<>();
        // collect walks the latest dialog's view tree and adds every NumberPicker it finds, so the
        // sex wheel is index 0.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class, wheels);
        assertEquals(edit.getColor(R.color.color_e0), wheels.get(0).getTextColor());
        assertEquals(edit.getColor(R.color.color_80), ((TextView) wheels.get(0).getChildAt(0)).getCurrentTextColor());
        // Three rows of 48dp each, with the pixel size truncated per row before multiplying: at
        // density 1.0 that is 3 * 48 = 144 px, and at density 2.0 it is 3 * 96 = 288 px.
        assertEquals(3 * (int) (48 * edit.getResources().getDisplayMetrics().density), wheels.get(0).getHeight());
        // Index 1 is the second entry, which is man, so the stored sex becomes "1".
        pickInLatestDialog(1); // woman, man
        waitUntil("the sex to be saved", () -> "1".equals(loginUser().sex));
        assertEquals(edit.getString(R.string.sex_man), text(edit, R.id.tv_sex_value));

        click(edit, R.id.tv_birthday);
        pickInLatestDialog(1990, 5, 17);
        // The stored birthday is read back through getBirthdayLong and DefaultFormat.longToString,
        // so these three picker arguments must format as 1990-05-17.
        waitUntil("the birthday to be saved", () -> "1990-05-17".equals(DefaultFormat.longToString(loginUser().getBirthdayLong())));
        assertEquals("1990-05-17", text(edit, R.id.tv_birthday_value));

        // The birthday dialog is kept so the wait below can tell when a new dialog has appeared;
        // otherwise the area pick could land in the old birthday picker.
        Dialog birthdayPicker = ShadowDialog.getLatestDialog();
        click(edit, R.id.tv_area);
        waitUntil("the area picker", () -> ShadowDialog.getLatestDialog() != birthdayPicker);
        // The first entry is taken at each of the three levels. The test does not fix the area's
        // name; it only requires a non-empty value that the login user then stores.
        pickInLatestDialog(0, 0, 0);
        String area = text(edit, R.id.tv_area_value);
        assertFalse(area.isEmpty());
        waitUntil("the area to be saved", () -> area.equals(loginUser().address));
        // The server keeps them too.
        Map<String, Object> token = new HashMap<>();
        // The token is put in a map and encrypted with EncryUtil.encry, then getUserInfo is read
        // synchronously with blockingFirst, so the check does not go through the app's cached
        // user.
        token.put("token", loginUser().token);
        User saved = HttpUtil.getLoginApi().getUserInfo(EncryUtil.encry(token)).blockingFirst().getData();
        assertEquals("Surfer", saved.nickName);
        assertEquals("1", saved.sex);
        // The raw stored birthday is compared, not its formatted string.
        assertEquals(loginUser().birthday, saved.birthday);
        assertEquals(area, saved.address);
    }

    @Test
    public void emptyNicknameIsRefused() throws Exception {
        User user = loggedIn(newPhone());
        // The nickname screen is started directly, without the profile in front of it.
        SetNickNameActivity.startActivity(RuntimeEnvironment.getApplication());
        SetNickNameActivity nickName = startedActivity(SetNickNameActivity.class).get();
        // Blanks only; the toast is asserted straight after the click with no wait, so the refusal
        // must come from a local check. The screen stays open and the stored nickname is
        // unchanged.
        type(nickName, R.id.et_nickname, "   ");
        click(nickName, R.id.btn_ok);
        assertEquals(nickName.getString(R.string.nickname_limit), ShadowToast.getTextOfLatestToast());
        assertFalse(nickName.isFinishing());
        assertEquals(user.nickName, loginUser().nickName);
    }

    @Test
    public void avatarFromAPickedImageIsUploaded() throws Exception {
        loggedIn(newPhone());
        EditPersonalDataActivity edit = openEditProfile();
        // Storage write permission is granted before the avatar dialog is used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The phone's gallery, which answers ACTION_PICK with a picture.
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
        // Registers an activity that resolves the ACTION_PICK image intent, so the package manager
        // finds a gallery for it.
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "com.example.gallery.PickActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(pick, gallery);

        click(edit, R.id.tv_avatar);
        // dialogView finds the view inside the dialog fragment tagged "avatar"; its first option
        // starts the pick, and idle runs the work that start posts.
        assertTrue(dialogView(edit, "avatar", R.id.tv_personal_one).performClick());
        idle();
        // The started intent is kept so the result below is delivered against the same request the
        // screen made.
        Intent started = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, started.getAction());

        // A plain 300x200 PNG is written to the cache directory and handed back as a file Uri, as
        // a gallery would return it.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF4A83FF);
        try (OutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The upload counts as done once the stored avatar path points under the stub server's
        // avatar/ path.
        String avatars = System.getProperty(BackendServer.HOST_PROPERTY) + "avatar/";
        waitUntil("the avatar to be uploaded", () -> loginUser().avatarPath != null && loginUser().avatarPath.startsWith(avatars));
    }

    @Test
    public void changeTheBoundPhone() throws Exception {
        loggedIn(newPhone());
        EditPersonalDataActivity edit = openEditProfile();
        click(edit, R.id.tv_phone);
        ChangeBindPhoneActivity change = startedActivity(ChangeBindPhoneActivity.class).get();

        // A number that already has an account is refused.
        String taken = newPhone();
        register(taken);
        type(change, R.id.et_phone, taken);
        click(change, R.id.txt_get_verifycode);
        waitUntil("the server's answer", () -> "This number is already registered".equals(ShadowToast.getTextOfLatestToast()));

        // A second fresh number is then used; smsCode reads the code issued after the get-code
        // click.
        String newPhone = newPhone();
        type(change, R.id.et_phone, newPhone);
        click(change, R.id.txt_get_verifycode);
        type(change, R.id.et_vericode, smsCode(newPhone));
        click(change, R.id.btn_next_step);
        waitUntil("the change screen to close", change::isFinishing);
        waitUntil("the new number on the profile", () -> newPhone.equals(text(edit, R.id.tv_phone_value)));
        assertEquals(newPhone, loginUser().mobile);
    }

    @Test
    public void setAPasswordThenLogInWithIt() throws Exception {
        String phone = newPhone();
        loggedIn(phone);
        EditPersonalDataActivity edit = openEditProfile();
        // With no password yet the row offers to set one; compare modifyThePasswordNeedsTheOldOne,
        // where it offers to modify it.
        assertEquals(edit.getString(R.string.set_password), text(edit, R.id.tv_update_password_value));
        click(edit, R.id.tv_update_password);
        SetPasswordActivity set = startedActivity(SetPasswordActivity.class).get();
        type(set, R.id.et_password, "first-pass-1");
        type(set, R.id.et_password_re, "first-pass-1");
        click(set, R.id.btn_ok);

        waitUntil("the password screen to close", set::isFinishing);
        // Setting the password signs the user out, to log in again with it.
        waitUntil("the sign-out", () -> loginUser() == null);
        // Logging in goes straight through UserRepository with the new password; code 0 is
        // success.
        MutableLiveData<UserResponse> login = new UserRepository().loginByPhoneAndPassword(phone, "first-pass-1", "");
        waitUntil("the password login", () -> login.getValue() != null);
        assertEquals(0, login.getValue().code);
    }

    @Test
    public void aPasswordTheServerRefusesLeavesTheUserLoggedIn() throws Exception {
        User user = loggedIn(newPhone());
        // io work runs at once, so a sign-out after the answer would be done by the time it is seen.
        runIoAtOnce();
        // The server refuses the password (code 5: the two entries differ).
        MutableLiveData<BaseBean> reply = new UserRepository().setPassword(user.token, "first-pass-1", "other-pass-2");
        waitUntil("the server's answer", () -> reply.getValue() != null);
        assertEquals(5, reply.getValue().code);
        assertNotNull(loginUser());
    }

    @Test
    public void modifyThePasswordNeedsTheOldOne() throws Exception {
        String phone = newPhone();
        // The account is registered with a password and logged in with it, so the profile offers
        // to modify rather than set.
        registerWithPassword(phone, "old-password-1");
        AccountTestSupport.loginWithPassword(phone, "old-password-1");
        EditPersonalDataActivity edit = openEditProfile();
        assertEquals(edit.getString(R.string.modify_password), text(edit, R.id.tv_update_password_value));
        click(edit, R.id.tv_update_password);
        SetPasswordActivity modify = startedActivity(SetPasswordActivity.class).get();

        type(modify, R.id.et_old_password, "not-the-old-one");
        type(modify, R.id.et_password, "new-password-2");
        type(modify, R.id.et_password_re, "new-password-2");
        click(modify, R.id.btn_ok);
        // The wrong old password is refused by the server, and the user stays logged in.
        waitUntil("the server's answer", () -> "The old password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(loginUser());

        // Only the old password is retyped; the new password fields keep what was typed before.
        type(modify, R.id.et_old_password, "old-password-1");
        click(modify, R.id.btn_ok);
        waitUntil("the password screen to close", modify::isFinishing);
        // The user is signed out and the login screen opened.
        waitUntil("the sign-out", () -> loginUser() == null);
        // Called for its check that the login screen was started; the returned value is not
        // needed.
        startedActivity(LoginActivity.class);
    }

    @Test
    public void bindAndUnbindWeChat() throws Exception {
        loggedIn(newPhone());
        // installWeChat is called before the profile opens; the row then offers binding.
        AccountTestSupport.installWeChat();
        EditPersonalDataActivity edit = openEditProfile();
        assertEquals(edit.getString(R.string.bind_now), text(edit, R.id.tv_weixin_value));

        click(edit, R.id.tv_weixin);
        // The openId is built from a fresh number so it differs from test to test; the stub names
        // the bound user "WeChat user " followed by it.
        String openId = "wx-" + newPhone();
        AccountTestSupport.deliverWeChatAuthCode(openId);
        waitUntil("WeChat on the profile", () -> ("WeChat user " + openId).equals(text(edit, R.id.tv_weixin_value)));
        assertEquals("WeChat user " + openId, loginUser().weixinNickName);

        click(edit, R.id.tv_weixin);
        // The view clicked in the "unbind_weixin" dialog is the one that goes on to unbind, as the
        // waits below show.
        assertTrue(dialogView(edit, "unbind_weixin", R.id.tv_wait_wait).performClick());
        waitUntil("WeChat to be unbound", () -> loginUser().weixinNickName == null);
        waitUntil("the profile to offer binding again", () -> edit.getString(R.string.bind_now).equals(text(edit, R.id.tv_weixin_value)));
    }

    /**
     * The title's right button opens the "personal" dialog, whose first option opens a second
     * dialog; choice is the button clicked there: tv_negative keeps the local data and tv_positive
     * clears it, as the two log-out tests show.
     */
    private static void signOut(EditPersonalDataActivity edit, int choice) {
        click(edit, R.id.tv_title_right);
        assertTrue(dialogView(edit, "personal", R.id.tv_personal_one).performClick());
        idle();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(choice).performClick());
    }

    /**
     * The bookmark is saved before any login, so it has no userId.
     */
    private static void saveBookmark() {
        Bookmark bookmark = new Bookmark();
        bookmark.bookmarkTitle = "Example";
        bookmark.bookmarkWebsite = "https://example.org/";
        bookmark.itselfId = 7_000L;
        bookmark.parentId = -1;
        bookmark.level = 2;
        AppDataBase.INSTANCE.getBookmarkDao().insertBookmark(bookmark);
    }

    @Test
    public void logOutKeepingTheLocalData() throws Exception {
        saveBookmark();
        loggedIn(newPhone());
        EditPersonalDataActivity edit = openEditProfile();
        signOut(edit, R.id.tv_negative);

        waitUntil("the profile screen to close", edit::isFinishing);
        // The profile screen ends with RESULT_OK, which the centre that started it for result
        // receives.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertNull(loginUser());
        Bookmark kept = AppDataBase.INSTANCE.getBookmarkDao().getAllBookmark().get(0);
        assertEquals("https://example.org/", kept.bookmarkWebsite);
        // The kept bookmark is still not tied to any user.
        assertNull(kept.userId);
    }

    @Test
    public void logOutClearingTheLocalData() throws Exception {
        saveBookmark();
        loggedIn(newPhone());
        EditPersonalDataActivity edit = openEditProfile();
        signOut(edit, R.id.tv_positive);

        waitUntil("the profile screen to close", edit::isFinishing);
        assertNull(loginUser());
        // Choosing tv_positive clears the bookmark saved before login as well.
        assertTrue(AppDataBase.INSTANCE.getBookmarkDao().getAllBookmark().isEmpty());
    }

    @Test
    public void logOutWhileSyncingIsRefused() throws Exception {
        loggedIn(newPhone());
        EditPersonalDataActivity edit = openEditProfile();
        // A false "sync_data" flag means a sync is running, and sign-out is then refused.
        SharedPreferencesUtil.saveData(edit, "sync_data", false);
        signOut(edit, R.id.tv_negative);

        waitUntil("the refusal", () -> edit.getString(R.string.sign_out_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        assertNotNull(loginUser());
        // The sync the flag stood for ends (reset waits for a running sync).
        SharedPreferencesUtil.saveData(edit, "sync_data", true);
    }
}
