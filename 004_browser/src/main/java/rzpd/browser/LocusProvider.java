/*
 * Collects the elements of one locus in a Vector, together with its name and unit, and gives the
 * overall start and end across them; Locus sorts and copies it when it is built.
 */
package rzpd.browser;

import java.util.HashMap;
import java.util.Vector;

public class LocusProvider extends Vector<LocusElement> {
    protected HashMap<String, LocusElement> locusHash = new HashMap<String, LocusElement>();
    protected String name;
    protected String unit;

    public LocusProvider(String name, String unit) {
        this.name = name;
        this.unit = unit;
    }
    
    public LocusProvider() {
    }

    public String getName() {
        return name;
    }
    
    public String getUnit() {
        return unit;
    }
    
    public LocusElement locusElementByName(String name) {
        return locusHash.get(name);
    }

    public float getStart() {
        // An empty provider gives Float.MAX_VALUE.
        float start = Float.MAX_VALUE;
        for (LocusElement locusElement : this) {
            if (locusElement.getStart() < start) 
                start = locusElement.getStart();
            
        }
        return start;
    }

    public float getEnd() {
        // Float.MIN_VALUE is the smallest positive float, so an empty provider, or one whose ends
        // all lie below it, returns that value.
        float end = Float.MIN_VALUE;
        for (LocusElement locusElement : this) {
            if (locusElement.getEnd() > end) 
                end = locusElement.getEnd();
        }
        return end;
    }
}
