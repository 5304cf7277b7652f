/*
 * Button that opens a chooser showing only PDF files and directories, then fills the shared input
 * and output fields from the choice. A directory maps to its cbz subfolder and a file to the same
 * path ending in .cbz. If that output already exists, a notice is shown, because running the
 * conversion later overwrites it.
 */
package soldaria;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class FileChooserButton extends JButton implements ActionListener {

	private static final FileChooserButton instance = new FileChooserButton();

	private JFileChooser chooser = new JFileChooser();

	public static FileChooserButton getInstance() {

		return instance;
	}

	private FileChooserButton() {

		super("...");

		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		// With the all-files filter turned off, PdfFilter is the only filter, so plain files are
		// listed only when their path ends in .pdf.
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.addChoosableFileFilter(PdfFilter.getInstance());

		this.addActionListener(this);
	}

	@Override
	public void actionPerformed(ActionEvent evt) {

		int selected = chooser.showOpenDialog(null);

		if (selected == JFileChooser.APPROVE_OPTION) {

			File file = chooser.getSelectedFile();

			InputTextField.getInstance().setText(file.getAbsoluteFile().toString());

			String outputText;

			if (file.isDirectory()) {

				outputText = file.getAbsolutePath() + File.separator + "cbz";
			}
			else {

				outputText = file.getAbsoluteFile().toString().replaceFirst("(?i)(\\.pdf)?$", ".cbz");
			}

			OutputTextField.getInstance().setText(outputText);
			
			File output = new File(outputText);
			if (output.exists()) {
				
				JOptionPane.showMessageDialog(MainFrame.getInstance(), outputText + "は存在します。実行ボタンを押すと上書きされますがよろしいですか？");
			}
		}
	}
}
