/*
 * Drives AnswerImageItem's key and pointer handlers on an image 25 px wider than the canvas and
 * checks the ShiftW and ShiftH offsets they leave: steps, clamps and the axis that cannot move.
 */
package hello;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import org.junit.Test;

public class AnswerImageItemTest {

	@Test
	public void keysAndDragsPanTheOverflowingAxisWithinItsClamps() throws Exception {
		Host.start();
		Canvas probe = new AnswerImageItem("", null, Image.createImage(1, 1), 0, 0);
		// 25 px wider than the canvas, exactly as high: only the horizontal axis may move.
		AnswerImageItem item = new AnswerImageItem("", null, Image.createImage(probe.getWidth() + 25, probe.getHeight()), 0, 0);
		int right = item.getKeyCode(Canvas.RIGHT), left = item.getKeyCode(Canvas.LEFT), down = item.getKeyCode(Canvas.DOWN);

		item.keyPressed(right);
		assertEquals(10, item.ShiftW);
		item.keyRepeated(right);
		item.keyRepeated(right);
		assertEquals(25, item.ShiftW);
		for (int i = 0; i < 4; i++) {
			// Steps of 10 from 25 reach -5, and the fourth stops at -10, the lower clamp.
			item.keyPressed(left);
		}
		assertEquals(-10, item.ShiftW);
		item.keyPressed(down);
		item.keyRepeated(down);
		assertEquals(0, item.ShiftH);

		item.pointerPressed(100, 100);
		item.pointerDragged(85, 60);
		// Moving the pointer 15 px left raises ShiftW from -10 to 5, while the 40 px vertical move
		// leaves ShiftH at 0.
		assertEquals(5, item.ShiftW);
		assertEquals(0, item.ShiftH);
		item.pointerDragged(0, 0);
		assertEquals(25, item.ShiftW);
	}
}
