package com.lanvivio.panel;

import com.lanvivio.uart.LiveForm;

public class Main {

	/** Arguments: the camera's host and stream port, by default 10.0.2.201 554. */
	public static void main(String[] args) throws InterruptedException {
		LiveForm lf = new LiveForm();
		// Playback starts before the frame is shown. A false result is ignored.
		lf.play(args.length > 0 ? args[0] : "10.0.2.201", args.length > 1 ? Integer.parseInt(args[1]) : 554, "root", "<password>", 0);
		lf.setVisible(true);
		Thread.sleep(5000);
	}

}
