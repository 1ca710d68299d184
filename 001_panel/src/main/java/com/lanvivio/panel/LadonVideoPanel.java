/*
 * Shows a live camera stream on the inherited renderer and carries two-way audio with the same
 * device. play connects a library object. It maps the video source to a VideoStreamPlayer through
 * the streaming server. It chains the device audio source through an ADPCM decoder into a PCM
 * player. The microphone uplink is built on first enable, with an encoder picked from the output
 * format the library reports, and feeds the device audio destination. renderNewSample limits drawn
 * frames to the rate given to setViewedFps; stop halts video, microphone and audio before shutting
 * the library down.
 */
package com.lanvivio.panel;

import com.lanvivio.ladon.common.Library;
import com.lanvivio.ladon.core.LadonException;
import com.lanvivio.ladon.icantek.lib.IcaLibrary;
import com.lanvivio.ladon.log.LogManager;
import com.lanvivio.ladon.streaming.IcaADPCMDecoder2;
import com.lanvivio.ladon.streaming.JOGLRenderer;
import com.lanvivio.ladon.streaming.LiveStreamProcessor;
import com.lanvivio.ladon.streaming.MicrophoneSoundStreamSource;
import com.lanvivio.ladon.streaming.PCMSoundProcessor;
import com.lanvivio.ladon.streaming.PCMStreamPlayer;
import com.lanvivio.ladon.streaming.Processor;
import com.lanvivio.ladon.streaming.Sample;
import com.lanvivio.ladon.streaming.StreamFlow;
import com.lanvivio.ladon.streaming.StreamPlayer;
import com.lanvivio.ladon.streaming.StreamProcessor;
import com.lanvivio.ladon.streaming.StreamingServer;
import com.lanvivio.ladon.streaming.Ulaw2SoundProcessor;
import com.lanvivio.ladon.streaming.UlawSoundProcessor;
import com.lanvivio.ladon.streaming.VideoStreamPlayer;
import com.lanvivio.ladon.streaming.icantek.IcaLiveAudioStreamDestination;
import com.lanvivio.ladon.streaming.icantek.IcaLiveAudioStreamSource;
import com.lanvivio.ladon.streaming.icantek.IcaLiveVideoStreamSource;

import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.swing.GroupLayout;

public class LadonVideoPanel extends JOGLRenderer {
	private StreamFlow flow;
	private Library lib;

	private float fps = 0;// viewed frames per second
	/**
	 * Earliest wall-clock time at which renderNewSample draws the next frame; it is read only
	 * while fps is non-zero.
	 */
	private long expectedTime;// next frame time in millis

	private MicrophoneSoundStreamSource mic;
	private IcaLiveAudioStreamDestination audioDestination;

	private IcaLiveAudioStreamSource audioSource;
	private StreamPlayer audioPlayer;
	private Processor encoder;

	private boolean audioEnabled = false;
	private boolean micEnabled = false;
	private LiveStreamProcessor ulawStreamProcessor;
	private StreamProcessor adpcmProcess;
	private VideoStreamPlayer player;

	public LadonVideoPanel() {
		LogManager.getInstance("./log", getClass().getResource("/data/logger.config.xml"));
		initComponents();
	}

	/**
	 * Set the number of frame per second to be played
	 */
	public void setViewedFps(float fps) {
		this.fps = fps;
		// Resetting to now lets the first frame after a rate change render at once, instead of
		// waiting out an interval computed for the old rate.
		expectedTime = System.currentTimeMillis();
	}

