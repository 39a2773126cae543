package hello;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet with one input form; it sends the entered expression to the service and shows the
 * returned image.
 */
public class LoviOtvetMobile extends MIDlet implements CommandListener {

	private boolean midletPaused = false;
	String example;
	Image answerImg;

	private Command exitCommand;
	private Command okCommand;
	private Form form;
	private TextField textField;
	private ChoiceGroup onlyAnswerChoice;
	private Form loadingForm;
	private Command sendCommand;
	private Command backCommand;

	/**
	 * The LoviOtvetMobile constructor.
	 */
	public LoviOtvetMobile() {
	}

	/**
	 * Initilizes the application.
	 * It is called only once when the MIDlet is started. The method is called before the <code>startMIDlet</code> method.
	 */
	private void initialize() {
	}

	/**
	 * Performs an action assigned to the Mobile Device - MIDlet Started point.
	 */
	public void startMIDlet() {
		switchDisplayable(null, getForm());
	}

	/**
	 * Performs an action assigned to the Mobile Device - MIDlet Resumed point.
	 */
	public void resumeMIDlet() {
	}

	/**
	 * Switches a current displayable in a display. The <code>display</code> instance is taken from <code>getDisplay</code> method. This method is used by all actions in the design for switching displayable.
	 * @param alert the Alert which is temporarily set to the display; if <code>null</code>, then <code>nextDisplayable</code> is set immediately
	 * @param nextDisplayable the Displayable to be set
	 */
	public void switchDisplayable(Alert alert, Displayable nextDisplayable) {
		Display display = getDisplay();
		if (alert == null) {
			display.setCurrent(nextDisplayable);
		} else {
			display.setCurrent(alert, nextDisplayable);
		}
	}

	/**
	 * Called by a system to indicated that a command has been invoked on a particular displayable.
	 * @param command the Command that was invoked
	 * @param displayable the Displayable where the command was invoked
	 */
	public void commandAction(Command command, Displayable displayable) {
		if (displayable == form) {
			if (command == exitCommand) {
				exitMIDlet();
			} else if (command == okCommand) {
				example = textField.getString();

				int w = form.getWidth();
				int h = form.getHeight();

				String version = "1.0";
				int quality = 1;

				String client = "YOUR_CLIENT_ID";//профиль приложения

				try {

					// The request runs on its own thread, so commandAction returns and the loading
					// form can be shown at once.
					ConnectionClass worker = new ConnectionClass(this);
					// Index 0 is the only choice, "answer without solution"; when it is checked
					// the request carries Detail=0.
					worker.setRequest(example, onlyAnswerChoice.isSelected(0), version, w, h, quality, client);
					worker.start();

					getLoadingForm().append("Подождите, идет загрузка решения...");
					getLoadingForm().addCommand(getBackCommand());
					Display.getDisplay(this).setCurrent(loadingForm);

				} catch (OutOfMemoryError e) {
					// Creating the worker or appending to the form can run out of memory on small
					// devices; the message then appears in the input field.
					textField.setString("Недостаточно памяти");
				}
			}
		}
		// This is checked for any displayable, so Back on the image canvas (its listener is set by
		// listenTo) also returns to the input form. deleteAll clears the loading text before the
		// next request.
		if (command == sendCommand || command == backCommand) {
			switchDisplayable(null, form);
			loadingForm.deleteAll();
		}
	}

	/**
	 * Returns an initiliazed instance of exitCommand component.
	 * @return the initialized component instance
	 */
	public Command getExitCommand() {
		if (exitCommand == null) {
			exitCommand = new Command("Выход", "Выход", Command.EXIT, 0);
		}
		return exitCommand;
	}

	/**
	 * Returns an initiliazed instance of form component.
	 * @return the initialized component instance
	 */
	public Form getForm() {
		if (form == null) {
			form = new Form("AnswerService.example", new Item[] { getTextField(), getOnlyAnswerChoice() });
			form.addCommand(getExitCommand());
			form.addCommand(getOkCommand());
			form.setCommandListener(this);
		}
		return form;
	}

	/**
	 * Returns an initiliazed instance of okCommand component.
	 * @return the initialized component instance
	 */
	public Command getOkCommand() {
		if (okCommand == null) {
			okCommand = new Command("Решить", "Решить", Command.OK, 0);
		}
		return okCommand;
	}

	/**
	 * Returns an initiliazed instance of textField component.
	 * @return the initialized component instance
	 */
	public TextField getTextField() {
		if (textField == null) {
			textField = new TextField("Пример", "", 32, TextField.ANY);
		}
		return textField;
	}

	/**
	 * Returns a display instance.
	 * @return the display instance.
	 */
	public Display getDisplay() {
		return Display.getDisplay(this);
	}

	/**
	 * Exits MIDlet.
	 */
	public void exitMIDlet() {
		// Clear the display, then call destroyApp, then notifyDestroyed, which must come last.
		switchDisplayable(null, null);
		destroyApp(true);
		notifyDestroyed();
	}

	/**
	 * Called when MIDlet is started.
	 * Checks whether the MIDlet have been already started and initialize/starts or resumes the MIDlet.
	 */
	public void startApp() {
		// midletPaused tells a first start from a resume; initialize and startMIDlet run only on
		// the first start, so the form is shown once.
		if (midletPaused) {
			resumeMIDlet();
		} else {
			initialize();
			startMIDlet();
		}
		midletPaused = false;
	}

	/**
	 * Called when MIDlet is paused.
	 */
	public void pauseApp() {
		midletPaused = true;
	}

	/**
	 * Called to signal the MIDlet to terminate.
	 * @param unconditional if true, then the MIDlet has to be unconditionally terminated and all resources has to be released.
	 */
	public void destroyApp(boolean unconditional) {
	}

