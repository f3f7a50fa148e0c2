package de.lanvevex.swing.monitor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import de.obvania.math.Computation;

/**
 * Runs a computation in its own thread while a small window beside the parent shows its state
 * and offers to abort it. join() waits for the end of the computation.
 */
public class Monitor extends Thread {

    private final Component parent;
    private final String title;
    private final int refreshSeconds;
    private Computation computation;
    private JDialog dialog;
    private Timer timer;
    /** Set on the event thread once the computation has ended. */
    private boolean ended = false;

    /**
     * @param refreshSeconds the state shown is read again after this many seconds
     */
    public Monitor(final Component parent, final String title, final int refreshSeconds) {
        super(title);
        this.parent = parent;
        this.title = title;
        this.refreshSeconds = refreshSeconds;
    }

    /**
     * Shows the monitor window and starts the computation.
     */
    public void start(final Computation computation) {
        this.computation = computation;
        super.start();
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                showDialog();
            }
        });
    }

    @Override
    public void run() {
        try {
            this.computation.compute();
        } catch (Exception ex) {
            // the computation keeps its failure for its caller
            ex.printStackTrace();
        } finally {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    Monitor.this.ended = true;
                    if (Monitor.this.timer != null) {
                        Monitor.this.timer.stop();
                        Monitor.this.dialog.dispose();
                    }
                }
            });
        }
    }

    private void showDialog() {
        if (this.ended) {
            return;
        }
        this.dialog = new JDialog(SwingUtilities.getWindowAncestor(this.parent), this.title);
        final JLabel state = new JLabel(this.computation.getState());
        final JProgressBar progress = new JProgressBar();
        progress.setIndeterminate(true);
        final JButton abort = new JButton("abort");
        abort.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent e) {
                Monitor.this.computation.abort();
            }
        });
        this.dialog.getRootPane().setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        this.dialog.add(state, BorderLayout.NORTH);
        this.dialog.add(progress, BorderLayout.CENTER);
        this.dialog.add(abort, BorderLayout.SOUTH);
        this.timer = new Timer(this.refreshSeconds * 1000, new ActionListener() {

            public void actionPerformed(final ActionEvent e) {
                state.setText(Monitor.this.computation.getState());
            }
        });
        this.timer.start();
        this.dialog.pack();
        this.dialog.setLocationRelativeTo(this.parent);
        this.dialog.setVisible(true);
    }
}
