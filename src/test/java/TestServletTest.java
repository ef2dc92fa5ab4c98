/*
 * Checks what the servlet prints on startup by redirecting System.out into a buffer before each
 * test and restoring it after. One test seeds row 1 of CoConfig, starts and stops the server, and
 * expects the seeded code in the output; the other expects a hint when the config-home property is
 * unset.
 */
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.eclipse.jetty.server.Server;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TestServletTest
{
    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @Before
    public void capture( )
    {
        System.setOut( new PrintStream( out, true ) );
    }

    @After
    public void restore( )
    {
        System.setOut( stdout );
    }

    @Test
    public void startupLoadsRowOne( ) throws Exception
    {
        // The nanoTime suffix gives each run a new code, so a row left by an earlier run would not
        // match the assertion.
        String code = "code" + System.nanoTime();
        // REPLACE overwrites any existing row 1 instead of failing on the duplicate key.
        try ( Connection c = DriverManager.getConnection( "jdbc:mysql://localhost/convergent", "convergent", "convergent" );
              PreparedStatement ps = c.prepareStatement( "REPLACE INTO CoConfig (id, code) VALUES (?, ?)" ) )
        {
            ps.setLong( 1, 1 );
            ps.setString( 2, code );
            ps.executeUpdate();
        }
        System.setProperty( "CONVERGENT_CFG_HOME", "src/main/config" );
        Server server = JBossStandIn.start();
        server.stop();
        assertTrue( out.toString().contains( "Retrieved row, code=" + code ) );
    }

    @Test
    public void withoutConfigHomePrintsHint( )
    {
        System.clearProperty( "CONVERGENT_CFG_HOME" );
        new TestServlet().init();
        assertTrue( out.toString().contains( "Please set -DCONVERGENT_CFG_HOME" ) );
    }
}