	/**
	 * Returns an initiliazed instance of sendCommand component.
	 * @return the initialized component instance
	 */
	public Command getSendCommand() {
		if (sendCommand == null) {
			sendCommand = new Command("ОТПРАВИТЬ", "Отправить", Command.EXIT, 1);
		}
		return sendCommand;
	}

	/**
	 * Returns an initiliazed instance of onlyAnswerChoice component.
	 * @return the initialized component instance
	 */
	public ChoiceGroup getOnlyAnswerChoice() {
		if (onlyAnswerChoice == null) {
			onlyAnswerChoice = new ChoiceGroup("", Choice.MULTIPLE);
			onlyAnswerChoice.append("Ответ без решения", null);
			onlyAnswerChoice.setFitPolicy(Choice.TEXT_WRAP_DEFAULT);
			// Unchecked by default, so a full solution is requested.
			onlyAnswerChoice.setSelectedFlags(new boolean[] { false });
		}
		return onlyAnswerChoice;
	}

	/**
	 * Returns an initiliazed instance of loadingForm component.
	 * @return the initialized component instance
	 */
	public Form getLoadingForm() {
		if (loadingForm == null) {
			loadingForm = new Form("Loading");
			loadingForm.setCommandListener(this);
		}
		return loadingForm;
	}

	/**
	 * Returns an initiliazed instance of backCommand component.
	 * @return the initialized component instance
	 */
	public Command getBackCommand() {
		if (backCommand == null) {
			backCommand = new Command("Назад", Command.BACK, 0);
		}
		return backCommand;
	}

	/**
	 * Worker thread that may send a one-time startup ping, then fetches the answer image and shows
	 * it.
	 */
	public static class ConnectionClass extends Thread {

		String example;
		Image image;
		int w, h;
		int quality;
		String version;
		boolean OnlyAnswer;
		String client;
		private final LoviOtvetMobile outer;

		public ConnectionClass(LoviOtvetMobile mobile) {
			outer = mobile;
		}
		/**
		 * Setter that must be called before start(), because run reads these fields.
		 */
		public void setRequest(String example, boolean OnlyAnswer, String version, int w, int h, int quality, String client) {
			this.OnlyAnswer = OnlyAnswer;
			this.h = h;
			this.quality = quality;
			this.w = w;
			this.version = version;
			this.example = example;
			this.client = client;

		}
		public void run() {
			String detail = "1";
			if (OnlyAnswer)detail = "0";

			Image img = null;
			HttpConnection c = null;
			InputStream iss = null;

			String os = System.getProperty("os.name");
			if (os == null) {os = "undefined";}

			// The ping is sent only until Otstuk records a success; after a failure it is tried
			// again on the next request.
			if (Otstuk.getNotFirst() == false) {

				HttpConnection ping = null;
				String id = "undefined";
				String pingVersion = "100";

				try {

					try {

						// Falls back to "undefined" when the ID is empty or getID throws.
						id = outer.getID();
						if (id.length() < 1)
							id = "undefined";

					} catch (Exception e) {

					}

					ping = (HttpConnection) Connector.open("http://mobile.answerservice.example/update.php?ver=" + pingVersion + "&id=" + id + "&os=" + os + "&lang=undefined", Connector.READ_WRITE, true);
					ping.setRequestMethod(ping.GET);
					ping.openDataInputStream().close();
					// Marked as sent only after the response stream opened and closed without an exception.
					Otstuk.setTrue();

				}

				catch (Exception exc) {
					try{
						ping.close();
					}catch (Exception exc1){
					}
				}
				finally {

					try{
						ping.close();
					}catch (Exception exc1){
					}

				}

			}

			try {
				// Text parameters are URL-encoded because the expression can contain spaces or
				// '+'. w and h are the form size in pixels.
				String url = "http://m.answerservice.example/calc?" + "Expr=" + URLEncoder.encode(example, "UTF-8") + "&Detail=" + detail + "&ClientID=" + URLEncoder.encode(client, "UTF-8") + "&w=" + String.valueOf(w) + "&h=" + String.valueOf(h) + "&Quality=" + quality + "&CVersion=" + URLEncoder.encode(version, "UTF-8");
				c = (HttpConnection) Connector.open(url, Connector.READ_WRITE, true);
				c.setRequestMethod(c.GET);
				iss = c.openDataInputStream();
				// The response body is decoded directly as an image, so it must be in a format the
				// device can decode.
				img = Image.createImage(iss);
				iss.close();
				c.close();

			}
			catch (IOException x) {
				x.printStackTrace();
			}
			finally {
				try {
					if (img == null) outer.loadingForm.append("Невозможно загрузить решение. Проверьте соединенире с интернет.");
					if (iss != null) iss.close();
					if (c != null) c.close();
				}
				catch (IOException x) {
					x.printStackTrace();
				}

			}

			outer.answerImg = img;
			if (img == null) return;
			// The canvas gets the form size plus 10 in each dimension.
			AnswerImageItem canvas = new AnswerImageItem("", null, outer.answerImg,outer.form.getWidth() + 10,outer.form.getHeight() + 10);
			canvas.addCommand(outer.getBackCommand());
			outer.switchDisplayable(null, canvas);
			// Registers this MIDlet as the listener so Back on the canvas reaches commandAction.
			outer.listenTo(canvas);
		}
	}

	public void listenTo(AnswerImageItem f) {
		f.setCommandListener(this);
	}
	/**
	 * Random 32-digit decimal string, e.g. "04817...". Every call makes a new value and nothing is
	 * stored.
	 */
	public String getID() {
		Random rand = new Random();
		String ID = "";
		while (ID.length() < 32) {
			ID += rand.nextInt(10);
		}
		return ID;
	}		
}
