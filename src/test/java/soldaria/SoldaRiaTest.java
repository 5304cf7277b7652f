/*
 * Tests a Swing tool that turns PDFs into cbz zip archives holding one PNG per page, by driving
 * its singleton form components directly. Helpers build PDFs with PDFBox, optionally
 * password-protected, fill and submit the form, then poll until the form card returns, and list
 * archive entry names with zip4j. The components come from getInstance, so one test's field values
 * stay on the form for the next. Polling loops with time limits bridge the background conversion
 * and the event thread.
 */
package soldaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.util.Zip4jConstants;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SoldaRiaTest {

	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards, so file names can repeat
	 * across tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds a PDF of blank pages and returns the same file; password is the user password, while
	 * "owner" is the owner password, and null leaves the document unencrypted.
	 */
	private File pdf(File file, int pages, String password) throws Exception {

		PDDocument document = new PDDocument();
		for (int i = 0; i < pages; i++) {
			document.addPage(new PDPage());
		}
		if (password != null) {
			StandardProtectionPolicy policy = new StandardProtectionPolicy("owner", password, new AccessPermission());
			policy.setEncryptionKeyLength(128);
			document.protect(policy);
		}
		document.save(file);
		document.close();
		return file;
	}

	/**
	 * Returns the first showing JDialog that Window.getWindows lists, or null when none is
	 * showing.
	 */
	private JDialog dialog() {

		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog && window.isShowing()) {
				return (JDialog) window;
			}
		}
		return null;
	}

	/**
	 * Fills the form and clicks 実行, then waits for the form card to come back. Returns the message
	 * of a dialog shown meanwhile, which it closes, or null.
	 */
	private String submit(String input, String output, String password, String encoding) throws Exception {

		// The password and encoding widgets are containers whose text field is their child at
		// index 1.
		InputTextField.getInstance().setText(input);
		OutputTextField.getInstance().setText(output);
		((JPasswordField) PasswordTextField.getInstance().getComponent(1)).setText(password);
		((JTextField) EncodeTextField.getInstance().getComponent(1)).setText(encoding);

		final SubmitButton button = SubmitButton.getInstance();
		// invokeAndWait runs the click on the event thread and returns only after it, so the
		// hidden form is already observable on the next line.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
		// The form card hides as soon as the click is handled, which shows that the conversion
		// started.
		assertFalse(InputTextField.getInstance().getParent().isVisible());
		String message = null;
		// Sixty seconds from now; past that the assertion in the loop fails.
		long end = System.currentTimeMillis() + 60000;
		// Done means both the button is enabled again and the form card is visible again.
		while (!(button.isEnabled() && InputTextField.getInstance().getParent().isVisible())) {
			assertTrue("conversion did not finish", System.currentTimeMillis() < end);
			JDialog dialog = dialog();
			if (dialog != null) {
				// Closed on the poll after the one that sees it, once the worker waits on it.
				if (message != null) {
					dialog.setVisible(false);
				}
				// Read on every poll; the "" + prefix turns any message object into text.
				message = "" + ((JOptionPane) dialog.getContentPane().getComponent(0)).getMessage();
			}
			Thread.sleep(50);
		}
		// Null when no dialog appeared during the whole conversion.
		return message;
	}

	/**
	 * zip4j returns an untyped list, hence the cast; names come in header order.
	 */
	private List<String> names(File cbz) throws Exception {

		List<String> names = new ArrayList<String>();
		for (Object header : new ZipFile(cbz).getFileHeaders()) {
			names.add(((FileHeader) header).getFileName());
		}
		return names;
	}

	@Test
	public void startBuildsTheFormWithTheArrowRow() {

		MainFrame frame = MainFrame.getInstance();
		JLabel arrow = null;
		// The arrow is the last JLabel among the input field's siblings.
		for (java.awt.Component c : InputTextField.getInstance().getParent().getComponents()) {
			if (c instanceof JLabel) {
				arrow = (JLabel) c;
			}
		}
		assertNotNull(arrow);
		assertNotNull(arrow.getIcon());
		assertNotNull(frame.getProcessingFile());
	}

	@Test
	public void enterInTheInputFieldDerivesTheOutput() {

		// Only a trailing .pdf, in any case, becomes .cbz, so "/x.pdf/BOOK.PDF" keeps its folder
		// part; a name without it gets .cbz appended; a folder maps to its child "cbz".
		InputTextField.getInstance().setText("/x/book.pdf");
		InputTextField.getInstance().postActionEvent();
		assertEquals("/x/book.cbz", OutputTextField.getInstance().getText());
		InputTextField.getInstance().setText("/x.pdf/BOOK.PDF");
		InputTextField.getInstance().postActionEvent();
		assertEquals("/x.pdf/BOOK.cbz", OutputTextField.getInstance().getText());
		InputTextField.getInstance().setText("/x/scan");
		InputTextField.getInstance().postActionEvent();
		assertEquals("/x/scan.cbz", OutputTextField.getInstance().getText());
		InputTextField.getInstance().setText(tmp.getRoot().getPath());
		InputTextField.getInstance().postActionEvent();
		assertEquals(new File(tmp.getRoot(), "cbz").getPath(), OutputTextField.getInstance().getText());
	}

	@Test
	public void chooserDerivesAnotherOutputForAnUpperCasePdf() throws Exception {

		final File book = pdf(new File(tmp.getRoot(), "BOOK.PDF"), 1, null);
		// invokeLater, because the modal chooser blocks the click until it closes; invokeAndWait
		// would hang here.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				FileChooserButton.getInstance().doClick();
			}
		});
		long end = System.currentTimeMillis() + 10000;
		while (dialog() == null) {
			assertTrue("no chooser", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
		// The chooser is the dialog's first content component.
		final JFileChooser chooser = (JFileChooser) dialog().getContentPane().getComponent(0);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				chooser.setSelectedFile(book);
				chooser.approveSelection();
			}
		});
		// Waits for the click to fill the fields after the chooser closes.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		// BOOK.PDF maps to BOOK.cbz in the same folder.
		File cbz = new File(tmp.getRoot(), "BOOK.cbz");
		assertEquals(cbz.getPath(), OutputTextField.getInstance().getText());
		submit(book.getPath(), cbz.getPath(), "", "");
		// Converting leaves the source PDF in place.
		assertTrue(book.exists());
		// Entries sit in a folder named after the base name, with a zero-based, four-digit page
		// number.
		assertEquals("[BOOK/0000.png]", names(cbz).toString());
	}

	@Test
	public void chooserFilterTakesFoldersAndPdfsOnly() throws Exception {

		PdfFilter filter = PdfFilter.getInstance();
		assertTrue(filter.accept(tmp.getRoot()));
		assertTrue(filter.accept(tmp.newFile("a.pdf")));
		assertTrue(filter.accept(tmp.newFile("B.PDF")));
		assertFalse(filter.accept(tmp.newFile("c.txt")));
		assertFalse(filter.accept(tmp.newFile("pdf")));
	}

	@Test
	public void onePdfGivesOnePngPerPage() throws Exception {

		File book = pdf(new File(tmp.getRoot(), "book.pdf"), 3, null);
		File cbz = new File(tmp.getRoot(), "book.cbz");
		submit(book.getPath(), cbz.getPath(), "", "");

		assertEquals("[book/0000.png, book/0001.png, book/0002.png]", names(cbz).toString());
		// The JDK zip reader decodes the last page to prove it is a readable image.
		java.util.zip.ZipFile zip = new java.util.zip.ZipFile(cbz);
		assertNotNull(ImageIO.read(zip.getInputStream(zip.getEntry("book/0002.png"))));
		zip.close();
	}

	@Test
	public void folderConvertsEveryPdfIntoCbz() throws Exception {

		File folder = tmp.newFolder("docs");
		pdf(new File(folder, "a.pdf"), 1, null);
		pdf(new File(folder, "b.pdf"), 2, null);
		pdf(new File(folder, "C.PDF"), 1, null);
		tmp.newFile("docs/notes.txt");
		// The output folder lies inside the input folder; notes.txt has no .pdf ending, so no
		// archive comes from it.
		submit(folder.getPath(), folder.getPath() + File.separator + "cbz", "", "");

		assertEquals("[a/0000.png]", names(new File(folder, "cbz/a.cbz")).toString());
		assertEquals("[b/0000.png, b/0001.png]", names(new File(folder, "cbz/b.cbz")).toString());
		assertEquals("[C/0000.png]", names(new File(folder, "cbz/C.cbz")).toString());
		// The total bar counts PDFs, three here, and ends full.
		assertEquals(3, MainFrame.getInstance().getTotalProgressBar().getMaximum());
		assertEquals(3, MainFrame.getInstance().getTotalProgressBar().getValue());
	}

	@Test
	public void passwordOpensThePdfAndEncryptsTheEntries() throws Exception {

		File secret = pdf(new File(tmp.getRoot(), "secret.pdf"), 1, "pw");
		File cbz = new File(tmp.getRoot(), "secret.cbz");
		// One password both opens the PDF and encrypts the archive entries.
		submit(secret.getPath(), cbz.getPath(), "pw", "");

		ZipFile zip = new ZipFile(cbz);
		FileHeader header = (FileHeader) zip.getFileHeaders().get(0);
		assertTrue(header.isEncrypted());
		assertEquals(Zip4jConstants.ENC_METHOD_AES, header.getEncryptionMethod());
		assertEquals(Zip4jConstants.AES_STRENGTH_256, header.getAesExtraDataRecord().getAesStrength());
		zip.setPassword("pw");
		zip.extractAll(tmp.newFolder("out").getPath());
		assertNotNull(ImageIO.read(new File(tmp.getRoot(), "out/secret/0000.png")));
	}

	@Test
	public void failedConversionIsShownAndTheFormComesBack() throws Exception {

		File secret = pdf(new File(tmp.getRoot(), "secret.pdf"), 1, "pw");
		// A wrong PDF password makes a dialog appear; submit returning at all shows the form came
		// back.
		assertNotNull(submit(secret.getPath(), new File(tmp.getRoot(), "secret.cbz").getPath(), "other", ""));
	}

	@Test
	public void encodingSetsTheCharsetOfEntryNames() throws Exception {

		File book = pdf(new File(tmp.getRoot(), "本.pdf"), 1, null);
		File cbz = new File(tmp.getRoot(), "本.cbz");
		submit(book.getPath(), cbz.getPath(), "", "Shift_JIS");

		// The first local header: flags at offset 6, name length at 26, name from 30.
		byte[] b = Files.readAllBytes(cbz.toPath());
		// b[7] is the high byte of the little-endian flags, so 0x08 there is bit 11, the ZIP flag
		// marking names as UTF-8; it must be clear.
		assertEquals(0, b[7] & 0x08);
		// Little-endian 16-bit name length from bytes 26 and 27.
		int length = (b[26] & 0xff) | (b[27] & 0xff) << 8;
		assertEquals("本/0000.png", new String(b, 30, length, "Shift_JIS"));
	}

	@Test
	public void emptyInputWritesNothing() throws Exception {

		// Counts entries in the working directory, so a stray output file there would change the
		// count.
		File before = new File(".").getAbsoluteFile();
		String[] files = before.list();
		submit("", "", "", "");
		assertEquals(files.length, before.list().length);
	}
}
