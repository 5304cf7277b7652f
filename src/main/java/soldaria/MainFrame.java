/*
 * Builds the single window with two cards: a form for the paths, password and charset, and a
 * progress view. SubmitButton switches to the progress card when a job starts and switches back
 * when its timer sees the job done. Meanwhile SoldaRiaRunnable updates the progress bars and the
 * file label through the getters here. The singleton is created when the class loads, and building
 * the form card creates the other singleton widgets.
 */
package soldaria;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

public class MainFrame extends JFrame {

	/**
	 * Created once, when the class loads, so getInstance returns the same window that main shows
	 * and the other classes update.
	 */
	private static final MainFrame instance = new MainFrame();

	// 矢印画像のリソース名
	private final String resourceName = "downArrow.png";

	private JLabel processingFile;

	private JPanel cardPanel;
	private CardLayout cardLayout = new CardLayout();

	protected JProgressBar progressBar = new JProgressBar();
	protected JProgressBar totalProgressBar = new JProgressBar();

	public static final String MAIN = "main";
	public static final String PROC = "processing";

	public static MainFrame getInstance() {

		return instance;
	}

	public MainFrame() {

		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		cardPanel = new JPanel();
		cardPanel.setLayout(cardLayout);

		JPanel card1 = setupCard1();
		cardPanel.add(card1, MAIN);

		JPanel card2 = setupCard2();
		cardPanel.add(card2, PROC);

		// 最初に表示するカードを指定する
		cardLayout.show(cardPanel, MAIN);

		// MainFrameにJPanelを加える
		setLayout(new BorderLayout());
		add(cardPanel, BorderLayout.CENTER);
	}

	public void showCard(String name) {

		cardLayout.show(cardPanel, name);
	}

	public JProgressBar getProgressBar() {

		return progressBar;
	}

	public JLabel getProcessingFile() {

		return processingFile;
	}
	
	public JProgressBar getTotalProgressBar() {
		
		return totalProgressBar;
	}

	/**
	 * Lays out the form on a grid. row is advanced with row++ only on the last component of each
	 * row, so the input field and chooser share row 0, and the output field and submit button
	 * share a later row.
	 */
	private JPanel setupCard1() {

		JPanel panel = new JPanel();

		GridBagLayout layout = new GridBagLayout();
		panel.setLayout(layout);

		GridBagConstraints gbc = new GridBagConstraints();

		int row = 0;

		JTextField inputText = InputTextField.getInstance();
		setComponents(panel, layout, gbc, 0, row, 1, inputText);

		JButton button = FileChooserButton.getInstance();
		setComponents(panel, layout, gbc, 1, row++, 1, button);

		// If reading the arrow image throws IOException, the label is left out and row is not
		// advanced, so the output row moves up from 2 to 1.
		try {

			URL url = this.getClass().getResource(resourceName);

			BufferedImage buffImg = ImageIO.read(url);
			ImageIcon icon = new ImageIcon(buffImg);
			JLabel label = new JLabel(icon);

			setComponents(panel, layout, gbc, 0, row++, 1, label);

		} catch (IOException e) {

			e.printStackTrace();
		}

		JTextField outputText = OutputTextField.getInstance();
		setComponents(panel, layout, gbc, 0, row, 1, outputText);

		button = SubmitButton.getInstance();
		setComponents(panel, layout, gbc, 1, row++, 1, button);

		JPanel password = PasswordTextField.getInstance();
		setComponents(panel, layout, gbc, 0, row++, 1, password);

		JPanel encoding = EncodeTextField.getInstance();
		setComponents(panel, layout, gbc, 0, row++, 1, encoding);
		
		return panel;
	}

	private JPanel setupCard2() {

		JPanel panel = new JPanel();

		GridBagLayout layout = new GridBagLayout();
		panel.setLayout(layout);

		GridBagConstraints gbc = new GridBagConstraints();

		int row = 0;
		
		// Only the minimum is set here; SoldaRiaRunnable sets the maximum to the page count before
		// each file.
		progressBar.setMinimum(0);
		progressBar.setStringPainted(true);
		// GridBagLayout sets the bounds of the components it manages, so the preferred size is
		// what actually sizes the bar.
		progressBar.setBounds(0, 0, 200, 30);
		progressBar.setPreferredSize(new Dimension(200, 30));
		setComponents(panel, layout, gbc, 0, row++, 1, progressBar);
		
		processingFile = new JLabel();
		setComponents(panel, layout, gbc, 0, row++, 1, processingFile);
		
		totalProgressBar.setMinimum(0);
		totalProgressBar.setStringPainted(true);
		totalProgressBar.setBounds(0, 0, 200, 30);
		totalProgressBar.setPreferredSize(new Dimension(200, 30));
		setComponents(panel, layout, gbc, 0, row++, 1, totalProgressBar);

		return panel;
	}
	
	/**
	 * One constraints object is reused for every component. This works because
	 * GridBagLayout.setConstraints stores a copy, so later changes to gbc do not move components
	 * already placed.
	 */
	private void setComponents(JPanel base, GridBagLayout layout, GridBagConstraints gbc,
			int x, int y, int w, JComponent c) {

		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = w;

		gbc.insets = new Insets(2, 2, 2, 2);

		layout.setConstraints(c, gbc);
		base.add(c);
	}
}
