/*
 * Background job that turns a PDF, or every PDF in a directory, into a cbz archive holding one PNG
 * per page. run chooses single-file or directory mode. MainProcess renders the pages and adds them
 * to a ZipHandler while driving the progress bars, and the finally block hands control back to
 * SubmitButton. init must be called before run.
 */
package soldaria;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

import net.lingala.zip4j.exception.ZipException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

public class SoldaRiaRunnable implements Runnable {

	private File zipFile;
	private File pdfFile;
	private String encoding;
	private String password;
	
	
	public void init(File zipFile,  File pdfFile,
					String encoding, String password) {
		
		this.zipFile = zipFile;
		this.pdfFile = pdfFile;
		this.encoding = encoding;
		this.password = password;
	}
	
	@Override
	public void run() {
		
		try {

			// Directory mode: each PDF directly inside the directory goes to the cbz subfolder
			// beside it, and the total bar counts finished files.
			if (pdfFile.isDirectory()) {
				
				if (!zipFile.exists()) {
					zipFile.mkdirs();
				}

				File[] files = pdfFile.listFiles(new FilenameFilter() {

					@Override
					public boolean accept(File dir, String name) {

						return name.toLowerCase().endsWith(".pdf");
					}
				});
				
				JProgressBar progressBar = MainFrame.getInstance().getTotalProgressBar();
				progressBar.setMaximum(files.length);
				progressBar.setValue(0);
				
				for (int i = 0; i < files.length; i++) {

					File file = files[i];
					
					// Built from each file's own folder, e.g. /books/a.pdf gives /books/cbz/a.cbz,
					// which matches the output folder the chooser derives.
					String zipName = file.getParent() + File.separator + "cbz" + File.separator +
									file.getName().replaceFirst("(?i)(\\.pdf)?$", ".cbz") ;
					
					MainProcess(new File(zipName), file);
					
					progressBar.setValue(i + 1);
				}

			}
			else if (pdfFile.isFile()) {

				// Single-file mode writes straight to the chosen output. A path that is neither a
				// file nor a directory skips both branches and only reaches the finally block.
				MainProcess(zipFile, pdfFile);
			}

		}
		catch (ZipException | IOException e) {

			e.printStackTrace();
			JOptionPane.showMessageDialog(MainFrame.getInstance(), "変換に失敗しました: " + e.getMessage());
		}
		finally {

			// Reached after success and failure. setDone lets SubmitButton's timer switch back to
			// the form.
			SubmitButton button = SubmitButton.getInstance();
			button.setEnabled(true);
			button.setDone();
		}
	}
		
	private void MainProcess(File zipFile, File pdfFile)
			throws ZipException, IOException {

		MainFrame.getInstance().getProcessingFile().setText(zipFile.getAbsolutePath());

		// Removes an old archive so that ZipHandler starts a new one instead of adding pages to
		// the old one.
		if (zipFile.exists()) {
			zipFile.delete();
		}

		ZipHandler zipHandler = new ZipHandler(zipFile, encoding, password);

		// The same password both opens an encrypted PDF and later encrypts the zip entries.
		PDDocument document = PDDocument.load(pdfFile, password);
		try {
			PDFRenderer renderer = new PDFRenderer(document);

			int nums = document.getNumberOfPages();

			JProgressBar progressBar = MainFrame.getInstance().getProgressBar();
			progressBar.setMaximum(nums);
			progressBar.setValue(0);

			for (int i = 0; i < nums; i++) {

				BufferedImage image = renderer.renderImage(i);
				InputStream is = getInputStreamFromImage(image);

				// Entries go in a folder named after the archive, e.g. page 0 of book.cbz becomes
				// book/0000.png. The four-digit padding keeps name order equal to page order.
				String dest = String.format("%s/%04d.png", 
						zipFile.getName().replace(".cbz", ""), i);

				zipHandler.archiveTo(is, dest, encoding, password);

				progressBar.setValue(i + 1);
			}
		}
		finally {

			if (document != null) {

				try {
					document.close();
				}
				catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Encodes the page as PNG in memory and wraps the bytes so zip4j can read them as a stream.
	 */
	private InputStream getInputStreamFromImage(BufferedImage image)
			throws IOException {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ImageIO.write(image, "png", baos);
		baos.flush();
		byte[] imageInByte = baos.toByteArray();
		baos.close();

		return new ByteArrayInputStream(imageInByte);
	}
}
