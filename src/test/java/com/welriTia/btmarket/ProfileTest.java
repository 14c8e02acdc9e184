/*
 * Covers the customer's profile under Robolectric against the shop server: the profile tab with
 * edit and month invoice download, the bank details form with camera capture, crop and saved
 * image, the bank form's field checks and gallery fallback, and the edit form's empty-field
 * refusals. Each test signs in as the seeded customer first. The private helpers drive picker
 * dialogs and snackbar checks by tapping a field or the save button and waiting on the outcome.
 * profile and awaitBankFrag look up the fragment in fragment_container on every call, so they
 * follow fragment changes.
 */
package com.welriTia.btmarket;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.cocosw.bottomsheet.BottomSheet;
import com.welriTia.btmarket.activity.AccountDetails;
import com.welriTia.btmarket.activity.Dashboard;
import com.welriTia.btmarket.activity.EditProfile;
import com.welriTia.btmarket.fragments.BankFrag;
import com.welriTia.btmarket.utils.MainFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile, edit, month invoice; account details with image, crop, compression, upload. */
public class ProfileTest extends ShopTestBase {

    /**
     * A built controller is used instead of start so the dashboard can be paused while EditProfile
     * saves and resumed after; the tab is then awaited to show the new name.
     */
    @Test
    public void profileShowsEditsAndDownloadsMonthInvoice() throws Exception {
        signIn(CUSTOMER, CUSTOMER_PASSWORD);
        ActivityController<Dashboard> controller = Robolectric.buildActivity(Dashboard.class).setup();
        Dashboard dash = controller.get();
        dash.findViewById(R.id.llProfile).performClick();
        // The download icon is awaited first and the name next, since the tab's view can be
        // present before its profile data.
        await(() -> profile(dash).findViewById(R.id.ivDownlaod) != null);
        await(() -> "Asha Patel".equals(text(profile(dash), R.id.tvName)));
        assertEquals("9100000002", text(profile(dash), R.id.tvMobile));

        // llEdit is reached as a field of Dashboard rather than found by id.
        dash.llEdit.performClick();
        EditProfile edit = start(EditProfile.class, awaitStarted(dash, EditProfile.class));
        assertEquals("Asha Patel", text(edit.getWindow().getDecorView(), R.id.etName));
        setText(edit, R.id.etName, "Asha Shah");
        setText(edit, R.id.etMobile, "9200000000");
        controller.pause();
        edit.findViewById(R.id.btnSave).performClick();
        await(edit::isFinishing);
        controller.resume();
        await(() -> "Asha Shah".equals(text(profile(dash), R.id.tvName)));
        assertEquals("9200000000", text(profile(dash), R.id.tvMobile));

        // The invoice must be reported ready before the download icon is tapped.
        awaitToast("Invoice ready");
        profile(dash).findViewById(R.id.ivDownlaod).performClick();
        awaitToast("Download complete");
        // The pattern fixes the name to BtMarket, eight digits, an underscore, six digits and
        // .pdf.
        File[] pdfs = Environment.getExternalStorageDirectory().listFiles((d, n) -> n.matches("BtMarket\\d{8}_\\d{6}\\.pdf"));
        assertEquals(1, pdfs.length);
        assertTrue(new String(Files.readAllBytes(pdfs[0].toPath()), "ISO-8859-1").startsWith("%PDF"));
    }

    @Test
    public void bankDetailsSaveWithCroppedCompressedImage() throws Exception {
        signIn(CUSTOMER, CUSTOMER_PASSWORD);
        AccountDetails account = start(AccountDetails.class);
        BankFrag bank = awaitBankFrag(account);
        setText(account, R.id.etName, "Asha Patel");
        setText(account, R.id.etAccountNumber, "123456789012");
        setText(account, R.id.etIFSCCode, "HDFC0001234");
        setText(account, R.id.etBranchName, "Fort");
        setText(account, R.id.etBankName, "HDFC Bank");
        // The first pick passes null as the previous dialog, so any showing picker counts, and row
        // 0 is India; the state pick passes the country picker so only a newly opened dialog is
        // taken, and row 1 is Gujarat.
        pick(account, R.id.etCountry, null, 0);
        assertEquals("India", text(account.getWindow().getDecorView(), R.id.etCountry));
        pick(account, R.id.etState, ShadowDialog.getLatestDialog(), 1);
        assertEquals("Gujarat", text(account.getWindow().getDecorView(), R.id.etState));

        // Camera route: the sheet's Camera item hands the camera app a FileProvider address; the
        // camera writes a photo there and answers RESULT_OK; the fragment sends it to the crop screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        account.findViewById(R.id.btnUpload).performClick();
        BottomSheet sheet = (BottomSheet) ShadowDialog.getLatestDialog();
        GridView items = sheet.findViewById(R.id.bottom_sheet_gridview);  // menu order: Camera first
        // Position 0 is the Camera entry; the click has no view and uses the row's own id.
        items.performItemClick(null, 0, items.getItemIdAtPosition(0));
        ShadowActivity.IntentForResult camera = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The photo address must be a content URI with the app's FileProvider authority, not a
        // file path.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://com.welriTia.btmarket.fileprovider", photo.getScheme() + "://" + photo.getAuthority());
        // The test writes a 60 x 40 RGB PNG through the content resolver to the address the camera
        // was given, then reports RESULT_OK with no data intent, since the photo is already at
        // that address.
        try (OutputStream out = account.getContentResolver().openOutputStream(photo)) {
            ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", out);
        }
        shadowOf(account).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The fragment answers the camera result by starting the crop screen MainFragment for a
        // result.
        ShadowActivity.IntentForResult crop = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(MainFragment.class.getName(), crop.intent.getComponent().getClassName());
        MainFragment cropper = start(MainFragment.class, crop.intent);
        cropper.findViewById(R.id.btnDone).performClick();
        // The crop screen's result code and intent are handed back to the account screen by hand
        // through receiveResult, which is how Robolectric delivers results between activities.
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(account).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        // The shown path ends in .jpg once the cropped image has been compressed, and that file
        // must exist with a non-zero length.
        await(() -> text(account.getWindow().getDecorView(), R.id.tvImagePath).endsWith(".jpg"));
        assertTrue(new File(text(account.getWindow().getDecorView(), R.id.tvImagePath)).length() > 0);

        account.findViewById(R.id.btnSave).performClick();
        awaitToast("Bank details saved");
        assertTrue(account.isFinishing());

        // A fresh screen reloads the saved details; the image path is now a url under the server's
        // /files/, not the local file.
        AccountDetails again = start(AccountDetails.class);
        awaitBankFrag(again);
        View root = again.getWindow().getDecorView();
        assertEquals("123456789012", text(root, R.id.etAccountNumber));
        assertEquals("HDFC Bank", text(root, R.id.etBankName));
        assertEquals("Gujarat", text(root, R.id.etState));
        assertEquals("India", text(root, R.id.etCountry));
        assertTrue(text(root, R.id.tvImagePath).startsWith(server.baseUrl() + "/files/"));
    }

