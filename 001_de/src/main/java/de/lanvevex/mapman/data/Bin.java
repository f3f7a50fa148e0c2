package de.lanvevex.mapman.data;

import java.io.Serializable;
import java.util.Arrays;
import java.util.EmptyStackException;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Stack;
import java.util.Vector;

/*****************************************************************
 * Bin.java
 *
 * DESCRIPTION:
 * Objects from this class represent a bin and
 * associated BinItems organized in a bin hierarchie.
 *
 *****************************************************************/
public class Bin implements Comparable< Bin >, Serializable
{
    /**
     * Array of child bins(direct descendants).
     */
    private Bin children[];
    /**
     * Array of bin items associated with this bin.
     */
    private BinItem binItems[];
    /**
     * The code of this bin, one index per tree level,
     * root level first. The root bin itself has an
     * empty code.
     */
    private int code[];
    /**
	 * Hold the name of the bin
	 */
	private String name;

	/**
	 * Constructor for an empty bin (root) only with a name
	 * @param name the name of the bin
	 */
	public Bin(String name)
	{
		this.name = name;
		// The empty code makes the root a prefix of every code, so addBin on the root accepts any
		// bin.
		code = new int[0];
		children = new Bin[0];
		binItems = new BinItem[0];
	}

    /**
     * Constructor: Creates new <code>Bin</code> instance
     * from a dotted bin code string.
     *
     * @param code Bin code like '1.2.3'.
     * @param name name of the bin
     *
     * @exception Exception When the bin code cannot be parsed.
     */
	public Bin(String code, String name) throws Exception
    {
		this.name = name;
		children = new Bin[0];
        binItems = new BinItem[0];
		try{
			this.code = convertStringCode(code);
			return;
		}
		catch(Exception err){
			// The input string is repeated in the message because the parse error alone only shows
			// the failing part.
			throw new Exception("Error parsing Bin("+code+"<code>,'"+name+"'<name>)\n" + err.getMessage());
		}
	}

	private Bin(int[] code, String name)
	{
		this.name = name;
		// The array is stored as given, not copied.
		this.code = code;
		children = new Bin[0];
        binItems = new BinItem[0];
	}

	/**
	 * check if the code of the given bin starts with the code of this bin
	 * @param bin a Bin object
	 * @return true if the bin lies in the subtree of this bin, else false
	 */
	public boolean containsBin(Bin bin){
		// A bin with a shorter code can never lie below this one, and the check also keeps the
		// index loop below within the other code's bounds.
		if (bin.getCode().length < this.code.length) return false;

		int i;
		if(bin.getCode().length >= this.code.length){
			// The root's empty code is a prefix of every code, so the root contains every bin,
			// itself included.
			for(i = this.code.length-1; i>=0; i--){
				if(this.code[i] != bin.getCode()[i])return false;
			}
		}
		return true;
	}

	/**
	 * Order ascending as integer values.
	 *
	 * @param bin Bin to compare to.
	 * @return 1, 0 or -1
	 */
	public int compareTo(Bin bin)
	{
		int i;
		// Codes compare level by level as integers, and a code that is a prefix of another sorts
		// first: 1.2 < 1.2.3 < 1.3, and 1.9 < 1.10.
		if(this.code.length>bin.code.length){
			for(i=0; i<this.code.length; i++){
				if(i>=bin.code.length){
					return 1;
				}
				// The first differing level decides the order; deeper levels are not looked at.
				if(bin.code[i]>this.code[i])return -1;
				if(bin.code[i]<this.code[i])return 1;
			}
		}else{
			for(i=0; i<bin.code.length; i++){
				if(i>=this.code.length){
					return -1;
				}
				if(bin.code[i]>this.code[i])return -1;
				if(bin.code[i]<this.code[i])return 1;
			}
		}
		// Only identical codes give 0, whatever the names.
		return 0;
	}

	/**
	 * Get <code>Code</code>.
	 *
	 * @return An array of indices, one per tree level.
	 */
	public int[] getCode() {
        return code;
    }

