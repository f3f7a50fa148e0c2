/*
 * Checked exception carrying a preferred scaling factor, or NaN when constructed without one.
 */
package rzpd.browser;

public class UnableToScaleException extends Exception {

    float preferredScaling;

    public UnableToScaleException() {
	preferredScaling = Float.NaN;
    }

    public UnableToScaleException( float preferredScaling ) {
	this.preferredScaling = preferredScaling;
    }

    public float getPreferredScaling() {
	return this.preferredScaling;
    }
}
