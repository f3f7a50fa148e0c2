/*
 * Holds LocusElement objects in a Vector, adding no behaviour of its own.
 */
package rzpd.browser;

import java.util.Vector;

class Cluster extends Vector<LocusElement>
{

}