	/**
	 * returns the name of the bin
	 * @return name String
	 */
	public String getName(){
		return this.name;
	}

	/**
	 * Sets the name of a bin
	 * @param nameString String contains the bin name
	 */
	public void setName(String nameString){
		name = nameString;
	}

    /**
     * Add items to the existing items of this bin.
     *
     * @param items An array of items.
     */
    public void addBinItems(BinItem items[]) {
        // Existing items stay in front and new ones follow in their given order; a new array
        // replaces the old one on every call.
        BinItem newBinItems[] = new BinItem[binItems.length+items.length];
        System.arraycopy(binItems, 0, newBinItems, 0, binItems.length);
        System.arraycopy(items, 0, newBinItems, binItems.length, items.length);
        binItems = newBinItems;
    }

    /**
     * Set the items for this bin.
     *
     * @param items An array of items.
     */
    public void setBinItems(BinItem items[]) {
        binItems = items;
    }

    /**
     * Add an item to the existing items for this bin.
     *
     * @param item An item.
     */
	public void addBinItem(BinItem item) {
        BinItem oldBinItems[] = binItems;
        // Grows the array by one on each call, so adding n items this way copies O(n²) elements in
        // total.
        binItems = new BinItem[binItems.length+1];
        System.arraycopy(oldBinItems, 0, binItems, 0, oldBinItems.length);
        binItems[oldBinItems.length] = item;
    }

    /**
     * Get <code>BinItems</code>.
     *
     * @return An array of items.
     */
	public BinItem[] getBinItems(){
		return binItems;
	}

    /**
     * Get <code>BinItems</code>.
     *
     * @param type Type of items, 0 for all items.
     *
     * @return An array of items.
     */
	public BinItem[] getBinItems(int type){
        // Type 0 returns the bin's own array, so changes to its elements are seen by the bin.
        if(type == 0){
			return this.binItems;
		}else{
			// The first pass only counts, so the result array can be sized exactly before the
			// second pass fills it in stored order.
			int count = 0;
			for(int i = 0; i < binItems.length; i++){
				if(binItems[i].getType() == type){
					count++;
				}
			}
			int k = 0;
            BinItem items[] = new BinItem[count];
			for(int i = 0; i < binItems.length; i++){
				if(binItems[i].getType() == type){
					items[k++] = binItems[i];
				}
			}
            return items;
        }
	}

    /**
     * Iterator to gain access to all BinItems that
     * are in this bin or any of it's descendants.
     *
     * @return An iterator.
     */
    public Iterator< BinItem > getAllBinItems() {
        return new Iterator< BinItem >() {

            /** All descendants of the top bin. */
            Bin bins[] = getDescendants();

            /** Index of current bin. */
            int binIndex = bins.length;

            /** Current bin items. */
            BinItem currentBinItems[] = new BinItem[0];

            /** Index of current bin item. */
            int binItemIndex = 0;

            /**
             * Data exists
             *
             * @return <code>true</code> if more data exists.
             *         <code>false</code> when finished.
             */
            public boolean hasNext() {
            // Maybe we need to load next bin items.
                if(binItemIndex == currentBinItems.length) {
                    return load();
                }

                return true;
            }

            /**
             * Retrieve the next BinItem.
             *
             * @throws EmptyStackException if called after
             *                             iteration is finished.
             */
            public BinItem next() {
                // Maybe we need to load next bin items.
                if(
                binItemIndex == currentBinItems.length &&
                !load()
                ) {
                    // When no items remain, the exception thrown here is EmptyStackException.
                    throw new EmptyStackException();
                }
                return currentBinItems[binItemIndex++];
            }

            /**
             * Load next bin.
             *
             * @return <code>true</code> if item loaded.
             *         <code>false</code> if nothing loaded.
             */
            private boolean load()
            {
				// Skips bins without items until one with items is found or all bins are used up.
				while(
                binItemIndex == currentBinItems.length &&
                binIndex > 0
                ) {
                    Bin bin = bins[--binIndex];
                    // Holds the item array the bin has now; later additions to that bin make a new
                    // array and are not seen.
                    currentBinItems = bin.binItems;
                    binItemIndex = 0;
                }

                if(binItemIndex == currentBinItems.length) {
                    return false;
                }

                return true;
            }

			/**
             * Not supported in this iterator.
             */
            public void remove() {
                throw new UnsupportedOperationException(
                "Remove not supported here"
                );
            }
        };

    }

