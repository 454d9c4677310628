/*
 * Drives the version endpoint through MockMvc against the full application context. The tests
 * check the packaged version data, an override file written to the test classpath root, rejection
 * of malformed or empty fields, and the published API docs.
 */
package com.gardebex.common.version;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class BbkVersionApplicationTests {

	@Autowired
	private MockMvc mockMvc;

	/** The classpath root directory that BbkVersionUtil looks in first: target/test-classes. */
	private Path rootFile() throws Exception {
		return Paths.get(getClass().getResource("/").toURI()).resolve("version.properties");
	}

	private void writeRootFile(String versionName, String introduction) throws Exception {
		// Writes all five keys under the info.version prefix, so each test varies only the version
		// name and introduction; any earlier content is replaced.
		Files.writeString(rootFile(), "info.version.modelNameCn=测试模块\n" + "info.version.modelNameEn=test-model\n"
				+ "info.version.releaseTime=2026-01-02\n" + "info.version.versionName=" + versionName + "\n"
				+ "info.version.introduction=" + introduction + "\n");
	}

	/**
	 * Runs after every test, including failed ones, so a leftover override never changes what
	 * answersPackagedVersion expects.
	 */
	@AfterEach
	void deleteRootFile() throws Exception {
		Files.deleteIfExists(rootFile());
	}

	@Test
	void answersPackagedVersion() throws Exception {
		// These packaged values hold only while no override file exists in the classpath root.
		mockMvc.perform(get("/admin/version/info")).andExpect(status().isOk())
				.andExpect(jsonPath("$.modelNameCn").value("版本管理服务"))
				.andExpect(jsonPath("$.versionName").value("1.0.0"))
				.andExpect(jsonPath("$.introduction").value("提供当前服务的版本信息"));
	}

	@Test
	void rootFileTakesPrecedenceAndIsReadAfresh() throws Exception {
		writeRootFile("1.2.3-rc", "第一版");
		mockMvc.perform(get("/admin/version/info")).andExpect(jsonPath("$.modelNameCn").value("测试模块"))
				.andExpect(jsonPath("$.versionName").value("1.2.3-rc"));
		// A second write between requests shows the file is reread on each call; a cached first
		// read would still answer 1.2.3-rc.
		writeRootFile("1.2.3-beta.4", "第二版");
		mockMvc.perform(get("/admin/version/info")).andExpect(jsonPath("$.versionName").value("1.2.3-beta.4"))
				.andExpect(jsonPath("$.introduction").value("第二版"));
	}

	/**
	 * Each value must be rejected: missing patch part, leading zero, unaccepted label, non-numeric
	 * or hyphenated suffix, two suffix numbers.
	 */
	@ParameterizedTest
	@ValueSource(strings = { "1.2", "01.2.3", "1.2.3-alpha", "1.2.3-rc.x", "1.2.3-rc-1", "1.2.3-rc.1.2" })
	void malformedVersionNameAnswersEmpty(String versionName) throws Exception {
		writeRootFile(versionName, "说明");
		// A rejected file still answers 200, but with an empty body rather than partial or
		// packaged data.
		mockMvc.perform(get("/admin/version/info")).andExpect(status().isOk()).andExpect(content().string(""));
	}

	@Test
	void emptyFieldAnswersEmpty() throws Exception {
		writeRootFile("1.2.3", "");
		mockMvc.perform(get("/admin/version/info")).andExpect(status().isOk()).andExpect(content().string(""));
	}

	@Test
	void apiDocsListVersionInfo() throws Exception {
		// The endpoint must appear in the generated v2 docs with its summary, and the Swagger UI
		// page must be served.
		mockMvc.perform(get("/v2/api-docs")).andExpect(status().isOk())
				.andExpect(jsonPath("$.paths['/admin/version/info'].get.summary").value("获取当前服务版本信息"));
		mockMvc.perform(get("/swagger-ui/index.html")).andExpect(status().isOk());
	}
}
