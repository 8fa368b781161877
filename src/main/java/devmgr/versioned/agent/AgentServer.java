package devmgr.versioned.agent;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

public class AgentServer implements Runnable {

    public static boolean m_Controllers;
    public static boolean m_STOP;
    private Vector m_controllerList = new Vector();
    private ServerSocket m_serverSocket;

    public AgentServer(String args[]) {
        // options (-t/+t, -d/+d) are skipped; every other argument names a controller's access
        // device, and the controllers are those whose device exists
        for (int i = 0; i < args.length; i++) {
            if ( !args[i].startsWith( "-" ) && !args[i].startsWith( "+" ) &&
                 new File( args[i] ).exists() )
                m_controllerList.addElement( args[i] );
        }
        m_Controllers = !m_controllerList.isEmpty();
        m_STOP = false;

        // bound here, so that a stop that comes before run() still reaches the server
        try {
            m_serverSocket = new ServerSocket( 2463 );
        } catch( IOException ioe ) {
            System.err.println( ioe );
        }
    }

    // Serves the controllers' names, one a line, to each client on port 2463 until a connection
    // arrives with the stop flag set.
    public void run() {
        try {
            while (m_serverSocket != null) {
                Socket s = m_serverSocket.accept();
                if (m_STOP) {
                    s.close();
                    m_serverSocket.close();
                    return;
                }
                PrintWriter out = new PrintWriter( s.getOutputStream() );
                for (int i = 0; i < m_controllerList.size(); i++)
                    out.println( m_controllerList.elementAt(i) );
                out.close();
            }
        } catch( IOException ioe ) {
            System.err.println( ioe );
        }
    }
}