    /**
     * Iterator to gain access to all Bins that
     * are this bin or any of it's descendants.
     *
     * @return An iterator.
     */
    public Iterator< Bin > getAllBins() {
        return new Iterator< Bin >() {

            /** Stack for bins waiting to proccessed. */
            Stack< Bin > binStack = new Stack< Bin >();

            /** Root bin initially on the stack. */
            {
                // The iterator starts with this bin, so the first next() returns this bin itself.
                binStack.push(Bin.this);
            }

            /**
             * Data exists
             *
             * @return <code>true</code> if more data exists.
             *         <code>false</code> when finished.
             */
            public boolean hasNext() {
                return !binStack.empty();
            }

            /**
             * Retrieve the next Bin.
             *
             * @throws NoSuchElementException
             */
            public Bin next() {
                if(binStack.empty()) {
                    throw new NoSuchElementException(
                    "Bin stack empty"
                    );
                }

                // Get bin.
                Bin bin = binStack.pop();

                // Put children on stack.
				Bin children[] = bin.getChildren();
				// Children are pushed in array order and so come out last child first; each bin's
				// children are read only when the bin itself is returned.
				for(Bin child : children) {
                    binStack.push(child);
                }

                // Return bin.
                return bin;
            }

			/**
             * Not supported in this iterator.
             */
            public void remove() {
                throw new UnsupportedOperationException(
                "Remove not supported here"
                );
            }
        };

    }

	/**
	 * Reset the mark-flag in all binItems.
	 *
	 * Recursively climbs down the whole bin tree and
	 * resets the mark-flag of every item.
	 */
	public void resetMarks(){
		// The flags of this bin's own items are cleared first, then the call recurses into every
		// descendant.
		for (int i = 0; i < binItems.length; i++){
			binItems[i].setMarked(false);
		}
		for(int i = 0; i < children.length; i++){
			children[i].resetMarks();
		}
	}

    /**
     * Assemble an easy human-readable bin code.
     *
     * Joins the indices of the code with dots.
     * The root bin gives an empty string.
     *
     * @return String containing the correctly formatted bin code.
     * @see #getCode()
     */
    public String getBinCode() {
        // {1,2,3} gives "1.2.3"; the root's empty code gives "".
        String value = new String();
        for ( int i = 0; i < code.length; i++ ) {
            value = value.concat(String.valueOf(code[i]));
            if (i < (code.length-1) ) value = value.concat(".");
            }
        return value;
    }

    /**
     * Add a BIN to the list of container childs on
     * any level of the Tree
     * @param bin a Bin object
     * @return true if the bin belongs to this subtree and was added, else false
	 * @exception Exception When a bin with the same code but
	 *                      a different name already exists
     */
	public boolean addBin(Bin bin) throws Exception
	{
		int newCode[] = bin.getCode();
		// A bin whose code is shorter than this bin's code, or does not start with it, does not
		// belong to this subtree and is rejected with false.
		if (newCode.length < this.code.length) return false;

		// check bin code of new item against own code
		for(int i=0; i<this.code.length; i++){
			if(this.code[i]!=newCode[i]) return false;
		}

		// same bin code?
		if(this.code.length==bin.getCode().length){
			// unknown bin gets data later
			if(this.getName().equals("")){
				this.name = bin.getName();
			}else if(!this.getName().equals(bin.getName())){
				throw new Exception("bin has already been added "+bin.getBinCode()+" ('"+bin.getName()+"' != '"+this.getName()+"')");
			}

			// On a code match the incoming bin's items are merged in, but its children are not.
			if(bin.getBinItems(0).length>0) this.addBinItems(bin.getBinItems(0));
			return true;
		}

		// A child that shares the new code's prefix takes the bin, so an existing path is reused
		// before any new bin is made.
		for(int i=0; i<this.children.length; i++){
			if(this.children[i].addBin(bin)) return true;
		}

		for(int i=0; i<this.children.length; i++){
			if(this.children[i].addBin(bin)) return true;
		}

		// add intermediate bins if necessary
		Bin child;
		// A bin exactly one level deeper becomes a child itself. For a deeper one, a nameless bin
		// with the next prefix is made first: adding 1.2.3 under an empty root makes 1, then 1.2,
		// then 1.2.3.
		if(this.code.length+1==bin.getCode().length){
			child = bin;
		}else{
			// make new intermediate bin
			int subcode[] = new int[this.code.length+1];
			System.arraycopy(bin.getCode(), 0, subcode, 0, this.code.length+1);
			child = new Bin(subcode, "");
			if(!child.addBin(bin))return false;
		}

		Bin oldChildren[] = this.children;
		this.children = new Bin[oldChildren.length+1];
		System.arraycopy(oldChildren, 0, this.children, 0, oldChildren.length);
		this.children[oldChildren.length] = child;
		// Keeps children ordered by code after each insertion, which the tree walks and the
		// written rows rely on.
		Arrays.sort(this.children);

   		return true;
	}

