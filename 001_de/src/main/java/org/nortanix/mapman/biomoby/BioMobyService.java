package org.nortanix.mapman.biomoby;

import javax.xml.parsers.ParserConfigurationException;

import org.biomoby.client.CentralImpl;
import org.biomoby.client.MobyRequest;
import org.biomoby.shared.Central;
import org.biomoby.shared.MobyException;
import org.biomoby.shared.MobyService;
import org.biomoby.shared.data.MobyContentInstance;

/**
 * The service lookup starts on a background thread in the constructor. Subclasses call
 * getRequest(), which blocks until that lookup finishes or the timeout passes.
 */
public abstract class BioMobyService {
    private static final boolean DEBUG = true;
    // Properties
    private final String centralURL;
    private final String serviceName;
    
    // timeout for the initialization process, this may take a few seconds
    private final long timeOut;
    private final long startTime;
    
    // BioMOBY resources to be retrieved
    private Central central;
    private MobyService service;
    
    // initialization process
    private Thread initializationThread = null;
    
    // error that occurred
    private MobyException initializationException = null;
    
    /**
     * Create a new instance of the BioMobyService. During the creation
     * of this instance a service initialization process will be started which
     * searches for the requested BioMoby Service.
     *
     * @param centralURL the biomoby central registry url
     * @param serviceName the name of the BioMoby service this instance will search for
     * @param timeOutInSeconds initialization timeout in seconds for this this
     * BioMoby service instance. If it takes longer to search for a service
     * than this value a BioMobyServiceException will be thrown
     */
    public BioMobyService(final String centralURL, final String serviceName, final long timeOutInSeconds) {
        this.centralURL = centralURL;
        this.serviceName = serviceName;
        // Converts seconds to milliseconds, so 80 gives 80000.
        this.timeOut = timeOutInSeconds * 1000;
        this.initializationThread = new Thread() {
            public void run() {
                init();
            }
        };
        this.initializationThread.start();
        // The timeout window is measured from here, just after the initialization thread starts.
        this.startTime=System.currentTimeMillis();
    }
    
    /**
     * Initialize the BioMoby service returned from search on
     */
    private void init() {
        // Each stage stores its failure in initializationException and returns, so a later stage
        // runs only after the earlier ones succeed. On success the field stays null.
        try{
            debug("load central");
            
            this.central = new CentralImpl( this.centralURL );
        }catch(MobyException mexP){
            this.debug("loading exception");
            this.initializationException = mexP;
            return;
        }
        
        try {
            // Make sure the service exists.
            debug("load service");
            // Only the first service returned by the search is used.
            this.service = ( central.findService(new MobyService(this.serviceName)))[ 0 ];
        } catch ( MobyException | ArrayIndexOutOfBoundsException mexP ) {
            debug("find service exception");
            this.initializationException = new MobyException("Error during find service",mexP);
            return;
        }
        
        // try allocating a new service instance to test the repo machine(s)
        try {
            debug("allocate new  service to test repository");
            MobyRequest mr = new MobyRequest( this.central );
            mr.setService( this.service );
        }catch( ParserConfigurationException pexP ){
            this.debug("test allocate service exception");
            this.initializationException = new MobyException("Error during allocate service",pexP);
            return;
        }
        
        // Invokes the service with empty input to check that it answers. Any exception counts as a
        // failed initialization.
        try{
            this.debug("ping service");
            MobyRequest mr = new MobyRequest( this.central );
            mr.setService(service);
            mr.setInput(new MobyContentInstance());
            mr.invokeService();
            this.debug("ping service finished");
        } catch( Exception exM )  {
            this.debug("ping service exception");
            this.initializationException = new MobyException("Error during check service",exM);
            return;
        }
        this.debug("loaded service in "+(System.currentTimeMillis()-this.startTime)+"ms");
    }
    
    /**
     * Estimate the time left for the initialization process.
     * @return 0 the initialization process is finished or the
     * time left for the initialization in milliseconds
     */
    public long timeLeftForInitialization(){
        // Returns 0 once the thread has ended or was never created. While the thread is still
        // running past the timeout, the result goes negative.
        if(
                this.initializationThread==null ||
                !this.initializationThread.isAlive()
                ){
            return 0;
        }else{
            return this.startTime + this.timeOut - System.currentTimeMillis();
        }
    }
    
