package de.lanvevex.util;

/**
 * This is a system utility intended for debugging purposes. This is used to give both time and 
 * memory usage stats to the screen.
 *
 */
public class PerformanceCheck {
    // timing base in milliseconds
    private long timing;
    /**
     * Timing and memory baselines are each paired with a "last" value, so every reading gives a
     * total since reset and a delta since the previous reading.
     */
    private long lastTiming;
    // base level of memory used
    private long memory;
    private long lastMemory;
    
    /**
     * Instantiates a new performance check.
     */
    public PerformanceCheck ( )
    {
        this.timing  = 0;
        this.lastTiming  = 0;
        this.memory  = 0;
        this.lastMemory  = 0;
        reset();
    }
    
    /**
     * Reset the timing and previous recorded values.
     */
    public void reset()
    {
        // do both twice: we want to get rid of only stuff that's dead.
        try {
            System.runFinalization ();
            Thread.yield ();
            System.gc();
            Thread.yield ();
            System.runFinalization ();
            Thread.yield ();
            System.gc();
            Thread.yield();
            
            // The pause gives the collector time to finish before the baseline is read. reset()
            // blocks for at least one second.
            Thread.sleep (1000);
            
            // Used heap is the total heap minus free memory. Later readings are reported against
            // this baseline.
            this.memory = Runtime.getRuntime().totalMemory()-Runtime.getRuntime().freeMemory();
            lastMemory = memory;
            
        } catch( Exception x ) {
            System.out.println("Warning: Exception during garbage collection for memory profiling: "+x.getMessage() );
        }
                
        // Both timing bases are set after the collection pause, so that second is not counted in
        // any timing.
        this.timing  = System.currentTimeMillis();
        this.lastTiming  = System.currentTimeMillis();
    }
    
    /**
     * Show timing.
     *
     * @param message the message
     */
    public void timing (String message)
    {
        System.out.println (timing () + ": " + message);
    }
    
    /**
     * Timing.
     *
     * @return the string
     */
    public String timing ()
    {
        long now = (System.currentTimeMillis() - this.timing);
        long rel = (System.currentTimeMillis() - this.lastTiming);
        this.lastTiming  = System.currentTimeMillis();
        // Worked example: now = 62345 ms gives "62:345". pad2 pads only values below 10, so 100 s
        // or more prints three digits.
        return " time(s:ms) total:" + pad2(now / 1000) + ":" + pad3(now % 1000) + "( relative " +  pad2(rel / 1000) + ":" + pad3(rel % 1000) +  ")";
    }
    
    /**
     * Memory.
     *
     * @param message the message
     */
    public void memory (String message)
    {
        System.out.println (memory () + " " + message);
    }
    
    /**
     * Memory.
     *
     * @return the string
     */
    public String memory ()
    {
        long offset = System.currentTimeMillis();
        try {
            // remove unreachable objects to get a clean read on what is
            // actually in memory
            System.runFinalization ();
            Thread.yield ();
            System.gc();
            Thread.yield ();
            System.runFinalization ();
            Thread.yield ();
            System.gc();
            Thread.yield();
            Thread.sleep (100);
        }catch( Exception x ) {
            System.out.println("Warning: Exception during garbage collection for memory profiling: "+x.getMessage() );
        }
        
        long total    = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
        long absolute = total - this.memory;
        long relative = total - this.lastMemory;
        this.lastMemory = total;
        // exclude the time spent on garbage collection from the timings
        offset = offset - System.currentTimeMillis();
        this.timing -= offset;
        this.lastTiming -= offset;
        
        return "memory: total " + formatMemory (absolute) + "( relative " +  formatMemory (relative) +  ")";
    }
    
    /**
     * Profile.
     *
     * @param message the message
     */
    public void profile (String message)
    {
        System.out.println (message + ": " + profile ());
    }
    
    /**
     * Profile.
     *
     * @return the string
     */
    public String profile ()
    {
        // timing() runs first, so the collection pause inside memory() is removed from the next
        // timing, not this one.
        return  timing () + " " + memory ();
    }
    
    /**
     * Log.
     *
     * @param message the message
     */
    public void log (String message)
    {
        System.out.println (message);
    }
    
    /**
     * Splits into groups of 1000, not 1024. The sign goes on the leading group only. Examples:
     * 1234567 gives "1.234.567bytes", -2500 gives "-2.500bytes" and 0 gives "0bytes".
     */
    private static final String formatMemory (long mem)
    {
        int sign = 1;
        if (mem < 0)
        {
            sign = -1;
            mem = -mem;
        }
        long mb = 0;
        if (mem > 999999)
        {
            mb = mem / 1000000;
            mem -= mb * 1000000;
        }
        long kb = 0;
        if (mem > 999)
        {
            kb = mem / 1000;
            mem -= kb * 1000;
        }
        if (mb > 0)
            return sign*mb+"."+pad3(kb)+"."+pad3(mem)+"bytes";
        if (kb > 0)
            return sign*kb+"."+pad3(mem)+"bytes";
        return Long.toString(sign*mem)+"bytes";
        
    }
    
    private static final String pad2 (long in)
    {
        if (in < 10)
            return "0"+in;
        return ""+in;
    }
    
    /**
     * Pads values below 100 to three digits: 7 gives "007" and 45 gives "045".
     */
    private static final String pad3 (long in)
    {
        String pad = pad2 (in);
        if (pad.length () < 3)
            return "0"+pad;
        return pad;
    }
}
