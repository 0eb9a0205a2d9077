/*
 * Checks the zip that generateZipFile builds for a job by reading each entry back into a
 * name-to-bytes map. The first test expects one name.job entry per plugin holding its JSON, plus
 * only those job files that both exist and are named in a plugin's file list, stored under a
 * leading slash. The second expects a plugin with a null file list to yield its job entry alone.
 */
package chinatelecom.feilong.scheduler.service;

import chinatelecom.feilong.scheduler.entity.Job;
import chinatelecom.feilong.scheduler.entity.plugins.BasePlugin;
import chinatelecom.feilong.scheduler.entity.plugins.Label;
import chinatelecom.feilong.scheduler.entity.plugins.SparkSql;
import chinatelecom.feilong.scheduler.enumeration.PluginType;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;

public class GenerateJobFileTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void zipHoldsEachJobFileAndOnlyDeclaredExistingFiles() throws Exception {
		File declared = folder.newFile("query.sql");
		Files.write(declared.toPath(), "select 1".getBytes(StandardCharsets.UTF_8));
		File missing = new File(folder.getRoot(), "missing.sql");
		File undeclared = folder.newFile("other.txt");
		// query.sql is named bare and missing.sql by full path; other.txt is attached to the job
		// but named by no plugin.
		SparkSql sparkSql = new SparkSql("查询", "select 1", "2.4", Arrays.asList("query.sql", missing.getPath()));
		Job job = new Job("daily", "p1", "user", null, null, Arrays.asList(declared, missing, undeclared),
			Arrays.asList(new BasePlugin("sql", PluginType.SparkSQL, sparkSql),
				new BasePlugin("count", PluginType.MR, new Label("统计"))));

		Map<String, byte[]> entries = new HashMap<>();
		try (ZipInputStream zip = new ZipInputStream(GenerateJobFile.generateZipFile(job))) {
			// Reads entries until getNextEntry returns null, each entry's bytes taken from the
			// stream positioned at it.
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
				entries.put(entry.getName(), IOUtils.toByteArray(zip));
			}
		}

		// other.txt is absent because no plugin names it, and missing.sql because that file was
		// never created.
		assertEquals(new HashSet<>(Arrays.asList("sql.job", "count.job", "/query.sql")), entries.keySet());
		assertEquals("select 1", new String(entries.get("/query.sql"), StandardCharsets.UTF_8));
		JSONObject sql = JSON.parseObject(new String(entries.get("sql.job"), StandardCharsets.UTF_8));
		// The bare name appears with a leading slash while the missing file keeps its full path;
		// the version string is expected under both version and value.
		assertEquals(JSON.parseObject("{name:'sql',type:'SparkSQL',category:'bigdata',properties:{label:'查询',"
				+ "scriptcontent:'select 1',version:'2.4',value:'2.4',file:['/query.sql','" + missing.getPath() + "']}}"),
			sql);
		JSONObject count = JSON.parseObject(new String(entries.get("count.job"), StandardCharsets.UTF_8));
		// A plain Label plugin yields only its label as properties, and the MR type is expected as
		// Mr.
		assertEquals(JSON.parseObject("{name:'count',type:'Mr',category:'bigdata',properties:{label:'统计'}}"), count);
	}

	@Test
	public void pluginWithoutDependentFilesStillZips() throws Exception {
		Job job = new Job("daily", "p1", "user", null, null, Arrays.asList(),
			Arrays.asList(new BasePlugin("sql", PluginType.SparkSQL, new SparkSql("查询", "select 1", "2.4", null))));

		try (ZipInputStream zip = new ZipInputStream(GenerateJobFile.generateZipFile(job))) {
			assertEquals("sql.job", zip.getNextEntry().getName());
			// Nothing follows the job entry, as no files were attached or named.
			assertEquals(null, zip.getNextEntry());
		}
	}
}
