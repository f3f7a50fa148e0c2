package de.obvania.math;

/**
 * A long computation that reports its state and can be aborted while it runs.
 */
public interface Computation {

	/** Runs the computation; it throws when it fails or is aborted. */
	public void compute() throws Exception;

	/** Asks the running computation to stop. */
	public void abort();

	/** @return a short text on how far the computation is */
	public String getState();

	/** @return true once the computation has ended */
	public boolean finished();
}