    /**
     * Each save shows the message for the first field still missing: account number after only the
     * name, bank name after IFSC and branch, then the image once all text is set, with the state
     * typed rather than picked. The form must stay open.
     */
    @Test
    public void bankFormNamesTheMissingFieldAndOpensGalleryWithoutFolder() throws Exception {
        signIn(CUSTOMER, CUSTOMER_PASSWORD);
        AccountDetails account = start(AccountDetails.class);
        awaitBankFrag(account);
        setText(account, R.id.etName, "Asha Patel");
        assertSnackbar(account, "Please enter account number");
        setText(account, R.id.etAccountNumber, "123456789012");
        setText(account, R.id.etIFSCCode, "HDFC0001234");
        setText(account, R.id.etBranchName, "Fort");
        assertSnackbar(account, "Please enter bank name");
        setText(account, R.id.etBankName, "HDFC Bank");
        setText(account, R.id.etState, "Gujarat");
        assertSnackbar(account, "Please select account image");
        assertFalse(account.isFinishing());

        // Storage is a plain file, so the BtMarket folder can't be made: the gallery still opens.
        File plain = new File(Environment.getExternalStorageDirectory(), "plain");
        // A plain file is created and set as external storage, so no folder can be made under it;
        // the second sheet item, the gallery, must still start a chooser.
        assertTrue(plain.createNewFile());
        ShadowEnvironment.setExternalStorageDirectory(plain.toPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        account.findViewById(R.id.btnUpload).performClick();
        GridView items = ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_gridview);
        items.performItemClick(null, 1, items.getItemIdAtPosition(1));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(account).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void editProfileRefusesEmptyFields() {
        signIn(CUSTOMER, CUSTOMER_PASSWORD);
        // Started without an intent, the form's first save gets the name refusal and, with a name
        // set, the mobile refusal. Toasts are read at once, not awaited, so each refusal is
        // expected during the click itself.
        EditProfile edit = start(EditProfile.class);
        edit.findViewById(R.id.btnSave).performClick();
        assertEquals("Please enter name", ShadowToast.getTextOfLatestToast());
        setText(edit, R.id.etName, "Asha Shah");
        edit.findViewById(R.id.btnSave).performClick();
        assertEquals("Please enter mobile number", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    private static View profile(Dashboard dash) {
        // Returns the view of whichever fragment fills fragment_container at call time, so after a
        // tab switch the new fragment's view is returned.
        return dash.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    private static BankFrag awaitBankFrag(AccountDetails account) {
        await(() -> {
            // Both the type and the resumed state are required before the form is filled.
            Fragment f = account.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            return f instanceof BankFrag && f.isResumed();
        });
        return (BankFrag) account.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Taps the picker field until its list dialog (a new one after previous) opens, then picks row. */
    private static void pick(Activity activity, int field, Dialog previous, int row) {
        // The field is tapped on every poll until a dialog other than previous is showing.
        await(() -> {
            activity.findViewById(field).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d != previous && d.isShowing();
        });
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lvSpinnerItems);
        // The row index is passed as both position and id, with no view.
        list.performItemClick(null, row, row);
        await(() -> true);
    }

    private static void assertSnackbar(Activity activity, String message) {
        // Clicks save, then waits until the message text appears somewhere in the window's views,
        // where the snackbar is drawn.
        activity.findViewById(R.id.btnSave).performClick();
        await(() -> shows(activity.getWindow().getDecorView(), message));
    }
}
