/*
 * Runs the solve flow end to end against stubs.AnswerService, reached by pointing the JVM's HTTP
 * proxy at that local server. The tests share one MIDlet, the request log and the
 * uncaught-exception record, and run in name order: refused connection, successful solve with
 * ping, rejected expression with no second ping.
 */
package hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import stubs.AnswerService;

/** Solve, start-up ping, failure and back, against the answer service's stand-in as the app's proxy. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SolveTest {

	static final String FAILURE = "Невозможно загрузить решение. Проверьте соединенире с интернет.";
	/**
	 * Collects System.out, where the service prints each request with its query in sorted key
	 * order; it is never cleared, so later tests see earlier requests.
	 */
	static final ByteArrayOutputStream served = new ByteArrayOutputStream();
	static LoviOtvetMobile midlet;
	static int servicePort;
	/**
	 * Filled by the default handler with exceptions no thread catches; awaitFailure expects it
	 * empty.
	 */
	static final StringBuffer uncaught = new StringBuffer();

	@BeforeClass
	public static void startServiceAndApp() throws Exception {
		System.setOut(new PrintStream(served, true, "UTF-8"));
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.append(e));
		servicePort = AnswerService.start(0).getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		midlet = Host.start();
	}

	static void solve(String example) {
		midlet.getTextField().setString(example);
		midlet.commandAction(midlet.getOkCommand(), midlet.getForm());
	}

	static void awaitFailure() throws Exception {
		Form loading = midlet.getLoadingForm();
		Host.await(() -> loading.size() == 2);
		assertEquals(FAILURE, ((StringItem) loading.get(1)).getText());
		// Joining the connection workers lets any exception thrown after the failure text reach
		// uncaught before the check.
		for (Thread worker : Thread.getAllStackTraces().keySet()) {
			if (worker instanceof LoviOtvetMobile.ConnectionClass) {
				worker.join();
			}
		}
		assertEquals("", uncaught.toString());
	}

	static String served() throws Exception {
		return served.toString("UTF-8");
	}

	static void assertBackToInput(Displayable from) throws Exception {
		midlet.commandAction(midlet.getBackCommand(), from);
		Host.await(() -> Host.current(midlet) == midlet.getForm());
		assertEquals(0, midlet.getLoadingForm().size());
	}

	@Test
	public void test1ServiceDownFailsAndLeavesThePingUnrecorded() throws Exception {
		// Binds a free port and closes it at once, so nothing listens on the proxy port and the
		// connection fails.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		solve("1 + 2");
		Host.await(() -> Host.current(midlet) == midlet.getLoadingForm());
		awaitFailure();
		assertEquals("Подождите, идет загрузка решения...", ((StringItem) midlet.getLoadingForm().get(0)).getText());
		// A failed attempt leaves Otstuk's flag unset, so test2 still expects the ping.
		assertFalse(Otstuk.getNotFirst());
		assertBackToInput(midlet.getLoadingForm());
	}

	@Test
	public void test2SolveShowsTheAnswerAndPingsOnce() throws Exception {
		System.setProperty("http.proxyPort", String.valueOf(servicePort));
		solve("1 + 2");
		Host.await(() -> Host.current(midlet) instanceof AnswerImageItem);
		AnswerImageItem answer = (AnswerImageItem) Host.current(midlet);
		assertTrue(answer.imageWidth >= midlet.getForm().getWidth());
		// After success only the waiting message stays on the loading form.
		assertEquals(1, midlet.getLoadingForm().size());
		assertTrue(served().contains("m.answerservice.example/calc {CVersion=1.0, ClientID=YOUR_CLIENT_ID, Detail=1, Expr=1 + 2, Quality=1, h="));
		assertTrue(Pattern.compile("mobile.answerservice.example/update.php \\{id=\\d{32}, lang=undefined, os=.+, ver=100\\}").matcher(served()).find());
		assertTrue(Otstuk.getNotFirst());
		assertBackToInput(answer);
	}

	@Test
	public void test3RejectedExpressionWithoutSolutionFails() throws Exception {
		midlet.getOnlyAnswerChoice().setSelectedIndex(0, true);
		solve("2 + ж");
		awaitFailure();
		// The selected answer-only choice sends Detail=0; the service cannot evaluate the Cyrillic
		// letter and answers 400, which the app shows as failure.
		assertTrue(served().contains("Detail=0, Expr=2 + ж, Quality=1"));
		Matcher pings = Pattern.compile("update.php").matcher(served());
		int count = 0;
		while (pings.find()) {
			count++;
		}
		// Counted over the whole log: test1 never reached the service and test2 pinged once, so
		// this solve sent no second ping.
		assertEquals(1, count);
		assertBackToInput(midlet.getLoadingForm());
	}
}
