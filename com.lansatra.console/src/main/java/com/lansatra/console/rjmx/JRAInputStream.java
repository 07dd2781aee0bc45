/*
 * Streams a recording's bytes by pulling chunks on demand from readJRARecording. read serves bytes
 * from the current chunk and fetches another only once it is used up. A null chunk sets end of
 * stream, and after that, or after close, read returns -1.
 */
package com.lansatra.console.rjmx;

import java.io.IOException;
import java.io.InputStream;

public class JRAInputStream extends InputStream {

	protected ServerOperations m_serverOperation = null;
	protected byte[] m_buf = new byte[0];
	protected int m_count = 0;
	protected int m_pos   = 0;
	protected boolean m_closed = false;
	protected boolean m_endOfStream = false;

    public JRAInputStream(ServerOperations serverOperations)
    {
        super();
        m_serverOperation = serverOperations;
    }

    public synchronized int read() throws IOException {
        if (m_pos >= m_buf.length)
        {
           if (m_closed || m_endOfStream) {
        	   return -1;
           }
           fill();
           if (m_endOfStream)
        	   return -1;
        }
        // Masking with 0xff maps a signed byte to 0 to 255, so only real end of stream yields -1.
        return m_buf[m_pos++] & 0xff;
    }

    private void fill() throws IOException
    {
    	m_buf = m_serverOperation.readJRARecording();
        if(m_buf != null)
    	{
    		m_count = m_buf.length;
    		m_pos = 0;
    	} else {
    		m_pos = 0;
    		m_count = 0;
    		m_buf = new byte[0];
    		m_endOfStream = true;
    	}
    }

    private void ensureOpen() throws IOException 
    		{
    			if (m_closed) {
    				throw new IOException("Stream closed");
    			}
    		}

    /**
     * Counts only the bytes left in the current chunk; it never asks the server for more.
     */
    public synchronized int available() throws IOException {
    	ensureOpen();
    	return m_count - m_pos;
    }

    public void close() throws IOException {
    	m_closed = true;
    }

}
