package de.obvania.math;

/**
 * A long computation that can be watched and aborted from another thread.
 */
public interface Computation {

	/**
	 * Runs the computation; returns when it has finished, throws when it failed or was aborted.
	 */
	public void compute() throws Exception;

	/**
	 * Asks a running computation to stop at its next check.
	 */
	public void abort();

	/**
	 * Returns a short text telling how far the computation is.
	 */
	public String getState();

	/**
	 * Returns true once compute has run to its end.
	 */
	public boolean finished();
}
