/*
 * Boots the MIDlet in MicroEmulator's headless launcher with in-memory record stores, then polls
 * until it is the current MIDlet and has put a screen up.
 */
package hello;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the MIDlet in MicroEmulator's window-less host and waits for what it shows. */
class Host {

	static LoviOtvetMobile start() throws InterruptedException {
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "hello.LoviOtvetMobile" });
		await(() -> MIDletBridge.getCurrentMIDlet() instanceof LoviOtvetMobile);
		LoviOtvetMobile midlet = (LoviOtvetMobile) MIDletBridge.getCurrentMIDlet();
		await(() -> current(midlet) != null);
		return midlet;
	}

	static Displayable current(LoviOtvetMobile midlet) {
		return Display.getDisplay(midlet).getCurrent();
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls at most 500 times, 20 ms apart, so about 10 s in all; the final assert turns a
		// timeout into a test failure.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}
}
