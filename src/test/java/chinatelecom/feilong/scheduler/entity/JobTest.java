/*
 * Checks that building a Job with an empty plugin list throws SchedulerException, with every
 * nullable argument left null.
 */
package chinatelecom.feilong.scheduler.entity;

import chinatelecom.feilong.scheduler.entity.exception.SchedulerException;

import java.util.Collections;

import org.junit.Test;

import static org.junit.Assert.assertThrows;

public class JobTest {

	@Test
	public void jobWithoutPluginIsRefused() {
		assertThrows(SchedulerException.class,
			() -> new Job("daily", "p1", "user", null, null, null, Collections.emptyList()));
	}
}
