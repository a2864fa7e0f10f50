package org.example;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.MultipartFile;
import org.Param;
import org.RequestMapping;

/**
 * Mapped on its methods only: /go and /upload.
 */
public class PageController {

	@RequestMapping("/go")
	public String go(String next) {
		return "redirect:" + next;
	}

	// the form of src/web/index.html posts here; the file is saved under upload/
	@RequestMapping("/upload")
	public String upload(@Param("title") String name, MultipartFile file) throws IOException {
		File saved = new File("upload", new File(file.getFileName()).getName());
		saved.getParentFile().mkdirs();
		long size = Files.copy(file.getInputStream(), saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return "saved " + name + ": " + file.getFileName() + " (" + size + " bytes)";
	}
}
