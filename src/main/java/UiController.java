/*
 * A JavaFX launcher form collects a resolution, a window mode and a refresh rate, then starts
 * Sphere.exe with them. initialize fills three combo boxes with fixed choices and preselects the
 * first. The radio handlers switch each setting between its combo box and its custom text fields.
 * launchClicked reads the values on the FX thread, locks the form, and runs cmd on a background
 * thread that waits for the process and then unlocks the form through Platform.runLater.
 */
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.layout.AnchorPane;

public class UiController implements Initializable {

	/**
	 * Disabling this pane also blocks input to every node inside it, so lock and unlock toggle the
	 * whole form with one call.
	 */
	@FXML
	private AnchorPane lockPane;

	@FXML
	private Button launchButton;

	@FXML
	private RadioButton radioRefreshSelect;

	@FXML
	private RadioButton radioRefreshCustom;

	@FXML
	private ComboBox<String> selectMode;

	@FXML
	private RadioButton radioResSelect;

	@FXML
	private TextField selectY;

	@FXML
	private RadioButton radioResCustom;

	@FXML
	private TextField selectX;

	@FXML
	private TextField selectHz;

	@FXML
	private ComboBox<Resolution> selectRes;

	@FXML
	private ComboBox<Hertz> selectRefresh;

	@FXML
	void exitClicked(ActionEvent event) {
		// Status 0 ends the JVM at once, including a launch thread that may still be waiting on
		// waitFor.
		System.exit(0);

	}

	@FXML
	void launchClicked(ActionEvent event) {
		// A preset call is already "width height", for example "1024 768". The custom branch
		// builds the same shape, so an X field of "1 920" becomes "1920"; an empty field yields an
		// empty argument rather than a missing one.
		String res = selectRes.getSelectionModel().getSelectedItem().getCall();
		// Custom values end up on a cmd command line, so only digits are passed on
		if (radioResCustom.isSelected())
			res = selectX.getText().replaceAll("[^0-9]", "") + " " + selectY.getText().replaceAll("[^0-9]", "");
		final String resF = res;
		// The mode is sent as its list index, so windowed is 0 and fullscreen is 1; reordering
		// modeList in initialize changes what the game receives.
		final String modeF = String.valueOf(selectMode.getSelectionModel().getSelectedIndex());
		String refresh = selectRefresh.getSelectionModel().getSelectedItem().getHz();
		if (radioRefreshCustom.isSelected())
			refresh = selectHz.getText().replaceAll("[^0-9]", "");
		final String refreshF = refresh;
		// lock and unlock change controls, so they run on the JavaFX application thread, while the
		// launch waits for cmd on a thread of its own.
		lock();
		new Thread(new Runnable() {
			public void run() {
				try {
					// This line only logs the command; the exec call below passes the arguments as
					// an array instead.
					System.out.println("cmd /c start " + System.getProperty("user.dir") + "\\Sphere.exe " + resF + " "
							+ modeF + " " + refreshF);
					// The command is built from user.dir and run with that same directory as
					// working directory, so Sphere.exe is looked up next to where the launcher was
					// started. Each argument stays one, even with spaces or empty; the empty one
					// before the path is start's window title.
					String[] size = resF.split(" ", -1);
					Process p = Runtime.getRuntime().exec(new String[] { "cmd", "/c", "start", "",
							System.getProperty("user.dir") + "\\Sphere.exe", size[0], size[1], modeF, refreshF }, null,
							new File(System.getProperty("user.dir")));
					// This blocks only the background thread until the cmd process exits; the UI
					// stays responsive meanwhile.
					p.waitFor();
				} catch (Exception e) {
					System.out.println(e.getMessage());
					e.printStackTrace();
				} finally {
					// Because this runs in finally, the form is unlocked even when exec or waitFor
					// throws, and it is posted to the FX thread because controls may only change
					// there.
					Platform.runLater(UiController.this::unlock);
				}
				Platform.runLater(UiController.this::unlock);
			}
		}).start();
	}

	/**
	 * launchClicked calls this on the FX thread before the background thread starts.
	 */
	public void lock() {
		lockPane.setDisable(true);
		launchButton.setText("Game is running...");
	}

	public void unlock() {
		lockPane.setDisable(false);
		launchButton.setText("launch");
	}

