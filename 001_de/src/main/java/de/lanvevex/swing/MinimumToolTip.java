package de.lanvevex.swing;

/**
 * Tooltip content like StandardToolTip; an InteractiveToolTip shows it without the "Press F2"
 * status bar.
 */
public class MinimumToolTip extends StandardToolTip {
}
