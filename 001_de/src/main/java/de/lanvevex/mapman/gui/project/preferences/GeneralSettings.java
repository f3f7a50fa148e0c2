/*
 * Holds the general preferences, currently a single ask-on-exit flag that defaults to true unless
 * the constructor sets it.
 */
package de.lanvevex.mapman.gui.project.preferences;

public class GeneralSettings
{

	private boolean askOnExit = true;

	
	public GeneralSettings() {
	}
	
	
	public GeneralSettings( boolean askOnExit )
	{
		super();
		this.askOnExit = askOnExit;
	}

	public boolean isAskOnExit()
	{
		return askOnExit;
	}

	public void setAskOnExit( boolean askOnExit )
	{
		this.askOnExit = askOnExit;
	}

}
