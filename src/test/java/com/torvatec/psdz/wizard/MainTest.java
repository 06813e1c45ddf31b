package com.torvatec.psdz.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {

	@Test
	void wizardWalksTheTreeAndWritesTheCascadeErrors(@TempDir Path pRoot) throws Exception {
		Path run = Files.createDirectories(pRoot.resolve("run1"));
		Files.writeString(run.resolve("PruefstandScreen_1.log"),
				"2020-01-02 03:04:05:678 PSdZ ID:abc, Flash Fehler bei ECU 0x10\n"
						+ "2020-01-02 03:04:06:000 PSdZ ID:abc, alles ok\n");

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		try {
			Main.main(new String[] { pRoot.toString() });
		} finally {
			System.setOut(stdout);
		}

		String printed = out.toString(StandardCharsets.UTF_8);
		assertTrue(printed.contains("PSdZ wizard started for root directory: " + pRoot), printed);
		assertTrue(printed.contains("wizard done"), printed);
		assertEquals("Flash Fehler bei ECU 0x10" + System.lineSeparator(),
				Files.readString(run.resolve("PruefstandScreen_1.log.err")));
	}
}
