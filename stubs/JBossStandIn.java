// Stand-in for the JBoss server that hosts TestServlet: the real JNP naming server, the data source
// java:/convergent on MariaDB, and Jetty deploying src/main/webapp.
import javax.naming.InitialContext;

import com.mysql.cj.jdbc.MysqlDataSource;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.jnp.server.Main;
import org.jnp.server.NamingBeanImpl;

public class JBossStandIn
{

public static Server start( ) throws Exception
{
    System.setProperty( "java.naming.factory.initial", "org.jnp.interfaces.NamingContextFactory" );
    NamingBeanImpl naming = new NamingBeanImpl();
    naming.start();
    Main jnp = new Main();
    jnp.setNamingInfo( naming );
    jnp.start();

    MysqlDataSource ds = new MysqlDataSource();
    ds.setUrl( "jdbc:mysql://localhost/convergent" );
    ds.setUser( "convergent" );
    ds.setPassword( "convergent" );
    new InitialContext().bind( "java:/convergent", ds );

    Server server = new Server( 8080 );
    WebAppContext webapp = new WebAppContext( "src/main/webapp", "/" );
    webapp.setParentLoaderPriority( true );
    server.setHandler( webapp );
    server.start();
    return server;
}

public static void main( String[] args ) throws Exception
{
    start().join();
}

}