	/**
	 * Removes a Bin object from the list of children.
	 * @param bin	The bin to be removed.
	 * @return true if the bin has been removed, else false.
	 */
	public boolean removeBin(Bin bin){
		int i;
		for(i=0; i<this.children.length; i++){
			// Matches by identity, not by code, and only among direct children.
			if(this.children[i]==bin){
				Bin remainingChildren[] = new Bin[this.children.length-1];
				System.arraycopy(this.children, 0, remainingChildren, 0, i);
				System.arraycopy(this.children, i+1, remainingChildren, i, remainingChildren.length-i);
				this.children = remainingChildren;
				return true;
			}
		}
		return false;
	}

	/**
	 * clean up the Bin structure
	 * removing bins without contents
	 *
	 * @return sum of the contents of this bin and its children
	 */
	public int clean(){
		int i = 0, count = 0, subcount = 0;
		Bin bin;
		Vector< Bin > removeBinsVector = new Vector< Bin >();

		// Works bottom-up, so a bin whose children all got removed can itself count as empty.
		for(i=0; i<this.children.length; i++){
			subcount = this.children[i].clean();
			if(subcount==0) removeBinsVector.add(this.children[i]);
			count += subcount;
		}
		// remove empty bins afterwards
		for(Iterator< Bin > iter = removeBinsVector.iterator(); iter.hasNext();){
			bin = iter.next();
			this.removeBin(bin);
		}
		// Returns the item count of the whole subtree; this bin itself is never removed here, only
		// its children.
		count += this.getBinItems(0).length;
		return count;
	}

    /**
     * Get <code>Children</code>.
     *
     * @return An array of bins.
     */
	public Bin[] getChildren(){
		return this.children;
	}

	/**
     * Sets the child bins of the Bin object.
     *
     * @param children    Array of child bins
     */
	public void setChildren(Bin children[]){
		this.children = children;
	}

	/**
	 * Get all descendant bins including this
	 * and with subtrees.
	 *
	 * @return An array of bins.
	 */
    public Bin[] getDescendants() {
        // Pre-order with this bin first, then each child followed by its subtree: root, 1, 1.1, 2.
        Vector< Bin > bins = new Vector< Bin >();
        bins.add(this);
        getDescendants(bins);
        Bin desc[] = new Bin[bins.size()];
        bins.copyInto(desc);
        return desc;
    }

	/**
	 * Add all descendants to a vector.
	 *
	 * @param bins Vector to add descendants to.
	 */
	private void getDescendants(Vector< Bin > bins) {
        for ( int i = 0; i < this.children.length; i++ ) {
            bins.add(this.children[i]);
            this.children[i].getDescendants(bins);
        }
    }

