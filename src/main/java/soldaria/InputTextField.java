package soldaria;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JTextField;

public class InputTextField extends JTextField implements ActionListener {

	private static final InputTextField instance = new InputTextField();

	public static InputTextField getInstance() {

		return instance;
	}

	private InputTextField() {

		this.setPreferredSize(new Dimension(400, 20));
		this.addActionListener(this);
	}

	/**
	 * Pressing Enter derives the output path by swapping a final .pdf, in any case, for .cbz, e.g.
	 * a.pdf gives a.cbz, or by adding .cbz to a file without it. A directory gives its cbz
	 * subfolder, as in the chooser.
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {

		String text = instance.getText();
		String outputText = new File(text).isDirectory() ? text + File.separator + "cbz"
				: text.replaceFirst("(?i)(\\.pdf)?$", ".cbz");
		OutputTextField.getInstance().setText(outputText);
	}
}
