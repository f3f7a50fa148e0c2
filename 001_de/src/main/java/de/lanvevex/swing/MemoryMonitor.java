/*
 * Shows heap use in a progress bar, in whole megabytes. The maximum is the largest heap the JVM
 * may use, and the value is total minus free heap. refresh runs once in the constructor and then
 * every second from a Swing timer on the event thread.
 */
package de.lanvevex.swing;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 * Shows how much of the largest heap the JVM may use is taken, refreshed every second.
 */
public class MemoryMonitor extends JPanel {

    private static final int MB = 1024 * 1024;
    private final JProgressBar bar = new JProgressBar();

    public MemoryMonitor() {
        super(new BorderLayout());
        this.bar.setStringPainted(true);
        super.add(this.bar, BorderLayout.CENTER);
        refresh();
        final Timer timer = new Timer(1000, new ActionListener() {

            public void actionPerformed(final ActionEvent e) {
                refresh();
            }
        });
        timer.start();
    }

    private void refresh() {
        final Runtime runtime = Runtime.getRuntime();
        // Integer division truncates; for example, 268435456 bytes become 256 MB.
        final int max = (int) (runtime.maxMemory() / MB);
        final int used = (int) ((runtime.totalMemory() - runtime.freeMemory()) / MB);
        this.bar.setMaximum(max);
        this.bar.setValue(used);
        this.bar.setString("memory: " + used + " of " + max + " MB");
    }
}
