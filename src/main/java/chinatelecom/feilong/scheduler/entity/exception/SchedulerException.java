/*
 * Checked exception carrying only a message; callers must catch or declare it.
 */
package chinatelecom.feilong.scheduler.entity.exception;

/**
 * 调度操作的异常，如作业不合法或操作参数为空
 *
 */
public class SchedulerException extends Exception {

	public SchedulerException(String message) {
		super(message);
	}
}
