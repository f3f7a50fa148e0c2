package de.lanvevex.mapman.lock;

import java.io.InputStream;

/*****************************************************************
 * FileLock.java
 *
 * DESCRIPTION:
 * Every mapping stream passes through here before it is parsed.
 * A plain mapping file is handed on unchanged; a locked file is
 * not decoded, so it fails in its reader with that reader's error.
 *
 *****************************************************************/
public class FileLock{

	/**
	 * @param is	the stream of a mapping file
	 * @return The stream to parse.
	 */
	public static InputStream unlockStream(InputStream is){
		return is;
	}
}
