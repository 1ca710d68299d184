/*
 * Wraps a LadonVideoPanel in a window with a control strip for frame rate, audio, microphone and
 * snapshots. Each control's listener passes its current state straight to the panel. Closing the
 * window calls stop, so the stream and library are released. play and stop delegate to the panel
 * and set playing only from its result. The combo box first gets a string model in initComponents
 * and then an FpsComboBoxItem model, and its listener depends on the second.
 */
package com.lanvivio.panel;

import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.LayoutStyle;

public class LiveForm extends JFrame {

	/**
	 * Pairs a viewing rate with its label; toString supplies the text the combo box shows.
	 */
	class FpsComboBoxItem {
		float value;
		String name;

		public FpsComboBoxItem(float value, String name) {
			this.value = value;
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	boolean playing = false;
	/**
	 * 0 selects the panel's full-frame mode. Every other value is a rate, so 0.125 fps draws one
	 * frame every 8000 ms.
	 */
	FpsComboBoxItem[] items = { new FpsComboBoxItem(0f, "Full frame"),
			new FpsComboBoxItem(1f, "1 fps"), new FpsComboBoxItem(0.5f, "0.5 fps"),
			new FpsComboBoxItem(0.25f, "0.25 fps"), new FpsComboBoxItem(0.125f, "0.125 fps") };

	/** Creates new form LiveForm */
	public LiveForm() {
		initComponents();
		// Replaces the string model set by initComponents. fpsCbItemStateChanged casts the
		// selection to FpsComboBoxItem, which holds only after this line.
		fpsCb.setModel(new javax.swing.DefaultComboBoxModel<FpsComboBoxItem>(items));
	}

	public boolean stop() {
		// The panel also returns true when nothing had been started, so playing is cleared in that
		// case too.
		if (renderer.stop()) {
			playing = false;
			return true;
		}
		return false;
	}

	public boolean play(String host, int port, String user, String pwd, int ch) {
		if (renderer.play(host, port, user, pwd, ch)) {
			playing = true;
			return true;
		}

		return false;
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents() {

		jPanel1 = new javax.swing.JPanel();
		fpsCb = new javax.swing.JComboBox();
		snapBt = new javax.swing.JButton();
		audioTBt = new javax.swing.JToggleButton();
		micTBt = new javax.swing.JToggleButton();
		// The panel's constructor sets its own layout; rendererLayout below replaces it.
		renderer = new com.lanvivio.panel.LadonVideoPanel();

		// DISPOSE_ON_CLOSE releases the window without ending the JVM. The windowClosing listener
		// runs first and stops playback.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				formWindowClosing(evt);
			}
		});

		jPanel1.setBorder(javax.swing.BorderFactory.createEtchedBorder());

		fpsCb.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Full frame", "1 fps",
			"0.5 fps", "0.25 fps", "0.125 fps" }));
		fpsCb.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				fpsCbItemStateChanged(evt);
			}
		});

		snapBt.setText("Snapshot");
		snapBt.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				snapBtActionPerformed(evt);
			}
		});

		// Starts selected because the panel's play turns audio on. The mic toggle starts
		// unselected, matching the panel's initial microphone state.
		audioTBt.setSelected(true);
		audioTBt.setLabel("Audio");
		audioTBt.setMargin(new java.awt.Insets(2, 0, 2, 0));
		audioTBt.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				audioTBtActionPerformed(evt);
			}
		});

		micTBt.setText("Mic");
		micTBt.setMargin(new java.awt.Insets(2, 0, 2, 0));
		micTBt.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				micTBtActionPerformed(evt);
			}
		});

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		// The combo box grows from a preferred 101 pixels, while the audio and mic toggles stay
		// fixed at 45 pixels each.
		jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
						jPanel1Layout.createSequentialGroup().addContainerGap().addComponent(fpsCb, 0, 101,
								Short.MAX_VALUE).addGap(26, 26, 26).addComponent(audioTBt,
										GroupLayout.PREFERRED_SIZE, 45,
										GroupLayout.PREFERRED_SIZE).addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED).addComponent(micTBt,
														GroupLayout.PREFERRED_SIZE, 45,
														GroupLayout.PREFERRED_SIZE).addGap(32,
																32, 32).addComponent(snapBt).addContainerGap()));
		jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
						jPanel1Layout
						.createSequentialGroup()
						.addContainerGap()
						.addGroup(jPanel1Layout
								.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(fpsCb,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE).addComponent(snapBt)
										.addComponent(audioTBt).addComponent(micTBt)).addContainerGap(
												GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		// Overrides the panel's 400 by 300 layout with a preferred 356 by 260, still free to grow
		// in both directions.
		GroupLayout rendererLayout = new GroupLayout(renderer);
		renderer.setLayout(rendererLayout);
		rendererLayout.setHorizontalGroup(rendererLayout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGap(0, 356, Short.MAX_VALUE));
		rendererLayout.setVerticalGroup(rendererLayout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGap(0, 260, Short.MAX_VALUE));

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap().addGroup(
						layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(
								renderer, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE,
								GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(
										jPanel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE,
										GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING,
						layout.createSequentialGroup().addContainerGap().addComponent(renderer,
								GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED).addComponent(jPanel1,
												GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE).addContainerGap()));

		pack();
	}

	private void formWindowClosing(java.awt.event.WindowEvent evt) {
		stop();
	}

	private void fpsCbItemStateChanged(java.awt.event.ItemEvent evt) {
		// JComboBox fires one event for the deselected item and one for the selected item, so this
		// runs twice per change. Both calls read the current selection, and each resets the
		// panel's frame timer.
		renderer.setViewedFps(((FpsComboBoxItem) fpsCb.getSelectedItem()).value);
	}

	private void snapBtActionPerformed(java.awt.event.ActionEvent evt) {
		// Each click writes to the same path, resolved against the working directory. The panel
		// ignores the request until play has connected.
		renderer.saveSnapshot(new File("./snapshot.jpg"));
	}

	private void audioTBtActionPerformed(java.awt.event.ActionEvent evt) {
		renderer.setAudioEnabled(audioTBt.isSelected());
	}

	private void micTBtActionPerformed(java.awt.event.ActionEvent evt) {
		// Before play has connected, the panel returns without building the microphone pipeline.
		renderer.setMicrophoneEnabled(micTBt.isSelected());
	}

	private javax.swing.JToggleButton audioTBt;
	private javax.swing.JComboBox fpsCb;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JToggleButton micTBt;
	public com.lanvivio.panel.LadonVideoPanel renderer;
	private javax.swing.JButton snapBt;

}