	/**
	 * Provides name access to a Bin object by BinCode String
	 * @param newcode	The bin code to search for
	 * @return Bin specified by code String, or null if none is found
	 * @throws Exception	gets thrown when the bin code cannot be parsed
	 */
	public Bin getBin(String newcode) throws Exception
	{
		int code[] = convertStringCode(newcode);

		// Only the children are searched, so this bin itself is never returned, even when the code
		// matches.
		for (int i=0; i<this.children.length; i++){
			Bin checkBin = this.children[i].getBin(code, 0);
			if (checkBin != null){
				return checkBin;
			}
		}
        return null;
	}

    /**
     * Recursive method to find a bin in the tree.
     *
     * @param checkCode    The bin code to checked for.
     * @param pos          Position in the code to check.
     * @return Bin         The searched bin. Will return null
     *                     if bin not contained in this bin.
     */
    public Bin getBin(int checkCode[], int pos){
		// pos is the level this bin sits on; the parent has already matched every level above it.
		if(this.code[pos] != checkCode[pos]) return null;
		// Equal lengths after a match at each level on the path mean the codes are the same.
		if(checkCode.length == this.code.length) return this;
		if(pos < checkCode.length+1){
			++pos;
			for(int i=0; i<this.children.length; i++){
				Bin checkBin = this.children[i].getBin(checkCode, pos);
				if (checkBin != null){
					return checkBin;
				}
			}
		}
		return null;
	}

	/**
	 * searches Bin objects by name
	 * @param binname name of bin to be searched
	 * @return first result of search
	 */
	protected Bin getBinByName(String binname){
		// Pre-order search that returns the first bin whose name matches.
		if (this.name.equals(binname)) {
			return this;
		}
		Bin node = null;
		for(int i = 0; i < this.children.length; i++){
			node = this.children[i].getBinByName(binname);
			if (node != null)
				return node;
		}
		return node;
	}

	/**
	 * get Bin by contained item
	 * @param id search string for item id
	 * @return Bin the searched bin or null
	 */
	public Bin getBinById(String id){
		int i;
		for(i=0; i<binItems.length; i++){
			// Item identifiers are stored in lower case, so an id containing upper-case letters
			// finds nothing.
			if(binItems[i].getIdentifier().equals(id)){
				return this;
			}
		}
		Bin node = null;
		for(i = 0; i < this.children.length; i++){
			node = this.children[i].getBinById(id);
			if (node != null)
				return node;
		}

		return node;
	}

    /**
     * Method to convert a String containing an easy human-readable
     * bin code, created by getBinCode() in an array of integers.
     *
     * @param binCode The string to be passed for conversion
     *                in integer array.
     * @return int[] The resulting array of integer bin code.
     *               The individual values represent the current bin
     *               position in each tree level from the root bin, top tree level),
     *               to the given bin (lowest tree level).
     * @exception Exception if ill-formatted bin code.
     * @see #getBinCode()
     */
    private int[] convertStringCode(String binCode) throws Exception
    {
        int[] intCode = null;

        try
        {
            // Split the string into the individual bin code elements
            String nums[] = binCode.split("\\.");

            // Allocate an array to store these in integer form
            intCode = new int[nums.length];


            // For each element, convert to integer and add to the array
            for (int i = 0; i < nums.length; i++ )
            {
                // Each part is trimmed before parsing, so " 1 . 2 " gives {1,2}.
                intCode[i] = new Integer(nums[i].trim()).intValue();
            }


        }
        catch(Exception ex)
        {
            // Problem with the bin code string
            throw new Exception("Error parsing bin code: '"+binCode+"'\n" +ex.toString());
        }

        return(intCode);
    }

	/**
	 * @return html code for the current Bin object
	 */
	public String getHTML(){
		StringBuffer buffer = new StringBuffer("<b>Bin:</b> ");
		buffer.append(getBinCode());
		buffer.append("<br><b>Name:</b> ");
		buffer.append(getName());
		return buffer.toString();
	}

    /**
     * Return a string-interpretation of this bin.
	 *
	 * @return String A string-interpretation of this bin.
     */
    public String toString(){
        return "BIN ("+name+") "+getBinCode()+": \n";
    }
}
