/*
 * Read-only shared output path field, filled by the chooser and by Enter in the input field, and
 * read by SubmitButton.
 */
package soldaria;

import java.awt.Dimension;

import javax.swing.JTextField;

public class OutputTextField extends JTextField {

	private static final OutputTextField instance = new OutputTextField();

	public static OutputTextField getInstance() {

		return instance;
	}

	private OutputTextField() {

		this.setPreferredSize(new Dimension(400, 20));
		this.setEditable(false);
	}
}