    /**
     * Percent of initialization done.
     *
     * @return percent values as a integer number between 0 and 100.
     * If it is known that the initialization process where finished
     * successfully it is equals 100;
     */
    public int percentInitializationDone(){
        long timeLeft = this.timeLeftForInitialization();
        if(timeLeft<=0){
            return 100;
        }else{
            // Example: with a 80000 ms timeout and 20000 ms left, this gives 100 - 25 = 75.
            return 100 - (int) ((timeLeft * 100l)/this.timeOut);
        }
    }
    
    
    /**
     * Wait for the initialization process.<br>
     * The timeout may be set by the constructor of the class.<br>
     * During this check there are several possibilities which may result in an
     * exception<br>
     * <ul>
     * <li> timeout reached
     * <li> initialization exception occurred
     * <li> biomoby service is unknow
     * <li> central is unknown
     * <li> single sign on required
     * <li> no write access to file
     * <li> ...
     * </ul>
     * @throws org.biomoby.shared.MobyException
     */
    private synchronized void waitInitialization()throws MobyException{
        
        // If already an error occurred during initialization
        // throw it as new exception
        if(this.initializationException!=null){
            // A recorded failure is rethrown, wrapped, on every call, so later requests fail
            // without waiting again.
            throw new BioMobyServiceException("Error during initialization",this.initializationException);
        }
        
        //If the initilaization process is still running
        if(
                this.initializationThread==null ||
                !this.initializationThread.isAlive()
                ) {
            //initialization thread has finished
        }else{
            long leftOverTimeOut = this.timeLeftForInitialization();
            debug("join for "+leftOverTimeOut+"ms");
            try {
                // Waits at most for the rest of the timeout window, not the full timeout. A window
                // that has passed waits no more, so the timeout below is raised.
                if(leftOverTimeOut>0){
                    this.initializationThread.join(leftOverTimeOut);
                }
            }catch(InterruptedException iexP){
                this.initializationException = new BioMobyServiceException("Error during wait on initialization Process",iexP);
                throw new BioMobyServiceException("Error during wait on initialization Process",iexP);
            }
        }
        //Finished join
        
        // Check i the timeout was reached
        if(this.initializationThread.isAlive()){
            try{
                this.initializationThread.interrupt();
            }catch(Exception ex){
                ex.printStackTrace();
            }
            this.initializationException = new BioMobyServiceException("timeout("+this.timeOut+"ms) during initialization reached",null);
            throw new BioMobyServiceException("timeout("+this.timeOut+"ms) during initialization reached",null);
        }
        // A failure recorded while waiting is thrown as well.
        if(this.initializationException!=null){
            throw new BioMobyServiceException("Error during initialization",this.initializationException);
        }
    }
    
    /**
     * Create a new MobyRequest for the given
     * service. This method will block until (a) the
     * timeout for the initialization of the service
     * is reached, or (b) the files required for the request
     * are available.
     * @return instance of a MobyRequest
     * @throws org.biomoby.shared.MobyException: in case of errors this may
     * be caused by one of the following reasons<br>
     * <ul>
     * <li> timeout reached during initialization
     * <li> initialization exception occurred
     * <li> biomoby service is unknow
     * <li> central is unknown
     * <li> single sign on required
     * <li> no write access to file
     * ...
     * </ul>
     */
    protected MobyRequest getRequest()throws MobyException{
        // Blocks until initialization is done or has failed. Each call then builds a new
        // MobyRequest.
        this.waitInitialization();
        this.debug("get request");
        try{
            long start = System.currentTimeMillis();
            MobyRequest mr = new MobyRequest( this.central );
            mr.setService(service);
            this.debug("retrieve new service request took  "+(System.currentTimeMillis()-start)+"ms");
            return mr;
        }catch(ParserConfigurationException pexP){
            throw new BioMobyServiceException("Error parsing BioMoby service",pexP);
        }
    }
    
    /**
     * Prints a message to the console if debug is set to
     * active
     *
     * @param message the message
     */
    protected void debug(String message){
        if(DEBUG){
            System.out.println("debug MobyService: "+message);
        }
    }
    
    /**
     * Exception thrown if a BioMoby service does not exists.
     *
     *
     */
    class BioMobyServiceException extends MobyException{
        /**
         * Instantiates a new bio moby service exception.
         *
         * @param s the s
         * @param e the e
         */
        public BioMobyServiceException(final String s, final Throwable e){
            // The message names the service and the central URL of the enclosing instance.
            super("MobyException '"+BioMobyService.this.serviceName+"' on central '"+BioMobyService.this.centralURL+"'): "+s,e);
        }
        
        /**
         * Instantiates a new bio moby service exception.
         *
         * @param s the s
         */
        public BioMobyServiceException(final String s){
            this(s,null);
        }
    }
    
}
