package org;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs cat in example/ (the tests' working folder) on a free loopback port and talks HTTP to it.
 */
public class ServerTest {

	static final String BOUNDARY = "AaB03x";
	static int port;

	@BeforeClass
	public static void start() throws Exception {
		try (ServerSocket free = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			port = free.getLocalPort();
		}
		Thread server = new Thread(() -> {
			try {
				cat.main(new String[] { String.valueOf(port) });
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		});
		server.setDaemon(true);
		server.start();
		for (int tries = 1;; tries++) {
			try {
				get("/index.html");
				return;
			} catch (ConnectException e) {
				if (tries == 100) {
					throw e;
				}
				Thread.sleep(50);
			}
		}
	}

	static String send(String head, byte[] body) throws IOException {
		try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
			OutputStream out = socket.getOutputStream();
			out.write(head.getBytes(StandardCharsets.UTF_8));
			out.write(body);
			ByteArrayOutputStream response = new ByteArrayOutputStream();
			InputStream in = socket.getInputStream();
			for (int b; (b = in.read()) != -1;) {
				response.write(b);
			}
			String text = response.toString("UTF-8");
			assertTrue(text, text.startsWith("HTTP/1.1 200 OK"));
			return text.split("\r?\n\r?\n", 2)[1];
		}
	}

	static String get(String path) throws IOException {
		return send("GET " + path + " HTTP/1.1\r\nHost: localhost\r\n\r\n", new byte[0]);
	}

	static String post(String path, String contentType, byte[] body) throws IOException {
		return send("POST " + path + " HTTP/1.1\r\nHost: localhost\r\nContent-Type: " + contentType
				+ "\r\nContent-Length: " + body.length + "\r\n\r\n", body);
	}

	static byte[] multipart(String... fields) {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			body.append("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n"
					+ fields[i + 1] + "\r\n");
		}
		return (body + "--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8);
	}

	@Test
	public void getBindsQueryFieldsInEachMappingPass() throws IOException {
		assertEquals("welcome ann, age 3", get("/user/login?name=ann&age=3"));
		assertEquals("welcome ann, age 0", get("/user/login?name=ann"));
		assertEquals("welcome ann lee, age 3", get("/user/login?name=ann%20lee&age=3"));
		assertEquals("404", get("/nowhere"));
		assertEquals("order 9000000000: 2.5 paid", get("/price?id=9000000000&amount=2.5&paid=true"));
	}

	@Test
	public void redirectLeadsToThePageUnderWeb() throws IOException {
		assertEquals("<script type='text/javascript'>window.location.href='index.html'</script>",
				get("/go?next=index.html"));
		assertTrue(get("/index.html").contains("<form action=\"upload\""));
	}

	@Test
	public void postUrlencodedBindsOneFieldOrSeveral() throws IOException {
		String form = "application/x-www-form-urlencoded";
		assertEquals("<script type='text/javascript'>window.location.href='index.html'</script>",
				post("/go", form, "next=index.html".getBytes(StandardCharsets.UTF_8)));
		assertEquals("welcome ann, age 3", post("/user/login", form, "name=ann&age=3".getBytes(StandardCharsets.UTF_8)));
		assertEquals("welcome a&b=c, age 3", post("/user/login", form, "name=a%26b%3Dc&age=3".getBytes(StandardCharsets.UTF_8)));
		assertEquals("welcome null, age 0", post("/user/login", form, new byte[0]));
		assertEquals("404", post("/nowhere", form, "a=1".getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void postMultipartWithoutFileBindsFields() throws IOException {
		assertEquals("welcome 安妮 & 100%, age 3",
				post("/user/login", "multipart/form-data; boundary=" + BOUNDARY, multipart("name", "安妮 & 100%", "age", "3")));
	}

	@Test
	public void postMultipartWithFileHandsOnTheFile() throws IOException {
		byte[] bytes = { 0, '\r', '\n', '\r', '\n', (byte) 0xFF, ' ' };
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"title\"\r\n\r\nreport\r\n--" + BOUNDARY
				+ "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.bin\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(bytes);
		body.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
		String type = "multipart/form-data; boundary=" + BOUNDARY;

		assertEquals("saved report: a.bin (7 bytes)", post("/upload", type, body.toByteArray()));
		assertArrayEquals(bytes, Files.readAllBytes(Paths.get("upload", "a.bin")));
		assertEquals("404", post("/nowhere", type, body.toByteArray()));
		assertEquals("welcome null, age 0", post("/user/login", type, body.toByteArray()));
	}

	@Test
	public void mappingPassesKeepClassMappedMethodsUnderTheirClassPath() {
		assertEquals("login", Excutoer.getTuple3("user/login ").method.getName());
		assertNull(Excutoer.getTuple3("login"));
		assertNull(Excutoer.getTuple3("a/b/c"));
		assertEquals("go", Excutoer.getTuple3("go").method.getName());
	}

	@Test
	public void paramValuesAreConvertedByType() {
		assertEquals(42, Excutoer.getParamvalue(int.class, " 42 "));
		assertEquals(7L, Excutoer.getParamvalue(Long.class, "7"));
		assertEquals('x', Excutoer.getParamvalue(char.class, "xy"));
		assertEquals(false, Excutoer.getParamvalue(boolean.class, "yes"));
		assertNull(Excutoer.getParamvalue(Integer.class, "null"));
		assertNull(Excutoer.getParamvalue(Object.class, "1"));
		InputStream stream = new ByteArrayInputStream(new byte[0]);
		assertEquals(stream, Excutoer.getParamvalue(String.class, stream));
	}

	@Test
	public void redirectTargetIsEscapedForTheScript() throws IOException {
		assertEquals("<script type='text/javascript'>window.location.href='a\\u0027b'</script>", get("/go?next=a'b"));
	}

	@Test
	public void classNamesAreFoundInDottedAndEmptyPackages() {
		List<String> names = new ArrayList<>();
		MethodUtils.getClassNames("src/org/example", "org.example", names);
		assertTrue(names.toString(), names.contains("org.example.UserController.java"));
		names.clear();
		MethodUtils.getClassNames("src", "", names);
		assertTrue(names.toString(), names.contains("org.example.UserController.java"));
	}
}
