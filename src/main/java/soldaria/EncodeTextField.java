/*
 * Labelled text field with one shared instance that holds the zip file name charset; SubmitButton
 * reads it through getEncoding, and ZipHandler applies it only when it is not empty.
 */
package soldaria;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class EncodeTextField extends JPanel {

	private static final EncodeTextField instance = new EncodeTextField();

	private JTextField encodeField;

	private EncodeTextField() {

		encodeField = new JTextField();

		JLabel label = new JLabel("エンコード：");
		add(label);
		
		encodeField.setPreferredSize(new Dimension(260, 30));
		encodeField.setText("");
		add(encodeField);
		
		setPreferredSize(new Dimension(400, 40));
	}
	
	public static EncodeTextField getInstance() {

		return instance;
	}

	/**
	 * Returns the text exactly as typed, so an empty field means zip4j's default charset.
	 */
	public String getEncoding() {

		return encodeField.getText();
	}
}
