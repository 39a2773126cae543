/*
 * Checks the input form as first shown, that pausing and resuming keep the same Form object
 * current, and that the exit command hands control back to the emulator's launcher. Both tests
 * share one MIDlet through a static field, so test1 must run first.
 */
package hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoviOtvetMobileTest {

	static LoviOtvetMobile midlet;

	@Test
	public void test1StartShowsTheInputFormOnceAcrossPause() throws Exception {
		midlet = Host.start();
		Form form = (Form) Host.current(midlet);
		assertEquals("AnswerService.example", form.getTitle());
		TextField field = (TextField) form.get(0);
		assertEquals("Пример", field.getLabel());
		assertEquals(32, field.getMaxSize());
		ChoiceGroup choice = (ChoiceGroup) form.get(1);
		assertEquals("Ответ без решения", choice.getString(0));
		assertFalse(choice.isSelected(0));
		assertEquals("Выход", midlet.getExitCommand().getLabel());
		assertEquals("Решить", midlet.getOkCommand().getLabel());

		// Resuming must reuse the form built on first start; the sleep gives any rebuilt screen
		// time to show before the identity checks.
		midlet.pauseApp();
		midlet.startApp();
		Thread.sleep(200);
		assertSame(form, Host.current(midlet));
		assertSame(form, midlet.getForm());
	}

	@Test
	public void test2ExitHandsBackToTheHost() throws Exception {
		midlet.commandAction(midlet.getExitCommand(), midlet.getForm());
		// Exit has worked once MicroEmulator's Launcher replaces the app as the current MIDlet.
		Host.await(() -> MIDletBridge.getCurrentMIDlet() instanceof Launcher);
	}
}
