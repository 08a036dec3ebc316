package smart.duple;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** Test classes whose screens talk to the API server's stand-in, started around the class. */
public abstract class ServerTest {

	/**
	 * Started once per class, so all its tests share one server.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		AppRun.startServer();
	}

	@AfterClass
	public static void stopServer() {
		AppRun.stopServer();
	}
}
