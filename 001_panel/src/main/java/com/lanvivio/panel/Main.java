package com.lanvivio.panel;

public class Main {

	public static void main(String[] args) throws InterruptedException {
		LiveForm lf = new LiveForm();
		// Playback starts before the frame is shown. A false result is ignored.
		lf.play("10.0.2.201", 554, "root", "<password>", 0);
		lf.setVisible(true);
		Thread.sleep(5000);
	}

}
