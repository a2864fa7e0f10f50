/*
 * Serves one HTTP connection: header bytes are read up to the blank line, then exactly
 * Content-Length body bytes. A POST is copied whole into a temp file whose path goes to Excutoer,
 * to the upload handler when the body holds a filename field and to the plain one otherwise. Other
 * requests get a file under src/web if one matches, or else Excutoer.getExecute. A non-null result
 * is written as UTF-8, and the socket is closed in finally.
 */
package org;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import com.github.houbb.asm.tool.reflection.AsmMethods;

/**
 * Serves one connection: reads the request, answers it and closes the socket.
 */
public class MyThread extends Thread {

	private final Socket socket;

	public MyThread(Socket socket) {
		this.socket = socket;
	}

	@Override
	public void run() {
		try {
			InputStream in = socket.getInputStream();
			// 请求行和请求头，原样保留，直到空行
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			int b;
			int last4 = 0;
			// last4 holds the last four bytes read, as each shift pushes the oldest byte out of
			// the int; it equals 0x0D0A0D0A right after \r\n\r\n.
			while (last4 != 0x0D0A0D0A && (b = in.read()) != -1) {
				head.write(b);
				last4 = last4 << 8 | b;
			}
			String[] headers = head.toString("ISO-8859-1").split("\r\n");
			String requestLine = headers[0];
			int contentLength = 0;
			for (String header : headers) {
				if (header.toLowerCase().startsWith("content-length:")) {
					contentLength = Integer.parseInt(header.substring("content-length:".length()).trim());
				}
			}
			// 请求体，按 Content-Length 读取
			byte[] body = new byte[contentLength];
			// Blocks until all body bytes arrive; an early close throws EOFException, which is
			// caught below.
			new DataInputStream(in).readFully(body);

			OutputStream out = socket.getOutputStream();
			Object result;
			if (requestLine.startsWith("POST")) {
				File file = File.createTempFile("request", ".txt");
				try (FileOutputStream fileOut = new FileOutputStream(file)) {
					head.writeTo(fileOut);
					fileOut.write(body);
				}
				if (new String(body, StandardCharsets.ISO_8859_1).contains("filename=\"")) {
					result = Excutoer.postUploadExecute(socket, requestLine, file.getPath());
				} else {
					result = Excutoer.postSimpleExecute(socket, requestLine, file.getPath());
				}
			} else {
				// a page under src/web, e.g. the index.html that a redirect sends the browser to
				File web = new File("src/web");
				File page = new File(web, requestLine.split(" ")[1].split("\\?")[0]);
				// The status line is sent before the choice below, so the result of getExecute
				// follows it too.
				out.write("HTTP/1.1 200 OK\r\ncontent-type:text/html\r\nAccess-Control-Allow-Origin:*\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				// The canonical prefix check sends a path that leaves src/web, such as /../x, to
				// getExecute instead.
				if (page.isFile() && page.getCanonicalPath().startsWith(web.getCanonicalPath() + File.separator)) {
					result = null;
					out.write(Files.readAllBytes(page.toPath()));
				} else {
					result = Excutoer.getExecute(requestLine);
				}
			}
			if (result != null) {
				out.write(result.toString().getBytes(StandardCharsets.UTF_8));
			}
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Called by Excutoer through reflection with a null target: the parameter names of the
	 * declared method, read from its class file.
	 */
	public static List<String> getMethodParamNames(Class clazz, String methodName, Class... paramTypes) {
		try {
			Method method = clazz.getDeclaredMethod(methodName, paramTypes);
			return AsmMethods.getParamNamesByAsm(method);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			// A missing method gives null, not an empty list.
			return null;
		}
	}
}
