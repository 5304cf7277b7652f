package soldaria;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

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
	 * Pressing Enter derives the output path by swapping .pdf for .cbz, e.g. a.pdf gives a.cbz.
	 */
	@Override
	public void actionPerformed(ActionEvent arg0) {

		String outputText = instance.getText().replace(".pdf", ".cbz");
		OutputTextField.getInstance().setText(outputText);
	}
}
