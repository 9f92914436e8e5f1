/*
 * Drives the launcher view from Ui.fxml on a live JavaFX runtime, reaching controls through the
 * loader's fx:id namespace. Each test loads a fresh view. Button presses and selection changes run
 * on the FX thread through onFx, which waits for them to finish. The launch test points user.dir
 * at a temporary folder and reads Sphere.log there to check the arguments sent for default and
 * custom settings.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Labeled;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class UiControllerTest {

	private Map<String, Object> ui;

	@BeforeAll
	static void startFx() {
		// The platform can be started only once per JVM, so this runs once before all tests.
		Platform.startup(() -> {
		});
	}

	@BeforeEach
	void loadView() throws Exception {
		FXMLLoader loader = new FXMLLoader(Main.class.getResource("/Ui.fxml"));
		onFx(loader::load);
		// This is read after onFx returns, so the namespace has been filled by the finished load.
		ui = loader.getNamespace();
	}

	// Runs the action on the JavaFX thread after everything queued before it, and waits for it.
	static <T> T onFx(Callable<T> action) throws Exception {
		FutureTask<T> task = new FutureTask<T>(action);
		Platform.runLater(task);
		// The timeout makes a stuck FX thread fail the test instead of hanging it.
		return task.get(10, TimeUnit.SECONDS);
	}

	void fire(String id) throws Exception {
		onFx(() -> {
			((ButtonBase) ui.get(id)).fire();
			return null;
		});
	}

	ComboBox<?> combo(String id) {
		return (ComboBox<?>) ui.get(id);
	}

	boolean disabled(String id) {
		return ((Node) ui.get(id)).isDisable();
	}

	@Test
	void startFillsListsWithDefaults() {
		assertEquals(20, combo("selectRes").getItems().size());
		assertEquals(2, combo("selectRefresh").getItems().size());
		assertEquals(2, combo("selectMode").getItems().size());
		assertEquals("320 x 200 (16:10)", combo("selectRes").getValue().toString());
		assertEquals("60 hz", combo("selectRefresh").getValue().toString());
		assertEquals("windowed", combo("selectMode").getValue());
		assertTrue(disabled("selectX") && disabled("selectY") && disabled("selectHz"));
	}

	@Test
	void radiosSwitchBetweenListAndCustomFields() throws Exception {
		// The refresh group has one custom field, so selectHz fills both field slots and the same
		// checks serve both groups.
		String[][] groups = { { "radioResSelect", "radioResCustom", "selectRes", "selectX", "selectY" },
				{ "radioRefreshSelect", "radioRefreshCustom", "selectRefresh", "selectHz", "selectHz" } };
		for (String[] g : groups) {
			fire(g[1]);
			assertTrue(((RadioButton) ui.get(g[1])).isSelected());
			assertFalse(((RadioButton) ui.get(g[0])).isSelected());
			assertTrue(disabled(g[2]));
			assertFalse(disabled(g[3]) || disabled(g[4]));
			fire(g[0]);
			assertTrue(((RadioButton) ui.get(g[0])).isSelected());
			assertFalse(((RadioButton) ui.get(g[1])).isSelected());
			assertFalse(disabled(g[2]));
			assertTrue(disabled(g[3]) && disabled(g[4]));
		}
	}

	@Test
	void launchPassesSettingsToTheGame(@TempDir Path temp) throws Exception {
		// A space in the launcher's folder must not split the game's path.
		Path dir = Files.createDirectory(temp.resolve("my launcher"));
		String userDir = System.getProperty("user.dir");
		System.setProperty("user.dir", dir.toString());
		try {
			launchAndCheck();
			// Defaults give 320 by 200, mode index 0 and 60 hz.
			assertEquals(List.of("Sphere.exe 320 200 0 60"), Files.readAllLines(dir.resolve("Sphere.log")));

			((TextField) ui.get("selectX")).setText("12a80");
			((TextField) ui.get("selectY")).setText("8x00");
			((TextField) ui.get("selectHz")).setText(" 7 5");
			// The custom radios enable the typed fields; the expected 1280, 800 and 75 show that
			// non-digit characters are dropped.
			fire("radioResCustom");
			fire("radioRefreshCustom");
			onFx(() -> {
				combo("selectMode").getSelectionModel().select(1);
				return null;
			});
			launchAndCheck();
			// The log keeps earlier launches, so the second line belongs to this one; mode index 1
			// becomes the third argument.
			assertEquals("Sphere.exe 1280 800 1 75", Files.readAllLines(dir.resolve("Sphere.log")).get(1));
		} finally {
			// Restored so later tests see the real working folder.
			System.setProperty("user.dir", userDir);
		}
	}

	// Clicks launch, waits for the launch to finish and checks that the controls are unlocked.
	void launchAndCheck() throws Exception {
		fire("launchButton");
		// Polls up to 100 times at 100 ms each, about 10 seconds, reading the lock on the FX
		// thread each time.
		for (int i = 0; i < 100 && onFx(() -> disabled("lockPane")); i++)
			Thread.sleep(100);
		assertEquals("launch", ((Labeled) ui.get("launchButton")).getText());
		assertFalse(disabled("lockPane"));
	}
}
