/*
 * Callback whose update method receives the ITaskResultS that finished.
 */
package piwi.tw.inappbilling.factory.f1758play;

public interface ITaskResultO {
	void update(ITaskResultS s);
}
