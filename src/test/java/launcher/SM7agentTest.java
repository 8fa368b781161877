/*
 * Tests SM7agent as a client of port 2463 would see it: existing device paths come back one per
 * line, a shutdown frees the port, and with no device found a separate service process stops with
 * set exit codes.
 */
package launcher;

import static org.junit.Assert.*;

import java.io.File;
import java.net.ConnectException;
import java.net.Socket;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SM7agentTest {

    @Rule public TemporaryFolder m_dir = new TemporaryFolder();

    // what a client on port 2463 reads
    private static String[] read() throws Exception {
        try (Socket s = new Socket( "127.0.0.1", 2463 )) {
            // Splitting on an optional carriage return handles either line separator; the trailing
            // empty piece is dropped by split.
            return new String( s.getInputStream().readAllBytes() ).split( "\r?\n" );
        }
    }

    @Test
    public void servesFoundControllersUntilShutdown() throws Exception {
        String a = m_dir.newFile( "a" ).getPath(), b = m_dir.newFile( "b" ).getPath();
        String missing = new File( m_dir.getRoot(), "missing" ).getPath();
        // The file named missing is never created, so only a and b should be served.
        SM7agent agent = new SM7agent( new String[] { "SMagent=+t," + a + "," + b + "," + missing } );
        assertArrayEquals( new String[] { a, b }, read() );
        assertTrue( agent.handleShutdown() );
        // A refused connection is the passing case here.
        try {
            new Socket( "127.0.0.1", 2463 ).close();
            fail( "port 2463 still open" );
        } catch( ConnectException expected ) {
        }
    }

    @Test
    public void passesArgumentsWithoutValuesUnchanged() throws Exception {
        String a = m_dir.newFile( "a" ).getPath();
        SM7agent agent = new SM7agent( new String[] { a } );
        assertArrayEquals( new String[] { a }, read() );
        agent.handleStop();
    }

    @Test
    public void exitsWithoutControllers() throws Exception {
        // The child JVM shares this class path and gets no standard input, so it must end on its
        // own.
        Process p = new ProcessBuilder( System.getProperty( "java.home" ) + "/bin/java", "-cp",
            System.getProperty( "java.class.path" ), "com.ms.service.Service", "launcher.SM7agent",
            "SMagent=-t," + new File( m_dir.getRoot(), "missing" ) ).redirectErrorStream( true ).start();
        String out = new String( p.getInputStream().readAllBytes() );
        assertEquals( 254, p.waitFor() );
        assertTrue( out, out.contains( "exit code 1066" ) && out.contains( "specific exit code 100" ) );
    }
}
