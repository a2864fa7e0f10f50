package org;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start. Finds the controllers whose sources lie under "src/org" of the working folder, then
 * listens on the port given as the first argument (8080 when none) and serves each connection on
 * its own MyThread.
 */
public class cat {

	static List<Tuple3> tuple3;

	public static void main(String[] args) throws IOException {
		tuple3 = MethodUtils.getMapping(cat.class);
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		ServerSocket serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		System.out.println("listening on http://localhost:" + port + "/");
		while (true) {
			new MyThread(serverSocket.accept()).start();
		}
	}

	/**
	 * The classes that Excutoer calls by reflection, by key.
	 */
	static Map<String, Class> getMap() {
		Map<String, Class> map = new HashMap<>();
		map.put("myThreadClass", MyThread.class);
		return map;
	}
}
