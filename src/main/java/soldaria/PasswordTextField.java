/*
 * Labelled masked field with one shared instance; SubmitButton passes its text both to the PDF
 * loader and to ZipHandler.
 */
package soldaria;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class PasswordTextField extends JPanel {

	private static final PasswordTextField instance = new PasswordTextField();

	private JPasswordField passwordField;
	
	private PasswordTextField() {
		
		passwordField = new JPasswordField();

		JLabel label = new JLabel("パスワード：");
		this.add(label);
		
		passwordField.setPreferredSize(new Dimension(260, 30));
		passwordField.setText("");
		this.add(passwordField);
		
		setPreferredSize(new Dimension(400, 40));
	}
	
	public static PasswordTextField getInstance() {

		return instance;
	}
	
	public String getPassword() {
		
		// Converts the returned char array to a String; an empty field gives an empty string,
		// which ZipHandler treats as no encryption.
		return new String(passwordField.getPassword());
	}
}
