package launcher;

import com.ms.service.Service;
import com.ms.service.ServiceStatus;

import devmgr.versioned.agent.AgentServer;

import java.io.IOException;
import java.net.Socket;
import java.util.StringTokenizer;
import java.util.Vector;

public class SM7agent extends Service {

    private static final int NO_CONTROLLERS = 100;
    private String[] m_newArgs, m_installArgs;
    private AgentServer m_agentServer;
    private Thread m_AgentServerThread;

    public SM7agent(String args[]) {
        CheckPoint(1000);
        setRunning(1);

        //parse arguments and construct new string array for service
        m_newArgs = parseArgs(args);

        m_agentServer = new AgentServer(m_newArgs);
        // Without controllers the service reports a specific exit code, marks itself stopped and
        // ends the JVM, so the constructor never returns.
        if (AgentServer.m_Controllers) 
        { 
            m_AgentServerThread = new Thread(m_agentServer); 
            m_AgentServerThread.start(); 
        } 
        else 
        { 
            CheckPoint(3000);
            // Don't continue starting
            ServiceStatus status = getServiceStatus() ; 
            status.ServiceSpecificExitCode = NO_CONTROLLERS; 
            status.Win32ExitCode = 1066; 
            setServiceStatus(status) ;
            setStopped(); 
            System.exit(-2); 
        } 
    }

    protected boolean handleShutdown() {
	return handleStop();
    }

    protected boolean handleStop() {
        // contact AgentServer
        Socket s = null;
        try {
            if ( (m_AgentServerThread != null) && (m_AgentServerThread.isAlive()) ) {
                try {
                    // The stop flag is set before the loopback connection, so the server sees it
                    // once the connection arrives.
                    AgentServer.m_STOP = true;
                    s = new Socket( "127.0.0.1", 2463 ) ;
                } catch( IOException ioe ) {
                    System.err.println( ioe );
                }

                // Gives the server time to finish; this wait happens only while its thread is
                // alive.
                Thread.sleep( 2000 );
            }
      } catch (Exception e) {
          System.err.println(e);
      }

      // References are cleared and true is returned even if contacting the server failed.
      m_AgentServerThread = null;
      m_agentServer = null;
      try{
          if ( s != null ) s.close() ;
      } catch( IOException ioe ) {
          System.err.println( ioe );
      }
      
      return true;
    }

    // This method constructs an array of the proper form of arguments
    // per run time's requirement
    private String[] parseArgs(String[] args)
    {
	String[] newArr = null;
	int i, tokenCount = 0, j = 0;
	StringTokenizer strTok = null;
	String theToken = null;

	Vector argList = new Vector();

        for( i = 0; i < args.length; i++ ) {
	    // Example: "svc=-t,foo" splits into "svc", "-t", "foo"; the first token is skipped and
	    // "-t", "foo" are appended.
	    strTok = new StringTokenizer( args[i], "=,", false );

	    // stop at the first argument that carries no values
	    if ((tokenCount = strTok.countTokens()) <= 1)
		    break;

	    // about to get actual args for installing the service
	    // ignore service name argument
	    theToken = strTok.nextToken();
	    for (j = 0; j < tokenCount-1; j++)	{
		theToken = strTok.nextToken();

		if ( ( (theToken.equals( "-t" )) || (theToken.equals( "+t" )) ) &&
                     ( (!argList.contains( "-t" )) || (!argList.contains( "+t" )) ) ) {
		    argList.addElement( theToken );
		} else if ( ((theToken.equals( "-d" )) || (theToken.equals( "+d" )) ) &&
                            ( (!argList.contains( "-t" )) || (!argList.contains( "+t" )) ) ) {
		    argList.addElement( theToken );
		} else {
		    argList.addElement( theToken );
		}
	    }
	}

	// the values collected before an argument without values stopped the loop are returned; when
	// none were collected (empty args, or a first argument without values) args return unchanged.
	if (argList.size() > 0)
	{  // form array from list of arguments
	    newArr = new String[argList.size()];
	     for (i = 0; i < argList.size(); i++)
		     newArr[i] = (String)argList.elementAt(i);

	    return newArr;
	}
	else
	    return args;
    }
}
