/*
 * Tests how the reader handles books it cannot open freely. encryptedEpub copies a plain EPUB and
 * adds META-INF/encryption.xml. openLocked launches ReaderActivity on such a file and waits for
 * the credential prompt, whose label and fields depend on the kind of lock: name and card number
 * for the EPUB, the password alone for a PDF protected with PDFBox. Other tests cover cancelling
 * the prompt, the error dialog for a loan refusal status, and the extras CredCheckerActivity
 * returns.
 */
package com.bn.nook.reader.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bn.nook.reader.common.credchecker.CredCheckerActivity;
import com.bn.nook.reader.common.exceptions.ExceptionCannotOpenBook;
import com.bn.nook.reader.common.model.Book;
import com.bn.nook.reader.common.model.Reader;
import com.bn.nook.reader.common.model.UserPreferences;
import com.bn.nook.reader.common.util.Helper;
import com.bravo.util.AdobeNativeInterface;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class LockedBookTest {

    private final ReaderHost host = new ReaderHost();

    public LockedBookTest() throws Exception {
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** An EPUB whose content the publisher has encrypted (it lists META-INF/encryption.xml). */
    private static File encryptedEpub() throws Exception {
        File plain = ReaderHost.makeEpub("Locked", ReaderHost.paragraphs(3));
        File locked = Files.createTempFile("locked", ".epub").toFile();
        ZipFile in = new ZipFile(plain);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(locked));
        // Each entry is copied by name and bytes only; the source entries' times and compression
        // settings are not carried over.
        for (Enumeration<? extends ZipEntry> e = in.entries(); e.hasMoreElements();) {
            ZipEntry entry = e.nextElement();
            out.putNextEntry(new ZipEntry(entry.getName()));
            out.write(in.getInputStream(entry).readAllBytes());
        }
        // This added entry is what marks the copy as encrypted; its root element is empty.
        out.putNextEntry(new ZipEntry("META-INF/encryption.xml"));
        out.write("<encryption xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"/>".getBytes("UTF-8"));
        // Closing the output writes the zip directory, and that must happen before the file is
        // opened as a book.
        out.close();
        in.close();
        return locked;
    }

    /** Launches the reader on the book from the locker and waits for the credential prompt. */
    private ReaderActivity openLocked(File book) throws Exception {
        // The file URI and an EAN extra make up the launch intent.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(book)).putExtra("product_details_ean", "9780000000024");
        // The window is attached before the reader's thread can answer, as on the device (Robolectric's
        // setup() would run the answer between onResume and the attach).
        host.controller = Robolectric.buildActivity(ReaderActivity.class, intent).create().start().postCreate(null)
                .visible().resume();
        ReaderActivity activity = host.controller.get();
        // The prompt counts as up once its unlock button is shown; waitFor keeps running the
        // reader until then.
        ReaderHost.waitFor(() -> activity.findViewById(R.id.user_credentials_button_unlock).isShown());
        return activity;
    }

    /**
     * Sets the text of the edit field with the given id in the given activity.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void anEncryptedEpubAsksForCredentialsAndStaysLockedAfterUnlock() throws Exception {
        // A card hash row is stored in the cchash provider before launch, so the reader has a hash
        // to try before it prompts.
        ContentValues hash = new ContentValues();
        hash.put("hash", "hash-from-the-card");
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://cchash/cc_hash_data"), hash);
        ReaderActivity activity = openLocked(encryptedEpub());
        // The device's card hash was tried before the prompt, and did not open the book.
        assertEquals("hash-from-the-card", AdobeNativeInterface.getHash());
        // The credit card label and the card field show, and the password field does not.
        assertEquals(activity.getString(R.string.user_credentials_lbl_text_cc), host.text(R.id.user_credential_lbl_text));
        assertTrue(activity.findViewById(R.id.user_creditcard_edit_text).isShown());
        assertFalse(activity.findViewById(R.id.user_password_edit_text).isShown());

        type(activity, R.id.user_name_edit_text, "Ann Reader");
        type(activity, R.id.user_creditcard_edit_text, "4111111111111111");
        View unlock = activity.findViewById(R.id.user_credentials_button_unlock);
        // Unlock hides the prompt at once and stores the typed name in UserPreferences.
        unlock.performClick();
        assertFalse(unlock.isShown());
        assertEquals("Ann Reader", UserPreferences.getInstance().getUserName());
        // The retry is refused as well: the prompt comes back, empty, and no page is shown.
        ReaderHost.waitFor(() -> unlock.isShown());
        // The returning prompt has its fields cleared, the book stays closed and the status line
        // is empty.
        assertEquals("", host.text(R.id.user_name_edit_text));
        assertFalse(Reader.getInstance().isBookOpen());
        assertEquals("", host.status());
    }

    @Test
    public void cancelOnThePromptGoesBackToTheLibrary() throws Exception {
        ReaderActivity activity = openLocked(encryptedEpub());
        // Cancel starts the library and removes the prompt, with no book open.
        activity.findViewById(R.id.user_credentials_button_cancel).performClick();
        Intent library = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.bn.nook.core.Constants.INTENT_LAUNCH_LIBRARY, library.getAction());
        assertFalse(activity.findViewById(R.id.user_credentials_button_unlock).isShown());
        assertFalse(Reader.getInstance().isBookOpen());
    }

    @Test
    public void aPasswordPdfAsksForThePasswordOnly() throws Exception {
        File pdf = Files.createTempFile("password", ".pdf").toFile();
        PDDocument doc = new PDDocument();
        doc.addPage(new PDPage());
        // The PDF gets an owner password, a user password and default permissions, so opening it
        // needs a password.
        StandardProtectionPolicy policy = new StandardProtectionPolicy("owner", "secret", new AccessPermission());
        doc.protect(policy);
        doc.save(pdf);
        doc.close();
        ReaderActivity activity = openLocked(pdf);
        // For a PDF only the password label and field show; the name and card fields stay hidden.
        assertEquals(activity.getString(R.string.user_credentials_lbl_text_pwd), host.text(R.id.user_credential_lbl_text));
        assertTrue(activity.findViewById(R.id.user_password_edit_text).isShown());
        assertFalse(activity.findViewById(R.id.user_name_edit_text).isShown());
        assertFalse(activity.findViewById(R.id.user_creditcard_edit_text).isShown());
    }

    @Test
    public void aLoanRefusalShowsTheErrorDialogAndOkGoesBackToTheLibrary() throws Exception {
        // The book opens normally; the error is raised afterwards by posting to the reader's
        // handler.
        ReaderActivity activity = host.open(ReaderHost.makeEpub("Lent", ReaderHost.paragraphs(3)), null);
        // The stand-in renderer has no loans, so it never answers -555: the open-error path is
        // called with that status on the reader's own thread, as BookHandler calls it.
        activity.getHandler().post(() -> Helper.handleBookOpenException(Book.getInstance(), new ExceptionCannotOpenBook(-555)));
        // The dialog counts as found once its body view exists.
        ReaderHost.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.common_conf_body) != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Status -555 shows this message.
        assertEquals("The lending period for this eBook has expired.",
                ((TextView) dialog.findViewById(R.id.common_conf_body)).getText().toString());
        // The go button dismisses the dialog and starts the library.
        dialog.findViewById(R.id.common_conf_button_go).performClick();
        ReaderHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(com.bn.nook.core.Constants.INTENT_LAUNCH_LIBRARY, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void credCheckerActivityReturnsWhatWasTyped() throws Exception {
        // setup() takes the activity through create, start and resume.
        ActivityController<CredCheckerActivity> checker = Robolectric.buildActivity(CredCheckerActivity.class).setup();
        CredCheckerActivity activity = checker.get();
        type(activity, R.id.user_name_edit_text, "Ann Reader");
        type(activity, R.id.user_creditcard_edit_text, "4111111111111111");
        activity.findViewById(R.id.user_credentials_button_unlock).performClick();
        // Unlock finishes the activity with RESULT_OK and puts the typed name and card number in
        // the result extras user_name and credit_card.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Ann Reader", result.getStringExtra("user_name"));
        assertEquals("4111111111111111", result.getStringExtra("credit_card"));
        // Destroys the activity so it does not outlive the test.
        checker.destroy();
    }
}
