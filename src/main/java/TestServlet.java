/*
 * Sets up log4j from an XML file located through a system property, then builds a Hibernate
 * session factory for a MySQL data source and reads one CoConfig row as a start-up check. All work
 * runs in init in a fixed order: logging first so later steps can log, then the factory, then a
 * JNDI lookup whose connection is handed to a session. One data source name serves as both the
 * Hibernate property and the JNDI key. Any exception is printed and swallowed, so init still
 * returns normally.
 */
import java.sql.Connection;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.servlet.http.HttpServlet;
import javax.sql.DataSource;

import net.sf.hibernate.Session;
import net.sf.hibernate.SessionFactory;
import net.sf.hibernate.cfg.Configuration;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;

public class TestServlet
    extends HttpServlet

{

    /**
     * Printed at start-up as a reminder that the server must bind the data source looked up below.
     */
    public static String  hello                 = "HELLO 1 - Dont forget to setup datasource 'convergent'";



// ----------------------------------------------------------------------------
//
// listener for "init" event
//
// ----------------------------------------------------------------------------
public void init( )
{
    Logger logger;
    String log4jCfgFile;
    String log4jRoot = null;

    System.out.println( "\n\n" + hello + "\n\n" );

    // get path to configuration file for log4j
    log4jRoot = System.getProperty( "CONVERGENT_CFG_HOME" );
    // Without the property nothing below runs: no logging, no Hibernate and no lookup.
    if ( log4jRoot == null )
    {
    	System.out.println( "\n\nPlease set -DCONVERGENT_CFG_HOME=whereverYouPut'coLog4j.xml'WithoutEnding'/' at server start" );
    }
    else
    {
        try
        {
	    // initialize log4j logging
	    
	    log4jCfgFile = log4jRoot + "/coLog4j.xml";
	    System.out.println("\n\nlog4jCfgFile=" + log4jCfgFile);
	   DOMConfigurator.configure( log4jCfgFile );
	    logger = Logger.getLogger(TestServlet.class.getName());
	    logger.info("Logging initialized.");
	    System.out.println("Logging initialized - println() generated message");

	    String jndiFactory = "org.jnp.interfaces.NamingContextFactory";
	    
	    String jndiUrl = "localhost";
	    String dataSource = "java:/convergent";
	    String connDialect = "net.sf.hibernate.dialect.MySQLDialect";
	    String connProvider = "net.sf.hibernate.connection.DatasourceConnectionProvider";
	    String connCache = "0";
	    String cacheProvider = "net.sf.hibernate.cache.HashtableCacheProvider";
	    String maxFetch = "1";
	    String transFactory = "net.sf.hibernate.transaction.JDBCTransactionFactory";
	    String showSql = "true";

	    Properties props = new Properties();
	    props.put("hibernate.connection.datasource", dataSource);
	    props.put("hibernate.dialect", connDialect);
	    props.put("hibernate.connection.provider_class", connProvider);
	    props.put("hibernate.statement_cache.size", connCache);
	    props.put("hibernate.cache.provider_class", cacheProvider);
	    props.put("hibernate.max_fetch_depth", maxFetch);
	    props.put("hibernate.transaction.factory_class", transFactory);
	    props.put("hibernate.show_sql", showSql);

	    Configuration conf = new Configuration();
	    conf.setProperties(props);

	    // Hibernate expects a CoConfig mapping resource beside the class, and building the factory
	    // fails without it.
	    conf.addClass(CoConfig.class);

	    SessionFactory factory = conf.buildSessionFactory();
	    logger.debug("Hibernate configured & session factory built");

	    // look up the data source through JNDI and open a session on its connection
	    Hashtable env = new Hashtable();
	    env.put("java.naming.factory.initial", jndiFactory);
	    env.put("java.naming.provider.url", jndiUrl);

	    InitialContext ictx = new InitialContext(env);
	    DataSource ds = (DataSource) ictx.lookup(dataSource);
	    Connection conn = ds.getConnection();

	    logger.debug("Connection obtained.");

	    // Passing the connection makes the session use it rather than one from the configured
	    // provider.
	    Session sess = factory.openSession(conn);
	    CoConfig cfg;
	    try
	    {
	        // Loads the row whose identifier is 1.
	        cfg = (CoConfig) sess.load(CoConfig.class, new Long(1));
	    }
	    finally
	    {
	        // In Hibernate 2, closing a session returns the connection supplied to it, so the
	        // second call closes that JDBC connection too.
	        sess.close().close();
	    }

	    logger.debug("Retrieved row, code=" + cfg.getCode());
	            
        }
        catch( Exception error )
        {
            error.printStackTrace();
        }
    }

return;
}

}