	/**
	 * Returns true only when connect succeeds and flow.play() reports success; a failed connect or
	 * any exception gives false. player, flow and audioDestination stay null unless connect
	 * succeeds, and stop, saveSnapshot and setMicrophoneEnabled test them to tell whether anything
	 * was started.
	 */
	public boolean play(String host, int port, String user, String pwd, int ch) {
		try {
			lib = new IcaLibrary(host, port, user, pwd, ch);

			IcaLiveVideoStreamSource source = new IcaLiveVideoStreamSource(".", 0);
			audioSource = new IcaLiveAudioStreamSource("audio", 0);

			if (lib.connect()) {
				source.setLibrary(lib);
				player = new VideoStreamPlayer(this);
				flow = StreamingServer.getInstance().mapStream(source, player);

				audioSource.setLibrary(lib);
				audioPlayer = new PCMStreamPlayer("", new AudioFormat(8000.0f, 16, 1, true, false));

				adpcmProcess = new LiveStreamProcessor(new IcaADPCMDecoder2(), audioSource);

				audioSource.addSampleListener(adpcmProcess);
				adpcmProcess.addSampleListener(audioPlayer);

				// Audio starts before the video flow, which matches the form's Audio toggle
				// starting out selected.
				setAudioEnabled(true);

				audioDestination = new IcaLiveAudioStreamDestination("url");
				audioDestination.setLibrary((IcaLibrary) lib);

				return flow.play();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns true also when play never connected, since there is then nothing to stop. It returns
	 * false only on a LadonException, which skips the steps after the failing call.
	 */
	public boolean stop() {
		if (flow != null) {
			try {
				flow.stop();
				setMicrophoneEnabled(false);
				setAudioEnabled(false);
				lib.shutdown();
			} catch (LadonException ex) {
				ex.printStackTrace();
				return false;
			}
		}
		return true;
	}

	int contFrame = 0;

	public void setAudioEnabled(boolean enabled) {
		// A request equal to the current state returns at once, so callers can pass a toggle's
		// selection without tracking it themselves.
		if (audioEnabled == enabled)
			return;
		try {
			if (enabled) {
				audioSource.play();
				adpcmProcess.init("ICA2", "PCM");
				audioPlayer.play();
				// The flag changes only after every call has succeeded. An exception leaves it
				// unchanged, so a later call with the same value tries again.
				audioEnabled = true;
			} else {
				audioSource.stop();
				audioPlayer.stop();
				audioEnabled = false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setMicrophoneEnabled(boolean enabled) {
		if (micEnabled == enabled)
			return;
		if (audioDestination == null)
			return;
		// The pipeline is built once per mic instance. Disabling stops the capture and the upload
		// and clears mic, so the next enable rebuilds it and reads the output format again.
		if (mic == null) {
			mic = MicrophoneSoundStreamSource.getInstance();

			String audioFormat = ((IcaLibrary) lib).getAudioOutFormat();
			// The encoder follows the device's reported output format; for any other string,
			// encoder keeps its previous value.
			if (audioFormat.equals("PCM"))
				encoder = new PCMSoundProcessor();
			else if (audioFormat.equals("ULAW"))
				encoder = new UlawSoundProcessor();
			else if (audioFormat.equals("ULA2"))
				encoder = new Ulaw2SoundProcessor();

			ulawStreamProcessor = new LiveStreamProcessor(encoder, mic);

			mic.addSampleListener(ulawStreamProcessor);
			ulawStreamProcessor.addSampleListener(audioDestination);
		}

		try {
			if (enabled) {
				mic.play();
				ulawStreamProcessor.init("PCM", "ULAW");
				audioDestination.play();
				micEnabled = true;
			} else {
				// The listener is detached before the mic stops, so no further samples reach this
				// processor; the next enable attaches a new one.
				mic.removeSampleListener(ulawStreamProcessor);
				mic.stop();
				audioDestination.stop();
				mic = null;

				micEnabled = false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public int getAlarmStatus() {
		// -1 means play has not yet created a library.
		if (lib != null)
			return ((IcaLibrary) lib).getAlarmStatus();
		return -1;
	}

	@Override
	public void renderNewSample(Sample sample) {
		if (fps == 0) {// full frame
			super.renderNewSample(sample);
			return;
		}
		long now = System.currentTimeMillis();
		if (now >= expectedTime) {
			super.renderNewSample(sample);
			// The interval counts from the actual render time and is cut to whole milliseconds.
			// For example, fps 0.5 gives (1/0.5)*1000 = 2000 ms, fps 0.125 gives 8000 ms and fps 3
			// gives 333 ms.
			expectedTime = now + (int) ((1 / fps) * 1000);
			return;
		}
		// discard frame
		// Skipped frames go back to the player instead of being rendered.
		getStreamPlayer().releaseSample();
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(
				0, 400, Short.MAX_VALUE));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0,
				300, Short.MAX_VALUE));

	}

	public void saveSnapshot(File destination) {
		// player exists only after play has connected: before, there is nothing to save.
		if (player != null)
			player.saveSnapshot(destination, 8);
	}

}
