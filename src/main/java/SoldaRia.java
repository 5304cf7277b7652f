/*
 * Starts the program by showing the shared main window at 490 by 290 pixels.
 */
import soldaria.MainFrame;

public class SoldaRia {

	public static void main(String[] args) {

		MainFrame frame = MainFrame.getInstance();
		frame.setSize(490, 290);
		frame.setVisible(true);
		frame.validate();
		frame.repaint();
	}
}