	@FXML
	void resSelectClicked(ActionEvent event) {
		// The radio handlers keep exactly one button of each pair selected and enable only the
		// input that belongs to it.
		radioResCustom.setSelected(false);
		radioResSelect.setSelected(true);
		selectRes.setDisable(false);
		selectX.setDisable(true);
		selectY.setDisable(true);
	}

	@FXML
	void resCustomClicked(ActionEvent event) {
		radioResCustom.setSelected(true);
		radioResSelect.setSelected(false);
		selectRes.setDisable(true);
		selectX.setDisable(false);
		selectY.setDisable(false);
	}

	@FXML
	void refreshSelectClicked(ActionEvent event) {
		radioRefreshCustom.setSelected(false);
		radioRefreshSelect.setSelected(true);
		selectRefresh.setDisable(false);
		selectHz.setDisable(true);
	}

	@FXML
	void refreshCustomClicked(ActionEvent event) {
		radioRefreshCustom.setSelected(true);
		radioRefreshSelect.setSelected(false);
		selectRefresh.setDisable(true);
		selectHz.setDisable(false);
	}

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		// Each call string holds width and height separated by one space, which launchClicked
		// splits into two arguments; the second string is only the display label.
		ArrayList<Resolution> resList = new ArrayList<Resolution>();
		resList.add(new Resolution("320 200", "320 x 200 (16:10)"));
		resList.add(new Resolution("320 240", "320 x 240 (4:3)"));
		resList.add(new Resolution("640 480", "640 x 480 (4:3)"));
		resList.add(new Resolution("800 600", "800 x 600 (4:3)"));
		resList.add(new Resolution("854 480", "854 x 480 (16:9)"));
		resList.add(new Resolution("1024 768", "1024 x 768 (4:3)"));
		resList.add(new Resolution("1152 768", "1152 x 768 (3:2)"));
		resList.add(new Resolution("1280 800", "1280 x 800 (16:10)"));
		resList.add(new Resolution("1280 854", "1280 x 854 (3:2)"));
		resList.add(new Resolution("1280 960", "1280 x 960 (4:3)"));
		resList.add(new Resolution("1280 1024", "1280 x 1024 (5:4)"));
		resList.add(new Resolution("1440 1050", "1440 x 1050 (5:4)"));
		resList.add(new Resolution("1440 900", "1440 x 900 (16:9)"));
		resList.add(new Resolution("1440 960", "1440 x 960 (3:2)"));
		resList.add(new Resolution("1600 1200", "1600 x 1200 (4:3)"));
		resList.add(new Resolution("1680 1050", "1680 x 1050 (16:10)"));
		resList.add(new Resolution("1920 1200", "1920 x 1200 (16:10)"));
		resList.add(new Resolution("2048 1536", "2048 x 1536 (4:3)"));
		resList.add(new Resolution("2560 1600", "2560 x 1600 (16:10)"));
		resList.add(new Resolution("2560 2048", "2560 x 2048 (5:4)"));

		selectRes.getItems().setAll(resList);
		// Preselecting index 0 in each combo box means getSelectedItem in launchClicked has a
		// value even if the user never opens the box.
		selectRes.getSelectionModel().select(0);

		ArrayList<String> modeList = new ArrayList<String>();
		modeList.add("windowed");
		modeList.add("fullscreen");
		selectMode.getItems().setAll(modeList);
		selectMode.getSelectionModel().select(0);

		ArrayList<Hertz> refreshList = new ArrayList<Hertz>();
		refreshList.add(new Hertz("60"));
		refreshList.add(new Hertz("59"));
		selectRefresh.getItems().setAll(refreshList);
		selectRefresh.getSelectionModel().select(0);

	}

	/**
	 * The ComboBox shows items through toString, so the label appears in the list while getCall
	 * supplies the arguments.
	 */
	private class Resolution {
		private String call;
		private String text;

		public Resolution(String call, String text) {
			this.call = call;
			this.text = text;
		}

		public String getCall() {
			return call;
		}

		public String getText() {
			return text;
		}

		public String toString() {
			return getText();
		}
	}

	/**
	 * hz holds digits only: toString adds " hz" for display, and getHz returns the bare number
	 * that is passed on the command line.
	 */
	private class Hertz {
		private String hz;

		public Hertz(String hz) {
			this.hz = hz;
		}

		public String toString() {
			return hz + " hz";
		}

		public String getHz() {
			return hz;
		}

	}

}
