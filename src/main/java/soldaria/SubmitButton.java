/*
 * Starts a conversion on a worker thread and polls for its end. A click shows the progress card,
 * reads the four form fields into a new SoldaRiaRunnable and starts a 100 ms timer. Each timer
 * tick checks isDone, which the runnable's finally block sets.
 */
package soldaria;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JButton;
import javax.swing.Timer;

public class SubmitButton extends JButton implements ActionListener {

	private static final SubmitButton instance = new SubmitButton();

	/**
	 * Volatile because the worker thread writes it and the timer reads it on the event thread.
	 */
	private volatile boolean isDone = false;

	protected final Timer timer = new Timer(100, this);

	public static final String SUBMIT = "実行"; 
	public static final String TIMER = "timer";

	private SubmitButton() {

		super(SUBMIT);

		timer.setActionCommand(TIMER);

		this.addActionListener(this);
	}

	public static SubmitButton getInstance() {

		return instance;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {

		String cmd = evt.getActionCommand();

		// A click carries the button text as its action command, since no command is set on the
		// button; this is how a click differs from a timer tick.
		if (SUBMIT.equals(cmd)) {

			JButton button = (JButton) evt.getSource();

			MainFrame.getInstance().showCard(MainFrame.PROC);
			
			button.setEnabled(false);

			File pdfFile = new File(InputTextField.getInstance().getText());

			File zipFile = new File(OutputTextField.getInstance().getText());
			
			String password = PasswordTextField.getInstance().getPassword();
			
			String encoding = EncodeTextField.getInstance().getEncoding();
			
			// Cleared before the timer starts, so that a flag left by an earlier finished run does
			// not end this run's progress view at once.
			isDone = false;
			timer.start();

			SoldaRiaRunnable run = new SoldaRiaRunnable();
			run.init(zipFile, pdfFile, encoding, password);
			
			ExecutorService es = Executors.newSingleThreadExecutor();
			es.submit(run);
			es.shutdown();

		}
		else if (TIMER.equals(cmd)) {

			if (isDone) {
				MainFrame.getInstance().showCard(MainFrame.MAIN);
				timer.stop();
			}
		}
	}

	public void setDone() {

		this.isDone = true;
	}

}
